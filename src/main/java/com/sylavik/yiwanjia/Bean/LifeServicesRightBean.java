/*
 * icon is the only private field and can only be read, through getIcon. id, name and isCheck are
 * written directly.
 */
package com.sylavik.yiwanjia.Bean;

import java.util.List;

/**
 * 生活服务的小类（右侧格子）。整个列表会放进 Intent，所以要能序列化（BaseBean 已是 Serializable）。
 */
public class LifeServicesRightBean extends BaseBean<List<LifeServicesRightBean>> {

	public String id;
	public String name;
	private String icon;
	/**
	 * 本地的选中标记，服务器不给，默认 false
	 */
	public boolean isCheck;

	public String getIcon() {
		return icon;
	}
}
