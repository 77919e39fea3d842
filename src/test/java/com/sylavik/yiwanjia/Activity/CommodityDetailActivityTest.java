/*
 * Tests the goods detail screen under Robolectric against a shared MallServer, with user 1 logged
 * in before each test. Each test opens a goods the way a goods list does and waits until its name
 * is shown. It then drives the spec popup, cart, buy-now, collect and comment links, checking
 * toasts, the Intents started, and the server's carts and collections tables. Two input styles are
 * used: performClick reaches a view directly, while touch sends a tap at the view's window
 * position, so whatever lies on top there receives it. One test holds the detail request with
 * Backend.whileHeld to check taps made before the data arrives.
 */
package com.sylavik.yiwanjia.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sylavik.yiwanjia.Backend;
import com.sylavik.yiwanjia.Bean.ShopCarCommodityBean;
import com.sylavik.yiwanjia.Config.ServersPort;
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
import org.robolectric.shadows.ShadowToast;

import backend.MallServer;

/** The goods page: what it shows, its spec popup, cart, buy now, collect and the links it opens. */
@RunWith(RobolectricTestRunner.class)
public class CommodityDetailActivityTest {

	/**
	 * Shared by every test; cart lines and favourites written by one test remain for later ones.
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
		// Logs in and then clears the request log, so the contains checks on requests see only the
		// test's own calls.
		Backend.loginAs(server, "1");
		// the screen sizes its picture pager from the width the app's first screen records
		Save_Value_Static.mScreenWidth = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
		server.requests.clear();
	}

	/** Opens the goods as a goods list does and waits for its detail. */
	private static CommodityDetailActivity open(String goodsId) throws Exception {
		// The mdf extra is "goods" followed by the id, so "101" gives "goods101".
		Intent intent = new Intent().putExtra("mdf", "goods" + goodsId).putExtra("id", goodsId).putExtra("isShowShop", true);
		CommodityDetailActivity a = Robolectric.buildActivity(CommodityDetailActivity.class, intent).setup().get();
		// A non-empty name is the sign that the detail answer has been applied.
		Backend.waitFor(() -> text(a, R.id.tv_name).length() > 0);
		return a;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void click(Activity a, int id) {
		ShadowToast.reset();
		a.findViewById(id).performClick();
	}

	/** A finger's tap where the view is on screen: it reaches whatever is on top there. */
	private static void touch(Activity a, int id) throws Exception {
		ShadowToast.reset();
		Backend.waitFor(() -> true);
		int[] at = new int[2];
		View v = a.findViewById(id);
		v.getLocationInWindow(at);
		// The tap goes at the view's centre in window coordinates: a view at (0, 1800), 540 wide
		// and 100 high, is tapped at (270, 1850).
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		View window = a.getWindow().getDecorView();
		// The events are dispatched to the decor view rather than to the view itself, so any view
		// drawn over that point takes the tap; UP follows DOWN by 50 ms.
		window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		Backend.waitFor(() -> true);
	}

	/** Taps the spec with that label in the popup, then + until the count shows quantity. */
	private static void choose(Activity a, String spec, int quantity) {
		ViewGroup specs = (ViewGroup) a.findViewById(R.id.wrapview_in);
		for (int i = 0; i < specs.getChildCount(); i++) {
			// Every spec whose text equals the label exactly is clicked.
			if (spec.equals(((TextView) specs.getChildAt(i)).getText().toString())) {
				specs.getChildAt(i).performClick();
			}
		}
		// The quantity must be reachable, because the loop stops only when the shown count reaches
		// it.
		while (Integer.parseInt(text(a, R.id.tv_count_in)) < quantity) {
			click(a, R.id.btn_add_in);
		}
	}

	/** The pager's page now on screen. */
	private static View shown(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			// The page on screen is the child whose left edge equals the pager's scroll offset and
			// whose width is non-zero; the method returns null until a page is laid out.
			if (pager.getChildAt(i).getLeft() == pager.getScrollX() && pager.getChildAt(i).getWidth() > 0) {
				return pager.getChildAt(i);
			}
		}
		return null;
	}

	private static JsonObject cartLine(String userId, String subGoodsMdf) {
		for (JsonElement e : server.db.getAsJsonArray("carts")) {
			JsonObject c = e.getAsJsonObject();
			// Returns the first cart line for that user and sub-goods, or null when none exists.
			if (userId.equals(c.get("userid").getAsString()) && subGoodsMdf.equals(c.get("subGoodsMdf").getAsString())) {
				return c;
			}
		}
		return null;
	}

	private static boolean favourite(String userId, String goodsId) {
		for (JsonElement e : server.db.getAsJsonArray("collections")) {
			JsonObject c = e.getAsJsonObject();
			// A goods favourite is a collection row with collectType "20" whose linkId is the
			// goods id.
			if (userId.equals(c.get("userid").getAsString()) && "20".equals(c.get("collectType").getAsString())
					&& goodsId.equals(c.get("linkId").getAsString())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void tapsBeforeTheGoodsHaveArrivedDoNothing() throws Exception {
		Intent intent = new Intent().putExtra("mdf", "goods101").putExtra("id", "101").putExtra("isShowShop", true);
		CommodityDetailActivity[] opened = new CommodityDetailActivity[1];
		// The detail answer is held while the block runs, so each tap inside it happens before the
		// goods data arrives.
		Backend.whileHeld(ServersPort.getInstance().getCommodityDetail(), () -> {
			CommodityDetailActivity a = opened[0] = Robolectric.buildActivity(CommodityDetailActivity.class, intent).setup().get();
			ViewPager pager = (ViewPager) a.findViewById(R.id.auto_pager);
			Backend.waitFor(() -> shown(pager) != null);
			shown(pager).performClick();
			for (int id : new int[] { R.id.btn_consult, R.id.lin_comment, R.id.btn_col }) {
				click(a, id);
			}
			// None of those taps may start a screen.
			assertNull(shadowOf(a).getNextStartedActivity());
		});
		// Once the held answer has been applied, the same comment link opens the reviews.
		click(opened[0], R.id.lin_comment);
		assertEquals(CommodityCommentActivity.class.getName(), shadowOf(opened[0]).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void showsTheGoodsItsPicturesSpecsAndWebDetail() throws Exception {
		CommodityDetailActivity a = open("101");
		assertEquals("有机大米", text(a, R.id.tv_name));
		assertEquals("￥45.00", text(a, R.id.tv_price));
		assertEquals("市场价：￥52.00", text(a, R.id.tv_oldprice));
		assertEquals("邻里生鲜", text(a, R.id.tv_shopname));
		ViewGroup specs = (ViewGroup) a.findViewById(R.id.wrapview_in);
		// Goods 101 has two specs, and its pager has three dots, one per picture.
		assertEquals(2, specs.getChildCount());
		assertEquals("10kg", ((TextView) specs.getChildAt(1)).getText().toString());
		assertEquals(3, ((ViewGroup) a.findViewById(R.id.lin_dot)).getChildCount());

		WebView web = (WebView) a.findViewById(R.id.webview);
		// The HTML detail is loaded through loadDataWithBaseURL, so the test waits until that call
		// has happened.
		Backend.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<p>有机大米，产品详情。</p>"));

		// the second picture, swiped to and tapped
		ViewPager pager = (ViewPager) a.findViewById(R.id.auto_pager);
		// Changing pages without animation lets shown find the new page as soon as it is laid out.
		pager.setCurrentItem(1, false);
		Backend.waitFor(() -> shown(pager) != null);
		shown(pager).performClick();
		Intent preview = shadowOf(a).getNextStartedActivity();
		assertEquals(MyImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
		// The preview receives every picture path, joined by commas, along with the index of the
		// tapped picture.
		assertEquals("img/goods101_1.jpg,img/goods101_2.jpg,img/goods101_3.jpg", preview.getStringExtra("img"));
		assertEquals(1, preview.getIntExtra("position", -1));

		click(a, R.id.lin_comment);
		Intent comments = shadowOf(a).getNextStartedActivity();
		assertEquals(CommodityCommentActivity.class.getName(), comments.getComponent().getClassName());
		assertEquals("goods101", comments.getStringExtra("mdf"));
	}

	@Test
	public void chosenSpecAndQuantityGoIntoTheCart() throws Exception {
		CommodityDetailActivity a = open("101");
		// Asserting that no line exists first makes the later quantity come from this test alone.
		assertNull(cartLine("1", "sub102"));
		click(a, R.id.btn_type);
		assertEquals(View.VISIBLE, a.findViewById(R.id.rel_type).getVisibility());
		choose(a, "10kg", 3);
		assertEquals("￥86.00", text(a, R.id.tv_price_in));
		// The join button sits in the popup, so a tap at its screen position is used here rather
		// than performClick.
		touch(a, R.id.btn_join_cart);
		Backend.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());
		// A successful add closes the spec popup.
		assertEquals(View.GONE, a.findViewById(R.id.rel_type).getVisibility());
		assertEquals(3, cartLine("1", "sub102").get("quantity").getAsInt());
	}

	@Test
	public void buyNowHandsTheChosenGoodsToCheckout() throws Exception {
		CommodityDetailActivity a = open("114");
		click(a, R.id.btn_type);
		choose(a, "10斤", 2);
		touch(a, R.id.btn_buy);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), next.getComponent().getClassName());
		// Buy-now hands the chosen line to checkout through Save_Value_Static rather than the
		// cart: spec "10斤" of goods 114 becomes sub1142, with quantity 2, price 75.0 and company
		// "3".
		assertEquals(1, Save_Value_Static.getSccblist().size());
		ShopCarCommodityBean line = Save_Value_Static.getSccblist().get(0);
		assertEquals("sub1142", line.subGoodsMdf);
		assertEquals("红富士苹果", line.goodsName);
		assertEquals("10斤", line.attrValue);
		assertEquals(2, line.quantity);
		assertEquals(75.0, line.goodsprice, 0.001);
		assertEquals("3", line.companyId);
		// Buying now never adds the goods to the cart.
		assertFalse(server.requests.contains("app/shopping/addcart.do"));
	}

	@Test
	public void collectAddsTheGoodsToFavouritesAndASecondTapTakesItOut() throws Exception {
		CommodityDetailActivity a = open("103");
		// The first tap adds the favourite; the second removes it, and each is checked against the
		// collections table.
		click(a, R.id.btn_col);
		Backend.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertTrue(favourite("1", "103"));

		click(a, R.id.btn_col);
		Backend.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
		assertFalse(favourite("1", "103"));
	}

	@Test
	public void cartAndBuyWithoutAChosenSpecOrLoggedOutAreRefused() throws Exception {
		CommodityDetailActivity a = open("101");
		// Without a chosen spec, both buttons are refused; the cart button also opens the spec
		// popup.
		click(a, R.id.btn_join_cart);
		assertEquals("请选择规格和商品数量", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, a.findViewById(R.id.rel_type).getVisibility());

		// A fresh screen is opened so that the buy tap does not start from the first screen's open
		// popup.
		CommodityDetailActivity b = open("101");
		click(b, R.id.btn_buy);
		assertEquals("请选择规格和商品数量", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(b).getNextStartedActivity());

		// Only the local login flag is cleared; with it off, the login message is shown and the
		// login screen is started.
		Save_Value_Static.USER_INFO.isLogin = false;
		click(b, R.id.btn_type);
		click(b, R.id.btn_join_cart);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
		// No cart request reaches the server.
		assertFalse(server.requests.contains("app/shopping/addcart.do"));
	}

	@Test
	public void moreThanTheStockIsRefused() throws Exception {
		// sub1111 has 3 in stock: + stops at 3
		CommodityDetailActivity a = open("111");
		click(a, R.id.btn_type);
		choose(a, "1kg", 3);
		// A fourth tap on + is refused on the screen with a toast, and the count stays at 3.
		click(a, R.id.btn_add_in);
		assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
		assertEquals("3", text(a, R.id.tv_count_in));
		click(a, R.id.btn_join_cart);
		Backend.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());
		assertEquals(3, cartLine("1", "sub1111").get("quantity").getAsInt());

		// with those 3 in the cart, one more is refused by the server
		click(a, R.id.btn_type);
		// Two decrements bring the count down to 1, and the server then refuses even that one
		// because the cart already holds the whole stock; the line stays at 3.
		click(a, R.id.btn_dec_in);
		click(a, R.id.btn_dec_in);
		click(a, R.id.btn_join_cart);
		Backend.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
		assertEquals(3, cartLine("1", "sub1111").get("quantity").getAsInt());
	}
}
