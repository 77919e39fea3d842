package tsou.frame.Bean;

public class WxSignBean {

    public static final String APPID = "YOUR_WX_APP_ID";
	
	public String appid;
	public String partnerid;	// 商家向财付通申请的商家id
	public String prepayid;		// 预支付订单
	public String _package;		// 暂填写固定值Sign=WXPay
	public String timestamp;	// 时间戳
	public String sign;			// 签名

	public String nonce_str;	// 随机字符串
	public String out_trade_no;	// 商户订单号
	public String total_fee;	// 总金额
	public String spbill_create_ip;	// 终端IP
	public String notify_url;	// 通知地址
	public String mch_id;		// 商户号
	public String key;			// 密钥
}
