/*
 * Button that counts down once a second on a main-thread Handler. mOclick(true) saves the current
 * text, disables the button and posts mTick. Each tick decrements mSeconds and reposts itself
 * until the count reaches zero. reset then restores the saved text and re-enables the button.
 * mCounting stops a second start from restarting the count, and tells reset whether there is saved
 * text to restore.
 */
package com.sylavik.yiwanjia.Widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 获取验证码按钮：mOclick(true) 后倒计时 60 秒，期间不可点击，结束后恢复原来的文字。
 */
public class TimeButton extends Button {

	/** 倒计时秒数 */
	private static final int TOTAL_SECONDS = 60;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private CharSequence mNormalText;
	private int mSeconds;
	/**
	 * This is true from a start until reset, so calling reset while idle only re-enables the
	 * button and never sets a null saved text.
	 */
	private boolean mCounting;

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			mSeconds--;
			if (mSeconds <= 0) {
				reset();
			} else {
				setText(mSeconds + "秒后重发");
				mHandler.postDelayed(this, 1000);
			}
		}
	};

	public TimeButton(Context context) {
		super(context);
	}

	public TimeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TimeButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * true starts the countdown (a running one is left as it is); false stops it and restores the
	 * button at once.
	 */
	public void mOclick(boolean start) {
		if (start) {
			if (mCounting) {
				return;
			}
			mCounting = true;
			mNormalText = getText();
			mSeconds = TOTAL_SECONDS;
			setEnabled(false);
			setText(mSeconds + "秒后重发");
			mHandler.postDelayed(mTick, 1000);
		} else {
			reset();
		}
	}

	private void reset() {
		// The pending tick is removed first, so a stop in the middle of a second cannot post one
		// more tick.
		mHandler.removeCallbacks(mTick);
		if (mCounting) {
			mCounting = false;
			setText(mNormalText);
		}
		setEnabled(true);
	}

	@Override
	protected void onDetachedFromWindow() {
		// 页面关闭时停止倒计时
		mHandler.removeCallbacks(mTick);
		super.onDetachedFromWindow();
	}
}
