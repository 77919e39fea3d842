/*
 * Get/set bean whose data is a list of itself. Unlike most beans here, id is an int, so a missing
 * id reads as 0.
 */
package com.sylavik.yiwanjia.Bean;

import java.util.List;

/**
 * 全部小区：整个应答的 data 是小区列表，每一条也用这个类（id、小区名）
 */
public class CommunityListBean extends BaseBean<List<CommunityListBean>> {

	private int id;
	private String communityName;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCommunityName() {
		return communityName;
	}

	public void setCommunityName(String communityName) {
		this.communityName = communityName;
	}
}
