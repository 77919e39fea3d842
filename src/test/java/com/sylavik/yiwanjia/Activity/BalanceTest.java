/*
 * Drives the balance and recharge screens under Robolectric against a MallServer started once for
 * the class, and checks both what the screens show and what ends up in the server's JSON database.
 * Each test starts logged out with an empty request log, and logs in user 1 itself where it needs
 * to. Helpers click views, read list rows as text, and wait for the progress dialog to close, so
 * assertions run only after the screen has handled its answer. The recharge tests also compare the
 * exact sequence of request paths the server recorded.
 */
package com.sylavik.yiwanjia.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sylavik.yiwanjia.Backend;
import com.sylavik.yiwanjia.R;
import com.sylavik.yiwanjia.Save_Value.Save_Value_Static;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.MallServer;

/** The balance screen with its records, and a recharge, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BalanceTest {

	/**
	 * Shared by every test in the class and never reset between them, so database changes made by
	 * one test are visible to later ones.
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
	public void loggedOut() {
		// Every test starts from the same state this way: tests that need a user call
		// Backend.loginAs themselves, and assertions on server.requests see only this test's
		// calls.
		Save_Value_Static.USER_INFO.isLogin = false;
		server.requests.clear();
	}

	/** Clicks as a user would, after clearing the toasts of earlier steps. */
	private static void click(Activity a, int id) {
		// Resetting first means a later toast lookup reports only what this click caused.
		ShadowToast.reset();
		a.findViewById(id).performClick();
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	/** Waits until the screen's progress dialog is gone, i.e. the answer has been handled. */
	private static void waitForAnswer() throws Exception {
		// Polls through Backend.waitFor until the most recent dialog is no longer showing, which
		// the tests take as the sign that the request has finished.
		Backend.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	private static JsonObject user1() {
		return server.find("users", "userid", "1");
	}

	private static JsonArray records() {
		return server.db.getAsJsonArray("balanceRecords");
	}

	/** Each row as the user reads it: its title and amount. */
	private static List<String> rows(Activity a) {
		ListView list = (ListView) a.findViewById(R.id.money_residue_listview);
		ListAdapter adapter = list.getAdapter();
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Passing a null convertView makes the adapter build a fresh row view, so rows are
			// read even if the ListView has not laid them out.
			View row = adapter.getView(i, null, list);
			// Title and amount are joined with one space, so a row titled with the recharge label
			// and amount "300.00" reads as that label followed by " 300.00".
			out.add(text(row.findViewById(R.id.money_tittle)) + " " + text(row.findViewById(R.id.money)));
		}
		return out;
	}

	private MoneyResidueActivity balance() throws Exception {
		// Main_Fragment4 passes the user's balance as text: "" + mBean.getBalance()
		String money = user1().get("balance").getAsString();
		MoneyResidueActivity a = Robolectric.buildActivity(MoneyResidueActivity.class,
				new Intent().putExtra("money", money)).setup().get();
		// The screen asks for its records as soon as it is created, so waiting here lets callers
		// read the rows at once.
		waitForAnswer();
		return a;
	}

	@Test
	public void balanceShowsThePassedAmountAndTheTabsFilterTheRecords() throws Exception {
		Backend.loginAs(server, "1");
		MoneyResidueActivity a = balance();
		assertEquals("200.00", text(a.findViewById(R.id.money_reside_numb)));
		// User 1 has two records, and the default tab lists both in this order.
		assertEquals(Arrays.asList("充值 300.00", "在线支付 100.00"), rows(a));

		// Each radio button sends its own filter: radio_two leaves only the first record, and
		// radio_three leaves only the second.
		click(a, R.id.radio_two);
		waitForAnswer();
		assertEquals(Arrays.asList("充值 300.00"), rows(a));
		click(a, R.id.radio_three);
		waitForAnswer();
		assertEquals(Arrays.asList("在线支付 100.00"), rows(a));
		// back to "all": the earlier tab's filter must not be sent again
		click(a, R.id.radio_one);
		waitForAnswer();
		assertEquals(Arrays.asList("充值 300.00", "在线支付 100.00"), rows(a));
	}

	@Test
	public void balanceWithoutLoginShowsTheServersMessageAndNoRecords() throws Exception {
		ShadowToast.reset();
		// There is no loginAs call, so the server refuses the request: its message arrives as a
		// toast and the list stays empty.
		MoneyResidueActivity a = balance();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(0, rows(a).size());
	}

	@Test
	public void rechargeCreatesAnUnpaidRecordAndTheCancelledPaymentLeavesTheBalance() throws Exception {
		Backend.loginAs(server, "1");
		// The count is taken first because the shared database keeps records added by earlier
		// tests; the new record is expected at index before.
		int before = records().size();
		MoneyRechargeActivity a = Robolectric.buildActivity(MoneyRechargeActivity.class).setup().get();
		// radio_two chooses 200 and lin_wxpay chooses payMethod "1", as the asserts on the stored
		// record confirm.
		click(a, R.id.radio_two);
		click(a, R.id.lin_wxpay);
		click(a, R.id.money_submit);
		// The payment ends cancelled in this environment, so its toast is the signal that both
		// requests have been handled.
		Backend.waitFor(() -> ShadowToast.getLatestToast() != null);

		assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		// The record is created first, and only then is payment asked for.
		assertEquals(Arrays.asList("app/balance/addBalanceRecord.do", "app/pay/payOrder.do"), server.requests);
		assertEquals(before + 1, records().size());
		JsonObject r = records().get(before).getAsJsonObject();
		assertEquals("1", r.get("userid").getAsString());
		assertEquals("200", r.get("amount").getAsString());
		assertEquals(10, r.get("moneyType").getAsInt());
		assertEquals("1", r.get("payMethod").getAsString());
		// The record stays at status "0" and the balance is unchanged, because the cancelled
		// payment credits nothing.
		assertEquals("0", r.get("status").getAsString());
		assertEquals("200.00", user1().get("balance").getAsString());
	}

	@Test
	public void rechargeWithoutChoosingSends100ByAlipay() throws Exception {
		Backend.loginAs(server, "1");
		int before = records().size();
		ShadowToast.reset();
		MoneyRechargeActivity a = Robolectric.buildActivity(MoneyRechargeActivity.class).setup().get();
		// Submitting without touching the amount or method sends the defaults: amount "100" with
		// payMethod "0".
		click(a, R.id.money_submit);
		Backend.waitFor(() -> ShadowToast.getLatestToast() != null);

		assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
		JsonObject r = records().get(before).getAsJsonObject();
		assertEquals("100", r.get("amount").getAsString());
		assertEquals("0", r.get("payMethod").getAsString());
	}

	@Test
	public void rechargeRefusedByTheServerAsksNoPayment() throws Exception {
		int before = records().size();
		ShadowToast.reset();
		MoneyRechargeActivity a = Robolectric.buildActivity(MoneyRechargeActivity.class).setup().get();
		// Still logged out from the @Before method, so the server refuses addBalanceRecord.
		click(a, R.id.money_submit);
		Backend.waitFor(() -> ShadowToast.getLatestToast() != null);

		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		// Because the refusal stops the flow, payOrder is never requested and no record is added.
		assertEquals(Arrays.asList("app/balance/addBalanceRecord.do"), server.requests);
		assertEquals(before, records().size());
	}
}
