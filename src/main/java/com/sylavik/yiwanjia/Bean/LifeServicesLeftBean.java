/*
 * Holds a name with an isCheck flag, which is false until set.
 */
package com.sylavik.yiwanjia.Bean;

public class LifeServicesLeftBean {

    public String name;
    public boolean isCheck;
}
