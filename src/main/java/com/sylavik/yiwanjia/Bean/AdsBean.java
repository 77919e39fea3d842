/*
 * Carries one advertisement record as public string fields. It also defines the constant values
 * that ad_type is compared against.
 */
package com.sylavik.yiwanjia.Bean;

import android.content.Context;

import java.io.Serializable;

public class AdsBean implements Serializable{

    /**
     * ad_type is an open String, and nothing here limits it to these values. Test it against these
     * constants with equals, not ==.
     */
    public static final String TYPE_ARTICLE = "article";
    public static final String TYPE_GOODS = "goods";
    public static final String TYPE_COMPANY = "company";
    public static final String TYPE_HYPERLINK = "hyperlink";

    public String id;
    public String link_id;
    public String link_name;
    public String title;
    //服务："article"，商品："goods"，公司："company"，链接："hyperlink"
    public String ad_type;
    //  跳转 ： 0无，1有
    public String flag;
    public String intro;
    //  图片地址
    public String img;
    public String other_title;
    //  跳转链接
    public String url;
    //  详情网页链接
    public String html_content;

    public String areaId;

    public void intentToDetail(Context context){

    }


}
