package com.sylavik.yiwanjia.View.wheel;

/** 轮子点击事件侦听器 */
public interface OnWheelClickedListener {

	/** Callback method to be invoked when current item clicked
	 * 
	 * @param wheel
	 *            the wheel view
	 * @param itemIndex
	 *            the index of clicked item */
	void onItemClicked(WheelView wheel, int itemIndex);
}
