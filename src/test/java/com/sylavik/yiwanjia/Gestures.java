package com.sylavik.yiwanjia;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ScrollView;

import com.sylavik.yiwanjia.View.SwipeRefreshLayout;

/**
 * Test helper: a user's gestures on the screens' lists. The list is first scrolled to its end,
 * then a finger pushes up on the SwipeRefreshLayout, which asks its OnLoadListener for more; the
 * gesture ends when the loads it started have their answers.
 */
public class Gestures {

	public static void pushUpAtBottom(SwipeRefreshLayout swipe) throws Exception {
		for (int i = 0; i < swipe.getChildCount(); i++) {
			View child = swipe.getChildAt(i);
			if (child instanceof ScrollView) {
				((ScrollView) child).fullScroll(View.FOCUS_DOWN);
			} else if (child instanceof AbsListView) {
				AbsListView list = (AbsListView) child;
				list.setSelection(list.getCount() - 1);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		float x = swipe.getWidth() / 2f, from = swipe.getHeight() * 0.8f, to = swipe.getHeight() * 0.2f;
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, to, 0));
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, to, 0));
		// the scroll to the end may have asked for more before the push did: both answers are in
		Backend.waitForAnswers();
	}
}
