/*
 * Groups one shop's cart items with its selection and edit flags.
 */
package com.sylavik.yiwanjia.Bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车中商铺信息
 */
public class ShopCarShopBean {

    public boolean isChoose = false;
    public boolean isEdit = false;

    /**
     * These are stored values, and nothing here derives them from goods.
     */
    public int count;
    public double price;
    //  店铺id
    public String companyId;
    public String companyName;
    public List<ShopCarCommodityBean> goods = new ArrayList<>();

}
