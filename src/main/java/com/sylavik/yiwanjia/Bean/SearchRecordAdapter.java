/*
 * Feeds a ListView with search keywords from a caller-owned string list, one row per entry in list
 * order. It takes a LayoutInflater from the given Context once, in the constructor, and reuses
 * rows through a ViewHolder kept in the view tag. No setter replaces the list, so it stays the one
 * passed in.
 */
package com.sylavik.yiwanjia.Bean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylavik.yiwanjia.R;

import java.util.List;

/**
 * 搜索记录列表：每行一条搜索过的关键字，最近的在最前（顺序由 ABSSearchManager 保存）。
 */
public class SearchRecordAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<String> list;

	/**
	 * list 为 null（还没有记录，或刚清空）时显示空列表。
	 */
	public SearchRecordAdapter(Context context, List<String> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_search_record, parent, false);
			vh = new ViewHolder();
			vh.tv_record = (TextView) convertView.findViewById(R.id.tv_record);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Set on every bind, because a recycled row still shows its last keyword.
		vh.tv_record.setText(list.get(position));
		return convertView;
	}

	private static class ViewHolder {
		TextView tv_record;
	}
}
