/*
 * Empties the app's internal cache folder depth-first: each real subfolder's children are removed
 * before the subfolder itself, since delete() fails on a non-empty folder. FileUtils.isLink
 * decides which subfolders to enter, and delete results are not checked.
 */
package com.sylavik.yiwanjia.Tools;

import android.content.Context;

import com.sylavik.yiwanjia.Utils.FileUtils;

import java.io.File;

/**
 * 清理缓存：删除应用内部缓存文件夹（context.getCacheDir()）里的全部内容，文件夹本身保留
 */
public class DataCleanManager {

	/**
	 * 清除本应用内部缓存（/data/data/包名/cache）里的文件和子文件夹。
	 * 子文件夹若是指向别处的链接，只删除链接本身，不删除链接所指的内容
	 */
	public static void cleanInternalCache(Context context) {
		if (context == null) {
			return;
		}
		deleteContents(context.getCacheDir());
	}

	/** 删除文件夹里的内容，不删除文件夹本身 */
	private static void deleteContents(File directory) {
		if (directory == null || !directory.isDirectory()) {
			return;
		}
		File[] children = directory.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			if (child.isDirectory() && !FileUtils.isLink(child)) {
				deleteContents(child);
			}
			child.delete();
		}
	}
}
