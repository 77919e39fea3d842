/*
 * Shared constants; SIZE is not final, so any code can change it for every reader.
 */
package tsou.frame.Config;

/**
 * 常量值
 */
public class PageConstant {
	public static int SIZE = 12;//默认设为12  
	/*** 所有用户信息存储*/
	public final static String USER_NAME_PRE= "UserInfo";
	public final static int INVAILD_ID = -1;
	public final static int INVAILD_INDEX = -1; 
}
