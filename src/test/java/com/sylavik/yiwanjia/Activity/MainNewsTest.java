/*
 * Checks the news list and detail screens against one MallServer for the whole class. The list
 * first shows ten items; scrolling to the last one asks for the next page, which adds one more. A
 * further scroll raises a "no more data" toast and the count stays at 11. A tap starts the detail
 * screen with the item's id, and the test builds that screen from the started Intent to check its
 * text, while an unknown id yields a toast.
 */
package com.sylavik.yiwanjia.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sylavik.yiwanjia.Backend;
import com.sylavik.yiwanjia.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.MallServer;

/** News: the list pages through the news, and a tapped item opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class MainNewsTest {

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
		// A missing adapter counts as zero items, so waits placed before the first load still
		// work.
		return list(a).getAdapter() == null ? 0 : list(a).getAdapter().getCount();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Scrolls the list to its last item, as a user does to see more. */
	private static void scrollToEnd(Activity a) throws Exception {
		// Clearing toasts first means a later non-null getLatestToast can only come from this
		// scroll.
		ShadowToast.reset();
		// Selects the last index, count minus one, the way a user scrolling to the end would.
		list(a).setSelection(count(a) - 1);
		Backend.waitFor(() -> true);
	}

	@Test
	public void listPagesThroughTheNewsAndOpensOne() throws Exception {
		MainNewsListActivity a = Robolectric.buildActivity(MainNewsListActivity.class).setup().get();
		Backend.waitFor(() -> count(a) > 0);
		assertEquals(10, count(a));
		View first = list(a).getAdapter().getView(0, null, list(a));
		assertEquals("冬季用电安全提示", text(first, R.id.tv_title));
		assertEquals("2026-12-01 09:00:00", text(first, R.id.tv_time));

		scrollToEnd(a);
		Backend.waitFor(() -> count(a) > 10);
		assertEquals(11, count(a));
		assertEquals("商城上线试运营", text(list(a).getAdapter().getView(10, null, list(a)), R.id.tv_title));

		scrollToEnd(a);
		Backend.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
		assertEquals(11, count(a));

		// Reuses the row view taken before paging, clicked at position 0, which is the first news
		// item with id "11".
		list(a).performItemClick(first, 0, 0);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(MainNewsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("11", detail.getStringExtra("id"));

		MainNewsDetailActivity d = Robolectric.buildActivity(MainNewsDetailActivity.class, detail).setup().get();
		Backend.waitFor(() -> ((TextView) d.findViewById(R.id.main_news_title)).length() > 0);
		View page = d.getWindow().getDecorView();
		assertEquals("冬季用电安全提示", text(page, R.id.main_news_title));
		assertEquals("2026-12-01 09:00:00", text(page, R.id.main_news_date));
		assertEquals("冬季取暖请注意用电安全，\n不要私拉电线。", text(page, R.id.main_news_txt));
	}

	@Test
	public void aNewsItemThatIsGoneSaysSo() throws Exception {
		ShadowToast.reset();
		Robolectric.buildActivity(MainNewsDetailActivity.class, new Intent().putExtra("id", "999")).setup();
		Backend.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("公告不存在", ShadowToast.getTextOfLatestToast());
	}
}
