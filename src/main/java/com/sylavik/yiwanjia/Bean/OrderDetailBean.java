/*
 * Holds the full detail of one order: buyer contact and address, payment, transport, money totals
 * and its goods lines.
 */
package com.sylavik.yiwanjia.Bean;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailBean {

    public String name;
    public String pay_rate;
    public String cellphone;
    public String status;
    public String order_time;
    public String order_address;
    public String shopmdf;
    public String pay_method;
    public String voucher_title;
    public String express_money;
    public String trans_method;
    public String trans_number;
    public String use_scores;
    public String shopname;
    public String detail_address;
    public String total_money;
    public String pay_status;
    public String order_number;
    public String goods_money;
    public String ordermdf;
    public String trans_comp;
    /**
     * Starts as an empty list, so an order with no goods lines iterates as zero items unless the
     * field is set to null.
     */
    public List<OrderCommodityBean> goods = new ArrayList<>();
}
