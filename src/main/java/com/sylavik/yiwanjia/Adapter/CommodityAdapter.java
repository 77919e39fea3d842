/*
 * Binds commodity beans to grid cells. For each cell it picks a name, a price and an image URL
 * from several alternative fields, formats them, and loads the image with Glide. The context is
 * kept for Glide.with and the inflater for rows; the list is the caller's own and is read on each
 * bind.
 */
package com.sylavik.yiwanjia.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sylavik.yiwanjia.Bean.CommodityBean;
import com.sylavik.yiwanjia.R;
import com.sylavik.yiwanjia.Utils.DoubleUtil;

import java.util.List;

/**
 * 商品格子：图片、名称、价格、销量。商城列表、店铺商品和商品搜索共用。
 * 列表由调用方持有，调用方改完列表后调 notifyDataSetChanged。
 */
public class CommodityAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<CommodityBean> list;

	public CommodityAdapter(Context context, List<CommodityBean> list) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_commodity, parent, false);
			vh = new ViewHolder();
			vh.img_pic = (ImageView) convertView.findViewById(R.id.img_pic);
			vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			vh.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			vh.tv_sale = (TextView) convertView.findViewById(R.id.tv_sale);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		CommodityBean bean = list.get(position);
		// 列表接口给 goodsName，个别接口给 goods_name
		vh.tv_name.setText(!TextUtils.isEmpty(bean.goodsName) ? bean.goodsName
				: (bean.goods_name == null ? "" : bean.goods_name));
		// 没有单价时显示最低价
		String price = !TextUtils.isEmpty(bean.price) ? bean.price : bean.minPrice;
		vh.tv_price.setText("￥" + DoubleUtil.formatPrice(price));
		// saleCount is concatenated as it stands; e.g. 12 shows "已售12件".
		vh.tv_sale.setText("已售" + bean.saleCount + "件");

		// 主图优先，其次推荐图，再其次轮播图里的第一张
		String pic = bean.mainGoodsPic;
		if (TextUtils.isEmpty(pic))
			pic = bean.pic;
		// roundPic is comma separated and only its first entry is used; e.g. "a.jpg,b.jpg" gives
		// "a.jpg". A leading comma yields an empty first entry, which falls through to the
		// placeholder.
		if (TextUtils.isEmpty(pic) && !TextUtils.isEmpty(bean.roundPic))
			pic = bean.roundPic.split(",")[0];
		if (TextUtils.isEmpty(pic)) {
			// 复用的格子可能还挂着上一张图的请求
			Glide.clear(vh.img_pic);
			vh.img_pic.setImageResource(R.drawable.icon_loading);
		} else {
			// centerCrop fills the cell, and both loading and failed loads show the loading
			// drawable. A new into call replaces any request still pending on the recycled view.
			Glide.with(context).load(pic).centerCrop().placeholder(R.drawable.icon_loading)
					.error(R.drawable.icon_loading).into(vh.img_pic);
		}
		return convertView;
	}

	private static class ViewHolder {
		ImageView img_pic;
		TextView tv_name;
		TextView tv_price;
		TextView tv_sale;
	}
}
