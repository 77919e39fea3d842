/*
 * Provides wheel items as single-line, centered TextViews. getItem reuses convertView when it is a
 * TextView, fills it from getItemText, and uses the current-item color and size when the index
 * equals the last value given to setCurrentItem. getEmptyItem returns the same kind of view
 * without text. Registered observers hear of data changes only through notifyDataChangedEvent and
 * notifyDataInvalidatedEvent, which subclasses call. The style setters do not notify, so their
 * effect shows on the wheel's next draw.
 */
package com.sylavik.yiwanjia.View.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 数组数据适配器：每一项是一个显示 items[index].toString() 的 TextView，
 * 当前项（setCurrentItem 给出的位置）用当前项的颜色和字号。
 * 
 * 子类可以覆盖 getItemsCount() 和 getItemText(int)，不用数组也能提供数据。
 * */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {
	/** 默认文字颜色 */
	public static final int DEFAULT_TEXT_COLOR = 0xFF585858;
	/** 默认文字大小(sp) */
	public static final int DEFAULT_TEXT_SIZE = 18;
	/** 每项上下的留白(dp) */
	private static final int ITEM_PADDING = 8;

	protected Context mContext; // 上下文
	private T[] items; // 数据
	private int textColor = DEFAULT_TEXT_COLOR;
	private int textSize = DEFAULT_TEXT_SIZE;
	private int currentTextColor = DEFAULT_TEXT_COLOR;
	private int currentTextSize = DEFAULT_TEXT_SIZE;
	/**
	 * -1 matches no item until setCurrentItem is called.
	 */
	private int currentItem = -1; // 当前选中的位置
	private List<DataSetObserver> datasetObservers = new ArrayList<DataSetObserver>();

	public ArrayWheelAdapter(Context context, T[] items) {
		this.mContext = context;
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		// A null array gives 0 items, which lets a subclass pass null and supply its own count.
		return items == null ? 0 : items.length;
	}

	/**
	 * 返回某一项的文字，位置无效时返回 null
	 * */
	public CharSequence getItemText(int index) {
		if (items == null || index < 0 || index >= items.length) {
			return null;
		}
		T item = items[index];
		// A null element gives an empty string, so null comes back only for an index out of range.
		return item == null ? "" : item.toString();
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// Goes through getItemsCount and getItemText rather than the array, so subclass overrides
		// take effect.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		TextView view = getTextView(convertView);
		CharSequence text = getItemText(index);
		view.setText(text == null ? "" : text);
		boolean isCurrent = index == currentItem;
		view.setTextColor(isCurrent ? currentTextColor : textColor);
		view.setTextSize(isCurrent ? currentTextSize : textSize);
		return view;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		// 与普通项同样的 TextView，只是没有文字，所以高度相同
		TextView view = getTextView(convertView);
		view.setText("");
		view.setTextColor(textColor);
		view.setTextSize(textSize);
		return view;
	}

	/** 复用旧的 TextView，没有时新建一个 */
	private TextView getTextView(View convertView) {
		if (convertView instanceof TextView) {
			return (TextView) convertView;
		}
		TextView view = new TextView(mContext);
		// 8dp rounded to pixels, e.g. 8 * 1.5 + 0.5 = 12.5, truncated to 12.
		int padding = (int) (ITEM_PADDING * mContext.getResources().getDisplayMetrics().density + 0.5f);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		view.setGravity(Gravity.CENTER);
		view.setPadding(0, padding, 0, padding);
		view.setSingleLine(true);
		return view;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		// Nulls and duplicates are ignored, so each observer is called once per event.
		if (observer != null && !datasetObservers.contains(observer)) {
			datasetObservers.add(observer);
		}
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		datasetObservers.remove(observer);
	}

	/** 通知观察者数据已改变 */
	protected void notifyDataChangedEvent() {
		// Loops over a copy, so an observer may register or unregister during its callback without
		// breaking the loop.
		for (DataSetObserver observer : new ArrayList<DataSetObserver>(datasetObservers)) {
			observer.onChanged();
		}
	}

	/** 通知观察者数据已失效 */
	protected void notifyDataInvalidatedEvent() {
		for (DataSetObserver observer : new ArrayList<DataSetObserver>(datasetObservers)) {
			observer.onInvalidated();
		}
	}

	@Override
	public void setCurrentItem(int index) {
		this.currentItem = index;
	}

	/** 普通项的文字大小(sp) */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	/** 普通项的文字颜色 */
	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	/** 当前项的文字颜色 */
	public void setCurrentTextColor(int currentTextColor) {
		this.currentTextColor = currentTextColor;
	}

	/** 当前项的文字大小(sp) */
	public void setCurrenttextSize(int currentTextSize) {
		this.currentTextSize = currentTextSize;
	}
}
