/*
 * Public-field bean whose data holds a single notice, not a list.
 */
package com.sylavik.yiwanjia.Bean;

/**
 * 公告详情：整个应答的 data 是一条公告（标题、发布时间、正文）。
 */
public class MainNewsDetailBean extends BaseBean<MainNewsDetailBean> {

	public String title;
	public String create_time;
	public String content;
}
