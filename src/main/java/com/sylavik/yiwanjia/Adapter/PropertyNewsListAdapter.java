/*
 * Feeds a ListView with property notices. getCount reports the list's size, or zero when the list
 * is null. getView inflates item_main_news only for rows that have not been recycled, and keeps
 * the two TextViews in a ViewHolder stored in the row's tag. setData swaps the list reference so
 * the ListView asks for its rows again.
 */
package com.sylavik.yiwanjia.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylavik.yiwanjia.Bean.PropertyNewsBean;
import com.sylavik.yiwanjia.R;

import java.util.List;

/**
 * 物业公告列表：每行标题和发布时间，和首页公告的行一样。
 */
public class PropertyNewsListAdapter extends BaseAdapter {

	private List<PropertyNewsBean> list;

	public PropertyNewsListAdapter(List<PropertyNewsBean> list) {
		this.list = list;
	}

	/**
	 * Keeps the caller's list, not a copy, then redraws.
	 */
	public void setData(List<PropertyNewsBean> list) {
		this.list = list;
		notifyDataSetChanged();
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
		// The row position doubles as the id, so an id follows the position, not the notice, when
		// the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// A null convertView means there is no row to recycle. Otherwise the holder stored with
		// setTag is reused, and findViewById is skipped.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_news, parent, false);
			vh = new ViewHolder();
			vh.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			vh.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		PropertyNewsBean bean = list.get(position);
		// Both texts are set on every bind, because a recycled row still shows the previous item.
		// A null field becomes an empty string, and the title loses surrounding whitespace.
		vh.tv_title.setText(bean.title == null ? "" : bean.title.trim());
		vh.tv_time.setText(bean.createTime == null ? "" : bean.createTime);
		return convertView;
	}

	private static class ViewHolder {
		TextView tv_title;
		TextView tv_time;
	}
}
