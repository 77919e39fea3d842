/*
 * Stand-in for the Baidu map SDK's MapView (no registry serves that SDK): the view that shows a
 * map. Here it is a plain FrameLayout (usable from XML) that draws no tiles; its BaiduMap keeps
 * what the app gives it, and an info window shown on the map is a child of this view.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

	private final BaiduMap map = new BaiduMap(this);

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BaiduMap getMap() {
		return map;
	}

	/** The map's lifecycle calls: there are no tiles or native resources here to pause or free. */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}
}
