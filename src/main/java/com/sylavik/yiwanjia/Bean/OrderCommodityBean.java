/*
 * Holds one line of an order's goods, with quantity, price and subtotal all kept as strings.
 */
package com.sylavik.yiwanjia.Bean;

public class OrderCommodityBean {

    public String quantity;
    public String price;
    public String companyName;
    public String subtotal;
    public String attr_name;
    public String avalue;
    public String subgoodsmdf;
    public String subOrderid;
    public String goodsname;
    public String pic_url;
}
