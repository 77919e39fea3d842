/*
 * startAutoScroll sets isAutoScroll and queues a delayed SCROLL_WHAT message on ScrollHandler.
 * Each message calls onScrollMessage, which turns one page and queues the next message. That next
 * message waits the interval plus the duration of the animation just started. dispatchTouchEvent
 * pauses and resumes through isStoppedByTouch, and attach and detach drop or requeue the message.
 * Reflection swaps ViewPager's Scroller for DurationScroller, so autoScrollFactor slows only
 * automatic page turns.
 */
package com.sylavik.yiwanjia.View;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

/**
 * 自动翻页的 ViewPager（滚动图）：startAutoScroll 后每隔 interval 毫秒翻到下一页，
 * 到最后一页后回到第一页；手指按住时暂停，松开后重新计时。
 * setNoScroll(true) 后既不能手动滑，也不自动翻。
 */
public class AutoScrollViewPager extends ViewPager {

	/** 默认翻页间隔，毫秒 */
	public static final int DEFAULT_INTERVAL = 1500;

	/**
	 * This is the only message code used, and every removal and check relies on it.
	 */
	private static final int SCROLL_WHAT = 0;

	private long interval = DEFAULT_INTERVAL;
	/** 是否处于自动翻页状态（start 之后、stop 之前） */
	private boolean isAutoScroll = false;
	/** 手指按下时暂停了自动翻页，松开时要接着翻 */
	private boolean isStoppedByTouch = false;
	private boolean noScroll = false;
	/** 自动翻页时滑动动画时长的倍数，手动滑动不受影响 */
	private double autoScrollFactor = 1.0;

	private ScrollHandler handler;
	/** 替换进 ViewPager 的 Scroller，用来放慢自动翻页的动画；替换失败时为 null */
	private DurationScroller scroller;

	public AutoScrollViewPager(Context context) {
		super(context);
		init();
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		handler = new ScrollHandler(this);
		setViewPagerScroller();
	}

	/**
	 * 把 ViewPager 私有的 Scroller 换成能调动画时长的 DurationScroller。
	 */
	private void setViewPagerScroller() {
		try {
			// These are private fields of the support ViewPager. If either is not found, the catch
			// below keeps the stock Scroller.
			Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
			scrollerField.setAccessible(true);
			Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
			interpolatorField.setAccessible(true);
			// Reusing ViewPager's own static interpolator keeps the animation curve of manual
			// swipes; get(null) reads the static field.
			scroller = new DurationScroller(getContext(), (Interpolator) interpolatorField.get(null));
			scrollerField.set(this, scroller);
		} catch (Exception e) {
			// 换不了就用 ViewPager 自己的 Scroller，自动翻页按正常速度滑
			scroller = null;
		}
	}

	/**
	 * 开始自动翻页，第一次在 interval 毫秒后翻。
	 */
	public void startAutoScroll() {
		startAutoScroll((int) interval);
	}

	/**
	 * 开始自动翻页，第一次在 delayTimeInMills 毫秒后翻，以后每 interval 毫秒翻一次。
	 */
	public void startAutoScroll(int delayTimeInMills) {
		isAutoScroll = true;
		// Calling this again restarts the countdown, because sendScrollMessage removes any pending
		// message first.
		sendScrollMessage(delayTimeInMills);
	}

	/**
	 * 停止自动翻页。
	 */
	public void stopAutoScroll() {
		isAutoScroll = false;
		isStoppedByTouch = false;
		// Only the pending message is removed; an animation already running finishes.
		handler.removeMessages(SCROLL_WHAT);
	}

	/**
	 * 自动翻页的间隔，毫秒。
	 */
	public void setInterval(long interval) {
		// The new interval applies from the next message that is queued; one already waiting keeps
		// its old delay.
		this.interval = interval;
	}

	/**
	 * 自动翻页时滑动动画时长的倍数，例如 5 表示比手动滑动慢 5 倍。
	 */
	public void setAutoScrollDurationFactor(double scrollFactor) {
		this.autoScrollFactor = scrollFactor;
	}

	/**
	 * true 时不能手动滑动，也不自动翻页（例如只有一张图）；页面上的点击不受影响。
	 */
	public void setNoScroll(boolean noScroll) {
		this.noScroll = noScroll;
	}

	private void sendScrollMessage(long delayTimeInMills) {
		// Removing first keeps at most one message queued, so repeated starts do not make pages
		// turn faster.
		handler.removeMessages(SCROLL_WHAT);
		handler.sendEmptyMessageDelayed(SCROLL_WHAT, delayTimeInMills);
	}

	/**
	 * 翻到下一页；最后一页之后直接回到第一页。少于两页或禁止滑动时不翻。
	 */
	private void scrollOnce() {
		PagerAdapter adapter = getAdapter();
		// The message chain keeps running while noScroll is set; each message simply turns no
		// page.
		if (adapter == null || noScroll) {
			return;
		}
		int count = adapter.getCount();
		if (count <= 1) {
			return;
		}
		int next = getCurrentItem() + 1;
		if (next >= count) {
			// Wrapping from the last page to the first is a jump, with no animation.
			setCurrentItem(0, false);
		} else {
			if (scroller != null) {
				// The factor is set only around the animated call and then reset to 1.0, so user
				// swipes keep the normal duration. This relies on setCurrentItem starting its
				// scroll during the call.
				scroller.setScrollDurationFactor(autoScrollFactor);
			}
			setCurrentItem(next, true);
			if (scroller != null) {
				scroller.setScrollDurationFactor(1.0);
			}
		}
	}

	private void onScrollMessage() {
		if (!isAutoScroll || isStoppedByTouch) {
			return;
		}
		scrollOnce();
		// 下一次从这次滑动结束算起
		long duration = scroller == null ? 0 : scroller.getDuration();
		// For example, with an interval of 1500 and an animation that took 250 ms, the next
		// message comes 1750 ms later.
		sendScrollMessage(interval + duration);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		// DOWN removes the pending message; UP or CANCEL queues a full interval from the release.
		if (action == MotionEvent.ACTION_DOWN) {
			if (isAutoScroll) {
				isStoppedByTouch = true;
				handler.removeMessages(SCROLL_WHAT);
			}
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			if (isAutoScroll && isStoppedByTouch) {
				isStoppedByTouch = false;
				sendScrollMessage(interval);
			}
		}
		// Every event is still passed on, so pausing never consumes a touch.
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (noScroll) {
			// Returning false both here and in onTouchEvent ignores swipes while child views still
			// receive taps.
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (noScroll) {
			return false;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The hasMessages check avoids restarting a countdown that is already queued, such as one
		// sent by startAutoScroll before attach.
		if (isAutoScroll && !isStoppedByTouch && !handler.hasMessages(SCROLL_WHAT)) {
			sendScrollMessage(interval);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// 离开窗口时不留定时消息；自动翻页状态保留，重新显示时接着翻
		handler.removeMessages(SCROLL_WHAT);
		super.onDetachedFromWindow();
	}

	private static class ScrollHandler extends Handler {

		/**
		 * A weak reference keeps queued messages from holding the pager alive; messages for a
		 * collected pager are ignored.
		 */
		private final WeakReference<AutoScrollViewPager> pagerRef;

		ScrollHandler(AutoScrollViewPager pager) {
			// The main looper is used whatever thread builds the pager, so page turns run on the
			// UI thread.
			super(Looper.getMainLooper());
			this.pagerRef = new WeakReference<AutoScrollViewPager>(pager);
		}

		@Override
		public void handleMessage(Message msg) {
			AutoScrollViewPager pager = pagerRef.get();
			if (msg.what == SCROLL_WHAT && pager != null) {
				pager.onScrollMessage();
			}
		}
	}

	/**
	 * 动画时长可乘一个倍数的 Scroller。
	 */
	private static class DurationScroller extends Scroller {

		private double scrollFactor = 1.0;

		DurationScroller(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}

		void setScrollDurationFactor(double scrollFactor) {
			this.scrollFactor = scrollFactor;
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			// For example, a 250 ms duration with a factor of 5 becomes 1250 ms; the cast drops
			// any fraction.
			super.startScroll(startX, startY, dx, dy, (int) (duration * scrollFactor));
		}
	}
}
