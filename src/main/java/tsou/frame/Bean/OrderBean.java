package tsou.frame.Bean;

public class OrderBean {


	public String comp_mark; 	 //内部标    1  存在企业     2  民生号    0 平台商品
	public String companyName;	 //商户名称
	public String goodscount; 	 //商品数量
	public String price; 		 //商品金额
	public String status; 		 //'订单状态  1-待付款  2-待发货  3-待收货  4-待评价  5-待评价之后申请售后 6-商家拒绝退款订单 7-商家同意退款订单 8-已取消订单 9-完成订单 10-退款完成订单',
	public double totalmoney;	 //订单总金额
	public double first_money; 	 //首付款
	
	public String id; 			 //订单标识
	public String order_number;  //订单号
	public double totalprice;  	 //订单总金额 
	public String order_time; 	 //下单时间
	public String order_type; 	 //支付类型  'type 1-个人 2-商家 3-套餐'   4-众筹券  6-代金券
	public String pay_method; 	 //支付方式 0微信  1支付宝 2现金支付 4欠款
	public String pay_status; 	 //订单状态  0-待付款  1-已支付  2-已取消未支付 
	public String trans_method;  //付款方式 0快递  1自提 2快递自提方式
	public String trans_number;
	
	//订单详情里面的数据
	public String mdf;	 		// 商品mdf 用于跳转
	public String goodsName; 	// 商品名称 
	public String goodsMdf;
	public String goodsPictur;
	public String attrName; 	// 商品属性  
	public String attrValue; 	// 商品属性值
	
}
