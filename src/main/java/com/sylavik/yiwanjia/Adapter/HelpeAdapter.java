/*
 * Adapter that maps help entries to single-line rows showing each entry's title; no other bean
 * field is shown.
 */
package com.sylavik.yiwanjia.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylavik.yiwanjia.Bean.HelpeBean;
import com.sylavik.yiwanjia.R;

import java.util.List;

/**
 * 帮助列表：每行显示一条帮助的标题。
 * The adapter keeps the caller's list itself, so rows added to it show after notifyDataSetChanged.
 */
public class HelpeAdapter extends BaseAdapter {

	private List<HelpeBean> list;
	private LayoutInflater inflater;

	public HelpeAdapter(Context context, List<HelpeBean> list) {
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list shows nothing: getCount reports zero, so the list view never reaches getView
		// or getItem.
		return list != null ? list.size() : 0;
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
			convertView = inflater.inflate(R.layout.item_helpe, parent, false);
			vh = new ViewHolder();
			vh.item_helpe_title = (TextView) convertView.findViewById(R.id.item_helpe_title);
			// The holder rides on the tag, so recycled rows skip findViewById.
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// The title is set on every bind, overwriting the recycled row's old text.
		vh.item_helpe_title.setText(list.get(position).title);
		return convertView;
	}

	private class ViewHolder {
		private TextView item_helpe_title;
	}
}
