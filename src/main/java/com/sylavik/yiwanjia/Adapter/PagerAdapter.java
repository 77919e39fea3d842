/*
 * Abstract base over the support PagerAdapter that remembers the current primary page. When the
 * pager reports a different one, it walks the old page's view tree and resets zoom on every
 * ImageViewTouch found there.
 */
package com.sylavik.yiwanjia.Adapter;

import android.view.View;
import android.view.ViewGroup;

import com.sylavik.yiwanjia.View.ImageViewTouch;

/**
 * 图片浏览用的 PagerAdapter（配合 com.sylavik.yiwanjia.View.ViewPager）：子类实现
 * instantiateItem(View, int)、destroyItem(View, int, Object)、isViewFromObject 等。
 * 翻到别的页后，离开的那页里放大过的图片（ImageViewTouch）回到原始大小。
 */
public abstract class PagerAdapter extends android.support.v4.view.PagerAdapter {

	/** 当前显示的页面对象（instantiateItem 的返回值） */
	private Object mPrimaryItem;

	@Override
	public void setPrimaryItem(View container, int position, Object object) {
		// Reporting the same page again does nothing. The first call only records the page,
		// because mPrimaryItem starts null.
		if (object != mPrimaryItem) {
			if (mPrimaryItem instanceof View) {
				resetZoom((View) mPrimaryItem);
			}
			mPrimaryItem = object;
		}
	}

	private static void resetZoom(View view) {
		if (view instanceof ImageViewTouch) {
			((ImageViewTouch) view).resetZoom();
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				resetZoom(group.getChildAt(i));
			}
		}
	}
}
