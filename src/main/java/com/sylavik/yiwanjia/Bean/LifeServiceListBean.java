/*
 * Public-field bean. The wrapper's data lists entries of this same class, one per shop.
 */
package com.sylavik.yiwanjia.Bean;

import java.util.List;

/**
 * 生活服务的商家列表项
 */
public class LifeServiceListBean extends BaseBean<List<LifeServiceListBean>> {

	public String shopId;
	public String shopName;
	public String thumb;
	public String address;
	/**
	 * 星级 0 到 5
	 */
	public int stars;
}
