/*
 * GridView measures with the parent's height replaced by a huge AT_MOST bound; width, scrolling
 * and adapter handling stay the platform's own.
 */
package com.sylavik.yiwanjia.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 嵌在 ScrollView 里的 GridView：按全部格子的高度测量，不自己滚动。
 */
public class GridViewForScrollView extends GridView {

	public GridViewForScrollView(Context context) {
		super(context);
	}

	public GridViewForScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridViewForScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// Even an exact parent height is ignored. Integer.MAX_VALUE >> 2 fits beside the two mode
		// bits a MeasureSpec packs in.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
