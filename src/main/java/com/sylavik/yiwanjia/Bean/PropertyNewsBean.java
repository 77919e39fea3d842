package com.sylavik.yiwanjia.Bean;

import java.util.List;

/**
 * 物业公告：整个应答的 data 是公告列表，每一条也用这个类（标题、发布时间、HTML 正文）
 */
public class PropertyNewsBean extends BaseBean<List<PropertyNewsBean>> {

	public String title;
	public String createTime;
	/** HTML 正文，详情页用 WebView 显示 */
	public String content;
}
