package com.sylavik.yiwanjia.Widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 星级评价：五颗星，用 Paint 画出来。
 * <p>
 * By default it only shows a rating (indicator). After setIsIndicator(false) the user sets the
 * rating by touching or dragging over the stars: touching inside the third star gives 3 with a
 * step size of 1. Ratings are kept between 0 and 5 and snapped to the step size, like
 * android.widget.RatingBar.
 */
public class MRatingBar extends View {

	private static final int NUM_STARS = 5;
	/** 选中星的颜色 */
	private static final int COLOR_FILL = 0xffffb340;
	/** 未选中星的颜色 */
	private static final int COLOR_EMPTY = 0xffdddddd;

	private float rating = 0;
	private float stepSize = 0.5f;
	private boolean isIndicator = true;

	/** 默认星的边长和间距，px */
	private float starSize;
	private float starSpacing;

	private Paint mPaint;
	private Path mStarPath;
	/** mStarPath 对应的边长，尺寸变了才重画路径 */
	private float pathSize = -1;

	public MRatingBar(Context context) {
		super(context);
		init(context);
	}

	public MRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MRatingBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		starSize = 20 * density;
		starSpacing = 4 * density;
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setStyle(Paint.Style.FILL);
		mStarPath = new Path();
		setClickable(false);
	}

	/**
	 * 设置星数，0 到 5，按步长取整。For example 3.4 with step 1 shows 3 stars.
	 */
	public void setRating(float rating) {
		this.rating = snap(rating, false);
		invalidate();
	}

	public float getRating() {
		return rating;
	}

	/**
	 * 步长，大于 0 才生效；当前星数随之重新取整。
	 */
	public void setStepSize(float stepSize) {
		if (stepSize <= 0) {
			return;
		}
		this.stepSize = stepSize;
		this.rating = snap(rating, false);
		invalidate();
	}

	/**
	 * true：只显示（默认）；false：用户可以点选星数。
	 */
	public void setIsIndicator(boolean isIndicator) {
		this.isIndicator = isIndicator;
		setClickable(!isIndicator);
		setFocusable(!isIndicator);
	}

	/**
	 * Keeps the value between 0 and 5 and on a multiple of the step size. A touch rounds up, so
	 * any touch inside a star counts that star; a value set in code rounds to the nearest step.
	 */
	private float snap(float value, boolean up) {
		if (value <= 0) {
			return 0;
		}
		float steps = value / stepSize;
		float snapped = (up ? (float) Math.ceil(steps - 0.0001f) : Math.round(steps)) * stepSize;
		if (snapped > NUM_STARS) {
			snapped = NUM_STARS;
		}
		return snapped;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = (int) (getPaddingLeft() + getPaddingRight() + NUM_STARS * starSize
				+ (NUM_STARS - 1) * starSpacing + 0.5f);
		int h = (int) (getPaddingTop() + getPaddingBottom() + starSize + 0.5f);
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	/**
	 * 实际的星边长：按给到的高度放大或缩小，但五颗星要放得下宽度。
	 */
	private float currentStarSize() {
		float availW = getWidth() - getPaddingLeft() - getPaddingRight();
		float availH = getHeight() - getPaddingTop() - getPaddingBottom();
		float size = Math.min(availH, (availW - (NUM_STARS - 1) * starSpacing) / NUM_STARS);
		return size > 0 ? size : 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float size = currentStarSize();
		if (size <= 0) {
			return;
		}
		if (size != pathSize) {
			buildStar(size);
		}
		float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
		for (int i = 0; i < NUM_STARS; i++) {
			float left = getPaddingLeft() + i * (size + starSpacing);
			canvas.save();
			canvas.translate(left, top);
			mPaint.setColor(COLOR_EMPTY);
			canvas.drawPath(mStarPath, mPaint);
			float fraction = rating - i;
			if (fraction > 0) {
				if (fraction > 1) {
					fraction = 1;
				}
				canvas.clipRect(0, 0, size * fraction, size);
				mPaint.setColor(COLOR_FILL);
				canvas.drawPath(mStarPath, mPaint);
			}
			canvas.restore();
		}
	}

	/**
	 * 五角星路径，画在 (0,0) 到 (size,size) 的方框里，尖朝上。
	 */
	private void buildStar(float size) {
		mStarPath.reset();
		float cx = size / 2;
		float cy = size / 2;
		float outer = size / 2;
		float inner = outer * 0.4f;
		for (int k = 0; k < 10; k++) {
			double angle = Math.toRadians(-90 + k * 36);
			float r = (k % 2 == 0) ? outer : inner;
			float x = cx + (float) (r * Math.cos(angle));
			float y = cy + (float) (r * Math.sin(angle)) + size * 0.05f;
			if (k == 0) {
				mStarPath.moveTo(x, y);
			} else {
				mStarPath.lineTo(x, y);
			}
		}
		mStarPath.close();
		pathSize = size;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isIndicator || !isEnabled()) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (getParent() != null) {
				// 在 ScrollView 里拖动时不让父控件抢走事件
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			setRatingFromX(event.getX());
			return true;
		case MotionEvent.ACTION_MOVE:
			setRatingFromX(event.getX());
			return true;
		case MotionEvent.ACTION_UP:
			setRatingFromX(event.getX());
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			performClick();
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			return true;
		default:
			return true;
		}
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

	/**
	 * x 落在第 i 颗星（从 0 数）里的 f 处时，星数为 i + f，再按步长向上取整。
	 */
	private void setRatingFromX(float x) {
		float size = currentStarSize();
		if (size <= 0) {
			return;
		}
		float pos = x - getPaddingLeft();
		float value;
		if (pos <= 0) {
			value = 0;
		} else {
			float cell = size + starSpacing;
			int index = (int) (pos / cell);
			float within = (pos - index * cell) / size;
			if (within > 1) {
				within = 1;
			}
			value = index + within;
		}
		float newRating = snap(value, true);
		if (newRating != rating) {
			rating = newRating;
			invalidate();
		}
	}
}
