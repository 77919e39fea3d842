/*
 * Groups the string parameters of a payment signing request, including charset, sign type and
 * private key, and has no logic of its own.
 */
package com.sylavik.yiwanjia.Bean;

public class AliSignBean {

    public String partner;
    public String seller_id;
    public String out_trade_no;
    public String body;
    public String subject;
    public String total_fee;
    public String notify_url;
    public String service;
    public String _input_charset;
    // 默认支付方式
    public String payment_type;
    public String sign_type;
    public String private_key;
}
