/*
 * Process-wide mutable settings held in static fields: screen size, last location, some int
 * constants, preference key names, a shared cart list and login state. Any class can read or
 * overwrite them, and they return to their initial values when the process restarts.
 */
package com.sylavik.yiwanjia.Save_Value;

import com.sylavik.yiwanjia.Bean.AssetsBean;
import com.sylavik.yiwanjia.Bean.ShopCarCommodityBean;

import java.util.ArrayList;
import java.util.List;

public class Save_Value_Static {
	/**
	 * Both stay 0 until assigned. The banner adapter and the dialog helpers size their views from
	 * mScreenWidth.
	 */
	public static int mScreenWidth = 0, mScreenHeight = 0;
	public static int LoginActivity = 10010;
	public static int personal = 10011;
	public static double latitude = 0.0;
	public static double longitude = 0.0;

    public static String SERVICE_CLASSIFYID = "service_classifyid";
    private static List<ShopCarCommodityBean> sccblist = new ArrayList<>();

    public static boolean isF3Refresh = false;


    /**
     * Returns the live list, so edits by callers change the shared cart. The setter swaps the
     * whole reference.
     */
    public static List<ShopCarCommodityBean> getSccblist() {
        return sccblist;
    }

    public static void setSccblist(List<ShopCarCommodityBean> sccblist) {
        Save_Value_Static.sccblist = sccblist;
    }

    /**
     *广播发出的活动
     */
    public interface BROADCAST_ACTION{
        String REFRESH_USERINFO="refresh_userinfo";//刷新用户信息

    }
	/**
	 * Holds key strings next to runtime state: isLogin, and ASSETS, which is null until assigned.
	 */
	public static class USER_INFO {
		public static boolean isLogin = false;
		public static String NOT_FRIST_IN = "not_frist_in";

		public static String UID = "uid";
		public static String USER_NAME = "user_name";
		public static String PASSWORD = "password";
		public static String HEAD_IMG_URL = "head_img_url";
		public static String TICKET = "ticket";
		public static String NICK_NAME = "nick_name";
		public static String USER_SCORE = "user_score";
		public static String USER_TYPE = "user_type";
        public static String OWED_STATUS = "owed_status"; //欠款
        public static String COMMUNITY_ID = "community_id"; //小区id
        /** The preference keys that TICKET and COMMUNITY_ID are saved under. */
        public static final String TICKET_KEY = "ticket";
        public static final String COMMUNITY_ID_KEY = "community_id";
        public static String AUDITSTATUS = "audit_status"; //状态

        public static List<AssetsBean> ASSETS; //资产列表
	}
}
