/*
 * Holds one product comment as string fields. username and userName are distinct fields because
 * Java names are case-sensitive.
 */
package com.sylavik.yiwanjia.Bean;

public class CommodityCommentBean {

    public String id;
    public String commTime;
    public String content;
    public String username;
    public String userName;
    public String imgs;
    public String avalue;
    public String score;
    public String userId;
    public String goodsName;
    public String isAno;
    public String goodId;
    public String grade;
    public String pic;
    public String head_url;

}
