package tsou.frame.Bean;

/**
 * 招聘、求职列表Bean
 *
 */
public class WorkBean {
	public static final String TYPE_RECRUIT 	= "type_recruit"; // 招聘

	public String update_time; 		//更新时间
	public String recruit_id; 		//求职Id
	public String recruit_name; 	//求职职位名称
	public String work_area_value; 	//工作地点名称		// 招聘：工作地点；求职：希望工作地点
	public String company_name; 	//企业名称
	public String job_salary; 		//期望薪资
	
	public int lowest_degree; 		//要求学历
	public String work_time; 		//工作经验
	public String user_name;
	
	// 求职
	public int highest_degree;
	public int sex;
	public String resume_name;
	public String want_area_value;
	public String resume_id;
}
