/*
 * Stand-in for the Ping++ payment UI SDK's result callback (no registry serves that SDK).
 */
package com.pingplusplus.ui;

import android.content.Intent;

public interface PaymentHandler {
	void handlePaymentResult(Intent intent);
}
