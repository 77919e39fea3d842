/*
 * Get/set bean used both as the wrapper and as each record. moneyType is an int, so a missing type
 * reads as 0. amount and addTime stay as the server's text.
 */
package com.sylavik.yiwanjia.Bean;

import java.util.List;

/**
 * 余额明细：应答的 data 是记录列表，每条记录有类型 moneyType（10 充值，30 在线支付）、时间 addTime、金额 amount
 */
public class ListBalanceRecordBean extends BaseBean<List<ListBalanceRecordBean>> {

	private int moneyType;
	private String addTime;
	private String amount;

	public int getMoneyType() {
		return moneyType;
	}

	public void setMoneyType(int moneyType) {
		this.moneyType = moneyType;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}
}
