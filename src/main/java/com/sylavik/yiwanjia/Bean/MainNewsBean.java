/*
 * Public fields only. create_time keeps the server's snake_case name, unlike createTime in the
 * other beans.
 */
package com.sylavik.yiwanjia.Bean;

import java.util.List;

/**
 * 首页公告：整个应答的 data 是公告列表，每一条也用这个类（id、标题、发布时间）。
 */
public class MainNewsBean extends BaseBean<List<MainNewsBean>> {

	public String id;
	public String title;
	public String create_time;
}
