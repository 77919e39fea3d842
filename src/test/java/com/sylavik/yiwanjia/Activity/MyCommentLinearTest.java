/*
 * Robolectric tests for the customer's service-order list and its detail screen, run against an
 * in-process mall backend that starts once per class and is shared by every test. Each test logs
 * in as the same customer, opens the list on a tab or a detail for an orderId, then drives clicks
 * and touches. It checks the toasts and drawn rows, and also the backend's stored orders, comments
 * and logged request paths. Changes one test makes to an order stay in the shared data for the
 * rest of the class.
 */
package com.sylavik.yiwanjia.Activity;

import static com.sylavik.yiwanjia.Activity.MyBookTest.drawn;
import static com.sylavik.yiwanjia.Activity.MyBookTest.pushUpRefused;
import static com.sylavik.yiwanjia.Activity.MyBookTest.rows;
import static com.sylavik.yiwanjia.Activity.MyBookTest.tapAndWait;
import static com.sylavik.yiwanjia.Activity.MyBookTest.withOlderCopies;
import static com.sylavik.yiwanjia.Activity.MyMealsTest.detail;
import static com.sylavik.yiwanjia.Activity.MyMealsTest.lit;
import static com.sylavik.yiwanjia.Activity.MyMealsTest.logIn;
import static com.sylavik.yiwanjia.Activity.ShopTest.tap;
import static com.sylavik.yiwanjia.Activity.ShopTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.sylavik.yiwanjia.Backend;
import com.sylavik.yiwanjia.Gestures;
import com.sylavik.yiwanjia.R;
import com.sylavik.yiwanjia.View.SwipeRefreshLayout;
import com.sylavik.yiwanjia.Widget.MRatingBar;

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

/**
 * The customer's service orders ("我的家政"): the tabs list them; the detail reviews one with stars
 * and text, cancels one not yet served, and names the fee and pay method before paying through
 * Ping++, which answers unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class MyCommentLinearTest {

	/**
	 * Shared by every test and helper here; set in startBackend and stopped once after the class.
	 */
	static MallServer server;

	@BeforeClass
	public static void startBackend() throws Exception {
		server = Backend.start();
		// a second order waiting for a review, of worker 2, for the refusals
		JsonObject o = server.find("serviceOrders", "orderId", "5").deepCopy();
		o.addProperty("orderId", "10");
		o.addProperty("workerId", "2");
		o.addProperty("create_time", "2026-11-01 10:00:00");
		server.db.getAsJsonArray("serviceOrders").add(o);
	}

	@AfterClass
	public static void stopBackend() {
		server.stop();
	}

	@Before
	public void loggedIn() throws Exception {
		logIn("13800000001");
		// Logging in makes requests of its own; clearing after it leaves only the test's requests
		// for the checks on server.requests.
		server.requests.clear();
		// A toast left from login or an earlier test would end, too early, any wait that looks for
		// the latest toast.
		ShadowToast.reset();
	}

	private static final int LIST = R.id.my_comment_list;

	/**
	 * One string per row, built from the person and state views, in the form the assertions
	 * compare, e.g. a name, a space, then 待评价.
	 */
	private static List<String> orders(Activity a) {
		return rows(a, LIST, R.id.my_commentlinear_person, R.id.my_commentlinear_state);
	}

	/** Opens the list on the tab with that index, as a tap on it does. */
	private static MyCommentLinearActivity openTab(int tab) throws Exception {
		// setup() runs the lifecycle, and the first load is awaited so the tab tap's answer is not
		// mistaken for it.
		final MyCommentLinearActivity a = Robolectric.buildActivity(MyCommentLinearActivity.class).setup().get();
		Backend.waitFor(() -> !orders(a).isEmpty());
		// Tabs are the container's children in order, index 0 first; tapAndWait waits for the list
		// to reload.
		tapAndWait(a, ((ViewGroup) a.findViewById(R.id.hsv_content)).getChildAt(tab), LIST);
		return a;
	}

	/** The row's action button, as the list draws it. */
	private static View button(Activity a, int row) {
		AbsListView list = (AbsListView) a.findViewById(LIST);
		// getView with a null convertView builds a fresh row, so the button reflects the adapter's
		// data for that position and not a view the list reused.
		return list.getAdapter().getView(row, null, list).findViewById(R.id.state_btn);
	}

	private static MyCommentLinearDetailActivity detail(Intent started) throws Exception {
		// Fails at once if the click started some other screen.
		assertEquals(MyCommentLinearDetailActivity.class.getName(), started.getComponent().getClassName());
		// MyMealsTest.detail waits until the person field is filled or a toast shows.
		return MyMealsTest.detail(MyCommentLinearDetailActivity.class, started, R.id.my_comment_person);
	}

	private static MyCommentLinearDetailActivity detail(String orderId) throws Exception {
		return MyMealsTest.detail(MyCommentLinearDetailActivity.class, new Intent().putExtra("orderId", orderId),
				R.id.my_comment_person);
	}

	/**
	 * The five stage labels the detail draws in the highlight colour, kept in layout order.
	 */
	private static List<String> stages(Activity a) {
		return lit(a, R.id.my_comment_state1, R.id.my_comment_state2, R.id.my_comment_state3, R.id.my_comment_state4,
				R.id.my_comment_state5);
	}

	/** Clicks and waits for the answer, which the screen toasts. */
	private static void clickAndWait(View v) throws Exception {
		// Reset first, so the wait below ends only on the toast this click causes.
		ShadowToast.reset();
		v.performClick();
		Backend.waitFor(() -> ShadowToast.getLatestToast() != null);
	}

	/** A finger taps the star with that number (1 to 5). */
	private static void tapStar(MRatingBar bar, int star) {
		// Runs pending layout so the bar has a measured width; with width 0 every tap would land
		// at x 0.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(bar.getWidth() > 0);
		// Centre of that star's fifth of the width: for star 4 on a 500-pixel bar, x = 500 * 3.5 /
		// 5 = 350.
		float x = bar.getWidth() * (star - 0.5f) / 5, y = bar.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same point, 50 ms apart, make a short tap.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	private static String status(String orderId) {
		// Reads the order's status straight from the backend's stored data, not from the screen.
		return server.find("serviceOrders", "orderId", orderId).get("status").getAsString();
	}

	@Test
	public void orderToReviewGetsStarsAndTextAndShowsTheReview() throws Exception {
		// Tab 3 lists the orders awaiting review.
		final MyCommentLinearActivity a = openTab(3);
		assertEquals(Arrays.asList("王芳 待评价", "李红 待评价"), orders(a));
		assertEquals("去评价", text(button(a, 0), R.id.state_btn));
		button(a, 0).performClick();
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals("5", started.getStringExtra("orderId"));
		MyCommentLinearDetailActivity d = detail(started);
		View v = d.getWindow().getDecorView();
		// Four stages lit; after the review a fifth lights, as the later check on the reopened
		// detail shows.
		assertEquals(Arrays.asList("待接单", "待服务", "待付款", "待评价"), stages(d));
		assertEquals("2026-12-06 12:00:00", text(v, R.id.my_comment_finish_time));
		assertEquals("￥120.0", text(v, R.id.my_comment_finish_money));
		assertEquals("提交", text(v, R.id.my_comment_submit));

		tapStar((MRatingBar) d.findViewById(R.id.my_comment_bar), 4);
		((EditText) d.findViewById(R.id.my_comment_edit)).setText("干净利落");
		d.findViewById(R.id.my_comment_submit).performClick();
		// The detail finishes on success, so waiting for that lets the backend checks follow.
		Backend.waitFor(d::isFinishing);
		assertTrue(ShadowToast.showedToast("评价成功"));
		// After the review the stored status is 50, and a workerComments entry holds the score and
		// text.
		assertEquals("50", status("5"));
		JsonObject review = server.find("workerComments", "orderId", "5");
		assertEquals("4", review.get("score").getAsString());
		assertEquals("干净利落", review.get("content").getAsString());
		// The list behind the detail reloads by itself, and the reviewed order drops out of this
		// tab.
		Backend.waitFor(() -> orders(a).size() == 1);
		assertEquals(Arrays.asList("李红 待评价"), orders(a));

		// Reopening order 5 shows the stored review read-only: its text, rating 4, and the submit
		// area hidden.
		MyCommentLinearDetailActivity done = detail("5");
		assertEquals(5, stages(done).size());
		assertEquals("干净利落", text(done.getWindow().getDecorView(), R.id.my_comment_txt));
		assertEquals(4f, ((MRatingBar) done.findViewById(R.id.my_comment_bar)).getRating(), 0f);
		assertEquals(View.GONE, done.findViewById(R.id.submit_container).getVisibility());
	}

	@Test
	public void reviewWithoutTextIsNotSentAndOneWithoutStarsIsRefused() throws Exception {
		// Order 10 is the copy added in startBackend.
		MyCommentLinearDetailActivity d = detail("10");
		// With empty text the screen stops the submit itself.
		clickAndWait(d.findViewById(R.id.my_comment_submit));
		assertEquals("请输入服务评价", ShadowToast.getTextOfLatestToast());
		// The request log proves no addComment call went out.
		assertFalse(server.requests.contains("app/community/work/order/addComment.do"));

		((EditText) d.findViewById(R.id.my_comment_edit)).setText("还行");
		// With text but no rating, the refusal toast shows, the detail stays open, and the backend
		// keeps status 40 with no comment stored.
		clickAndWait(d.findViewById(R.id.my_comment_submit));
		assertEquals("请选择评分", ShadowToast.getTextOfLatestToast());
		assertFalse(d.isFinishing());
		assertEquals("40", status("10"));
		assertNull(server.find("workerComments", "orderId", "10"));
	}

	@Test
	public void orderNotYetServedIsCancelledFromItsDetailAndAStaleCancelIsRefused() throws Exception {
		// Tab 1 holds the single order awaiting acceptance.
		final MyCommentLinearActivity a = openTab(1);
		assertEquals(Arrays.asList("王芳 待接单"), orders(a));
		// A tap on the row itself, not its button, opens the detail.
		tap((AbsListView) a.findViewById(LIST), 0);
		MyCommentLinearDetailActivity d = detail(shadowOf(a).getNextStartedActivity());
		assertEquals(Arrays.asList("待接单"), stages(d));
		assertEquals("取消预约", text(d.getWindow().getDecorView(), R.id.my_comment_submit));
		d.findViewById(R.id.my_comment_submit).performClick();
		Backend.waitFor(d::isFinishing);
		assertTrue(ShadowToast.showedToast("取消预约成功"));
		// Cancelling stores status 400 and closes the detail.
		assertEquals("400", status("1"));
		// The list reloads after the cancel; an empty page answers with this toast, and no row
		// views are drawn.
		Backend.waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(orders(a).isEmpty());
		assertEquals(0, drawn(a, LIST));

		// order 2 waits for its service and can be cancelled too, but it was cancelled elsewhere meanwhile
		MyCommentLinearDetailActivity serving = detail("2");
		// Order 2 lights two stages and shows the phone row.
		assertEquals(Arrays.asList("待接单", "待服务"), stages(serving));
		assertEquals(View.VISIBLE, serving.findViewById(R.id.state1_container_phone).getVisibility());
		// Changing the backend while the detail is showing makes the screen stale; the server's
		// refusal keeps it open and leaves the status as set.
		server.find("serviceOrders", "orderId", "2").addProperty("status", "400");
		clickAndWait(serving.findViewById(R.id.my_comment_submit));
		assertEquals("该预约不能取消", ShadowToast.getTextOfLatestToast());
		assertFalse(serving.isFinishing());
		assertEquals("400", status("2"));
	}

	@Test
	public void aReusedRowsGreyLabelDoesNothing() throws Exception {
		// Tab 0 lists every order.
		MyCommentLinearActivity a = openTab(0);
		AbsListView list = (AbsListView) a.findViewById(LIST);
		// scrolled to the end row by row, as a finger does, the rows' views reused on the way
		for (int i = 0; i < list.getCount(); i++) {
			// Each setSelection scrolls one row further, making the list recycle row views;
			// waitForAnswers lets any loads the scrolling starts finish.
			list.setSelection(i);
			Backend.waitForAnswers();
		}
		// Only requests caused by the clicks below may appear in the log.
		server.requests.clear();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Rows whose state begins with 已 have buttons that must do nothing, even on a view
			// reused from another row.
			if (text(list.getChildAt(i), R.id.my_commentlinear_state).startsWith("已")) {
				list.getChildAt(i).findViewById(R.id.state_btn).performClick();
			}
		}
		Backend.waitForAnswers();
		assertTrue(server.requests.isEmpty());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void payingGoesThroughPingppAndLeavesTheOrderUnpaid() throws Exception {
		// Tab 2 lists orders awaiting payment.
		MyCommentLinearActivity a = openTab(2);
		assertEquals(Arrays.asList("王芳 待支付", "李红 待支付"), orders(a));

		// fee and method already named: the row's button pays at once
		assertEquals("去支付", text(button(a, 1), R.id.state_btn));
		server.requests.clear();
		// Row 1 is order 4, whose fee and method are already set, so a single payOrder request is
		// made; payment answers cancelled and the status stays 30.
		clickAndWait(button(a, 1));
		assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("app/pay/payOrder.do"), server.requests);
		assertEquals("30", status("4"));

		// not yet: the detail opens to name them
		clickAndWait(button(a, 0));
		assertEquals("请先选择支付方式", ShadowToast.getTextOfLatestToast());
		MyCommentLinearDetailActivity d = detail(shadowOf(a).getNextStartedActivity());
		assertEquals(Arrays.asList("待接单", "待服务", "待付款"), stages(d));
		assertEquals("确认付款", text(d.getWindow().getDecorView(), R.id.my_comment_submit));
		server.requests.clear();
		// With no fee entered, nothing is sent.
		clickAndWait(d.findViewById(R.id.my_comment_submit));
		assertEquals("请输入服务费用", ShadowToast.getTextOfLatestToast());
		assertTrue(server.requests.isEmpty());

		((EditText) d.findViewById(R.id.state2_container_money)).setText("120");
		// Picks the check_wxpay option as the pay method.
		d.findViewById(R.id.check_wxpay).performClick();
		clickAndWait(d.findViewById(R.id.my_comment_submit));
		assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
		// prepay stores the fee and method before payOrder starts payment; the stored payMethod is
		// 1 and totalMoney reads 120.0.
		assertEquals(Arrays.asList("app/community/work/order/prepay.do", "app/pay/payOrder.do"), server.requests);
		assertFalse(d.isFinishing());
		JsonObject o = server.find("serviceOrders", "orderId", "3");
		assertEquals("30", o.get("status").getAsString());
		assertEquals("1", o.get("payMethod").getAsString());
		assertEquals("120.0", o.get("totalMoney").getAsString());
	}

	@Test
	public void aLoadMoreRefusedByTheServerIsAskedForAgain() throws Exception {
		// four more orders of the user, older than the nine there: 13 in all, two pages
		withOlderCopies(server, "serviceOrders", "8", 4, () -> {
			// The first page shows 10 rows, so 13 orders need a second page.
			final MyCommentLinearActivity a = Robolectric.buildActivity(MyCommentLinearActivity.class).setup().get();
			Backend.waitFor(() -> orders(a).size() == 10);
			SwipeRefreshLayout swipe = (SwipeRefreshLayout) a.findViewById(R.id.swipe_container);
			// pushUpRefused makes the server refuse one load-more; the list keeps its 10 rows.
			pushUpRefused(server, swipe);
			assertEquals(10, orders(a).size());
			// the next push asks for the second page, not a third
			Gestures.pushUpAtBottom(swipe);
			// All 13 shown proves the refused load did not advance the page number.
			assertEquals(13, orders(a).size());
		});
	}
}
