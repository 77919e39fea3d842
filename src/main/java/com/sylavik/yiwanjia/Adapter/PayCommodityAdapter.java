/*
 * Shows shopping cart items on the checkout screen as list rows grouped by shop. getView reuses
 * item_pay_commodity rows through a ViewHolder and fills each one from a ShopCarCommodityBean:
 * name, quantity, formatted price, attribute text and a Glide image. As in the order goods list, a
 * shop header is shown only where companyName differs from the row above, so items of one shop
 * must be adjacent.
 */
package com.sylavik.yiwanjia.Adapter;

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
import com.sylavik.yiwanjia.Bean.ShopCarCommodityBean;
import com.sylavik.yiwanjia.R;
import com.sylavik.yiwanjia.Utils.DoubleUtil;

import java.util.List;

public class PayCommodityAdapter extends BaseAdapter {
    private List<ShopCarCommodityBean> list;
    private LayoutInflater inflater;
    private Context context;
    
    public PayCommodityAdapter(Context context, List<ShopCarCommodityBean> list){
        this.list=list;
        this.context=context;
        this.inflater = LayoutInflater.from(context);
    }
    
    @Override
    public int getCount() {
        // A null list yields zero rows; the other accessors index the list directly.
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
        if (convertView == null) {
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
        } else 
            vh = (ViewHolder) convertView.getTag();
            ShopCarCommodityBean entity=list.get(position);
            vh.tv_name.setText(entity.goodsName);
            // The quantity goes into the text as is, prefixed with a multiplication sign, for
            // example ×3.
            vh.tv_count.setText("×"+entity.quantity);
            vh.tv_price.setText("￥"+ DoubleUtil.formatPrice(entity.goodsprice));
            vh.tv_comname.setText(entity.companyName);
            // TextUtils.isEmpty treats both null and "" as missing, so neither case prints a lone
            // colon.
            if(TextUtils.isEmpty(entity.attrName)){
               vh.tv_subname.setText("");
            }else{
               vh.tv_subname.setText(entity.attrName+"："+entity.attrValue);
            }
            // Glide uses icon_loading both as the placeholder and as the error image.
            Glide.with(context)
            .load(entity.img)
            .centerCrop()
            .placeholder(R.drawable.icon_loading)
            .error(R.drawable.icon_loading)
            .into(vh.img_head);
            // shop header only on the first item of each shop
            if(position==0||!entity.companyName.equals(list.get(position-1).companyName)){
                vh.lin_in.setVisibility(View.VISIBLE);
            }else{
                vh.lin_in.setVisibility(View.GONE);
            }
        return convertView;
    }

	
    class ViewHolder {
        ImageView img_head;
        TextView tv_name,tv_price ,tv_count,tv_subname,tv_comname;
        LinearLayout lin_in;
    }

}
