/*
 * Six public strings describing one shop item, with no methods.
 */
package tsou.frame.Bean;

public class ShopActiveBean {

	public String create_time;
	public String companyName;
	public String logoPic;
	public String introduction;
	public String pic;
	public String id;
}
