/*
 * Shows a list of title strings with a head icon, using fixed drawables for the first three rows;
 * rows are reused through a HoldView kept in the row tag.
 */
package com.sylavik.yiwanjia.Adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylavik.yiwanjia.R;

import java.util.List;

import com.sylavik.yiwanjia.Widget.MyImageView;

public class Main_Test_Apater extends BaseAdapter {
	private List<String> dataList;
	/**
	 * Only stores the list; a list already on screen changes only after the owner calls
	 * notifyDataSetChanged.
	 */
	public void setData(List<String> dataList){
		this.dataList = dataList;
	}
	@Override
	public int getCount() {
		// Until data is set, the list is empty.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView holdview;
		if (convertView == null) {
			holdview = new HoldView();
			convertView = View.inflate(parent.getContext(), R.layout.main_list_fragment_list_adapter, null);
			holdview.main_list_fragment_apater_head = (MyImageView) convertView.findViewById(R.id.main_list_fragment_apater_head);
			holdview.main_list_fragment_apater_tittle = (TextView) convertView.findViewById(R.id.main_list_fragment_apater_tittle);
			holdview.main_list_fragment_apater_tittle2 = (TextView) convertView.findViewById(R.id.main_list_fragment_apater_tittle2);
			convertView.setTag(holdview);
		} else {
			holdview = (HoldView) convertView.getTag();
		}
		// Icons are tied to positions 0, 1 and 2. Later positions set no icon, so their head keeps
		// whatever the inflated or recycled view already shows.
		switch (position) {
		case 0:
			holdview.main_list_fragment_apater_head.setImageResource(R.drawable.dahua2);
			break;
		case 1:
			holdview.main_list_fragment_apater_head.setImageResource(R.drawable.tongcheng);
			break;
		case 2:
			holdview.main_list_fragment_apater_head.setImageResource(R.drawable.geren);
			break;

		}
		// Only the first title view is filled, with the string at this position.
		holdview.main_list_fragment_apater_tittle.setText(dataList.get(position));
		return convertView;
	}

	class HoldView {
		MyImageView main_list_fragment_apater_head;
		MyImageView main_list_fragment_apater_server_img;
		TextView main_list_fragment_apater_tittle;
		TextView main_list_fragment_apater_tittle2;
	}
}
