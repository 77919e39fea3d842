/*
 * Builds the list of day choices counted from today, and formats dates with named or custom
 * patterns. getMyDate walks one Calendar forward a day at a time from today's midnight. For each
 * day it records the Date and asks dayName for its label before stepping, so a label and its date
 * always describe the same day.
 */
package com.sylavik.yiwanjia.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 日期工具：可选日期列表（今天起的若干天）和日期格式化
 */
public class DateUtil {

	/** 日期，如 2016-05-01 */
	private static final String TYPE_DATE = "date";
	/** 时间，如 14:30 */
	private static final String TYPE_TIME = "time";
	/** 日期加时间，如 2016-05-01 14:30 */
	private static final String TYPE_DATE_TIME = "date_time";

	private static final String[] WEEK_NAMES = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	/**
	 * 从今天起连续 days 天（不足 1 按 1 天算）。
	 * "date" 是 List&lt;Date&gt;，每一天的 00:00:00；"name" 是 String[]，与 "date" 一一对应：
	 * 今天、明天、后天，之后是 "5月4日 周三" 这样的月日加星期
	 */
	public static Map<String, Object> getMyDate(int days) {
		if (days < 1) {
			days = 1;
		}
		List<Date> dateList = new ArrayList<Date>();
		String[] names = new String[days];

		Calendar calendar = Calendar.getInstance();
		// Zeroing every field below the day makes each stored Date exactly midnight in local time.
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		for (int i = 0; i < days; i++) {
			dateList.add(calendar.getTime());
			names[i] = dayName(i, calendar);
			// Calendar rolls the month and year over, so stepping from 31 May gives 1 June.
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("date", dateList);
		map.put("name", names);
		return map;
	}

	/** 第 offset 天（今天为 0）的显示名 */
	private static String dayName(int offset, Calendar calendar) {
		switch (offset) {
		case 0:
			return "今天";
		case 1:
			return "明天";
		case 2:
			return "后天";
		default:
			// DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 indexes WEEK_NAMES. MONTH is
			// zero-based, hence the plus 1.
			return (calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日 "
					+ WEEK_NAMES[calendar.get(Calendar.DAY_OF_WEEK) - 1];
		}
	}

	/**
	 * 按类型格式化日期："date" 得 yyyy-MM-dd，"time" 得 HH:mm，"date_time" 得 yyyy-MM-dd HH:mm；
	 * 其他文字当作 SimpleDateFormat 的格式使用。date 为 null 时返回 ""
	 */
	public static String format(Date date, String type) {
		if (date == null) {
			return "";
		}
		String pattern;
		if (TYPE_DATE.equals(type)) {
			pattern = "yyyy-MM-dd";
		} else if (TYPE_TIME.equals(type)) {
			pattern = "HH:mm";
		} else if (TYPE_DATE_TIME.equals(type) || type == null) {
			pattern = "yyyy-MM-dd HH:mm";
		} else {
			pattern = type;
		}
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}
}
