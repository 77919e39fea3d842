/*
 * Binds product comments to list rows: an avatar, a name, a time, the text, a numeric score with a
 * five-star strip, and up to four attached pictures. The list and context come in through the
 * constructor. getView fills a recycled ViewHolder from each CommodityCommentBean and loads remote
 * images with Glide, using one loading drawable for both the placeholder and the error image.
 * Tapping an attached picture hands its index and the bean's whole comma-separated picture string
 * to goIntoImage, which opens the preview screen.
 */
package com.sylavik.yiwanjia.Adapter;

import android.content.Context;
import android.content.Intent;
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

import com.sylavik.yiwanjia.Activity.MyImagePreviewActivity;
import com.sylavik.yiwanjia.Bean.CommodityCommentBean;

/**
 * 商品评论
 * 
 * 
 */
public class CommodityCommentAdapter extends BaseAdapter {
	private List<CommodityCommentBean> list;
	/**
	 * Used both for the Glide requests and to start the preview activity when a picture is tapped.
	 */
	private Context context;
	private LayoutInflater inflater;

	
	public CommodityCommentAdapter(Context context,List<CommodityCommentBean> list){
		this.list=list;
		this.context=context;
		inflater= LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, but getItem and getView index list directly.
		return list !=null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null){
			vh = new ViewHolder();
			// Inflated with no parent, so the layout_ attributes on the XML root are not applied.
			convertView = inflater.inflate(R.layout.item_commodity_comment, null);
			vh.img_head=(ImageView) convertView.findViewById(R.id.img_head);
			vh.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
			vh.tv_time=(TextView) convertView.findViewById(R.id.tv_time);
			vh.tv_content=(TextView) convertView.findViewById(R.id.tv_content);
			vh.tv_score=(TextView) convertView.findViewById(R.id.tv_score);
			vh.img_star1=(ImageView) convertView.findViewById(R.id.img_star1);
			vh.img_star2=(ImageView) convertView.findViewById(R.id.img_star2);
			vh.img_star3=(ImageView) convertView.findViewById(R.id.img_star3);
			vh.img_star4=(ImageView) convertView.findViewById(R.id.img_star4);
			vh.img_star5=(ImageView) convertView.findViewById(R.id.img_star5);
			vh.img1=(ImageView) convertView.findViewById(R.id.img1);
			vh.img2=(ImageView) convertView.findViewById(R.id.img2);
			vh.img3=(ImageView) convertView.findViewById(R.id.img3);
			vh.img4=(ImageView) convertView.findViewById(R.id.img4);
			vh.lin_img=(LinearLayout) convertView.findViewById(R.id.lin_img);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		final CommodityCommentBean entity = list.get(position);

        // Glide ties the request to vh.img_head, so this load replaces an earlier avatar load on a
        // recycled row.
        Glide.with(context).load(entity.head_url).centerCrop().placeholder(R.drawable.icon_loading).error(R.drawable.icon_loading).into(vh.img_head);
		// Only the exact value "1" hides the username; an empty, null or any other isAno shows it.
		if(!TextUtils.isEmpty(entity.isAno)&&entity.isAno.equals("1")){
			vh.tv_name.setText("匿名用户");
		}else {
			vh.tv_name.setText(entity.username);
		}
		vh.tv_time.setText(entity.commTime);
		vh.tv_content.setText(entity.content);
		vh.tv_score.setText(entity.score + "分");
		// Falls back to grade when score is empty and writes that value into the bean, so the
		// fallback persists for later binds; note that the score text above was set before this
		// step.
		if (TextUtils.isEmpty(entity.score)) {
			entity.score = entity.grade;
		}
		// A score of n gives the first n stars classify16 and the rest classify17. For example, 3
		// gives stars one to three classify16 and stars four and five classify17. Any value
		// outside 1 to 5 makes all five classify17, and a non-numeric score makes parseInt throw
		// NumberFormatException.
		switch (Integer.parseInt(entity.score)) {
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
            default:
                vh.img_star1.setImageResource(R.drawable.classify17);
                vh.img_star2.setImageResource(R.drawable.classify17);
                vh.img_star3.setImageResource(R.drawable.classify17);
                vh.img_star4.setImageResource(R.drawable.classify17);
                vh.img_star5.setImageResource(R.drawable.classify17);
                break;
		}
		// Kept final so the click listeners below capture the full comma-separated string, not the
		// split array.
		final String myImgs=entity.pic;
		if (TextUtils.isEmpty(entity.pic)) {
			vh.lin_img.setVisibility(View.GONE);
		} else {
			
			vh.lin_img.setVisibility(View.VISIBLE);
		    // String.split drops trailing empty entries, so "a,b," yields two pictures, while a
		    // leading comma yields an empty first entry.
		    String[] imgs = entity.pic.split(",");
			// For a non-empty string, exactly one of these blocks runs. Each block hides the
			// unused slots explicitly because recycled rows may still show pictures from an
			// earlier comment.
			if(imgs.length==1){
				vh.img1.setVisibility(View.VISIBLE);
				vh.img2.setVisibility(View.GONE);
				vh.img3.setVisibility(View.GONE);
				vh.img4.setVisibility(View.GONE);
				Glide.with(context).load(imgs[0]).centerCrop().placeholder(R.drawable.icon_loading).error(R.drawable.icon_loading).into(vh.img1);
			}
			if(imgs.length==2){
				vh.img1.setVisibility(View.VISIBLE);
				vh.img2.setVisibility(View.VISIBLE);
				vh.img3.setVisibility(View.GONE);
				vh.img4.setVisibility(View.GONE);
				Glide.with(context).load(imgs[0]).centerCrop().placeholder(R.drawable.icon_loading).error(R.drawable.icon_loading).into(vh.img1);
				Glide.with(context).load(imgs[1]).centerCrop().placeholder(R.drawable.icon_loading).error(R.drawable.icon_loading).into(vh.img2);
			}
			if(imgs.length==3){
				vh.img1.setVisibility(View.VISIBLE);
				vh.img2.setVisibility(View.VISIBLE);
				vh.img3.setVisibility(View.VISIBLE);
				vh.img4.setVisibility(View.GONE);
				Glide.with(context).load(imgs[0]).centerCrop().placeholder(R.drawable.icon_loading).error(R.drawable.icon_loading).into(vh.img1);
				Glide.with(context).load(imgs[1]).centerCrop().placeholder(R.drawable.icon_loading).error(R.drawable.icon_loading).into(vh.img2);
				Glide.with(context).load(imgs[2]).centerCrop().placeholder(R.drawable.icon_loading).error(R.drawable.icon_loading).into(vh.img3);
			}
			// With five or more pictures, the four slots show the first four; the full string
			// still goes to the preview on tap.
			if(imgs.length>=4){
				vh.img1.setVisibility(View.VISIBLE);
				vh.img2.setVisibility(View.VISIBLE);
				vh.img3.setVisibility(View.VISIBLE);
				vh.img4.setVisibility(View.VISIBLE);
				Glide.with(context).load(imgs[0]).centerCrop().placeholder(R.drawable.icon_loading).error(R.drawable.icon_loading).into(vh.img1);
				Glide.with(context).load(imgs[1]).centerCrop().placeholder(R.drawable.icon_loading).error(R.drawable.icon_loading).into(vh.img2);
				Glide.with(context).load(imgs[2]).centerCrop().placeholder(R.drawable.icon_loading).error(R.drawable.icon_loading).into(vh.img3);
				Glide.with(context).load(imgs[3]).centerCrop().placeholder(R.drawable.icon_loading).error(R.drawable.icon_loading).into(vh.img4);
			}
			// Listeners are set on all four slots, hidden ones included; each passes its fixed
			// slot index together with the whole picture string.
			vh.img1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					goIntoImage(0,myImgs);
				}
			});
			vh.img2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					goIntoImage(1,myImgs);
				}
			});
			vh.img3.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					goIntoImage(2,myImgs);
				}
			});
			vh.img4.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					goIntoImage(3,myImgs);
				}
			});
		}
		
		return convertView;
	}
	
	/**
	 * Sends the tapped index as "position" and the unsplit picture string as "img" to
	 * MyImagePreviewActivity, started from the adapter's context.
	 */
	private void goIntoImage(int position,String imgs){
		Intent intent=new Intent(context,MyImagePreviewActivity.class);
		intent.putExtra("position", position);
		intent.putExtra("img", imgs);
		context.startActivity(intent);
	}

	class ViewHolder {
		ImageView img_head,img_star1,img_star2,img_star3,img_star4,img_star5,img1 ,img2 ,img3, img4;
		TextView tv_name;
		TextView tv_time;
		TextView tv_content;
		TextView tv_score;
		LinearLayout lin_img;
	}
}
