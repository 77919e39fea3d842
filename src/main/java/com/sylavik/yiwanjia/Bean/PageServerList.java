/*
 * Wraps one page of HomeServListBean results with a total count, behind getters and setters. It
 * extends BaseBean typed with itself.
 */
package com.sylavik.yiwanjia.Bean;

import java.util.List;

public class PageServerList extends BaseBean<PageServerList>{


	private static final long serialVersionUID = 1L;


	private int totalResult;
	/**
	 * This field is package-private, unlike the private totalResult, and stays null until set.
	 */
	List<HomeServListBean> dataList;


	public List<HomeServListBean> getDataList() {
		return dataList;
	}


	

	public void setDataList(List<HomeServListBean> dataList) {
		this.dataList = dataList;
	}


	public int getTotalResult() {
		return totalResult;
	}

	public void setTotalResult(int totalResult) {
		this.totalResult = totalResult;
	}
	
}
