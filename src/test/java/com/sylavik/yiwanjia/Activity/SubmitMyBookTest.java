/*
 * Drives shop booking end to end against a MallServer that is started once for the class. A shop's
 * web page is opened as the shop list would open it, and its bottom button starts
 * SubmitMyBookActivity. The form is filled through the Pickers helpers and submitted, and the
 * saved row is read back from the server's in-memory db and from MyBookActivity's list. Before
 * each test, user 1 is logged in and toasts are cleared. The second test checks the order in which
 * the form validates: address, phone, time, then a past time, with no save request sent.
 */
package com.sylavik.yiwanjia.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sylavik.yiwanjia.Backend;
import com.sylavik.yiwanjia.Bean.AdsBean;
import com.sylavik.yiwanjia.Bean.MyBookListBean;
import com.sylavik.yiwanjia.Config.ServersPort;
import com.sylavik.yiwanjia.Pickers;
import com.sylavik.yiwanjia.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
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
 * Booking a wedding or decoration shop: its web page's "立即预约" button opens the booking form,
 * whose booking reaches the stand-in and the booking list. Seed: shops 5 喜结良缘婚庆, 7 安居装饰.
 */
@RunWith(RobolectricTestRunner.class)
public class SubmitMyBookTest {

	/**
	 * Shared by both tests and by the static helpers. It is set in startBackend, so bookingsOf and
	 * the login step work only after that has run.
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
		// Registers a ticket for user 1 on the server and sets the app's global login flag and
		// ticket. bookingsOf filters on this same user id.
		Backend.loginAs(server, "1");
		ShadowToast.reset();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The form as the shop's web page opens it, the page opened as the shop list opens it. */
	static SubmitMyBookActivity openForm(String shopId, String shopName, String type) {
		// id and other_title carry the shop's id and name, and the form later shows the name. The
		// url embeds shopId and type under the server's base url, so the page request reaches the
		// test server.
		AdsBean adb = new AdsBean();
		adb.title = "商家详情";
		adb.url = ServersPort.getInstance().port_serve_web + "app/community/shop/toCommunityShopById.do?shopId="
				+ shopId + "&type=" + type;
		adb.id = shopId;
		adb.other_title = shopName;
		SingleWebviewActivity page = Robolectric.buildActivity(SingleWebviewActivity.class,
				new Intent().putExtra("adb", adb)).setup().get();
		// The booking bar must be visible and labelled before it is clicked. The intent the page
		// starts is then reused to build the form, so the form gets exactly the extras the page
		// put in.
		assertEquals(View.VISIBLE, page.findViewById(R.id.web_bottom_btn).getVisibility());
		assertEquals("立即预约", text(page, R.id.web_submit));
		page.findViewById(R.id.web_submit).performClick();
		Intent started = shadowOf(page).getNextStartedActivity();
		assertEquals(SubmitMyBookActivity.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(SubmitMyBookActivity.class, started).setup().get();
	}

	static void submit(Activity a) {
		// Cleared before each click so that getTextOfLatestToast reports this submission's message
		// and not one from an earlier step.
		ShadowToast.reset();
		a.findViewById(R.id.sumbit_mybook).performClick();
	}

	/** User 1's bookings of the shop on the stand-in. */
	static List<JsonObject> bookingsOf(String shopId) {
		// Scans the whole shopBookings array on each call and keeps array order, so the newest
		// matching booking is last. Callers compare counts before and after instead of assuming
		// the array starts empty.
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonElement e : server.db.getAsJsonArray("shopBookings")) {
			JsonObject b = e.getAsJsonObject();
			if (b.get("userid").getAsString().equals("1") && b.get("shopId").getAsString().equals(shopId)) {
				rows.add(b);
			}
		}
		return rows;
	}

	@Test
	public void bookingFromTheShopPageReachesTheStandInAndTheBookingList() throws Exception {
		// Counted first because bookings stay on the server across the tests of this class.
		int before = bookingsOf("5").size();
		SubmitMyBookActivity a = openForm("5", "喜结良缘婚庆", "wedding");
		assertEquals("喜结良缘婚庆", text(a, R.id.sumbit_mybook_name));

		// Picking address 2 makes the field show the region and the street joined by four spaces,
		// the same string the server later stores.
		Pickers.pickAddress(a, a.findViewById(R.id.sumbit_mybook_address), "2");
		assertEquals("浙江省杭州市上城区    解放路8号", text(a, R.id.sumbit_mybook_address));
		((EditText) a.findViewById(R.id.sumbit_mybook_phone)).setText("13922223333");
		// Two days ahead at 14:05 keeps the time in the future, so it passes the date check. The
		// expected text is then formatted as yyyy-MM-dd HH:mm, the format the field is asserted to
		// display.
		Calendar when = Pickers.day(2, 14, 5);
		Pickers.pickTime(a.findViewById(R.id.sumbit_mybook_time), when);
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(when.getTime());
		assertEquals(time, text(a, R.id.sumbit_mybook_time));
		((EditText) a.findViewById(R.id.sumbit_mybook_remarks)).setText("西式婚礼");
		submit(a);
		// The save goes over HTTP, so the main looper is pumped until the form finishes before the
		// success toast is read.
		Backend.waitFor(() -> a.isFinishing());
		assertEquals("预约成功", ShadowToast.getTextOfLatestToast());

		List<JsonObject> bookings = bookingsOf("5");
		assertEquals(before + 1, bookings.size());
		JsonObject b = bookings.get(bookings.size() - 1);
		assertEquals("浙江省杭州市上城区    解放路8号", b.get("address").getAsString());
		assertEquals("13922223333", b.get("phone").getAsString());
		assertEquals(time, b.get("serviceTime").getAsString());
		assertEquals("西式婚礼", b.get("remark").getAsString());
		// The stored status is compared as a string. The list row below shows this same booking as
		// 未完成.
		assertEquals("10", b.get("status").getAsString());

		// The list screen fetches user 1's bookings itself, so the wait below covers that request.
		MyBookActivity list = Robolectric.buildActivity(MyBookActivity.class).setup().get();
		AbsListView rows = (AbsListView) list.findViewById(R.id.my_book_list);
		Backend.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
		// Searches by the new booking's orderId instead of assuming a position, because earlier
		// bookings by user 1 share the list. The loop has no bound, so an id that never appears
		// ends in an exception from getItem.
		int i = 0;
		while (!b.get("orderId").getAsString().equals(((MyBookListBean) rows.getAdapter().getItem(i)).orderId)) {
			i++;
		}
		// getView with a null convertView inflates a fresh row, exactly as the adapter draws it.
		View row = rows.getAdapter().getView(i, null, rows);
		assertEquals("喜结良缘婚庆", ((TextView) row.findViewById(R.id.my_order_name)).getText().toString());
		assertEquals(time, ((TextView) row.findViewById(R.id.my_order_date)).getText().toString());
		assertEquals("未完成", ((TextView) row.findViewById(R.id.my_order_state)).getText().toString());
	}

	@Test
	public void missingAddressPhoneOrTimeAndAPastTimeAreRefusedWithNothingSent() throws Exception {
		int before = bookingsOf("7").size();
		SubmitMyBookActivity a = openForm("7", "安居装饰", "decorator");
		// Cleared after openForm, so the check at the end sees only requests caused by the
		// submissions below.
		server.requests.clear();
		// With nothing filled in, the address is the first field refused.
		submit(a);
		assertEquals("请选择服务地址", ShadowToast.getTextOfLatestToast());

		Pickers.pickAddress(a, a.findViewById(R.id.sumbit_mybook_address), "1");
		submit(a);
		assertEquals("请填写联系电话", ShadowToast.getTextOfLatestToast());

		((EditText) a.findViewById(R.id.sumbit_mybook_phone)).setText("13922223333");
		submit(a);
		assertEquals("请选择预约时间", ShadowToast.getTextOfLatestToast());

		// One day back at 14:05 lies in the past, so the time field is filled but still refused.
		Pickers.pickTime(a.findViewById(R.id.sumbit_mybook_time), Pickers.day(-1, 14, 5));
		submit(a);
		assertEquals("请选择正确的日期格式", ShadowToast.getTextOfLatestToast());

		// None of the four refusals finishes the form or reaches the save route. Address 1, picked
		// earlier, is still shown afterwards.
		assertFalse(a.isFinishing());
		assertFalse(server.requests.contains("app/community/shop/saveCommunityShopOrder.do"));
		assertEquals(before, bookingsOf("7").size());
		assertTrue(text(a, R.id.sumbit_mybook_address).endsWith("文三路100号"));
	}
}
