/*
 * Binds receipt-address beans to rows and turns taps on a row's default checkbox, edit and delete
 * controls into callback calls carrying the row position. The adapter only reads the caller's list
 * and never changes a bean, so any change comes from the callback's owner updating the list and
 * redrawing.
 */
package com.sylavik.yiwanjia.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sylavik.yiwanjia.Bean.ReceiptAddressBean;
import com.sylavik.yiwanjia.Impl.ReceiptAddressCallback;
import com.sylavik.yiwanjia.R;

import java.util.List;

/**
 * 收货地址列表：姓名、电话、地区加详细地址，默认地址勾选、编辑、删除。
 * The row's actions go back to the callback with the row position.
 */
public class AddressAdapter extends BaseAdapter {

	/**
	 * The caller's list, possibly null; getCount then reports zero, so the list never asks getView
	 * for a row.
	 */
	private List<ReceiptAddressBean> list;
	private ReceiptAddressCallback callback;
	private LayoutInflater inflater;

	public AddressAdapter(Context context, List<ReceiptAddressBean> list,
			ReceiptAddressCallback callback) {
		this.list = list;
		this.callback = callback;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_address, parent, false);
			vh = new ViewHolder();
			vh.item_address_name = (TextView) convertView.findViewById(R.id.item_address_name);
			vh.item_address_phone = (TextView) convertView.findViewById(R.id.item_address_phone);
			vh.item_address_detail = (TextView) convertView.findViewById(R.id.item_address_detail);
			vh.item_address_default = (CheckBox) convertView.findViewById(R.id.item_address_default);
			vh.item_address_edit = (TextView) convertView.findViewById(R.id.item_address_edit);
			vh.item_address_delete = (TextView) convertView.findViewById(R.id.item_address_delete);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		final ReceiptAddressBean bean = list.get(position);
		vh.item_address_name.setText(bean.name);
		vh.item_address_phone.setText(bean.cellphone);
		// Area and street are joined with no separator, and a null part becomes empty; e.g. a null
		// areaValue with address "12 Road" shows "12 Road", not "null12 Road".
		vh.item_address_detail.setText((bean.areaValue != null ? bean.areaValue : "")
				+ (bean.address != null ? bean.address : ""));
		// Only exactly 1 marks the default; 0 or any other value leaves the box unchecked.
		vh.item_address_default.setChecked(bean.isdefault == 1);

		final CheckBox check = vh.item_address_default;
		check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The box keeps showing the server's state; the list is reloaded after a change.
				check.setChecked(bean.isdefault == 1);
				// Tapping the box on the row that is already the default sends nothing, so onCheck
				// always means a request to move the default to this row.
				if (bean.isdefault != 1 && callback != null) {
					callback.onCheck(position);
				}
			}
		});
		// Edit and delete forward the position with no other checks; a null callback makes both
		// taps do nothing.
		vh.item_address_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.onEdit(position);
				}
			}
		});
		vh.item_address_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.onDelete(position);
				}
			}
		});
		return convertView;
	}

	/**
	 * Holds the six views found once per inflated row, so recycled rows skip the lookups.
	 */
	static class ViewHolder {
		TextView item_address_name;
		TextView item_address_phone;
		TextView item_address_detail;
		CheckBox item_address_default;
		TextView item_address_edit;
		TextView item_address_delete;
	}
}
