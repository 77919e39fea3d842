/*
 * Supplies rows for a list of ServiceDivisionBean entries, each showing a picture from the bean's
 * avatar URL, its name and profile text, and a five-star row set from its score. getView inflates
 * the row layout only when no recycled view is offered. It caches the child views in a ViewHolder
 * stored as the view's tag, so later binds skip the lookups. setData swaps the backing list and
 * asks the attached list to redraw.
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

import com.sylavik.yiwanjia.Bean.ServiceDivisionBean;
import com.sylavik.yiwanjia.Widget.MyImageView;

public class ServiceDivisionAdapter extends BaseAdapter{
	/**
	 * Backing list read by every count, item and view call; setData replaces it as a whole rather
	 * than editing it.
	 */
	private List<ServiceDivisionBean> list;
	public ServiceDivisionAdapter(List<ServiceDivisionBean> list){
		this.list = list;
	}
	public void setData(List<ServiceDivisionBean> list){
		this.list = list;
		// Without this notification the list would keep showing rows and a row count taken from
		// the old list.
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			// Inflating against parent with attachToRoot false lets the row take layout parameters
			// from the parent without being added to it here.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.life_services_service_division_item, parent, false);
			holder = new ViewHolder();
			holder.service_division_pic = (MyImageView)convertView.findViewById(R.id.service_division_pic);
			holder.service_division_title = (TextView)convertView.findViewById(R.id.service_division_title);
			holder.service_division_des = (TextView)convertView.findViewById(R.id.service_division_des);
			holder.start1 = (ImageView)convertView.findViewById(R.id.start1);
			holder.start2 = (ImageView)convertView.findViewById(R.id.start2);
			holder.start3 = (ImageView)convertView.findViewById(R.id.start3);
			holder.start4 = (ImageView)convertView.findViewById(R.id.start4);
			holder.start5 = (ImageView)convertView.findViewById(R.id.start5);
			// The tag carries the holder so a recycled row can be rebound without calling
			// findViewById again.
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		int score = list.get(position).score;
		// Each case sets all five stars, because a recycled row still carries the states from its
		// previous item; a score of 3, for example, selects start1 to start3 and clears start4 and
		// start5.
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
		// Picture and texts are set on every bind so a recycled row never shows the previous
		// item's data.
		holder.service_division_pic.setImageUrl(list.get(position).avatar);
		holder.service_division_title.setText(list.get(position).name);
		holder.service_division_des.setText(list.get(position).profile);
		return convertView;
	}
	private class ViewHolder{
		private MyImageView service_division_pic;
		private TextView service_division_title;
		private TextView service_division_des;

		private ImageView start1, start2,start3,start4,start5;
	}
	

}
