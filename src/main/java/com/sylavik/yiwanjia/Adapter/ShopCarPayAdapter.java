/*
 * Shows one row per shop with its item count, its total price and a pay button. Clicking the
 * button passes that shop's `companyId` to `callback.onPay`. The adapter renders the list it was
 * given, holding it by reference, and keeps no state of its own beyond that list and the callback.
 */
package com.sylavik.yiwanjia.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylavik.yiwanjia.R;

import java.util.List;

import com.sylavik.yiwanjia.Bean.ShopCarShopBean;
import com.sylavik.yiwanjia.Impl.ShopCarPayCallback;

/**
 * 
 * 功能：按店铺显示选中商品数量、总价及支付按钮
 * 
 */
public class ShopCarPayAdapter extends BaseAdapter {

	private List<ShopCarShopBean> list;
	private Context context;
	private LayoutInflater inflater;
	private ShopCarPayCallback callback;

	public ShopCarPayAdapter(Context context, List<ShopCarShopBean> list,
			ShopCarPayCallback callback) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.callback = callback;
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
		// Recycled rows are rebound fully, and the pay listener is re-created so it captures the
		// current row's shop.
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_shopcar_pay, null);
			vh.tv_compname = (TextView) convertView
					.findViewById(R.id.tv_compname);
			vh.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			vh.btn_pay = (TextView) convertView.findViewById(R.id.btn_pay);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		final ShopCarShopBean entity = list.get(position);

		vh.tv_compname.setText(entity.companyName);
		// The price is joined in Java's default double text, so a count of 2 and a price of 37.5
		// show "2" and "37.5" around the fixed labels.
		vh.tv_price.setText(entity.count + "件商品                共"
				+ entity.price + "元");

		vh.btn_pay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (callback != null)
					callback.onPay(entity.companyId);
			}
		});

		return convertView;
	}

	class ViewHolder {
		private TextView tv_compname;
		private TextView tv_price;
		private TextView btn_pay;
	}
}
