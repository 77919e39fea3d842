/*
 * Shows a list of bookings, one row each with service time, status, shop name, address and phone.
 * The list comes from the constructor and can be replaced through setData, which also asks the
 * list view to redraw. getView inflates a row or reuses one through a holder stored in the view's
 * tag, then writes every field from the booking at that position.
 */
package com.sylavik.yiwanjia.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylavik.yiwanjia.R;

import java.util.List;

import com.sylavik.yiwanjia.Bean.MyBookListBean;

public class MyBookListAdapter extends BaseAdapter {
	/**
	 * getCount and getItem use this directly, so it must not be null.
	 */
	private List<MyBookListBean> list;

	public MyBookListAdapter(List<MyBookListBean> list) {
		super();
		this.list = list;
	}

	public void setData(List<MyBookListBean> list) {
		this.list = list;
		// Notifying makes the attached ListView call getCount and getView again against the new
		// list.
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder vh = null;
		if (convertView == null) {

			// Passing the parent with attachToRoot false lets the row's layout parameters resolve
			// against the list without adding the row to it; the ListView adds the returned view
			// itself.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_order_list_item, parent, false);
			vh = new ViewHolder();

			vh.my_order_date = (TextView) convertView.findViewById(R.id.my_order_date);
			vh.my_order_state = (TextView) convertView.findViewById(R.id.my_order_state);
			vh.my_order_name = (TextView) convertView.findViewById(R.id.my_order_name);
			vh.my_order_address = (TextView) convertView.findViewById(R.id.my_order_address);
			vh.my_order_phone = (TextView) convertView.findViewById(R.id.my_order_phone);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.my_order_date.setText(list.get(position).serviceTime);
		int state = list.get(position).status;
		// Status maps to a label and a color: 10 shows the unfinished label in blue, 20 and 400
		// show their own labels in grey, and any other code falls to the expired label, also in
		// grey. Each branch sets both text and color, so a recycled row never shows a previous
		// booking's state.
		switch (state) {
		case 400:// 取消预约
			vh.my_order_state.setText("取消预约");

			vh.my_order_state.setTextColor(0xffa7a8b3);
			break;
		case 10:
			vh.my_order_state.setText("未完成");
			vh.my_order_state.setTextColor(0xff467cd4);
			break;
		case 20:// 已完成
			vh.my_order_state.setText("已完成");
			vh.my_order_state.setTextColor(0xffa7a8b3);
			break;
		default:
			vh.my_order_state.setText("过期失效");
			vh.my_order_state.setTextColor(0xffa7a8b3);
			break;
		}
		vh.my_order_name.setText(list.get(position).shopName);
		vh.my_order_address.setText(list.get(position).address);
		vh.my_order_phone.setText(list.get(position).phone);

		return convertView;
	}

	private class ViewHolder {
		private TextView my_order_date;
		private TextView my_order_state;
		private TextView my_order_name;
		private TextView my_order_address;
		private TextView my_order_phone;
	}
}
