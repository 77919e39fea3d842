/*
 * Serializable record of a worker's shop: thumb, shop name and address, all text.
 */
package com.sylavik.yiwanjia.Bean;

import java.io.Serializable;

/**
 * 服务人员所属的店铺（家政公司）
 */
public class ShopInfoBean implements Serializable {

	public String thumb;
	public String shopName;
	public String address;
}
