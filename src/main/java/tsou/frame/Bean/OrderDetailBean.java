package tsou.frame.Bean;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailBean {

	public String shopname; 		//公司名称 
	public String ordermdf;  		//ordermdf 
	public String status; 		//订单状态    'status 1-待付款 2-已支付待预约 3-已预约-待完成 4-申请退款 5-拒绝退款 6-同意退款 7-已完成    8-已完成待评价  9-已取消'
	public String pay_method;	//1-微信支付 2-支付宝支付 3-下发码支付
	public String pay_rate; 	//积分
	public String pay_status; 	//支付状态
	public String total_money; 	//订单金额
	public String order_number; //订单号
	public String order_time; 	//创建订单时间
	public String use_scores; 	//使用积分
	public String goods_money; 	//商品总金额
	public String express_money;    //运费
	public String order_address; 	//收件人信息
	public String detail_address; 	//收件人地址
	
	// 物流相关
	public String trans_method;
	public String trans_number;
	public String trans_comp;
	public String shopmdf;
	
	public String name;
	public String cellphone;
	public String voucher_title;
	
	//商品集合
	public List<OrderCommodityBean> goods = new ArrayList<OrderCommodityBean>();
	
}
