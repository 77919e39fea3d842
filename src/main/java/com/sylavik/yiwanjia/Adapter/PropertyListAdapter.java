/*
 * Lists a user's properties, showing the community name and an arrears state for each. setData
 * swaps the backing list and redraws. getView reuses property_list_item rows through a ViewHolder
 * and maps the numeric status text to a label and color.
 */
package com.sylavik.yiwanjia.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylavik.yiwanjia.Bean.AssetsBean;
import com.sylavik.yiwanjia.R;

import java.util.List;

public class PropertyListAdapter extends BaseAdapter {

	/**
	 * Must be non-null when the list view asks for its count, because getCount calls size
	 * directly.
	 */
	private List<AssetsBean> list;

	public PropertyListAdapter(List<AssetsBean> list) {
		super();
		this.list = list;
	}

	/**
	 * Replaces the list and calls notifyDataSetChanged so that visible rows pick up the new data.
	 */
	public void setData(List<AssetsBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids do not identify rows.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		int assetStatus = 0;
		if (null == convertView) {
			// Inflating with the parent and false keeps the row's layout parameters without
			// attaching it yet; the list view attaches it.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.property_list_item, parent, false);
			holder = new ViewHolder();
			// Despite their names, these holder fields hold the property name and status views.
			holder.main_news_title = (TextView) convertView.findViewById(R.id.property_name);
			holder.main_news_date = (TextView) convertView.findViewById(R.id.property_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.main_news_title.setText(list.get(position).getCommunityName());
		// getAssetStatus must hold an integer string; null or other text throws
		// NumberFormatException. 10 shows no arrears and 0 shows arrears. Any other value shows
		// no status text.
		assetStatus = Integer.parseInt(list.get(position).getAssetStatus());
		switch (assetStatus) {
		case 10:
			holder.main_news_date.setText("未欠费");
			holder.main_news_date.setTextColor(0xff838495);
			break;
		case 0:
			holder.main_news_date.setText("已欠费");
			holder.main_news_date.setTextColor(0xffff6861);
			break;

		default:
			// Any other status clears the text but leaves the color set by an earlier bind of this
			// recycled row; the blank text hides it.
			holder.main_news_date.setText("");
			break;
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView main_news_title;
		private TextView main_news_date;
	}

}
