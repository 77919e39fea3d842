/*
 * Static helpers for an md5 hex digest, whole-string regex matching, and splitting a comma list of
 * image addresses. regStr compiles the pattern on each call and requires the whole input to match.
 */
package com.sylavik.yiwanjia.Utils;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 常用工具：md5、正则校验、图片地址拆分
 */
public class Utils {

	/**
	 * 32 位小写 md5；服务器比较的就是它
	 */
	public static String md5(String str) {
		try {
			byte[] bytes = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Masking with 0xff turns a negative byte such as -1 into 255, printed "ff". %02x
				// pads each byte to two digits, so the result is always 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * str 整体匹配 reg 时返回 true
	 */
	public static boolean regStr(String reg, String str) {
		return str != null && Pattern.compile(reg).matcher(str).matches();
	}

	/**
	 * 手机号：1 开头的 11 位号码，号段同登录页的校验
	 */
	public static boolean isMobileNO(String mobiles) {
		return regStr("^((13[0-9])|(147)|(15[^4,\\D])|(17[0-1,3,5-8])|(18[0-9]))\\d{8}$", mobiles);
	}

	/**
	 * 服务器以逗号分隔的图片地址串拆成列表，空段跳过
	 */
	public static List<String> getImages(String imgs) {
		List<String> list = new ArrayList<String>();
		if (imgs != null) {
			for (String img : imgs.split(",")) {
				if (img.trim().length() > 0) {
					list.add(img.trim());
				}
			}
		}
		return list;
	}
}
