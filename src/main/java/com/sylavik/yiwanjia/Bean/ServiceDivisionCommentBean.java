/*
 * One review a worker received, with public fields; its BaseBean type argument is a list of this
 * class.
 */
package com.sylavik.yiwanjia.Bean;

import java.util.List;

/**
 * 服务师收到的评价
 */
public class ServiceDivisionCommentBean extends BaseBean<List<ServiceDivisionCommentBean>> {

	public String userId;
	public String avatar;
	public String createTime;
	public String content;
	/**
	 * 评分 1 到 5
	 */
	public int score;
}
