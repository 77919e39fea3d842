/*
 * Robolectric tests of OrderDetailActivity against the MallServer backend, with user "1" logged in
 * before each test. open builds the screen from an intent and waits until the order id text fills
 * in or a toast appears. The first test gets that intent by clicking a row in MyOrderActivity
 * through MyOrderActivityTest's helpers; the others build it directly with the same extras. The
 * tests check the fields shown, the buttons each status offers, the screens those buttons start
 * and the status left in the backend.
 */
package com.sylavik.yiwanjia.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sylavik.yiwanjia.Backend;
import com.sylavik.yiwanjia.Bean.AdsBean;
import com.sylavik.yiwanjia.R;

import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.MallServer;

/** Order detail: shows the order and offers the action its status allows. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest {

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
	}

	/** Opens the screen as the order list does (extras mdf, goodsMdf, position, id) and waits for the order. */
	private static OrderDetailActivity open(Intent fromList) throws Exception {
		ShadowToast.reset();
		final OrderDetailActivity a = Robolectric.buildActivity(OrderDetailActivity.class, fromList).setup().get();
		// The order id field stays empty until the detail arrives, so a non-empty value marks the
		// load; a toast ends the wait when the answer is a toast instead.
		Backend.waitFor(() -> text(a, R.id.tv_orderId).length() > 0 || ShadowToast.getLatestToast() != null);
		return a;
	}

	private static OrderDetailActivity open(String mdf, String goodsMdf, int position, String id) throws Exception {
		// The extras mirror the list's: id travels as a String, position as an int.
		return open(new Intent().putExtra("mdf", mdf).putExtra("goodsMdf", goodsMdf).putExtra("position", position)
				.putExtra("id", id));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static boolean shown(Activity a, int id) {
		// Only VISIBLE counts as shown; INVISIBLE and GONE both count as not shown.
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static void clickAndWait(Activity a, int id) throws Exception {
		ShadowToast.reset();
		a.findViewById(id).performClick();
		Backend.waitFor(() -> ShadowToast.getLatestToast() != null);
	}

	private static String status(String mdf) {
		return server.find("orders", "mdf", mdf).get("status").getAsString();
	}

	@Test
	public void openedFromTheListItShowsTheOrderAndItsExpressRowOpensTracking() throws Exception {
		MyOrderActivity orders = MyOrderActivityTest.open(0);
		// The row is found by order5's index in the all-orders tab, so the test does not depend on
		// how many orders come before it.
		int row = MyOrderActivityTest.shown(orders).indexOf("order5");
		ListView list = MyOrderActivityTest.list(orders);
		// The row index is passed as both the position and the id of the click.
		list.performItemClick(MyOrderActivityTest.row(orders, row), row, row);
		// The list starts the detail for a result, so the intent is taken from the queue of
		// activities started for results.
		Intent started = shadowOf(orders).getNextStartedActivityForResult().intent;
		assertEquals(OrderDetailActivity.class.getName(), started.getComponent().getClassName());

		OrderDetailActivity a = open(started);
		assertEquals("订单编号：202612050005", text(a, R.id.tv_orderId));
		assertEquals("订单状态：已完结", text(a, R.id.tv_order_status));
		assertEquals("张三    13800000001", text(a, R.id.tv_address1));
		assertEquals("浙江省杭州市西湖区文三路100号", text(a, R.id.tv_address2));
		assertEquals("快递单号：SF1000000005", text(a, R.id.tv_numb));
		ListView goods = (ListView) a.findViewById(R.id.listview);
		assertEquals(1, goods.getAdapter().getCount());
		View line = goods.getAdapter().getView(0, null, goods);
		assertEquals("土鸡蛋", ((TextView) line.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("×1", ((TextView) line.findViewById(R.id.tv_count)).getText().toString());
		assertEquals("￥36.50", text(a, R.id.tv_pricec));
		assertEquals("￥10.00", text(a, R.id.tv_dispatch));
		// The total is the goods amount plus freight: 36.50 + 10.00 = 46.50.
		assertEquals("￥46.50", text(a, R.id.tv_price_all));
		// A completed order offers neither the cancel button nor the confirm button.
		assertTrue(!shown(a, R.id.btn_cancel) && !shown(a, R.id.btn_confirm));

		a.findViewById(R.id.line_trance_number).performClick();
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(SingleWebviewActivity.class.getName(), web.getComponent().getClassName());
		// The express row opens the web screen with an AdsBean extra whose title is the tracking
		// title.
		assertEquals("快递查询", ((AdsBean) web.getSerializableExtra("adb")).title);
	}

	@Test
	public void theActionButtonFitsTheStatusAndStartsItsScreen() throws Exception {
		// The arguments are mdf, goodsMdf, position and id, in that order.
		OrderDetailActivity paid = open("order2", "sub201", 1, "2");
		assertEquals("订单状态：待发货", text(paid, R.id.tv_order_status));
		assertTrue(!shown(paid, R.id.btn_cancel) && shown(paid, R.id.btn_confirm));
		assertEquals("申请退款", text(paid, R.id.btn_confirm));
		paid.findViewById(R.id.line_trance_number).performClick();
		// For this order, which is still waiting to ship, the express row starts no screen.
		assertNull(shadowOf(paid).getNextStartedActivity());
		paid.findViewById(R.id.btn_confirm).performClick();
		Intent refund = shadowOf(paid).getNextStartedActivity();
		assertEquals(RefundActivity.class.getName(), refund.getComponent().getClassName());
		assertEquals("order2", refund.getStringExtra("mdf"));
		assertEquals(1, refund.getIntExtra("position", -1));
		RefundActivity request = Robolectric.buildActivity(RefundActivity.class, refund).setup().get();
		((EditText) request.findViewById(R.id.et_content)).setText("不想要了");
		request.findViewById(R.id.right_text_button).performClick();
		Backend.waitFor(() -> request.isFinishing());
		// Hands RefundActivity's result code back to the detail screen, with a null result intent,
		// as if the refund screen had closed.
		shadowOf(paid).receiveResult(refund, shadowOf(request).getResultCode(), null);
		Backend.waitForAnswers(); // the detail is read again
		assertEquals("订单状态：待退款", text(paid, R.id.tv_order_status));
		// Once a refund is requested the screen offers no buttons.
		assertTrue(!shown(paid, R.id.btn_cancel) && !shown(paid, R.id.btn_confirm));

		OrderDetailActivity received = open("order4", "sub301", 3, "4");
		assertEquals("去评价", text(received, R.id.btn_confirm));
		received.findViewById(R.id.btn_confirm).performClick();
		Intent review = shadowOf(received).getNextStartedActivity();
		assertEquals(OrderCommentSubmitActivity.class.getName(), review.getComponent().getClassName());
		assertEquals("order4", review.getStringExtra("mdf"));
		assertEquals("sub301", review.getStringExtra("goodsMdf"));
		assertEquals(3, review.getIntExtra("position", -1));
		// Starting the review also finishes the detail screen.
		assertTrue(received.isFinishing());
	}

	@Test
	public void payCancelAndConfirmActOnTheStandIn() throws Exception {
		OrderDetailActivity unpaid = open("order1", "sub101", 0, "1");
		assertEquals("取消", text(unpaid, R.id.btn_cancel));
		assertEquals("去付款", text(unpaid, R.id.btn_confirm));
		clickAndWait(unpaid, R.id.btn_confirm);
		assertTrue(server.requests.contains("app/pay/payOrder.do"));
		assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
		// The cancelled payment leaves the order unpaid, with status "10".
		assertEquals("10", status("order1"));
		clickAndWait(unpaid, R.id.btn_cancel);
		assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
		assertEquals("0", status("order1"));
		// A cancelled order finishes its detail screen.
		assertTrue(unpaid.isFinishing());

		OrderDetailActivity shipped = open("order3", "sub102", 2, "3");
		assertEquals("确认收货", text(shipped, R.id.btn_confirm));
		clickAndWait(shipped, R.id.btn_confirm);
		assertEquals("已确认收货", ShadowToast.getTextOfLatestToast());
		assertEquals("40", status("order3"));
		assertTrue(shipped.isFinishing());
		// The last broadcast sent through the application is the one for this confirmation. It
		// carries the action refresh_order_confirm and position 2, the position the screen was
		// opened with.
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		Intent confirmed = sent.get(sent.size() - 1);
		assertEquals("refresh_order_confirm", confirmed.getAction());
		assertEquals(2, confirmed.getIntExtra("position", -1));
	}
}
