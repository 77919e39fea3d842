/*
 * Robolectric tests cover the housekeeping screens against a MallServer started once for the
 * class: a shop's page, a worker's details and reviews, booking that worker, and the paged list of
 * workers in a category. startBackend copies worker 6 seven times so the category holds more
 * workers than one page shows. loggedIn logs in user 1 and sets the static category id that a shop
 * list would leave behind, and booked orders carry it. Tests first check what the screens show,
 * then the server's serviceOrders records and request log. They open later screens from the
 * intents earlier screens started.
 */
package com.sylavik.yiwanjia.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sylavik.yiwanjia.Backend;
import com.sylavik.yiwanjia.Bean.MyCommentBean;
import com.sylavik.yiwanjia.Bean.ServiceDivisionBean;
import com.sylavik.yiwanjia.Bean.WorkerBean;
import com.sylavik.yiwanjia.Config.ServersPort;
import com.sylavik.yiwanjia.Gestures;
import com.sylavik.yiwanjia.Pickers;
import com.sylavik.yiwanjia.R;
import com.sylavik.yiwanjia.Save_Value.Save_Value_Static;
import com.sylavik.yiwanjia.View.SwipeRefreshLayout;
import com.sylavik.yiwanjia.Widget.MyImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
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
 * A housekeeping shop with its workers, a worker's details and reviews, booking that worker, and
 * the paged workers of a category. Seed: shop 1 洁家保洁 (category 日常保洁) has workers 1 to 5;
 * worker 1 王芳 has three reviews.
 */
@RunWith(RobolectricTestRunner.class)
public class HouseKeepingTest {

	/**
	 * Shared by every test, so orders booked in one test stay in serviceOrders for later ones; the
	 * booking test counts orders before it starts.
	 */
	static MallServer server;

	@BeforeClass
	public static void startBackend() throws Exception {
		server = Backend.start();
		// more workers of 日常保洁 than one page holds, in shop 2, which no other test opens
		for (int i = 11; i <= 17; i++) {
			// deepCopy keeps edits from changing worker 6's own record; each copy keeps worker 6's
			// other fields and only gets a new id and name, ids 11 to 17.
			JsonObject w = server.find("workers", "workerId", "6").deepCopy();
			w.addProperty("workerId", String.valueOf(i));
			w.addProperty("name", "服务师" + i);
			server.db.getAsJsonArray("workers").add(w);
		}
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
		// as the shop list leaves it when a shop of 日常保洁 is opened
		Save_Value_Static.SERVICE_CLASSIFYID = "11";
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static HouseKeepingActivity openWorker(String workerId) throws Exception {
		HouseKeepingActivity a = Robolectric.buildActivity(HouseKeepingActivity.class,
				new Intent().putExtra("workerId", workerId)).setup().get();
		AbsListView reviews = (AbsListView) a.findViewById(R.id.evaluate);
		// The condition requires both the worker's name and the review list's adapter, so neither
		// part is read before it has loaded.
		Backend.waitFor(() -> text(a, R.id.service_division_user_title).length() > 0 && reviews.getAdapter() != null);
		return a;
	}

	/** The booking form as the worker screen's button opens it. */
	static HouseKeepingSubmitActivity openBooking(String workerId) throws Exception {
		HouseKeepingActivity worker = openWorker(workerId);
		// The booking button starts the form only once the worker has loaded, as
		// bookTappedBeforeTheWorkerHasComeDoesNothing shows.
		worker.findViewById(R.id.service_division_submit).performClick();
		Intent started = shadowOf(worker).getNextStartedActivity();
		assertEquals(HouseKeepingSubmitActivity.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(HouseKeepingSubmitActivity.class, started).setup().get();
	}

	static void submit(Activity a) {
		// Does not wait: the validation toasts asserted right after each call are raised during
		// the click itself.
		ShadowToast.reset();
		a.findViewById(R.id.service_division_submit).performClick();
	}

	/** User 1's service orders of the worker on the stand-in. */
	static List<JsonObject> ordersOf(String workerId) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonElement e : server.db.getAsJsonArray("serviceOrders")) {
			JsonObject o = e.getAsJsonObject();
			// Keeps the server's array order, so the last match is the most recently added order.
			if (o.get("userid").getAsString().equals("1") && o.get("workerId").getAsString().equals(workerId)) {
				rows.add(o);
			}
		}
		return rows;
	}

	@Test
	public void shopShowsBannerTextAndWorkersAndAWorkerOpens() throws Exception {
		HouseKeepingDetailActivity a = Robolectric.buildActivity(HouseKeepingDetailActivity.class,
				new Intent().putExtra("shopId", "1")).setup().get();
		Backend.waitFor(() -> text(a, R.id.housekeeping_title).length() > 0);
		assertEquals("洁家保洁", text(a, R.id.housekeeping_title));
		assertEquals("浙江省杭州市西湖区阳光花园西门2号", text(a, R.id.housekeeping_address));
		assertEquals("洁家保洁专注家庭日常保洁十年。\n\n服务师均持证上岗。", text(a, R.id.housekeeping_des).trim());
		assertEquals("服务师(5人)", text(a, R.id.housekeeping_num));
		android.support.v4.view.ViewPager banner = (android.support.v4.view.ViewPager) a
				.findViewById(R.id.housekeeping_viewpager);
		assertEquals(2, banner.getAdapter().getCount());
		// One indicator per banner page, matching the pager's count of 2.
		assertEquals(2, ((ViewGroup) a.findViewById(R.id.zhishiqi)).getChildCount());

		// the four avatars carry ids 0 to 3, their places in the shop's workers
		for (int i = 0; i < 4; i++) {
			assertEquals(View.VISIBLE, ((MyImageView) a.findViewById(i)).getVisibility());
		}
		// The avatar with id 1 is the shop's second worker, so the worker screen is started with
		// workerId "2".
		a.findViewById(1).performClick();
		Intent worker = shadowOf(a).getNextStartedActivity();
		assertEquals(HouseKeepingActivity.class.getName(), worker.getComponent().getClassName());
		assertEquals("2", worker.getStringExtra("workerId"));

		a.findViewById(R.id.call_icon).performClick();
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0571-88100001", dial.getDataString());
	}

	@Test
	public void workerShowsDetailsAndReviewsAndIsBookedFromThere() throws Exception {
		HouseKeepingActivity a = openWorker("1");
		assertEquals("王芳", text(a, R.id.service_division_user_title));
		// reviews 5, 4, 5: rounded to five stars
		assertTrue(a.findViewById(R.id.start5).isSelected());
		assertEquals("洁家保洁", text(a, R.id.service_division_title));
		assertEquals("浙江省杭州市西湖区阳光花园西门2号", text(a, R.id.service_division_add));
		assertEquals("籍贯：浙江杭州\n年龄：42\n自我描述：从事保洁八年，擅长厨房卫生间深度清洁。",
				text(a, R.id.essential_information));

		// menu2 switches from the information tab to the reviews: the list becomes visible and the
		// information text GONE.
		a.findViewById(R.id.menu2).performClick();
		AbsListView reviews = (AbsListView) a.findViewById(R.id.evaluate);
		assertEquals(View.VISIBLE, reviews.getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.essential_information).getVisibility());
		assertEquals(3, reviews.getAdapter().getCount());
		View newest = reviews.getAdapter().getView(0, null, reviews);
		assertEquals("张三", text(newest, R.id.user_name));
		assertEquals("非常满意，下次还找王阿姨", text(newest, R.id.user_comment));
		assertEquals("准时上门，态度很好", text(reviews.getAdapter().getView(1, null, reviews), R.id.user_comment));

		a.findViewById(R.id.service_division_submit).performClick();
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(HouseKeepingSubmitActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("1", ((WorkerBean) started.getSerializableExtra("worker")).workerId);
	}

	@Test
	public void bookTappedBeforeTheWorkerHasComeDoesNothing() throws Exception {
		// whileHeld holds back the worker detail request, so the tap lands before any worker data
		// exists and no screen is started.
		Backend.whileHeld(ServersPort.getInstance().getServicesPersonDetail(), () -> {
			HouseKeepingActivity a = Robolectric.buildActivity(HouseKeepingActivity.class,
					new Intent().putExtra("workerId", "1")).setup().get();
			a.findViewById(R.id.service_division_submit).performClick();
			assertNull(shadowOf(a).getNextStartedActivity());
		});
	}

	@Test
	public void bookingAWorkerSendsTheOrderThatTheServiceOrderListShows() throws Exception {
		// Counted first because other tests may already have booked this worker.
		int before = ordersOf("2").size();
		HouseKeepingSubmitActivity a = openBooking("2");
		assertEquals("李红", text(a, R.id.service_submit_title));
		assertEquals("做事麻利，擅长整理收纳。", text(a, R.id.service_submit_des));

		Pickers.pickAddress(a, a.findViewById(R.id.service_address), "1");
		// The screen joins the picked address's region and street with four spaces.
		assertEquals("浙江省杭州市西湖区    文三路100号", text(a, R.id.service_submit_address));
		((EditText) a.findViewById(R.id.service_submit_phone)).setText("13911112222");
		// A day offset of 1 here, against -1 in the refusal test, where the earlier time is
		// rejected.
		Calendar when = Pickers.day(1, 9, 30);
		Pickers.pickTime(a.findViewById(R.id.service_time), when);
		// Formatted with the same pattern the screen shows, for example "2024-05-02 09:30" for the
		// format yyyy-MM-dd HH:mm.
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(when.getTime());
		assertEquals(time, text(a, R.id.service_submit_time));
		((EditText) a.findViewById(R.id.service_submit_comment)).setText("带上吸尘器");
		submit(a);
		Backend.waitFor(() -> a.isFinishing());
		assertEquals("预约成功", ShadowToast.getTextOfLatestToast());

		List<JsonObject> orders = ordersOf("2");
		assertEquals(before + 1, orders.size());
		// The newest order is the last one stored for user 1 and worker 2.
		JsonObject o = orders.get(orders.size() - 1);
		assertEquals("浙江省杭州市西湖区    文三路100号", o.get("address").getAsString());
		assertEquals("13911112222", o.get("phone").getAsString());
		assertEquals(time, o.get("serviceTime").getAsString());
		assertEquals("带上吸尘器", o.get("remark").getAsString());
		assertEquals("11", o.get("classifyId").getAsString());
		// A new order has status "10", which the order list shows as 待接单.
		assertEquals("10", o.get("status").getAsString());

		MyCommentLinearActivity list = Robolectric.buildActivity(MyCommentLinearActivity.class).setup().get();
		AbsListView rows = (AbsListView) list.findViewById(R.id.my_comment_list);
		Backend.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
		int i = 0;
		// Finds the row by orderId, because earlier orders in the list make its position unknown.
		while (!o.get("orderId").getAsString().equals(((MyCommentBean) rows.getAdapter().getItem(i)).orderId)) {
			i++;
		}
		View row = rows.getAdapter().getView(i, null, rows);
		assertEquals("李红", text(row, R.id.my_commentlinear_person));
		assertEquals("日常保洁", text(row, R.id.my_commentlinear_name));
		assertEquals("浙江省杭州市西湖区    文三路100号", text(row, R.id.my_commentlinear_address));
		assertEquals("待接单", text(row, R.id.my_commentlinear_state));
	}

	@Test
	public void missingAddressPhoneOrTimeAndAPastTimeAreRefusedWithNothingSent() throws Exception {
		HouseKeepingSubmitActivity a = openBooking("3");
		// Cleared after the worker and form have loaded, so the check at the end covers only the
		// submits.
		server.requests.clear();
		submit(a);
		// Fields are checked in order: address, then phone, then time, then whether the time lies
		// in the past; each submit stops at the first failure.
		assertEquals("请选择服务地址", ShadowToast.getTextOfLatestToast());

		Pickers.pickAddress(a, a.findViewById(R.id.service_address), "2");
		submit(a);
		assertEquals("请填写联系电话", ShadowToast.getTextOfLatestToast());

		((EditText) a.findViewById(R.id.service_submit_phone)).setText("13911112222");
		submit(a);
		assertEquals("请选择预约时间", ShadowToast.getTextOfLatestToast());

		Pickers.pickTime(a.findViewById(R.id.service_time), Pickers.day(-1, 9, 30));
		submit(a);
		assertEquals("请选择正确的日期格式", ShadowToast.getTextOfLatestToast());

		assertFalse(a.isFinishing());
		// The reserve endpoint was never called, and no order exists for worker 3.
		assertFalse(server.requests.contains("app/community/work/order/reserve.do"));
		assertTrue(ordersOf("3").isEmpty());
	}

	@Test
	public void serviceDivisionPagesThroughTheWorkersOfTheCategory() throws Exception {
		HouseKeepingDetailActivity shop = Robolectric.buildActivity(HouseKeepingDetailActivity.class,
				new Intent().putExtra("shopId", "1")).setup().get();
		Backend.waitFor(() -> text(shop, R.id.housekeeping_title).length() > 0);
		shop.findViewById(R.id.housekeeping_more).performClick();
		Intent started = shadowOf(shop).getNextStartedActivity();
		assertEquals(ServiceDivisionActivity.class.getName(), started.getComponent().getClassName());

		ServiceDivisionActivity a = Robolectric.buildActivity(ServiceDivisionActivity.class, started).setup().get();
		AbsListView list = (AbsListView) a.findViewById(R.id.mListView);
		// The first page holds 10 workers.
		Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
		assertEquals("王芳", text(list.getAdapter().getView(0, null, list), R.id.service_division_title));

		Gestures.pushUpAtBottom((SwipeRefreshLayout) a.findViewById(R.id.mRefresh));
		// 日常保洁: workers 1 to 6 and the seven added; 吴秀英 and 郑强 are of other categories
		Backend.waitFor(() -> list.getAdapter().getCount() == 13);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < 13; i++) {
			names.add(((ServiceDivisionBean) list.getAdapter().getItem(i)).name);
		}
		assertEquals(Arrays.asList("王芳", "李红", "陈丽", "赵敏", "孙梅", "周洁", "服务师11", "服务师12", "服务师13",
				"服务师14", "服务师15", "服务师16", "服务师17"), names);
		// the load ended: a second push asks again
		server.requests.clear();
		Gestures.pushUpAtBottom((SwipeRefreshLayout) a.findViewById(R.id.mRefresh));
		assertTrue(server.requests.contains("app/community/worker/getHouseWorkers.do"));

		// Position 11 holds the copy named 服务师16, which has workerId "16".
		list.performItemClick(list.getAdapter().getView(11, null, list), 11, 11);
		assertEquals("16", shadowOf(a).getNextStartedActivity().getStringExtra("workerId"));
	}
}
