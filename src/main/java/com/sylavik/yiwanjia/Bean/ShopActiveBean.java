/*
 * Holds one shop activity entry: shop logo and name, a picture, a time and the text.
 */
package com.sylavik.yiwanjia.Bean;

/**
 * 店铺活动
 */
public class ShopActiveBean{

    public String id;
    public String logoPic;
    public String companyName;
    public String pic;
    public String create_time;
    public String introduction;
}
