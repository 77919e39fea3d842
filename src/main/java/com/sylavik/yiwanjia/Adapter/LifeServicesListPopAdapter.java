/*
 * Lists life-service names in a popup, colouring the checked entry blue and the others grey, and
 * reports taps on a name to a MyOnClickItem listener by row position.
 */
package com.sylavik.yiwanjia.Adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylavik.yiwanjia.R;

import java.util.List;

import com.sylavik.yiwanjia.Bean.LifeServicesRightBean;
import com.sylavik.yiwanjia.Interface.MyOnClickItem;

public class LifeServicesListPopAdapter extends BaseAdapter {
	private List<LifeServicesRightBean> list;
	private MyOnClickItem myonclickitem;

	public LifeServicesListPopAdapter(List<LifeServicesRightBean> list) {
		this.list = list;
	}

	public void setData(List<LifeServicesRightBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The list must be non-null, since size() is called on it directly.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(parent.getContext(), R.layout.life_services_pop_list_item, null);
			holder.life_services_pop_name = (TextView) convertView.findViewById(R.id.life_services_pop_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}

		holder.life_services_pop_name.setText(list.get(position).name);
		// Both colours are ARGB with full alpha. Each branch sets a colour so a recycled row does
		// not keep the previous row's highlight.
		if(list.get(position).isCheck){
			holder.life_services_pop_name.setTextColor(0xff467cd4);
		}else{
			holder.life_services_pop_name.setTextColor(0xff666666);
		}
		holder.life_services_pop_name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener field is read at click time, so setMyOmClickItem may be called
				// after rows are bound; until it is set, taps do nothing.
				if (myonclickitem != null) {
					myonclickitem.setOnclickItem(position);
				}
			}
		});
		return convertView;
	}

	public void setMyOmClickItem(MyOnClickItem myonclickitem) {
		this.myonclickitem = myonclickitem;
	}

	private class ViewHolder {
		private TextView life_services_pop_name;

	}
}
