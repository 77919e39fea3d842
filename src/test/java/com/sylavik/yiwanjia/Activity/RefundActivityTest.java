/*
 * Exercises RefundActivity against a MallServer started once for the class. Before each test it
 * logs in as user 1 and clears the request log. submit opens the screen with the given extras,
 * types a reason and taps the right title button. waitForAnswer then polls until the screen
 * finishes or a toast appears, which covers both an accepted and a refused answer. Outcomes are
 * checked on the screen's result code and toast, and on the order row the server stores.
 */
package com.sylavik.yiwanjia.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.sylavik.yiwanjia.Backend;
import com.sylavik.yiwanjia.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.MallServer;

/** Refund: a reason sends the request and the order waits for its refund; the back arrow leaves. */
@RunWith(RobolectricTestRunner.class)
public class RefundActivityTest {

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
		// Cleared after login so that requests holds only what the test itself causes, which the
		// empty-reason check depends on.
		server.requests.clear();
	}

	/** Opens the screen with the extras its callers pass (mdf, position), types the reason and submits. */
	private static RefundActivity submit(String mdf, int position, String reason) {
		return submit(new Intent().putExtra("mdf", mdf).putExtra("position", position), reason);
	}

	private static RefundActivity submit(Intent extras, String reason) {
		RefundActivity a = Robolectric.buildActivity(RefundActivity.class, extras).setup().get();
		((EditText) a.findViewById(R.id.et_content)).setText(reason);
		// Reset just before the click so that any toast found afterwards comes from the
		// submission, not from opening the screen.
		ShadowToast.reset();
		a.findViewById(R.id.right_text_button).performClick();
		return a;
	}

	private static void waitForAnswer(final Activity a) throws Exception {
		// Either condition ends the wait. Success both toasts and finishes, while a refusal only
		// toasts, so callers check isFinishing themselves.
		Backend.waitFor(() -> a.isFinishing() || ShadowToast.getLatestToast() != null);
	}

	@Test
	public void aReasonSendsTheRefundAndTheOrderLeavesTheToShipTab() throws Exception {
		// The refund button on tab 2's first row starts the intent that submit receives, so the
		// extras are the ones a real caller sends. The refunded order is then looked up as order2.
		final MyOrderActivity orders = MyOrderActivityTest.open(2);
		View row = MyOrderActivityTest.row(orders, 0);
		assertEquals("申请退款", MyOrderActivityTest.text(row, R.id.btn_right));
		row.findViewById(R.id.btn_right).performClick();
		RefundActivity a = submit(shadowOf(orders).getNextStartedActivity(), "不想要了");
		waitForAnswer(a);
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("退款申请已提交", ShadowToast.getTextOfLatestToast());
		JsonObject order = server.find("orders", "mdf", "order2");
		// Status 200 marks the order as awaiting its refund. The list on tab 2 then reloads
		// without it.
		assertEquals("200", order.get("status").getAsString());
		assertEquals("不想要了", order.get("refund_reason").getAsString());
		Backend.waitFor(() -> MyOrderActivityTest.list(orders).getAdapter().getCount() == 0);
	}

	@Test
	public void anEmptyReasonIsRefusedUnsentAndAnOrderPastShippingIsRefusedByTheServer() throws Exception {
		// An empty reason is refused on the device: the toast appears without waiting, no request
		// is logged and order3 keeps status 30.
		RefundActivity a = submit("order3", 2, "");
		assertEquals("请输入退款理由", ShadowToast.getTextOfLatestToast());
		assertTrue(server.requests.isEmpty());
		assertFalse(a.isFinishing());
		assertEquals("30", server.find("orders", "mdf", "order3").get("status").getAsString());

		// order4 has status 40, so the server refuses it. The screen stays open and the status is
		// unchanged.
		RefundActivity late = submit("order4", 3, "坏了");
		waitForAnswer(late);
		assertEquals("该订单不能退款", ShadowToast.getTextOfLatestToast());
		assertFalse(late.isFinishing());
		assertEquals("40", server.find("orders", "mdf", "order4").get("status").getAsString());
		// the back arrow leaves the screen unsent
		late.findViewById(R.id.main_left_img).performClick();
		assertTrue(late.isFinishing());
	}
}
