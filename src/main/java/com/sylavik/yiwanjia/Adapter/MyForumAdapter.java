/*
 * Binds forum posts to rows: text fields, a head image, counts, a like icon chosen from praizeId,
 * and up to three thumbnails sized once per inflated row from the screen width. Comment and like
 * taps go to two listeners that the screen assigns to the public fields. Thumbnail taps open
 * ImagePageActivity through ImgOnClick, started from the Activity given at construction.
 */
package com.sylavik.yiwanjia.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylavik.yiwanjia.Activity.ImagePageActivity;
import com.sylavik.yiwanjia.Bean.ForumBean;
import com.sylavik.yiwanjia.R;
import com.sylavik.yiwanjia.Save_Value.Save_Value_Static;
import com.sylavik.yiwanjia.Utils.DisplayUtil;
import com.sylavik.yiwanjia.Widget.MyImageView;

import java.util.List;

/**
 * 我的帖子：行和论坛列表一样（发帖人、内容、时间、头像、评论数、点赞数、最多三张小图）。
 * 我的帖子的应答里，没点赞的 praizeId 是字符串 "null"，所以 null 和 "null" 都算没点赞。
 */
public class MyForumAdapter extends BaseAdapter {
	private List<ForumBean> list;
	/**
	 * Set by the screen. The comment and like icons carry their row position as a string tag, so
	 * the listener can find the post.
	 */
	public View.OnClickListener mCommClickListener;
	public View.OnClickListener mSuppClickListener;
	/**
	 * Used by ImgOnClick to start the image viewer.
	 */
	private Activity activity;

	public MyForumAdapter(Activity activity, List<ForumBean> list) {
		this.activity = activity;
		this.list = list;
	}

	/**
	 * Keeps the caller's list, not a copy, then redraws.
	 */
	public void setData(List<ForumBean> list) {
		this.list = list;
		notifyDataSetChanged();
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
		ViewHolder holder;
		if (convertView == null) {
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
			holder.pics = new MyImageView[] {
					(MyImageView) convertView.findViewById(R.id.forum_pic1),
					(MyImageView) convertView.findViewById(R.id.forum_pic2),
					(MyImageView) convertView.findViewById(R.id.forum_pic3) };
			// 三张小图平分屏幕宽度减去两边和间隔
			int side = (Save_Value_Static.mScreenWidth - DisplayUtil.dip2px(parent.getContext(), 40)) / 3;
			// The side is computed only when a row is inflated; e.g. a 1080 px screen where 40 dp
			// converts to 120 px gives (1080 - 120) / 3 = 320 px per side.
			for (MyImageView pic : holder.pics) {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(side, side);
				// Every thumbnail, the third included, gets the same right margin.
				lp.rightMargin = DisplayUtil.dip2px(parent.getContext(), 10);
				pic.setLayoutParams(lp);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ForumBean bean = list.get(position);
		holder.forum_name.setText(bean.username);
		holder.forum_des.setText(bean.content);
		holder.forum_date.setText(bean.createTime);
		holder.forum_pic.setImageUrl(bean.headUrl, true);
		holder.forum_comment.setText(bean.commentCount);
		holder.forum_support.setText(bean.likeCount);

		// Reset on every bind because rows are recycled; a stale tag would point the shared
		// listener at another post.
		holder.forum_comment_icon.setTag(position + "");
		holder.forum_support_icon.setTag(position + "");
		// The listener fields are read at bind time, so the screen must set them before rows are
		// drawn; a null field leaves the icon without a click handler.
		holder.forum_comment_icon.setOnClickListener(mCommClickListener);
		holder.forum_support_icon.setOnClickListener(mSuppClickListener);
		// Any other value, including an empty string, counts as liked.
		if (bean.praizeId != null && !"null".equals(bean.praizeId)) {
			holder.forum_support_icon.setImageResource(R.drawable.forum_support_icon_2);
		} else {
			holder.forum_support_icon.setImageResource(R.drawable.forum_support_icon);
		}

		// 空的 imgs 三张都不占位；有图时没用到的格子隐藏但保留位置
		String[] paths = TextUtils.isEmpty(bean.imgs) ? new String[0] : bean.imgs.split(",");
		// E.g. "a.jpg,b.jpg" gives two paths: cells 0 and 1 show and cell 2 turns INVISIBLE. A
		// fourth path gets no cell.
		for (int i = 0; i < holder.pics.length; i++) {
			MyImageView pic = holder.pics[i];
			if (paths.length == 0) {
				pic.setVisibility(View.GONE);
				// Listeners are cleared on hidden cells, so a recycled cell cannot open another
				// post's images.
				pic.setOnClickListener(null);
			} else if (i < paths.length) {
				pic.setVisibility(View.VISIBLE);
				pic.setImageUrl(paths[i]);
				// Each listener gets the whole path array and its own index, so the viewer can
				// page through every image, including any beyond the third.
				pic.setOnClickListener(new ImgOnClick(paths, i));
			} else {
				pic.setVisibility(View.INVISIBLE);
				pic.setOnClickListener(null);
			}
		}
		return convertView;
	}

	private static class ViewHolder {
		TextView forum_name;
		TextView forum_date;
		TextView forum_des;
		TextView forum_comment;
		TextView forum_support;
		MyImageView forum_pic;
		MyImageView[] pics;
		ImageView forum_comment_icon;
		ImageView forum_support_icon;
	}

	/**
	 * 点小图看大图：从点的那一张开始，能翻看这个帖子的全部图片
	 */
	private class ImgOnClick implements View.OnClickListener {
		private String[] paths;
		private int index;

		ImgOnClick(String[] paths, int index) {
			this.paths = paths;
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			// Started from the Activity the adapter holds, so no NEW_TASK flag is needed. The
			// extras match those MyImageAdapter sends: start page, total count, and the path array
			// under IMAGE_LIST.
			Intent intent = new Intent(activity, ImagePageActivity.class);
			intent.putExtra("IMAGE_PAGE", index);
			intent.putExtra("IMAGE_SIZE", paths.length);
			Bundle bundle = new Bundle();
			bundle.putSerializable("IMAGE_LIST", paths);
			intent.putExtras(bundle);
			activity.startActivity(intent);
		}
	}
}
