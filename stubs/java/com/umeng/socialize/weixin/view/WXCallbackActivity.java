/*
 * Stand-in for the Umeng share SDK's WeChat callback screen
 * (com.umeng.socialize.weixin.view.WXCallbackActivity; no registry serves that SDK). WeChat starts
 * the app's wxapi.WXEntryActivity (a subclass) with the answer to a share or sign-in in the intent;
 * the SDK hands that intent to its WeChat handler. No WeChat handler or share is pending here, so
 * there is nobody to hand it to: the screen takes the intent (at start or as a new intent),
 * logs it and finishes, showing nothing.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class WXCallbackActivity extends Activity {

	private static final String TAG = "WXCallbackActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handleIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		handleIntent(intent);
	}

	private void handleIntent(Intent intent) {
		Log.i(TAG, "WeChat answer with nothing pending: " + intent);
		finish();
	}
}
