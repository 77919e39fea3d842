/*
 * Subclass of the support ViewPager. It stops intercepting while more than one pointer is down and
 * turns IllegalArgumentException from the base touch handlers into an unhandled event. It also
 * wraps a two-argument page listener in a base listener. mSelectedPosition is reset to
 * getCurrentItem() by setAdapter and setOnPageChangeListener, then updated inside the wrapper's
 * onPageSelected, so each selection reports the page selected before it.
 */
package com.sylavik.yiwanjia.View;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放可缩放图片（ImageViewTouch）的 ViewPager：
 * 两指缩放时不翻页，放大的图片还能拖时先拖图片，拖到边缘再翻页；
 * 多指触摸时 support ViewPager 偶尔抛出的 “pointerIndex out of range” 在这里吞掉。
 * 翻页监听多给出翻页前的位置。
 */
public class ViewPager extends android.support.v4.view.ViewPager {

	/**
	 * 翻页监听，onPageSelected 同时给出新位置和之前的位置。
	 */
	public interface OnPageChangeListener {

		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onPageSelected(int position, int prePosition);

		/**
		 * state 为 SCROLL_STATE_IDLE（0）、SCROLL_STATE_DRAGGING（1）或 SCROLL_STATE_SETTLING（2）。
		 */
		void onPageScrollStateChanged(int state);
	}

	/** 最近一次选中的位置，作为下一次 onPageSelected 的 prePosition */
	private int mSelectedPosition;

	public ViewPager(Context context) {
		super(context);
	}

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		super.setAdapter(adapter);
		// Resets the baseline, so the first selection after a new adapter reports the item current
		// just after setAdapter as prePosition.
		mSelectedPosition = getCurrentItem();
	}

	public void setOnPageChangeListener(final OnPageChangeListener listener) {
		mSelectedPosition = getCurrentItem();
		if (listener == null) {
			// Null removes any wrapper installed earlier, and no new one is created.
			super.setOnPageChangeListener(null);
			return;
		}
		super.setOnPageChangeListener(new android.support.v4.view.ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}

			@Override
			public void onPageSelected(int position) {
				// The old value is read before it is overwritten: going from page 2 to 3 reports
				// (3, 2), and then selecting 4 reports (4, 3).
				int prePosition = mSelectedPosition;
				mSelectedPosition = position;
				listener.onPageSelected(position, prePosition);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				listener.onPageScrollStateChanged(state);
			}
		});
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 两根以上手指按着时是在缩放图片，不拦截
		if (ev.getPointerCount() > 1) {
			return false;
		}
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// 手指抬起后 support ViewPager 还拿旧的 pointer id 取坐标
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// The same exception is swallowed here, and returning false reports the event as not
			// handled.
			return false;
		}
	}
}
