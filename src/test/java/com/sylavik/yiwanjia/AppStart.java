/*
 * Starts MallServer on loopback and launches MainActivity with the launcher intent. It waits until
 * the home tab has its banner, news title, hot goods adapter and at least one shop. It then reads
 * the title, the tab labels with the checked one bracketed, and the banner ad titles from the home
 * fragment's listURL field. It also reads the news line and the shop and goods grids cell by cell.
 * These are printed as a short report, and the test asserts that none is empty and that the title
 * is 亿万家. The server stops in finally, so a failed wait still frees its port.
 */
package com.sylavik.yiwanjia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sylavik.yiwanjia.Activity.MainActivity;
import com.sylavik.yiwanjia.Bean.AdsBean2;
import com.sylavik.yiwanjia.Fragment.Main_List_Fragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.MallServer;

/**
 * The app's start: the backend stand-in on loopback, MainActivity built from the launcher intent,
 * and what its first screen (the home tab) shows printed, one line each. Runs in the suite, and
 * alone as the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void firstScreen() throws Exception {
		// Backend.start also points ServersPort at this server and clears the login flag, so the
		// first screen loads as for a logged-out user.
		MallServer server = Backend.start();
		try {
			Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
			final MainActivity a = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
			final AbsListView goods = (AbsListView) a.findViewById(R.id.hit_goods_container);
			final AbsListView shops = (AbsListView) a.findViewById(R.id.hit_shop_container);
			// Each part of the home screen is filled by its own request, so all of them are
			// awaited together before any is read.
			Backend.waitFor(() -> ((ViewGroup) a.findViewById(R.id.home_ad_contanier)).getChildCount() > 0
					&& text(a.findViewById(R.id.home_page_news_title)).length() > 0
					&& goods.getAdapter() != null && shops.getAdapter().getCount() > 0);

			String title = text(a.findViewById(R.id.main_title_tv));
			List<String> tabs = new ArrayList<String>();
			RadioGroup bar = (RadioGroup) a.findViewById(R.id.main_new_radiogroup);
			for (int i = 0; i < bar.getChildCount(); i++) {
				RadioButton tab = (RadioButton) bar.getChildAt(i);
				// A checked tab labelled X prints as [X], so the report shows which tab the app
				// opens on.
				tabs.add(tab.isChecked() ? "[" + tab.getText() + "]" : tab.getText().toString());
			}
			List<String> ads = new ArrayList<String>();
			for (AdsBean2 ad : banner(a)) {
				ads.add(ad.getTitle());
			}
			String news = text(a.findViewById(R.id.home_page_news_title));
			List<String> shopNames = cells(shops, R.id.home_shop_name);
			List<String> goodsNames = cells(goods, R.id.home_hit_goods_title);
			List<String> prices = cells(goods, R.id.home_hit_goods_price);
			// Pairs each goods title with the price at the same index. Both lists come from the
			// same adapter, so their lengths match.
			for (int i = 0; i < goodsNames.size(); i++) {
				goodsNames.set(i, goodsNames.get(i) + " " + prices.get(i));
			}

			System.out.println();
			// baseUrl is printed so that a run shows which free port the server took.
			System.out.println("== MainActivity, first screen (backend stand-in at " + server.baseUrl() + ") ==");
			System.out.println("title: " + title);
			System.out.println("tabs:  " + String.join("  ", tabs));
			System.out.println("ads (" + ads.size() + "):   " + String.join(" | ", ads));
			System.out.println("news:  " + news);
			System.out.println("shops (" + shopNames.size() + "): " + String.join(" | ", shopNames));
			System.out.println("goods (" + goodsNames.size() + "): " + String.join(" | ", goodsNames));
			System.out.println();

			assertEquals("亿万家", title);
			assertFalse(ads.isEmpty());
			assertFalse(news.isEmpty());
			assertFalse(shopNames.isEmpty());
			assertFalse(goodsNames.isEmpty());
		} finally {
			server.stop();
		}
	}

	private static String text(android.view.View v) {
		// The cast makes a call fail at once if an id names something other than a TextView.
		return ((TextView) v).getText().toString();
	}

	/** The text of that view in each cell of the grid, as the grid's adapter draws it. */
	private static List<String> cells(AbsListView grid, int id) {
		List<String> texts = new ArrayList<String>();
		// Uses the adapter's count, not the grid's visible children, so cells off screen are read
		// too. Each getView with no convertView builds a fresh cell.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			texts.add(text(grid.getAdapter().getView(i, null, grid).findViewById(id)));
		}
		return texts;
	}

	/** The ads the home banner holds (its pages are pictures; the titles are what they are of). */
	@SuppressWarnings("unchecked")
	private static List<AdsBean2> banner(MainActivity a) throws Exception {
		// The home fragment is found under the tag of its simple class name. listURL is private,
		// so it is read through reflection.
		Object home = a.getSupportFragmentManager().findFragmentByTag(Main_List_Fragment.class.getSimpleName());
		Field f = Main_List_Fragment.class.getDeclaredField("listURL");
		f.setAccessible(true);
		return (List<AdsBean2>) f.get(home);
	}
}
