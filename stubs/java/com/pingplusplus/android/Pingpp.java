/*
 * Stand-in for the Ping++ payment SDK's entry point (com.pingplusplus.android.Pingpp; billing, no
 * registry serves that SDK). No payment channel exists here, so every payment answers unpaid: the
 * calling activity's onActivityResult(REQUEST_CODE_PAYMENT, RESULT_OK, data) receives
 * pay_result "cancel" with empty error_msg and extra_msg, as the SDK reports a payment the user left.
 * The answer is posted to the main thread (after createPayment returns, as the SDK's own payment
 * screen would answer), so it arrives the same way on a device and under Robolectric.
 */
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public class Pingpp {

	/** Request code of the payment result delivered to onActivityResult. */
	public static final int REQUEST_CODE_PAYMENT = 3721;

	public static void createPayment(final Activity activity, String charge) {
		final Intent data = new Intent();
		data.putExtra("pay_result", "cancel");
		data.putExtra("error_msg", "");
		data.putExtra("extra_msg", "");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (activity.isFinishing() || activity.isDestroyed()) {
					return;
				}
				deliverResult(activity, data);
			}
		});
	}

	private static void deliverResult(Activity activity, Intent data) {
		try {
			Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult",
					int.class, int.class, Intent.class);
			onActivityResult.setAccessible(true);
			onActivityResult.invoke(activity, REQUEST_CODE_PAYMENT, Activity.RESULT_OK, data);
		} catch (java.lang.reflect.InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			if (cause instanceof Error) {
				throw (Error) cause;
			}
			throw new RuntimeException(cause);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}
}
