/*
 * Robolectric test of PaymentRecordsActivity and PaymentRecordsDetailActivity against the
 * MallServer backend, using user 6's bills in the bills collection. earlierYearsPaid adds paid
 * copies of the seeded bill and returns all their ids newest first, which is the order the list
 * must show. An unpaid copy is then added, and it must not appear. Paging is driven by
 * Gestures.pushUpAtBottom on the SwipeRefreshLayout, and the detail page is opened from the first
 * row's click.
 */
package com.sylavik.yiwanjia.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sylavik.yiwanjia.Backend;
import com.sylavik.yiwanjia.Bean.PaymentRecordsBean;
import com.sylavik.yiwanjia.Gestures;
import com.sylavik.yiwanjia.R;
import com.sylavik.yiwanjia.View.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.MallServer;

/** Payment records: the user's paid bills, newest first and paged, and one bill's detail. */
@RunWith(RobolectricTestRunner.class)
public class PaymentRecordsTest {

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
		// The list may have no adapter until the first page arrives, so count reports 0 then
		// instead of throwing.
		return list(a).getAdapter() == null ? 0 : list(a).getAdapter().getCount();
	}

	private static List<String> shownBills(Activity a) {
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < count(a); i++) {
			ids.add(((PaymentRecordsBean) list(a).getAdapter().getItem(i)).billId);
		}
		return ids;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static void pushUp(Activity a) throws Exception {
		// Reset so that only a toast caused by this push can end the following wait.
		ShadowToast.reset();
		Gestures.pushUpAtBottom((SwipeRefreshLayout) a.findViewById(R.id.mRefresh));
	}

	/** Adds to user 6's paid bill (WY202512300004, paid 2025-12-30) one for each earlier year. */
	private static List<String> earlierYearsPaid(int from, int to) {
		JsonArray bills = server.db.getAsJsonArray("bills");
		JsonObject seeded = server.find("bills", "billId", "WY202512300004");
		List<String> newestFirst = new ArrayList<String>();
		newestFirst.add("WY202512300004");
		for (int year = to; year >= from; year--) {
			// The copy keeps the seeded bill's user, amounts and other fields; only the ids and
			// dates set below change.
			JsonObject b = seeded.deepCopy();
			// The earliest year gets id 100 and each later year one more; the billId ends with the
			// same number. The loop runs from the latest year down, so ids are added newest first.
			b.addProperty("id", String.valueOf(100 + year - from));
			b.addProperty("billId", "WY" + year + "12300" + (100 + year - from));
			b.addProperty("startTime", (year + 1) + "-01-01");
			b.addProperty("endTime", (year + 1) + "-12-31");
			b.addProperty("payTime", year + "-12-30 11:05:00");
			bills.add(b);
			newestFirst.add(b.get("billId").getAsString());
		}
		return newestFirst;
	}

	@Test
	public void listPagesThroughTheUsersPaidBillsAndOpensOne() throws Exception {
		// The 11 added bills plus the seeded one make 12. The first page shows 10, the first push
		// adds the last 2, and the second push finds nothing more.
		List<String> paid = earlierYearsPaid(2013, 2023); // 12 with the seeded one
		JsonObject unpaid = server.find("bills", "billId", "WY202512300004").deepCopy();
		unpaid.addProperty("id", "200");
		unpaid.addProperty("billId", "WY202612300200");
		// Status "0" and an empty payTime make this bill unpaid, so the list must leave it out
		// even though its billId sorts after every other bill.
		unpaid.addProperty("status", "0");
		unpaid.addProperty("payTime", "");
		server.db.getAsJsonArray("bills").add(unpaid);
		Login.as("13800000006");

		PaymentRecordsActivity a = Robolectric.buildActivity(PaymentRecordsActivity.class).setup().get();
		Backend.waitFor(() -> count(a) > 0);
		assertEquals(paid.subList(0, 10), shownBills(a));
		View first = list(a).getAdapter().getView(0, null, list(a));
		assertEquals("WY202512300004", text(first, R.id.payment_num));
		// 4872.00 is the sum of the detail's parts: 3600.00 + 1152.00 + 120.00 + 0.00.
		assertEquals("￥4872.00", text(first, R.id.payment_money));
		assertEquals("阳光花园", text(first, R.id.payment_company));
		assertEquals("缴费区间:2026年01月01日~2026年12月31日", text(first, R.id.payment_date));
		assertEquals("孙七(330100198505056789)", text(first, R.id.payment_name));

		pushUp(a);
		Backend.waitFor(() -> count(a) > 10);
		assertEquals(paid, shownBills(a));
		pushUp(a);
		Backend.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
		assertEquals(paid, shownBills(a));

		// Clicks position 0, passing the view built earlier for the first row.
		list(a).performItemClick(first, 0, 0);
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(PaymentRecordsDetailActivity.class.getName(), started.getComponent().getClassName());
		PaymentRecordsDetailActivity d = Robolectric.buildActivity(PaymentRecordsDetailActivity.class, started).setup().get();
		// The text helper takes a View, so the detail is read through the window's decor view.
		View page = d.getWindow().getDecorView();
		// The total gets its currency sign only once the detail has loaded.
		Backend.waitFor(() -> text(page, R.id.presented_count).startsWith("￥"));
		assertEquals("阳光花园", text(page, R.id.presented_title));
		assertEquals("孙七(330100198505056789)", text(page, R.id.presented_householders));
		assertEquals("13800000006", text(page, R.id.presented_tel));
		assertEquals("120.0㎡", text(page, R.id.presented_area));
		// Area times rate times 12: 120.0 × 2.50 × 12 = 3600.00.
		assertEquals("120.0 X 2.50 X 12 = ", text(page, R.id.presented_wy_status));
		assertEquals("￥3600.00", text(page, R.id.presented_wy_price));
		assertEquals("120.0 X 0.80 X 12 = ", text(page, R.id.presented_dt_status));
		// 120.0 × 0.80 × 12 = 1152.00.
		assertEquals("￥1152.00", text(page, R.id.presented_dt_price));
		assertEquals("￥120.00", text(page, R.id.presented_zm_price));
		assertEquals("￥0.00", text(page, R.id.presented_cw_price));
		assertEquals("缴费区间:2026年01月01日~2026年12月31日", text(page, R.id.presented_jf_date));
		assertEquals("￥4872.00", text(page, R.id.presented_count));
	}
}
