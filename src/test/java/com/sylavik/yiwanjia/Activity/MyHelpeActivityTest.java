/*
 * A single Robolectric test walks through the help centre against an in-process backend. It starts
 * the screen with an AdsBean whose title becomes the screen title, waits for the first category's
 * items, and checks the tab labels. It then switches to the second tab and opens an item, whose
 * page loads an address built from the server's web base and the item's id.
 */
package com.sylavik.yiwanjia.Activity;

import static com.sylavik.yiwanjia.Activity.MyBookTest.rows;
import static com.sylavik.yiwanjia.Activity.MyBookTest.tapAndWait;
import static com.sylavik.yiwanjia.Activity.ShopTest.tap;
import static com.sylavik.yiwanjia.Activity.ShopTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.TextView;

import com.sylavik.yiwanjia.Backend;
import com.sylavik.yiwanjia.Bean.AdsBean;
import com.sylavik.yiwanjia.Config.ServersPort;
import com.sylavik.yiwanjia.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.MallServer;

/** The help centre: its categories are tabs, a tab lists its items, an item opens its page. */
@RunWith(RobolectricTestRunner.class)
public class MyHelpeActivityTest {

	static MallServer server;

	@BeforeClass
	public static void startBackend() throws Exception {
		server = Backend.start();
	}

	@AfterClass
	public static void stopBackend() {
		server.stop();
	}

	@Test
	public void categoriesAreTabsWhoseItemsOpenTheirPage() throws Exception {
		// as the profile page's help entry starts it
		AdsBean adb = new AdsBean();
		adb.title = "帮助中心";
		Bundle bundle = new Bundle();
		bundle.putSerializable("adb", adb);
		final MyHelpeActivity a = Robolectric.buildActivity(MyHelpeActivity.class, new Intent().putExtras(bundle))
				.setup().get();
		// Waits for the first item load before reading the tabs and rows.
		Backend.waitFor(() -> !rows(a, R.id.my_comment_list).isEmpty());
		assertEquals("帮助中心", text(a.getWindow().getDecorView(), R.id.main_title_tv));
		ViewGroup tabs = (ViewGroup) a.findViewById(R.id.hsv_content);
		List<String> names = new ArrayList<String>();
		// Tab labels in the order the container holds them.
		for (int i = 0; i < tabs.getChildCount(); i++) {
			names.add(((TextView) tabs.getChildAt(i)).getText().toString());
		}
		assertEquals(Arrays.asList("账号与登录", "购物与支付", "生活服务"), names);
		assertEquals(Arrays.asList("如何注册账号", "忘记密码怎么办"), rows(a, R.id.my_comment_list, R.id.item_helpe_title));

		tapAndWait(a, tabs.getChildAt(1), R.id.my_comment_list);
		assertEquals(Arrays.asList("支持哪些支付方式", "如何申请退款"), rows(a, R.id.my_comment_list, R.id.item_helpe_title));

		// The second item of the second tab.
		tap((AbsListView) a.findViewById(R.id.my_comment_list), 1);
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(SingleWebviewActivity.class.getName(), started.getComponent().getClassName());
		// The started intent is fed to a real SingleWebviewActivity to check its title and the
		// page it loads.
		SingleWebviewActivity page = Robolectric.buildActivity(SingleWebviewActivity.class, started).setup().get();
		assertEquals("如何申请退款", text(page.getWindow().getDecorView(), R.id.main_title_tv));
		// The address ends in the opened item's id, 4 here.
		assertEquals(ServersPort.getInstance().port_serve_web + "app/h/detail.do?id=4",
				shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
	}
}
