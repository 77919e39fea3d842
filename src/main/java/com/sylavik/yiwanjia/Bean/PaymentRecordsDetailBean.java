/*
 * The asset and owner fields, like monthDiff, are private and have getters only, while the period
 * and fee fields are public. Its fee fields repeat the bill bean's layout, but there is no
 * lightFee unit price, only lightTotal. monthDiff is an int and reads 0 when absent.
 */
package com.sylavik.yiwanjia.Bean;

/**
 * 缴费记录详情：房产和业主，缴费区间，以及每一项的单价和金额（金额原样显示，用字符串）
 */
public class PaymentRecordsDetailBean extends BaseBean<PaymentRecordsDetailBean> {

	private String communityName;
	private String ownerName;
	private String idCardNo;
	private String contact;
	private String area;
	/** 缴费区间，yyyy-MM-dd */
	public String startTime;
	public String endTime;
	/** 所选时间段的月数 */
	private int monthDiff;
	public String totalAmount;
	public String propertyFee;
	public String propertyTotal;
	public String elevatorFee;
	public String elevatorTotal;
	public String lightTotal;
	public String stallFee;
	public String stallTotal;

	public String getCommunityName() {
		return communityName;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public String getIdCardNo() {
		return idCardNo;
	}

	public String getContact() {
		return contact;
	}

	public String getArea() {
		return area;
	}

	public int getMonthDiff() {
		return monthDiff;
	}
}
