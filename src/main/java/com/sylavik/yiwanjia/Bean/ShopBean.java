/*
 * Holds a shop's id, logo, address and name, and extends BaseBean typed with itself.
 */
package com.sylavik.yiwanjia.Bean;

/**
 * 店铺信息
 */
public class ShopBean extends BaseBean<ShopBean>{

    public String id;
    public String logo_pic;
    public String address;
    public String companyName;
}
