/*
 * Serializable image record whose identity is its path alone. equals and hashCode ignore name and
 * time, so two items for one file match in lists and sets. A null path equals only another null
 * path.
 */
package com.sylavik.yiwanjia.Utils.imagepicker.bean;

import java.io.Serializable;

/**
 * 一张图片：path 是本地文件的完整路径（上传、显示都用它），name 是文件名，time 是加入相册的时间（毫秒）
 */
public class ImageItem implements Serializable {

	public String path; //图片的路径
	public String name; //图片的名字
	public long time; //图片加入的时间

	public ImageItem(String path, String name, long time) {
		this.path = path;
		this.name = name;
		this.time = time;
	}

	/**
	 * 路径相同就是同一张图片
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof ImageItem)) {
			return false;
		}
		ImageItem other = (ImageItem) o;
		return path == null ? other.path == null : path.equals(other.path);
	}

	@Override
	public int hashCode() {
		return path == null ? 0 : path.hashCode();
	}
}
