/*
 * Draws a vertical wheel without attaching child views. onDraw gets one adapter view per slot,
 * plus one extra above and below, and measures, lays out and draws each onto the canvas, shifted
 * by mScrollingOffset. A GestureDetector drives touch: drags call doScroll directly, while flings
 * run a Scroller stepped by mAnimRunnable on a main-looper handler. When motion ends, justify
 * animates the leftover offset back to 0. doScroll turns pixels into whole-item steps and notifies
 * changed listeners, and adapter changes arrive through mDataObserver.
 */
package com.sylavik.yiwanjia.View.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：竖直滚动的列表，中间一项为当前项。
 * 各项的视图由 WheelViewAdapter 提供（getItem / getEmptyItem）。
 * 
 * */
public class WheelView extends View {
	/** 默认可见项数 */
	private static final int DEF_VISIBLE_ITEMS = 5;
	/** 没有数据时的项高(dp) */
	private static final int DEF_ITEM_HEIGHT = 40;
	/** 回正动画时长(ms) */
	private static final int JUSTIFY_DURATION = 300;
	/** 动画帧间隔(ms) */
	private static final int FRAME_DELAY = 16;
	/** 惯性滚动的范围 */
	private static final int MAX_FLING = 0x3FFFFFFF;
	/** 计算宽度时最多测量的项数 */
	private static final int MAX_MEASURED_ITEMS = 100;

	private Context mContext; // 上下文
	private WheelViewAdapter mViewAdapter;
	private int mCurrentItem = 0; // 当前项
	private int mVisibleItems = DEF_VISIBLE_ITEMS;
	private boolean isCyclic = false; // 是否循环
	private int mItemHeight = 0; // 缓存的项高，0 表示需要重新测量
	private int mScrollingOffset = 0; // 当前项相对中间的偏移，正数表示向下
	/**
	 * Guards startScrolling and finishScrolling, so onScrollingStarted and onScrollingFinished
	 * each fire once per run of scrolling.
	 */
	private boolean isScrollingPerformed = false;
	/**
	 * Tells mAnimRunnable that the running animation is the settle-back, so its end finishes
	 * scrolling instead of starting another justify.
	 */
	private boolean isJustifying = false;
	/**
	 * Last Scroller Y seen by mAnimRunnable; each frame scrolls by the difference, and it is reset
	 * to 0 whenever an animation starts from 0.
	 */
	private int mLastScrollY;

	private LinearLayout mItemsLayout; // 适配器视图的父控件，不加入窗口
	private View[] mSlotViews = new View[0]; // 每个绘制位置上次用的视图，用于复用
	/**
	 * Parallel to mSlotViews: records whether that slot's view came from getEmptyItem, so a blank
	 * view is never offered back for a real item or the reverse.
	 */
	private boolean[] mSlotEmpty = new boolean[0];

	private Paint mCenterPaint, mLinePaint;
	private GestureDetector mGestureDetector;
	private Scroller mScroller;
	private Handler mHandler;

	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();

	private DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			onDataChanged();
		}

		@Override
		public void onInvalidated() {
			onDataChanged();
		}
	};

	/** 动画的每一帧：按 Scroller 的位置滚动 */
	private Runnable mAnimRunnable = new Runnable() {
		@Override
		public void run() {
			boolean more = mScroller.computeScrollOffset();
			int y = mScroller.getCurrY();
			// Scroller Y and doScroll use opposite signs, so the difference is taken in reverse.
			// E.g. a settle-back from an offset of 15 moves Y from 0 to 15, and the deltas sum to
			// -15, which returns the offset to 0.
			int delta = mLastScrollY - y;
			mLastScrollY = y;
			if (delta != 0) {
				doScroll(delta);
			}
			// A fling that ends, including one stopped at an end by doScroll, is followed by
			// justify; the end of a justify finishes the scroll.
			if (more && !mScroller.isFinished()) {
				mHandler.postDelayed(this, FRAME_DELAY);
			} else if (isJustifying) {
				isJustifying = false;
				finishScrolling();
			} else {
				justify();
			}
		}
	};

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		float density = context.getResources().getDisplayMetrics().density;
		mItemsLayout = new LinearLayout(context);
		mItemsLayout.setOrientation(LinearLayout.VERTICAL);
		mCenterPaint = new Paint();
		mCenterPaint.setColor(0x10000000);
		mCenterPaint.setStyle(Paint.Style.FILL);
		mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mLinePaint.setColor(0xFFD8D8D8);
		mLinePaint.setStrokeWidth(Math.max(1f, density));
		mScroller = new Scroller(context);
		mHandler = new Handler(Looper.getMainLooper());
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				stopAnimation();
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				startScrolling();
				// distanceY is the previous position minus the current one, so a finger moving
				// down gives a negative value and, negated, a downward scroll.
				doScroll(Math.round(-distanceY));
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				startScrolling();
				mLastScrollY = 0;
				isJustifying = false;
				// Starts from 0 with the velocity negated to match doScroll's sign; the ±MAX_FLING
				// bounds leave stopping at the ends to doScroll.
				mScroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -MAX_FLING, MAX_FLING);
				mHandler.postDelayed(mAnimRunnable, FRAME_DELAY);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				onTap(e.getY());
				return true;
			}
		});
		mGestureDetector.setIsLongpressEnabled(false);
	}

	/** 设置适配器 */
	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		if (mViewAdapter != null) {
			mViewAdapter.unregisterDataSetObserver(mDataObserver);
		}
		stopAnimation();
		mViewAdapter = viewAdapter;
		mSlotViews = new View[0];
		mItemHeight = 0;
		mScrollingOffset = 0;
		if (mViewAdapter != null) {
			mViewAdapter.registerDataSetObserver(mDataObserver);
			// The adapter is told the index here because setCurrentItem calls changeCurrent, which
			// updates the adapter, only when the index changes.
			mViewAdapter.setCurrentItem(mCurrentItem);
			// 原来的位置超出新数据时移到范围内
			setCurrentItem(mCurrentItem);
		}
		requestLayout();
		invalidate();
	}

	public WheelViewAdapter getViewAdapter() {
		return mViewAdapter;
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	/**
	 * 设置当前项：超出范围时取最近的一项（循环时绕回），值改变时通知 OnWheelChangedListener
	 * */
	public void setCurrentItem(int index) {
		// With no adapter or no items the call is ignored, so an index cannot be set ahead of the
		// data.
		if (mViewAdapter == null || mViewAdapter.getItemsCount() == 0) {
			return;
		}
		index = fixIndex(index);
		// The same index does nothing: no offset reset and no listener call.
		if (index != mCurrentItem) {
			mScrollingOffset = 0;
			changeCurrent(index);
		}
	}

	/** 设置可见项数 */
	public void setVisibleItems(int count) {
		// At least one item stays visible, and onMeasure makes the height this many items tall.
		mVisibleItems = Math.max(1, count);
		requestLayout();
		invalidate();
	}

	/** 设置是否循环滚动 */
	public void setCyclic(boolean cyclic) {
		isCyclic = cyclic;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		// Duplicates are not checked, so a listener added twice is called twice.
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	/** 把位置放进范围内：循环时取模，否则取最近的一端 */
	private int fixIndex(int index) {
		int count = mViewAdapter.getItemsCount();
		if (isCyclic) {
			// The double modulo keeps negative indices positive, e.g. -1 with 10 items gives ((-1
			// % 10) + 10) % 10 = 9. Every caller here checks for a nonzero count first, because a
			// zero count would divide by zero.
			return ((index % count) + count) % count;
		}
		return Math.max(0, Math.min(index, count - 1));
	}

	private void changeCurrent(int index) {
		int old = mCurrentItem;
		mCurrentItem = index;
		mViewAdapter.setCurrentItem(index);
		invalidate();
		// Loops over a copy, so a listener that adds another during the call does not disturb the
		// loop.
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, old, index);
		}
	}

	private void onDataChanged() {
		// Clearing the cached height makes getItemHeight measure again on next use.
		mItemHeight = 0;
		if (mViewAdapter != null) {
			mViewAdapter.setCurrentItem(mCurrentItem);
			setCurrentItem(mCurrentItem);
		}
		requestLayout();
		invalidate();
	}

	/** 滚动 delta 像素（正数向下），超过半项时换到相邻的项 */
	private void doScroll(int delta) {
		if (mViewAdapter == null || mViewAdapter.getItemsCount() == 0) {
			return;
		}
		int count = mViewAdapter.getItemsCount();
		int itemHeight = getItemHeight();
		int offset = mScrollingOffset + delta;
		// Rounds the accumulated offset to whole items. E.g. with item height 40, current 5,
		// offset 0 and delta 25: steps = round(0.625) = 1, pos = 4, and the offset becomes 25 - 40
		// = -15.
		int steps = Math.round((float) offset / itemHeight);
		int pos = fixIndex(mCurrentItem - steps);
		if (!isCyclic) {
			// Without cycling, steps is recomputed from the clamped position, so the offset loses
			// only the items actually moved. E.g. at item 0, a delta of 25 gives 0 steps and the
			// offset is then zeroed at the end.
			steps = mCurrentItem - pos;
		}
		offset -= steps * itemHeight;
		if (!isCyclic && ((pos == 0 && offset > 0) || (pos == count - 1 && offset < 0))) {
			// 到头了，停止滚动
			offset = 0;
			mScroller.forceFinished(true);
		}
		mScrollingOffset = offset;
		if (pos != mCurrentItem) {
			changeCurrent(pos);
		} else {
			invalidate();
		}
	}

	/** 点击：找出被点的项并通知 OnWheelClickedListener */
	private void onTap(float y) {
		if (mViewAdapter == null || mViewAdapter.getItemsCount() == 0) {
			return;
		}
		// Distance from the center in items after removing the scroll offset. E.g. view height
		// 200, item 40, offset 0 and a tap at y = 180 give round(80 / 40) = 2, so the item two
		// below the current one.
		int steps = Math.round((y - getHeight() / 2f - mScrollingOffset) / getItemHeight());
		int index = mCurrentItem + steps;
		int count = mViewAdapter.getItemsCount();
		if (isCyclic) {
			index = fixIndex(index);
		}
		// Without cycling, taps on blank slots beyond either end are dropped.
		if (index >= 0 && index < count) {
			for (OnWheelClickedListener listener : new ArrayList<OnWheelClickedListener>(clickingListeners)) {
				listener.onItemClicked(this, index);
			}
		}
	}

	private void startScrolling() {
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		mScrollingOffset = 0;
		invalidate();
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
				listener.onScrollingFinished(this);
			}
		}
	}

	/** 把当前项移回正中 */
	private void justify() {
		// Pending frames are cancelled first, so only one animation runs.
		mHandler.removeCallbacks(mAnimRunnable);
		if (mScrollingOffset == 0) {
			finishScrolling();
			return;
		}
		startScrolling();
		isJustifying = true;
		mLastScrollY = 0;
		// Y runs from 0 to the offset, and mAnimRunnable feeds the reversed steps to doScroll
		// until the offset is 0.
		mScroller.startScroll(0, 0, 0, mScrollingOffset, JUSTIFY_DURATION);
		mHandler.postDelayed(mAnimRunnable, FRAME_DELAY);
	}

	private void stopAnimation() {
		mHandler.removeCallbacks(mAnimRunnable);
		mScroller.forceFinished(true);
		isJustifying = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || mViewAdapter == null || mViewAdapter.getItemsCount() == 0) {
			// The gesture is still consumed while disabled or empty, but nothing is done with it.
			return true;
		}
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN && getParent() != null) {
			// Once the wheel is pressed, parents may no longer intercept the gesture.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		mGestureDetector.onTouchEvent(event);
		// The detector handles ACTION_UP first, so a fling it starts leaves the Scroller running
		// and settling waits for the fling to end; otherwise the wheel settles at once.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mScroller.isFinished()) {
			justify();
		}
		return true;
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removes pending frames so none run after detach, then zeroes the offset and reports the
		// finish if scrolling was in progress.
		stopAnimation();
		finishScrolling();
		super.onDetachedFromWindow();
	}

	/** 项高：取当前项视图的高度 */
	private int getItemHeight() {
		if (mItemHeight > 0) {
			return mItemHeight;
		}
		if (mViewAdapter != null && mViewAdapter.getItemsCount() > 0) {
			// Measures the current item with unspecified specs and caches the result; every item
			// is assumed to be this tall. A missing view or a zero height is not cached, so the
			// measurement is retried on the next call.
			View view = mViewAdapter.getItem(fixIndex(mCurrentItem), null, mItemsLayout);
			if (view != null) {
				int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
				view.measure(spec, spec);
				mItemHeight = view.getMeasuredHeight();
			}
			if (mItemHeight > 0) {
				return mItemHeight;
			}
		}
		// Fallback 40dp in pixels, e.g. 40 * 2.0 + 0.5 = 80.5, truncated to 80.
		return (int) (DEF_ITEM_HEIGHT * mContext.getResources().getDisplayMetrics().density + 0.5f);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// E.g. 5 visible items of 80px with no padding give a height of 400px.
		int height = getItemHeight() * mVisibleItems + getPaddingTop() + getPaddingBottom();
		int width = getSuggestedMinimumWidth();
		if (mViewAdapter != null) {
			int count = Math.min(mViewAdapter.getItemsCount(), MAX_MEASURED_ITEMS);
			int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			View view = null;
			for (int i = 0; i < count; i++) {
				// Each call passes back the previous view, so the adapter may restyle a single
				// view for every measured item.
				view = mViewAdapter.getItem(i, view, mItemsLayout);
				if (view != null) {
					view.measure(spec, spec);
					width = Math.max(width, view.getMeasuredWidth() + getPaddingLeft() + getPaddingRight());
				}
			}
		}
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int itemHeight = getItemHeight();
		int left = getPaddingLeft();
		int right = getWidth() - getPaddingRight();
		int width = right - left;
		// Puts the current item in the middle, e.g. a height of 400 and items of 80 give 160.
		int centerTop = (getHeight() - itemHeight) / 2;
		// 中间一项的底色
		canvas.drawRect(left, centerTop, right, centerTop + itemHeight, mCenterPaint);

		if (mViewAdapter != null && width > 0) {
			canvas.save();
			// Clipped to the padded area, so the extra slots and shifted items do not draw over
			// the padding.
			canvas.clipRect(left, getPaddingTop(), right, getHeight() - getPaddingBottom());
			// 上下各多画一项，滚动时露出的部分也有内容
			int half = mVisibleItems / 2 + 1;
			// E.g. 5 visible items give half = 3 and seven slots, from -3 to 3; the caches are
			// reallocated only when this size changes.
			if (mSlotViews.length != 2 * half + 1) {
				mSlotViews = new View[2 * half + 1];
				mSlotEmpty = new boolean[2 * half + 1];
			}
			int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
			int heightSpec = MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY);
			for (int i = -half; i <= half; i++) {
				View view = getSlotView(i + half, mCurrentItem + i);
				if (view == null) {
					continue;
				}
				// The views are never attached, so each is measured and laid out here at content
				// width and item height before drawing.
				view.measure(widthSpec, heightSpec);
				view.layout(0, 0, width, itemHeight);
				canvas.save();
				// Slot i sits i items from the center, plus the current scroll offset.
				canvas.translate(left, centerTop + i * itemHeight + mScrollingOffset);
				view.draw(canvas);
				canvas.restore();
			}
			canvas.restore();
		}
		// 中间一项的上下分隔线
		canvas.drawLine(left, centerTop, right, centerTop, mLinePaint);
		canvas.drawLine(left, centerTop + itemHeight, right, centerTop + itemHeight, mLinePaint);
	}

	/** 取某个绘制位置的视图，能复用时复用上次的 */
	private View getSlotView(int slot, int index) {
		int count = mViewAdapter.getItemsCount();
		// With cycling, indices wrap so the ends show items from the other end; otherwise any
		// index outside 0..count-1 gets an empty item.
		if (isCyclic && count > 0) {
			index = fixIndex(index);
		}
		boolean empty = index < 0 || index >= count;
		// The previous view is offered back only when the slot's kind, empty or item, is
		// unchanged.
		View convertView = mSlotEmpty[slot] == empty ? mSlotViews[slot] : null;
		View view = empty ? mViewAdapter.getEmptyItem(convertView, mItemsLayout)
				: mViewAdapter.getItem(index, convertView, mItemsLayout);
		mSlotViews[slot] = view;
		mSlotEmpty[slot] = empty;
		return view;
	}
}
