/*
 * Get/set bean for a repair ticket, used both as the wrapper and as each ticket in data.
 * replyStatus is an int, so every value other than 1, including 0 when the field is missing,
 * counts as not replied. thumb is a single address, unlike the comma-separated images of the
 * detail bean.
 */
package com.sylavik.yiwanjia.Bean;

import java.util.List;

/**
 * 物业报修列表：整个应答的 data 是报修单列表，每一条也用这个类
 */
public class ProperFixBean extends BaseBean<List<ProperFixBean>> {

	private String id;
	private String title;
	/** 1 已回复，其它为未回复 */
	private int replyStatus;
	/** 第一张图片的地址 */
	private String thumb;
	private String address;
	private String phone;
	private String createTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getReplyStatus() {
		return replyStatus;
	}

	public void setReplyStatus(int replyStatus) {
		this.replyStatus = replyStatus;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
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
}
