/*
 * Public-field bean whose data is a single shop. images must be split on commas, and workerCount
 * is text kept separately from the size of workers.
 */
package com.sylavik.yiwanjia.Bean;

import java.util.List;

/**
 * 家政商家详情
 */
public class HouseKeepingDetailBean extends BaseBean<HouseKeepingDetailBean> {

	public String shopName;
	public String address;
	/**
	 * 商家介绍，HTML
	 */
	public String description;
	/**
	 * 轮播图地址，逗号分隔，例如 "a.png,b.png"
	 */
	public String images;
	public String phone;
	public String workerCount;
	/**
	 * 服务人员，页面最多显示前四个的头像
	 */
	public List<WorkerBean> workers;
}
