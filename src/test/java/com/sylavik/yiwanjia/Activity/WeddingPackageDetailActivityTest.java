/*
 * Opens WeddingPackageDetailActivity with an explicit intent, no extras and no server. Only the
 * title bar is filled. The pager has no adapter, the indicator container has no children, the text
 * fields are empty and the picture has no drawable.
 */
package com.sylavik.yiwanjia.Activity;

import static com.sylavik.yiwanjia.Activity.ShopTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sylavik.yiwanjia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The wedding package page loads nothing: it shows its title over the empty views of its layout. */
@RunWith(RobolectricTestRunner.class)
public class WeddingPackageDetailActivityTest {

	@Test
	public void opensWithItsTitleAndEmptyViews() {
		// No MallServer is started in this class, so these checks describe the screen exactly as
		// its setup leaves it.
		WeddingPackageDetailActivity a = Robolectric.buildActivity(WeddingPackageDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), WeddingPackageDetailActivity.class)).setup().get();
		View v = a.getWindow().getDecorView();
		assertEquals("商家详情", text(v, R.id.main_title_tv));
		// A null adapter and zero indicator children show that no picture list was ever bound to
		// the pager.
		assertNull(((ViewPager) a.findViewById(R.id.wedding_viewpager)).getAdapter());
		assertEquals(0, ((ViewGroup) a.findViewById(R.id.zhishiqi)).getChildCount());
		assertEquals("", text(v, R.id.wedding_title));
		assertEquals("", text(v, R.id.wedding_price));
		assertEquals("", text(v, R.id.wedding_des));
		assertNull(((ImageView) a.findViewById(R.id.housekeeping_pic)).getDrawable());
	}
}
