/*
 * Public-field record of a company's listing and detail data, with no methods. star is an int
 * defaulting to zero, while counts and flags such as fans_number and is_supply stay strings.
 */
package tsou.frame.Bean;

public class CompanyBean {

	public String company_name;		// B2B黄页 图文混排
	public String address;
	public String description;
	public int star;				// 评分
	public String logo_pic;
	public String id;
	
	// 详情
	public String qq;
	public String intro;
	public String telephone;
	public String phone;
	
	public String scale_name;
	public String nature_name;
	public String industry_name;
	public String is_supply;		// 是否供货商
	public String classify_id;		// 分类Id
	public String fans_number;		// 粉丝
	public String manager_id;		// B2B机构的管理员id，0为普通企业账号
	public String isCollect;		// 是否被收藏
}
