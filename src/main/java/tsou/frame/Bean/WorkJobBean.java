package tsou.frame.Bean;

/**
 * 招聘，求职详情Bean
 *
 */
public class WorkJobBean {

	public String recruit_id;		//招聘信息id
	public String recruit_name;		//招聘职位名称
	public String industry_id; 		// 行业 
	public String industry_vlaue; 	// 行业名称
	public String work_area_id; 	//工作地点 'type:0-3级地区' 
	public String work_area_value; 	//工作地点名称 
	public String company_name;		//公司名称	
	public String company_detail; 	//公司简介 
	public String content; 			//职位描述 
	public String job_id;
	public String job_value; 		//职业名称 
	public String job_salary; 	//期望薪资 
	public int lowest_degree; 	//要求学历 'lowest_degree整数值----0：初中以下,1：高中/中专,2：大专,3：大学/本科,4：研究生'  
	public String work_time; 		//工作经验     
	public String create_time; 		//创建时间 
	public String create_user; 		//创建人 
	public String update_time; 		//更新时间
	
	public String link_address;		//公司地址
	public String link_user;		//联系人
	public String link_phone;	//联系电话
	
	public String isCollect;	//是否收藏
}
