/*
 * Robolectric tests for the favourites screen against an in-process backend shared by the class.
 * The screen loads the user's favourite goods and shops into two grids; a tap opens a goods detail
 * or a shop, and in edit mode a tap ticks the row for the delete button instead. Each test logs in
 * as user 1 and clears the request log. The helpers build fresh row views to read titles and to
 * fire item clicks.
 */
package com.sylavik.yiwanjia.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sylavik.yiwanjia.Backend;
import com.sylavik.yiwanjia.Bean.CollectGoodsBean;
import com.sylavik.yiwanjia.Bean.CollectShopBean;
import com.sylavik.yiwanjia.Config.ServersPort;
import com.sylavik.yiwanjia.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.MallServer;

/** Favourites: the goods and shops tabs, removing ticked ones, and opening one. */
@RunWith(RobolectricTestRunner.class)
public class MyConllectActivityTest {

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
		Backend.loginAs(server, "1");
		server.requests.clear();
	}

	/** Opens favourites and waits for both tabs (user 1 keeps at least one goods and one shop). */
	private static MyConllectActivity open() throws Exception {
		MyConllectActivity a = Robolectric.buildActivity(MyConllectActivity.class).setup().get();
		// Waits on both adapters so neither tab is read while still empty.
		Backend.waitFor(() -> goods(a).getAdapter().getCount() > 0 && shops(a).getAdapter().getCount() > 0);
		return a;
	}

	private static GridView goods(Activity a) {
		return (GridView) a.findViewById(R.id.my_collect_gridview);
	}

	private static GridView shops(Activity a) {
		return (GridView) a.findViewById(R.id.my_shop_gridview);
	}

	private static String title(GridView grid, int i) {
		// A fresh row view per call, so the title comes from the adapter's data at that position.
		View row = grid.getAdapter().getView(i, null, grid);
		return ((TextView) row.findViewById(R.id.home_hit_goods_title)).getText().toString();
	}

	private static void tap(GridView grid, int position) {
		// Gives the listener a freshly built view, since the grid may not have laid out a child
		// for that position.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, 0);
	}


	@Test
	public void tabsListTheUsersGoodsAndShopsAndOpenThem() throws Exception {
		MyConllectActivity a = open();
		assertEquals(2, goods(a).getAdapter().getCount());
		assertEquals("洗衣液", title(goods(a), 0));
		assertEquals("有机大米", title(goods(a), 1));
		tap(goods(a), 1);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(CommodityDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The goods detail receives the goods' id as the id extra.
		assertEquals("101", detail.getStringExtra("id"));

		// Switches to the shops tab.
		a.findViewById(R.id.radio_two).performClick();
		assertEquals(1, shops(a).getAdapter().getCount());
		assertEquals("邻里生鲜", title(shops(a), 0));
		tap(shops(a), 0);
		Intent shop = shadowOf(a).getNextStartedActivity();
		assertEquals(ShopActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("1", shop.getStringExtra("id"));
	}

	@Test
	public void editModeRemovesTheTickedFavourites() throws Exception {
		// a favourite of this test's own, newest so it comes first
		JsonObject own = new JsonObject();
		own.addProperty("id", "90");
		own.addProperty("userid", "1");
		own.addProperty("collectType", "20");
		own.addProperty("linkId", "203");
		own.addProperty("create_time", "2026-12-31 10:00:00");
		server.db.getAsJsonArray("collections").add(own);
		MyConllectActivity a = open();
		// The added favourite makes three goods, and it shows first.
		assertEquals(3, goods(a).getAdapter().getCount());
		assertEquals("洗发水", title(goods(a), 0));

		// Enters edit mode.
		a.findViewById(R.id.right_text_button).performClick();
		ShadowToast.reset();
		// Delete with nothing ticked only prompts.
		a.findViewById(R.id.collect_delete).performClick();
		Backend.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("请选择要删除的收藏", ShadowToast.getTextOfLatestToast());

		// In edit mode the tap ticks the row, so no screen starts.
		tap(goods(a), 0);
		assertNull(shadowOf(a).getNextStartedActivity());
		a.findViewById(R.id.collect_delete).performClick();
		// Waits for the grid to reload after the delete.
		Backend.waitFor(() -> goods(a).getAdapter().getCount() == 2);
		assertEquals("洗衣液", title(goods(a), 0));
		// Only the ticked favourite is gone from the backend; favourite 2 remains.
		assertNull(server.find("collections", "id", "90"));
		assertNotNull(server.find("collections", "id", "2"));
		// edit mode ends with its selection: no 删除 is left for the shorter list
		assertEquals(View.GONE, a.findViewById(R.id.collect_delete).getVisibility());
		assertEquals("编辑", ((TextView) a.findViewById(R.id.right_text_button)).getText().toString());
	}

	@Test
	public void editModeEnteredBeforeTheListsHaveComeWorksOnWhatComes() throws Exception {
		// A one-element array lets the lambda hand back the activity it builds.
		MyConllectActivity[] opened = new MyConllectActivity[1];
		// The block runs while Backend.whileHeld holds the collection-list call, so edit mode and
		// the delete click come before any rows.
		Backend.whileHeld(ServersPort.getInstance().getCollectionList(), () -> {
			MyConllectActivity a = opened[0] = Robolectric.buildActivity(MyConllectActivity.class).setup().get();
			a.findViewById(R.id.right_text_button).performClick();
			ShadowToast.reset();
			a.findViewById(R.id.collect_delete).performClick();
		});
		// With no rows yet, delete still prompts to choose.
		assertEquals("请选择要删除的收藏", ShadowToast.getTextOfLatestToast());
		// The rows have come by now, and edit mode still holds: the tap ticks instead of opening.
		tap(goods(opened[0]), 0);
		assertNull(shadowOf(opened[0]).getNextStartedActivity());
	}
}
