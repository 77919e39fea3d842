/*
 * Shows a swipeable full-screen gallery of image URLs passed in the launching Intent, with a
 * counter of the form "current/total". onCreate reads the start page, the total and the URL array
 * from the extras, and builds one Glide-loaded ImageView per URL. initView then binds the pager
 * and the counter. initData hands the image list to an ImagePageAdapter2 and keeps the counter in
 * step with page changes.
 */
package com.sylavik.yiwanjia.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sylavik.yiwanjia.Adapter.ImagePageAdapter2;
import com.sylavik.yiwanjia.R;

import java.util.ArrayList;
import java.util.List;

public class ImagePageActivity extends Activity {
	public String[] IMAGE_LIST;
	public List<ImageView> mlist;
	private int IMAGE_PAGE = 0;
	private int IMAGE_SIZE = 0;
	private ViewPager image_page_pic;
	private TextView image_page_txt;
	private ImagePageAdapter2 IMAGE_ADAPTER;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.image_page_activity);
		findViewById(R.id.main_left_img).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						finish();
					}
				});

		mlist = new ArrayList<ImageView>();
		IMAGE_PAGE = getIntent().getIntExtra("IMAGE_PAGE", 0);
		IMAGE_SIZE = getIntent().getIntExtra("IMAGE_SIZE", 0);
		// The caller must supply IMAGE_LIST, because the loop below reads its length straight
		// away.
		IMAGE_LIST = (String[]) getIntent().getSerializableExtra("IMAGE_LIST");

		for (int i = 0; i < IMAGE_LIST.length; i++) {
			ImageView img = new ImageView(this);
			// Each view shows the placeholder drawable until Glide finishes loading the image into
			// it.
			Glide.with(ImagePageActivity.this).load(IMAGE_LIST[i])
					.placeholder(R.drawable.moren9).into(img);
			mlist.add(img);
		}

		initView();

		initData();
	}

	public void initView() {
		image_page_pic = (ViewPager) findViewById(R.id.image_page_pic);
		image_page_txt = (TextView) findViewById(R.id.image_page_txt);
	}

	public void initData() {
		// The counter is one-based: with IMAGE_PAGE 2 and IMAGE_SIZE 5 it reads "3/5". The total
		// comes from the extra, not from the array length.
		image_page_txt.setText((IMAGE_PAGE + 1) + "/" + IMAGE_SIZE);
		IMAGE_ADAPTER = new ImagePageAdapter2(mlist);
		image_page_pic.setAdapter(IMAGE_ADAPTER);
		// Jumping to the start page must follow setAdapter, since the pager has no pages before
		// that.
		image_page_pic.setCurrentItem(IMAGE_PAGE);

		image_page_pic.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// arg0 is the zero-based index of the new page, so page 0 shows "1/total".
				image_page_txt.setText((arg0 + 1) + "/" + IMAGE_SIZE);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

	}
}
