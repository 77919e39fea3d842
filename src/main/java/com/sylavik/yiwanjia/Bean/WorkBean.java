/*
 * Holds one listing row that has both recruit and resume fields, plus salary, area, time, sex and
 * a degree range.
 */
package com.sylavik.yiwanjia.Bean;

public class WorkBean {

    /**
     * No field in this class takes this constant.
     */
    public static final String TYPE_RECRUIT = "type_recruit";

    public String user_name;
    public String work_area_value;
    public String recruit_name;
    public String update_time;
    public String company_name;
    public int sex;
    public String job_salary;
    public String recruit_id;
    /**
     * Both degree fields are primitive ints and read 0 when unset.
     */
    public int lowest_degree;
    public int highest_degree;
    public String work_time;
    public String resume_name;
    public String want_area_value;
    public String resume_id;

}
