/*
 * Get/set bean for one repair ticket and what followed it, used as the wrapper whose data is a
 * single ticket. Besides the ticket's own title, address, phone, createTime and images, it holds
 * three stages, each a content and time pair. They are the property's reply (replyContent and
 * replyTime, flagged by replyStatus), the processing result (processResults and processTime) and
 * the owner's answer (userReply and userReplyTime).
 */
package com.sylavik.yiwanjia.Bean;

/**
 * 物业报修详情：data 是一张报修单，连同物业的回复、处理结果和业主的再回复
 */
public class PropertyFixDetailsBean extends BaseBean<PropertyFixDetailsBean> {

	private String title;
	/** 1 已回复，其它为未回复 */
	private int replyStatus;
	private String address;
	private String phone;
	private String createTime;
	/**
	 * replyTime and replyContent together form the property's reply, whose presence replyStatus
	 * records.
	 */
	private String replyTime;
	private String replyContent;
	/** 图片地址，逗号分隔 */
	private String images;
	/** 处理结果，空表示还没处理 */
	private String processResults;
	/**
	 * processTime is the time of processResults and is read with it.
	 */
	private String processTime;
	/** 业主对处理结果的回复，空表示还没回复 */
	private String userReply;
	/**
	 * userReplyTime is the time of userReply and is read with it.
	 */
	private String userReplyTime;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Returns 0 when the answer omits the field, and 0 counts as not replied.
	 */
	public int getReplyStatus() {
		return replyStatus;
	}

	public void setReplyStatus(int replyStatus) {
		this.replyStatus = replyStatus;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getReplyTime() {
		return replyTime;
	}

	public void setReplyTime(String replyTime) {
		this.replyTime = replyTime;
	}

	public String getReplyContent() {
		return replyContent;
	}

	public void setReplyContent(String replyContent) {
		this.replyContent = replyContent;
	}

	public String getImages() {
		return images;
	}

	public void setImages(String images) {
		this.images = images;
	}

	public String getProcessResults() {
		return processResults;
	}

	public void setProcessResults(String processResults) {
		this.processResults = processResults;
	}

	public String getProcessTime() {
		return processTime;
	}

	public void setProcessTime(String processTime) {
		this.processTime = processTime;
	}

	public String getUserReply() {
		return userReply;
	}

	public void setUserReply(String userReply) {
		this.userReply = userReply;
	}

	public String getUserReplyTime() {
		return userReplyTime;
	}

	public void setUserReplyTime(String userReplyTime) {
		this.userReplyTime = userReplyTime;
	}
}
