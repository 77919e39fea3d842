/*
 * Tests the job post list and detail screens against a MallServer shared by the class, clearing
 * the request log and toasts before each test. The first test reads a first page of ten posts. It
 * then pushes up at the bottom twice through Gestures: once to load a second page of two, then to
 * get the no-more-data toast. Finally it taps a row and checks the intent started and the detail
 * it fills. The second test builds detail screens straight from an id, checking the fallback
 * education label and the server's message for an unknown id.
 */
package com.sylavik.yiwanjia.Activity;

import static com.sylavik.yiwanjia.Activity.MyBookTest.rows;
import static com.sylavik.yiwanjia.Activity.ShopTest.count;
import static com.sylavik.yiwanjia.Activity.ShopTest.tap;
import static com.sylavik.yiwanjia.Activity.ShopTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;

import com.sylavik.yiwanjia.Backend;
import com.sylavik.yiwanjia.Gestures;
import com.sylavik.yiwanjia.R;
import com.sylavik.yiwanjia.View.SwipeRefreshLayout;

import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.MallServer;

/** Job posts: the list pages through them, newest update first, and a post opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class WorkListTest {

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
		server.requests.clear();
		ShadowToast.reset();
	}

	/** Opens the detail with the intent the list starts and waits for it to be filled. */
	private static JobDetailActivity detail(Intent started) throws Exception {
		// Reset here so that a toast left over from the list screen cannot end the wait below.
		ShadowToast.reset();
		final JobDetailActivity d = Robolectric.buildActivity(JobDetailActivity.class, started).setup().get();
		// The wait ends either when the name is filled or when a toast arrives, as it does for an
		// unknown id. Both exits are needed so the missing-post case does not time out.
		Backend.waitFor(() -> text(d.getWindow().getDecorView(), R.id.tv_name).length() > 0
				|| ShadowToast.getLatestToast() != null);
		return d;
	}

	@Test
	public void listPagesThroughThePostsAndOneOpensItsDetail() throws Exception {
		final WorkListActivity a = Robolectric.buildActivity(WorkListActivity.class).setup().get();
		// The list asks for its first page during setup, and ten rows come back in the order
		// asserted.
		Backend.waitFor(() -> count(a, R.id.listview) > 0);
		assertEquals(Arrays.asList("职位小区保安", "职位物业客服", "职位配送员", "职位生鲜店收银员", "职位超市理货员", "职位水电工",
				"职位室内设计师", "职位摄影助理", "职位婚礼策划师", "职位家电清洗师傅"), rows(a, R.id.listview, R.id.tv_name));
		// With several view ids, each row's texts come out as one string: here the first post's
		// employer, pay, place, education and experience.
		assertEquals("阳光花园物业 4500-5500元 地点：浙江省杭州市西湖区 学历：高中 工作经验：不限",
				rows(a, R.id.listview, R.id.tv_uper, R.id.tv_price, R.id.tv_address, R.id.tv_education, R.id.tv_exp).get(0));

		SwipeRefreshLayout swipe = (SwipeRefreshLayout) a.findViewById(R.id.swipe_container);
		// The first push loads the next page, taking the count from 10 to 12 with the last two
		// posts.
		Gestures.pushUpAtBottom(swipe);
		Backend.waitFor(() -> count(a, R.id.listview) == 12);
		assertEquals(Arrays.asList("职位月嫂", "职位保洁员"), rows(a, R.id.listview, R.id.tv_name).subList(10, 12));
		// The second push finds nothing further: the app shows a toast and keeps all 12 rows.
		Gestures.pushUpAtBottom(swipe);
		Backend.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
		assertEquals(12, count(a, R.id.listview));

		// Row 6 is the seventh post, and the list passes its id "6" in the intent that the detail
		// screen then loads.
		tap((AbsListView) a.findViewById(R.id.listview), 6);
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(JobDetailActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("6", started.getStringExtra("id"));
		// Built from the captured intent rather than launched, so the detail sees exactly the
		// extras the list set.
		JobDetailActivity d = detail(started);
		View v = d.getWindow().getDecorView();
		assertEquals("室内设计师", text(v, R.id.tv_name));
		assertEquals("2026-11-07 09:00:00", text(v, R.id.tv_time));
		assertEquals("安居装饰", text(v, R.id.tv_comname));
		assertEquals("8000-15000元", text(v, R.id.tv_pay));
		assertEquals("浙江省杭州市西湖区", text(v, R.id.tv_city));
		assertEquals("本科", text(v, R.id.tv_education));
		assertEquals("3年以上", text(v, R.id.tv_exp));
		// Contact, phone and address are shown with a label before the value, unlike the other
		// fields.
		assertEquals("联系人:刘经理", text(v, R.id.tv_linkman));
		assertEquals("手机:13700000006", text(v, R.id.tv_phone));
		assertEquals("地址:浙江省杭州市西湖区人才服务站", text(v, R.id.tv_address));
		assertEquals("安居装饰位于杭州市西湖区，诚聘室内设计师。", text(v, R.id.tv_comdetail));
		// Only the end of the WebView data is compared, so any markup the screen puts before the
		// description does not affect the check.
		assertTrue(shadowOf((WebView) d.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data
				.endsWith("<p>岗位职责：负责设计相关工作。</p><p>待遇：8000-15000元，五险一金。</p>"));
	}

	@Test
	public void postWithoutADegreeShowsOtherAndAMissingPostShowsTheServersMessage() throws Exception {
		// Post 10 is seeded without a degree, and the screen shows 其他 in the education field.
		JobDetailActivity d = detail(new Intent().putExtra("id", "10"));
		assertEquals("配送员", text(d.getWindow().getDecorView(), R.id.tv_name));
		assertEquals("其他", text(d.getWindow().getDecorView(), R.id.tv_education));

		// Reset again so the second wait stops on the toast for id 99 and not on anything left
		// over from post 10.
		ShadowToast.reset();
		JobDetailActivity missing = detail(new Intent().putExtra("id", "99"));
		assertEquals("职位不存在", ShadowToast.getTextOfLatestToast());
		// The unknown post leaves the name empty, so it was the toast that ended the wait.
		assertEquals("", text(missing.getWindow().getDecorView(), R.id.tv_name));
	}
}
