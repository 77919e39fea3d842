/*
 * Holds one product listing: prices, sales and rating counts, seller details, and lists of
 * attributes, sub-items and comments.
 */
package com.sylavik.yiwanjia.Bean;

import java.util.ArrayList;
import java.util.List;

public class CommodityBean {

    public String id;
    public String goodsName;
    public String roundPic;
    public String mainGoodsPic;
    /**
     * Prices are kept as strings, so any arithmetic on them needs parsing first.
     */
    public String price;
    public String goodsMdf;
    public String mainGoodsMdf;
    public String maxPrice;
    public String minPrice;

    public String orderCount;
    public int payRate;         //积分兑换率
    public String collectCount;
    public String commentCount;
    public String companyId;
    public String companyName;
    public String goods_name;
    public String createTime;

    public String companyLogo;
    public int score;
    public int saleCount;
    public int isself;           // 是否支持上门： 0不支持 1支持

    public String qq;
    public String phone;

    public int count;
    /**
     * The three lists start empty rather than null, so callers can iterate or add before data is
     * filled in. The public fields can still be reassigned, including to null.
     */
    public List<AttrValueBean> attrValue = new ArrayList<>();
    public List<CommoditySubBean> subList = new ArrayList<>();
    public List<CommodityCommentBean> goodComments = new ArrayList<>();


    public String goodsNumber;
    public String pic;
    public String mdf;
    public String flag;
    public String subGoodsMdf;


}
