/*
 * Forwards to Utils.regStr, so a null input gives false here too.
 */
package com.sylavik.yiwanjia.Utils;

/**
 * 正则匹配工具
 */
public class MatchUtil {

	public static boolean regStr(String reg, String str) {
		return Utils.regStr(reg, str);
	}
}
