/*
 * Holds a title, price and soldnum, all as strings.
 */
package com.sylavik.yiwanjia.Bean;

public class HomePageBean {
    public String title;
    public String price;
    public String soldnum;
}
