/*
 * Logs in as user "1", opens the reviews list and waits for the backend's reply to fill the
 * adapter. It then checks the single review's content, type and time, and that clicking it starts
 * the goods detail with that goods' id.
 */
package com.sylavik.yiwanjia.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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

import backend.MallServer;

/** My reviews: the reviews the user wrote, each opening its goods. */
@RunWith(RobolectricTestRunner.class)
public class MyCommentActivityTest {

	static MallServer server;

	@BeforeClass
	public static void startBackend() throws Exception {
		server = Backend.start();
	}

	@AfterClass
	public static void stopBackend() {
		server.stop();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsTheUsersReviewsAndOpensTheirGoods() throws Exception {
		Backend.loginAs(server, "1");
		MyCommentActivity a = Robolectric.buildActivity(MyCommentActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.listview);
		// The adapter is filled asynchronously, so the test polls until it has rows.
		Backend.waitFor(() -> list.getAdapter().getCount() > 0);
		assertEquals(1, list.getAdapter().getCount());
		// Passing a null convertView inflates a fresh row, so its texts can be read without laying
		// out the list.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("鸡蛋很新鲜，蛋黄颜色很正", text(row, R.id.tv_content));
		assertEquals("30枚", text(row, R.id.tv_type));
		assertEquals("2026-12-06 12:00:00", text(row, R.id.tv_time));

		// Fires the item-click listener for position 0. The "id" extra checked below is the
		// reviewed goods' id, not the row position.
		list.performItemClick(row, 0, 0);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(CommodityDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("102", detail.getStringExtra("id"));
	}
}
