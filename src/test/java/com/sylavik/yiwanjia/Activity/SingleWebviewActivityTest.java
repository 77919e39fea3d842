/*
 * Builds SingleWebviewActivity through Robolectric with an AdsBean in the "adb" extra, then asks
 * the WebView shadow which load the screen made. A bean with a url loads that url and shows its
 * title in the title bar. A bean with an empty url and html_content passes that markup as data
 * instead.
 */
package com.sylavik.yiwanjia.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.sylavik.yiwanjia.Bean.AdsBean;
import com.sylavik.yiwanjia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The web page screen shows the page or the content that the AdsBean "adb" carries. */
@RunWith(RobolectricTestRunner.class)
public class SingleWebviewActivityTest {

	/**
	 * Each call runs the full setup lifecycle on a new activity, so the second half of the test
	 * reads a fresh WebView and not the first one's last load.
	 */
	private SingleWebviewActivity open(AdsBean adb) {
		return Robolectric.buildActivity(SingleWebviewActivity.class, new Intent().putExtra("adb", adb)).setup().get();
	}

	@Test
	public void urlLoadsThatPageAndHtmlContentShowsThatContent() {
		AdsBean page = new AdsBean();
		page.title = "用户协议";
		page.url = "http://127.0.0.1:9/mall/app/user/user_protocol.do";
		SingleWebviewActivity a = open(page);
		assertEquals("用户协议", ((TextView) a.findViewById(R.id.main_title_tv)).getText().toString());
		assertEquals(page.url, shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl());

		AdsBean content = new AdsBean();
		content.title = "公告";
		// With the url empty, the content is expected to arrive through loadDataWithBaseURL rather
		// than loadUrl, so the data field of that call is checked.
		content.url = "";
		content.html_content = "<p>停水通知</p>";
		a = open(content);
		assertEquals("<p>停水通知</p>",
				shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data);
	}
}
