/*
 * Full-screen image viewer. The launching Intent supplies a String array of URLs, a start index
 * and a total count. Glide loads each URL into its own ImageView, and the ViewPager pages through
 * them from the given index while a counter shows the current position over the total.
 */
package tsou.frame.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sylavik.yiwanjia.R;

import java.util.ArrayList;
import java.util.List;

import tsou.frame.Adapter.ImagePageAdapter2;

public class ImagePageActivity extends Activity {

	public String[] IMAGE_LIST;
	private int IMAGE_PAGE = 0;
	/**
	 * IMAGE_SIZE comes from its own extra rather than the array length, and only the counter text
	 * uses it.
	 */
	private int IMAGE_SIZE = 0;

	public List<ImageView> mlist;
	private ViewPager image_page_pic;
	private TextView image_page_txt;
	private ImagePageAdapter2 IMAGE_ADAPTER;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.image_page_activity);
		findViewById(R.id.main_left_img).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		mlist = new ArrayList<ImageView>();
		IMAGE_PAGE = getIntent().getIntExtra("IMAGE_PAGE", 0);
		IMAGE_SIZE = getIntent().getIntExtra("IMAGE_SIZE", 0);
		IMAGE_LIST = (String[]) getIntent().getSerializableExtra("IMAGE_LIST");
		// The array must be present; one view is built per URL up front, with a placeholder
		// drawable shown while loading.
		for (int i = 0; i < IMAGE_LIST.length; i++) {
			ImageView img = new ImageView(this);
			Glide.with(this).load(IMAGE_LIST[i]).placeholder(R.drawable.moren9)
					.into(img);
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
		// Positions are zero-based, so page index 0 with IMAGE_SIZE 5 shows "1/5"; onPageSelected
		// repeats the same formula.
		int index = IMAGE_PAGE + 1;
		image_page_txt.setText(new StringBuilder(String.valueOf(index))
				.append("/").append(IMAGE_SIZE).toString());

		IMAGE_ADAPTER = new ImagePageAdapter2(mlist);
		image_page_pic.setAdapter(IMAGE_ADAPTER);
		image_page_pic.setCurrentItem(IMAGE_PAGE);
		image_page_pic.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				image_page_txt.setText(new StringBuilder(String
						.valueOf(position + 1)).append("/")
						.append(IMAGE_SIZE).toString());
			}
		});
	}

}
