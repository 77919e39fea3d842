/*
 * Read-only adapter that shows one attribute name and value per row from the list given at
 * construction. It has no setter, so the caller refreshes it by changing that same list and
 * calling notifyDataSetChanged.
 */
package com.sylavik.yiwanjia.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylavik.yiwanjia.Bean.AttrValueBean;
import com.sylavik.yiwanjia.R;

import java.util.List;

/**
 * 商品详情里的规格参数：每行一个属性名和它的值，例如 “产地” “东北”。
 */
public class AttrAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<AttrValueBean> list;

	public AttrAdapter(Context context, List<AttrValueBean> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list shows as empty.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Precondition: position is below getCount. With a null list, no position qualifies.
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
			// Inflating with the parent but with attachToRoot false keeps the layout's own row
			// size and lets the list add the row itself.
			convertView = inflater.inflate(R.layout.item_attr, parent, false);
			vh = new ViewHolder();
			vh.tv_attr_name = (TextView) convertView.findViewById(R.id.tv_attr_name);
			vh.tv_attr_value = (TextView) convertView.findViewById(R.id.tv_attr_value);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Both text fields are set on every bind, so a recycled row never keeps the previous
		// attribute.
		AttrValueBean bean = list.get(position);
		vh.tv_attr_name.setText(bean.attrName == null ? "" : bean.attrName);
		vh.tv_attr_value.setText(bean.attrValue == null ? "" : bean.attrValue);
		return convertView;
	}

	private static class ViewHolder {
		TextView tv_attr_name;
		TextView tv_attr_value;
	}
}
