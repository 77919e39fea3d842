package com.sylavik.yiwanjia.Bean;

import java.io.Serializable;

/**
 * 服务订单详情（用户和服务人员两边共用）
 * <p>
 * The answer has BaseBean's shape (status, showMessage, data), but the record in data carries a status of
 * their own that the screens read as a field. A subclass of BaseBean cannot declare that field:
 * Gson refuses a class with two fields named "status". So this bean declares the three answer
 * members itself, and the one status field holds the answer's status (1 = success) on the outer
 * object and the order status on the object in data.
 */
public class MyCommentLinearDetailBean implements Serializable {

	/**
	 * 外层：1 表示成功；data 里：10 待接单，20 待完成，30 待支付，40 待评价，50 已完成
	 */
	public int status;
	private String showMessage;
	private MyCommentLinearDetailBean data;

	public String orderId;
	public String workerId;
	public String classifyName;
	public String workerName;
	public String phone;
	public String address;
	public String serviceTime;
	/**
	 * 支付方式 "0" 支付宝，"1" 微信；未选时为空
	 */
	public String payMethod;
	public String totalMoney;
	public String completeTime;
	public String remark;
	/**
	 * 评价，订单评价后才有
	 */
	public CommentLinearBean comment;

	public int getStatus() {
		return status;
	}

	public String getShowMessage() {
		return showMessage;
	}

	public MyCommentLinearDetailBean getData() {
		return data;
	}
}
