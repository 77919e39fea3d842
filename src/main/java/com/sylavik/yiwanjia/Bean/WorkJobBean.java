/*
 * Holds one job posting: company, job and industry values, area, salary, contact details and an
 * isCollect flag.
 */
package com.sylavik.yiwanjia.Bean;

public class WorkJobBean {

    public String company_name;
    public String create_time;
    public String create_user;
    /**
     * lowest_degree is the only int here, so it reads 0 when unset.
     */
    public int lowest_degree;
    public String work_area_value;
    public String content;
    public String industry_vlaue;
    public String job_value;
    public String update_time;
    public String job_salary;
    public String recruit_name;
    public String link_user;
    public String link_phone;
    public String industry_id;
    public String company_detail;
    public String link_address;
    public String job_id;
    public String work_time;
    public String recruit_id;
    public String work_area_id;
    /**
     * Kept as a String, not a boolean.
     */
    public String isCollect;
}
