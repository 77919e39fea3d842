/*
 * Opens the reviews screen for one goods under Robolectric against a shared MallServer, and checks
 * paging, the grade tabs, and that a late answer does not overwrite a newer tab. Before any test,
 * eight extra reviews are appended to the server's comment table, so goods101 has twelve: a first
 * page of ten and a second page of two. Rows are read either as CommodityCommentBean items from
 * the adapter or as inflated row views. A request for more rows is made by raw touch events on the
 * swipe container.
 */
package com.sylavik.yiwanjia.Activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.squareup.okhttp.Interceptor;
import com.sylavik.yiwanjia.Backend;
import com.sylavik.yiwanjia.Bean.CommodityCommentBean;
import com.sylavik.yiwanjia.R;
import com.sylavik.yiwanjia.Save_Value.Save_Value_Static;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import backend.MallServer;

/** A goods' reviews, opened as the goods page opens them: pages and grade tabs. */
@RunWith(RobolectricTestRunner.class)
public class CommodityCommentActivityTest {

	/**
	 * Shared by every test; the reviews added in startBackend stay for the whole class.
	 */
	static MallServer server;

	@BeforeClass
	public static void startBackend() throws Exception {
		server = Backend.start();
		// goods101 has 4 seeded reviews; 8 older ones more make a second page
		JsonArray comments = server.db.getAsJsonArray("goodsComments");
		for (int i = 1; i <= 8; i++) {
			JsonObject c = new JsonObject();
			// Each added review is attached to sub101 with score "5", is not anonymous and has an
			// empty image list; ids are "10" followed by i, giving "101" to "108".
			c.addProperty("id", "10" + i);
			c.addProperty("goodsMdf", "sub101");
			c.addProperty("userid", "2");
			c.addProperty("score", "5");
			c.addProperty("isAno", "0");
			c.addProperty("content", "older review " + i);
			c.addProperty("create_time", "2026-10-0" + i + " 10:00:00");
			c.add("images", new JsonArray());
			comments.add(c);
		}
	}

	@AfterClass
	public static void stopBackend() {
		server.stop();
	}

	@Before
	public void screenWidth() {
		// the tabs are sized from the width the app's first screen records
		Save_Value_Static.mScreenWidth = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
	}

	private static CommodityCommentActivity open(String mdf) throws Exception {
		CommodityCommentActivity a = Robolectric.buildActivity(CommodityCommentActivity.class,
				new Intent().putExtra("mdf", mdf)).setup().get();
		// Returns only once the first rows have arrived.
		Backend.waitFor(() -> list(a).getCount() > 0);
		return a;
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.listview);
	}

	private static CommodityCommentBean row(Activity a, int i) {
		return (CommodityCommentBean) list(a).getAdapter().getItem(i);
	}

	/** Scrolls to the end of the reviews and pushes up there, as a user asks for more. */
	private static void pushUpAtTheEnd(Activity a) throws Exception {
		ShadowToast.reset();
		View swipe = a.findViewById(R.id.swipe_container);
		Backend.waitFor(() -> true);
		// The swipe container's first child is taken to be the ScrollView holding the list;
		// scrolling it fully down puts the gesture at the end of the reviews.
		ScrollView scroll = (ScrollView) ((ViewGroup) swipe).getChildAt(0);
		scroll.fullScroll(View.FOCUS_DOWN);
		Backend.waitFor(() -> true);
		// The drag starts at the horizontal middle, three quarters down, and moves up 100 px; with
		// a height of 800 it goes from y 600 to y 500.
		float x = swipe.getWidth() / 2f, y = swipe.getHeight() * 3 / 4f;
		long t = SystemClock.uptimeMillis();
		// DOWN, MOVE and UP are spaced 50 ms apart and share a downTime, so the container reads
		// them as one gesture.
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y - 100, 0));
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y - 100, 0));
	}

	@Test
	public void pagesThroughTheGoodsReviews() throws Exception {
		CommodityCommentActivity a = open("goods101");
		// The first page holds ten of the twelve reviews.
		assertEquals(10, list(a).getCount());
		assertEquals("有一袋包装破了", row(a, 0).content);
		View first = list(a).getAdapter().getView(0, null, list(a));
		assertEquals("王五", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());

		pushUpAtTheEnd(a);
		Backend.waitFor(() -> list(a).getCount() > 10);
		// The second page adds the remaining two; index 11, the last row, is the first review
		// added in startBackend.
		assertEquals(12, list(a).getCount());
		assertEquals("older review 1", row(a, 11).content);

		pushUpAtTheEnd(a);
		// A third push finds nothing more: it shows a toast and adds no rows.
		Backend.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
		assertEquals(12, list(a).getCount());
	}

	@Test
	public void gradeTabsShowOnlyTheirReviews() throws Exception {
		CommodityCommentActivity a = open("goods101");
		ViewGroup tabs = (ViewGroup) a.findViewById(R.id.hsv_content);
		tabs.getChildAt(2).performClick(); // 中评: 3 stars
		Backend.waitFor(() -> list(a).getCount() > 0);
		assertEquals(1, list(a).getCount());
		View only = list(a).getAdapter().getView(0, null, list(a));
		assertEquals("味道一般，价格偏高", ((TextView) only.findViewById(R.id.tv_content)).getText().toString());
		// An anonymous review shows this fixed label instead of the user's name.
		assertEquals("匿名用户", ((TextView) only.findViewById(R.id.tv_name)).getText().toString());

		tabs.getChildAt(3).performClick(); // 差评: 1 or 2 stars
		Backend.waitFor(() -> list(a).getCount() > 0);
		assertEquals(1, list(a).getCount());
		assertEquals("有一袋包装破了", row(a, 0).content);
	}

	@Test
	public void aTabsLateAnswerStaysOutOfTheNextTab() throws Exception {
		CommodityCommentActivity a = open("goods101");
		ViewGroup tabs = (ViewGroup) a.findViewById(R.id.hsv_content);
		// the next request (差评's) is held until 好评 has its answer
		CountDownLatch arrived = new CountDownLatch(1), held = new CountDownLatch(1);
		AtomicBoolean first = new AtomicBoolean(true);
		// Holds only the first request that passes after installation, because getAndSet lets just
		// one call through the blocking branch; arrived signals that the request reached the
		// client, and held keeps it waiting until released.
		Interceptor hold = chain -> {
			try {
				if (first.getAndSet(false)) {
					arrived.countDown();
					held.await();
				}
			} catch (InterruptedException e) {
				// Interceptor.intercept may throw only IOException, so an interruption is wrapped
				// in one.
				throw new IOException(e);
			}
			return chain.proceed(chain.request());
		};
		// The interceptor goes on the shared client and is removed in finally, so later tests are
		// never held.
		Backend.client().interceptors().add(hold);
		try {
			tabs.getChildAt(3).performClick(); // 差评
			// Waiting until the first tab's request is in flight fixes the order: that request was
			// sent first but will answer last.
			arrived.await();
			tabs.getChildAt(1).performClick(); // 好评
			Backend.waitFor(() -> list(a).getCount() > 0);
			// The count is taken from the second tab's answer, and then the held answer is
			// released.
			int good = list(a).getCount();
			held.countDown();
			Backend.waitForAnswers();
			// After every answer has been handled, the count must be unchanged, so the late answer
			// for the other tab was not applied.
			assertEquals(good, list(a).getCount());
		} finally {
			Backend.client().interceptors().remove(hold);
		}
	}
}
