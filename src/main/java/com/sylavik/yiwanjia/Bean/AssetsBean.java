/*
 * Holds one property owned by the user. Its fields are read through getters only, plus the public
 * isCheck flag. It implements Serializable, so the whole record, isCheck included, survives Java
 * serialization.
 */
package com.sylavik.yiwanjia.Bean;

import java.io.Serializable;

/**
 * 用户名下的房产
 */
public class AssetsBean implements Serializable {

	private String communityId;
	private String communityName;
	private String assetNo;
	/** 10 未欠费，0 已欠费 */
	private String assetStatus;
	private String ownerName;
	private String idCardNo;
	private String contact;
	private String area;
	/**
	 * isCheck is not filled from the answer's named fields; VillagePopAdapter reads it to draw the
	 * check mark and the colored text.
	 */
	public boolean isCheck;

	public String getCommunityId() {
		return communityId;
	}

	public String getCommunityName() {
		return communityName;
	}

	public String getAssetNo() {
		return assetNo;
	}

	public String getAssetStatus() {
		return assetStatus;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public String getIdCardNo() {
		return idCardNo;
	}

	public String getContact() {
		return contact;
	}

	public String getArea() {
		return area;
	}
}
