/*
 * Binds a caller-owned list of shops to ListView rows inflated from item_shop, reusing rows
 * through a ViewHolder kept in the view tag. Text fields fall back to empty strings. Glide loads
 * the logo. The adapter keeps no state beyond the list reference.
 */
package com.sylavik.yiwanjia.Adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sylavik.yiwanjia.Bean.ShopBean;
import com.sylavik.yiwanjia.R;

import java.util.List;

/**
 * 店铺列表：每行店铺标志、店名和地址。列表由调用方持有，改完后调 notifyDataSetChanged。
 */
public class ShopAdapter extends BaseAdapter {

	private List<ShopBean> list;

	public ShopAdapter(List<ShopBean> list) {
		this.list = list;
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
		ViewHolder vh;
		// Only a new row runs the inflate and findViewById lookups; a recycled row brings its
		// holder in its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop, parent, false);
			vh = new ViewHolder();
			vh.img_logo = (ImageView) convertView.findViewById(R.id.img_logo);
			vh.tv_shopname = (TextView) convertView.findViewById(R.id.tv_shopname);
			vh.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		ShopBean bean = list.get(position);
		vh.tv_shopname.setText(bean.companyName == null ? "" : bean.companyName);
		vh.tv_address.setText(bean.address == null ? "" : bean.address);
		// Without a logo, Glide.clear cancels any load still pending on this recycled ImageView,
		// so an earlier row's picture cannot arrive later and replace the moren9 drawable.
		if (TextUtils.isEmpty(bean.logo_pic)) {
			Glide.clear(vh.img_logo);
			vh.img_logo.setImageResource(R.drawable.moren9);
		} else {
			// The moren9 drawable shows while loading and on failure, and centerCrop fills the
			// ImageView by cropping the picture.
			Glide.with(parent.getContext()).load(bean.logo_pic).centerCrop()
					.placeholder(R.drawable.moren9).error(R.drawable.moren9).into(vh.img_logo);
		}
		return convertView;
	}

	private static class ViewHolder {
		ImageView img_logo;
		TextView tv_shopname;
		TextView tv_address;
	}
}
