/*
 * Lists collected shops using the same row layout as the goods list, showing a picture and a title
 * but no price, plus the same optional per-row mark driven by a boolean array. setData swaps the
 * list and redraws. setSeclect turns the marks on with an array or off with null, and getView
 * reads both on every bind.
 */
package com.sylavik.yiwanjia.Adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylavik.yiwanjia.R;

import java.util.List;

import com.sylavik.yiwanjia.Bean.CollectShopBean;
import com.sylavik.yiwanjia.Widget.MyImageView;

/**
 * 收藏的的adapter
 * 
 */
public class CollectShopAdapter extends BaseAdapter {
	
	private List<CollectShopBean> list;
	/**
	 * Read by position, so a non-null array must cover every row; true shows classify53 and false
	 * shows classify54.
	 */
	boolean[] selectPositionList;
	
	public void setData(List<CollectShopBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}
	public void setSeclect(boolean[] selectPositionList) {
		this.selectPositionList=selectPositionList;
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
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(),
					R.layout.collect_goods_list_item, null);
			holder = new ViewHolder();
			holder.home_hit_goods_pic = (MyImageView) convertView
					.findViewById(R.id.home_hit_goods_pic);
			holder.home_hit_goods_title = (TextView) convertView
					.findViewById(R.id.home_hit_goods_title);
			holder.home_hit_goods_price = (TextView) convertView
					.findViewById(R.id.home_hit_goods_price);
			holder.home_hit_goods_sold = (ImageView) convertView
					.findViewById(R.id.home_hit_goods_sold);
			// The price is hidden once at inflation and never shown again in this adapter, so
			// recycled rows keep it hidden.
			holder.home_hit_goods_price.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CollectShopBean bean = list.get(position);
		// Visibility is set in both branches because recycled rows may carry the mark from an
		// earlier bind.
		if(selectPositionList!=null){
			holder.home_hit_goods_sold.setVisibility(View.VISIBLE);
			if(selectPositionList[position]){
				holder.home_hit_goods_sold.setImageResource(R.drawable.classify53);
			}else{
				holder.home_hit_goods_sold.setImageResource(R.drawable.classify54);
			}
		}else{
		holder.home_hit_goods_sold.setVisibility(View.GONE);
		}
		holder.home_hit_goods_title.setText(bean.getTitle());
		holder.home_hit_goods_pic.setImageUrl(bean.getUrl());
		return convertView;
	}

	private class ViewHolder {
		private MyImageView home_hit_goods_pic;
		private TextView home_hit_goods_title;
		private TextView home_hit_goods_price;
		private ImageView home_hit_goods_sold;
	}

}
