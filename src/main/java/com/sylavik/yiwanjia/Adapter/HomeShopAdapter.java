/*
 * Grid adapter for home-page shop cells: each cell shows a shop logo, loaded by URL into a
 * MyImageView, and the company name. setData swaps the list by reference and redraws, and a null
 * list reads as empty.
 */
package com.sylavik.yiwanjia.Adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylavik.yiwanjia.R;

import java.util.List;

import com.sylavik.yiwanjia.Bean.ShopBean;
import com.sylavik.yiwanjia.Widget.MyImageView;

/**
 * 首页入驻店铺的格子：店铺标志和店名。
 * 保存的是调用者的列表本身，列表变了之后调用 notifyDataSetChanged 即可刷新。
 */
public class HomeShopAdapter extends BaseAdapter {

	private List<ShopBean> list;

	public HomeShopAdapter(List<ShopBean> list) {
		this.list = list;
	}

	public void setData(List<ShopBean> list) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// View.inflate with a null root means the layout's own root width and height params
			// are not applied; the grid supplies its own.
			convertView = View.inflate(parent.getContext(), R.layout.home_shop_item, null);
			holder = new ViewHolder();
			holder.home_shop_logo = (MyImageView) convertView.findViewById(R.id.home_shop_logo);
			holder.home_shop_name = (TextView) convertView.findViewById(R.id.home_shop_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ShopBean bean = list.get(position);
		// Name and logo are both rebound each time, so recycled cells show the current shop.
		holder.home_shop_name.setText(bean.companyName);
		holder.home_shop_logo.setImageUrl(bean.logo_pic);
		return convertView;
	}

	private class ViewHolder {
		private MyImageView home_shop_logo;
		private TextView home_shop_name;
	}
}
