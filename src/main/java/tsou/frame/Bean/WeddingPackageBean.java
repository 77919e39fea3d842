package tsou.frame.Bean;

/**
 * 婚庆详情-套餐一
 *
 */
public class WeddingPackageBean {

	public String title;	// 套餐名称
	public String price1;	// 套餐价格1
	public String price2;	// 套餐价格2
}
