/*
 * The image is drawn through the product of two matrices. The base one is rebuilt whenever the
 * image, view size or fit type changes, and gestures post scales and translations onto the user
 * one. Zoom and drag changes pass through fixBounds, which re-centres or pins the edges, and then
 * applyMatrix, which hands the product to ImageView. A new image resets the user matrix, while a
 * layout change rebuilds only the base and keeps the zoom.
 */
package com.sylavik.yiwanjia.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * 可缩放的图片：两指捏合缩放，双击放大 / 还原，放大后单指拖动查看。
 * 图片先按 setScaleType 给的方式（默认 FIT_CENTER，CENTER_INSIDE 不放大小图）摆进控件，
 * 缩放是在这个基础上的倍数，范围 1 到 MAX_ZOOM。
 * 放大后还能往某一边拖时 canScrollHorizontally 返回 true，外面的 ViewPager 就不会抢走这次滑动，
 * 拖到图片边缘后再滑才翻页。
 */
public class ImageViewTouch extends ImageView {

	/** 最大放大倍数（相对于刚摆好时的大小） */
	private static final float MAX_ZOOM = 4f;
	/** 双击放大到的倍数 */
	private static final float DOUBLE_TAP_ZOOM = 2f;

	/**
	 * 通过 setImageBitmap 交给本控件的图片；页面销毁时调它的 recycle() 释放，再调 clear()。
	 * 用 setImageDrawable 等方式设置的图片（例如 Glide 加载的）不归本控件管，不会被回收。
	 */
	public DisplayedBitmap mBitmapDisplayed;

	// 这些字段不给初值：父类构造时可能已经调用 setScaleType / setImageDrawable，
	// 字段初值会在父类构造之后才赋上，把那时记下的值冲掉
	/** 把图片摆进控件的矩阵 */
	private Matrix mBaseMatrix;
	/** 用户的缩放和拖动 */
	private Matrix mSuppMatrix;
	/**
	 * Scratch product of base then user matrix, rebuilt before each use.
	 */
	private Matrix mDisplayMatrix;
	private float[] mMatrixValues;
	/**
	 * getDisplayRect returns this same object each time, so a later call overwrites what an
	 * earlier caller holds.
	 */
	private RectF mTempRect;
	/** 图片摆进控件的方式 */
	private ScaleType mFitType;
	private GestureDetector mGestureDetector;
	private ScaleGestureDetector mScaleGestureDetector;

	public ImageViewTouch(Context context) {
		super(context);
		init(context);
	}

	public ImageViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ImageViewTouch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mBitmapDisplayed = new DisplayedBitmap();
		mBaseMatrix = new Matrix();
		mSuppMatrix = new Matrix();
		mDisplayMatrix = new Matrix();
		mMatrixValues = new float[9];
		mTempRect = new RectF();
		// Keeps a fit type that setScaleType recorded while the superclass constructor ran.
		if (mFitType == null) {
			mFitType = ScaleType.FIT_CENTER;
		}
		super.setScaleType(ScaleType.MATRIX);
		mScaleGestureDetector = new ScaleGestureDetector(context, new ScaleListener());
		mGestureDetector = new GestureDetector(context, new GestureListener());
		// Fits a drawable the superclass constructor may already have set; its onImageChanged call
		// returned early because mSuppMatrix was still null.
		updateBaseMatrix();
	}

	/**
	 * 记下图片摆进控件的方式（CENTER_INSIDE、FIT_CENTER、CENTER_CROP、CENTER）；
	 * 控件自己始终用 MATRIX 画图，所以传 MATRIX 不改变摆放方式。
	 */
	@Override
	public void setScaleType(ScaleType scaleType) {
		if (scaleType != null && scaleType != ScaleType.MATRIX) {
			mFitType = scaleType;
		}
		super.setScaleType(ScaleType.MATRIX);
		if (mBaseMatrix != null) {
			updateBaseMatrix();
		}
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// 换了图：之前由 setImageBitmap 交来的图片不再显示，也不再归本控件管
		if (mBitmapDisplayed != null) {
			mBitmapDisplayed.mBitmap = null;
		}
		onImageChanged();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		// 父类会转到 setImageDrawable，那里先清掉旧的，这里再记下新的
		super.setImageBitmap(bm);
		if (mBitmapDisplayed != null) {
			mBitmapDisplayed.mBitmap = bm;
		}
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		if (mBitmapDisplayed != null) {
			mBitmapDisplayed.mBitmap = null;
		}
		onImageChanged();
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		if (mBitmapDisplayed != null) {
			mBitmapDisplayed.mBitmap = null;
		}
		onImageChanged();
	}

	/**
	 * 去掉显示的图片并还原缩放。
	 */
	public void clear() {
		// Going through setImageDrawable also drops the owned bitmap reference and resets the user
		// zoom.
		setImageDrawable(null);
	}

	/**
	 * 回到刚摆好时的大小和位置。
	 */
	public void resetZoom() {
		if (mSuppMatrix == null) {
			return;
		}
		mSuppMatrix.reset();
		// fixBounds is not needed here, because with the user matrix reset the base alone already
		// positions the image.
		applyMatrix();
	}

	private void onImageChanged() {
		if (mSuppMatrix == null) {
			return;
		}
		mSuppMatrix.reset();
		updateBaseMatrix();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Only a real size change refits; the user zoom is kept and pulled back into view by
		// fixBounds.
		if (changed && mBaseMatrix != null) {
			updateBaseMatrix();
		}
	}

	private int getContentWidth() {
		return getWidth() - getPaddingLeft() - getPaddingRight();
	}

	private int getContentHeight() {
		return getHeight() - getPaddingTop() - getPaddingBottom();
	}

	/**
	 * 按 mFitType 算出把图片摆进控件的矩阵，再叠上用户的缩放。
	 */
	private void updateBaseMatrix() {
		mBaseMatrix.reset();
		Drawable d = getDrawable();
		int vw = getContentWidth();
		int vh = getContentHeight();
		// Before the first layout the size is 0 and the base stays identity; onLayout redoes this
		// once a size exists.
		if (d != null && vw > 0 && vh > 0) {
			int dw = d.getIntrinsicWidth();
			int dh = d.getIntrinsicHeight();
			// 没有固有大小的图（如纯色）由 ImageView 铺满控件，不用摆
			if (dw > 0 && dh > 0) {
				float sx = vw / (float) dw;
				float sy = vh / (float) dh;
				float scale;
				// Example: a 400x200 image in a 200x300 area gives sx 0.5 and sy 1.5. FIT_CENTER
				// uses 0.5 and moves it down 100. CENTER_CROP uses 1.5 and moves it left 200. Any
				// type not listed, such as FIT_XY, falls to the default and fits like FIT_CENTER.
				switch (mFitType) {
				case CENTER:
					scale = 1f;
					break;
				case CENTER_INSIDE:
					scale = Math.min(1f, Math.min(sx, sy));
					break;
				case CENTER_CROP:
					scale = Math.max(sx, sy);
					break;
				default:
					scale = Math.min(sx, sy);
					break;
				}
				mBaseMatrix.postScale(scale, scale);
				mBaseMatrix.postTranslate((vw - dw * scale) / 2f, (vh - dh * scale) / 2f);
			}
		}
		fixBounds();
		applyMatrix();
	}

	private void applyMatrix() {
		mDisplayMatrix.set(mBaseMatrix);
		// The user matrix is applied after the base, so its scale and translation work in
		// content-area coordinates, which are touch points minus padding.
		mDisplayMatrix.postConcat(mSuppMatrix);
		setImageMatrix(mDisplayMatrix);
	}

	/**
	 * 当前放大倍数，1 为刚摆好时的大小。
	 */
	private float getScale() {
		mSuppMatrix.getValues(mMatrixValues);
		// Only the X scale is read. That is enough because the user matrix only ever gets uniform
		// scales and translations.
		return mMatrixValues[Matrix.MSCALE_X];
	}

	/**
	 * 图片现在在控件内容区里的位置；没有图片时为 null。
	 */
	private RectF getDisplayRect() {
		Drawable d = getDrawable();
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return null;
		}
		mDisplayMatrix.set(mBaseMatrix);
		mDisplayMatrix.postConcat(mSuppMatrix);
		mTempRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		mDisplayMatrix.mapRect(mTempRect);
		return mTempRect;
	}

	/**
	 * 以 (cx, cy)（内容区坐标）为中心缩放到 scale 倍，超出 1 到 MAX_ZOOM 的取边界值。
	 */
	private void zoomTo(float scale, float cx, float cy) {
		if (scale < 1f) {
			scale = 1f;
		} else if (scale > MAX_ZOOM) {
			scale = MAX_ZOOM;
		}
		// delta is relative to the current zoom. At 1.5, a request for 6 is clamped to 4, so delta
		// is about 2.67, and it is posted around the focus point so that point stays put.
		float delta = scale / getScale();
		mSuppMatrix.postScale(delta, delta, cx, cy);
		fixBounds();
		applyMatrix();
	}

	/**
	 * 让图片不留多余的空白：比控件小的方向居中，比控件大的方向边缘不离开控件边。
	 */
	private void fixBounds() {
		RectF rect = getDisplayRect();
		if (rect == null) {
			return;
		}
		int vw = getContentWidth();
		int vh = getContentHeight();
		float dx = 0, dy = 0;
		// Example with vw 200: an image 150 wide at left 10 moves by (200-150)/2-10 = 15 to centre
		// it. One 400 wide at left 20 moves by -20, and one whose right edge is at 180 moves by
		// +20.
		if (rect.width() <= vw) {
			dx = (vw - rect.width()) / 2f - rect.left;
		} else if (rect.left > 0) {
			dx = -rect.left;
		} else if (rect.right < vw) {
			dx = vw - rect.right;
		}
		if (rect.height() <= vh) {
			dy = (vh - rect.height()) / 2f - rect.top;
		} else if (rect.top > 0) {
			dy = -rect.top;
		} else if (rect.bottom < vh) {
			dy = vh - rect.bottom;
		}
		mSuppMatrix.postTranslate(dx, dy);
	}

	/**
	 * 放大后左边（direction &lt; 0）或右边（其余）还有没露出来的部分时为 true。
	 */
	@Override
	public boolean canScrollHorizontally(int direction) {
		RectF rect = getDisplayRect();
		if (rect == null) {
			return false;
		}
		if (direction < 0) {
			// The half-pixel tolerance means an image pinned exactly at an edge, give or take
			// float rounding, reports no scroll room.
			return rect.left < -0.5f;
		}
		return rect.right > getContentWidth() + 0.5f;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getDrawable() == null) {
			return super.onTouchEvent(event);
		}
		// The scale detector is fed first so its isInProgress state is current when onScroll
		// checks it for the same event.
		mScaleGestureDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		return true;
	}

	private void disallowParentIntercept() {
		ViewParent parent = getParent();
		if (parent != null) {
			parent.requestDisallowInterceptTouchEvent(true);
		}
	}

	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			// 两指缩放时不让 ViewPager 翻页
			disallowParentIntercept();
			return true;
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			zoomTo(getScale() * detector.getScaleFactor(), detector.getFocusX() - getPaddingLeft(),
					detector.getFocusY() - getPaddingTop());
			return true;
		}
	}

	private class GestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// 放大着就还原，否则以双击点为中心放大
			if (getScale() > 1.01f) {
				zoomTo(1f, getContentWidth() / 2f, getContentHeight() / 2f);
			} else {
				zoomTo(DOUBLE_TAP_ZOOM, e.getX() - getPaddingLeft(), e.getY() - getPaddingTop());
			}
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			RectF rect = getDisplayRect();
			boolean larger = rect != null
					&& (rect.width() > getContentWidth() + 0.5f || rect.height() > getContentHeight() + 0.5f);
			// Dragging is refused during a pinch or with two fingers down. At base scale it is
			// allowed only if the image overflows the view, as with CENTER_CROP or CENTER.
			if (mScaleGestureDetector.isInProgress() || e2.getPointerCount() > 1 || (getScale() <= 1.01f && !larger)) {
				return false;
			}
			// The distances are the previous position minus the current one, so negating them
			// moves the image with the finger.
			mSuppMatrix.postTranslate(-distanceX, -distanceY);
			fixBounds();
			applyMatrix();
			return true;
		}
	}

	/**
	 * 由 setImageBitmap 交给控件、归控件管的图片。
	 */
	public static class DisplayedBitmap {

		/**
		 * The outer class writes this directly: setImageBitmap sets it, and every other way of
		 * changing the image clears it.
		 */
		private Bitmap mBitmap;

		/**
		 * 回收图片并丢掉引用；之后控件不能再画它，要接着调 clear() 或换图。
		 */
		public void recycle() {
			// The isRecycled check stops a second recycle, and the reference is dropped either
			// way, so repeated calls do nothing more.
			if (mBitmap != null && !mBitmap.isRecycled()) {
				mBitmap.recycle();
			}
			mBitmap = null;
		}
	}
}
