/*
 * Drives the property-fee screens under Robolectric against a local backend that is started once
 * for the class. A test signs a user in, walks from the asset list to an asset's fee detail, and
 * picks a start and an end date through two date dialogs shown one after the other. It then checks
 * the fee breakdown, the payment popup and the bill the backend stores. The request log is cleared
 * before each test, so request checks see only that test's traffic, and the helpers keep the
 * click-then-dialog order the screens expect.
 */
package com.sylavik.yiwanjia.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sylavik.yiwanjia.Backend;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.MallServer;

/**
 * Property fees: the owner's assets, an asset's fee for a chosen period and paying it (seed: user 7
 * owns A2-201, 100 m² in community 1, paid up to 2026-06-30 and in arrears; user 6 owes nothing;
 * Ping++ answers "cancel" here).
 */
@RunWith(RobolectricTestRunner.class)
public class PropertyFeesTest {

	/**
	 * Shared by every test in the class; the assertions read its request log and its stored
	 * tables.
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
	public void clearRequests() {
		// Without this, a request made by an earlier test could pass or fail the contains checks
		// in a later one.
		server.requests.clear();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The assets list; tapping the asset row opens its fee detail with the extras the list passes. */
	private static PresentedDetailActivity openAsset(String expectedStatus) {
		return openAsset(Robolectric.buildActivity(PropertyPresentedActivity.class).setup().get(), expectedStatus);
	}

	/**
	 * Only the first row is checked, so this assumes the signed-in user owns at least one asset
	 * and that the first is the one the caller expects. The row count must match the assets held
	 * in Save_Value_Static.USER_INFO, which signing in fills.
	 */
	private static PresentedDetailActivity openAsset(PropertyPresentedActivity list, String expectedStatus) {
		ListView rows = (ListView) list.findViewById(R.id.mListView);
		assertEquals(Save_Value_Static.USER_INFO.ASSETS.size(), rows.getAdapter().getCount()); // one row a home
		// getView builds a fresh row from the adapter, and performItemClick fires the list's item
		// listener as a tap would, with no layout pass needed.
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("阳光花园", ((TextView) row.findViewById(R.id.property_name)).getText().toString());
		assertEquals(expectedStatus, ((TextView) row.findViewById(R.id.property_status)).getText().toString());
		rows.performItemClick(row, 0, 0);
		// The tap only records a start intent; building the detail activity from that same intent
		// is what carries the list's extras into it.
		Intent started = shadowOf(list).getNextStartedActivity();
		assertEquals(PresentedDetailActivity.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(PresentedDetailActivity.class, started).setup().get();
	}

	/**
	 * Searches the view tree depth-first and returns the first DatePicker found, or null; the
	 * dialog's picker sits somewhere below its decor view.
	 */
	private static DatePicker findDatePicker(View v) {
		if (v instanceof DatePicker) {
			return (DatePicker) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				DatePicker d = findDatePicker(((ViewGroup) v).getChildAt(i));
				if (d != null) {
					return d;
				}
			}
		}
		return null;
	}

	/** Sets the date dialog now showing to the day (month from 1) and confirms it. */
	private static void chooseDate(int year, int month, int day) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// DatePicker months count from zero, so a month of 7 is passed as 6; a null from
		// findDatePicker here would throw and fail the test.
		findDatePicker(dialog.getWindow().getDecorView()).updateDate(year, month - 1, day);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Once the looper is idle, the screen's date listener has run, so the next dialog or toast
		// is already in place when this returns.
		shadowOf(Looper.getMainLooper()).idle(); // the dialog hands the click on through its handler
	}

	/**
	 * Tapping the date field shows the start dialog, and confirming it shows the end dialog, as
	 * the two title checks confirm. Toasts are reset first, so the caller reads only the toast
	 * this period produced.
	 */
	private static void choosePeriod(PresentedDetailActivity a, int[] start, int[] end) {
		ShadowToast.reset();
		a.findViewById(R.id.presented_date).performClick();
		assertEquals("开始时间", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		chooseDate(start[0], start[1], start[2]);
		assertEquals("结束时间", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		chooseDate(end[0], end[1], end[2]);
	}

	@Test
	public void aSeniorMemberInArrearsIsSentToPayAChosenPeriodWhichIsLeftUnpaidWhenPingppCancels() throws Exception {
		// user 7 logs in and starts the app; 物业服务 warns him and its right button opens his homes
		Login.as("13800000007");
		MainActivity main = MainActivityTest.launch();
		main.findViewById(R.id.property_services).performClick();
		PropertyServicesActivity services = Robolectric
				.buildActivity(PropertyServicesActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// The arrears warning appears after an asynchronous call, so the test polls for it instead
		// of reading it at once.
		Backend.waitFor(() -> !PropertyServicesActivityTest.arrearsWarnings().isEmpty());
		PropertyServicesActivityTest.arrearsWarnings().get(0).findViewById(R.id.bt_right).performClick();
		Intent homes = shadowOf(services).getNextStartedActivity();
		PresentedDetailActivity a = openAsset(Robolectric.buildActivity(PropertyPresentedActivity.class, homes).setup().get(),
				"已欠费");
		assertEquals("阳光花园", text(a, R.id.presented_title));
		assertEquals("周八(330100198208083456)", text(a, R.id.presented_householders));
		assertEquals("13800000007", text(a, R.id.presented_tel));
		assertEquals("100.0㎡", text(a, R.id.presented_area));
		assertEquals(View.VISIBLE, a.findViewById(R.id.presented_date).getVisibility());

		choosePeriod(a, new int[] { 2026, 7, 1 }, new int[] { 2026, 10, 1 });
		// The breakdown container turns visible only once the fee answer arrives, and by then the
		// date field is hidden.
		Backend.waitFor(() -> a.findViewById(R.id.presented_container).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, a.findViewById(R.id.presented_date).getVisibility());
		// The total is the sum of the four lines: 100.0 × 2.50 × 3 months gives 750.00, 100.0 ×
		// 0.80 × 3 gives 240.00, a yearly 120.00 × 3 / 12 gives 30.00, and the last line is 0.00.
		// So 750 + 240 + 30 + 0 = 1020.00.
		assertEquals("￥1020.00", text(a, R.id.presented_price));
		assertEquals("100.0 X 2.50 X 3 = ", text(a, R.id.presented_wy_status));
		assertEquals("￥750.00", text(a, R.id.presented_wy_price));
		assertEquals("100.0 X 0.80 X 3 = ", text(a, R.id.presented_dt_status));
		assertEquals("￥240.00", text(a, R.id.presented_dt_price));
		assertEquals("120.00 X 3 / 12 =", text(a, R.id.presented_zm_status));
		assertEquals("￥30.00", text(a, R.id.presented_zm_price));
		assertEquals("￥0.00", text(a, R.id.presented_cw_price));
		assertEquals("2026年07月01日~2026年10月01日", text(a, R.id.presented_jf_date));

		a.findViewById(R.id.presented_post_btn).performClick();
		PopupWindow pay = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pay.isShowing());
		View choices = pay.getContentView();
		assertEquals("￥1020.00", ((TextView) choices.findViewById(R.id.p_dialog_price)).getText().toString());
		// Chooses the p_weixin channel, which the stored bill later records as wx.
		choices.findViewById(R.id.p_weixin).performClick();
		ShadowToast.reset();
		// Confirming closes the popup and sends the order; the answer that the payment was
		// cancelled comes back asynchronously as a toast.
		choices.findViewById(R.id.p_sure).performClick();
		assertFalse(pay.isShowing());
		Backend.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
		assertTrue(server.requests.contains("app/pay/payOrder.do"));
		// The backend keeps the bill even though payment was cancelled. Status 0 and the absence
		// of a newly started activity show that the bill stayed unpaid and the detail screen
		// stayed open.
		JsonObject bill = server.find("bills", "startTime", "2026-07-01");
		assertEquals("A2-201", bill.get("assetNo").getAsString());
		assertEquals("wx", bill.get("payChannel").getAsString());
		assertEquals("1020.00", bill.get("totalAmount").getAsString());
		assertEquals("0", bill.get("status").getAsString());
		assertNull(shadowOf(a).getNextStartedActivity());
		assertFalse(a.isFinishing());
	}

	@Test
	public void anEndNotAfterTheStartIsRefusedUnsentAPaidPeriodByTheStandInAndAnAssetNotOwingHasNoPeriodToChoose()
			throws Exception {
		Login.as("13800000007");
		PresentedDetailActivity a = openAsset("已欠费");
		// An end before the start, and then an end equal to it, are both refused on the device
		// with the same toast, and neither sends a fee request.
		choosePeriod(a, new int[] { 2027, 4, 1 }, new int[] { 2027, 1, 1 });
		assertEquals("结束日期要早于或等于开始日期", ShadowToast.getTextOfLatestToast());
		choosePeriod(a, new int[] { 2027, 4, 1 }, new int[] { 2027, 4, 1 });
		assertEquals("结束日期要早于或等于开始日期", ShadowToast.getTextOfLatestToast());
		assertFalse(server.requests.contains("app/community/bill/getTotalAmount.do"));

		// A period inside the already paid range reaches the backend, which refuses it; the
		// breakdown and the pay button both stay hidden.
		choosePeriod(a, new int[] { 2026, 3, 1 }, new int[] { 2026, 5, 1 });
		Backend.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("该时间段已缴费（2026-01-01至2026-06-30）", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, a.findViewById(R.id.presented_container).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.presented_btn_container).getVisibility());

		// A user who owes nothing sees 未欠费 and gets neither the date field nor the pay button.
		Login.as("13800000006");
		PresentedDetailActivity paid = openAsset("未欠费");
		assertEquals(View.GONE, paid.findViewById(R.id.presented_date).getVisibility());
		assertEquals(View.GONE, paid.findViewById(R.id.presented_btn_container).getVisibility());
	}
}
