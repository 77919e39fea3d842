/*
 * Public-field bean whose data is one manager object, not a list.
 */
package com.sylavik.yiwanjia.Bean;

/**
 * 物业服务首页：data 是小区当班的物业管理员（头像、姓名、联系电话）
 */
public class PropertyServicesBean extends BaseBean<PropertyServicesBean> {

	public String avatar;
	public String managerName;
	/** 拨号用的联系电话 */
	public String contact;
}
