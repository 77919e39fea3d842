/*
 * Feeds a Gallery a looping image banner. It reports a near-endless item count and wraps each
 * position back onto the list, so the strip can keep scrolling without reaching an end. Each
 * recycled row keeps its image view in a tag, and every row is sized to the screen width stored in
 * Save_Value_Static.
 */
package com.sylavik.yiwanjia.Gallery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.sylavik.yiwanjia.R;
import com.sylavik.yiwanjia.Save_Value.Save_Value_Static;
import com.sylavik.yiwanjia.Widget.MyImageView;

import java.util.List;

public class MyBananerItemAdapter extends BaseAdapter {
	/**
	 * The image URLs shown in the banner.
	 */
	protected List<String> mData;

	protected Context mContext;
	protected Gallery.LayoutParams params;

	public MyBananerItemAdapter(Context context, List<String> data) {
		this.mData = data;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		// This huge count is what makes the banner loop; getView maps every position back onto the
		// list.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		HolderView holder;

		if (convertView == null) {

			holder = new HolderView();
			convertView = View.inflate(parent.getContext(), R.layout.banner_list_item, null);
			holder.imageView = (MyImageView) convertView
					.findViewById(R.id.news_item_image);
			params = new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT,
					Gallery.LayoutParams.MATCH_PARENT);
			params.width = Save_Value_Static.mScreenWidth;
			convertView.setLayoutParams(params);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}

		// With an empty list nothing is set on the row. Example: with 3 URLs, position 7 gives
		// index 7 % 3 = 1.
		if (mData.size() > 0) { // 有数据时循环显示
			int pos = position % mData.size();
			String logo = mData.get(pos);

			holder.imageView.setImageUrl(logo);
		}
		return convertView;
	}

	class HolderView {
		MyImageView imageView;
	}

}
