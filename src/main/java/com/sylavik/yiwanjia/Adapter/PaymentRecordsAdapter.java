/*
 * Lists payment records, showing per row the bill id, amount, community, payment period and payer.
 * The list can be swapped later through setData, which also triggers a redraw. getView reuses
 * payment_records_list_item rows through a HolderView and rebuilds the period text from
 * dash-separated start and end times.
 */
package com.sylavik.yiwanjia.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylavik.yiwanjia.Bean.PaymentRecordsBean;
import com.sylavik.yiwanjia.R;

import java.util.List;

public class PaymentRecordsAdapter extends BaseAdapter {

	/**
	 * Must be non-null whenever the list view asks for its count, because getCount has no null
	 * check.
	 */
	private List<PaymentRecordsBean> list;

	
	
	public PaymentRecordsAdapter(List<PaymentRecordsBean> list) {
		super();
		this.list = list;
	}

	
	/**
	 * Replaces the backing list and calls notifyDataSetChanged so that visible rows are rebound
	 * from the new data.
	 */
	public void setData(List<PaymentRecordsBean> list) {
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
		// Every row reports id 0, so row ids cannot tell records apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder;
		if (null == convertView) {
			holder = new HolderView();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.payment_records_list_item, null, false);
			holder.payment_num = (TextView) convertView.findViewById(R.id.payment_num);
			holder.payment_money = (TextView) convertView.findViewById(R.id.payment_money);
			holder.payment_company = (TextView) convertView.findViewById(R.id.payment_company);
			holder.payment_date = (TextView) convertView.findViewById(R.id.payment_date);
			holder.payment_name = (TextView) convertView.findViewById(R.id.payment_name);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		holder.payment_num.setText(list.get(position).billId);
		// totalAmount is appended unformatted after the yuan sign, unlike the goods adapters,
		// which use DoubleUtil.
		holder.payment_money.setText("￥" + list.get(position).totalAmount);
		holder.payment_company.setText(list.get(position).communityName);
		try {
			// Times are split on "-" into three parts, so "a-b-c" becomes a年b月c日. A null time or
			// fewer than three parts throws. The exception is swallowed, and payment_date is
			// cleared.
			String[] date=list.get(position).startTime.split("-");
			String s1=date[0]+"年"+date[1]+"月"+date[2]+"日";
			String[] date2=list.get(position).endTime.split("-");
			String s2=date2[0]+"年"+date2[1]+"月"+date2[2]+"日";
			// The text is set only after both times parse, so a failure in endTime also leaves the
			// period blank, even when startTime was valid.
			holder.payment_date.setText("缴费区间:" + s1 + "~" + s2);
		} catch (Exception e) {
			holder.payment_date.setText("");

		}
		// Shown as owner name followed by the ID card number in parentheses.
		holder.payment_name.setText(list.get(position).ownerName+"("+list.get(position).idCardNo+")");
		return convertView;
	}

	private class HolderView {
		private TextView payment_num;
		private TextView payment_money;
		private TextView payment_company;
		private TextView payment_date;
		private TextView payment_name;
	}

}
