/*
 * Wraps one content view and lays two strips over it, each one indicator height tall: a header
 * that slides down with the content during a pull, and a footer shown while loading. Every touch
 * passes through dispatchTouchEvent first, which notes whether the finger pushed upward so a load
 * can be tried on release. onInterceptTouchEvent and onTouchEvent handle the downward drag, moving
 * the content by half the finger distance and starting a refresh when released past one header
 * height. A scroll listener, hooked onto the list during onLayout, also starts a load when the
 * list is scrolled to its end. mRefreshing and mLoading each block the other's gesture.
 */
package com.sylavik.yiwanjia.View;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的容器，里面放一个内容 View（ListView、GridView，或装着整高列表的 ScrollView）。
 * <p>
 * 下拉：内容已在顶部时往下拉，拉过一定距离松手就进入刷新状态并回调 {@link OnRefreshListener#onRefresh()}；
 * 数据回来后由调用方 setRefreshing(false) 收起。
 * <p>
 * 加载更多：内容已到底部（列表最后一项露出）时，手指往上推，或列表被滚到最后一项，就进入加载状态并回调
 * {@link OnLoadListener#onLoad()}；数据回来后由调用方 setLoading(false) 收起。正在刷新或加载时不会再次回调。
 * setEnabled(false) 只关掉下拉刷新。
 */
public class SwipeRefreshLayout extends FrameLayout {

	/** 下拉刷新的回调 */
	public interface OnRefreshListener {
		void onRefresh();
	}

	/** 上拉加载更多的回调 */
	public interface OnLoadListener {
		void onLoad();
	}

	/** 提示条高度（dp） */
	private static final int INDICATOR_HEIGHT_DP = 48;
	/** 拉动距离是手指移动距离的一半，拉起来有阻力感 */
	private static final float DRAG_RATE = 0.5f;

	private OnRefreshListener mOnRefreshListener;
	private OnLoadListener mOnLoadListener;

	/**
	 * Set by setRefreshing and cleared only when the caller passes false; while true, canPull
	 * refuses a pull and startLoadIfPossible refuses a load.
	 */
	private boolean mRefreshing;
	private boolean mLoading;

	/**
	 * Pixels a finger must move before a move counts as an upward push or a downward drag.
	 */
	private final int mTouchSlop;
	/**
	 * Indicator height in pixels; it is also the pull distance that triggers a refresh and one
	 * third of the maximum pull.
	 */
	private final int mIndicatorHeight;

	private LinearLayout mHeader;
	private ProgressBar mHeaderProgress;
	private TextView mHeaderText;
	private LinearLayout mFooter;
	private TextView mFooterText;

	/** 下拉手势 */
	private float mInitialX;
	private float mInitialY;
	/**
	 * Finger Y that maps to a pull offset of zero: the down point plus the touch slop, so the
	 * content does not jump by the slop when a drag begins.
	 */
	private float mDragStartY;
	private boolean mBeingDragged;
	/**
	 * Current downward translation of the content, written only by moveContent and compared with
	 * mIndicatorHeight on release.
	 */
	private float mPullOffset;

	/** 本次手势是否往上推过（加载更多用） */
	private float mDownX;
	private float mDownY;
	private boolean mPulledUp;
	/** 列表滚到底时已经为这个条数请求过加载，条数不变就不再因为滚动重复请求 */
	private int mLoadRequestedCount = -1;
	/** 已挂上滚动监听的列表 */
	private AbsListView mHookedList;

	public SwipeRefreshLayout(Context context) {
		this(context, null);
	}

	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 48dp converted to pixels for this screen, e.g. 96px at density 2.0.
		mIndicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				INDICATOR_HEIGHT_DP, getResources().getDisplayMetrics());
		createIndicators(context);
		// Added here and again in onFinishInflate, because children from XML are added only after
		// this constructor returns.
		ensureIndicators();
	}

	/**
	 * 设置下拉刷新的监听
	 */
	public void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	/**
	 * 设置加载更多的监听
	 */
	public void setOnLoadListener(OnLoadListener listener) {
		mOnLoadListener = listener;
	}

	/**
	 * 刷新提示的颜色，传颜色资源 id；第一种颜色用在提示文字上
	 */
	@SuppressWarnings("deprecation")
	public void setColor(int... colorResIds) {
		// Ids after the first are ignored, and a null or empty array changes nothing.
		if (colorResIds == null || colorResIds.length == 0) {
			return;
		}
		try {
			int color = getResources().getColor(colorResIds[0]);
			mHeaderText.setTextColor(color);
			mFooterText.setTextColor(color);
		} catch (Resources.NotFoundException e) {
			// 颜色不存在时保留默认颜色
		}
	}

	/**
	 * 显示或收起刷新状态
	 */
	public void setRefreshing(boolean refreshing) {
		mRefreshing = refreshing;
		// Clearing the drag flag stops a pull in progress from moving the content any further.
		mBeingDragged = false;
		ensureIndicators();
		if (refreshing) {
			// 刷新后数据会整个换掉，滚到底时可以重新请求加载
			mLoadRequestedCount = -1;
			mHeaderProgress.setVisibility(View.VISIBLE);
			mHeaderText.setText("正在刷新...");
			// Holds the content one header height down, where moveContent's translation formula
			// gives 0 and the header shows in full.
			moveContent(mIndicatorHeight);
		} else {
			// mRefreshing is already false here, so moveContent also hides the header.
			moveContent(0);
		}
	}

	/**
	 * 显示或收起加载更多状态
	 */
	public void setLoading(boolean loading) {
		mLoading = loading;
		ensureIndicators();
		// Only visibility changes; the content is not moved, so the footer covers the bottom of
		// the content while loading.
		mFooter.setVisibility(loading ? View.VISIBLE : View.GONE);
	}

	// ------------------------------------------------------------------ 提示条

	private void createIndicators(Context context) {
		// The header spinner is kept in a field so updatePullText can hide it during a drag, while
		// the footer spinner is never changed after this.
		mHeader = new LinearLayout(context);
		mHeader.setOrientation(LinearLayout.HORIZONTAL);
		mHeader.setGravity(Gravity.CENTER);
		mHeader.setBackgroundColor(Color.parseColor("#F2F2F2"));
		mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mHeader.addView(mHeaderProgress, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		mHeaderText = newIndicatorText(context);
		mHeader.addView(mHeaderText);
		mHeader.setVisibility(View.GONE);

		mFooter = new LinearLayout(context);
		mFooter.setOrientation(LinearLayout.HORIZONTAL);
		mFooter.setGravity(Gravity.CENTER);
		mFooter.setBackgroundColor(Color.parseColor("#F2F2F2"));
		mFooter.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall),
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
		mFooterText = newIndicatorText(context);
		mFooterText.setText("正在加载...");
		mFooter.addView(mFooterText);
		mFooter.setVisibility(View.GONE);
	}

	private TextView newIndicatorText(Context context) {
		TextView text = new TextView(context);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		text.setTextColor(Color.parseColor("#666666"));
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Gap between spinner and text is one sixth of the indicator height, e.g. 16px when the
		// height is 96px.
		lp.leftMargin = mIndicatorHeight / 6;
		text.setLayoutParams(lp);
		return text;
	}

	/**
	 * 提示条盖在内容上面：保持是最后两个子 View（画在最上层）
	 */
	private void ensureIndicators() {
		if (mHeader.getParent() == null) {
			// Index -1 appends the view after all existing children.
			super.addView(mHeader, -1, new LayoutParams(LayoutParams.MATCH_PARENT, mIndicatorHeight, Gravity.TOP));
		}
		if (mFooter.getParent() == null) {
			super.addView(mFooter, -1, new LayoutParams(LayoutParams.MATCH_PARENT, mIndicatorHeight, Gravity.BOTTOM));
		}
		// If any child was added after the indicators, bringToFront moves the header and then the
		// footer to the end, so they are again the last two children.
		if (indexOfChild(mHeader) < getChildCount() - 2 || indexOfChild(mFooter) < getChildCount() - 2) {
			mHeader.bringToFront();
			mFooter.bringToFront();
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		ensureIndicators();
	}

	/**
	 * 内容和下拉提示一起往下移 offset 像素；0 表示复位
	 */
	private void moveContent(float offset) {
		mPullOffset = offset;
		View content = getContentView();
		if (content != null) {
			content.setTranslationY(offset);
		}
		if (offset > 0 || mRefreshing) {
			mHeader.setVisibility(View.VISIBLE);
			// The header slides in from above: its translation is offset minus its height, capped
			// at 0. E.g. with height 96, an offset of 30 gives -66, leaving 30px visible, and any
			// offset of 96 or more shows it fully.
			mHeader.setTranslationY(Math.min(0, offset - mIndicatorHeight));
		} else {
			mHeader.setVisibility(View.GONE);
			mHeader.setTranslationY(0);
		}
	}

	private void updatePullText() {
		mHeaderProgress.setVisibility(View.GONE);
		// The text flips at the same threshold that onTouchEvent checks on release.
		mHeaderText.setText(mPullOffset >= mIndicatorHeight ? "松开刷新" : "下拉刷新");
	}

	// ------------------------------------------------------------------ 内容

	/**
	 * 放进来的内容：第一个不是提示条的子 View
	 */
	private View getContentView() {
		// Returns null when only the indicators are present; any children after the first content
		// view are ignored.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != mHeader && child != mFooter) {
				return child;
			}
		}
		return null;
	}

	/**
	 * 真正滚动的 View：内容本身或它里面第一个可见的列表、ScrollView；都没有时就是内容本身
	 */
	private View getScrollTarget() {
		View content = getContentView();
		if (content == null) {
			return null;
		}
		View target = findScrollable(content);
		return target != null ? target : content;
	}

	/**
	 * Depth-first search that skips any view that is not VISIBLE, together with everything inside
	 * it; the first AbsListView or ScrollView in child order wins.
	 */
	private static View findScrollable(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof AbsListView || view instanceof ScrollView) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = findScrollable(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Unlike findScrollable, this ignores visibility and also searches inside a ScrollView, which
	 * lets isAtBottom find a list nested in one.
	 */
	private static AbsListView findList(View view) {
		if (view instanceof AbsListView) {
			return (AbsListView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				AbsListView found = findList(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * 内容还能往上滚（没到顶）时不能下拉刷新
	 */
	private boolean canChildScrollUp() {
		View target = getScrollTarget();
		if (target == null) {
			return false;
		}
		if (target instanceof AbsListView) {
			AbsListView list = (AbsListView) target;
			// Not at the top if a later item is first on screen, or if item 0 is shifted above the
			// top padding; a list with no child views counts as at the top.
			return list.getChildCount() > 0 && (list.getFirstVisiblePosition() > 0
					|| list.getChildAt(0).getTop() < list.getPaddingTop());
		}
		return target.canScrollVertically(-1);
	}

	/**
	 * 内容已到底：列表有数据且最后一项完整露出；其他 View 不能再往下滚且里面的列表有数据
	 */
	private boolean isAtBottom() {
		View target = getScrollTarget();
		if (target == null) {
			return false;
		}
		if (target instanceof AbsListView) {
			AbsListView list = (AbsListView) target;
			// count is every adapter item while getChildCount counts only rows on screen; the last
			// row must end at or above the bottom padding, so a half-shown last row does not
			// count.
			int count = list.getCount();
			if (count == 0 || list.getChildCount() == 0) {
				return false;
			}
			if (list.getLastVisiblePosition() < count - 1) {
				return false;
			}
			View last = list.getChildAt(list.getChildCount() - 1);
			return last.getBottom() <= list.getHeight() - list.getPaddingBottom();
		}
		// For a ScrollView or a plain view, an empty list anywhere inside means there is nothing
		// to load; otherwise the target must be unable to scroll further down.
		AbsListView inner = findList(target);
		if (inner != null && inner.getCount() == 0) {
			return false;
		}
		return !target.canScrollVertically(1);
	}

	/**
	 * 满足条件时进入加载状态并回调 onLoad
	 */
	private boolean startLoadIfPossible() {
		// Returns true only when onLoad ran, so the scroll listener can record the item count; the
		// footer is shown before the callback, so a setLoading(false) made inside onLoad hides it
		// again.
		if (mOnLoadListener == null || mLoading || mRefreshing || !isAtBottom()) {
			return false;
		}
		setLoading(true);
		mOnLoadListener.onLoad();
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		View target = getScrollTarget();
		// Hooks a newly found list and replaces any OnScrollListener it already had; a list hooked
		// earlier keeps this listener, but the view != getScrollTarget() check in onScroll makes
		// it do nothing.
		if (target instanceof AbsListView && target != mHookedList) {
			mHookedList = (AbsListView) target;
			mHookedList.setOnScrollListener(mListScrollListener);
		}
	}

	/**
	 * 列表被滚到最后一项时加载更多；只在列表确实滚动过（不在顶部）时触发，
	 * 一页就放得下的列表靠手指上推触发
	 */
	private final AbsListView.OnScrollListener mListScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Returns early for an empty list, for a count already requested, when the last item
			// is not yet on screen, when the list is no longer the target, or when it sits at its
			// top. A list that fits on one page is therefore never loaded by scrolling. Example:
			// 20 items, first visible 15 and 5 visible gives 20, which reaches the end.
			if (totalItemCount == 0 || totalItemCount == mLoadRequestedCount
					|| firstVisibleItem + visibleItemCount < totalItemCount
					|| view != getScrollTarget() || !canChildScrollUp()) {
				return;
			}
			if (startLoadIfPossible()) {
				// Later scroll events at the same count do nothing until items are added, or until
				// a refresh resets the count to -1.
				mLoadRequestedCount = totalItemCount;
			}
		}
	};

	// ------------------------------------------------------------------ 触摸

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// This sees each event that reaches the layout, whoever consumes it; later events arrive
		// only if something took the DOWN, which is why onTouchEvent claims it.
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mPulledUp = false;
			break;
		case MotionEvent.ACTION_MOVE: {
			float dy = ev.getY() - mDownY;
			// Measured from the down point: more than the slop upward and more vertical than
			// horizontal, e.g. 30px up and 10px across with a 24px slop counts. Once set, the flag
			// stays set for the rest of the gesture.
			if (-dy > mTouchSlop && Math.abs(dy) > Math.abs(ev.getX() - mDownX)) {
				mPulledUp = true;
			}
			break;
		}
		case MotionEvent.ACTION_UP: {
			// The release is dispatched first, so the content finishes handling it before
			// isAtBottom is checked.
			boolean handled = super.dispatchTouchEvent(ev);
			if (mPulledUp) {
				mPulledUp = false;
				startLoadIfPossible();
			}
			return handled;
		}
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private boolean canPull() {
		return isEnabled() && mOnRefreshListener != null && !mRefreshing && !mLoading;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When a pull is not allowed, nothing is intercepted and children receive the whole
		// gesture.
		if (!canPull()) {
			mBeingDragged = false;
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialX = ev.getX();
			mInitialY = ev.getY();
			mBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// The drag is claimed only while the content is at its top; once this returns true,
			// the rest of the gesture is taken from the child and sent to onTouchEvent.
			if (!mBeingDragged && !canChildScrollUp()) {
				startDragIfPulledDown(ev);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mBeingDragged = false;
			break;
		default:
			break;
		}
		return mBeingDragged;
	}

	private void startDragIfPulledDown(MotionEvent ev) {
		float dy = ev.getY() - mInitialY;
		float dx = ev.getX() - mInitialX;
		// Needs a downward move greater than the slop and greater than the sideways move. E.g. 30
		// down and 5 across with a slop of 24 starts a drag, while 30 down and 40 across does not.
		if (dy > mTouchSlop && dy > Math.abs(dx)) {
			mBeingDragged = true;
			mDragStartY = mInitialY + mTouchSlop;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!canPull()) {
			// Reached when a pull became disallowed during a drag; the content snaps to the
			// refresh position or back to 0.
			if (mBeingDragged) {
				mBeingDragged = false;
				moveContent(mRefreshing ? mIndicatorHeight : 0);
			}
			// 内容没接住的手势也接下来，上推加载更多才能在 dispatchTouchEvent 里看到整个手势
			return mOnLoadListener != null;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// 内容没接住的按下（比如空白处）也由这里接着，才能在空白处下拉
			mInitialX = ev.getX();
			mInitialY = ev.getY();
			mBeingDragged = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mBeingDragged) {
				// While the content can still scroll up, a move is not treated as a pull.
				if (canChildScrollUp()) {
					return false;
				}
				startDragIfPulledDown(ev);
			}
			if (mBeingDragged) {
				// Half the distance past mDragStartY, never negative, and capped at three header
				// heights. E.g. with a slop of 24 and a height of 96, a finger 224px below the
				// down point gives (224-24)*0.5 = 100, which is past the threshold; the cap is
				// 288.
				float offset = Math.max(0, (ev.getY() - mDragStartY) * DRAG_RATE);
				moveContent(Math.min(offset, mIndicatorHeight * 3));
				updatePullText();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mBeingDragged) {
				mBeingDragged = false;
				if (mPullOffset >= mIndicatorHeight) {
					// setRefreshing(true) runs before onRefresh, so the header is already in place
					// if the listener responds at once.
					setRefreshing(true);
					mOnRefreshListener.onRefresh();
				} else {
					moveContent(0);
				}
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled drag never refreshes, whatever the offset.
			if (mBeingDragged) {
				mBeingDragged = false;
				moveContent(0);
			}
			return true;
		default:
			return true;
		}
	}
}
