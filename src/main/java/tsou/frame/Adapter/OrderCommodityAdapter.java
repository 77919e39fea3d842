/*
 * Lists order goods, each row with name, quantity, unit price, company name, attribute line and a
 * Glide-loaded picture. Rows are grouped by company by showing the company header only on the
 * first row of each run of equal company names. A company's goods therefore form one group only
 * when they are adjacent in the list.
 */
package tsou.frame.Adapter;

import android.content.Context;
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

import tsou.frame.Bean.OrderCommodityBean;
import tsou.frame.Utils.DoubleUtil;

public class OrderCommodityAdapter extends BaseAdapter{

	private List<OrderCommodityBean> list;
	private Context context;
	private LayoutInflater inflater;
	
	
	public OrderCommodityAdapter(Context context,List<OrderCommodityBean> list){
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
		OrderCommodityBean entity = list.get(position);
		vh.tv_name.setText(entity.goodsname);
		vh.tv_count.setText("×"+entity.quantity);
		vh.tv_price.setText("￥"+DoubleUtil.formatPrice(entity.price));
		vh.tv_comname.setText(entity.companyName);
		Glide.with(context).load(entity.pic_url).centerCrop().placeholder(R.drawable.icon_loading).error(R.drawable.icon_loading).into(vh.img_head);
		// Compares with the previous row's company: for names A, A, B the header shows at
		// positions 0 and 2 and is hidden at 1. Position 0 is tested first, so list.get(-1) is
		// never reached.
		if(position == 0 || (!entity.companyName.equals(list.get(position -1).companyName))){
			vh.lin_in.setVisibility(View.VISIBLE);
		}else{
			// Hiding must be explicit because a recycled row may still have the header visible
			// from its previous item.
			vh.lin_in.setVisibility(View.GONE);
		}
		// A null attribute name blanks the line; a non-null empty name still prints the colon with
		// the value.
		if(entity.attr_name == null){
			vh.tv_subname.setText("");
		}else{
			vh.tv_subname.setText(entity.attr_name + "："+entity.avalue);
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
