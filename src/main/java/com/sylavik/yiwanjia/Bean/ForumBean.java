package com.sylavik.yiwanjia.Bean;

import java.util.List;

/**
 * 论坛帖子列表：整个应答的 data 是帖子列表，每一条也用这个类。
 * 点赞后列表页直接改 praizeId 和 likeCount，所以这两项是可写的字段。
 */
public class ForumBean extends BaseBean<List<ForumBean>> {

	public String id;
	/** 发帖人 */
	public String username;
	/** 发帖人头像 */
	public String headUrl;
	public String content;
	public String createTime;
	public String commentCount;
	/** 点赞数，十进制数字的字符串 */
	public String likeCount;
	/** 当前用户的点赞记录，null（我的帖子里也可能是 "null"）表示还没点赞 */
	public String praizeId;
	/** 图片地址，逗号分隔；没有图片时为空串 */
	public String imgs = "";
}
