/*
 * Holds process-wide mutable static state shared across the app: user data key strings and the
 * login flag, screen size, location, and a shopping-cart commodity list.
 */
package tsou.frame.Save_Value;

import java.util.ArrayList;
import java.util.List;

import tsou.frame.Bean.ShopCarCommodityBean;

public class Save_Value_Static {
    public static class USER_INFO {

        public static boolean isLogin = false;
        public static String NOT_FRIST_IN = "not_frist_in";

        public static String UID = "uid";
        public static String USER_NAME = "user_name";
        public static String PASSWORD = "password";
        public static String HEAD_IMG_URL = "head_img_url";

        public static String TICKET = "ticket";
        /** The preference key that TICKET is saved under. */
        public static final String TICKET_KEY = "ticket";
        public static String NICK_NAME = "nick_name";
        public static String USER_SCORE = "user_score";
        public static String USER_TYPE = "user_type";

    }

    /**
     * Stays 0 until set elsewhere; the banner row width and the dialog width and padding are
     * computed from it.
     */
    public static int mScreenWidth = 0;

    public static int mScreenHeight = 0;

    public static int LoginActivity = 10010;
    public static int personal = 10011;

    public static double latitude = 0.0;
    public static double longitude = 0.0;


    public static String SERVICE_CLASSIFYID = "service_classifyid";

    /**
     * The getter hands out this same list object, so changes made through it are seen by every
     * caller; the setter replaces the reference.
     */
    private static List<ShopCarCommodityBean> sccblist = new ArrayList<>();


    public static List<ShopCarCommodityBean> getSccblist() {
        return sccblist;
    }

    public static void setSccblist(List<ShopCarCommodityBean> sccblist) {
        Save_Value_Static.sccblist = sccblist;
    }

    public static boolean isF3Refresh=false;

}
