/*
 * Exercises the sub-category screen and the goods grid under Robolectric against a shared
 * MallServer, using the list, tap, pick and popup helpers imported from ShopTest. The first test
 * follows the Intent that one screen starts into the next, and pages the grid with pull-up
 * gestures. The other two open the whole mall and narrow it through three popup menus: category,
 * sort order and attribute values. Each network-driven change is awaited by polling the grid's
 * item count, so assertions about its contents run only once the expected number of goods has
 * arrived.
 */
package com.sylavik.yiwanjia.Activity;

import static com.sylavik.yiwanjia.Activity.ShopTest.count;
import static com.sylavik.yiwanjia.Activity.ShopTest.goodsShown;
import static com.sylavik.yiwanjia.Activity.ShopTest.latestPopup;
import static com.sylavik.yiwanjia.Activity.ShopTest.list;
import static com.sylavik.yiwanjia.Activity.ShopTest.pick;
import static com.sylavik.yiwanjia.Activity.ShopTest.tap;
import static com.sylavik.yiwanjia.Activity.ShopTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sylavik.yiwanjia.Backend;
import com.sylavik.yiwanjia.Gestures;
import com.sylavik.yiwanjia.R;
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
import org.robolectric.shadows.ShadowToast;

import backend.MallServer;

/** Sub-categories of a category, and the goods list with its category, sort and attribute menus. */
@RunWith(RobolectricTestRunner.class)
public class CommodityBrowseTest {

	/**
	 * Shared by every test and never reset, so goods data and any changes carry across tests.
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
	public void reset() {
		// Clearing both makes the contains checks on requests and the latest-toast checks refer to
		// this test alone.
		server.requests.clear();
		ShadowToast.reset();
	}

	/** The goods list as the home page opens it: the whole mall, no category. */
	static CommodityListActivity openMall() throws Exception {
		// An empty classifyId, as the home page passes, means no category, so the whole mall is
		// listed.
		final CommodityListActivity a = Robolectric.buildActivity(CommodityListActivity.class,
				new Intent().putExtra("classifyId", "")).setup().get();
		// Waits for at least one grid item, so callers start from a loaded first page.
		Backend.waitFor(() -> count(a, R.id.gridview_shop) > 0);
		return a;
	}

	/** The attribute value view with that text in the filter popup. */
	static View value(View v, String label) {
		// Searches depth-first and returns the first TextView whose text equals label exactly,
		// skipping views whose parent is a RadioGroup so that a radio button with the same text is
		// never matched.
		if (v instanceof TextView && !(v.getParent() instanceof RadioGroup) && label.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = value(((ViewGroup) v).getChildAt(i), label);
				if (found != null) {
					return found;
				}
			}
		}
		// No match in this subtree; the caller keeps searching its siblings, and null reaches the
		// test only if no value view anywhere has that text.
		return null;
	}

	@Test
	public void subCategoryOpensItsGoodsWhichPage() throws Exception {
		final CommodityClassifyActivity c = Robolectric.buildActivity(CommodityClassifyActivity.class,
				new Intent().putExtra("classifyId", "1")).setup().get();
		// Both conditions must hold, an adapter and at least one row, before rows are read.
		Backend.waitFor(() -> list(c, R.id.listview).getAdapter() != null && count(c, R.id.listview) > 0);
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < count(c, R.id.listview); i++) {
			// Each row is inflated fresh with a null convertView, and its tv_name text is read.
			shown.add(text(list(c, R.id.listview).getAdapter().getView(i, null, list(c, R.id.listview)), R.id.tv_name));
		}
		// Category "1" has three sub-categories, listed in this order.
		assertEquals(Arrays.asList("粮油米面", "蛋奶禽肉", "水果蔬菜"), shown);

		// Tapping the first row must start the goods list with that sub-category's id "11" and its
		// name as extras.
		tap(list(c, R.id.listview), 0);
		Intent started = shadowOf(c).getNextStartedActivity();
		assertEquals(CommodityListActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("11", started.getStringExtra("classifyId"));
		assertEquals("粮油米面", started.getStringExtra("classifyName"));

		// The captured Intent is replayed to build the next screen, so the screen receives exactly
		// what the app would send it.
		final CommodityListActivity a = Robolectric.buildActivity(CommodityListActivity.class, started).setup().get();
		Backend.waitFor(() -> count(a, R.id.gridview_shop) > 0);
		assertEquals("粮油米面", text(a.getWindow().getDecorView(), R.id.main_title_tv));
		// When a category is passed in, the menu bar is hidden.
		assertEquals(View.GONE, a.findViewById(R.id.layout_menu).getVisibility());
		// The first page holds ten goods.
		assertEquals(Arrays.asList("有机大米", "五常大米", "香糯米", "黄小米", "燕麦片", "花生油", "菜籽油", "手工挂面", "饺子粉", "玉米面"),
				goodsShown(a, R.id.gridview_shop));
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) a.findViewById(R.id.swipe_container);
		// Pushing up at the bottom asks for the next page; a total of 11 means the second page
		// holds one more goods.
		Gestures.pushUpAtBottom(swipe);
		Backend.waitFor(() -> count(a, R.id.gridview_shop) == 11);
		assertEquals("进口橄榄油", goodsShown(a, R.id.gridview_shop).get(10));
		// A third push finds nothing more: a toast appears and the count stays at 11.
		Gestures.pushUpAtBottom(swipe);
		Backend.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
		assertEquals(11, count(a, R.id.gridview_shop));
	}

	@Test
	public void categorySortAndAttributeValuesNarrowTheGoodsList() throws Exception {
		final CommodityListActivity a = openMall();
		// With no classifyId, the title is the mall's own.
		assertEquals("掌上商城", text(a.getWindow().getDecorView(), R.id.main_title_tv));

		a.findViewById(R.id.btn_menu1).performClick();
		View menu = latestPopup().getContentView();
		// The first menu has two radio groups, top category then sub-category; picking the
		// sub-category is what loads the goods, two in this case.
		pick((RadioGroup) menu.findViewById(R.id.rg1), "生鲜食品");
		pick((RadioGroup) menu.findViewById(R.id.rg2), "蛋奶禽肉");
		Backend.waitFor(() -> count(a, R.id.gridview_shop) == 2);
		assertEquals(Arrays.asList("土鸡蛋", "纯牛奶"), goodsShown(a, R.id.gridview_shop));

		// Reopens the menu and picks again through the content view fetched earlier, which the
		// test relies on being the same view.
		a.findViewById(R.id.btn_menu1).performClick();
		pick((RadioGroup) menu.findViewById(R.id.rg1), "生鲜食品");
		pick((RadioGroup) menu.findViewById(R.id.rg2), "粮油米面");
		// That sub-category holds ten goods.
		Backend.waitFor(() -> count(a, R.id.gridview_shop) == 10);
		a.findViewById(R.id.btn_menu2).performClick();
		// Choosing a sort order also relabels the menu button with the chosen text.
		pick((RadioGroup) latestPopup().getContentView().findViewById(R.id.rg), "价格从高到低");
		assertEquals("价格从高到低", text(a.getWindow().getDecorView(), R.id.tv_menu2));
		Backend.waitFor(() -> count(a, R.id.gridview_shop) == 10);
		// The grid keeps ten goods, but the dearest one now comes first.
		assertEquals("进口橄榄油", goodsShown(a, R.id.gridview_shop).get(0));

		final PopupWindow sortMenu = latestPopup();
		a.findViewById(R.id.btn_menu3).performClick();
		// The attribute popup opens only after its request answers, so the wait is for a popup
		// that differs from the sort menu and is showing.
		Backend.waitFor(() -> latestPopup() != sortMenu && latestPopup().isShowing());
		View filter = latestPopup().getContentView();
		// Each child of lin is one attribute row with its own label; this category has two
		// attributes.
		assertEquals("产地:", text(((ViewGroup) filter.findViewById(R.id.lin)).getChildAt(0), R.id.tv_label));
		assertEquals("包装:", text(((ViewGroup) filter.findViewById(R.id.lin)).getChildAt(1), R.id.tv_label));
		value(filter, "江南").performClick();
		filter.findViewById(R.id.btn_confirm).performClick();
		// 江南 rice and oils of the category, dearest first
		Backend.waitFor(() -> count(a, R.id.gridview_shop) == 3);
		assertEquals(Arrays.asList("菜籽油", "香糯米", "手工挂面"), goodsShown(a, R.id.gridview_shop));

		a.findViewById(R.id.btn_menu3).performClick();
		// The same filter view is shown again with the earlier value still in effect, so adding a
		// second value narrows three goods to one.
		Backend.waitFor(() -> latestPopup().getContentView() == filter && latestPopup().isShowing());
		value(filter, "桶装").performClick();
		filter.findViewById(R.id.btn_confirm).performClick();
		Backend.waitFor(() -> count(a, R.id.gridview_shop) == 1);
		assertEquals(Arrays.asList("菜籽油"), goodsShown(a, R.id.gridview_shop));
	}

	@Test
	public void attributeMenuNeedsACategoryAndATappedValueAgainClearsIt() throws Exception {
		CommodityListActivity a = openMall();
		a.findViewById(R.id.btn_menu3).performClick();
		// With no category chosen, the attribute button only toasts and sends no attribute
		// request.
		assertEquals("请先选择分类！", ShadowToast.getTextOfLatestToast());
		assertFalse(server.requests.contains("app/goods/getClassifyAttribute.do"));

		a.findViewById(R.id.btn_menu1).performClick();
		View menu = latestPopup().getContentView();
		pick((RadioGroup) menu.findViewById(R.id.rg1), "日用百货");
		pick((RadioGroup) menu.findViewById(R.id.rg2), "洗护清洁");
		// This sub-category holds three goods.
		Backend.waitFor(() -> count(a, R.id.gridview_shop) == 3);
		final PopupWindow categoryMenu = latestPopup();
		a.findViewById(R.id.btn_menu3).performClick();
		Backend.waitFor(() -> latestPopup() != categoryMenu && latestPopup().isShowing());
		View filter = latestPopup().getContentView();
		// Picking one attribute value narrows the grid to one goods.
		value(filter, "柠檬").performClick();
		filter.findViewById(R.id.btn_confirm).performClick();
		Backend.waitFor(() -> count(a, R.id.gridview_shop) == 1);
		assertEquals(Arrays.asList("洗洁精"), goodsShown(a, R.id.gridview_shop));

		a.findViewById(R.id.btn_menu3).performClick();
		Backend.waitFor(() -> latestPopup().getContentView() == filter && latestPopup().isShowing());
		// Tapping the same value again clears it, and the confirm restores all three goods.
		value(filter, "柠檬").performClick();
		filter.findViewById(R.id.btn_confirm).performClick();
		Backend.waitFor(() -> count(a, R.id.gridview_shop) == 3);
		assertEquals(Arrays.asList("洗衣液", "洗洁精", "洗发水"), goodsShown(a, R.id.gridview_shop));
		// The attribute request was sent once a category existed.
		assertTrue(server.requests.contains("app/goods/getClassifyAttribute.do"));
	}
}
