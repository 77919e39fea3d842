/*
 * Drives PropertyServicesActivity under Robolectric against a MallServer started once for the
 * class, and checks what it shows against values read independently: the weather from the weather
 * port's HTTP endpoint, the duty manager from the server's dutyRosters table, and the date from
 * Robolectric's clock in GMT+8. open() builds the screen and polls until the asynchronous answers
 * have filled it, so the assertions never race the loads. Entry taps are checked through the next
 * intent the activity started. Arrears warnings are found by scanning every dialog Robolectric has
 * shown for the warning text, so their count grows with each warning within one test.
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
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sylavik.yiwanjia.Backend;
import com.sylavik.yiwanjia.Bean.AdsBean;
import com.sylavik.yiwanjia.Config.ServersPort;
import com.sylavik.yiwanjia.R;

import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystem;

import backend.MallServer;

/**
 * The property services screen: the located city, today's date and weather, the duty manager, and
 * its entries (seed: users 6 and 7 are type 5 owners in community 1, 7 in arrears).
 */
@RunWith(RobolectricTestRunner.class)
public class PropertyServicesActivityTest {

	/**
	 * Shared by both tests: dutyToday reads its seeded db, and baseUrl gives the prefix of the
	 * expected page addresses.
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

	/**
	 * getText on a missing view throws, so every id passed here must exist in the current layout
	 * as a TextView.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The screen once the location, the duty and the weather have answered. */
	private static PropertyServicesActivity open() throws Exception {
		PropertyServicesActivity a = Robolectric.buildActivity(PropertyServicesActivity.class).setup().get();
		// Both fields start empty, so a non-empty weather status and a non-empty manager name mark
		// that the weather and the duty answers have been applied. The city text is not polled.
		Backend.waitFor(() -> text(a, R.id.wtxt2).length() > 0 && text(a, R.id.property_name).length() > 0);
		return a;
	}

	/** Today's weather of the city as the stand-in answers it. */
	private static JsonObject weatherToday(String city) throws Exception {
		// The city is URL-encoded because it holds non-ASCII characters. The expected values come
		// from this live answer rather than from fixed numbers.
		URL url = new URL(ServersPort.getInstance().port_weather + "Weather/Weather?city=" + URLEncoder.encode(city, "UTF-8"));
		try (InputStreamReader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("weather0");
		}
	}

	private static JsonObject dutyToday(String communityId) {
		// DayOfWeek values run from 1 for Monday to 7 for Sunday, so on a Wednesday this looks for
		// weekday "3".
		String weekday = String.valueOf(ZonedDateTime.now().getDayOfWeek().getValue());
		for (JsonElement e : server.db.getAsJsonArray("dutyRosters")) {
			JsonObject d = e.getAsJsonObject();
			// Both ids are compared as strings and the first matching row wins. A null result
			// means no roster for today, and the test's duty.get calls then throw.
			if (d.get("communityId").getAsString().equals(communityId) && d.get("weekday").getAsString().equals(weekday)) {
				return d;
			}
		}
		return null;
	}

	/** The arrears warnings shown so far, oldest first. */
	static List<Dialog> arrearsWarnings() {
		List<Dialog> found = new ArrayList<Dialog>();
		// The test relies on this list keeping earlier warnings as later ones are shown, as the
		// count of 1 + gated.length shows. Dialogs without a des view are skipped.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			TextView des = (TextView) d.findViewById(R.id.des);
			if (des != null && "您已欠费，请及时交费".equals(des.getText().toString())) {
				found.add(d);
			}
		}
		return found;
	}

	private static Intent clickAndGetStarted(Activity a, int id) {
		a.findViewById(id).performClick();
		// getNextStartedActivity takes the intent off Robolectric's queue, so each call yields
		// only what this click started, or null when it started nothing.
		return shadowOf(a).getNextStartedActivity();
	}

	private static void assertOpens(Activity a, int id, Class<?> screen) {
		// A click that starts nothing yields null here and fails with a NullPointerException
		// rather than an assertion message.
		assertEquals(screen.getName(), clickAndGetStarted(a, id).getComponent().getClassName());
	}

	private static void assertOpensPage(Activity a, int id, String title, String route) {
		Intent i = clickAndGetStarted(a, id);
		assertEquals(SingleWebviewActivity.class.getName(), i.getComponent().getClassName());
		// The page screen receives its title and address in a serializable AdsBean under the extra
		// key "adb". The address is the server's base URL followed by the route.
		AdsBean adb = (AdsBean) i.getSerializableExtra("adb");
		assertEquals(title, adb.title);
		assertEquals(server.baseUrl() + route, adb.url);
	}

	@Test
	public void showsTheLocatedCitysDateWeatherAndDutyAndItsEntriesOpenTheirScreens() throws Exception {
		// The login comes before open(), because both the arrears check and the community id 1
		// used below depend on the logged-in user.
		Login.as("13800000006");
		// The property sets the located city. It is cleared in finally so it cannot carry over
		// into the other test, even when open() times out.
		System.setProperty("location.city", "北京市");
		PropertyServicesActivity a;
		try {
			a = open();
		} finally {
			System.clearProperty("location.city");
		}
		// the screen reads the device's clock, which Robolectric keeps
		ZonedDateTime now = Instant.ofEpochMilli(ShadowSystem.currentTimeMillis()).atZone(ZoneId.of("GMT+8"));
		// The index is getValue() - 1, so Monday (1) maps to index 0. Each label ends in the two
		// spaces the screen puts before the month.
		String[] weekdays = { "周一  ", "周二  ", "周三  ", "周四  ", "周五  ", "周六  ", "周日  " };
		// Month and day are written without zero padding, after the city and a newline.
		assertEquals("北京市\n" + weekdays[now.getDayOfWeek().getValue() - 1] + now.getMonthValue() + "月"
				+ now.getDayOfMonth() + "日", text(a, R.id.property_city));
		JsonObject weather = weatherToday("北京市");
		// The temperature range puts the lowest first, with ℃ after each bound and a tilde between
		// them.
		assertEquals(weather.get("lowest").getAsString() + "℃~" + weather.get("highest").getAsString() + "℃",
				text(a, R.id.wtxt1));
		assertEquals(weather.get("status").getAsString(), text(a, R.id.wtxt2));
		JsonObject duty = dutyToday("1");
		assertEquals(duty.get("managerName").getAsString(), text(a, R.id.property_name));
		// An owner who has paid sees no warning on opening.
		assertTrue(arrearsWarnings().isEmpty());

		// ACTION_DIAL with a tel: URI opens the dialer on the duty contact without placing the
		// call.
		Intent dial = clickAndGetStarted(a, R.id.property_tel);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + duty.get("contact").getAsString(), dial.getDataString());
		assertOpens(a, R.id.item1, PropertyPresentedActivity.class);
		assertOpensPage(a, R.id.item2, "物业投诉", "app/complaint/queryComplaintList.do?type=ALL");
		assertOpens(a, R.id.item3, PropertyFixActivity.class);
		assertOpens(a, R.id.item4, LifeServicesActivity.class);
		assertOpensPage(a, R.id.item5, "社区活动", "app/community/communityActivityList.do?communityId=1");
		assertOpensPage(a, R.id.item6, "投票调研", "app/vote/voteList.do");
		// The notices entry also passes the community id "1" as a string extra.
		Intent notices = clickAndGetStarted(a, R.id.item7);
		assertEquals(PropertyNewsListActivity.class.getName(), notices.getComponent().getClassName());
		assertEquals("1", notices.getStringExtra("communityId"));
		assertOpens(a, R.id.item8, ForumListActivity.class);
	}

	@Test
	public void anOwnerInArrearsIsToldToPayAndOnlyTheFeesEntryOpens() throws Exception {
		// User 7 is in arrears, so opening the screen shows exactly one warning at once.
		Login.as("13800000007");
		PropertyServicesActivity a = open();
		assertEquals(1, arrearsWarnings().size());
		Dialog warning = arrearsWarnings().get(0);
		assertTrue(warning.isShowing());
		// The left button only dismisses the warning: the assertion that follows finds no started
		// screen.
		warning.findViewById(R.id.bt_left).performClick();
		assertFalse(warning.isShowing());
		assertNull(shadowOf(a).getNextStartedActivity());

		// Every entry except item1 is gated.
		int[] gated = { R.id.item2, R.id.item3, R.id.item4, R.id.item5, R.id.item6, R.id.item7, R.id.item8 };
		for (int item : gated) {
			assertNull(clickAndGetStarted(a, item));
		}
		// Each gated click adds its own warning, so with seven gated entries the count is 1 + 7 =
		// 8.
		assertEquals(1 + gated.length, arrearsWarnings().size());
		// Index gated.length (7) is the newest warning, the one from item8. Its right button opens
		// PropertyPresentedActivity, the same screen that item1 opens.
		arrearsWarnings().get(gated.length).findViewById(R.id.bt_right).performClick();
		assertEquals(PropertyPresentedActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// item1 is not gated: it opens directly even for an owner in arrears.
		assertOpens(a, R.id.item1, PropertyPresentedActivity.class);
	}
}
