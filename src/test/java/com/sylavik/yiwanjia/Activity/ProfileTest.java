/*
 * Robolectric tests of the profile flow against the MallServer backend. profile logs a user in,
 * opens MainActivity's fourth tab, waits for the user's nickname and taps the header to start
 * PersonageActivity. edit takes the for-result intent that a row tap starts, and back hands the
 * edit screen's result code and intent to the profile. Before each test the thread is renamed to
 * "main", the shared image picker is cleared, and the request log and toasts are reset; after each
 * test the thread name is restored. The password tests end by checking which password
 * LoginActivity accepts.
 */
package com.sylavik.yiwanjia.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.GenericRequest;
import com.google.gson.JsonObject;
import com.sylavik.yiwanjia.Backend;
import com.sylavik.yiwanjia.Pickers;
import com.sylavik.yiwanjia.R;
import com.sylavik.yiwanjia.Save_Value.Save_Value_Static;
import com.sylavik.yiwanjia.Utils.imagepicker.AndroidImagePicker;
import com.sylavik.yiwanjia.Utils.imagepicker.bean.ImageItem;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.MallServer;

/** The user's profile: its info, a new avatar, name and sex edits, and a password change. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	static MallServer server;

	@BeforeClass
	public static void startBackend() throws Exception {
		server = Backend.start();
	}

	@AfterClass
	public static void stopBackend() {
		server.stop();
	}

	/**
	 * Holds the runner's own thread name so that restoreThreadName can put it back after each
	 * test.
	 */
	private String threadName;

	@Before
	public void clean() {
		// MyImageView loads pictures only on the thread named as a device names its main thread
		threadName = Thread.currentThread().getName();
		Thread.currentThread().setName("main");
		// the picker is one for the whole app: nothing left picked by an earlier screen
		AndroidImagePicker.getInstance().clearSelectedImages();
		server.requests.clear();
		ShadowToast.reset();
	}

	@After
	public void restoreThreadName() {
		Thread.currentThread().setName(threadName);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * The wait ends on either outcome: a saved edit finishes the screen, while a refusal only
	 * toasts.
	 */
	static void clickAndWaitForAnswer(Activity a, int id) throws Exception {
		ShadowToast.reset();
		a.findViewById(id).performClick();
		Backend.waitFor(() -> a.isFinishing() || ShadowToast.getLatestToast() != null);
	}

	static JsonObject user(String id) {
		return server.find("users", "userid", id);
	}

	/** What the image view was last given to load. */
	static Object loaded(ImageView v) throws Exception {
		// In Glide, GenericRequest keeps the model it was given to load in its private field
		// "model". The request is read from the view's tag.
		Field model = GenericRequest.class.getDeclaredField("model");
		model.setAccessible(true);
		// If nothing was loaded the tag is null, and reading the instance field of null throws a
		// NullPointerException.
		return model.get(v.getTag());
	}

	/** The user logged in opens the profile from the header of the main screen's profile tab. */
	static PersonageActivity profile(String userId) throws Exception {
		Backend.loginAs(server, userId);
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.radio_four).performClick();
		String name = user(userId).get("nickName").getAsString();
		// The header views may not exist before the tab has been built, hence the null check
		// before comparing the nickname.
		Backend.waitFor(() -> main.findViewById(R.id.user_name) != null && name.equals(text(main, R.id.user_name)));
		main.findViewById(R.id.user_info).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(PersonageActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(PersonageActivity.class, intent).setup().get();
	}

	/** Opens a row's edit screen from the profile, as a tap on the row does. */
	static ShadowActivity.IntentForResult edit(PersonageActivity p, int row) {
		p.findViewById(row).performClick();
		// The row starts its edit screen for a result, so the intent comes from the for-result
		// queue.
		return shadowOf(p).getNextStartedActivityForResult();
	}

	/** The edit screen has closed: its result reaches the profile, which reloads the user's info. */
	static void back(PersonageActivity p, ShadowActivity.IntentForResult started, Activity edit) {
		// Passes the edit screen's result code and result intent to the profile, as when the edit
		// screen closes.
		shadowOf(p).receiveResult(started.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
	}

	@Test
	public void profileShowsTheUsersInfoFromTheStandIn() throws Exception {
		PersonageActivity p = profile("1");
		assertEquals("张三", text(p, R.id.et_name));
		assertEquals("13800000001", text(p, R.id.mobile_text));
		assertEquals("男", text(p, R.id.sex_text2));
		// The avatar is loaded from the stored relative path, unchanged.
		assertEquals("img/avatar1.jpg", loaded((ImageView) p.findViewById(R.id.head_img)));
	}

	@Test
	public void pickedAvatarIsUploadedAndShown() throws Exception {
		PersonageActivity p = profile("3");
		p.findViewById(R.id.up_load).performClick();
		ImageItem avatar = Pickers.photo("avatar");
		// The pick goes through the shared picker, which clean empties before each test so that
		// earlier picks are not sent.
		Pickers.pickImages(p, avatar);
		Backend.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("头像上传成功", ShadowToast.getTextOfLatestToast());
		assertEquals("upload/" + avatar.name, user("3").get("avatar").getAsString());
		// The stored path is "upload/" plus the picked file's name, and the head image then loads
		// that same string.
		assertEquals("upload/" + avatar.name, loaded((ImageView) p.findViewById(R.id.head_img)));
	}

	@Test
	public void editedNameIsSavedAndTheProfileShowsIt() throws Exception {
		PersonageActivity p = profile("4");
		ShadowActivity.IntentForResult started = edit(p, R.id.updata_password_name);
		EditextPersonal_CenterActivity e = Robolectric.buildActivity(EditextPersonal_CenterActivity.class, started.intent)
				.setup().get();
		type(e, R.id.add_name, "赵小六");
		clickAndWaitForAnswer(e, R.id.right_text_button);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertTrue(e.isFinishing());
		assertEquals("赵小六", user("4").get("nickName").getAsString());

		back(p, started, e);
		// The reloaded profile shows the new name; the wait runs until the reload has landed.
		Backend.waitFor(() -> "赵小六".equals(text(p, R.id.et_name)));
	}

	@Test
	public void sexPickedInItsDialogIsSavedAndTheProfileShowsIt() throws Exception {
		PersonageActivity p = profile("5");
		// User 5 starts out female; picking male in the dialog below stores sex "1".
		assertEquals("女", text(p, R.id.sex_text2));
		ShadowActivity.IntentForResult started = edit(p, R.id.updata_password_sex);
		EditextPersonal_CenterActivity e = Robolectric.buildActivity(EditextPersonal_CenterActivity.class, started.intent)
				.setup().get();
		e.findViewById(R.id.add_name_text).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.sex_male).performClick();
		// The dialog's choice is written into the add_name field that the save button reads.
		assertEquals("男", text(e, R.id.add_name));
		clickAndWaitForAnswer(e, R.id.right_text_button);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("1", user("5").get("sex").getAsString());

		back(p, started, e);
		Backend.waitFor(() -> "男".equals(text(p, R.id.sex_text2)));
	}

	@Test
	public void emptyNameIsRefusedUnsentAndATooLongOneByTheStandIn() throws Exception {
		Backend.loginAs(server, "1");
		// as the profile's name row opens it
		EditextPersonal_CenterActivity e = Robolectric.buildActivity(EditextPersonal_CenterActivity.class,
				new Intent().putExtra("page", 0).putExtra("tittle", "姓名")).setup().get();
		// An empty name is refused with no request sent.
		clickAndWaitForAnswer(e, R.id.right_text_button);
		assertEquals("不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue(server.requests.isEmpty());

		// 21 characters, one more than the 20 allowed; the backend refuses it.
		type(e, R.id.add_name, "一二三四五六七八九十一二三四五六七八九十一");
		clickAndWaitForAnswer(e, R.id.right_text_button);
		assertEquals("姓名不能超过20个字", ShadowToast.getTextOfLatestToast());
		assertFalse(e.isFinishing());
		// The refused name leaves the stored nickname unchanged.
		assertEquals("张三", user("1").get("nickName").getAsString());
	}

	static EditPasswordActivity changePassword(String old, String new1, String new2) throws Exception {
		// as the profile's password row opens it
		EditPasswordActivity a = Robolectric.buildActivity(EditPasswordActivity.class).setup().get();
		type(a, R.id.currentpassword, old);
		type(a, R.id.new_password, new1);
		type(a, R.id.new_password2, new2);
		clickAndWaitForAnswer(a, R.id.password_submit);
		return a;
	}

	static boolean logsIn(String phone, String password) throws Exception {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(a, R.id.et_phone, phone);
		type(a, R.id.et_password, password);
		clickAndWaitForAnswer(a, R.id.btn_submit);
		// The result is read from the shared USER_INFO flag. A failed login leaves the flag as it
		// was, so a false result relies on the flag already being false, which a successful
		// password change ensures.
		return Save_Value_Static.USER_INFO.isLogin;
	}

	@Test
	public void passwordChangedWithTheOldOneAndTwoEqualNewOnesLogsInWithTheNewOne() throws Exception {
		Backend.loginAs(server, "3");
		EditPasswordActivity a = changePassword("123456", "newpass8", "newpass8");
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
		// A successful change logs the user out and starts LoginActivity.
		assertFalse(Save_Value_Static.USER_INFO.isLogin);
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// After the change the old password no longer logs in, and the new one does.
		assertFalse(logsIn("13800000003", "123456"));
		assertTrue(logsIn("13800000003", "newpass8"));
	}

	@Test
	public void passwordChangeIsRefusedForDifferentNewOnesUnsentAndForAWrongOldOneByTheStandIn() throws Exception {
		Backend.loginAs(server, "1");
		String before = user("1").get("password").getAsString();
		// Different new passwords are refused on the device.
		changePassword("123456", "newpass8", "newpass9");
		assertEquals("新密码不一致", ShadowToast.getTextOfLatestToast());
		changePassword("123456", "", "");
		assertEquals("不能为空", ShadowToast.getTextOfLatestToast());
		// Neither refusal above reached the backend.
		assertTrue(server.requests.isEmpty());

		// A wrong old password is refused by the backend: the screen stays open, the user stays
		// logged in, and the stored password is unchanged.
		EditPasswordActivity a = changePassword("654321", "newpass8", "newpass8");
		assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		assertTrue(Save_Value_Static.USER_INFO.isLogin);
		assertEquals(before, user("1").get("password").getAsString());
	}
}
