/*
 * Tests the feedback screen against a backend that is started once for the whole class. Each test
 * reaches the screen through the intent that the settings row starts, types the text and taps
 * submit. Because the answer comes back asynchronously, waitForAnswer polls until the screen
 * finishes or a toast appears. A good send closes the screen and stores a record with the platform
 * fields. Empty text is refused on the device, and overlong text is refused by the server while
 * the typed text stays.
 */
package com.sylavik.yiwanjia.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.sylavik.yiwanjia.Backend;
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

/** Feedback, opened from the settings row, sent to the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MoreFeedbackActivityTest {

	/**
	 * Static, so the class hooks start and stop one server that every test shares.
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
	public void clearRequests() {
		// Recorded requests pile up across tests on the shared server. Clearing them lets a test
		// assert that nothing was sent.
		server.requests.clear();
	}

	/** Opens settings, taps the feedback row and starts the screen it asks for. */
	private MoreFeedbackActivity openFromSettings() {
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		more.findViewById(R.id.more_feedback_linear).performClick();
		// Robolectric records the intent instead of launching it. Building the next activity from
		// that intent passes its extras along.
		Intent next = shadowOf(more).getNextStartedActivity();
		assertEquals(MoreFeedbackActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(MoreFeedbackActivity.class, next).setup().get();
	}

	private static void send(MoreFeedbackActivity a, String text) {
		((EditText) a.findViewById(R.id.feedback_text)).setText(text);
		// Resets first, so the wait and the toast checks see only what this send produced.
		ShadowToast.reset();
		a.findViewById(R.id.feedback_comment).performClick();
	}

	private static void waitForAnswer(final MoreFeedbackActivity a) throws Exception {
		// Either outcome ends the wait: success finishes the screen, and a refusal shows a toast.
		Backend.waitFor(() -> a.isFinishing() || ShadowToast.getLatestToast() != null);
	}

	@Test
	public void feedbackIsSentWithPlatformAndVersionsAndTheScreenCloses() throws Exception {
		MoreFeedbackActivity a = openFromSettings();
		send(a, "电梯按钮不灵");
		waitForAnswer(a);
		assertTrue(a.isFinishing());
		assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
		// Looks up the stored record by its content; finding it proves the server saved it.
		JsonObject f = server.find("feedbacks", "content", "电梯按钮不灵");
		assertEquals("android", f.get("phoneType").getAsString());
		assertEquals(Build.VERSION.RELEASE, f.get("phoneSysVersion").getAsString());
		assertEquals("1.0", f.get("appVersion").getAsString());
	}

	@Test
	public void emptyTextIsRefusedWithoutSending() throws Exception {
		MoreFeedbackActivity a = openFromSettings();
		send(a, "");
		// There is no wait here: the toast is present right after the click, so the check runs
		// before any request.
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		assertTrue(server.requests.isEmpty());
	}

	@Test
	public void serversRefusalIsShownAndTheTextStays() throws Exception {
		MoreFeedbackActivity a = openFromSettings();
		// Makes 501 NUL characters and turns each into '好', giving 501 characters, one over the
		// limit named in the refusal.
		String tooLong = new String(new char[501]).replace('\0', '好');
		send(a, tooLong);
		waitForAnswer(a);
		assertEquals("反馈内容不能超过500字", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		assertEquals(tooLong, ((EditText) a.findViewById(R.id.feedback_text)).getText().toString());
		// A null result means the refused text was never stored.
		assertNull(server.find("feedbacks", "content", tooLong));
	}
}
