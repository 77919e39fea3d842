/*
 * Runs MainActivity under Robolectric against one MallServer for the whole class, and starts each
 * test logged out with the server's request log emptied. launch builds the activity from a
 * launcher Intent, and launchHome also waits until the home tab's banner, news title, goods grid
 * and shop grid are filled. Accounts are stored in preferences the way the login screen stores
 * them, so MainActivity's automatic login can be checked. Assertions read the Intents the screen
 * starts through Robolectric's shadow, and read server.requests to see which calls were made.
 */
package com.sylavik.yiwanjia.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.sylavik.yiwanjia.Backend;
import com.sylavik.yiwanjia.Bean.AdsBean;
import com.sylavik.yiwanjia.R;
import com.sylavik.yiwanjia.Save_Value.Save_Value_Static;
import com.sylavik.yiwanjia.Utils.PreferenceUtil;
import com.sylavik.yiwanjia.Widget.ViewPagerImage;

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
import org.robolectric.shadows.ShadowDialog;

import backend.MallServer;

/** The launcher screen: logging in with the saved account, the home tab and the nearby map. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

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
		// USER_INFO is static and outlives every activity, so a login left by an earlier test
		// would otherwise carry into this one. Clearing requests lets a test assert on calls made
		// only during its own run.
		Save_Value_Static.USER_INFO.isLogin = false;
		Save_Value_Static.USER_INFO.TICKET = "";
		server.requests.clear();
	}

	/** MainActivity as the launcher starts it. */
	static MainActivity launch() {
		// setClass gives the Intent an explicit component while it keeps the MAIN action and
		// LAUNCHER category of a real launch.
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	/** Saves the account as LoginActivity does after a login. */
	static void saveAccount(String name, String password) {
		// The values of USER_INFO.USER_NAME and USER_INFO.PASSWORD serve as the preference keys,
		// and savedPassword reads the second one back.
		PreferenceUtil.writeStr(RuntimeEnvironment.getApplication(), Save_Value_Static.USER_INFO.USER_NAME, name);
		PreferenceUtil.writeStr(RuntimeEnvironment.getApplication(), Save_Value_Static.USER_INFO.PASSWORD, password);
	}

	static String savedPassword() {
		return PreferenceUtil.readStr(RuntimeEnvironment.getApplication(), Save_Value_Static.USER_INFO.PASSWORD);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Same lookup as the View overload, but searched from the activity.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static AbsListView grid(Activity a, int id) {
		return (AbsListView) a.findViewById(id);
	}

	/** The texts of that view in each cell of the grid. */
	static List<String> shown(AbsListView grid, int id) {
		List<String> texts = new ArrayList<String>();
		// Builds a fresh view for every adapter position, so cells that are not laid out are read
		// too.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			texts.add(text(grid.getAdapter().getView(i, null, grid), id));
		}
		return texts;
	}

	static void tap(AbsListView grid, int position) {
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
	}

	/** The home tab's banner, once its ads have come. */
	static ViewPager banner(Activity a) {
		ViewGroup ads = (ViewGroup) a.findViewById(R.id.home_ad_contanier);
		// The pager is the first child of the ViewPagerImage, which is itself the ad container's
		// first child. That path exists only after the ads arrive; before then the container has
		// no children.
		return (ViewPager) ((ViewPagerImage) ads.getChildAt(0)).getChildAt(0);
	}

	/** Turns the banner to that ad and taps its picture. */
	static void tapAd(Activity a, int position) {
		ViewPager pager = banner(a);
		// With smoothScroll false the pager switches at once. instantiateItem returns the page
		// view for that position, which is then clicked directly.
		pager.setCurrentItem(position, false);
		((View) pager.getAdapter().instantiateItem(pager, position)).performClick();
	}

	/** Launches and waits until the home tab's ads, news, goods and shops have come. */
	static MainActivity launchHome() throws Exception {
		final MainActivity a = launch();
		// Each part of the home tab loads on its own, so all four conditions are required. The
		// goods grid only needs an adapter, but the shop grid needs at least one row.
		Backend.waitFor(() -> ((ViewGroup) a.findViewById(R.id.home_ad_contanier)).getChildCount() > 0
				&& text(a, R.id.home_page_news_title).length() > 0
				&& grid(a, R.id.hit_goods_container).getAdapter() != null
				&& grid(a, R.id.hit_shop_container).getAdapter().getCount() > 0);
		return a;
	}

	static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	static String started(Activity a) {
		Intent i = next(a);
		// Returns null when nothing was started, which the "opens nothing" assertions rely on.
		return i == null ? null : i.getComponent().getClassName();
	}

	@Test
	public void opensOnHomeTabWithItsTitle() throws Exception {
		MainActivity a = launch();
		assertEquals("亿万家", text(a, R.id.main_title_tv));
		// radio_one checked means the home tab is the one showing.
		assertEquals(R.id.radio_one, ((RadioGroup) a.findViewById(R.id.main_new_radiogroup)).getCheckedRadioButtonId());
		assertTrue(a.findViewById(R.id.home_page_news_title).isShown());
		// nothing saved: no login is tried
		assertFalse(server.requests.contains("app/user/login.do"));
	}

	@Test
	public void savedAccountLogsInByItself() throws Exception {
		saveAccount("13800000001", "123456");
		launch();
		Backend.waitFor(() -> Save_Value_Static.USER_INFO.isLogin);
		// server.tickets maps the ticket to a user id. The saved phone logs in as user "1" of type
		// "2", and the saved password is kept.
		assertEquals("1", server.tickets.get(Save_Value_Static.USER_INFO.TICKET));
		assertEquals("2", Save_Value_Static.USER_INFO.USER_TYPE);
		assertEquals("123456", savedPassword());
	}

	@Test
	public void wrongSavedPasswordIsCleared() throws Exception {
		saveAccount("13800000002", "123456");
		launch();
		// The server refuses this account's saved password, so the app clears it from preferences
		// and stays logged out with an empty ticket.
		Backend.waitFor(() -> savedPassword().isEmpty());
		assertFalse(Save_Value_Static.USER_INFO.isLogin);
		assertEquals("", Save_Value_Static.USER_INFO.TICKET);
	}

	@Test
	public void homeShowsAdsNewsGoodsAndShops() throws Exception {
		MainActivity a = launchHome();
		// the four index_top ads that are up (the taken-down and group-buy ones are not)
		assertEquals(4, banner(a).getAdapter().getCount());
		assertEquals("冬季用电安全提示", text(a, R.id.home_page_news_title));
		List<String> goods = shown(grid(a, R.id.hit_goods_container), R.id.home_hit_goods_title);
		// Ten goods come in all; the first three must be in this order.
		assertEquals(10, goods.size());
		assertEquals(Arrays.asList("土鸡蛋", "手工挂面", "有机大米"), goods.subList(0, 3));
		assertEquals(Arrays.asList("邻里生鲜", "便民超市", "果园直供"),
				shown(grid(a, R.id.hit_shop_container), R.id.home_shop_name));
	}

	@Test
	public void homeWithNoNewsYetShowsTheRest() throws Exception {
		// The news array is swapped for an empty one and restored in finally. The db is shared by
		// the class, so a skipped restore would leave later tests without news.
		JsonElement news = server.db.remove("news");
		server.db.add("news", new JsonArray());
		try {
			MainActivity a = launch();
			// The news title stays empty here and cannot signal the load, so the wait watches the
			// shop grid and then the pending answers.
			Backend.waitFor(() -> grid(a, R.id.hit_shop_container).getAdapter().getCount() > 0);
			Backend.waitForAnswers();
			assertEquals("", text(a, R.id.home_page_news_title));
		} finally {
			server.db.add("news", news);
		}
	}

	@Test
	public void homeTapsOpenNewsShopsGoodsAndLists() throws Exception {
		MainActivity a = launchHome();
		a.findViewById(R.id.home_page_news_title).performClick();
		Intent news = next(a);
		assertEquals(MainNewsDetailActivity.class.getName(), news.getComponent().getClassName());
		// The news title opens the first news item, id "11".
		assertEquals("11", news.getStringExtra("id"));

		// Shop position 2 is 果园直供, whose ShopActivity gets id "3".
		tap(grid(a, R.id.hit_shop_container), 2);
		Intent shop = next(a);
		assertEquals(ShopActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("3", shop.getStringExtra("id"));

		tap(grid(a, R.id.hit_goods_container), 0);
		Intent goods = next(a);
		assertEquals(CommodityDetailActivity.class.getName(), goods.getComponent().getClassName());
		assertEquals("102", goods.getStringExtra("id"));
		// The goods detail is started with isShowShop set to true.
		assertTrue(goods.getBooleanExtra("isShowShop", false));

		a.findViewById(R.id.home_page_news_more).performClick();
		assertEquals(MainNewsListActivity.class.getName(), started(a));
		a.findViewById(R.id.bt_shopmore).performClick();
		assertEquals(ShopListActivity.class.getName(), started(a));
		a.findViewById(R.id.group_purchase).performClick();
		Intent list = next(a);
		assertEquals(CommodityListActivity.class.getName(), list.getComponent().getClassName());
		// group_purchase opens the goods list with an empty classifyId.
		assertEquals("", list.getStringExtra("classifyId"));
	}

	@Test
	public void bannerOpensWhatEachAdLinksTo() throws Exception {
		MainActivity a = launchHome();
		tapAd(a, 0); // goods ad
		Intent goods = next(a);
		assertEquals(CommodityDetailActivity.class.getName(), goods.getComponent().getClassName());
		assertEquals("101", goods.getStringExtra("id"));
		tapAd(a, 1); // shop ad
		Intent shop = next(a);
		assertEquals(ShopActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("3", shop.getStringExtra("id"));
		tapAd(a, 2); // hyperlink ad: the web view with its title and the whole url
		Intent web = next(a);
		assertEquals(SingleWebviewActivity.class.getName(), web.getComponent().getClassName());
		AdsBean ad = (AdsBean) web.getSerializableExtra("adb");
		assertEquals("周末粮油八折", ad.title);
		// The hyperlink ad's url is the whole address, the server's base url plus the ad path, not
		// the path alone.
		assertEquals(server.baseUrl() + "app/ad/detail.do?id=3", ad.url);
		tapAd(a, 3); // article ad: opens nothing
		assertNull(next(a));
	}

	@Test
	public void propertyEntryNeedsALoginAndASeniorMember() throws Exception {
		MainActivity a = launchHome();
		a.findViewById(R.id.property_services).performClick();
		// Logged out, the property entry starts LoginActivity.
		assertEquals(LoginActivity.class.getName(), started(a));

		// an ordinary member (type 2) is told so and stays
		saveAccount("13800000001", "123456");
		a = launch();
		Backend.waitFor(() -> Save_Value_Static.USER_INFO.isLogin);
		a.findViewById(R.id.property_services).performClick();
		// The ordinary member gets no new screen, only a dialog whose des text says so.
		assertNull(next(a));
		Dialog tip = ShadowDialog.getLatestDialog();
		assertTrue(tip.isShowing());
		assertEquals("您不是高级会员，不能进入", text(tip.getWindow().getDecorView(), R.id.des));

		// a senior member (type 5) enters
		Save_Value_Static.USER_INFO.isLogin = false;
		saveAccount("13800000006", "123456");
		a = launch();
		Backend.waitFor(() -> Save_Value_Static.USER_INFO.isLogin);
		a.findViewById(R.id.property_services).performClick();
		assertEquals(PropertyServicesActivity.class.getName(), started(a));
	}

	@Test
	public void nearbyTabPutsTheShopsOnTheMapAndAMarkerOpensItsShop() throws Exception {
		MainActivity a = launch();
		a.findViewById(R.id.radio_two).performClick();
		assertEquals("周边逛", text(a, R.id.main_title_tv));
		// The map view may be added only after the tab switch settles, so the wait comes before
		// getMap.
		Backend.waitFor(() -> a.findViewById(R.id.bmapView) != null);
		final BaiduMap map = ((MapView) a.findViewById(R.id.bmapView)).getMap();
		Backend.waitFor(() -> map.getMarkers().size() > 0);
		// centred on the device's position (the stand-in's default, Hangzhou)
		assertEquals(30.2741, map.getMapStatus().target.latitude, 1e-6);
		assertEquals(120.1551, map.getMapStatus().target.longitude, 1e-6);
		// the three shops, nearest first, each at its own place
		List<Marker> markers = map.getMarkers();
		assertEquals(3, markers.size());
		// The first marker is the nearest shop, at its own coordinates.
		assertEquals(30.279, markers.get(0).getPosition().latitude, 1e-6);
		assertEquals(120.148, markers.get(0).getPosition().longitude, 1e-6);

		// Markers are ordered by distance, so shop 3 is found by its latitude of 30.256. shop3
		// stays null if no marker matches.
		Marker shop3 = null;
		for (Marker m : markers) {
			if (Math.abs(m.getPosition().latitude - 30.256) < 1e-6) {
				shop3 = m;
			}
		}
		map.performMarkerClick(shop3);
		// The marker's info window shows the shop name, and a tap on that view starts ShopActivity
		// with id "3".
		View window = map.getInfoWindow().getView();
		assertEquals("果园直供", text(window, R.id.item_title));
		window.performClick();
		Intent shop = next(a);
		assertEquals(ShopActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("3", shop.getStringExtra("id"));

		// the my-location dot shows the address found for the fix
		map.performMyLocationClick();
		// The info window shows the fix's latitude and longitude to six decimals.
		assertEquals("纬度30.274100 经度120.155100", text(map.getInfoWindow().getView(), R.id.item_des));
	}

	@Test
	public void closedScreensNoLongerAnswerTheBroadcastsThatReloadThem() throws Exception {
		// A login and a saved account let every listed screen load as it would for a logged-in
		// user.
		Backend.loginAs(server, "1");
		saveAccount("13800000001", "123456");
		AdsBean adb = new AdsBean();
		adb.title = "帮助中心";
		Intent help = new Intent().putExtra("adb", adb);
		// Each screen runs through setup, pause, stop and destroy. MyHelpeActivity also gets an
		// "adb" extra carrying a title.
		Class<?>[] screens = { MainActivity.class, ForumListActivity.class, MyForumListActivity.class,
				MyBookActivity.class, MyCommentLinearActivity.class, MyMealsActivity.class, MyHelpeActivity.class };
		for (Class<?> screen : screens) {
			// A copy of the Intent is made for each build, so no two screens share one Intent
			// object.
			Intent intent = new Intent(screen == MyHelpeActivity.class ? help : new Intent());
			Robolectric.buildActivity(screen.asSubclass(Activity.class), intent).setup().pause().stop().destroy();
		}
		// Answers from the screens' own loading settle first and are then cleared, so the request
		// log holds only calls caused by the two broadcasts. An empty log means no destroyed
		// screen reloaded.
		Backend.waitForAnswers();
		server.requests.clear();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("MessageChange"));
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("refresh_userinfo"));
		Backend.waitForAnswers();
		assertEquals(new ArrayList<String>(), server.requests);
	}
}
