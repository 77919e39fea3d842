package com.sylavik.yiwanjia.View.wheel;

/** 车轮滚动活动的侦听器 */
public interface OnWheelScrollListener {
	/** 回调方法是调用时车轮滚动被触发 */
	void onScrollingStarted(WheelView wheel);

	/** 回调方法来调用时被触发的车轮滚动完成 */
	void onScrollingFinished(WheelView wheel);
}
