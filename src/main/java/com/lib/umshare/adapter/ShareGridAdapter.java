/*
 * Grid adapter that turns a list of UMShareInfo entries into cells, each bound with that entry's
 * icon resource and name. refresh swaps in the caller's list by reference and redraws. getView
 * reuses recycled cells through a ViewHolder whose views are found once per inflation.
 */
package com.lib.umshare.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lib.umshare.bean.UMShareInfo;
import com.sylavik.yiwanjia.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享面板的格子：每格一个平台图标和名称，顺序与 refresh 给的列表相同。
 */
public class ShareGridAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Never null: it starts empty and refresh replaces a null argument with a new empty list, so
	 * getCount and getView need no null checks.
	 */
	private List<UMShareInfo> list = new ArrayList<UMShareInfo>();

	public ShareGridAdapter(Context context) {
		this.mContext = context;
	}

	/**
	 * 换成新的平台列表并重画；null 当作空列表
	 */
	public void refresh(List<UMShareInfo> list) {
		this.list = list == null ? new ArrayList<UMShareInfo>() : list;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.umshare_grid_item, parent, false);
			vh = new ViewHolder();
			vh.umshare_item_icon = (ImageView) convertView.findViewById(R.id.umshare_item_icon);
			vh.umshare_item_name = (TextView) convertView.findViewById(R.id.umshare_item_name);
			// The holder rides on the view's tag, so a recycled cell skips both findViewById
			// lookups.
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Icon and name are both set on every bind, fully overwriting whatever a recycled cell
		// showed before.
		UMShareInfo info = list.get(position);
		vh.umshare_item_icon.setImageResource(info.getIcon());
		vh.umshare_item_name.setText(info.getName());
		return convertView;
	}

	private static class ViewHolder {
		ImageView umshare_item_icon;
		TextView umshare_item_name;
	}
}
