/*
 * Robolectric tests for the worker's service-order list and detail, and for a member's own
 * bookings, against an in-process backend shared by the class. Before each test the worker logs in
 * through the real login screen; a test may log in again as the member. MyCommentLinearTest
 * imports logIn, lit and detail, so changing how they wait or what they return affects both
 * classes. Tests reach the list from the main screen's mine tab, open details from rows, press
 * action buttons, and check toasts, lit stage labels and stored statuses.
 */
package com.sylavik.yiwanjia.Activity;

import static com.sylavik.yiwanjia.Activity.MyBookTest.drawn;
import static com.sylavik.yiwanjia.Activity.MyBookTest.rows;
import static com.sylavik.yiwanjia.Activity.MyBookTest.tapAndWait;
import static com.sylavik.yiwanjia.Activity.ShopTest.tap;
import static com.sylavik.yiwanjia.Activity.ShopTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sylavik.yiwanjia.Backend;
import com.sylavik.yiwanjia.R;
import com.sylavik.yiwanjia.Save_Value.Save_Value_Static;
import com.sylavik.yiwanjia.Widget.MRatingBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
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
 * The worker's service orders ("我的上门"): user 5 is worker 1 and sees the orders made of him, with
 * the customer's name. The detail shows the order's stage and the worker's action for it. A member
 * reaches his own from 我的套餐, whose rows cancel, pay and review.
 */
@RunWith(RobolectricTestRunner.class)
public class MyMealsTest {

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
	public void workerLoggedIn() throws Exception {
		// The worker account for these tests.
		logIn("13800000005");
		server.requests.clear();
		ShadowToast.reset();
	}

	/** Logs in through the login screen, which sets the user's type as the screens read it. */
	static void logIn(String phone) throws Exception {
		// Fills the phone and the shared test password, then submits; the screen finishes once
		// login succeeds, and the wait below relies on that.
		final LoginActivity l = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) l.findViewById(R.id.et_phone)).setText(phone);
		((EditText) l.findViewById(R.id.et_password)).setText("123456");
		l.findViewById(R.id.btn_submit).performClick();
		Backend.waitFor(l::isFinishing);
	}

	/** The step labels that the detail lights up (drawn in the highlight colour). */
	static List<String> lit(Activity a, int... labels) {
		List<String> shown = new ArrayList<String>();
		for (int id : labels) {
			TextView t = (TextView) a.findViewById(id);
			// Labels in any other colour are skipped, so the result keeps the order of the ids
			// passed in.
			if (t.getCurrentTextColor() == 0xFFFFB340) {
				shown.add(t.getText().toString());
			}
		}
		return shown;
	}

	private static List<String> stages(Activity a) {
		return lit(a, R.id.my_meals_state1, R.id.my_meals_state2, R.id.my_meals_state3, R.id.my_meals_state4);
	}

	private static int picture(Activity a) {
		// The resource id the stage picture's drawable was created from, read through the
		// Robolectric shadow.
		return shadowOf(((ImageView) a.findViewById(R.id.my_meals_state_pic)).getDrawable()).getCreatedFromResId();
	}

	private static List<String> orders(Activity a) {
		return rows(a, R.id.my_comment_list, R.id.my_commentlinear_person, R.id.my_commentlinear_state);
	}

	private static String status(String orderId) {
		return server.find("serviceOrders", "orderId", orderId).get("status").getAsString();
	}

	static <T extends Activity> T detail(Class<T> screen, Intent started, final int personId) throws Exception {
		// Reset so an older toast cannot end the wait early.
		ShadowToast.reset();
		final T d = Robolectric.buildActivity(screen, started).setup().get();
		// Ends once the person field has text, or once a toast shows, as for an order the server
		// won't return; the caller checks which happened.
		Backend.waitFor(() -> text(d.getWindow().getDecorView(), personId).length() > 0
				|| ShadowToast.getLatestToast() != null);
		return d;
	}

	private static MyMealsDetailActivity detail(String orderId) throws Exception {
		return detail(MyMealsDetailActivity.class, new Intent().putExtra("orderId", orderId), R.id.my_meals_person);
	}

	/** The app as it starts: the mine tab, once it shows the entry, and the service orders that the entry opens. */
	static MyMealsActivity fromMine(int entry) throws Exception {
		// Launches the main screen through MainActivityTest and switches to the mine tab.
		MainActivity main = MainActivityTest.launch();
		main.findViewById(R.id.radio_four).performClick();
		// The entry may be absent or hidden until the page has loaded, so the wait is for it to be
		// shown.
		Backend.waitFor(() -> main.findViewById(entry) != null && main.findViewById(entry).isShown());
		main.findViewById(entry).performClick();
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(MyMealsActivity.class.getName(), started.getComponent().getClassName());
		MyMealsActivity a = Robolectric.buildActivity(MyMealsActivity.class, started).setup().get();
		// Returns only once the list has rows.
		Backend.waitFor(() -> !orders(a).isEmpty());
		return a;
	}

	private static View tab(Activity a, int index) {
		return ((ViewGroup) a.findViewById(R.id.hsv_content)).getChildAt(index);
	}

	/** The row's action button, as the list draws it. */
	private static View button(Activity a, int row) {
		AbsListView list = (AbsListView) a.findViewById(R.id.my_comment_list);
		return list.getAdapter().getView(row, null, list).findViewById(R.id.state_btn);
	}

	@Test
	public void workerAcceptsAndFinishesAnOrderFromHisMineTabAndTheTabsFollow() throws Exception {
		final MyMealsActivity a = fromMine(R.id.my_meals_linear);
		// Logging in through the screen set the stored user type to 3.
		assertEquals("3", Save_Value_Static.USER_INFO.USER_TYPE);
		// every order made of him, newest first, with the customer's name
		assertEquals(Arrays.asList("用户姓名 李四", "用户姓名 张三", "用户姓名 张三", "用户姓名 张三", "用户姓名 张三", "用户姓名 张三"),
				rows(a, R.id.my_comment_list, R.id.type_txt, R.id.my_commentlinear_person));

		// Tab 1 lists orders awaiting acceptance.
		tapAndWait(a, tab(a, 1), R.id.my_comment_list);
		assertEquals(Arrays.asList("李四 待接单", "张三 待接单"), orders(a));
		tap((AbsListView) a.findViewById(R.id.my_comment_list), 0);
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(MyMealsDetailActivity.class.getName(), started.getComponent().getClassName());
		// Row 0 is order 9, the newer of the two.
		assertEquals("9", started.getStringExtra("orderId"));

		MyMealsDetailActivity d = detail(MyMealsDetailActivity.class, started, R.id.my_meals_person);
		View v = d.getWindow().getDecorView();
		assertEquals("日常保洁", text(v, R.id.my_meals_state_txt));
		assertEquals("李四", text(v, R.id.my_meals_person));
		assertEquals("13800000002", text(v, R.id.my_meals_phone));
		assertEquals("浙江省杭州市西湖区翠苑小区3幢", text(v, R.id.my_meals_address));
		// The visit time shows to the minute.
		assertEquals("2026-12-29 10:00", text(v, R.id.my_meals_time));
		assertTrue(d.findViewById(R.id.my_meals_time).isShown());
		assertEquals(Arrays.asList("待接单"), stages(d));
		assertEquals(R.drawable.my_meals_detail_activity_icon1, picture(d));
		assertEquals("接单", text(v, R.id.my_meals_submit));

		// Accepting stores status 20 and closes the detail; tab 1 then drops the order.
		d.findViewById(R.id.my_meals_submit).performClick();
		Backend.waitFor(d::isFinishing);
		assertTrue(ShadowToast.showedToast("接单成功"));
		assertEquals("20", status("9"));
		Backend.waitFor(() -> orders(a).size() == 1);
		assertEquals(Arrays.asList("张三 待接单"), orders(a));

		tapAndWait(a, tab(a, 2), R.id.my_comment_list);
		// Found by its text, since its position in tab 2 is not fixed.
		int row = orders(a).indexOf("李四 待完成");
		tap((AbsListView) a.findViewById(R.id.my_comment_list), row);
		MyMealsDetailActivity serve = detail(MyMealsDetailActivity.class, shadowOf(a).getNextStartedActivity(),
				R.id.my_meals_person);
		assertEquals("完成服务", text(serve.getWindow().getDecorView(), R.id.my_meals_submit));
		serve.findViewById(R.id.my_meals_submit).performClick();
		Backend.waitFor(serve::isFinishing);
		// Finishing the service stores status 30.
		assertEquals("30", status("9"));
		Backend.waitFor(() -> !orders(a).contains("李四 待完成"));
		// The number of drawn row views matches the data, so no view is left from the removed row.
		assertEquals(orders(a).size(), drawn(a, R.id.my_comment_list));
	}

	@Test
	public void membersRowButtonsCancelPayAndReview() throws Exception {
		// Switches to the member who made the orders.
		logIn("13800000001");
		// a second booking waiting for its worker, of worker 2 (李红), to cancel
		JsonObject o = server.find("serviceOrders", "orderId", "1").deepCopy();
		o.addProperty("orderId", "11");
		o.addProperty("workerId", "2");
		o.addProperty("create_time", "2026-12-15 09:00:00");
		server.db.getAsJsonArray("serviceOrders").add(o);
		// The member's entry on the mine tab opens the same list screen.
		MyMealsActivity a = fromMine(R.id.addres_linear);
		// 全部: the order waiting for a review opens its detail to write one
		int review = orders(a).indexOf("王芳 待评价");
		assertEquals("去评价", text(button(a, review), R.id.state_btn));
		button(a, review).performClick();
		Intent started = shadowOf(a).getNextStartedActivity();
		// The review button opens the customer's detail screen, not the worker's.
		assertEquals(MyCommentLinearDetailActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("5", started.getStringExtra("orderId"));

		tapAndWait(a, tab(a, 1), R.id.my_comment_list);
		assertEquals(Arrays.asList("王芳 待接单", "李红 待接单"), orders(a));
		// Row 1 is the copy, order 11, as the status check below shows.
		assertEquals("取消预约", text(button(a, 1), R.id.state_btn));
		ShadowToast.reset();
		button(a, 1).performClick();
		// The wait is on the reloaded rows; the toast has shown by then and is checked after.
		Backend.waitFor(() -> Arrays.asList("王芳 待接单").equals(orders(a)));
		assertTrue(ShadowToast.showedToast("取消预约成功"));
		assertEquals("400", status("11"));

		// fee and method named: the row's button pays through Ping++, which leaves it unpaid
		tapAndWait(a, tab(a, 3), R.id.my_comment_list);
		assertEquals(Arrays.asList("王芳 待支付", "李红 待支付"), orders(a));
		server.requests.clear();
		ShadowToast.reset();
		// Row 1 is order 4, whose fee and method are set, so only payOrder is requested and the
		// status stays 30.
		button(a, 1).performClick();
		Backend.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("app/pay/payOrder.do"), server.requests);
		assertEquals("30", status("4"));
	}

	@Test
	public void detailShowsEachStageWithItsActionAndRefusesAStaleOne() throws Exception {
		// Order 2 awaits completion: two stages lit and the second picture.
		MyMealsDetailActivity serve = detail("2");
		assertEquals(Arrays.asList("待接单", "待完成"), stages(serve));
		assertEquals(R.drawable.my_meals_detail_activity_icon2, picture(serve));
		assertEquals("完成服务", text(serve.getWindow().getDecorView(), R.id.my_meals_submit));

		// waiting for the customer's payment: the worker can only call him
		MyMealsDetailActivity pay = detail("3");
		assertEquals(Arrays.asList("待接单", "待完成", "待支付"), stages(pay));
		assertEquals("联系用户", text(pay.getWindow().getDecorView(), R.id.my_meals_submit));
		// This action dials the customer rather than asking the server.
		pay.findViewById(R.id.my_meals_submit).performClick();
		Intent dial = shadowOf(pay).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13800000001", dial.getDataString());
		// No opt.do request went out for the dial.
		assertFalse(server.requests.contains("app/community/work/order/opt.do"));

		MyMealsDetailActivity review = detail("5");
		// Order 5 awaits the customer's review, so neither the stage row nor an action shows, only
		// the amount.
		assertEquals(View.GONE, review.findViewById(R.id.my_meals_state_container).getVisibility());
		assertEquals(View.GONE, review.findViewById(R.id.submit_container).getVisibility());
		assertEquals("￥120.0", text(review.getWindow().getDecorView(), R.id.my_meals_money));

		// A finished order lights all four stages and shows the stored rating and text.
		MyMealsDetailActivity done = detail("6");
		assertEquals(Arrays.asList("待接单", "待完成", "待支付", "已完成"), stages(done));
		assertEquals(View.GONE, done.findViewById(R.id.submit_container).getVisibility());
		assertEquals("￥200.0", text(done.getWindow().getDecorView(), R.id.my_meals_money));
		assertEquals("非常满意，下次还找王阿姨", text(done.getWindow().getDecorView(), R.id.my_meals_txt));
		assertEquals(5f, ((MRatingBar) done.findViewById(R.id.my_meals_bar)).getRating(), 0f);

		// an order of another worker is not shown
		ShadowToast.reset();
		// Order 7 belongs to another worker; the server answers with the not-found toast and no
		// stage lights.
		MyMealsDetailActivity foreign = detail("7");
		assertEquals("订单不存在", ShadowToast.getTextOfLatestToast());
		assertEquals(Collections.emptyList(), stages(foreign));

		// the customer cancelled order 2 while its detail was open: finishing it is refused
		server.find("serviceOrders", "orderId", "2").addProperty("status", "400");
		ShadowToast.reset();
		// The stale click sends opt.do and the server refuses it; the screen stays open and the
		// status stays 400.
		serve.findViewById(R.id.my_meals_submit).performClick();
		Backend.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("订单状态已改变", ShadowToast.getTextOfLatestToast());
		assertFalse(serve.isFinishing());
		assertTrue(server.requests.contains("app/community/work/order/opt.do"));
		assertEquals("400", status("2"));
	}
}
