/*
 * Binds shop beans to recycled list rows. Each bind fills the thumbnail, title, address and the
 * five star icons from one bean, then attaches a new click listener that reports the row position.
 * setData swaps the whole list and triggers a redraw. The listener reads the callback field when a
 * click happens, not when the row binds, so setMyOmClickItem works whether it is called before or
 * after rows are shown.
 */
package com.sylavik.yiwanjia.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylavik.yiwanjia.R;

import java.util.List;

import com.sylavik.yiwanjia.Bean.LifeServiceListBean;
import com.sylavik.yiwanjia.Interface.MyOnClickItem;
import com.sylavik.yiwanjia.Widget.MyImageView;

/**
 * Shop rows with a thumbnail, name, address and five star icons.
 */
public class LifeServicesListAdapter extends BaseAdapter {
	/**
	 * Held by reference, so the caller's later edits to this list reach the rows only after
	 * notifyDataSetChanged, which setData calls.
	 */
	private List<LifeServiceListBean> list;
	/**
	 * Stays null until setMyOmClickItem is called.
	 */
	private MyOnClickItem myonclickitem;
	public LifeServicesListAdapter(List<LifeServiceListBean> list) {
		this.list = list;
	}

	/**
	 * Any list passed here must be non-null, because getCount and getView use it without a check.
	 */
	public void setData(List<LifeServiceListBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Assumes the list is non-null.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so item ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new view is made only when there is nothing to recycle. Its child views are looked up
		// once and kept in the holder stored in the view's tag.
		if (convertView == null) {
			holder = new ViewHolder();
			// Passing the parent with false gives the row the parent's layout params without
			// attaching it; the list attaches the row itself.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.life_services_list_item, parent, false);
			holder.life_service_list_pic = (MyImageView) convertView.findViewById(R.id.life_service_list_pic);
			holder.life_service_list_title = (TextView) convertView.findViewById(R.id.life_service_list_title);
			holder.start1 = (ImageView) convertView.findViewById(R.id.start1);
			holder.start2 = (ImageView) convertView.findViewById(R.id.start2);
			holder.start3 = (ImageView) convertView.findViewById(R.id.start3);
			holder.start4 = (ImageView) convertView.findViewById(R.id.start4);
			holder.start5 = (ImageView) convertView.findViewById(R.id.start5);
			
			holder.life_service_list_address = (TextView) convertView.findViewById(R.id.life_service_list_add);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		// The thumbnail URL is set on every bind, so a recycled row does not keep the previous
		// shop's image.
		holder.life_service_list_pic.setImageUrl(list.get(position).thumb);
		// stars from 0 to 5 selects that many leading icons. Any other value leaves the star
		// states as the recycled row had them.
		int score = list.get(position).stars;
		switch (score) {
		case 0:
			holder.start1.setSelected(false);
			holder.start2.setSelected(false);
			holder.start3.setSelected(false);
			holder.start4.setSelected(false);
			holder.start5.setSelected(false);
			break;
		case 1:
			holder.start1.setSelected(true);
			holder.start2.setSelected(false);
			holder.start3.setSelected(false);
			holder.start4.setSelected(false);
			holder.start5.setSelected(false);
			break;
		case 2:
			holder.start1.setSelected(true);
			holder.start2.setSelected(true);
			holder.start3.setSelected(false);
			holder.start4.setSelected(false);
			holder.start5.setSelected(false);
			break;
		case 3:
			holder.start1.setSelected(true);
			holder.start2.setSelected(true);
			holder.start3.setSelected(true);
			holder.start4.setSelected(false);
			holder.start5.setSelected(false);
			break;
		case 4:
			holder.start1.setSelected(true);
			holder.start2.setSelected(true);
			holder.start3.setSelected(true);
			holder.start4.setSelected(true);
			holder.start5.setSelected(false);
			break;
		case 5:
			holder.start1.setSelected(true);
			holder.start2.setSelected(true);
			holder.start3.setSelected(true);
			holder.start4.setSelected(true);
			holder.start5.setSelected(true);
			break;
		}
		// Text fields are overwritten on every bind, so recycled rows never show stale names or
		// addresses.
		holder.life_service_list_title.setText(list.get(position).shopName);
		holder.life_service_list_address.setText(list.get(position).address);
		// The listener is rebuilt on every bind so it captures this row's position. Clicks do
		// nothing until a callback is registered.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(myonclickitem!=null){
					myonclickitem.setOnclickItem(position);
				}
				
			}
		});
		// The same view comes back to this method as convertView when it is recycled.
		return convertView;
	}
	
	/**
	 * Registers the row click callback. Passing null turns clicks back into no-ops.
	 */
	public void setMyOmClickItem(MyOnClickItem myonclickitem){
		this.myonclickitem = myonclickitem;
	}

	/**
	 * Caches the child views so that binding a recycled row needs no further findViewById calls.
	 */
	private class ViewHolder {
		private MyImageView life_service_list_pic;
		private TextView life_service_list_title;
		private TextView life_service_list_address;
		
		private ImageView start1;
		private ImageView start2;
		private ImageView start3;
		private ImageView start4;
		private ImageView start5;
	}
}
