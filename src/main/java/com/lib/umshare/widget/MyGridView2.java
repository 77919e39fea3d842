/*
 * GridView that changes only how its height is measured; the constructors just forward to GridView
 * for creation from code and from XML.
 */
package com.lib.umshare.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 分享面板的 GridView：按全部格子的高度测量，所有平台一次显示完，不自己滚动。
 */
public class MyGridView2 extends GridView {

	public MyGridView2(Context context) {
		super(context);
	}

	public MyGridView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGridView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MAX_VALUE >> 2 fits in the size bits a MeasureSpec keeps, and AT_MOST with that size
		// lets GridView report the height of all its rows.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
