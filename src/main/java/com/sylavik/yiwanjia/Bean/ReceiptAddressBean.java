/*
 * Holds one delivery address and its recipient. The class is Serializable and has only String and
 * int fields.
 */
package com.sylavik.yiwanjia.Bean;

import java.io.Serializable;

/**
 * 收货人信息
 */

public class ReceiptAddressBean implements Serializable {

    public String id;
    public String cellphone;
    public String area;
    public String price;
    public String postcode;
    public String create_time;
    public String address;
    public String name;
    public String areaValue;
    public int isdefault;
}
