/*
 * Public-field bean. endTime uses the same format as startTime, and totalAmount stays text, so the
 * client does no rounding.
 */
package com.sylavik.yiwanjia.Bean;

import java.util.List;

/**
 * 缴费记录：整个应答的 data 是记录列表，每一条也用这个类
 */
public class PaymentRecordsBean extends BaseBean<List<PaymentRecordsBean>> {

	public String billId;
	/** 缴费总额，原样显示 */
	public String totalAmount;
	public String communityName;
	/** 缴费区间，yyyy-MM-dd */
	public String startTime;
	public String endTime;
	public String ownerName;
	public String idCardNo;
}
