/*
 * Lists property repair requests, with a title, a reply state, a thumbnail, an address, a phone
 * number and a creation time for each. getView inflates properfixadapter only when no recycled row
 * is offered, caches its views in a ViewHolder, and rebinds every field from the ProperFixBean at
 * that position. The reply state is the only derived value: it becomes a label and a text color.
 */
package com.sylavik.yiwanjia.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylavik.yiwanjia.Bean.ProperFixBean;
import com.sylavik.yiwanjia.R;
import com.sylavik.yiwanjia.Widget.MyImageView;

import java.util.List;

public class ProperFixAdapter extends BaseAdapter {
	
	private List<ProperFixBean> list;
	private LayoutInflater inflater;


	public ProperFixAdapter(List<ProperFixBean> list) {
		super();
		this.list = list;

	}

	@Override
	public int getCount() {
		// A null list gives zero rows; getItem and getView index the list without a check.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			// View.inflate is given the parent's context, so the adapter needs no context of its
			// own.
			convertView = View.inflate(parent.getContext(), R.layout.properfixadapter, null);
			vh.proper_fix_tittle = (TextView) convertView.findViewById(R.id.proper_fix_tittle);
			vh.proper_fix_text1 = (TextView) convertView.findViewById(R.id.proper_fix_text1);
			vh.proper_fix_address = (TextView) convertView.findViewById(R.id.proper_fix_address);
			vh.proper_fix_mobile = (TextView) convertView.findViewById(R.id.proper_fix_mobile);
			vh.proper_fix_time = (TextView) convertView.findViewById(R.id.proper_fix_time);
			vh.proper_fix_img = (MyImageView) convertView.findViewById(R.id.proper_fix_img);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		ProperFixBean bean = list.get(position);
		int replyStatus = bean.getReplyStatus();
		vh.proper_fix_tittle.setText(bean.getTitle());
		// Only replyStatus 1 counts as replied and gets opaque grey text; every other value,
		// including 0 and negatives, shows as unreplied in the opaque red-orange color.
		if (replyStatus == 1) {
			vh.proper_fix_text1.setText("已回复");
			vh.proper_fix_text1.setTextColor(0xff666666);
		}else{
			vh.proper_fix_text1.setText("未回复");
			vh.proper_fix_text1.setTextColor(0xffeb513d);
		}
		// The thumbnail URL is handed to MyImageView on every bind, so a recycled row receives the
		// current request's image address.
		vh.proper_fix_img.setImageUrl(bean.getThumb());
		vh.proper_fix_address.setText(bean.getAddress());
		vh.proper_fix_mobile.setText(bean.getPhone());
		vh.proper_fix_time.setText(bean.getCreateTime());
		return convertView;
	}

	class ViewHolder {
		private   TextView  proper_fix_tittle;
		private   TextView  proper_fix_text1;
		private   TextView  proper_fix_address;
		private   MyImageView proper_fix_img;
		private   TextView proper_fix_mobile;
		private   TextView  proper_fix_time;
	}

}
