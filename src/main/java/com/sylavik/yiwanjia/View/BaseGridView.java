/*
 * Only the height rule changes; width, scrolling and adapter handling stay GridView's own.
 */
package com.sylavik.yiwanjia.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 嵌在 ScrollView 里的 GridView：按全部行的高度测量，不自己滚动。
 */
public class BaseGridView extends GridView {

	public BaseGridView(Context context) {
		super(context);
	}

	public BaseGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 高度给到最大（AT_MOST），GridView 就会把所有行都量进去
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// The parent's height spec is ignored, even an exact one. MAX_VALUE >> 2 still fits in the
		// size bits a MeasureSpec keeps beside its mode.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
