/*
 * Tests the two search screens against a MallServer started once for the class, with the request
 * log and toasts reset before each test. The goods search is reached as a user reaches it: open
 * the mall list, pick the price-descending sort, tap the search button, then build
 * SearchGridActivity from the intent that was started. The "bean" extra names the manager class
 * that decides what is searched. search types a keyword and waits for results or a toast. history
 * reads the saved keywords, first going back to the record list when results hide it. Several list
 * helpers come from ShopTest.
 */
package com.sylavik.yiwanjia.Activity;

import static com.sylavik.yiwanjia.Activity.ShopTest.count;
import static com.sylavik.yiwanjia.Activity.ShopTest.goodsShown;
import static com.sylavik.yiwanjia.Activity.ShopTest.latestPopup;
import static com.sylavik.yiwanjia.Activity.ShopTest.list;
import static com.sylavik.yiwanjia.Activity.ShopTest.pick;
import static com.sylavik.yiwanjia.Activity.ShopTest.tap;
import static com.sylavik.yiwanjia.Activity.ShopTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.sylavik.yiwanjia.Backend;
import com.sylavik.yiwanjia.R;
import com.sylavik.yiwanjia.search.CommoditySearchManager;
import com.sylavik.yiwanjia.search.WorkRecruitSearchManager;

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
import org.robolectric.shadows.ShadowToast;

import backend.MallServer;

/**
 * The search screen: goods in the grid form, opened from the goods list; job openings in the list
 * form (WorkRecruitSearchManager, the list-form manager there is). Keywords are kept as history.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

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

	/** Opens the goods search as the goods list's search button does, the list sorted dearest first. */
	static SearchGridActivity openFromGoodsList() throws Exception {
		final CommodityListActivity list = CommodityBrowseTest.openMall();
		list.findViewById(R.id.btn_menu2).performClick();
		// The sort is picked before searching because the search screen carries it over, which the
		// first test checks through the order of the results.
		pick((RadioGroup) latestPopup().getContentView().findViewById(R.id.rg), "价格从高到低");
		list.findViewById(R.id.right_img_button).performClick();
		Intent started = shadowOf(list).getNextStartedActivity();
		assertEquals(SearchGridActivity.class.getName(), started.getComponent().getClassName());
		// The search screen chooses its manager from this class name, so the grid form searches
		// goods.
		assertEquals(CommoditySearchManager.class.getName(), started.getStringExtra("bean"));
		return Robolectric.buildActivity(SearchGridActivity.class, started).setup().get();
	}

	/** Types the keyword and taps search; waits for the results or a toast when one is sent. */
	static void search(final Activity a, int results, String keyword) throws Exception {
		ShadowToast.reset();
		((EditText) a.findViewById(R.id.et_search)).setText(keyword);
		a.findViewById(R.id.btn_search).performClick();
		// A toast also ends the wait, so refused or empty searches return instead of timing out.
		// The reset above keeps an earlier search's toast from ending this wait at once.
		Backend.waitFor(() -> count(a, results) > 0 || ShadowToast.getLatestToast() != null);
	}

	/** The keywords that the history list shows, after going back from the results to it. */
	static List<String> history(Activity a) {
		// The record list and the results share the screen. When lin_record is hidden,
		// onBackPressed returns to it instead of leaving.
		if (a.findViewById(R.id.lin_record).getVisibility() != View.VISIBLE) {
			a.onBackPressed();
		}
		AbsListView records = list(a, R.id.listview_in);
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < records.getAdapter().getCount(); i++) {
			// Each row is inflated through the adapter without a recycled view, so rows not laid
			// out are read as well.
			shown.add(text(records.getAdapter().getView(i, null, records), R.id.tv_record));
		}
		return shown;
	}

	@Test
	public void keywordFromTheGoodsListFindsMatchingGoodsAndIsKeptInHistory() throws Exception {
		SearchGridActivity a = openFromGoodsList();
		search(a, R.id.gridview, "大米");
		assertEquals(View.GONE, a.findViewById(R.id.lin_record).getVisibility());
		// the list's sort goes along: dearest first
		assertEquals(Arrays.asList("五常大米", "有机大米"), goodsShown(a, R.id.gridview));
		// history() has gone back to the record list, so the tap below acts on its first record.
		assertEquals(Arrays.asList("大米"), history(a));

		// Tapping the record runs its keyword again: the two matches return, and the keyword is
		// put back into the search box.
		tap(list(a, R.id.listview_in), 0);
		Backend.waitFor(() -> count(a, R.id.gridview) == 2);
		assertEquals(View.VISIBLE, a.findViewById(R.id.swipe_container).getVisibility());
		assertEquals("大米", ((EditText) a.findViewById(R.id.et_search)).getText().toString());
	}

	@Test
	public void historyKeepsTheFiveNewestKeywordsNewestFirst() throws Exception {
		SearchGridActivity a = openFromGoodsList();
		// A repeated keyword moves to the front instead of being added twice, and only five are
		// kept. After 米, 油, 蛋, 洗, 奶 the list is 奶 洗 蛋 油 米. 大米 pushes 米 out, giving 大米 奶 洗 蛋 油. 油
		// then moves up, giving 油 大米 奶 洗 蛋.
		for (String keyword : new String[] { "米", "油", "蛋", "洗", "奶", "大米", "油" }) {
			search(a, R.id.gridview, keyword);
		}
		assertEquals(Arrays.asList("油", "大米", "奶", "洗", "蛋"), history(a));
		// kept for the next time the screen opens
		assertEquals(Arrays.asList("油", "大米", "奶", "洗", "蛋"), history(openFromGoodsList()));
	}

	@Test
	public void emptyKeywordIsRefusedAndAnUnknownOneFindsNothing() throws Exception {
		SearchGridActivity a = openFromGoodsList();
		// Cleared after opening so requests made while loading the mall list do not count.
		server.requests.clear();
		search(a, R.id.gridview, "");
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
		// An empty keyword is refused before any goods request and is not added to history.
		assertFalse(server.requests.contains("app/goods/goodsList.do"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.lin_record).getVisibility());
		assertEquals(0, history(a).size());

		// An unknown keyword does reach the server. The empty answer toasts and leaves the grid
		// with no cells.
		search(a, R.id.gridview, "榴莲");
		assertEquals("搜索结果为空", ShadowToast.getTextOfLatestToast());
		assertEquals(0, count(a, R.id.gridview));
	}

	@Test
	public void listFormSearchesJobOpeningsTheSameWay() throws Exception {
		// Built directly, with the bean extra naming WorkRecruitSearchManager, so the list form
		// searches job openings.
		SearchListActivity a = Robolectric.buildActivity(SearchListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SearchListActivity.class)
						.putExtra("bean", WorkRecruitSearchManager.class.getName())).setup().get();
		search(a, R.id.listview, "");
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
		assertFalse(server.requests.contains("app/job/getRecruitJobList.do"));

		search(a, R.id.listview, "邻里生鲜");
		AbsListView results = list(a, R.id.listview);
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < results.getAdapter().getCount(); i++) {
			shown.add(text(results.getAdapter().getView(i, null, results), R.id.tv_name));
		}
		// Neither job title contains the keyword, so the match comes from another field of the
		// openings.
		assertEquals(Arrays.asList("职位配送员", "职位生鲜店收银员"), shown);
		assertEquals(Arrays.asList("邻里生鲜"), history(a));
	}
}
