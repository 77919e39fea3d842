/*
 * Converts dp to pixels and shows or hides the soft keyboard through InputMethodManager. To show
 * it, the view is made focusable and takes focus, and an Activity's window is asked for a visible
 * keyboard. The showSoftInput request is then queued with view.post, so it runs only once the view
 * is attached.
 */
package com.sylavik.yiwanjia.Utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

/**
 * 屏幕尺寸换算与软键盘的显示、隐藏。
 */
public class WindowUtil {

	/**
	 * dp 换算成像素，四舍五入，例如密度 1.5 时 10dp 为 15px，密度 2.625 时 40dp 为 105px。
	 */
	public static int dp2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds positive values to the nearest pixel.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 让输入框获得焦点并弹出软键盘。界面还没显示时，键盘在输入框挂到窗口上之后再弹出。
	 */
	public static void showSoftInputFromWindow(final View view, Context context) {
		if (view == null) {
			return;
		}
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		if (context instanceof Activity) {
			((Activity) context).getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		}
		final InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm == null) {
			return;
		}
		view.post(new Runnable() {
			@Override
			public void run() {
				imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
			}
		});
	}

	/**
	 * 收起 view 所在窗口的软键盘；view 为 null（例如没有获得焦点的控件）时什么也不做。
	 */
	public static void hideSoftInputFromWindow(View view, Context context) {
		if (view == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// Hiding works through the view's window token, so any view in the same window will
			// do.
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
