/*
 * Stand-in for the Ping++ payment UI SDK (billing; no registry serves that SDK).
 * No payment channel exists here, so every payment answers unpaid: the handler gets
 * result "cancel" (code 0) on the main thread, as the SDK reports a payment the user left.
 */
package com.pingplusplus.ui;

import android.app.Activity;
import android.content.Intent;

public class PingppUI {

	public static void createPay(Activity activity, String charge, final PaymentHandler handler) {
		final Intent intent = new Intent();
		intent.putExtra("code", 0);
		intent.putExtra("result", "cancel");
		intent.putExtra("error_msg", "");
		intent.putExtra("extra_msg", "");
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				handler.handlePaymentResult(intent);
			}
		});
	}
}
