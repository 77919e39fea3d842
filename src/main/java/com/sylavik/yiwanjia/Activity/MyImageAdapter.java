/*
 * Grid adapter over image URL strings: getView binds each URL to a recycled MyImageView and gives
 * it a click listener that opens ImagePageActivity at that index. The list field is shared by
 * binding and by the click handler, which reads it again at tap time.
 */
package com.sylavik.yiwanjia.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sylavik.yiwanjia.R;
import com.sylavik.yiwanjia.Widget.MyImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 报修详情里的图片格子：每格一张报修图片，点一下从这一张开始看大图。
 * It sits beside PropertyFixDetailsActivity because that screen uses it without an import.
 */
public class MyImageAdapter extends BaseAdapter {

	/**
	 * Never null: it starts empty and setData swaps a null argument for an empty list.
	 */
	private List<String> list = new ArrayList<String>();

	/**
	 * Keeps the caller's list, not a copy (null shows nothing), then redraws.
	 */
	public void setData(List<String> list) {
		this.list = list != null ? list : new ArrayList<String>();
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fix_image, parent, false);
			vh = new ViewHolder();
			vh.fix_image = (MyImageView) convertView.findViewById(R.id.fix_image);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.fix_image.setImageUrl(list.get(position));
		final Context context = parent.getContext();
		// A new listener on each bind captures this row's final position, so a recycled view opens
		// the image of the row it now shows.
		vh.fix_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Built at tap time, so it matches the list as it is then; e.g. tapping position 1
				// of three URLs sends IMAGE_PAGE 1 and IMAGE_SIZE 3 with all three paths.
				String[] paths = list.toArray(new String[list.size()]);
				Intent intent = new Intent(context, ImagePageActivity.class);
				intent.putExtra("IMAGE_PAGE", position);
				intent.putExtra("IMAGE_SIZE", paths.length);
				Bundle bundle = new Bundle();
				bundle.putSerializable("IMAGE_LIST", paths);
				intent.putExtras(bundle);
				// Starting an activity from a non-Activity context without FLAG_ACTIVITY_NEW_TASK
				// throws, so the flag is added only in that case.
				if (!(context instanceof Activity)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		MyImageView fix_image;
	}
}
