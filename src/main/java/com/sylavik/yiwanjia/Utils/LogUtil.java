/*
 * Logs errors only in debug builds. The empty-string prefix turns a null message into the text
 * "null".
 */
package com.sylavik.yiwanjia.Utils;

import android.util.Log;

import com.sylavik.yiwanjia.BuildConfig;

/**
 * 日志工具，只在 DEBUG 包里输出
 */
public class LogUtil {

	public static void e(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.e(tag, "" + msg);
		}
	}
}
