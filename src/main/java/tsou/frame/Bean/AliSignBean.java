/*
 * Carries twelve public string fields, all null until assigned, as a plain holder for payment
 * signing values, with no methods.
 */
package tsou.frame.Bean;

public class AliSignBean {
	public String partner;
	public String service;
	public String _input_charset;
	public String notify_url;
	public String out_trade_no;
	public String subject;
	public String payment_type;
	public String seller_id;
	public String body;
	public String total_fee;

	public String sign_type;
	public String private_key;
}
