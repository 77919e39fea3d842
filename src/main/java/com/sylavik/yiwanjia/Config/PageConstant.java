/*
 * Paging and sentinel constants; SIZE is not final, so any code may reassign it.
 */
package com.sylavik.yiwanjia.Config;

/**
 * 有关分页的配置信息
 */
public class PageConstant {

	public static int SIZE = 12; // 分页数据容量
	public static final int INVAILD_ID = -1;
	public static final int INVAILD_INDEX = -1;

	public static final String USER_NAME_PRE = "UserInfo";

}
