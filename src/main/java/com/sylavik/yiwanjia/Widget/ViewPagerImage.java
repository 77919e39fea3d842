/*
 * Banner carousel that stacks an AutoScrollViewPager and a bottom-centred row of dot ImageViews in
 * one FrameLayout. setData copies the ad list, installs a fresh ImageAdapter and rebuilds the
 * dots. It turns on auto-scroll and swiping only for two or more pages. The page change listener
 * keeps the highlighted dot in step with the pager. Each page is a MyImageView loading the ad's
 * img, or a default drawable when img is empty, and a tap reports the page position to the
 * registered ViewPageOnItemClick. onMeasure makes the height 2/5 of the width unless the height is
 * given exactly.
 */
package com.sylavik.yiwanjia.Widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sylavik.yiwanjia.Bean.AdsBean2;
import com.sylavik.yiwanjia.R;
import com.sylavik.yiwanjia.View.AutoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页广告轮播：每条广告一页图片，底部一排小圆点标出当前页，多于一页时自动翻页，
 * 最后一页之后回到第一页。点一页时把这条广告在列表里的位置交给 ViewPageOnItemClick。
 * 高度随宽度，宽:高 = 5:2。
 */
public class ViewPagerImage extends FrameLayout {

	/** 点了第 position 条广告 */
	public interface ViewPageOnItemClick {
		void setOnclick(int position);
	}

	/** 自动翻页的间隔，毫秒 */
	private static final int INTERVAL = 3000;
	/**
	 * The current page's dot is opaque white; the other dots are white at alpha 0x80, about half
	 * transparent.
	 */
	private static final int DOT_SELECTED = 0xffffffff;
	private static final int DOT_NORMAL = 0x80ffffff;

	private Context mContext;
	private AutoScrollViewPager mViewPager;
	private LinearLayout mDotContainer;
	/**
	 * setData swaps in a new copy and a new adapter together, so the adapter's count always
	 * matches this list.
	 */
	private List<AdsBean2> list = new ArrayList<AdsBean2>();
	private ViewPageOnItemClick mOnItemClick;

	public ViewPagerImage(Context context) {
		super(context);
		init(context);
	}

	public ViewPagerImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.mContext = context;
		mViewPager = new AutoScrollViewPager(context);
		mViewPager.setInterval(INTERVAL);
		addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		mDotContainer = new LinearLayout(context);
		mDotContainer.setOrientation(LinearLayout.HORIZONTAL);
		mDotContainer.setGravity(Gravity.CENTER);
		LayoutParams dotParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		dotParams.bottomMargin = dp(8);
		addView(mDotContainer, dotParams);

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				selectDot(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	public void setViewPageOnItemClick(ViewPageOnItemClick onItemClick) {
		this.mOnItemClick = onItemClick;
	}

	/**
	 * 换上一组广告，回到第一页。null 当作空列表：没有页，也没有圆点。
	 */
	public void setData(List<AdsBean2> data) {
		// Copying keeps later changes to the caller's list from changing what the adapter counts.
		list = data == null ? new ArrayList<AdsBean2>() : new ArrayList<AdsBean2>(data);
		// Auto-scroll is stopped before the adapter is swapped, and restarted below only when
		// there are at least two pages.
		mViewPager.stopAutoScroll();
		mViewPager.setAdapter(new ImageAdapter());
		mViewPager.setCurrentItem(0, false);
		initDots();
		// 只有一页时既不自动翻，也不能滑
		mViewPager.setNoScroll(list.size() <= 1);
		if (list.size() > 1) {
			mViewPager.startAutoScroll();
		}
	}

	private void initDots() {
		mDotContainer.removeAllViews();
		// With one page or none the row is hidden and holds no dots, so selectDot then loops over
		// no children.
		if (list.size() <= 1) {
			mDotContainer.setVisibility(View.GONE);
			return;
		}
		mDotContainer.setVisibility(View.VISIBLE);
		int size = dp(6);
		for (int i = 0; i < list.size(); i++) {
			ImageView dot = new ImageView(mContext);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.leftMargin = dp(3);
			params.rightMargin = dp(3);
			mDotContainer.addView(dot, params);
		}
		selectDot(0);
	}

	private void selectDot(int position) {
		for (int i = 0; i < mDotContainer.getChildCount(); i++) {
			// Each call builds a new oval for every dot; a dot's colour depends only on whether
			// its index equals position.
			GradientDrawable circle = new GradientDrawable();
			circle.setShape(GradientDrawable.OVAL);
			circle.setColor(i == position ? DOT_SELECTED : DOT_NORMAL);
			((ImageView) mDotContainer.getChildAt(i)).setImageDrawable(circle);
		}
	}

	private int dp(int value) {
		// The result is rounded to the nearest pixel: dp(6) at density 2.75 is 16.5 + 0.5,
		// truncated to 17 px.
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// ViewPager 自己量不出 wrap_content 的高度，这里按宽度算：宽给多少用多少，高为宽的 2/5
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// An UNSPECIFIED or zero width falls back to the screen width, so a 1080 px screen gives a
		// height of 432.
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED || width == 0) {
			width = getResources().getDisplayMetrics().widthPixels;
		}
		int height = width * 2 / 5;
		// An exact height from the layout overrides the 5:2 ratio.
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		}
		// Both specs are forced to EXACTLY, so the pager and the dot row are laid out at the
		// computed size.
		super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}

	/**
	 * 每条广告一页图片；页数少，不复用页面。
	 */
	private class ImageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			MyImageView image = new MyImageView(mContext);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			String img = list.get(position).getImg();
			if (TextUtils.isEmpty(img)) {
				image.setImageResource(R.drawable.moren9);
			} else {
				image.setImageUrl(img);
			}
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnItemClick != null) {
						// position is the adapter index, which equals the ad's index in list
						// because each ad gets exactly one page.
						mOnItemClick.setOnclick(position);
					}
				}
			});
			container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Pages are never reused: a destroyed page is simply removed, and instantiateItem
			// builds a new one.
			container.removeView((View) object);
		}
	}
}
