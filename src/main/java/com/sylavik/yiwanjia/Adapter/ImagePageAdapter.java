package com.sylavik.yiwanjia.Adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sylavik.yiwanjia.Widget.MyImageView;

import java.util.List;

/**
 * 商家详情的轮播图：每页是一张已经设好地址的图片。
 * Page i is the i-th view of the list the adapter was built with; the views are reused, not
 * copied, so a page is taken out of its old parent before it is added again.
 */
public class ImagePageAdapter extends PagerAdapter {

	private List<MyImageView> list;

	public ImagePageAdapter(List<MyImageView> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		MyImageView img = list.get(position);
		if (img.getParent() instanceof ViewGroup) {
			((ViewGroup) img.getParent()).removeView(img);
		}
		img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		container.addView(img, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return img;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
