/*
 * Drives the life-services screens under Robolectric against one MallServer for the whole class,
 * with user "1" logged in before each test. A test opens the categories screen, picks a left
 * category and then a sub-category, and builds the list screen from the Intent the categories
 * screen started, so the list gets the same extras it would in the app. The row helpers ask each
 * adapter for fresh views instead of reading laid-out children, so every row can be read whether
 * or not it is on screen. Assertions then follow taps through the sort popup, the category popup
 * and the screen each shop starts.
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
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sylavik.yiwanjia.Backend;
import com.sylavik.yiwanjia.Bean.AdsBean;
import com.sylavik.yiwanjia.Config.ServersPort;
import com.sylavik.yiwanjia.R;
import com.sylavik.yiwanjia.Save_Value.Save_Value_Static;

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

import backend.MallServer;

/**
 * Life services: the left categories and their sub-categories, a sub-category's shops with the
 * list's sort and category menus, and what a shop opens (the housekeeping shop screen or the
 * shop's web page). Seed: housekeeping 日常保洁 (洁家保洁 ★5, 阳光家政 ★4, newer), 月嫂育婴 (贝贝月嫂),
 * 家电清洗 (清新家电清洗, no pictures); decoration 家装设计 (安居装饰), 水电改造.
 */
@RunWith(RobolectricTestRunner.class)
public class LifeServicesTest {

	/**
	 * Shared by every test in the class: startBackend sets it before the first test and
	 * stopBackend stops it after the last.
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
		// Runs before each test, so every screen built afterwards starts with user "1" logged in.
		Backend.loginAs(server, "1");
	}

	static AbsListView list(Activity a, int id) {
		return (AbsListView) a.findViewById(id);
	}

	static void tap(AbsListView list, int position) {
		// performItemClick needs a row view, and asking the adapter with a null convertView yields
		// one even for rows that are not laid out; the position is passed both as the position and
		// as the id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The names the sub-category grid shows. */
	static List<String> subCategories(Activity a) {
		AbsListView grid = list(a, R.id.life_services_right);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			names.add(text(grid.getAdapter().getView(i, null, grid), R.id.life_serivces_right_title));
		}
		return names;
	}

	/** The shop names the list's rows show. */
	static List<String> shops(Activity a) {
		AbsListView rows = list(a, R.id.life_services_container);
		List<String> names = new ArrayList<String>();
		// The null check returns an empty list while the list screen has no adapter yet, so a wait
		// on shops(a) can be polled before the first answer arrives.
		for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) {
			names.add(text(rows.getAdapter().getView(i, null, rows), R.id.life_service_list_title));
		}
		return names;
	}

	static View shopRow(Activity a, int position) {
		AbsListView rows = list(a, R.id.life_services_container);
		return rows.getAdapter().getView(position, null, rows);
	}

	static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** The categories screen, once the grid shows the left category's sub-categories. */
	static LifeServicesActivity openCategories(int left, List<String> expected) throws Exception {
		LifeServicesActivity a = Robolectric.buildActivity(LifeServicesActivity.class).setup().get();
		// Waiting for the grid's adapter means the opening category's sub-categories have loaded
		// before any tap on the left list.
		Backend.waitFor(() -> list(a, R.id.life_services_right).getAdapter() != null);
		// The left category at position 0 is the one shown on opening, so only other positions
		// need a tap.
		if (left != 0) {
			tap(list(a, R.id.life_services_left), left);
		}
		// The whole ordered list is compared, so the wait ends only when the grid shows exactly
		// these names in this order, which proves the switch to the tapped category.
		Backend.waitFor(() -> subCategories(a).equals(expected));
		return a;
	}

	/** Taps the grid's sub-category and opens the list as the categories screen starts it. */
	static LifeServicesListActivity openList(LifeServicesActivity categories, int position, List<String> expected)
			throws Exception {
		tap(list(categories, R.id.life_services_right), position);
		// The Intent recorded for the tap is taken off the shadow's queue, and the list screen is
		// built from it with whatever extras the categories screen added.
		Intent started = shadowOf(categories).getNextStartedActivity();
		assertEquals(LifeServicesListActivity.class.getName(), started.getComponent().getClassName());
		LifeServicesListActivity a = Robolectric.buildActivity(LifeServicesListActivity.class, started).setup().get();
		Backend.waitFor(() -> shops(a).equals(expected));
		return a;
	}

	@Test
	public void subCategoryListsItsShopsAndAHousekeepingShopOpensItsScreen() throws Exception {
		LifeServicesActivity categories = openCategories(0, Arrays.asList("日常保洁", "月嫂育婴", "家电清洗"));
		assertEquals("生活服务", text(categories.getWindow().getDecorView(), R.id.main_title_tv));

		// newest first
		LifeServicesListActivity a = openList(categories, 0, Arrays.asList("阳光家政", "洁家保洁"));
		assertEquals("家政服务", text(a.getWindow().getDecorView(), R.id.main_title_tv));
		// more_txt carries the chosen sub-category's name; the category menu changes it later.
		assertEquals("日常保洁", text(a.getWindow().getDecorView(), R.id.more_txt));
		assertEquals("浙江省杭州市西湖区翠苑小区北门5号", text(shopRow(a, 0), R.id.life_service_list_add));

		// With newest-first order, row 1 is 洁家保洁. Its tap must pass shopId "1" and set the static
		// SERVICE_CLASSIFYID to that sub-category's "11".
		shopRow(a, 1).performClick();
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(HouseKeepingDetailActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("1", started.getStringExtra("shopId"));
		assertEquals("11", Save_Value_Static.SERVICE_CLASSIFYID);
	}

	@Test
	public void shopsAreSortedByRatingAndFilteredByTheCategoryMenu() throws Exception {
		LifeServicesActivity categories = openCategories(0, Arrays.asList("日常保洁", "月嫂育婴", "家电清洗"));
		LifeServicesListActivity a = openList(categories, 0, Arrays.asList("阳光家政", "洁家保洁"));

		a.findViewById(R.id.sort_txt).performClick();
		// life_services_pop_txt2 is the popup's second entry. Choosing it relabels the sort to
		// 好评优先 and reorders the shops by rating: ★5 before ★4.
		latestPopup().getContentView().findViewById(R.id.life_services_pop_txt2).performClick();
		assertEquals("好评优先", text(a.getWindow().getDecorView(), R.id.sort_txt));
		Backend.waitFor(() -> shops(a).equals(Arrays.asList("洁家保洁", "阳光家政")));
		// Each row selects the star view matching its rating. The ★4 row must not select start5,
		// so this catches rows that select every star.
		assertTrue(shopRow(a, 0).findViewById(R.id.start5).isSelected());
		assertTrue(shopRow(a, 1).findViewById(R.id.start4).isSelected());
		assertFalse(shopRow(a, 1).findViewById(R.id.start5).isSelected());

		a.findViewById(R.id.more_txt).performClick();
		PopupWindow menu = latestPopup();
		ListView names = (ListView) menu.getContentView().findViewById(R.id.life_services_pop_list);
		// The category menu lists the three housekeeping sub-categories, and entry 1 is 月嫂育婴.
		assertEquals(3, names.getAdapter().getCount());
		names.getAdapter().getView(1, null, names).findViewById(R.id.life_services_pop_name).performClick();
		assertFalse(menu.isShowing());
		assertEquals("月嫂育婴", text(a.getWindow().getDecorView(), R.id.more_txt));
		Backend.waitFor(() -> shops(a).equals(Arrays.asList("贝贝月嫂")));

		shopRow(a, 0).performClick();
		// 贝贝月嫂's tap passes shopId "3" and sets SERVICE_CLASSIFYID to "12", the code of the newly
		// chosen sub-category.
		assertEquals("3", shadowOf(a).getNextStartedActivity().getStringExtra("shopId"));
		assertEquals("12", Save_Value_Static.SERVICE_CLASSIFYID);

		// back to 日常保洁: still sorted as the label reads
		a.findViewById(R.id.more_txt).performClick();
		// Reuses the ListView taken from the first popup, so this tap goes through that popup's
		// adapter rather than one looked up again.
		names.getAdapter().getView(0, null, names).findViewById(R.id.life_services_pop_name).performClick();
		// A wait on the expected order could already pass before the reload. Waiting for all
		// answers and then comparing checks the state after the re-filter, which must still follow
		// the 好评优先 label.
		Backend.waitForAnswers();
		assertEquals("好评优先", text(a.getWindow().getDecorView(), R.id.sort_txt));
		assertEquals(Arrays.asList("洁家保洁", "阳光家政"), shops(a));
	}

	@Test
	public void aHousekeepingShopWithoutPicturesShowsItsTextAndWorkers() throws Exception {
		LifeServicesActivity categories = openCategories(0, Arrays.asList("日常保洁", "月嫂育婴", "家电清洗"));
		// Sub-category 2, 家电清洗, has a single shop that is seeded without pictures.
		LifeServicesListActivity list = openList(categories, 2, Arrays.asList("清新家电清洗"));
		shopRow(list, 0).performClick();
		HouseKeepingDetailActivity a = Robolectric.buildActivity(HouseKeepingDetailActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		Backend.waitForAnswers();
		View v = a.getWindow().getDecorView();
		// The picture container is hidden when the shop has no pictures, while the text fields and
		// the worker count (one here) still show.
		assertEquals(View.GONE, a.findViewById(R.id.housekeeping_contanier).getVisibility());
		assertEquals("清新家电清洗", text(v, R.id.housekeeping_title));
		assertEquals("浙江省杭州市西湖区文三路120号", text(v, R.id.housekeeping_address));
		assertEquals("空调、油烟机、洗衣机上门清洗。", text(v, R.id.housekeeping_des).trim());
		assertEquals("服务师(1人)", text(v, R.id.housekeeping_num));
		assertEquals(View.VISIBLE, a.findViewById(0).getVisibility());
	}

	@Test
	public void decorationShopsOpenTheirWebPageAndRecruitmentOpensTheJobList() throws Exception {
		// Left position 3 is the decoration category, whose grid shows 家装设计 and 水电改造. The list's
		// title reads 装修服务 instead of 家政服务.
		LifeServicesActivity categories = openCategories(3, Arrays.asList("家装设计", "水电改造"));
		LifeServicesListActivity a = openList(categories, 0, Arrays.asList("安居装饰"));
		assertEquals("装修服务", text(a.getWindow().getDecorView(), R.id.main_title_tv));

		shopRow(a, 0).performClick();
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(SingleWebviewActivity.class.getName(), started.getComponent().getClassName());
		AdsBean adb = (AdsBean) started.getSerializableExtra("adb");
		// The web page's url is the web port plus the shop path with shopId=7 and type=decorator.
		// The AdsBean also carries the id and the shop name as other_title.
		assertEquals(ServersPort.getInstance().port_serve_web
				+ "app/community/shop/toCommunityShopById.do?shopId=7&type=decorator", adb.url);
		assertEquals("7", adb.id);
		assertEquals("安居装饰", adb.other_title);

		// The categories screen still answers taps after it started the list. Left position 1
		// holds only 招聘服务, and its tap starts WorkListActivity instead of the shop list.
		tap(list(categories, R.id.life_services_left), 1);
		Backend.waitFor(() -> subCategories(categories).equals(Arrays.asList("招聘服务")));
		tap(list(categories, R.id.life_services_right), 0);
		assertEquals(WorkListActivity.class.getName(),
				shadowOf(categories).getNextStartedActivity().getComponent().getClassName());
	}
}
