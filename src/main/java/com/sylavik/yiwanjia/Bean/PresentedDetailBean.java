/*
 * Public-field bean, except monthDiff, which has a getter and a setter and reads 0 when the answer
 * leaves it out. Each fee is a unit value and a total, both held as text.
 */
package com.sylavik.yiwanjia.Bean;

/**
 * 物业缴费的账单：所选时间段里每一项的单价和金额。
 * 金额原样显示（服务器给的是什么就显示什么），所以都用字符串。
 */
public class PresentedDetailBean extends BaseBean<PresentedDetailBean> {

	/** 应缴总额 */
	public String totalAmount;
	/** 物业费：每平方每月的单价，和合计 */
	public String propertyFee;
	public String propertyTotal;
	/** 电梯费：每平方每月的单价，和合计 */
	public String elevatorFee;
	public String elevatorTotal;
	/** 照明费：每年的费用，和合计 */
	public String lightFee;
	public String lightTotal;
	/** 车位费：每月的费用，和合计 */
	public String stallFee;
	public String stallTotal;
	/** 所选时间段的月数 */
	private int monthDiff;

	public int getMonthDiff() {
		return monthDiff;
	}

	public void setMonthDiff(int monthDiff) {
		this.monthDiff = monthDiff;
	}
}
