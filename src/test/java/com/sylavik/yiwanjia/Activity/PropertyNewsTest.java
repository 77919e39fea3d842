/*
 * Checks the community notice list under Robolectric against a local backend shared by the class.
 * The list loads a first page of 10 notices, a push-up at the bottom loads the remaining 3 of 13,
 * and a further push-up reports that there is no more data. Tapping a row opens the notice detail
 * with its title, date and HTML body.
 */
package com.sylavik.yiwanjia.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.sylavik.yiwanjia.Backend;
import com.sylavik.yiwanjia.Gestures;
import com.sylavik.yiwanjia.R;
import com.sylavik.yiwanjia.View.SwipeRefreshLayout;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.MallServer;

/** Notices: the list pages through a community's notices, and a tapped one opens in full. */
@RunWith(RobolectricTestRunner.class)
public class PropertyNewsTest {

	static MallServer server;

	@BeforeClass
	public static void startBackend() throws Exception {
		server = Backend.start();
	}

	@AfterClass
	public static void stopBackend() {
		server.stop();
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.mListView);
	}

	private static int count(Activity a) {
		// Returns 0 before the adapter is set, so the waits can poll it while the first page is
		// still loading.
		return list(a).getAdapter() == null ? 0 : list(a).getAdapter().getCount();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String titleAt(Activity a, int position) {
		return text(list(a).getAdapter().getView(position, null, list(a)), R.id.tv_title);
	}

	/**
	 * Toasts are reset first, so the end-of-data toast from this push is the only one seen.
	 */
	private static void pushUp(Activity a) throws Exception {
		ShadowToast.reset();
		Gestures.pushUpAtBottom((SwipeRefreshLayout) a.findViewById(R.id.mRefresh));
	}

	@Test
	public void listPagesThroughTheCommunitysNoticesAndOpensOne() throws Exception {
		// as the property services screen opens it for community 1 (13 notices)
		PropertyNewsListActivity a = Robolectric.buildActivity(PropertyNewsListActivity.class,
				new Intent().putExtra("communityId", "1")).setup().get();
		Backend.waitFor(() -> count(a) > 0);
		// A page holds 10 notices, so the first load stops at 10 of the 13.
		assertEquals(10, count(a));
		View first = list(a).getAdapter().getView(0, null, list(a));
		assertEquals("元旦假期安全提示", text(first, R.id.tv_title));
		assertEquals("2026-12-16 09:00:00", text(first, R.id.tv_time));
		assertEquals("国庆假期物业值班安排", titleAt(a, 9));

		pushUp(a);
		Backend.waitFor(() -> count(a) > 10);
		// The second page adds the remaining 3, bringing the list to 13.
		assertEquals(13, count(a));
		assertEquals("秋季消防安全检查通知", titleAt(a, 12));

		pushUp(a);
		Backend.waitFor(() -> ShadowToast.getLatestToast() != null);
		// A third push finds nothing left, so the count stays at 13.
		assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
		assertEquals(13, count(a));

		// Position 11 is the twelfth notice, which came in with the second page.
		list(a).performItemClick(list(a).getAdapter().getView(11, null, list(a)), 11, 11);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(PropertyNewsDetailActivity.class.getName(), detail.getComponent().getClassName());
		PropertyNewsDetailActivity d = Robolectric.buildActivity(PropertyNewsDetailActivity.class, detail).setup().get();
		View page = d.getWindow().getDecorView();
		assertEquals("中秋节活动安排", text(page, R.id.main_news_title));
		assertEquals("2026-09-10 09:00:00", text(page, R.id.main_news_date));
		// The body is loaded into the WebView as HTML through loadDataWithBaseURL, so the check
		// reads the last data passed to that call.
		assertEquals("<p>中秋当晚中心广场有猜灯谜活动，欢迎参加。</p>",
				shadowOf((WebView) page.findViewById(R.id.main_news_txt)).getLastLoadDataWithBaseURL().data);
	}
}
