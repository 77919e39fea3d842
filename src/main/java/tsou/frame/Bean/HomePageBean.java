package tsou.frame.Bean;

public class HomePageBean {
	public String title;	// 商品,活动名称
	public String price;	// 商品,活动价格
	public String soldnum;	// 销售量
}
