/*
 * Public-field bean. Here commentCount and likeCount are ints, while the forum list bean keeps
 * them as strings, so code that moves counts between the two must convert them.
 */
package com.sylavik.yiwanjia.Bean;

/**
 * 论坛帖子详情：data 是一个帖子
 */
public class ForumDetailBean extends BaseBean<ForumDetailBean> {

	public String username;
	public String headUrl;
	public String content;
	public String createTime;
	/** 评论数，0 时不去取评论列表 */
	public int commentCount;
	public int likeCount;
	/** 当前用户的点赞记录，null 表示还没点赞 */
	public String praizeId;
	/** 图片地址，逗号分隔；没有图片时为空串 */
	public String imgs = "";
}
