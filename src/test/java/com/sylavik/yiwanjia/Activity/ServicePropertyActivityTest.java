/*
 * Checks ServicePropertyActivity's entries and the complaint pages that SingleWebviewActivity
 * loads, against a MallServer started once for the class. Robolectric's WebView only records the
 * address it was asked to load. page() therefore fetches that address over HTTP itself, sending
 * the cookies CookieManager holds for it, so the HTML reflects the user the screen set up. Each
 * test logs in first, because both the entries and the served pages depend on the user and their
 * community.
 */
package com.sylavik.yiwanjia.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.sylavik.yiwanjia.Backend;
import com.sylavik.yiwanjia.Bean.AdsBean;
import com.sylavik.yiwanjia.R;
import com.sylavik.yiwanjia.Save_Value.Save_Value_Static;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.MallServer;

/**
 * The property service screen's complaint entry: the complaint pages in the web page screen, which
 * the stand-in serves to the user that the screen's ticket cookie names.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicePropertyActivityTest {

	static MallServer server;

	@BeforeClass
	public static void startBackend() throws Exception {
		server = Backend.start();
	}

	@AfterClass
	public static void stopBackend() {
		server.stop();
	}

	private static ServicePropertyActivity open() {
		return Robolectric.buildActivity(ServicePropertyActivity.class).setup().get();
	}

	private static String loadedUrl(SingleWebviewActivity w) {
		// getLastLoadedUrl is the address last passed to the WebView; nothing is fetched or
		// rendered.
		return shadowOf((WebView) w.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	private static String title(SingleWebviewActivity w) {
		return ((TextView) w.findViewById(R.id.main_title_tv)).getText().toString();
	}

	/** The page at the url as the web view gets it, with the cookies the screen set. */
	private static String page(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// Sends the cookies the screens stored for this address, through which the server knows
		// the user.
		c.setRequestProperty("Cookie", CookieManager.getInstance().getCookie(url));
		try (InputStream in = c.getInputStream()) {
			// The whole body is read and decoded as UTF-8. A non-2xx answer throws from
			// getInputStream instead.
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void complaintsOpenTheCommunitysComplaintPageForTheLoggedInOwner() throws Exception {
		// User 6 is an owner in community 1, so the complaint entry opens rather than giving the
		// refusal toast that member 1 gets.
		Login.as("13800000006");
		ServicePropertyActivity a = open();
		a.findViewById(R.id.serviceperty_but2).performClick();
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(SingleWebviewActivity.class.getName(), started.getComponent().getClassName());
		// With type=ALL the page lists the whole community's complaints, not only the user's own.
		String url = server.baseUrl() + "app/complaint/queryComplaintList.do?type=ALL";
		AdsBean adb = (AdsBean) started.getSerializableExtra("adb");
		assertEquals("物业投诉", adb.title);
		assertEquals(url, adb.url);

		// Built from the started intent, so the web screen gets the AdsBean exactly as the entry
		// sent it.
		SingleWebviewActivity w = Robolectric.buildActivity(SingleWebviewActivity.class, started).setup().get();
		assertEquals("物业投诉", title(w));
		assertEquals(url, loadedUrl(w));
		// the add button belongs to the user's own list only (an exact match on its url)
		assertEquals(View.GONE, w.findViewById(R.id.web_bottom_btn).getVisibility());
		String html = page(url);
		// The seeded complaints show the page is limited to the viewer's community.
		assertTrue(html.contains("小区投诉"));
		assertTrue(html.contains("夜间施工噪音")); // another owner's, in community 1
		assertFalse(html.contains("车位被占")); // community 2's

		// The third entry opens the repair screen.
		a.findViewById(R.id.serviceperty_but3).performClick();
		assertEquals(PropertyFixActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theUsersOwnComplaintListsBottomButtonSwitchesToTheAddPage() throws Exception {
		Login.as("13800000001");
		// Built by hand with the address lacking type=ALL, which the screen matches exactly as the
		// user's own list, so the bottom button shows.
		AdsBean mine = new AdsBean();
		mine.title = "我的投诉"; // as the "mine" tab opens it
		mine.url = server.baseUrl() + "app/complaint/queryComplaintList.do";
		Bundle extras = new Bundle();
		extras.putSerializable("adb", mine);
		SingleWebviewActivity w = Robolectric.buildActivity(SingleWebviewActivity.class, new Intent().putExtras(extras))
				.setup().get();
		assertEquals(View.VISIBLE, w.findViewById(R.id.web_bottom_btn).getVisibility());
		assertTrue(page(loadedUrl(w)).contains("垃圾未及时清运"));

		// The button loads the add page in the same screen: the title and address change and the
		// button hides again.
		w.findViewById(R.id.web_submit).performClick();
		assertEquals("新增投诉", title(w));
		assertEquals(server.baseUrl() + "app/complaint/toAddComplaint.do", loadedUrl(w));
		assertEquals(View.GONE, w.findViewById(R.id.web_bottom_btn).getVisibility());
		// The form posts to addComplaint.do, which resolves against the page's own address.
		assertTrue(page(loadedUrl(w)).contains("action=\"addComplaint.do\""));
	}

	@Test
	public void anOrdinaryMemberMayNotComplainAndTheFirstEntryIsNotOpenYet() throws Exception {
		Login.as("13800000001");
		// Checked first, so that a change to the seed fails here rather than at the toast below.
		assertEquals("2", Save_Value_Static.USER_INFO.USER_TYPE);
		ServicePropertyActivity a = open();
		ShadowToast.reset();
		a.findViewById(R.id.serviceperty_but2).performClick();
		assertEquals("不可以投诉", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		a.findViewById(R.id.serviceperty_but1).performClick();
		assertEquals("暂未开通，敬请期待", ShadowToast.getTextOfLatestToast());
		// Neither refusal starts a screen.
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
