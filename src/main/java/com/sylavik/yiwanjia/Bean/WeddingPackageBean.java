/*
 * Holds a title with two prices, price1 and price2, kept as strings.
 */
package com.sylavik.yiwanjia.Bean;

/**
 * 婚庆套餐
 */
public class WeddingPackageBean {
    public String price1;
    public String price2;
    public String title;
}
