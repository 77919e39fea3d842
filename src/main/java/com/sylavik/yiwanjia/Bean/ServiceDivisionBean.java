/*
 * Service worker list entry with public fields; its BaseBean type argument is a list of this same
 * class.
 */
package com.sylavik.yiwanjia.Bean;

import java.util.List;

/**
 * 服务师列表项
 */
public class ServiceDivisionBean extends BaseBean<List<ServiceDivisionBean>> {

	public String workerId;
	public String name;
	public String avatar;
	public String profile;
	/**
	 * 评分 0 到 5
	 */
	public int score;
}
