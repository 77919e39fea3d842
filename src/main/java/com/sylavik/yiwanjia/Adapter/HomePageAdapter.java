/*
 * Shows a list of goods, each row with its picture, name, price and sold count, reusing rows
 * through a ViewHolder kept in the row tag; setData replaces the list and refreshes the view.
 */
package com.sylavik.yiwanjia.Adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylavik.yiwanjia.R;

import java.util.List;

import com.sylavik.yiwanjia.Bean.GoodsBean;
import com.sylavik.yiwanjia.Widget.MyImageView;

public class HomePageAdapter extends BaseAdapter{
	private List<GoodsBean> list;
	public HomePageAdapter(List<GoodsBean> list){
		this.list = list;
	}
	public void setData(List<GoodsBean> list){
		this.list = list;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be created before any data arrives.
		return list==null?0:list.size();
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
		ViewHolder holder;
		if(convertView == null){
			// Inflated with no parent, so the layout_ attributes on the row layout's root are not
			// applied.
			convertView = View.inflate(parent.getContext(), R.layout.hit_goods_list_item, null);
			holder = new ViewHolder();
			holder.home_hit_goods_pic = (MyImageView) convertView.findViewById(R.id.home_hit_goods_pic);
			holder.home_hit_goods_title = (TextView) convertView.findViewById(R.id.home_hit_goods_title);
			holder.home_hit_goods_price = (TextView) convertView.findViewById(R.id.home_hit_goods_price);
			holder.home_hit_goods_sold = (TextView) convertView.findViewById(R.id.home_hit_goods_sold);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		GoodsBean bean = list.get(position);
		holder.home_hit_goods_title.setText(bean.getGoodsName());
		// The price gets a ￥ prefix and the sold line reads 已售：N件; for example, an order count of
		// 12 shows 已售：12件.
		holder.home_hit_goods_price.setText("￥" + bean.getPrice());
		holder.home_hit_goods_sold.setText("已售：" + bean.getOrderCount() + "件");
		holder.home_hit_goods_pic.setImageUrl(bean.getPic());
		return convertView;
	}
	
	private class ViewHolder{
		private MyImageView home_hit_goods_pic;
		private TextView home_hit_goods_title;
		private TextView home_hit_goods_price;
		private TextView home_hit_goods_sold;
	}
}
