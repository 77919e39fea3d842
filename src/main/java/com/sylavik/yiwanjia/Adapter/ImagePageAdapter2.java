package com.sylavik.yiwanjia.Adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * 看大图的翻页：每页是一张已经开始加载的图片，整张显示在屏幕里。
 * Page i is the i-th view of the list the adapter was built with; the views are reused, not
 * copied, so a page is taken out of its old parent before it is added again.
 */
public class ImagePageAdapter2 extends PagerAdapter {

	private List<ImageView> list;

	public ImagePageAdapter2(List<ImageView> list) {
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
		ImageView img = list.get(position);
		if (img.getParent() instanceof ViewGroup) {
			((ViewGroup) img.getParent()).removeView(img);
		}
		img.setScaleType(ImageView.ScaleType.FIT_CENTER);
		container.addView(img, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return img;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
