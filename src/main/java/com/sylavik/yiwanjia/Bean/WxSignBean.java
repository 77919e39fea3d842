/*
 * Groups the string fields of a payment signing request.
 */
package com.sylavik.yiwanjia.Bean;

public class WxSignBean {

    public static final String APPID = "YOUR_WECHAT_APP_ID";

    public String nonce_str;
    public String mch_id;
    public String total_fee;
    public String sign;
    public String spbill_create_ip;
    public String appid;
    public String out_trade_no;
    public String prepayid;
    public String partnerid;
    public String notify_url;
    public String key;
    public String timestamp;
    /**
     * Named with a leading underscore because package is a reserved word in Java.
     */
    public String _package;
}
