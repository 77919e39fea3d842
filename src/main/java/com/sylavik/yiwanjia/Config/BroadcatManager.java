/*
 * Shared constants: string actions under BROADCAST_ACTION and integer request codes under RQ_CODE,
 * reached from other classes as BroadcatManager.BROADCAST_ACTION.X or BroadcatManager.RQ_CODE.X.
 */
package com.sylavik.yiwanjia.Config;

public class BroadcatManager {

	/**
	 * All twelve values are distinct strings; keep new ones distinct so two actions never share a
	 * value.
	 */
	public interface BROADCAST_ACTION {
		public static final String REFRESH_F3 = "refresh_f3";
		public static final String EXIT_USER = "exit_user"; // 退出当前用户操作
		public static final String REFRESH_SCORE = "refresh_score"; // 刷新当前用户积分
		public static final String REFRESH_ADDRESS = "refresh_address";// 刷新地址
		public static final String REFRESH_USERINFO = "refresh_userinfo";// 刷新用户信息
		public static final String ORDER_SUBMIT_SUCCESS = "order_submit_success";// 提交订单成功
		public static final String REFRESH_ORDER_CANCEL = "refresh_order_cancel";// 刷新订单-取消
		public static final String REFRESH_ORDER_CONFIRM = "refresh_order_confirm";// 刷新订单-确认
		public static final String REFRESH_ORDER_COMMENT = "refresh_order_comment";// 刷新订单-评论
		public static final String REFRESH_LIFESHOP_COMMENT = "refresh_lifeshop_comment";// 刷新生活服务商店-评论
		public static final String REFRESH_ORDER_REFRUND = "refresh_order_refrund";// 刷新订单-退款
		public static final String REFRESH_SHOP_COL = "refresh_shop_col";// 刷新商户收藏
	}
	/**
	 * Codes 1001 to 1003 are distinct; a new code must not reuse one of them.
	 */
	public interface RQ_CODE{
		public static final int REFRESH = 1001;
		public static final int FINISH = 1002;
		public static final int GET_DISCOUNT = 1003;
	}
}
