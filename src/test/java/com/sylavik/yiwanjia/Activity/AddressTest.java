/*
 * Robolectric tests for AddressListActivity, AddressEditActivity and the address that PayActivity
 * shows, run against a MallServer whose db JSON holds an addresses array. Each test logs in as
 * user 1 and clears the request log. openList builds the list and waits until its adapter count
 * matches user 1's rows in db, so later lookups by id see every row. Row buttons are clicked on
 * row views freshly built by the adapter, and an area is chosen through successive wheel popups.
 * Assertions compare the views and the server rows after each save, default switch or delete.
 */
package com.sylavik.yiwanjia.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sylavik.yiwanjia.Backend;
import com.sylavik.yiwanjia.Bean.ReceiptAddressBean;
import com.sylavik.yiwanjia.Bean.ShopCarCommodityBean;
import com.sylavik.yiwanjia.R;
import com.sylavik.yiwanjia.Save_Value.Save_Value_Static;
import com.sylavik.yiwanjia.View.wheel.WheelView;

import java.util.ArrayList;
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

/** The address list and the address form, against the backend stand-in (seed: user 1 has two addresses). */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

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
		// Every test acts as user 1, whose rows rowsOfUser1 counts and whose list openList
		// expects.
		Backend.loginAs(server, "1");
		server.requests.clear();
	}

	/** User 1's addresses on the stand-in now; other tests of this class may have added some. */
	private static List<JsonObject> rowsOfUser1() {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		// Rows are counted from the server's db on each call, because all tests share one server
		// and rows added by earlier tests remain.
		for (JsonElement e : server.db.getAsJsonArray("addresses")) {
			if ("1".equals(e.getAsJsonObject().get("userid").getAsString())) {
				rows.add(e.getAsJsonObject());
			}
		}
		return rows;
	}

	/** The list opened to manage addresses (no "title" extra), once it shows all of user 1's rows. */
	private static AddressListActivity openList() throws Exception {
		final AddressListActivity a = Robolectric.buildActivity(AddressListActivity.class).setup().get();
		// The expected count is taken before the wait, so rows the test itself adds later do not
		// move the target.
		final int rows = rowsOfUser1().size();
		Backend.waitFor(() -> adapter(a).getCount() == rows);
		return a;
	}

	private static ListAdapter adapter(Activity a) {
		return ((ListView) a.findViewById(R.id.listview)).getAdapter();
	}

	private static int position(Activity a, String addressId) {
		ListAdapter ad = adapter(a);
		for (int i = 0; i < ad.getCount(); i++) {
			// Rows are matched by their id string; -1 means the id is not in the list.
			if (addressId.equals(((ReceiptAddressBean) ad.getItem(i)).id)) {
				return i;
			}
		}
		return -1;
	}

	/** Clicks a view of the list's row, as the row drawn by the list's adapter. */
	private static void clickInRow(Activity a, int position, int id) {
		ListView list = (ListView) a.findViewById(R.id.listview);
		ShadowToast.reset();
		// getView with a null convertView builds a fresh row, so the click reaches the handlers
		// the adapter sets on that row without the ListView being laid out.
		adapter(a).getView(position, null, list).findViewById(id).performClick();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void click(Activity a, int id) {
		ShadowToast.reset();
		a.findViewById(id).performClick();
	}

	private static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Waits for the area popup, turns its wheel to the item and confirms. */
	private static void pickInPopup(int item) throws Exception {
		// The popup showing before the call is remembered, so the wait ends only for a different
		// one that is showing, and each of three picks in a row waits for its own popup.
		final PopupWindow shown = latestPopup();
		Backend.waitFor(() -> {
			PopupWindow p = latestPopup();
			return p != null && p != shown && p.isShowing();
		});
		View content = latestPopup().getContentView();
		((WheelView) content.findViewById(R.id.wheel_content)).setCurrentItem(item);
		content.findViewById(R.id.submit).performClick();
	}

	@Test
	public void listShowsTheUsersAddresses() throws Exception {
		AddressListActivity a = openList();
		assertEquals("选择收货地址", ((TextView) a.findViewById(R.id.main_title_tv)).getText().toString());
		int i = position(a, "1");
		View row = adapter(a).getView(i, null, (ListView) a.findViewById(R.id.listview));
		assertEquals("13800000001", ((TextView) row.findViewById(R.id.item_address_phone)).getText().toString());
		JsonObject seeded = server.find("addresses", "id", "1");
		assertEquals(seeded.get("areaValue").getAsString() + seeded.get("address").getAsString(),
				((TextView) row.findViewById(R.id.item_address_detail)).getText().toString());
		assertTrue(position(a, "2") >= 0);
	}

	@Test
	public void addedAddressIsSavedAndListed() throws Exception {
		AddressListActivity list = openList();
		int before = adapter(list).getCount();
		click(list, R.id.lin_add);
		Intent started = shadowOf(list).getNextStartedActivity();
		AddressEditActivity a = Robolectric.buildActivity(AddressEditActivity.class, started).setup().get();

		// btn_address opens the first popup, and each confirm below leads to the next pick.
		click(a, R.id.btn_address);
		pickInPopup(0); // 浙江省
		pickInPopup(1); // 宁波市
		pickInPopup(0); // 海曙区
		assertEquals("浙江省,宁波市,海曙区", ((TextView) a.findViewById(R.id.btn_address)).getText().toString());
		type(a, R.id.et_name, "王五");
		type(a, R.id.et_phone, "13912345678");
		type(a, R.id.et_address, "中山路1号");
		click(a, R.id.btn_submit);
		Backend.waitFor(() -> a.isFinishing());

		JsonObject saved = server.find("addresses", "address", "中山路1号");
		assertEquals("1", saved.get("userid").getAsString());
		// The stored area is a single code for the picked district, while the button shows the
		// joined names.
		assertEquals("330203", saved.get("area").getAsString());
		assertEquals("13912345678", saved.get("cellphone").getAsString());
		// The list is expected to reload once the form finishes, so this waits for the count
		// rather than checking it at once.
		Backend.waitFor(() -> adapter(list).getCount() == before + 1);
		assertTrue(position(list, saved.get("id").getAsString()) >= 0);
	}

	@Test
	public void editedAddressIsSaved() throws Exception {
		AddressListActivity list = openList();
		clickInRow(list, position(list, "2"), R.id.item_address_edit);
		Intent started = shadowOf(list).getNextStartedActivity();
		AddressEditActivity a = Robolectric.buildActivity(AddressEditActivity.class, started).setup().get();
		assertEquals("解放路8号", ((EditText) a.findViewById(R.id.et_address)).getText().toString());

		type(a, R.id.et_address, "解放路10号");
		click(a, R.id.btn_submit);
		Backend.waitFor(() -> a.isFinishing());

		JsonObject row = server.find("addresses", "id", "2");
		assertEquals("解放路10号", row.get("address").getAsString());
		// The area is unchanged because only the street was edited.
		assertEquals("330102", row.get("area").getAsString());
		Backend.waitFor(() -> {
			int i = position(list, "2");
			return i >= 0 && "解放路10号".equals(((ReceiptAddressBean) adapter(list).getItem(i)).address);
		});
	}

	@Test
	public void checkedAddressBecomesTheDefaultThatCheckoutShows() throws Exception {
		AddressListActivity list = openList();
		int i = 0;
		// The loop finds the first row that is not the default, so the click really changes which
		// row is default.
		while (((ReceiptAddressBean) adapter(list).getItem(i)).isdefault == 1) {
			i++;
		}
		String id = ((ReceiptAddressBean) adapter(list).getItem(i)).id;
		clickInRow(list, i, R.id.item_address_default);
		Backend.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
		for (JsonObject row : rowsOfUser1()) {
			// Afterwards only the clicked row of user 1 has isdefault 1, and every other row of
			// user 1 has 0.
			assertEquals(row.get("id").getAsString().equals(id) ? 1 : 0, row.get("isdefault").getAsInt());
		}

		// PayActivity reads the chosen goods from Save_Value_Static, so one item is put there
		// before it starts.
		ShopCarCommodityBean goods = new ShopCarCommodityBean();
		goods.subGoodsMdf = "sub101";
		goods.quantity = 1;
		goods.goodsprice = 45;
		List<ShopCarCommodityBean> chosen = new ArrayList<ShopCarCommodityBean>();
		chosen.add(goods);
		Save_Value_Static.setSccblist(chosen);
		PayActivity pay = Robolectric.buildActivity(PayActivity.class).setup().get();
		TextView street = (TextView) pay.findViewById(R.id.tv_address2);
		String expected = server.find("addresses", "id", id).get("address").getAsString();
		// The street in checkout appears after a load, so the wait ends when it matches the new
		// default's address.
		Backend.waitFor(() -> expected.equals(street.getText().toString()));
	}

	@Test
	public void deletedAddressLeavesStandInAndList() throws Exception {
		// A row of its own, so the other tests keep the seeded ones.
		JsonObject extra = server.find("addresses", "id", "1").deepCopy();
		// Id 99 keeps the copy apart from the seeded rows, and isdefault 0 keeps a single default
		// row for user 1.
		extra.addProperty("id", "99");
		extra.addProperty("isdefault", 0);
		server.db.getAsJsonArray("addresses").add(extra);
		AddressListActivity list = openList();
		int before = adapter(list).getCount();

		clickInRow(list, position(list, "99"), R.id.item_address_delete);
		// The wait is on the list shrinking by one, after which the toast and the server row are
		// checked.
		Backend.waitFor(() -> adapter(list).getCount() == before - 1);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertNull(server.find("addresses", "id", "99"));
		assertEquals(-1, position(list, "99"));
	}

	@Test
	public void emptyNameOrMalformedPhoneIsRefusedBeforeSending() throws Exception {
		// The form starts with an empty extras Bundle and no fields filled.
		AddressEditActivity a = Robolectric.buildActivity(AddressEditActivity.class,
				new Intent().putExtras(new Bundle())).setup().get();
		type(a, R.id.et_phone, "13912345678");
		type(a, R.id.et_address, "中山路1号");
		click(a, R.id.btn_submit);
		assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());

		type(a, R.id.et_name, "王五");
		// A ten-digit number and then an eleven-digit one starting with 12 are both refused with
		// the format toast.
		type(a, R.id.et_phone, "1391234567");
		click(a, R.id.btn_submit);
		assertEquals("手机号格式错误", ShadowToast.getTextOfLatestToast());
		type(a, R.id.et_phone, "12912345678");
		click(a, R.id.btn_submit);
		assertEquals("手机号格式错误", ShadowToast.getTextOfLatestToast());

		type(a, R.id.et_phone, "13912345678");
		click(a, R.id.btn_submit);
		// The area is checked after name and phone; no popup pick was made in this test.
		assertEquals("请选择省市区", ShadowToast.getTextOfLatestToast());
		// Every refusal happens in the app, so the server logged no request.
		assertTrue(server.requests.isEmpty());
	}
}
