/*
 * Holds a company's profile as plain fields. Every flag is a String, and star is the only int.
 */
package com.sylavik.yiwanjia.Bean;

public class CompanyBean{

    public String id;
    public String company_name;
    public String logo_pic;
    public String classify_id;
    public String nature_name;
    public String industry_name;
    public String scale_name;
    public String description;
    public String address;
    public String fans_number;
    public String qq;
    public String phone;
    public String is_supply;        // 是否登录: 0否,1是
    public String isCollect;        // 是否收藏: 0否,1是
    /**
     * Because star is a primitive int, it reads 0 when no value is set.
     */
    public int star;                // 星级

    public String intro;
    public String manager_id;
    public String telephone;
}
