package com.sylavik.yiwanjia.View.wheel;

/** 轮子更改事件的监听器 */
public interface OnWheelChangedListener {
	/** 当前改变的轮子时调用的回调接口
	 * 
	 * @param wheel
	 *            轮子改变
	 * @param oldValue
	 *            旧的滚轮值
	 * @param newValue
	 *            新的滚轮值 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
