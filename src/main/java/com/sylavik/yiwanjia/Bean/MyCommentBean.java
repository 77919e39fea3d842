package com.sylavik.yiwanjia.Bean;

import java.io.Serializable;
import java.util.List;

/**
 * 我的家政（服务订单）列表项
 * <p>
 * The answer has BaseBean's shape (status, showMessage, data), but the items carry a status of
 * their own that the screens read as a field. A subclass of BaseBean cannot declare that field:
 * Gson refuses a class with two fields named "status". So this bean declares the three answer
 * members itself, and the one status field holds the answer's status (1 = success) on the outer
 * object and the order status on each item in data.
 */
public class MyCommentBean implements Serializable {

	/**
	 * 外层：1 表示成功；data 里：10 待接单，20 待完成，30 待支付，40 待评价，50 已完成，400 已取消，-1 已过期
	 */
	public int status;
	private String showMessage;
	private List<MyCommentBean> data;

	public String orderId;
	public String createTime;
	/**
	 * 服务类别名
	 */
	public String classifyName;
	public String workerName;
	public String address;
	public String phone;
	/**
	 * 支付方式 "0" 支付宝，"1" 微信；未选时为空
	 */
	public String payMethod;
	/**
	 * 服务费用，例如 "120.0"；未定时为空或 "0.0"
	 */
	public String totalMoney;

	public int getStatus() {
		return status;
	}

	public String getShowMessage() {
		return showMessage;
	}

	public List<MyCommentBean> getData() {
		return data;
	}
}
