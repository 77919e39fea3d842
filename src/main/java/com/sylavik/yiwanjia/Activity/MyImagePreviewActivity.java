/*
 * Shows a swipeable full-screen preview of images whose URLs arrive as one comma-separated "img"
 * extra, opening at the "position" extra. onCreate splits the URLs, then intiView sets up the
 * pager with its margin and page listener, and refreshView attaches a new adapter and jumps to the
 * start index without animation. Each page is built by ImagePagerAdapter, which inflates a layout,
 * hides its comment area and loads the URL with Glide into an ImageViewTouch. Pages leaving the
 * pager have their bitmap released and are removed from the adapter's position map. The back
 * button in the title bar closes the screen.
 */
package com.sylavik.yiwanjia.Activity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.sylavik.yiwanjia.Adapter.PagerAdapter;
import com.sylavik.yiwanjia.Base.BaseActivity;
import com.sylavik.yiwanjia.R;
import com.sylavik.yiwanjia.View.ImageViewTouch;
import com.sylavik.yiwanjia.View.ViewPager;

import java.util.HashMap;
import java.util.Map;

public class MyImagePreviewActivity extends BaseActivity implements View.OnClickListener {

	Handler handler = new Handler();

	private static final int SHOW_HIDE_CONTROL_ANIMATION_TIME = 500;// 上下显示隐藏动画时间
	private static final int PAGER_MARGIN_DP = 40;
	private Context context;

	private GestureDetector mGestureDetector;// 手势监听（单双击）

	private ScaleGestureDetector mScaleGestureDetector;// 手势监听pinch
	/**
	 * Set true while the user is swiping between pages, false once the pager settles or is
	 * settling.
	 */
	private boolean mOnScale = false;// 是否正在进行缩放

	private boolean mOnPagerScoll = false;// 是否正在滑动Pager

	private ViewPager mViewPager;// 图片显示的ViewPager
	private String[] mImageList;// 图片的网址
	private boolean mControlsShow = false;// 控制栏是否显示
	private ImagePagerAdapter mPagerAdapter;// 适配器
	private int mPosition;// 当前位置
	private boolean mPaused;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context=this;
		
		setContentView(R.layout.activity_imagepreview);
		mPosition = getIntent().getIntExtra("position", 0);
		String url = getIntent().getStringExtra("img");
		// For example "a.jpg,b.jpg" gives two pages; mImageList's length is the page count.
		mImageList = url.split(",");
		intiView();
		refreshView(mPosition);
	}

	private void intiView() {
		setOnClick(R.id.main_left_img, this);
		initPictureShow();
		showControls();
	}

	// 初始化图片
	public void refreshView(int index) {
		// viewPager
		mPagerAdapter = new ImagePagerAdapter();
		mViewPager.setAdapter(mPagerAdapter);
		// The false argument jumps straight to the requested page instead of scrolling there from
		// page 0.
		mViewPager.setCurrentItem(index, false);
	}

	/* 刷新单张、多张图片的视图 */
	public void initPictureShow() {
		mViewPager = (ViewPager) findViewById(R.id.viewPager);

		/* 处理ViewPager边距 */
		float density = getResources().getDisplayMetrics().density;
		// The 40 dp gap is converted to pixels and rounded, e.g. density 2.0 gives 80.5, truncated
		// to 80 px.
		int marginPixels = (int) (PAGER_MARGIN_DP * density + .5f);
		mViewPager.setPageMargin(marginPixels);
		// The gap between pages is drawn black so it matches a dark preview background.
		mViewPager.setPageMarginDrawable(new ColorDrawable(0xFF000000));

		mPagerAdapter = new ImagePagerAdapter();
		mViewPager.setAdapter(mPagerAdapter);

		mViewPager.setOnPageChangeListener(mPageChangeListener);
		hideControls();// 起始隐藏控制栏
	}

	/* 显示控制栏 */
	private void showControls() {
		AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);
		aa.setFillAfter(true);
		aa.setDuration(500);
		mControlsShow = true;
	}

	/* 隐藏控制栏 */
	private void hideControls() {
		AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);
		aa.setFillAfter(true);
		aa.setDuration(500);
		mControlsShow = false;
	}

	ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position, int prePosition) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			mOnPagerScoll = true;
		}

		@Override
		public void onPageScrollStateChanged(int mFlag) {
			// State 1 means dragging; states 2 and 0 both clear the flag.
			if (mFlag == 1)// 在滑动时赋值为true
				mOnPagerScoll = true;
			else if (mFlag == 2)// 在滑动快要停止时赋值为false
				mOnPagerScoll = false;
			else// 停止滑动时赋值为false
				mOnPagerScoll = false;
		}
	};

	/* 图片适配器 */
	private class ImagePagerAdapter extends PagerAdapter {
		/**
		 * Holds the image view of every page currently created, keyed by page position.
		 */
		public Map<Integer, ImageViewTouch> views = new HashMap<Integer, ImageViewTouch>();

		@Override
		public int getCount() {
			// With no URL array there are no pages.
			return mImageList == null ? 0 : mImageList.length;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			View view = LayoutInflater.from(context).inflate(R.layout.item_image_show, null);
			ImageViewTouch image = (ImageViewTouch) view.findViewById(R.id.imageViewTouch);
			LinearLayout comment = (LinearLayout) view.findViewById(R.id.layout_comment);
			comment.setVisibility(View.GONE);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			image.setLayoutParams(params);
			// CENTER_INSIDE with fitCenter keeps the whole image visible without cropping.
			image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			Glide.with(context).load(mImageList[position]).fitCenter().into(image);
			((ViewPager) container).addView(view);
			views.put(position, image);
			return view;
		}

		/**
		 * 页面销毁后释放图片
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			ImageViewTouch image = (ImageViewTouch) ((View) object).findViewById(R.id.imageViewTouch);
			// The page's bitmap is released as soon as the page leaves the pager, so a page that
			// returns is inflated and loaded again.
			image.mBitmapDisplayed.recycle();
			image.clear();
			((ViewPager) container).removeView((View) object);
			views.remove(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are identified by the exact view returned from instantiateItem.
			return view == (View) object;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public Parcelable saveState() {
			// Returning null means no page state is kept across configuration changes.
			return null;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

	}

	@Override
	protected void initView() {

	}

	@Override
	protected void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_left_img: // 点击返回按钮

			onBackPressed();
			break;
		default:
			break;
		}
	}

}
