/*
 * Measures disk use recursively and prints byte counts in binary units of 1024. getFileSize here
 * and DataCleanManager both call isLink before descending, so a link to a folder is never
 * followed.
 */
package com.sylavik.yiwanjia.Utils;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * 文件工具：统计文件或文件夹占用的大小，并把字节数显示成 "12.5K"、"3.0M" 这样的文字
 */
public class FileUtils {

	private static final long KB = 1024;
	private static final long MB = KB * 1024;
	private static final long GB = MB * 1024;

	/**
	 * 文件的大小，文件夹则是其中所有文件大小之和（逐层统计子文件夹）。
	 * 不存在的路径或 null 得 0；指向别处的链接只算自身，不进入链接所指的文件夹
	 */
	public static long getFileSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children == null) {
			return 0;
		}
		for (File child : children) {
			if (child.isDirectory() && isLink(child)) {
				continue;
			}
			size += getFileSize(child);
		}
		return size;
	}

	/**
	 * 字节数显示成一位小数加单位：不到 1K 用 B，不到 1M 用 K，不到 1G 用 M，再大用 G，
	 * 例如 512 显示 "512.0B"，1536 显示 "1.5K"，3145728 显示 "3.0M"；负数按 0 算
	 */
	public static String FormetFileSize(long size) {
		if (size < 0) {
			size = 0;
		}
		if (size < KB) {
			return format(size, 1, "B");
		} else if (size < MB) {
			// Divides by the unit and keeps one decimal. For example, 1048575 bytes is just under
			// MB, so it shows as "1024.0K" after rounding.
			return format(size, KB, "K");
		} else if (size < GB) {
			return format(size, MB, "M");
		} else {
			return format(size, GB, "G");
		}
	}

	private static String format(long size, long unit, String unitName) {
		// 固定用小数点，不随系统语言变成逗号
		return String.format(Locale.US, "%.1f", (double) size / unit) + unitName;
	}

	/**
	 * 是否是符号链接：链接的规范路径与其所在文件夹的规范路径加文件名不同。
	 * 判断不了时按链接算，调用方就不会进入它所指的文件夹
	 */
	public static boolean isLink(File file) {
		try {
			File parent = file.getParentFile();
			if (parent == null) {
				return false;
			}
			// Resolving the parent first keeps links higher up the path from mattering. Only the
			// last name's own resolution can then make the canonical and absolute paths differ.
			File expected = new File(parent.getCanonicalFile(), file.getName());
			return !expected.getCanonicalPath().equals(expected.getAbsolutePath());
		} catch (IOException e) {
			return true;
		}
	}
}
