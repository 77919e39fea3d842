/*
 * Binds a list of forum posts to ListView rows, showing the poster name, text, time, avatar,
 * comment and like counts, and up to three thumbnail pictures. getView reuses inflated rows
 * through a ViewHolder stored as the row's tag. It also tags the comment and like icons with the
 * row position, so the two public click listeners assigned by the owning screen can tell which
 * post was tapped. Thumbnail taps go to imgOnClickList, which opens ImagePageActivity at the
 * tapped index. The img_path field is shared and is overwritten by getView and by every thumbnail
 * click.
 */
package com.sylavik.yiwanjia.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylavik.yiwanjia.R;

import java.util.List;

import com.sylavik.yiwanjia.Activity.ImagePageActivity;
import com.sylavik.yiwanjia.Bean.ForumBean;
import com.sylavik.yiwanjia.Save_Value.Save_Value_Static;
import com.sylavik.yiwanjia.Utils.DisplayUtil;
import com.sylavik.yiwanjia.Widget.MyImageView;

public class ForumAdapter extends BaseAdapter {
	private List<ForumBean> list;
	/**
	 * Assigned from outside; getView attaches whatever value these hold at bind time, so they
	 * should be set before the list is shown, and rows bound while they are null get no click
	 * handler.
	 */
	public View.OnClickListener mCommClickListener;
	public View.OnClickListener mSuppClickListener;
	private String[] img_path;
	private Activity activity;

	public ForumAdapter(Activity activity,List<ForumBean> list) {
		this.list = list;
		this.activity = activity;
	}

	public void setData(List<ForumBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot be used to tell posts apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			// Inflating with the parent but attachToRoot false applies the row layout's own layout
			// params while leaving it to the ListView to add the row.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.forum_list_item, parent, false);
			holder = new ViewHolder();
			holder.forum_name = (TextView) convertView.findViewById(R.id.forum_name);
			holder.forum_date = (TextView) convertView.findViewById(R.id.forum_date);
			holder.forum_des = (TextView) convertView.findViewById(R.id.forum_des);
			holder.forum_comment = (TextView) convertView.findViewById(R.id.forum_comment);
			holder.forum_support = (TextView) convertView.findViewById(R.id.forum_support);
			holder.forum_pic = (MyImageView) convertView.findViewById(R.id.forum_pic);
			holder.forum_comment_icon = (ImageView) convertView.findViewById(R.id.forum_comment_icon);
			holder.forum_support_icon = (ImageView) convertView.findViewById(R.id.forum_support_icon);
			holder.forum_pic1 = (MyImageView) convertView.findViewById(R.id.forum_pic1);
			holder.forum_pic2 = (MyImageView) convertView.findViewById(R.id.forum_pic2);
			holder.forum_pic3 = (MyImageView) convertView.findViewById(R.id.forum_pic3);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.forum_name.setText(list.get(position).username);//论坛名称
		holder.forum_des.setText(list.get(position).content);//内容
		holder.forum_date.setText(list.get(position).createTime);//时间
		holder.forum_pic.setImageUrl(list.get(position).headUrl, true);//头像
		holder.forum_comment.setText(list.get(position).commentCount);//评论总数
		holder.forum_support.setText(list.get(position).likeCount);//点赞总数


		// The position is stored as a String tag; a listener reads it back from the clicked view,
		// e.g. with Integer.parseInt on getTag().
		holder.forum_comment_icon.setTag(position + "");
		holder.forum_support_icon.setTag(position + "");
		holder.forum_comment_icon.setOnClickListener(mCommClickListener);
		holder.forum_support_icon.setOnClickListener(mSuppClickListener);

		// findViewWithTag also checks the view itself, so this returns the support icon just
		// tagged. A non-null praizeId shows the filled icon and otherwise the plain one; both
		// branches set an image because a recycled row keeps its previous one.
		ImageView supImag = (ImageView) holder.forum_support_icon.findViewWithTag(position + "");
		if (list.get(position).praizeId != null) {
			supImag.setImageResource(R.drawable.forum_support_icon_2);
		} else {
			supImag.setImageResource(R.drawable.forum_support_icon);
		}

		String pic = list.get(position).imgs;

		// An empty image string hides all three thumbnails with GONE, so they take no space in the
		// row.
		if ("".equals(pic)) {
			holder.forum_pic1.setVisibility(View.GONE);
			holder.forum_pic2.setVisibility(View.GONE);
			holder.forum_pic3.setVisibility(View.GONE);
		} else {
			img_path = list.get(position).imgs.split(",");
			if(img_path!=null && img_path.length!=0){
			// Each thumbnail is a square one third of the screen width after a 40dp allowance,
			// with a 10dp right margin. For example, if 40dp comes to 120px on a 1080px-wide
			// screen, the side is (1080 - 120) / 3 = 320px.
			int dis = DisplayUtil.dip2px(parent.getContext(),40);
			int pingjun = (Save_Value_Static.mScreenWidth - dis) / 3;
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(pingjun, pingjun);
			lp.rightMargin = DisplayUtil.dip2px(parent.getContext(), 10);
			holder.forum_pic1.setLayoutParams(lp);
			holder.forum_pic2.setLayoutParams(lp);
			holder.forum_pic3.setLayoutParams(lp);

			// All three slots are reset to INVISIBLE first, so a recycled row does not keep an
			// earlier post's pictures. Slots without a path keep their space but stay blank, and
			// paths after the third are ignored.
			holder.forum_pic1.setVisibility(View.INVISIBLE);
			holder.forum_pic2.setVisibility(View.INVISIBLE);
			holder.forum_pic3.setVisibility(View.INVISIBLE);
			for (int i = 0; i < img_path.length; i++) {
				String path = img_path[i];
				switch (i) {
					case 0:
						holder.forum_pic1.setVisibility(View.VISIBLE);
						holder.forum_pic1.setImageUrl(path);
						// The view id is overwritten with the slot index 0, 1 or 2, so the click
						// handler can read which picture was tapped through getId.
						holder.forum_pic1.setId(i);
						holder.forum_pic1.setOnClickListener(new imgOnClickList(position));
						break;
					case 1:
						holder.forum_pic2.setVisibility(View.VISIBLE);
						holder.forum_pic2.setImageUrl(path);
						holder.forum_pic2.setId(i);
						holder.forum_pic2.setOnClickListener(new imgOnClickList(position));
						break;
					case 2:
						holder.forum_pic3.setVisibility(View.VISIBLE);
						holder.forum_pic3.setImageUrl(path);
						holder.forum_pic3.setId(i);
						holder.forum_pic3.setOnClickListener(new imgOnClickList(position));
						break;
				}
			}
			}
		}
		return convertView;
	}
	private class ViewHolder {
		private TextView forum_name;
		private TextView forum_date;
		private TextView forum_des;
		private TextView forum_comment;
		private TextView forum_support;
		private MyImageView forum_pic;
		private MyImageView forum_pic1;
		private MyImageView forum_pic2;
		private MyImageView forum_pic3;

		private ImageView forum_comment_icon;
		private ImageView forum_support_icon;
	}

	/**
	 * Remembers the row position at bind time. On click it splits that row's imgs again, because
	 * the shared img_path may by then hold another row's paths. It then starts ImagePageActivity
	 * with the tapped index as IMAGE_PAGE, the picture count as IMAGE_SIZE and the path array as a
	 * Serializable under IMAGE_LIST.
	 */
	public class imgOnClickList implements View.OnClickListener {
		private int mPosition = 0;
		public imgOnClickList(int position){
			super();
			mPosition = position;
		}
		@Override
		public void onClick(View v) {

		int imageId = v.getId();
		img_path = list.get(mPosition).imgs.split(",");
		Intent intent = new Intent(activity.getApplicationContext(), ImagePageActivity.class);
		intent.putExtra("IMAGE_PAGE", imageId);
		intent.putExtra("IMAGE_SIZE", img_path.length);
		Bundle bundle = new Bundle();
		bundle.putSerializable("IMAGE_LIST", img_path);
		intent.putExtras(bundle);
		activity.startActivity(intent);

		}
	}
}
