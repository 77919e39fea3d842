/*
 * Binds a list of OrderBean orders to the rows of an Android list, one row per order, and turns
 * each order's status code into a status label and up to two action buttons. getView inflates
 * item_order only when no recycled row is offered and caches its child views in a ViewHolder. On
 * every bind it fills in the shop name, goods name, unit price, quantity, attribute text and order
 * total, and Glide loads the goods image. Button taps go to the OrderCallback given to the
 * constructor, along with the row position, so the owning screen decides what cancel, pay, refund,
 * receipt check and comment do.
 */
package com.sylavik.yiwanjia.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sylavik.yiwanjia.Bean.OrderBean;
import com.sylavik.yiwanjia.Impl.OrderCallback;
import com.sylavik.yiwanjia.R;
import com.sylavik.yiwanjia.Utils.DoubleUtil;

import java.util.List;

public class OrderAdapter extends BaseAdapter {
    private List<OrderBean> list;
    private LayoutInflater inflater;
    private Context context;
    /**
     * May be null, in which case both buttons still show but taps do nothing.
     */
    private OrderCallback callback;
    
    public OrderAdapter(Context context, List<OrderBean> list, OrderCallback callback){
        this.list=list;
        this.context=context;
        this.inflater = LayoutInflater.from(context);
        this.callback=callback;
    }
    
    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list view never calls getItem or getView, which
        // index the list directly.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself, so ids are only stable while the list order does not
        // change.
        return position;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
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
            vh.img_head = (ImageView) convertView.findViewById(R.id.img_head);
            // Storing the holder on the row lets a recycled row skip the findViewById lookups on
            // later binds.
            convertView.setTag(vh);
        } else
            vh = (ViewHolder) convertView.getTag();
            // The entity is final so that the click listeners below can capture the order for this
            // bind; a null status throws NullPointerException at the first equals.
            final OrderBean entity=list.get(position);
            vh.tv_comname.setText(entity.companyName);
            // Status "10" is the only case showing both buttons: the left button cancels and the
            // right one pays, matching the listeners below.
            if(entity.status.equals("10")){
                vh.tv_status.setText("待付款");
                    vh.btn_left.setVisibility(View.VISIBLE);
                    vh.btn_right.setVisibility(View.VISIBLE);
                    vh.btn_left.setText("取消");
                    vh.btn_right.setText("去付款");
            }else if(entity.status.equals("20")){
                vh.tv_status.setText("待发货");
                // Both pay_method and pay_status must be non-null here; when both are "2", the
                // single right button offers order cancellation, otherwise it offers a refund
                // request.
                if(entity.pay_method.equals("2")&&entity.pay_status.equals("2")){
                    vh.btn_left.setVisibility(View.GONE);
                    vh.btn_right.setVisibility(View.VISIBLE);
                    vh.btn_right.setText("取消订单");
                }else{
                    vh.btn_left.setVisibility(View.GONE);
                    vh.btn_right.setVisibility(View.VISIBLE);
                    vh.btn_right.setText("申请退款");
                }
            }else if(entity.status.equals("30")){
                vh.tv_status.setText("待收货");
                // For status "30", only the right button (confirm receipt) shows; the left button
                // gets refund text but stays hidden.
                vh.btn_left.setVisibility(View.GONE);
                vh.btn_right.setVisibility(View.VISIBLE);
                vh.btn_left.setText("申请退款");
                vh.btn_right.setText("确认收货");
            }else if(entity.status.equals("40")){
                vh.tv_status.setText("待评价");
                vh.btn_left.setVisibility(View.GONE);
                vh.btn_right.setVisibility(View.VISIBLE);
                vh.btn_right.setText("去评价");
            }else if(entity.status.equals("50")){
                vh.tv_status.setText("已完结");
                vh.btn_left.setVisibility(View.GONE);
                // Statuses "50" through "600" only change the label and hide both buttons, so no
                // callback can fire for them.
                vh.btn_right.setVisibility(View.GONE);
            }else if(entity.status.equals("200")){
                vh.tv_status.setText("待退款");
                vh.btn_left.setVisibility(View.GONE);
                vh.btn_right.setVisibility(View.GONE);
            }else if(entity.status.equals("210")){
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
            } else if(entity.status.equals("400")){
                vh.tv_status.setText("手动取消");
                vh.btn_left.setVisibility(View.GONE);
                vh.btn_right.setVisibility(View.GONE);
            } else if(entity.status.equals("404")){
                vh.tv_status.setText("超时取消");
                vh.btn_left.setVisibility(View.GONE);
                vh.btn_right.setVisibility(View.GONE);
            } else if(entity.status.equals("600")){
                vh.tv_status.setText("卖家删除");
                vh.btn_left.setVisibility(View.GONE);
                vh.btn_right.setVisibility(View.GONE);
            }
            // Listeners are replaced on every bind, so a recycled row always reports the current
            // entity and position, not those of the order it showed before.
            vh.btn_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(callback!=null){
                        // Left tap: status "10" calls onCancel and "30" calls onRefund; any other
                        // status does nothing.
                        if(entity.status.equals("10"))
                      callback.onCancel(position);
                        else if(entity.status.equals("30"))
                        callback.onRefund(position);
                    }
                }
            });
            vh.btn_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(callback!=null){
                        // Right tap: "10" pays, "20" cancels or refunds using the same
                        // pay_method/pay_status test as the label above, "30" confirms receipt and
                        // "40" opens commenting.
                        if(entity.status.equals("10"))
                            callback.onPay(position);
                        else if(entity.status.equals("20")){
                            if(entity.pay_method.equals("2")&&entity.pay_status.equals("2")){
                                callback.onCancel(position);
                            }else
                        callback.onRefund(position);
                        }
                       else if(entity.status.equals("30"))
                            callback.onCheck(position);
                       else if(entity.status.equals("40"))
                            callback.onComment(position);
                    }
                }
            });
            vh.tv_name.setText(entity.goodsName);
            // Both prices go through DoubleUtil.formatPrice and are prefixed with the yuan sign.
            vh.tv_price.setText("￥"+ DoubleUtil.formatPrice(entity.price));
            vh.tv_count.setText("×"+ entity.goodscount);
            // A null attrName blanks the line; otherwise it reads name：value, for example
            // Color：Red, using a full-width colon.
            if(entity.attrName==null){
                vh.tv_subname.setText("");
            }else{
                vh.tv_subname.setText(entity.attrName+"："+ entity.attrValue);
            }
            vh.tv_orderprice.setText("￥"+ DoubleUtil.formatPrice(entity.totalprice));
            // Glide shows icon_loading while loading and also when loading fails, so a bad URL
            // still leaves a placeholder rather than the previous row's image.
            Glide.with(context)
                    .load(entity.goodsPictur)
                    .centerCrop()
                    .placeholder(R.drawable.icon_loading)
                    .error(R.drawable.icon_loading)
                    .into(vh.img_head);
        return convertView;
    }

	
    class ViewHolder {
        private TextView tv_comname,tv_status,tv_name,tv_price,tv_count,tv_subname,tv_orderprice,btn_left,btn_right;
        private ImageView img_head;
    }

}
