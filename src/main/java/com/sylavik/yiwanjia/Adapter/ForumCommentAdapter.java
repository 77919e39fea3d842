/*
 * Adapter over comment beans: each row binds a head image through MyImageView.setImageUrl with its
 * second argument true, plus name, time and content text. The list may be null, and setData swaps
 * in a new list by reference and redraws.
 */
package com.sylavik.yiwanjia.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylavik.yiwanjia.Bean.CommentBean;
import com.sylavik.yiwanjia.R;
import com.sylavik.yiwanjia.Widget.MyImageView;

import java.util.List;

/**
 * 帖子详情里的评论：每行评论人的圆头像、名字、时间和内容。
 */
public class ForumCommentAdapter extends BaseAdapter {

	private List<CommentBean> list;

	public ForumCommentAdapter(List<CommentBean> list) {
		this.list = list;
	}

	/**
	 * Keeps the caller's list, not a copy, then redraws.
	 */
	public void setData(List<CommentBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view never calls getView for it.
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
		ViewHolder vh;
		if (convertView == null) {
			// Uses the parent's context, so the adapter needs no Context of its own; attachToRoot
			// false lets the list add the row itself.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_forum_comment, parent, false);
			vh = new ViewHolder();
			vh.comment_head = (MyImageView) convertView.findViewById(R.id.comment_head);
			vh.comment_name = (TextView) convertView.findViewById(R.id.comment_name);
			vh.comment_date = (TextView) convertView.findViewById(R.id.comment_date);
			vh.comment_content = (TextView) convertView.findViewById(R.id.comment_content);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		CommentBean bean = list.get(position);
		vh.comment_head.setImageUrl(bean.headUrl, true);
		// Each field is set straight from the bean, so a recycled row's old text is overwritten on
		// every bind.
		vh.comment_name.setText(bean.username);
		vh.comment_date.setText(bean.createTime);
		vh.comment_content.setText(bean.content);
		return convertView;
	}

	private static class ViewHolder {
		MyImageView comment_head;
		TextView comment_name;
		TextView comment_date;
		TextView comment_content;
	}
}
