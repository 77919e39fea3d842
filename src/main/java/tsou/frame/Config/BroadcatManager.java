/*
 * Holds constants in two nested interfaces: three int request codes from 1001 to 1003, and string
 * action names. Interface fields are implicitly public, static and final, so they are read as
 * BroadcatManager.RQ_CODE.REFRESH without any instance.
 */
package tsou.frame.Config;

/**
 * 广播Action
 */
public class BroadcatManager {
	public interface RQ_CODE {
		public static final int REFRESH = 1001;
		public static final int FINISH = 1002;
		public static final int GET_DISCOUNT = 1003;//领取优惠卷成功
	}

	/**
	 * Every action value here is distinct, so no two names map to the same string.
	 */
	public interface BROADCAST_ACTION {
		// 刷新订单状态
		// 确认收货
		String REFRESH_ORDER_CONFIRM = "refresh_order_confirm";
		// 取消订单
		String REFRESH_ORDER_CANCEL = "refresh_order_cancel";
		// 退款
		String REFRESH_ORDER_REFRUND = "refresh_order_refrund";
		// 评价
		String REFRESH_ORDER_COMMENT = "refresh_order_comment";
		// 刷新地址
		String REFRESH_ADDRESS = "refresh_address";
		//首页刷新
		String REFRESH_F3        	 = "refresh_f3";
		//订单提交成功
		String ORDER_SUBMIT_SUCCESS  = "order_submit_success";
		//用户退出登录
		String EXIT_USER        	 = "exit_user";
		// 刷新商铺收藏
		String REFRESH_SHOP_COL = "refresh_shop_col";
		// 订单-订单详情-我的评论
		String REFRESH_LIFESHOP_COMMENT = "refresh_lifeshop_comment";
		//刷新用户信息
		String REFRESH_USERINFO = "refresh_userinfo";
		//刷新积分
		String REFRESH_SCORE = "refresh_score";
	}
}
