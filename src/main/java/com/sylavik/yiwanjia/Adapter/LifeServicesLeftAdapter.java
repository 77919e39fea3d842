/*
 * Adapter for the left category column that styles each row from its bean's isCheck flag, so the
 * selection lives in the beans, not in the adapter. To move the selection, the caller flips
 * isCheck on the beans and then calls setData or notifyDataSetChanged.
 */
package com.sylavik.yiwanjia.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylavik.yiwanjia.Bean.LifeServicesLeftBean;
import com.sylavik.yiwanjia.R;

import java.util.List;

/**
 * 生活服务左侧的大类列表：选中的一项白底蓝字，其余灰底灰字。
 */
public class LifeServicesLeftAdapter extends BaseAdapter {

	/**
	 * May be null; getCount then reports zero.
	 */
	private List<LifeServicesLeftBean> list;
	private LayoutInflater inflater;

	public LifeServicesLeftAdapter(Context context, List<LifeServicesLeftBean> list) {
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Replaces the rows and redraws at once, e.g. after the checked item changed.
	 */
	public void setData(List<LifeServicesLeftBean> list) {
		this.list = list;
		notifyDataSetChanged();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_life_services_left, parent, false);
			vh = new ViewHolder();
			vh.life_services_left_name = (TextView) convertView.findViewById(R.id.life_services_left_name);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		LifeServicesLeftBean bean = list.get(position);
		vh.life_services_left_name.setText(bean.name);
		// 选中状态
		vh.life_services_left_name.setSelected(bean.isCheck);
		// Both branches set the text and background colour, since a recycled row would otherwise
		// keep the colours of the row it showed before.
		if (bean.isCheck) {
			// The colours are ARGB with a full alpha byte, so 0xff467cd4 and the others are fully
			// opaque.
			vh.life_services_left_name.setTextColor(0xff467cd4);
			convertView.setBackgroundColor(0xffffffff);
		} else {
			vh.life_services_left_name.setTextColor(0xff666666);
			convertView.setBackgroundColor(0xfff2f2f2);
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView life_services_left_name;
	}
}
