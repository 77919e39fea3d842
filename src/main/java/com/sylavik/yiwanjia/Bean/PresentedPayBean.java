/*
 * Its data is another PresentedPayBean, read as getData().orderNo.
 */
package com.sylavik.yiwanjia.Bean;

/**
 * 物业缴费下单：data 里是生成的订单号，随后拿它去付款
 */
public class PresentedPayBean extends BaseBean<PresentedPayBean> {

	public String orderNo;
}
