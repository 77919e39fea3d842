/*
 * Get/set bean with a fixed serialVersionUID of 1L, so its serialized form is not rejected only
 * because the computed class hash changed.
 */
package com.sylavik.yiwanjia.Bean;

import java.io.Serializable;

/**
 * 服务板块列表（PageServerList.dataList）的一条。
 * 现在没有界面读它的内容，只留编号和名称。
 */
public class HomeServListBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
