/*
 * Fills a list view with wedding package rows, each showing a title, a current price and an
 * earlier price drawn struck through. Rows come by position from a list the caller supplies
 * through the constructor or setData. getView inflates a row only when no recycled view is given
 * and keeps its child views in a ViewHolder in the row's tag.
 */
package com.sylavik.yiwanjia.Adapter;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylavik.yiwanjia.R;

import java.util.List;

import com.sylavik.yiwanjia.Bean.WeddingPackageBean;

/*
 * 功能：婚庆包列表
 */
public class WeddingPackageAdapter extends BaseAdapter {

	private List<WeddingPackageBean> list;
	
	public View.OnClickListener mClickListen;

	public WeddingPackageAdapter(List<WeddingPackageBean> list) {
		this.list = list;
	}
	
	/**
	 * Swaps in the new list and redraws at once; changes made later to the old list no longer
	 * show.
	 */
	public void setData(List<WeddingPackageBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// list must be non-null.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the bean itself; a position outside the list makes List.get throw.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.wedding_package_list_item, parent, false);
			holder = new ViewHolder();
			holder.wedding_package_pic = (ImageView) convertView.findViewById(R.id.wedding_package_pic);
			holder.wedding_package_title = (TextView) convertView.findViewById(R.id.wedding_package_title);
			holder.wedding_package_price1 = (TextView) convertView.findViewById(R.id.wedding_package_price1);
			holder.wedding_package_price2 = (TextView) convertView.findViewById(R.id.wedding_package_price2);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.wedding_package_title.setText(list.get(position).title);
		// price1 is shown as is; price2 is drawn struck through below.
		holder.wedding_package_price1.setText("￥" + list.get(position).price1);
		// A price2 of 2999 shows as "￥2999", the digits coming from plain string joining.
		holder.wedding_package_price2.setText("￥" + list.get(position).price2);
		
		// setFlags replaces all paint flags, which clears anti-aliasing; the next line sets it
		// again. Both run on every bind, so recycled rows keep the strike-through.
		holder.wedding_package_price2.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG);
		holder.wedding_package_price2.getPaint().setAntiAlias(true);
		return convertView;
	}

	/**
	 * One per inflated row, kept in the row's tag so findViewById runs only once per row.
	 */
	private class ViewHolder {
		private ImageView wedding_package_pic;
		private TextView wedding_package_title;
		private TextView wedding_package_price1;
		private TextView wedding_package_price2;
	}
}
