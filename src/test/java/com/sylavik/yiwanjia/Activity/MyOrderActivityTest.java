/*
 * Robolectric tests drive MyOrderActivity against a MallServer backend that is started once for
 * the class and logged in as user "1" before each test, with its request log cleared. Each test
 * opens the screen on a tab through open, which waits until rows arrive or a toast appears. It
 * then reads the rows through the list adapter and compares them with the backend's orders JSON.
 * Row buttons are clicked through clickAndWait, which waits for the toast each answer raises.
 * OrderDetailActivityTest reuses the static helpers open, list, row and shown, so changing their
 * signatures affects that class too.
 */
package com.sylavik.yiwanjia.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sylavik.yiwanjia.Backend;
import com.sylavik.yiwanjia.Bean.OrderBean;
import com.sylavik.yiwanjia.R;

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

/** My orders: the status tabs list the stand-in's orders, and the row buttons act on them. */
@RunWith(RobolectricTestRunner.class)
public class MyOrderActivityTest {

	/**
	 * One server instance serves every test in the class, from startBackend to stopBackend.
	 */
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
		// Cleared after logging in, so that request assertions see only what the test itself
		// triggers.
		server.requests.clear();
	}

	/** Opens the screen on a tab as its callers do and waits for the tab's first page. */
	static MyOrderActivity open(int tab) throws Exception {
		// Reset first, so that a toast left by an earlier screen cannot end the wait below at
		// once.
		ShadowToast.reset();
		final MyOrderActivity a = Robolectric.buildActivity(MyOrderActivity.class,
				new Intent().putExtra("defaut_position", tab)).setup().get();
		// Rows and a toast are both accepted because an empty tab answers with a toast and no
		// rows, as the cancelled-order test shows; waiting for rows alone would never end on an
		// empty tab.
		Backend.waitFor(() -> list(a).getAdapter().getCount() > 0 || ShadowToast.getLatestToast() != null);
		return a;
	}

	static ListView list(MyOrderActivity a) {
		return (ListView) a.findViewById(R.id.listview);
	}

	/** The row as the list draws it. */
	static View row(MyOrderActivity a, int i) {
		// Passing no recycled view makes the adapter build a new view from its current data on
		// each call, so a view kept from an earlier call does not follow later changes to the
		// list.
		return list(a).getAdapter().getView(i, null, list(a));
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static List<String> shown(MyOrderActivity a) {
		List<String> mdfs = new ArrayList<String>();
		for (int i = 0; i < list(a).getAdapter().getCount(); i++) {
			// Mdfs are collected in adapter order, so comparisons against expected lists also
			// check the order of the rows.
			mdfs.add(((OrderBean) list(a).getAdapter().getItem(i)).mdf);
		}
		return mdfs;
	}

	private static String status(String mdf) {
		// Reads the status straight from the backend's orders collection, independent of what any
		// screen shows.
		return server.find("orders", "mdf", mdf).get("status").getAsString();
	}

	/** Clicks and waits for the stand-in's answer, which every action toasts. */
	private static void clickAndWait(View v) throws Exception {
		// Reset here so that the wait ends only on the toast this click causes.
		ShadowToast.reset();
		v.performClick();
		Backend.waitFor(() -> ShadowToast.getLatestToast() != null);
	}

	@Test
	public void eachTabListsTheOrdersOfItsStatus() throws Exception {
		// Index i gives tab i's status filter; the empty filter on tab 0 matches every status.
		// labels holds the status text rows on that tab must show; tab 0 gets null because its
		// rows mix statuses and are not checked.
		String[] statuses = { "", "10", "20", "30", "40", "200" };
		String[] labels = { null, "待付款", "待发货", "待收货", "待评价", "待退款" };
		for (int tab = 0; tab < statuses.length; tab++) {
			List<String> expected = new ArrayList<String>();
			for (JsonElement e : server.db.getAsJsonArray("orders")) {
				JsonObject o = e.getAsJsonObject();
				String s = o.get("status").getAsString();
				// Expected rows are user 1's orders with any status but "0", which is what a
				// cancelled order gets, further filtered by the tab's status. They keep the
				// database order. For example, tab 2 expects only user 1's orders whose status is
				// "20".
				if ("1".equals(o.get("userid").getAsString()) && !"0".equals(s)
						&& (statuses[tab].isEmpty() || statuses[tab].equals(s))) {
					expected.add(o.get("mdf").getAsString());
				}
			}
			MyOrderActivity a = open(tab);
			assertEquals("tab " + tab, expected, shown(a));
			// tab > 0 in the loop condition skips the label checks for tab 0.
			for (int i = 0; tab > 0 && i < expected.size(); i++) {
				assertEquals(labels[tab], text(row(a, i), R.id.tv_status));
			}
		}
	}

	@Test
	public void unpaidOrderIsPaidUnpaidThenCancelledAndItsTabIsEmpty() throws Exception {
		MyOrderActivity a = open(1);
		assertEquals(Arrays.asList("order1"), shown(a));
		View row = row(a, 0);
		assertEquals("去付款", text(row, R.id.btn_right));
		// The pay request reaches the backend, but payment ends cancelled, so the order keeps
		// status "10" and stays listed.
		clickAndWait(row.findViewById(R.id.btn_right));
		assertTrue(server.requests.contains("app/pay/payOrder.do"));
		assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("order1"), shown(a));
		assertEquals("10", status("order1"));

		assertEquals("取消", text(row(a, 0), R.id.btn_left));
		// The row is fetched again instead of reusing the earlier view. Cancelling sets status "0"
		// and removes the row from the open screen without reopening it.
		clickAndWait(row(a, 0).findViewById(R.id.btn_left));
		assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
		assertEquals(0, list(a).getAdapter().getCount());
		assertEquals("0", status("order1"));

		// A new screen on the same tab gets no rows and shows the empty-data toast, which is why
		// open also accepts a toast.
		MyOrderActivity again = open(1);
		assertEquals(0, list(again).getAdapter().getCount());
		assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void confirmedReceiptMovesTheOrderToReviewAndAStaleScreenIsRefused() throws Exception {
		MyOrderActivity a = open(3);
		// Both screens load order3 before any change. stale keeps its row after a confirms
		// receipt, so its later click asks about an order whose status has already moved on.
		MyOrderActivity stale = open(3);
		assertEquals(Arrays.asList("order3"), shown(a));
		assertEquals("确认收货", text(row(a, 0), R.id.btn_right));
		clickAndWait(row(a, 0).findViewById(R.id.btn_right));
		assertEquals("已确认收货", ShadowToast.getTextOfLatestToast());
		assertEquals(0, list(a).getAdapter().getCount());
		assertEquals("40", status("order3"));
		// Status "40" places the confirmed order on tab 4.
		assertTrue(shown(open(4)).contains("order3"));

		// The backend refuses the outdated confirmation with a status-changed toast, and the stale
		// screen keeps its row.
		clickAndWait(row(stale, 0).findViewById(R.id.btn_right));
		assertEquals("订单状态已改变", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("order3"), shown(stale));
	}

	@Test
	public void aReviewedOrderLeavesTheReviewTab() throws Exception {
		MyOrderActivity a = open(4);
		// The first row is the one reviewed below, so afterwards the list must equal the remaining
		// rows in the same order.
		List<String> before = shown(a);
		assertEquals("去评价", text(row(a, 0), R.id.btn_right));
		row(a, 0).findViewById(R.id.btn_right).performClick();
		// Built from the intent the review button started, so the review screen gets exactly the
		// extras the list passed.
		OrderCommentSubmitActivity review = Robolectric.buildActivity(OrderCommentSubmitActivity.class,
				shadowOf(a).getNextStartedActivity()).setup().get();
		((RatingBar) review.findViewById(R.id.rating)).setRating(5);
		((EditText) review.findViewById(R.id.et_content)).setText("很好");
		clickAndWait(review.findViewById(R.id.btn_submit));
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
		// The condition is true at once, so this call is only there for what Backend.waitFor does
		// while checking; the assertion after it needs the refreshed list.
		Backend.waitFor(() -> true); // the screen's broadcast
		assertEquals(before.subList(1, before.size()), shown(a));
	}
}
