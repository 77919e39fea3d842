/*
 * Holds one address entry as three public string fields: id, aname and nlevel.
 */
package com.sylavik.yiwanjia.Bean;

public class AddressBean {
    public String id;
    public String aname;
    public String nlevel;
}
