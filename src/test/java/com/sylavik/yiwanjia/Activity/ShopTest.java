/*
 * Tests the shop list, a shop's goods page and the shop intro against a MallServer started once
 * for the class. Before any test it adds copies of company 3 so the shop list needs a second page.
 * Each test logs in as user 1 and clears requests and toasts first. The static helpers read lists
 * through their adapters, tap rows, pick options in popup menus, and open screens that wait for
 * data or a toast; SearchTest imports several of them. Expected values are read back from the
 * server's goods and collections tables where the seed decides them.
 */
package com.sylavik.yiwanjia.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sylavik.yiwanjia.Backend;
import com.sylavik.yiwanjia.Bean.CommodityBean;
import com.sylavik.yiwanjia.Bean.ShopBean;
import com.sylavik.yiwanjia.Gestures;
import com.sylavik.yiwanjia.R;
import com.sylavik.yiwanjia.Save_Value.Save_Value_Static;
import com.sylavik.yiwanjia.View.SwipeRefreshLayout;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.MallServer;

/** Hot shops, a shop's goods with its filters and its intro, where the shop is collected. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

	/**
	 * Read by goodsOfShop and favourite, so those helpers work only after startBackend has run.
	 */
	static MallServer server;

	@BeforeClass
	public static void startBackend() throws Exception {
		server = Backend.start();
		// more shops than one page of the list holds
		for (int i = 4; i <= 12; i++) {
			// deepCopy leaves the seeded company 3 unchanged while each copy gets its own id, name
			// and address.
			JsonObject c = server.find("companies", "id", "3").deepCopy();
			c.addProperty("id", String.valueOf(i));
			c.addProperty("company_name", "店铺" + i);
			c.addProperty("address", "地址" + i);
			server.db.getAsJsonArray("companies").add(c);
		}
	}

	@AfterClass
	public static void stopBackend() {
		server.stop();
	}

	@Before
	public void loggedIn() {
		// Logging in again before each test undoes the logged-out flag that the collect test sets.
		Backend.loginAs(server, "1");
		server.requests.clear();
		ShadowToast.reset();
	}

	static String text(View v, int id) {
		// Takes a View so it also reads rows inflated from adapters, not only views of an
		// activity.
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static AbsListView list(Activity a, int id) {
		return (AbsListView) a.findViewById(id);
	}

	static int count(Activity a, int id) {
		// Counts the adapter's items, not the laid-out children, so rows off screen are included.
		return list(a, id).getAdapter().getCount();
	}

	/** The names that the grid's cells show. */
	static List<String> goodsShown(Activity a, int id) {
		AbsListView grid = list(a, id);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// getView without a recycled view inflates each cell afresh, so every item is read
			// whatever the layout.
			names.add(text(grid.getAdapter().getView(i, null, grid), R.id.tv_name));
		}
		return names;
	}

	static void tap(AbsListView list, int position) {
		// The position is also passed as the row id, and the list's item listener receives both.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	static PopupWindow latestPopup() {
		// Robolectric records the latest PopupWindow shown in the application, so this is the menu
		// that the last menu button opened.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Checks the radio button with that text in the group, as a tap on it does. */
	static void pick(RadioGroup group, String label) {
		for (int i = 0; i < group.getChildCount(); i++) {
			RadioButton rb = (RadioButton) group.getChildAt(i);
			if (label.equals(rb.getText().toString())) {
				// performClick checks the button and fires the group's listener, as a tap does.
				// Only the first button with that label is clicked.
				rb.performClick();
				return;
			}
		}
		// A missing label fails the test with the label in the message.
		throw new AssertionError("no " + label + " in the menu");
	}

	/** The goods of the shop in the stand-in's table order. */
	static List<String> goodsOfShop(String companyId) {
		List<String> names = new ArrayList<String>();
		for (JsonElement e : server.db.getAsJsonArray("goods")) {
			// companyId is compared as a string. The names keep the table's order, which is the
			// order the unsorted shop grid is expected to show.
			if (companyId.equals(e.getAsJsonObject().get("companyId").getAsString())) {
				names.add(e.getAsJsonObject().get("goodsName").getAsString());
			}
		}
		return names;
	}

	static ShopActivity openShop(String id) throws Exception {
		ShadowToast.reset();
		final ShopActivity a = Robolectric.buildActivity(ShopActivity.class, new Intent().putExtra("id", id))
				.setup().get();
		// Waits for the first goods page or a toast, so a shop that loads no goods returns instead
		// of timing out.
		Backend.waitFor(() -> count(a, R.id.gridview_shop) > 0 || ShadowToast.getLatestToast() != null);
		return a;
	}

	@Test
	public void shopListPagesAndOpensTheTappedShop() throws Exception {
		final ShopListActivity a = Robolectric.buildActivity(ShopListActivity.class).setup().get();
		Backend.waitFor(() -> count(a, R.id.listview) > 0);
		// The first page holds 10 of the 12 shops.
		assertEquals(10, count(a, R.id.listview));
		View first = list(a, R.id.listview).getAdapter().getView(0, null, list(a, R.id.listview));
		assertEquals("邻里生鲜", text(first, R.id.tv_shopname));
		assertEquals("浙江省杭州市西湖区阳光花园东门商铺3号", text(first, R.id.tv_address));

		// Pushing up at the bottom of the list loads the next page, which appends the last two
		// shops.
		Gestures.pushUpAtBottom((SwipeRefreshLayout) a.findViewById(R.id.swipe_container));
		Backend.waitFor(() -> count(a, R.id.listview) == 12);
		// Index 11 is the twelfth shop, one of the copies added in startBackend.
		assertEquals("店铺12", ((ShopBean) list(a, R.id.listview).getAdapter().getItem(11)).companyName);

		tap(list(a, R.id.listview), 1);
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(ShopActivity.class.getName(), started.getComponent().getClassName());
		// Row 1 is shop 2, and its id travels as a string extra.
		assertEquals("2", started.getStringExtra("id"));
	}

	@Test
	public void shopShowsItsHeaderRecommendedGoodsAndPagedGoods() throws Exception {
		final ShopActivity a = openShop("1");
		assertEquals("邻里生鲜", text(a.getWindow().getDecorView(), R.id.tv_shopname));
		assertEquals("浙江省杭州市西湖区阳光花园东门商铺3号", text(a.getWindow().getDecorView(), R.id.tv_address));

		// recommended: the shop's advert goods, one dot each; the first picture opens its goods
		ViewGroup dots = (ViewGroup) a.findViewById(R.id.lin_dot);
		Backend.waitFor(() -> dots.getChildCount() > 0);
		// Three advert goods give three dots. The pager's first child may be any of them, so the
		// test accepts any of their mdf values.
		assertEquals(3, dots.getChildCount());
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) a.findViewById(R.id.auto_pager);
		pager.getChildAt(0).performClick();
		Intent banner = shadowOf(a).getNextStartedActivity();
		assertEquals(CommodityDetailActivity.class.getName(), banner.getComponent().getClassName());
		assertTrue(Arrays.asList("goods101", "goods107", "goods102").contains(banner.getStringExtra("mdf")));

		List<String> all = goodsOfShop("1");
		// The unsorted grid shows the first ten goods in table order. The next push loads the
		// rest, and a push past the end toasts instead of adding cells.
		assertEquals(all.subList(0, 10), goodsShown(a, R.id.gridview_shop));
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) a.findViewById(R.id.swipe_container);
		Gestures.pushUpAtBottom(swipe);
		Backend.waitFor(() -> count(a, R.id.gridview_shop) == all.size());
		assertEquals(all, goodsShown(a, R.id.gridview_shop));
		Gestures.pushUpAtBottom(swipe);
		Backend.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
		assertEquals(all.size(), count(a, R.id.gridview_shop));

		tap(list(a, R.id.gridview_shop), 1);
		Intent goods = shadowOf(a).getNextStartedActivity();
		assertEquals(CommodityDetailActivity.class.getName(), goods.getComponent().getClassName());
		CommodityBean second = (CommodityBean) list(a, R.id.gridview_shop).getAdapter().getItem(1);
		// The detail screen gets the goods' mainGoodsMdf and id. The check for isShowShop defaults
		// to true, so a missing extra fails it.
		assertEquals(second.mainGoodsMdf, goods.getStringExtra("mdf"));
		assertEquals(second.id, goods.getStringExtra("id"));
		assertFalse(goods.getBooleanExtra("isShowShop", true));
	}

	@Test
	public void shopGoodsAreSortedAndFilteredByClassifyFromTheMenus() throws Exception {
		final ShopActivity a = openShop("1");
		a.findViewById(R.id.btn_menu2).performClick();
		// Picking a sort updates the menu label and reloads the first page.
		pick((RadioGroup) latestPopup().getContentView().findViewById(R.id.rg), "价格升序");
		assertEquals("价格升序", text(a.getWindow().getDecorView(), R.id.tv_menu2));
		Backend.waitFor(() -> count(a, R.id.gridview_shop) == 10);
		assertEquals("玉米面", goodsShown(a, R.id.gridview_shop).get(0));
		for (int i = 1; i < 10; i++) {
			CommodityBean before = (CommodityBean) list(a, R.id.gridview_shop).getAdapter().getItem(i - 1);
			CommodityBean now = (CommodityBean) list(a, R.id.gridview_shop).getAdapter().getItem(i);
			// Prices are parsed as doubles, so 9.9 correctly comes before 10, which a string
			// comparison would reverse.
			assertTrue(Double.parseDouble(before.price) <= Double.parseDouble(now.price));
		}

		a.findViewById(R.id.btn_menu1).performClick();
		View menu = latestPopup().getContentView();
		// The classify menu has two levels. The first group picks a category and the second a
		// subcategory; picking the subcategory closes the popup and filters the goods.
		pick((RadioGroup) menu.findViewById(R.id.rg1), "生鲜食品");
		pick((RadioGroup) menu.findViewById(R.id.rg2), "蛋奶禽肉");
		assertFalse(latestPopup().isShowing());
		assertEquals("蛋奶禽肉", text(a.getWindow().getDecorView(), R.id.tv_menu1));
		Backend.waitFor(() -> count(a, R.id.gridview_shop) == 2);
		assertEquals(Arrays.asList("土鸡蛋", "纯牛奶"), goodsShown(a, R.id.gridview_shop));

		a.findViewById(R.id.btn_menu2).performClick();
		pick((RadioGroup) latestPopup().getContentView().findViewById(R.id.rg), "时间排序");
		// The first name is part of the wait because the count is already 2 before the re-sorted
		// answer arrives.
		Backend.waitFor(() -> count(a, R.id.gridview_shop) == 2 && goodsShown(a, R.id.gridview_shop).get(0).equals("纯牛奶"));
		// The time sort puts 纯牛奶 before 土鸡蛋, the reverse of the classify result.
		assertEquals(Arrays.asList("纯牛奶", "土鸡蛋"), goodsShown(a, R.id.gridview_shop));
	}

	/** The user 1's favourite of the shop, or null. */
	static JsonObject favourite(String shopId) {
		// Matches user 1's rows with collectType 60 and the shop id as linkId, all compared as
		// strings, and returns the first match.
		for (JsonElement e : server.db.getAsJsonArray("collections")) {
			JsonObject c = e.getAsJsonObject();
			if (c.get("userid").getAsString().equals("1") && c.get("collectType").getAsString().equals("60")
					&& c.get("linkId").getAsString().equals(shopId)) {
				return c;
			}
		}
		return null;
	}

	static ShopIntroActivity openIntro(String shopId) throws Exception {
		ShopActivity shop = openShop(shopId);
		// The third menu button starts the intro screen for this shop.
		shop.findViewById(R.id.btn_menu3).performClick();
		Intent started = shadowOf(shop).getNextStartedActivity();
		assertEquals(ShopIntroActivity.class.getName(), started.getComponent().getClassName());
		ShadowToast.reset();
		final ShopIntroActivity a = Robolectric.buildActivity(ShopIntroActivity.class, started).setup().get();
		// Waits for the shop name or a toast. The toast reset just above keeps the shop page's own
		// toasts from ending the wait.
		Backend.waitFor(() -> text(a.getWindow().getDecorView(), R.id.tv_name).length() > 0
				|| ShadowToast.getLatestToast() != null);
		return a;
	}

	@Test
	public void introShowsTheShopAndCollectAddsItToFavourites() throws Exception {
		// Shop 2 starts with no favourite from user 1, so collecting adds one and the fan count
		// goes from 8 to 9.
		assertNull(favourite("2"));
		ShopIntroActivity a = openIntro("2");
		View v = a.getWindow().getDecorView();
		assertEquals("便民超市", text(v, R.id.tv_name));
		assertEquals("粉丝数：8", text(v, R.id.tv_fan));
		assertEquals("有限责任公司", text(v, R.id.tv_nature));
		assertEquals("日用百货", text(v, R.id.tv_industry));
		assertEquals("50-100人", text(v, R.id.tv_scale));
		assertEquals("0571-88000002", text(v, R.id.tv_phone));
		assertEquals("地址：浙江省杭州市西湖区翠苑小区南门1号", text(v, R.id.tv_address));
		assertEquals("洗护清洁、厨房用品一站购齐。", text(v, R.id.webview_text));

		ShadowToast.reset();
		a.findViewById(R.id.btn_col).performClick();
		Backend.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertNotNull(favourite("2"));
		// A freshly opened intro reads the count from the server again.
		assertEquals("粉丝数：9", text(openIntro("2").getWindow().getDecorView(), R.id.tv_fan));
	}

	@Test
	public void collectIsRefusedLoggedOutAndTakenBackWhenAlreadyAFavourite() throws Exception {
		// With the flag off, the collect tap toasts, starts LoginActivity and sends no collect
		// request.
		Save_Value_Static.USER_INFO.isLogin = false;
		ShopIntroActivity out = openIntro("3");
		out.findViewById(R.id.btn_col).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());
		assertFalse(server.requests.contains("app/collection/collect.do"));

		// The second half needs the login back. Shop 1 is already a favourite in the seed.
		Backend.loginAs(server, "1");
		assertNotNull(favourite("1"));
		ShopIntroActivity a = openIntro("1");
		ShadowToast.reset();
		// Collecting a shop that is already a favourite removes it and toasts the cancel message.
		a.findViewById(R.id.btn_col).performClick();
		Backend.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
		assertNull(favourite("1"));
	}
}
