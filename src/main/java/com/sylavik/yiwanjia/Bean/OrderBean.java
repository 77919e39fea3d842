/*
 * Holds one order summary: identifiers, status, seller, goods, payment and transport fields.
 */
package com.sylavik.yiwanjia.Bean;

/**
 * 订单信息
 */
public class OrderBean{

    public String id;
    public String order_number;
    public String order_time;
    public String order_type;
    public String status;
    public String companyName;
    public String price;
    public String mdf;
    public String goodsPictur;
    public String goodsName;
    public String attrValue;
    public String goodscount;
    /**
     * The three money totals are doubles while price stays a String. The totals need no parsing
     * but carry binary floating-point rounding.
     */
    public double totalprice;
    public double totalmoney;
    public double first_money;
    public String goodsMdf;
    public String attrName;
    public String comp_mark;
    public String pay_status;
    public String pay_method;
    public String trans_method;
    public String trans_number;
}
