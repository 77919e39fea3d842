package com.sylavik.yiwanjia.Activity;

import static com.sylavik.yiwanjia.Activity.ShopTest.tap;
import static com.sylavik.yiwanjia.Activity.ShopTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sylavik.yiwanjia.Backend;
import com.sylavik.yiwanjia.Gestures;
import com.sylavik.yiwanjia.R;
import com.sylavik.yiwanjia.Save_Value.Save_Value_Static;
import com.sylavik.yiwanjia.View.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.MallServer;

/** My bookings of service shops: the status tabs list them, the detail cancels or finishes one. */
@RunWith(RobolectricTestRunner.class)
public class MyBookTest {

	static MallServer server;

	@BeforeClass
	public static void startBackend() throws Exception {
		server = Backend.start();
	}

	@AfterClass
	public static void stopBackend() {
		server.stop();
	}

	@Before
	public void loggedIn() {
		Backend.loginAs(server, "1");
		server.requests.clear();
		ShadowToast.reset();
	}

	/** What the list's rows show: the texts of the views with those ids, joined by a space. */
	static List<String> rows(Activity a, int listId, int... ids) {
		AbsListView list = (AbsListView) a.findViewById(listId);
		List<String> shown = new ArrayList<String>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			StringBuilder b = new StringBuilder();
			for (int id : ids) {
				b.append(b.length() == 0 ? "" : " ").append(text(row, id));
			}
			shown.add(b.toString());
		}
		return shown;
	}

	/** How many rows the list draws, once laid out. */
	static int drawn(Activity a, int listId) {
		shadowOf(Looper.getMainLooper()).idle();
		return ((ViewGroup) a.findViewById(listId)).getChildCount();
	}

	/** Taps a status tab, which empties the list, and waits until the tab's rows or a toast come. */
	static void tapAndWait(final Activity a, View tab, final int listId) throws Exception {
		ShadowToast.reset();
		tab.performClick();
		Backend.waitFor(() -> !rows(a, listId).isEmpty() || ShadowToast.getLatestToast() != null);
	}

	private static List<String> bookings(Activity a) {
		return rows(a, R.id.my_book_list, R.id.my_order_name, R.id.my_order_state);
	}

	private static String status(String orderId) {
		return server.find("shopBookings", "orderId", orderId).get("status").getAsString();
	}

	/** Opens the detail with the intent the list's row starts and waits for it to be filled. */
	private static MyBookDetailActivity detail(Intent started) throws Exception {
		ShadowToast.reset();
		final MyBookDetailActivity d = Robolectric.buildActivity(MyBookDetailActivity.class, started).setup().get();
		Backend.waitFor(() -> text(d.getWindow().getDecorView(), R.id.my_book_state).length() > 0
				|| ShadowToast.getLatestToast() != null);
		return d;
	}

	/** Clicks and waits for the stand-in's answer, which the screen toasts. */
	private static void clickAndWait(View v) throws Exception {
		ShadowToast.reset();
		v.performClick();
		Backend.waitFor(() -> ShadowToast.getLatestToast() != null);
	}

	@Test
	public void bookedBookingsAreCancelledOrFinishedFromTheirDetailAndTheTabsFollow() throws Exception {
		final MyBookActivity a = Robolectric.buildActivity(MyBookActivity.class).setup().get();
		Backend.waitFor(() -> !bookings(a).isEmpty());
		assertEquals(Arrays.asList("喜结良缘婚庆 未完成", "安居装饰 未完成", "时光婚纱摄影 已完成", "放心水电 取消预约",
				"喜结良缘婚庆 过期失效"), bookings(a));
		tapAndWait(a, a.findViewById(R.id.menu2), R.id.my_book_list);
		assertEquals(Arrays.asList("喜结良缘婚庆 未完成", "安居装饰 未完成"), bookings(a));

		tap((AbsListView) a.findViewById(R.id.my_book_list), 1);
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(MyBookDetailActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("2", started.getStringExtra("orderId"));
		MyBookDetailActivity d = detail(started);
		View v = d.getWindow().getDecorView();
		assertEquals("安居装饰", text(v, R.id.my_book_name));
		assertEquals("2026-12-26 15:00", text(v, R.id.my_book_time));
		assertEquals("上门量房", text(v, R.id.my_book_remarks));
		assertEquals(View.VISIBLE, d.findViewById(R.id.my_book_container).getVisibility());
		d.findViewById(R.id.my_book_cancel_btn).performClick();
		Backend.waitFor(d::isFinishing);
		assertTrue(ShadowToast.showedToast("取消预约成功"));
		assertEquals("400", status("2"));
		Backend.waitFor(() -> bookings(a).size() == 1);
		assertEquals(Arrays.asList("喜结良缘婚庆 未完成"), bookings(a));

		tap((AbsListView) a.findViewById(R.id.my_book_list), 0);
		d = detail(shadowOf(a).getNextStartedActivity());
		ShadowToast.reset();
		d.findViewById(R.id.my_book_finished_btn).performClick();
		Backend.waitFor(d::isFinishing);
		assertTrue(ShadowToast.showedToast("订单完成"));
		assertEquals("20", status("1"));
		Backend.waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, bookings(a).size());
		assertEquals(0, drawn(a, R.id.my_book_list));

		tapAndWait(a, a.findViewById(R.id.menu3), R.id.my_book_list);
		assertEquals(Arrays.asList("喜结良缘婚庆 已完成", "时光婚纱摄影 已完成"), bookings(a));
	}

	@Test
	public void closedBookingsOfferNoActionAndAStaleOrForeignOneIsRefused() throws Exception {
		String[][] closed = { { "3", "已完成" }, { "4", "取消预约" }, { "5", "过期失效" } };
		for (String[] c : closed) {
			MyBookDetailActivity d = detail(new Intent().putExtra("orderId", c[0]));
			assertEquals(c[1], ((TextView) d.findViewById(R.id.my_book_state)).getText().toString());
			assertEquals(View.GONE, d.findViewById(R.id.my_book_container).getVisibility());
		}

		// another user's booking is not shown
		ShadowToast.reset();
		MyBookDetailActivity foreign = detail(new Intent().putExtra("orderId", "6"));
		assertEquals("预约不存在", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(foreign.getWindow().getDecorView(), R.id.my_book_name));

		// the shop finished it while its detail was open: cancelling is refused, nothing changes
		Backend.loginAs(server, "2");
		MyBookDetailActivity d = detail(new Intent().putExtra("orderId", "6"));
		assertEquals("未完成", text(d.getWindow().getDecorView(), R.id.my_book_state));
		server.find("shopBookings", "orderId", "6").addProperty("status", "20");
		clickAndWait(d.findViewById(R.id.my_book_cancel_btn));
		assertEquals("预约状态已改变", ShadowToast.getTextOfLatestToast());
		assertFalse(d.isFinishing());
		assertEquals("20", status("6"));
	}

	/** Runs the steps while the table holds n copies of that order with new ids, older than the rest. */
	static void withOlderCopies(MallServer server, String table, String orderId, int n, Backend.Steps steps)
			throws Exception {
		JsonArray rows = server.db.getAsJsonArray(table);
		List<JsonObject> added = new ArrayList<JsonObject>();
		for (int i = 1; i <= n; i++) {
			JsonObject o = server.find(table, "orderId", orderId).deepCopy();
			o.addProperty("orderId", String.valueOf(20 + i));
			o.addProperty("create_time", "2026-10-0" + i + " 09:00:00");
			rows.add(o);
			added.add(o);
		}
		try {
			steps.run();
		} finally {
			for (JsonObject o : added) {
				rows.remove(o);
			}
		}
	}

	/** Pushes up while the server no longer knows the ticket, waits for its refusal, then makes the ticket valid again. */
	static void pushUpRefused(MallServer server, SwipeRefreshLayout swipe) throws Exception {
		String ticket = Save_Value_Static.USER_INFO.TICKET;
		String user = server.tickets.remove(ticket);
		ShadowToast.reset();
		Gestures.pushUpAtBottom(swipe);
		Backend.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		server.tickets.put(ticket, user);
	}

	@Test
	public void aLoadMoreRefusedByTheServerIsAskedForAgain() throws Exception {
		// eight more bookings of the user, older than the five seeded: 13 in all, two pages
		withOlderCopies(server, "shopBookings", "5", 8, () -> {
			final MyBookActivity a = Robolectric.buildActivity(MyBookActivity.class).setup().get();
			Backend.waitFor(() -> bookings(a).size() == 10);
			SwipeRefreshLayout swipe = (SwipeRefreshLayout) a.findViewById(R.id.mRefresh);
			pushUpRefused(server, swipe);
			assertEquals(10, bookings(a).size());
			// the next push asks for the second page, not a third
			Gestures.pushUpAtBottom(swipe);
			assertEquals(13, bookings(a).size());
		});
	}
}
