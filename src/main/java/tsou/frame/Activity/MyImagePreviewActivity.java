/*
 * Full-screen image viewer that reads a start index and a comma-separated string of image
 * addresses from the launching Intent and shows one pager page per address. Each page inflates a
 * layout, hides its comment area and loads its image with Glide into an ImageViewTouch, while the
 * adapter keeps a map from position to view for pages currently attached. A page-change listener
 * tracks whether the pager is being scrolled, and the back icon closes the screen.
 */
package tsou.frame.Activity;

import android.content.Context;
import android.graphics.Color;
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
import com.sylavik.yiwanjia.R;

import java.util.HashMap;
import java.util.Map;

import tsou.frame.Adapter.PagerAdapter;
import tsou.frame.Base.BaseActivity;
import tsou.frame.View.ImageViewTouch;
import tsou.frame.View.ViewPager;

public class MyImagePreviewActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * The gap between pages in dp; with density 2.0 it becomes (int)(40 × 2.0 + 0.5) = 80 pixels.
	 */
	private static final int PAGER_MARGIN_DP = 40;

	private static final int SHOW_HIDE_CONTROL_ANIMATION_TIME = 500;

	Handler handler = new Handler();

	private int mPosition;
	private String[] mImageList;
	private boolean mPaused;
	private ViewPager mViewPager;
	private ImagePagerAdapter mPagerAdapter;

	private GestureDetector mGestureDetector;
	private ScaleGestureDetector mScaleGestureDetector;

	private boolean mOnScale = false;
	private boolean mOnPagerScoll = false;
	
	private boolean mControlsShow = false;	

	private Context context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_imagepreview);
		mPosition = getIntent().getIntExtra("position", 0);
		// Each comma-separated part becomes one page, so "a.jpg,b.jpg" gives a count of two.
		mImageList = getIntent().getStringExtra("img").split(",");
		// intiView builds the pager with an adapter, then refreshView installs a new adapter and
		// jumps to the requested index.
		intiView();
		refreshView(mPosition);		
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void initData() {
	}

	private void intiView() {
		setOnClick(R.id.main_left_img, this);
		initPictureShow();
		// initPictureShow calls hideControls, so calling showControls afterwards leaves
		// mControlsShow true.
		showControls();
	}

	public void refreshView(int position) {
		mPagerAdapter = new ImagePagerAdapter();
		mViewPager.setAdapter(mPagerAdapter);
		// false jumps straight to the page without a smooth scroll.
		mViewPager.setCurrentItem(position, false);
	}

	public void initPictureShow() {
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		final float scale = this.getResources().getDisplayMetrics().density;
		int pagerMarginPixels = (int) (PAGER_MARGIN_DP * scale + 0.5f);
		mViewPager.setPageMargin(pagerMarginPixels);
		mViewPager.setPageMarginDrawable(new ColorDrawable(Color.BLACK));

		mPagerAdapter = new ImagePagerAdapter();
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setOnPageChangeListener(mPageChangeListener);
		hideControls();
	}

	private void showControls() {
		AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setFillAfter(true);
		animation.setDuration(SHOW_HIDE_CONTROL_ANIMATION_TIME);
		mControlsShow = true;
	}
	
	private void hideControls() {
		AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
		animation.setFillAfter(true);
		animation.setDuration(SHOW_HIDE_CONTROL_ANIMATION_TIME);
		mControlsShow = false;
	}
	
	ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position, int prePosition) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// 1: 拖动中, 2: 自动滑动中
			if (state == 1) {
				mOnPagerScoll = true;
			} else if (state == 2) {
				mOnPagerScoll = false;
			} else {
				mOnPagerScoll = false;
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			mOnPagerScoll = true;
		}
	};

	private class ImagePagerAdapter extends PagerAdapter {
		/**
		 * Holds the image view of each attached page by position; entries are added in
		 * instantiateItem and removed in destroyItem.
		 */
		public Map<Integer, ImageViewTouch> views = new HashMap<Integer, ImageViewTouch>();
		@Override
		public int getCount() {
			// A null image array yields zero pages.
			return mImageList == null ? 0 : mImageList.length;
		}
		
		/**
		 * 初始化item视图
		 */
		@Override
		public Object instantiateItem(View container, final int position) {
			View convertView  = LayoutInflater.from(context).inflate(R.layout.item_image_show, null);
			final ImageViewTouch imageView = (ImageViewTouch) convertView.findViewById(R.id.imageViewTouch);
			LinearLayout layout_comment = (LinearLayout) convertView.findViewById(R.id.layout_comment);
			layout_comment.setVisibility(View.GONE);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			imageView.setLayoutParams(layoutParams);
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			// fitCenter scales the image to fit inside the view while keeping its proportions.
			Glide.with(context).load(mImageList[position]).fitCenter().into(imageView);
		
			((ViewPager) container).addView(convertView);

			views.put(position, imageView);

			return convertView;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			ImageViewTouch iv = (ImageViewTouch) ((View) object)
					.findViewById(R.id.imageViewTouch);
			// The displayed bitmap is recycled and the view cleared before the page view is
			// removed from the pager.
			iv.mBitmapDisplayed.recycle();
			iv.clear();
			((ViewPager) container).removeView((View) object);
			views.remove(position);
		
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The objects returned by instantiateItem are the page views themselves, so an
			// identity check is enough.
			return view == ((View) object);
		}

		@Override
		public Parcelable saveState() {
			// Returning null means the pager keeps no adapter state to restore.
			return null;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_left_img:
			// The back icon behaves the same as the system back key.
			onBackPressed();
			break;
		default:
			break;
		}
	}

}
