/*
 * Wrapper whose data is another BalanceRecordBean, read through getData().getRecordId().
 */
package com.sylavik.yiwanjia.Bean;

/**
 * 充值记录，data 里是新建的记录
 */
public class BalanceRecordBean extends BaseBean<BalanceRecordBean> {

	private String recordId;

	public String getRecordId() {
		return recordId;
	}
}
