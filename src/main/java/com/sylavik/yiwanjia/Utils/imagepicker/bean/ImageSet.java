/*
 * Serializable folder record holding a name, a path, a cover image and the folder's images;
 * equality and hashing ignore letter case in path and name.
 */
package com.sylavik.yiwanjia.Utils.imagepicker.bean;

import java.io.Serializable;
import java.util.List;

public class ImageSet implements Serializable {

	public String name; //文件夹的名字
	public String path; //文件夹的路径
	public ImageItem cover; //代表文件夹的封面
	public List<ImageItem> imageItems; //文件夹中的图片集合

	@Override
	public boolean equals(Object o) {
		try {
			ImageSet other = (ImageSet) o;
			return this.path.equalsIgnoreCase(other.path) && this.name.equalsIgnoreCase(other.name);
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
		// Reached only when o is not an ImageSet; falls back to identity.
		return super.equals(o);
	}

	@Override
	public int hashCode() {
		return 31 * foldHash(path) + foldHash(name);
	}

	private static int foldHash(String s) {
		int h = 0;
		for (int i = 0; i < s.length(); i++) {
			// Folding through upper then lower case makes case variants hash alike, e.g. "Ab" and
			// "aB" both give 31*97+98 = 3105.
			h = 31 * h + Character.toLowerCase(Character.toUpperCase(s.charAt(i)));
		}
		return h;
	}
}
