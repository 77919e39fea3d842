/*
 * Pairs one attribute name with its value, both kept as strings.
 */
package com.sylavik.yiwanjia.Bean;

public class AttrValueBean {
    public String attrName;
    public String attrValue;
}
