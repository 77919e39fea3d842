/*
 * Robolectric tests that drive LoginActivity, ResetActivity and MainActivity through their views,
 * against a MallServer started once per class by Backend.start. Each test begins logged out with
 * the server's request log cleared, then types into EditTexts and clicks with toasts reset. It
 * then waits in Backend.waitFor until the activity finishes or a toast appears. The assertions
 * check the activity, the static USER_INFO, stored preferences and the server's tables, codes and
 * tickets. Cases refused by the app's own checks also require that no request was sent.
 */
package com.sylavik.yiwanjia.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.sylavik.yiwanjia.Backend;
import com.sylavik.yiwanjia.R;
import com.sylavik.yiwanjia.Save_Value.Save_Value_Static;
import com.sylavik.yiwanjia.Utils.PreferenceUtil;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.MallServer;

/** Log in, register and retrieve password, from their screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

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
		// USER_INFO is static and shared by all tests, so a login left by an earlier test is
		// undone here.
		Save_Value_Static.USER_INFO.isLogin = false;
		// Clearing the log lets a test assert that its own steps sent nothing.
		server.requests.clear();
	}

	/** Clicks as a user would, after clearing the toasts of earlier steps. */
	private static void click(Activity a, int id) {
		// The reset comes first so getLatestToast only sees a toast caused by this click, which
		// waitForAnswer relies on.
		ShadowToast.reset();
		a.findViewById(id).performClick();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private LoginActivity login(String phone, String password) throws Exception {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(a, R.id.et_phone, phone);
		type(a, R.id.et_password, password);
		click(a, R.id.btn_submit);
		return a;
	}

	private static void waitForAnswer(final Activity a) throws Exception {
		// Either outcome ends the wait: success finishes the activity, and failure shows a toast.
		Backend.waitFor(() -> a.isFinishing() || ShadowToast.getLatestToast() != null);
	}

	@Test
	public void seededUserLogsIn() throws Exception {
		LoginActivity a = login("13800000001", "123456");
		waitForAnswer(a);
		assertTrue(a.isFinishing());
		assertTrue(Save_Value_Static.USER_INFO.isLogin);
		String ticket = Save_Value_Static.USER_INFO.TICKET;
		// The ticket the app kept must map to user id 1 in the server's ticket table.
		assertEquals("1", server.tickets.get(ticket));
		assertEquals(ticket, PreferenceUtil.readStr(a, Save_Value_Static.USER_INFO.TICKET_KEY));
		assertEquals("13800000001", PreferenceUtil.readStr(a, Save_Value_Static.USER_INFO.USER_NAME));
		assertEquals("1", Save_Value_Static.USER_INFO.COMMUNITY_ID);
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() throws Exception {
		LoginActivity a = login("13800000001", "1234567");
		waitForAnswer(a);
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		assertFalse(Save_Value_Static.USER_INFO.isLogin);
	}

	@Test
	public void emptyOrMalformedPhoneIsRefusedBeforeSending() throws Exception {
		// There is no wait in this test, because each refusal shows its toast at once without a
		// request, as the last assertion confirms.
		login("", "123456");
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		login("12345678901", "123456");
		assertEquals("手机号格式错误", ShadowToast.getTextOfLatestToast());
		login("13800000001", "123");
		assertEquals("请输入6-16位密码", ShadowToast.getTextOfLatestToast());
		assertTrue(server.requests.isEmpty());
	}

	private ResetActivity reset(int page, String phone) {
		// Page 0 opens registration and page 1 opens password retrieval, as the tests below use
		// them.
		ResetActivity a = Robolectric.buildActivity(ResetActivity.class,
				new Intent().putExtra("page", page)).setup().get();
		type(a, R.id.et_phone, phone);
		return a;
	}

	private void askCode(ResetActivity a) throws Exception {
		click(a, R.id.btn_code);
		waitForAnswer(a);
		assertEquals("发送成功，请查看你的验证码", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void registerWithTheSentCodeCreatesAUserWhoLogsIn() throws Exception {
		String phone = "13900000009";
		ResetActivity a = reset(0, phone);
		askCode(a);
		type(a, R.id.et_password, "abcdef");
		click(a, R.id.btn_submit);
		// Submitting without a code is refused by the app before the real code is typed.
		assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());

		// This is the code the server recorded for this phone when askCode requested one.
		type(a, R.id.et_code, server.codes.get(phone));
		click(a, R.id.btn_submit);
		waitForAnswer(a);
		assertTrue(a.isFinishing());
		assertNotNull(server.find("users", "username", phone));

		LoginActivity l = login(phone, "abcdef");
		waitForAnswer(l);
		assertTrue(Save_Value_Static.USER_INFO.isLogin);
		// the mine tab shows the new member with the balance that he starts with
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		// radio_four opens the mine tab, whose user_name and money_text are read below.
		m.findViewById(R.id.radio_four).performClick();
		// user_name may not exist until the tab's view is built, hence the null check inside the
		// wait.
		Backend.waitFor(() -> m.findViewById(R.id.user_name) != null && text(m, R.id.user_name).equals(phone));
		assertEquals("余额  0.00", text(m, R.id.money_text));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void registerWithAWrongCodeIsRefusedByTheServer() throws Exception {
		ResetActivity a = reset(0, "13900000008");
		askCode(a);
		type(a, R.id.et_password, "abcdef");
		type(a, R.id.et_code, "wrong");
		click(a, R.id.btn_submit);
		waitForAnswer(a);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
	}

	@Test
	public void retrievedPasswordReplacesTheOldOne() throws Exception {
		String phone = "13800000002";
		ResetActivity a = reset(1, phone);
		askCode(a);
		type(a, R.id.et_code, server.codes.get(phone));
		type(a, R.id.et_password, "newpass1");
		click(a, R.id.btn_submit);
		waitForAnswer(a);
		assertTrue(a.isFinishing());

		// Logging in with the previous password must fail and leave isLogin false.
		LoginActivity old = login(phone, "654321");
		waitForAnswer(old);
		assertFalse(Save_Value_Static.USER_INFO.isLogin);
		LoginActivity fresh = login(phone, "newpass1");
		waitForAnswer(fresh);
		assertTrue(Save_Value_Static.USER_INFO.isLogin);
	}
}
