/*
 * Public fields with no accessors. Each comment is read straight from the objects in getData().
 */
package com.sylavik.yiwanjia.Bean;

import java.util.List;

/**
 * 帖子的评论：整个应答的 data 是评论列表，每一条也用这个类（评论人、头像、内容、时间）
 */
public class CommentBean extends BaseBean<List<CommentBean>> {

	public String username;
	public String headUrl;
	public String content;
	public String createTime;
}
