/*
 * Gives ViewPager a ListView-style getView. instantiateItem hands getView the oldest scrapped page
 * and adds the result to the container. destroyItem removes a page and queues it for reuse. The
 * scrap queue is the only state these two calls share, and each page object is the View itself.
 */
package com.sylavik.yiwanjia.Adapter;

import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;

/**
 * 会回收页面的 PagerAdapter：移出的页面放进回收站，下一页通过 getView 的 convertView 复用，
 * 用法和 ListView 的 Adapter 一样。
 */
public abstract class RecyclingPagerAdapter extends android.support.v4.view.PagerAdapter {

	/** 已从 ViewPager 移除、等待复用的页面 */
	private final LinkedList<View> scrapViews = new LinkedList<View>();

	/**
	 * 返回 position 页的视图。convertView 是可复用的旧页面（可能为 null），复用时要重新填满内容。
	 */
	public abstract View getView(int position, View convertView, ViewGroup container);

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// poll returns null when no page is queued, so getView must then inflate a new page.
		View view = getView(position, scrapViews.poll(), container);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
		scrapViews.add(view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * 数据变了（notifyDataSetChanged）时，已显示的页面全部交回并重新 getView，
	 * 所以先显示占位图、数据到后再通知的页面也会换成新内容。
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
