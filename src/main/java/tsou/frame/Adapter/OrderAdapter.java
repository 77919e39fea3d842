/*
 * Renders a list of OrderBean orders with company name, goods name, unit price, quantity,
 * attribute line, total price and a goods picture loaded with Glide. The status string picks the
 * status label and decides which of two action buttons appear and what they say. Button clicks go
 * to an OrderCallback with the row position, and the same status checks choose the callback
 * method. The label shown and the action fired must therefore be changed together when a status is
 * added or altered. Rows are recycled through a ViewHolder kept in each view's tag.
 */
package tsou.frame.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sylavik.yiwanjia.R;

import java.util.List;

import tsou.frame.Bean.OrderBean;
import tsou.frame.Impl.OrderCallback;
import tsou.frame.Utils.DoubleUtil;

public class OrderAdapter extends BaseAdapter{

	private List<OrderBean> list;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Receives button actions; it may be null, and then clicks do nothing.
	 */
	private OrderCallback callback;
	
	
	public OrderAdapter(Context context,List<OrderBean> list,OrderCallback callback){
		this.list = list;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.callback = callback;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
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
			convertView = inflater.inflate(R.layout.item_order, null);
			vh.tv_comname = (TextView) convertView.findViewById(R.id.tv_comname);
			vh.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			vh.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			vh.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
			vh.tv_subname = (TextView) convertView.findViewById(R.id.tv_subname);
			vh.tv_orderprice = (TextView) convertView.findViewById(R.id.tv_orderprice);	
			vh.btn_left = (TextView) convertView.findViewById(R.id.btn_left);
			vh.btn_right = (TextView) convertView.findViewById(R.id.btn_right);	
			vh.img_head = (ImageView)convertView.findViewById(R.id.img_head);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		// Final so the click listeners below can capture the entity bound to this row.
		final OrderBean entity = list.get(position);
		vh.tv_comname.setText(entity.companyName);

		// Status codes are compared as strings; "10" shows both buttons, cancel on the left and
		// pay on the right.
		if(entity.status.equals("10")){
			vh.tv_status.setText("待付款");
			vh.btn_left.setVisibility(View.VISIBLE);
			vh.btn_right.setVisibility(View.VISIBLE);
			vh.btn_left.setText("取消");
			vh.btn_right.setText("去付款");
		}
		else if(entity.status.equals("20")){
			vh.tv_status.setText("待发货");
			// For status "20", pay_method "2" together with pay_status "2" makes the right button
			// offer cancelling the order; any other combination makes it offer a refund. The right
			// button's click handler repeats the same test.
			if(entity.pay_method.equals("2")&&entity.pay_status.equals("2")){
				vh.btn_left.setVisibility(View.GONE);
				vh.btn_right.setVisibility(View.VISIBLE);
				vh.btn_right.setText("取消订单");
			}else{
				vh.btn_left.setVisibility(View.GONE);
				vh.btn_right.setVisibility(View.VISIBLE);
				vh.btn_right.setText("申请退款");
			}
		}
		else if(entity.status.equals("30")){
			vh.tv_status.setText("待收货");
			vh.btn_left.setVisibility(View.GONE);
			vh.btn_right.setVisibility(View.VISIBLE);
			vh.btn_left.setText("申请退款");
			vh.btn_right.setText("确认收货");
		}
		else if(entity.status.equals("40")){
			vh.tv_status.setText("待评价");
			vh.btn_left.setVisibility(View.GONE);
			vh.btn_right.setVisibility(View.VISIBLE);
			vh.btn_right.setText("去评价");
		}
		else if(entity.status.equals("50")){
			vh.tv_status.setText("已完结");
			vh.btn_left.setVisibility(View.GONE);
			vh.btn_right.setVisibility(View.GONE);
		}else if(entity.status.equals("200")){
			vh.tv_status.setText("待退款");
			vh.btn_left.setVisibility(View.GONE);
			vh.btn_right.setVisibility(View.GONE);
		}
		else if(entity.status.equals("210")){
			vh.tv_status.setText("买家填单");
			vh.btn_left.setVisibility(View.GONE);
			vh.btn_right.setVisibility(View.GONE);
		}else if(entity.status.equals("220")){
			vh.tv_status.setText("卖家收货");
			vh.btn_left.setVisibility(View.GONE);
			vh.btn_right.setVisibility(View.GONE);
		}else if(entity.status.equals("230")){
			vh.tv_status.setText("已退款");
			vh.btn_left.setVisibility(View.GONE);
			vh.btn_right.setVisibility(View.GONE);
		}else if(entity.status.equals("400")){
			vh.tv_status.setText("手动取消");
			vh.btn_left.setVisibility(View.GONE);
			vh.btn_right.setVisibility(View.GONE);
		}else if(entity.status.equals("404")){
			vh.tv_status.setText("超时取消");
			vh.btn_left.setVisibility(View.GONE);
			vh.btn_right.setVisibility(View.GONE);
		}else if(entity.status.equals("600")){
			vh.tv_status.setText("卖家删除");
			vh.btn_left.setVisibility(View.GONE);
			vh.btn_right.setVisibility(View.GONE);
		}
		// Listeners are set again on each bind so a recycled row fires for its current entity and
		// position, not a previous one.
		vh.btn_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(null != callback){
					// Left button: status "10" calls onCancel and status "30" calls onRefund;
					// other statuses do nothing.
					if(entity.status.equals("10")){
						callback.onCancel(position);
					}else if(entity.status.equals("30")){
						callback.onRefund(position);
					}
				}
			}
		});
		vh.btn_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(null != callback){
					// Right button: "10" calls onPay, "20" cancels or refunds by the payment test
					// above, "30" calls onCheck, and "40" calls onComment; other statuses do
					// nothing.
					if(entity.status.equals("10")){
						callback.onPay(position);
					}else if(entity.status.equals("20")){
						if(entity.pay_method.equals("2")&&entity.pay_status.equals("2")){
							callback.onCancel(position);
						}else{
							callback.onRefund(position);
						}
					}else if(entity.status.equals("30")){
						callback.onCheck(position);
					}else if(entity.status.equals("40")){
						callback.onComment(position);
					}
				}
			}
		});
		vh.tv_name.setText(entity.goodsName);
		// Prices go through DoubleUtil.formatPrice and get a full-width currency sign in front.
		vh.tv_price.setText("￥"+DoubleUtil.formatPrice(entity.price));
		vh.tv_count.setText("×"+entity.goodscount);
		// A null attribute name clears the line, so a recycled row does not keep the previous
		// item's attributes; otherwise name and value are joined with a full-width colon.
		if(entity.attrName == null){
			vh.tv_subname.setText("");
		}else{
			vh.tv_subname.setText(entity.attrName + "："+entity.attrValue);
		}
		vh.tv_orderprice.setText("￥"+DoubleUtil.formatPrice(entity.totalprice));
		// The loading icon shows both while the picture loads and when loading fails.
		Glide.with(context).load(entity.goodsPictur).centerCrop().placeholder(R.drawable.icon_loading).error(R.drawable.icon_loading).into(vh.img_head);
		return convertView;
	}
	
	class ViewHolder{
		private ImageView img_head;
		private TextView tv_comname;
		private TextView tv_status;
		private TextView tv_name;
		private TextView tv_price;
		private TextView tv_count;
		private TextView tv_subname;
		private TextView tv_orderprice;
		private TextView btn_left;
		private TextView btn_right;
	}
}
