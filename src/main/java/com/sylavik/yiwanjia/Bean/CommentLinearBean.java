package com.sylavik.yiwanjia.Bean;

import java.io.Serializable;

/**
 * 家政订单的评价
 */
public class CommentLinearBean implements Serializable {

	public String content;
	/**
	 * 评分，服务器给的是文字，例如 "4"；页面用 Float.parseFloat 读它。
	 */
	public String score;
}
