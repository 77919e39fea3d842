package tsou.frame.Bean;

public class OrderCommodityBean {

	public String companyName;	//企业全称
	public String pic_url;     //商品图片地址
	public String price; 	   //单价
	public String quantity; 	   //购买商品数量 
	public String subOrderid;    //订单ID
	public String subgoodsmdf;
	public String goodsname; 	   //商品名称 
	public String subtotal; 	   //商品总价  
	
	public String attr_name; 	// 属性名称 
	public String avalue; 		// 属性值
	
}
