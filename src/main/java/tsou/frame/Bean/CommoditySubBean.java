/*
 * Plain holder for one sub-item's attribute, price and stock strings.
 */
package tsou.frame.Bean;

public class CommoditySubBean {

	public String mdf;
	public String attr_id;
	public String attr_name;
	public String avalue;
	public String pic;
	public String price;
	public String quantity;
	public String promotion_price;
	public String cargo_number;
	public int amount;
	/**
	 * Starts at 1 while amount stays 0, so a new instance counts as one unit without further
	 * setup.
	 */
	public int count = 1;
}
