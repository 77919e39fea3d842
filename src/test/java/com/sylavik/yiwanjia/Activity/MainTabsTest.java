/*
 * Exercises the cart, mine and more tabs of MainActivity and the title bar's right button, against
 * one MallServer for the whole class. Rows added to server.db are never removed, so later tests
 * see them too. Each test starts logged out, with isF3Refresh false and an empty request log;
 * tests log in either directly on the server with Backend.loginAs or through the login screen with
 * Login.as. Cart helpers address rows by their on-screen position, where shop headers and goods
 * count alike, tick the boxes in those rows, and read the total from the bottom bar. Mine helpers
 * tap an entry and return the Intent it started.
 */
package com.sylavik.yiwanjia.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sylavik.yiwanjia.Backend;
import com.sylavik.yiwanjia.Bean.AdsBean;
import com.sylavik.yiwanjia.Bean.ProperFixBean;
import com.sylavik.yiwanjia.Bean.ShopCarCommodityBean;
import com.sylavik.yiwanjia.Config.ServersPort;
import com.sylavik.yiwanjia.R;
import com.sylavik.yiwanjia.Save_Value.Save_Value_Static;
import com.sylavik.yiwanjia.Tools.DataCleanManager;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import backend.MallServer;

/** The cart, mine and more tabs of the main screen, and its title bar's share button. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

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
		Save_Value_Static.USER_INFO.isLogin = false;
		// isF3Refresh is static, so it is reset here to keep a value left by an earlier test out
		// of this one.
		Save_Value_Static.isF3Refresh = false;
		server.requests.clear();
	}

	private static MainActivity start() throws Exception {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The always-true condition makes this a pass through Backend.waitFor, not a wait on any
		// view state.
		Backend.waitFor(() -> true);
		return a;
	}

	/** A tap on a tab of the bottom bar. */
	private static void tab(Activity a, int id) throws Exception {
		a.findViewById(id).performClick();
		Backend.waitFor(() -> true);
	}

	private static void click(View v) {
		// Clearing toasts before the tap means getTextOfLatestToast reflects only this click.
		ShadowToast.reset();
		v.performClick();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static String startedClass(Activity a) {
		Intent next = shadowOf(a).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	// ---- cart tab ----

	private static ExpandableListView cartList(Activity a) {
		// Searching inside add_fragment3 keeps the lookup to the cart tab's views.
		return (ExpandableListView) a.findViewById(R.id.add_fragment3).findViewById(R.id.listview);
	}

	/** The cart's bottom bar (its total, select-all box and checkout). */
	private static View cartBar(Activity a) {
		// The bottom bar is found as btn_buy's parent, so its total, select-all box and checkout
		// button are looked up beside it.
		return (View) a.findViewById(R.id.add_fragment3).findViewById(R.id.btn_buy).getParent();
	}

	/** Opens the cart tab and waits for its shops. */
	private static void openCart(Activity a, int shops) throws Exception {
		tab(a, R.id.radio_three);
		// The adapter must exist even for an empty cart, and then its group count must equal the
		// expected number of shops; a count of 0 works too.
		Backend.waitFor(() -> cartList(a).getExpandableListAdapter() != null
				&& cartList(a).getExpandableListAdapter().getGroupCount() == shops);
	}

	/** The row on screen at that position, shops and their goods counted alike (all are open). */
	private static View row(Activity a, int position) throws Exception {
		ExpandableListView list = cartList(a);
		// The child index is the position minus the first visible position. For example, position
		// 3 with nothing scrolled needs at least four laid-out children.
		Backend.waitFor(() -> list.getChildCount() > position - list.getFirstVisiblePosition());
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static void tick(Activity a, int position) throws Exception {
		row(a, position).findViewById(R.id.btn_box).performClick();
		Backend.waitFor(() -> true);
	}

	/**
	 * Adds a cart row straight into the shared "carts" array for the given user. Nothing removes
	 * it afterwards.
	 */
	private static JsonObject cartRow(String id, String userId, String subGoodsMdf, int quantity) {
		JsonObject c = new JsonObject();
		c.addProperty("cartId", id);
		c.addProperty("userid", userId);
		c.addProperty("subGoodsMdf", subGoodsMdf);
		c.addProperty("quantity", quantity);
		c.addProperty("create_time", "2026-12-30 10:00:00");
		server.db.getAsJsonArray("carts").add(c);
		return c;
	}

	@Test
	public void cartTabLoggedOutOpensLoginAndAfterTheLoginShowsTheCart() throws Exception {
		MainActivity a = start();
		tab(a, R.id.radio_three);
		// Logged out, the cart tab starts the login screen without requesting the cart. The home
		// radio stays checked, so after Login.as a new tap on the cart tab switches to it.
		assertEquals(LoginActivity.class.getName(), startedClass(a));
		assertFalse(server.requests.contains("app/shopping/myCart.do"));
		// the bar stays on the tab that is showing, so a tap on the cart after the login switches to it
		assertTrue(((RadioButton) a.findViewById(R.id.radio_one)).isChecked());
		Login.as("13800000001");
		openCart(a, 2);
		assertEquals("购物车", text(a.getWindow().getDecorView(), R.id.main_title_tv));
	}

	@Test
	public void cartListsByShopTotalFollowsTicksAndCheckoutHandsTheTickedGoodsToPay() throws Exception {
		Backend.loginAs(server, "1");
		MainActivity a = start();
		openCart(a, 2);
		assertEquals("购物车", text(a.getWindow().getDecorView(), R.id.main_title_tv));
		// The rows alternate as laid out: shop 邻里生鲜, its goods, shop 便民超市, its goods. The total
		// starts at ￥0.00.
		assertEquals("邻里生鲜", text(row(a, 0), R.id.tv_cname));
		assertEquals("有机大米", text(row(a, 1), R.id.tv_name));
		assertEquals("规格：5kg", text(row(a, 1), R.id.tv_subname));
		assertEquals("￥45.00", text(row(a, 1), R.id.tv_price));
		assertEquals("×2", text(row(a, 1), R.id.tv_count));
		assertEquals("便民超市", text(row(a, 2), R.id.tv_cname));
		assertEquals("洗衣液", text(row(a, 3), R.id.tv_name));
		assertEquals("￥0.00", text(cartBar(a), R.id.tv_price));

		// nothing ticked: checkout is refused
		click(cartBar(a).findViewById(R.id.btn_buy));
		assertEquals("请选择商品！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());

		tick(a, 0); // the first shop ticks its goods
		// 有机大米 ×2 at ￥45.00 gives ￥90.00. Ticking row 3 (洗衣液) raises the total to ￥119.90, and
		// ticking it again takes it back to ￥90.00.
		assertEquals("￥90.00", text(cartBar(a), R.id.tv_price));
		tick(a, 3);
		assertEquals("￥119.90", text(cartBar(a), R.id.tv_price));
		tick(a, 3);
		assertEquals("￥90.00", text(cartBar(a), R.id.tv_price));

		click(cartBar(a).findViewById(R.id.btn_buy));
		assertEquals(PayActivity.class.getName(), startedClass(a));
		// getSccblist holds what checkout hands to PayActivity: only the ticked goods, with their
		// spec and quantity.
		List<ShopCarCommodityBean> chosen = Save_Value_Static.getSccblist();
		assertEquals(1, chosen.size());
		assertEquals("sub101", chosen.get(0).subGoodsMdf);
		assertEquals("5kg", chosen.get(0).attrValue);
		assertEquals(2, chosen.get(0).quantity);
	}

	@Test
	public void tickedGoodsOfTwoShopsArePaidShopByShop() throws Exception {
		Backend.loginAs(server, "1");
		MainActivity a = start();
		openCart(a, 2);
		click(cartBar(a).findViewById(R.id.btn_box)); // select all
		assertEquals("￥119.90", text(cartBar(a), R.id.tv_price));
		click(cartBar(a).findViewById(R.id.btn_buy));
		// Goods from two shops start no pay screen; the shop-choice overlay appears instead.
		assertNull(shadowOf(a).getNextStartedActivity());
		View overlay = a.findViewById(R.id.add_fragment3).findViewById(R.id.rel_shopcar_company);
		assertEquals(View.VISIBLE, overlay.getVisibility());
		a.onBackPressed(); // back closes the overlay alone
		assertEquals(View.GONE, overlay.getVisibility());
		assertFalse(a.isFinishing());
		click(cartBar(a).findViewById(R.id.btn_buy));
		ListView shops = (ListView) overlay.findViewById(R.id.listview_in);
		assertEquals(2, shops.getAdapter().getCount());
		View second = shops.getAdapter().getView(1, null, shops);
		assertEquals("便民超市", text(second, R.id.tv_compname));
		// Paying for the second shop alone hands over only its goods, sub301.
		click(second.findViewById(R.id.btn_pay));
		assertEquals(PayActivity.class.getName(), startedClass(a));
		assertEquals(1, Save_Value_Static.getSccblist().size());
		assertEquals("sub301", Save_Value_Static.getSccblist().get(0).subGoodsMdf);
	}

	@Test
	public void aReloadedCartStartsWithNothingTicked() throws Exception {
		Backend.loginAs(server, "1");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity a = main.get();
		openCart(a, 2);
		click(cartBar(a).findViewById(R.id.btn_box)); // select all
		assertEquals("￥119.90", text(cartBar(a), R.id.tv_price));
		main.pause().resume(); // the cart reloads when the screen is left
		Backend.waitForAnswers();
		// After the reload the total is back to ￥0.00, select-all is unchecked, and checkout is
		// refused again.
		assertEquals("￥0.00", text(cartBar(a), R.id.tv_price));
		assertFalse(((CheckBox) cartBar(a).findViewById(R.id.btn_box)).isChecked());
		click(cartBar(a).findViewById(R.id.btn_buy));
		assertEquals("请选择商品！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deleteRemovesTheTickedGoodsOnTheServer() throws Exception {
		Backend.loginAs(server, "3");
		// User "3" gets one row in each shop. Cart "91" holds sub101 and cart "92" holds sub301,
		// so deleting one leaves one shop.
		cartRow("91", "3", "sub101", 1);
		cartRow("92", "3", "sub301", 1);
		MainActivity a = start();
		openCart(a, 2);
		assertEquals("删除", ((TextView) a.findViewById(R.id.right_text_button)).getText().toString());

		// nothing ticked: nothing is sent
		click(a.findViewById(R.id.right_text_button));
		assertEquals("未选中商品", ShadowToast.getTextOfLatestToast());
		assertFalse(server.requests.contains("app/shopping/delcart.do"));

		// Row 1 is the first shop's goods line, which is cart "91".
		tick(a, 1);
		click(a.findViewById(R.id.right_text_button));
		// The cart shrinks to one shop. Only "91" is gone from the server, and row 1 is now 洗衣液.
		Backend.waitFor(() -> cartList(a).getExpandableListAdapter().getGroupCount() == 1);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertNull(server.find("carts", "cartId", "91"));
		assertNotNull(server.find("carts", "cartId", "92"));
		assertEquals("洗衣液", text(row(a, 1), R.id.tv_name));
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void goodsAddedOnTheGoodsPageShowInTheCartTab() throws Exception {
		Backend.loginAs(server, "4");
		MainActivity a = start();
		// User "4" starts with an empty cart, so zero shops are expected. The bar then returns to
		// the home tab before goods are added.
		openCart(a, 0);
		tab(a, R.id.radio_one);

		Intent intent = new Intent().putExtra("mdf", "goods201").putExtra("id", "201").putExtra("isShowShop", true);
		CommodityDetailActivity goods = Robolectric.buildActivity(CommodityDetailActivity.class, intent).setup().get();
		Backend.waitFor(() -> text(goods.getWindow().getDecorView(), R.id.tv_name).length() > 0);
		// A spec must be picked in wrapview_in before btn_join_cart adds the goods.
		click(goods.findViewById(R.id.btn_type));
		ViewGroup specs = (ViewGroup) goods.findViewById(R.id.wrapview_in);
		specs.getChildAt(0).performClick();
		click(goods.findViewById(R.id.btn_join_cart));
		Backend.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());

		tab(a, R.id.radio_two); // a first visit to 周边逛 keeps the cart's refresh
		// The cart now shows one shop with 洗衣液 ×1.
		openCart(a, 1);
		assertEquals("便民超市", text(row(a, 0), R.id.tv_cname));
		assertEquals("洗衣液", text(row(a, 1), R.id.tv_name));
		assertEquals("×1", text(row(a, 1), R.id.tv_count));
	}

	// ---- mine tab ----

	private static View mine(Activity a) {
		return a.findViewById(R.id.add_fragment4);
	}

	/** Opens the mine tab and, logged in, waits for the user's info. */
	private static View openMine(Activity a) throws Exception {
		tab(a, R.id.radio_four);
		// Logged in, the header changes away from the logged-out label once the user's info
		// arrives; logged out it never does, so no wait is made.
		if (Save_Value_Static.USER_INFO.isLogin) {
			Backend.waitFor(() -> !"注册/登录".equals(text(mine(a), R.id.user_name)));
		}
		return mine(a);
	}

	/** Taps the entry and returns the screen it starts. */
	private static Intent open(Activity a, int id) {
		click(mine(a).findViewById(id));
		return shadowOf(a).getNextStartedActivity();
	}

	private static void opens(Activity a, int id, Class<?> screen) {
		Intent next = open(a, id);
		// The message tells a missing Intent apart from a wrong one.
		assertNotNull("nothing started", next);
		assertEquals(screen.getName(), next.getComponent().getClassName());
	}

	@Test
	public void mineLoggedOutOffersLogin() throws Exception {
		MainActivity a = start();
		View mine = openMine(a);
		assertEquals("注册/登录", text(mine, R.id.user_name));
		opens(a, R.id.user_info, LoginActivity.class);
		opens(a, R.id.my_unpaid, LoginActivity.class);
		// Logged out, no user-info request is sent.
		assertFalse(server.requests.contains("app/user/getUserInfo.do"));
	}

	@Test
	public void balanceTappedBeforeTheUsersInfoHasComeDoesNothing() throws Exception {
		Backend.loginAs(server, "1");
		MainActivity a = start();
		// The answer to getUserInfo is held while the tab opens, so the balance tap finds no data
		// and starts nothing.
		Backend.whileHeld(ServersPort.getInstance().getUserInfo(), () -> {
			tab(a, R.id.radio_four);
			assertNull(open(a, R.id.money_text));
		});
	}

	@Test
	public void mineShowsTheUsersInfoAndEachEntryOpensItsScreen() throws Exception {
		Backend.loginAs(server, "1");
		MainActivity a = start();
		View mine = openMine(a);
		assertEquals("张三", text(mine, R.id.user_name));
		// User "1" is an ordinary member: the forum-post entry and payment records are hidden, and
		// the owner-form entry village_status shows.
		assertEquals("普通会员", text(mine, R.id.user_updatd));
		assertEquals("余额  200.00", text(mine, R.id.money_text));
		assertEquals("收藏  3", text(mine, R.id.collect_numb));
		assertEquals("评论1", text(mine, R.id.my_comment));
		assertEquals(View.GONE, mine.findViewById(R.id.my_post_linear).getVisibility());
		assertEquals(View.VISIBLE, mine.findViewById(R.id.village_status).getVisibility());
		assertEquals(View.GONE, mine.findViewById(R.id.village_list).getVisibility());

		opens(a, R.id.my_unpaid, MyOrderActivity.class);
		opens(a, R.id.my_book, MyBookActivity.class);
		opens(a, R.id.addres_linear, MyMealsActivity.class);
		opens(a, R.id.my_comment, MyCommentActivity.class);
		opens(a, R.id.my_comment_linear, MyCommentLinearActivity.class);
		opens(a, R.id.collect_numb, MyConllectActivity.class);
		opens(a, R.id.my_address, AddressListActivity.class);
		Intent repairs = open(a, R.id.my_propertyfixactivity);
		assertEquals(PropertyFixActivity.class.getName(), repairs.getComponent().getClassName());
		// The repairs screen is opened with page 1.
		assertEquals(1, repairs.getIntExtra("page", 0));
		Intent balance = open(a, R.id.money_text);
		assertEquals(MoneyResidueActivity.class.getName(), balance.getComponent().getClassName());
		// The balance screen receives the amount as the string "200.00".
		assertEquals("200.00", balance.getStringExtra("money"));
		Intent profile = open(a, R.id.user_info);
		assertEquals(PersonageActivity.class.getName(), profile.getComponent().getClassName());
		assertNotNull(profile.getSerializableExtra("data"));
		Intent help = open(a, R.id.my_help_linear);
		assertEquals(MyHelpeActivity.class.getName(), help.getComponent().getClassName());
		assertEquals("帮助中心", ((AdsBean) help.getSerializableExtra("adb")).title);
		Intent complaints = open(a, R.id.my_like_linear);
		assertEquals(SingleWebviewActivity.class.getName(), complaints.getComponent().getClassName());
		assertEquals(server.baseUrl() + "app/complaint/queryComplaintList.do", ((AdsBean) complaints.getSerializableExtra("adb")).url);
		Intent about = open(a, R.id.my_abuot);
		assertEquals(SingleWebviewActivity.class.getName(), about.getComponent().getClassName());
		assertEquals(server.baseUrl() + "view/h5/system/user/about_us.html", ((AdsBean) about.getSerializableExtra("adb")).url);

		// 个人信息 → 退出登录: the header is the logged-out one again
		Intent exit = open(a, R.id.user_info);
		PersonageActivity p = Robolectric.buildActivity(PersonageActivity.class, exit).setup().get();
		p.findViewById(R.id.personage_exit).performClick();
		// The personage screen's result is handed back to the main screen, which then resets the
		// header to its logged-out texts.
		shadowOf(a).receiveResult(exit, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
		assertEquals("注册/登录", text(mine, R.id.user_name));
		assertEquals("余额", text(mine, R.id.money_text));
		assertEquals("评论", text(mine, R.id.my_comment));
		assertEquals(View.GONE, mine.findViewById(R.id.village_container).getVisibility());
	}

	@Test
	public void seniorMembersGetForumPostsAndPaymentRecordsWorkersNoMemberEntries() throws Exception {
		Backend.loginAs(server, "6");
		MainActivity a = start();
		View mine = openMine(a);
		assertEquals("高级会员", text(mine, R.id.user_updatd));
		// A senior member sees the post and payment-record entries but not the owner form.
		assertEquals("5", Save_Value_Static.USER_INFO.USER_TYPE);
		assertEquals(View.GONE, mine.findViewById(R.id.village_status).getVisibility());
		assertEquals(View.VISIBLE, mine.findViewById(R.id.my_post_linear).getVisibility());
		assertEquals(View.VISIBLE, mine.findViewById(R.id.village_list).getVisibility());
		opens(a, R.id.my_post_linear, MyForumListActivity.class);
		opens(a, R.id.village_list, PaymentRecordsActivity.class);

		// User "5" is a worker, whose mine tab hides the member entries and the community section.
		Backend.loginAs(server, "5");
		MainActivity w = start();
		View worker = openMine(w);
		assertEquals("家政服务师", text(worker, R.id.user_updatd));
		assertEquals(View.GONE, worker.findViewById(R.id.user_type_container_user).getVisibility());
		assertEquals(View.GONE, worker.findViewById(R.id.village_container).getVisibility());
	}

	@Test
	public void aSwitchedCommunityIsTheOneTheRepairsList() throws Exception {
		Login.as("13800000007"); // homes in 阳光花园 (1) and 翠苑小区 (2)
		MainActivity a = start();
		openMine(a);
		click(mine(a).findViewById(R.id.village_change));
		PopupWindow switcher = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView communities = (ListView) switcher.getContentView().findViewById(R.id.village_pop_list);
		// Tapping row 1 picks the second community and closes the switcher. The repairs list then
		// holds only record "5".
		communities.getAdapter().getView(1, null, communities).performClick();
		assertFalse(switcher.isShowing());
		PropertyFixActivity repairs = Robolectric.buildActivity(PropertyFixActivity.class).setup().get();
		ListView rows = (ListView) repairs.findViewById(R.id.proper_fix_listview);
		Backend.waitFor(() -> rows.getAdapter() != null);
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals("5", ((ProperFixBean) rows.getAdapter().getItem(0)).getId());

		// a new run logs the saved account in again and keeps the switched community
		Save_Value_Static.USER_INFO.isLogin = false;
		// COMMUNITY_ID is overwritten, so finding record "5" after the next start shows the saved
		// choice was restored, not a leftover static.
		Save_Value_Static.USER_INFO.COMMUNITY_ID = "community_id";
		start();
		Backend.waitFor(() -> Save_Value_Static.USER_INFO.isLogin);
		repairs = Robolectric.buildActivity(PropertyFixActivity.class).setup().get();
		ListView again = (ListView) repairs.findViewById(R.id.proper_fix_listview);
		Backend.waitFor(() -> again.getAdapter() != null);
		assertEquals("5", ((ProperFixBean) again.getAdapter().getItem(0)).getId());
	}

	/** Opens the owner form of the mine tab ("业主认证"). */
	private static PopupWindow ownerForm(Activity a) {
		click(mine(a).findViewById(R.id.village_status));
		PopupWindow form = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(form.isShowing());
		return form;
	}

	private static void submit(PopupWindow form, String name, String idCard) {
		View v = form.getContentView();
		((EditText) v.findViewById(R.id.home_name)).setText(name);
		((EditText) v.findViewById(R.id.home_card)).setText(idCard);
		click(v.findViewById(R.id.home_sure));
	}

	@Test
	public void ownerFormSendsNameAndIdNumber() throws Exception {
		Backend.loginAs(server, "2");
		MainActivity a = start();
		openMine(a);
		PopupWindow form = ownerForm(a);
		// The id number is sent with a lowercase x and is stored with an uppercase X, next to the
		// name, under user "2".
		submit(form, "李四", "33010019900202567x");
		Backend.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("提交成功，请等待物业审核", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isShowing());
		JsonObject audit = server.find("ownerAudits", "userid", "2");
		assertEquals("李四", audit.get("realName").getAsString());
		assertEquals("33010019900202567X", audit.get("idCardNo").getAsString());
	}

	@Test
	public void ownerFormRefusesAnEmptyNameOrIdAndTheServerAMalformedId() throws Exception {
		Backend.loginAs(server, "3");
		MainActivity a = start();
		openMine(a);
		PopupWindow form = ownerForm(a);
		// An empty name or empty id is refused on the device: the form stays open and no audit
		// request is sent.
		submit(form, "", "330100199003031234");
		assertEquals("业主姓名不能为空", ShadowToast.getTextOfLatestToast());
		submit(form, "王五", "");
		assertEquals("身份证不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue(form.isShowing());
		assertFalse(server.requests.contains("app/community/audit/addOwnerAudit.do"));

		// A too-short id does reach the server, which refuses it, so nothing is stored for user
		// "3".
		submit(form, "王五", "3301001990");
		Backend.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("身份证号格式不正确", ShadowToast.getTextOfLatestToast());
		assertNull(server.find("ownerAudits", "userid", "3"));
	}

	// ---- more tab ----

	@Test
	public void moreShowsCacheAndVersionClearsTheCacheAndOpensFeedback() throws Exception {
		File cache = RuntimeEnvironment.getApplication().getCacheDir();
		// The cache is emptied and then holds one 1536-byte file, shown as "1.5K" (1536 / 1024).
		DataCleanManager.cleanInternalCache(RuntimeEnvironment.getApplication());
		try (FileOutputStream out = new FileOutputStream(new File(cache, "pic.jpg"))) {
			out.write(new byte[1536]);
		}
		MainActivity a = start();
		tab(a, R.id.radio_five);
		View more = a.findViewById(R.id.add_fragment5);
		assertEquals("更多", text(a.getWindow().getDecorView(), R.id.main_title_tv));
		assertEquals("1.5K", text(more, R.id.more_clear_text));
		assertEquals("V 1.0", text(more, R.id.more_version_text));

		click(more.findViewById(R.id.more_clear_linear));
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("请确认是否清理", text(confirm.getWindow().getDecorView(), R.id.des));
		// bt_right confirms the clearing; the size then reads "0.0M" and the cache directory is
		// empty.
		confirm.findViewById(R.id.bt_right).performClick();
		assertEquals("0.0M", text(more, R.id.more_clear_text));
		assertEquals(0, cache.list().length);

		click(more.findViewById(R.id.more_feedback_linear));
		assertEquals(MoreFeedbackActivity.class.getName(), startedClass(a));
	}

	// ---- share ----

	@Test
	public void titleBarShareReadsShareAndOpensTheShareScreen() throws Exception {
		Backend.loginAs(server, "1");
		MainActivity a = start();
		View share = a.findViewById(R.id.right_text_button);
		assertEquals(View.VISIBLE, share.getVisibility());
		// Outside the cart tab, the right button reads 分享.
		assertEquals("分享", text(a.getWindow().getDecorView(), R.id.right_text_button));
		// the cart's 删除 stays on the cart
		openCart(a, 2);
		// On the cart tab the same button reads 删除.
		assertEquals("删除", text(a.getWindow().getDecorView(), R.id.right_text_button));
		tab(a, R.id.radio_four); // the mine tab hides it; 更多 shows it again
		tab(a, R.id.radio_five);
		assertEquals("分享", text(a.getWindow().getDecorView(), R.id.right_text_button));
		assertEquals(View.VISIBLE, share.getVisibility());
		click(share);
		// The share screen's Intent is read from the application's shadow and carries
		// FLAG_ACTIVITY_NEW_TASK.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ShareMainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}
}
