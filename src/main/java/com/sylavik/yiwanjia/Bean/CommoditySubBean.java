/*
 * Holds one sub-item of a product with its price, quantity and attribute fields.
 */
package com.sylavik.yiwanjia.Bean;

public class CommoditySubBean {

    public String mdf;
    public String price;
    public String quantity;
    public String attr_name;
    public String cargo_number;
    public String attr_id;
    public String promotion_price;
    /**
     * Starts at 1, while amount starts at 0.
     */
    public int count = 1;


    public String pic;
    public int amount;

    public String avalue;
}
