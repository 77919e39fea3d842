package com.sylavik.yiwanjia.Bean;

import java.io.Serializable;

/**
 * 预约详情
 * <p>
 * The answer has BaseBean's shape (status, showMessage, data), but the record in data carries a status of
 * their own that the screens read as a field. A subclass of BaseBean cannot declare that field:
 * Gson refuses a class with two fields named "status". So this bean declares the three answer
 * members itself, and the one status field holds the answer's status (1 = success) on the outer
 * object and the booking status on the object in data.
 */
public class MyBookDetailBean implements Serializable {

	/**
	 * 外层：1 表示成功；data 里：10 未完成，20 已完成，400 已取消，其它为过期失效
	 */
	public int status;
	private String showMessage;
	private MyBookDetailBean data;

	public String shopName;
	public String phone;
	public String address;
	public String serviceTime;
	public String remark;

	public int getStatus() {
		return status;
	}

	public String getShowMessage() {
		return showMessage;
	}

	public MyBookDetailBean getData() {
		return data;
	}
}
