/*
 * Exercises the repair screens under Robolectric against a local backend shared by the class. It
 * covers the repair list in its community-wide and personal modes, the add form with its community
 * wheel and image picker, and a repair's detail with the owner's reply dialog. Before each test
 * the owner account is signed in and the request log is cleared, so a test that needs another user
 * signs in again itself. Expected list contents are computed by repairIds from the backend's own
 * repairs table, so the checks follow the data rather than fixed ids.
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
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sylavik.yiwanjia.Backend;
import com.sylavik.yiwanjia.Bean.ProperFixBean;
import com.sylavik.yiwanjia.Pickers;
import com.sylavik.yiwanjia.R;
import com.sylavik.yiwanjia.Utils.imagepicker.bean.ImageItem;
import com.sylavik.yiwanjia.View.wheel.WheelView;

import java.util.ArrayList;
import java.util.Comparator;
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
import org.robolectric.shadows.ShadowToast;

import backend.MallServer;

/**
 * Repairs: the community's and the user's lists, the form that files one, and a repair's detail
 * with the owner's answer to the property's result (seed: user 6, a type 5 owner in community 1,
 * has repair 6 with a result and no answer).
 */
@RunWith(RobolectricTestRunner.class)
public class PropertyFixTest {

	/**
	 * Shared by every test; the assertions read both its request log and its db tables.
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
	public void owner() throws Exception {
		// Signing in runs before the clear, so requests made while signing in are not counted by
		// the tests.
		Login.as("13800000006");
		server.requests.clear();
	}

	/** The list as its callers open it: page 1 from the "mine" tab, no extra from property services. */
	private static PropertyFixActivity openList(Intent intent) throws Exception {
		// The list loads asynchronously after setup, so the helper waits until the ListView has an
		// adapter before returning it.
		PropertyFixActivity a = Robolectric.buildActivity(PropertyFixActivity.class, intent).setup().get();
		Backend.waitFor(() -> adapter(a) != null);
		return a;
	}

	private static ListAdapter adapter(Activity a) {
		return ((ListView) a.findViewById(R.id.proper_fix_listview)).getAdapter();
	}

	/**
	 * Reads the ids of the adapter's ProperFixBean items in display order, so they can be compared
	 * with repairIds.
	 */
	private static List<String> shownIds(Activity a) {
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < adapter(a).getCount(); i++) {
			ids.add(((ProperFixBean) adapter(a).getItem(i)).getId());
		}
		return ids;
	}

	/** The ids of the stand-in's repairs of the user (or all) in community 1, newest first. */
	private static List<String> repairIds(String userid) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonElement e : server.db.getAsJsonArray("repairs")) {
			JsonObject r = e.getAsJsonObject();
			if ("1".equals(r.get("communityId").getAsString()) && (userid == null || userid.equals(r.get("userid").getAsString()))) {
				rows.add(r);
			}
		}
		// Sorts by createTime and then by numeric id, ascending, then reverses the whole
		// comparator so both keys become descending. For two rows created at the same time, id 10
		// comes before id 9, where a string comparison of the ids would put 9 first.
		rows.sort(Comparator.comparing((JsonObject r) -> r.get("createTime").getAsString())
				.thenComparingInt(r -> Integer.parseInt(r.get("id").getAsString())).reversed());
		List<String> ids = new ArrayList<String>();
		for (JsonObject r : rows) {
			ids.add(r.get("id").getAsString());
		}
		return ids;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Toasts are reset before the click, so a later getTextOfLatestToast reads only what this
	 * click caused.
	 */
	private static void click(Activity a, int id) {
		ShadowToast.reset();
		a.findViewById(id).performClick();
	}

	/** The add form, opened from the list's button, once the communities have come. */
	private static PropertyFixAddActivity openForm(PropertyFixActivity list) throws Exception {
		click(list, R.id.proper_fix_submit);
		// The list starts the form for a result, which is why the intent is read with
		// getNextStartedActivityForResult.
		Intent started = shadowOf(list).getNextStartedActivityForResult().intent;
		assertEquals(PropertyFixAddActivity.class.getName(), started.getComponent().getClassName());
		PropertyFixAddActivity a = Robolectric.buildActivity(PropertyFixAddActivity.class, started).setup().get();
		// The community name field fills once the communities arrive, so a non-empty name marks
		// the form as ready.
		Backend.waitFor(() -> text(a.getWindow().getDecorView(), R.id.proper_select_home_name).length() > 0);
		return a;
	}

	/** Opens the community popup, turns its wheel to the item and confirms. */
	private static void pickCommunity(Activity a, int item) {
		// Sets the wheel's current item by index and presses the popup's submit button; in these
		// tests index 0 gives 阳光花园 and index 1 gives 翠苑小区.
		a.findViewById(R.id.proper_select_home_re).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		View content = pop.getContentView();
		((WheelView) content.findViewById(R.id.wheel_content)).setCurrentItem(item);
		content.findViewById(R.id.submit).performClick();
	}

	/** Taps the add tile of the form's image grid and picks the images in the picker. */
	private static void pickImages(PropertyFixAddActivity a, ImageItem... picked) throws Exception {
		GridView tiles = (GridView) a.findViewById(R.id.add_img_gridview);
		// Position 0 of the empty grid is the add tile, and its image view takes the click that
		// opens the picker; Pickers.pickImages then supplies the chosen items.
		tiles.getAdapter().getView(0, null, tiles).findViewById(R.id.item_grida_image).performClick();
		Pickers.pickImages(a, picked);
	}

	@Test
	public void listShowsTheCommunitysRepairsFromPropertyServicesAndTheUsersOwnFromTheMineTab() throws Exception {
		PropertyFixActivity all = openList(new Intent());
		assertEquals("物业报修", text(all.getWindow().getDecorView(), R.id.main_title_tv));
		// With no page extra, the whole community's repairs are listed, including those filed by
		// other owners.
		assertEquals(repairIds(null), shownIds(all));
		assertTrue(shownIds(all).contains("4")); // another owner's

		PropertyFixActivity mine = openList(new Intent().putExtra("page", 1));
		assertEquals("我的报修", text(mine.getWindow().getDecorView(), R.id.main_title_tv));
		// With page 1, only user 6's repairs in community 1 appear.
		assertEquals(repairIds("6"), shownIds(mine));
		int i = shownIds(mine).indexOf("6");
		View row = adapter(mine).getView(i, null, (ListView) mine.findViewById(R.id.proper_fix_listview));
		assertEquals("门禁卡失灵", text(row, R.id.proper_fix_tittle));
		assertEquals("已回复", text(row, R.id.proper_fix_text1));
		assertEquals("阳光花园3幢302室", text(row, R.id.proper_fix_address));
		assertEquals("13800000006", text(row, R.id.proper_fix_mobile));
		assertEquals("2026-12-12 18:30:00", text(row, R.id.proper_fix_time));
	}

	@Test
	public void filedRepairWithPickedImagesIsCreatedAndListed() throws Exception {
		PropertyFixActivity list = openList(new Intent().putExtra("page", 1));
		PropertyFixAddActivity a = openForm(list);
		pickCommunity(a, 0);
		assertEquals("阳光花园", text(a.getWindow().getDecorView(), R.id.proper_select_home_name));
		type(a, R.id.proper_select_address_name, "阳光花园3幢302室");
		type(a, R.id.proper_select_mobile_name, "13800000006");
		type(a, R.id.proper_text, "卫生间地漏堵塞");
		type(a, R.id.proper_text2, "洗澡时积水下不去。");
		ImageItem first = Pickers.photo("first"), second = Pickers.photo("second");
		pickImages(a, first, second);
		// Two picked images plus the add tile make three grid cells.
		assertEquals(3, ((GridView) a.findViewById(R.id.add_img_gridview)).getAdapter().getCount());

		click(a, R.id.proper_fix_submit);
		// Submitting is asynchronous, so the test waits for the form to finish before checking the
		// toast and the saved row.
		Backend.waitFor(() -> a.isFinishing());
		assertEquals("成功", ShadowToast.getTextOfLatestToast());
		JsonObject r = server.find("repairs", "title", "卫生间地漏堵塞");
		assertEquals("6", r.get("userid").getAsString());
		assertEquals("1", r.get("communityId").getAsString());
		assertEquals("洗澡时积水下不去。", r.get("content").getAsString());
		assertEquals("阳光花园3幢302室", r.get("address").getAsString());
		assertEquals("13800000006", r.get("phone").getAsString());
		// The images are stored as one comma-joined string of upload paths, in the order they were
		// picked.
		assertEquals("upload/" + first.name + ",upload/" + second.name, r.get("images").getAsString());

		// The list is handed a result, here RESULT_CANCELED with no data, and is expected to
		// reload. The wait then expects the new repair at the top, since the list is newest first.
		shadowOf(list).receiveResult(new Intent(list, PropertyFixAddActivity.class), Activity.RESULT_CANCELED, null);
		Backend.waitFor(() -> adapter(list).getCount() > 0 && r.get("id").getAsString().equals(shownIds(list).get(0)));
		assertEquals(repairIds("6"), shownIds(list));
	}

	@Test
	public void formRefusesAMissingAddressOrPhoneUnsentAndTheStandInARepairOutsideTheOwnersCommunity() throws Exception {
		PropertyFixAddActivity a = openForm(openList(new Intent()));
		// Cleared after the form has loaded its communities, so the isEmpty check below covers
		// only the submit attempts.
		server.requests.clear();
		type(a, R.id.proper_text, "楼道灯不亮");
		type(a, R.id.proper_select_mobile_name, "13800000006");
		// There is no address yet, so the form refuses the submit on the device with a toast.
		click(a, R.id.proper_fix_submit);
		assertEquals("详细地址不能为空", ShadowToast.getTextOfLatestToast());
		type(a, R.id.proper_select_address_name, "阳光花园3幢");
		type(a, R.id.proper_select_mobile_name, "");
		click(a, R.id.proper_fix_submit);
		assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
		// A ten-digit number fails the phone check.
		type(a, R.id.proper_select_mobile_name, "1380000000");
		click(a, R.id.proper_fix_submit);
		assertEquals("手机号不正确", ShadowToast.getTextOfLatestToast());
		// None of the three refusals reached the backend.
		assertTrue(server.requests.isEmpty());

		// Index 1 is a community where user 6 owns nothing. The checks on the device pass, but the
		// backend refuses the repair, so the form stays open and no repair row is added.
		pickCommunity(a, 1);
		assertEquals("翠苑小区", text(a.getWindow().getDecorView(), R.id.proper_select_home_name));
		type(a, R.id.proper_select_mobile_name, "13800000006");
		click(a, R.id.proper_fix_submit);
		Backend.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("您在该小区没有房产，不能报修", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		assertNull(server.find("repairs", "title", "楼道灯不亮"));
	}

	@Test
	public void anOrdinaryMemberCannotOpenTheForm() throws Exception {
		// Signing in as a different user overrides the owner set up before this test.
		Login.as("13800000001");
		PropertyFixActivity list = openList(new Intent().putExtra("page", 1));
		click(list, R.id.proper_fix_submit);
		assertEquals("普通会员不可以添加报修", ShadowToast.getTextOfLatestToast());
		// The refusal comes before any activity is started.
		assertNull(shadowOf(list).getNextStartedActivity());
	}

	@Test
	public void detailShowsTheRepairAndTheOwnersAnswerToTheResult() throws Exception {
		PropertyFixActivity list = openList(new Intent().putExtra("page", 1));
		ListView rows = (ListView) list.findViewById(R.id.proper_fix_listview);
		// The position of repair 6 is looked up rather than fixed, because the list order follows
		// createTime.
		int i = shownIds(list).indexOf("6");
		rows.performItemClick(adapter(list).getView(i, null, rows), i, i);
		Intent started = shadowOf(list).getNextStartedActivity();
		assertEquals("6", started.getStringExtra("id"));
		PropertyFixDetailsActivity d = Robolectric.buildActivity(PropertyFixDetailsActivity.class, started).setup().get();
		View page = d.getWindow().getDecorView();
		Backend.waitFor(() -> text(page, R.id.proper_select_tittle_name).length() > 0);
		assertEquals("门禁卡失灵", text(page, R.id.proper_select_tittle_name));
		assertEquals("已回复", text(page, R.id.proper_select_tittle));
		assertEquals("阳光花园3幢302室", text(page, R.id.proper_select_address_name));
		assertEquals("13800000006", text(page, R.id.proper_select_mobile_name));
		assertEquals("2026-12-12 18:30:00", text(page, R.id.proper_select_time_name));
		assertEquals("请带门禁卡到物业办公室重新写卡。", text(page, R.id.proper_text3));
		assertEquals("已重新写卡，可以正常使用。", text(page, R.id.property_content));
		// With no owner answer yet, the reply text is hidden.
		assertEquals(View.GONE, page.findViewById(R.id.tv_replay).getVisibility());

		// The reply button opens a dialog; confirming it closes the dialog and sends the answer,
		// after which the reply text shows and the button hides.
		click(d, R.id.bt_replay);
		Dialog answer = ShadowDialog.getLatestDialog();
		((EditText) answer.findViewById(R.id.et_message)).setText("可以用了，谢谢");
		answer.findViewById(R.id.btn_comfirm).performClick();
		assertFalse(answer.isShowing());
		Backend.waitFor(() -> page.findViewById(R.id.tv_replay).getVisibility() == View.VISIBLE);
		assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
		assertEquals("可以用了，谢谢", text(page, R.id.tv_replay));
		assertEquals(View.GONE, page.findViewById(R.id.bt_replay).getVisibility());
		JsonObject r = server.find("repairs", "id", "6");
		assertEquals("可以用了，谢谢", r.get("userReply").getAsString());
		// The reply time shown is the one the backend stored, so it is compared with the row
		// rather than with a fixed value.
		assertEquals(r.get("userReplyTime").getAsString(), text(page, R.id.tv_replay_time));
	}
}
