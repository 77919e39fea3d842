/*
 * Turns the range minValue..maxValue into wheel items by overriding getItemsCount and getItemText,
 * so the inherited array stays null. The parent's getItem still does the reuse and styling, and
 * the suffix is appended afterwards. E.g. min 1 and max 12 give 12 items, and index 3 yields "4".
 */
package com.sylavik.yiwanjia.View.wheel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 数字数据适配器：从 minValue 到 maxValue（含）的整数，一项一个数。
 * 
 * getItemText(int) 只返回数字本身（调用方用 Integer.valueOf 读回），
 * 显示时在数字后面接上 setTextType 给的文字，例如数字 14 加 "时" 显示 "14时"。
 * */
public class NumericWheelAdapter extends ArrayWheelAdapter<String> {

	private int minValue;
	private int maxValue;
	private String textType = ""; // 数字后面显示的文字

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		super(context, null);
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	@Override
	public int getItemsCount() {
		// An inverted range gives 0 instead of a negative count, e.g. min 5 and max 3 give max(0,
		// -1) = 0.
		return Math.max(0, maxValue - minValue + 1);
	}

	/**
	 * 第 index 项的数字 minValue + index，位置无效时返回 null
	 * */
	@Override
	public CharSequence getItemText(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		return String.valueOf(minValue + index);
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		View view = super.getItem(index, convertView, parent);
		// The parent returns null for an index out of range, so nothing is appended; otherwise the
		// text is set again with the suffix.
		if (view instanceof TextView) {
			CharSequence text = getItemText(index);
			((TextView) view).setText((text == null ? "" : text) + textType);
		}
		return view;
	}

	/**
	 * 改变最小值（项数随之改变），值有变化时通知车轮重新布局
	 * */
	public void setMinValue(int minValue) {
		// Every index shifts: index 0 becomes the new minimum, so the wheel's current index now
		// names a different number.
		if (this.minValue != minValue) {
			this.minValue = minValue;
			notifyDataChangedEvent();
		}
	}

	/**
	 * 数字后面显示的文字，如 "时"；null 当作 ""
	 * */
	public void setTextType(String textType) {
		String type = textType == null ? "" : textType;
		if (!type.equals(this.textType)) {
			this.textType = type;
			notifyDataChangedEvent();
		}
	}
}
