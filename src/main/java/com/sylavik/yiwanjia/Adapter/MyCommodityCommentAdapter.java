/*
 * Shows product reviews, one row each with reviewer name, spec type, review text, review time, an
 * avatar and a five-star rating. The context given to the constructor builds the inflater and is
 * also used for Glide. getView inflates a row or reuses one through a holder kept in the view's
 * tag, then fills every field from the review at that position, with the score deciding how the
 * five star images are set.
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
import com.sylavik.yiwanjia.R;

import java.util.List;

import com.sylavik.yiwanjia.Bean.CommodityCommentBean;

public class MyCommodityCommentAdapter extends BaseAdapter {
    /**
     * A null list counts as empty in getCount.
     */
    private List<CommodityCommentBean> list;
    private LayoutInflater inflater;
    private Context context;

    public MyCommodityCommentAdapter(Context context, List<CommodityCommentBean> list) {
        super();
        this.list = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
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
        // The row position serves as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {



        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            // The row is inflated without a parent, so the root's XML layout parameters are not
            // resolved against the list; the ListView attaches the returned view.
            convertView = inflater.inflate(R.layout.item_mycommoditycomment, null);
            vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            vh.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            vh.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            vh.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            vh.img_head = (ImageView) convertView.findViewById(R.id.img_head);
            vh.img_star1 = (ImageView) convertView.findViewById(R.id.img_star1);
            vh.img_star2 = (ImageView) convertView.findViewById(R.id.img_star2);
            vh.img_star3 = (ImageView) convertView.findViewById(R.id.img_star3);
            vh.img_star4 = (ImageView) convertView.findViewById(R.id.img_star4);
            vh.img_star5 = (ImageView) convertView.findViewById(R.id.img_star5);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        CommodityCommentBean entity = list.get(position);
        vh.tv_name.setText(entity.userName);//昵称
        vh.tv_type.setText(entity.avalue);//规格类型
        vh.tv_content.setText(entity.content);//评价内容
        vh.tv_time.setText(entity.commTime);//评价时间
        // Glide loads the review's picture into the avatar, centre-cropped, showing the loading
        // icon while it loads and again if the load fails; loading into a reused ImageView
        // replaces the earlier request for that view.
        Glide.with(context).load(entity.pic)
                .centerCrop()
                .placeholder(R.drawable.icon_loading)
                .error(R.drawable.icon_loading)
                .into(vh.img_head);
        //设置星星数量
        switch (Integer.parseInt(entity.score)) {
            // The score string is parsed as an integer; a value n from 1 to 5 sets the first n
            // stars to classify16 and the rest to classify17. For example, 3 gives stars 1 to 3
            // classify16 and stars 4 and 5 classify17.
            case 1:
                vh.img_star1.setImageResource(R.drawable.classify16);
                vh.img_star2.setImageResource(R.drawable.classify17);
                vh.img_star3.setImageResource(R.drawable.classify17);
                vh.img_star4.setImageResource(R.drawable.classify17);
                vh.img_star5.setImageResource(R.drawable.classify17);
                break;
            case 2:
                vh.img_star1.setImageResource(R.drawable.classify16);
                vh.img_star2.setImageResource(R.drawable.classify16);
                vh.img_star3.setImageResource(R.drawable.classify17);
                vh.img_star4.setImageResource(R.drawable.classify17);
                vh.img_star5.setImageResource(R.drawable.classify17);
                break;
            case 3:
                vh.img_star1.setImageResource(R.drawable.classify16);
                vh.img_star2.setImageResource(R.drawable.classify16);
                vh.img_star3.setImageResource(R.drawable.classify16);
                vh.img_star4.setImageResource(R.drawable.classify17);
                vh.img_star5.setImageResource(R.drawable.classify17);
                break;
            case 4:
                vh.img_star1.setImageResource(R.drawable.classify16);
                vh.img_star2.setImageResource(R.drawable.classify16);
                vh.img_star3.setImageResource(R.drawable.classify16);
                vh.img_star4.setImageResource(R.drawable.classify16);
                vh.img_star5.setImageResource(R.drawable.classify17);
                break;
            case 5:
                vh.img_star1.setImageResource(R.drawable.classify16);
                vh.img_star2.setImageResource(R.drawable.classify16);
                vh.img_star3.setImageResource(R.drawable.classify16);
                vh.img_star4.setImageResource(R.drawable.classify16);
                vh.img_star5.setImageResource(R.drawable.classify16);
                break;
            // Any other number, such as 0 or 6, sets all five to classify17. Every branch writes
            // all five images, so a recycled row keeps none of its previous stars.
            default:
                vh.img_star1.setImageResource(R.drawable.classify17);
                vh.img_star2.setImageResource(R.drawable.classify17);
                vh.img_star3.setImageResource(R.drawable.classify17);
                vh.img_star4.setImageResource(R.drawable.classify17);
                vh.img_star5.setImageResource(R.drawable.classify17);
                break;
        }

        return convertView;
    }

    /**
     * Holds the looked-up views for one row so that reused rows can be refilled without searching
     * the layout again.
     */
    class ViewHolder {
        private ImageView img_head, img_star1, img_star2, img_star3, img_star4, img_star5;//头像，第1-5颗星星
        private TextView tv_name, tv_type, tv_content, tv_time;//昵称，规格类型，评价内容，评价时间
    }


}
