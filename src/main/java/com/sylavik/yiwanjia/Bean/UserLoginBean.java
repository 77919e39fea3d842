/*
 * Login reply that exposes getters only: no setter or constructor here fills the fields, which
 * arrive from the parsed response. type and both statuses stay text, unlike UserInfoBean's integer
 * type.
 */
package com.sylavik.yiwanjia.Bean;

import java.util.List;

/**
 * 登录应答，data 里是用户
 */
public class UserLoginBean extends BaseBean<UserLoginBean> {

	private String userid;
	private String ticket;
	private String type;
	private String owedStatus;
	private String auditStatus;
	private List<AssetsBean> assets;

	public String getUserid() {
		return userid;
	}

	public String getTicket() {
		return ticket;
	}

	public String getType() {
		return type;
	}

	public String getOwedStatus() {
		return owedStatus;
	}

	public String getAuditStatus() {
		return auditStatus;
	}

	public List<AssetsBean> getAssets() {
		return assets;
	}
}
