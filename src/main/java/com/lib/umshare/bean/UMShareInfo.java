/*
 * Value object for one share-panel cell: the constructor sets name, icon resource id and target
 * platform once, and the class only exposes getters, so an instance never changes.
 */
package com.lib.umshare.bean;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 分享面板的一格：平台名称、图标和对应的分享平台
 */
public class UMShareInfo {

	private String name; // 显示的平台名称，如 "微信"
	private int icon; // 图标的 drawable id
	private SHARE_MEDIA media; // 点击后分享到的平台

	public UMShareInfo(String name, int icon, SHARE_MEDIA media) {
		this.name = name;
		this.icon = icon;
		this.media = media;
	}

	public String getName() {
		return name;
	}

	public int getIcon() {
		return icon;
	}

	public SHARE_MEDIA getMedia() {
		return media;
	}
}
