/*
 * Shows ShopCarCommodityBean goods in the item_pay_commodity row layout: name, quantity, goods
 * price, company, attribute line and a Glide-loaded picture. A company header appears only where
 * the company name differs from the row above. A company's goods therefore form one group only
 * when they sit next to each other in the list.
 */
package tsou.frame.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sylavik.yiwanjia.R;

import java.util.List;

import tsou.frame.Bean.ShopCarCommodityBean;
import tsou.frame.Utils.DoubleUtil;

public class PayCommodityAdapter extends BaseAdapter{

	private List<ShopCarCommodityBean> list;
	private Context context;
	private LayoutInflater inflater;
	
	
	/**
	 * The inflater is created once from the given context and reused for every row.
	 */
	public PayCommodityAdapter(Context context,List<ShopCarCommodityBean> list){
		this.list = list;
		this.context = context;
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
		if(convertView == null){
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_pay_commodity, null);
			vh.img_head = (ImageView) convertView.findViewById(R.id.img_head);
			vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			vh.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			vh.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
			vh.tv_subname = (TextView) convertView.findViewById(R.id.tv_subname);
			vh.tv_comname = (TextView) convertView.findViewById(R.id.tv_comname);
			vh.lin_in = (LinearLayout) convertView.findViewById(R.id.lin_in);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		ShopCarCommodityBean entity = list.get(position);
		vh.tv_name.setText(entity.goodsName);
		vh.tv_count.setText("×"+entity.quantity);
		vh.tv_price.setText("￥"+DoubleUtil.formatPrice(entity.goodsprice));
		vh.tv_comname.setText(entity.companyName);
		
		// TextUtils.isEmpty is true for both a null and a zero-length attribute name, and either
		// one blanks the line instead of printing a bare colon.
		if(TextUtils.isEmpty(entity.attrName)){
			vh.tv_subname.setText("");
		}else{
			vh.tv_subname.setText(entity.attrName + "："+entity.attrValue);
		}
		Glide.with(context).load(entity.img).centerCrop().placeholder(R.drawable.icon_loading).error(R.drawable.icon_loading).into(vh.img_head);
		// For companies A, B, B the header shows at positions 0 and 1 and is hidden at 2. Position
		// 0 is tested first, so list.get(-1) is never reached.
		if(position == 0 || (!entity.companyName.equals(list.get(position -1).companyName))){
			vh.lin_in.setVisibility(View.VISIBLE);
		}else{
			// The else branch is needed because a recycled row may still show the header from its
			// previous item.
			vh.lin_in.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	class ViewHolder{
		ImageView img_head;
		TextView tv_name;
		TextView tv_price;
		TextView tv_count;
		TextView tv_subname;
		TextView tv_comname;
		LinearLayout lin_in;
	}
}
