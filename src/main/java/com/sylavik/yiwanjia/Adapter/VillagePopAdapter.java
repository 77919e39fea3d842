/*
 * Lists the user's assets in the popup for switching communities, one row per AssetsBean. getView
 * fills each row from the bean's community name and its isCheck flag. It stores the row's position
 * in the plain tag and attaches a click listener that forwards to mClickListen. The list belongs
 * to the caller, and setData replaces it and refreshes the rows.
 */
package com.sylavik.yiwanjia.Adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylavik.yiwanjia.R;

import java.util.List;

import com.sylavik.yiwanjia.Bean.AssetsBean;

/**
 * 切换小区弹窗的列表：每行一个小区名，isCheck 为 true 的一行显示勾、字为蓝色。
 * 点一行时把 mClickListen 交给这一行，行的 tag 是它的位置（Integer）。
 */
public class VillagePopAdapter extends BaseAdapter {

	private List<AssetsBean> list;
	/** 点一行时调用，v.getTag() 是这一行的位置；为 null 时点了没有反应 */
	public View.OnClickListener mClickListen;

	public VillagePopAdapter(List<AssetsBean> list) {
		this.list = list;
	}

	public void setData(List<AssetsBean> list) {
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.village_pop_item, null);
			holder = new ViewHolder();
			holder.village_pop_name = (TextView) convertView.findViewById(R.id.village_pop_name);
			holder.village_pop_check = (ImageView) convertView.findViewById(R.id.village_pop_check);
			// 行的普通 tag 留给位置，ViewHolder 放在以 id 为键的 tag 里
			convertView.setTag(R.id.village_pop_name, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.village_pop_name);
		}
		AssetsBean bean = list.get(position);
		holder.village_pop_name.setText(bean.getCommunityName());
		// 两种状态都要设，复用的行可能还带着另一种状态
		if (bean.isCheck) {
			holder.village_pop_name.setTextColor(0xff467cd4);
			holder.village_pop_check.setVisibility(View.VISIBLE);
		} else {
			holder.village_pop_name.setTextColor(0xff333333);
			holder.village_pop_check.setVisibility(View.INVISIBLE);
		}
		// The tag is rewritten on every bind, because a recycled row still carries its old
		// position. A handler reads it as an Integer; for example, (Integer) v.getTag() gives 3
		// for the fourth row.
		convertView.setTag(Integer.valueOf(position));
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mClickListen is read when the click happens, not when the row is bound, so a
				// listener set after the rows are drawn still takes effect.
				if (mClickListen != null) {
					mClickListen.onClick(v);
				}
			}
		});
		return convertView;
	}

	private class ViewHolder {
		private TextView village_pop_name;
		private ImageView village_pop_check;
	}
}
