package com.lib.umshare.wxapi;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The screen WeChat opens with its answer to a share. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

	@Test
	public void weChatAnswerIsTakenAndTheScreenCloses() {
		// as the WeChat SDK starts it: explicitly, with the answer in the extras
		Intent answer = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
				.putExtra("_wxapi_command_type", 2)
				.putExtra("_wxapi_baseresp_errcode", -2)
				.putExtra("_wxapi_baseresp_transaction", "webpage1");
		WXEntryActivity a = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
		assertTrue(a.isFinishing());
	}
}
