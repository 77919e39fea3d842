/*
 * Fills grid cells from category beans. Each bind sets the name, sizes the icon as a square of one
 * third of the screen width minus a margin, and then shows either a bundled drawable or the bean's
 * icon URL. The side is computed from a screen width kept in a static field, so that field must
 * hold the real width before any cell binds.
 */
package com.sylavik.yiwanjia.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylavik.yiwanjia.R;

import java.util.List;

import com.sylavik.yiwanjia.Bean.LifeServicesRightBean;
import com.sylavik.yiwanjia.Save_Value.Save_Value_Static;
import com.sylavik.yiwanjia.Utils.DisplayUtil;
import com.sylavik.yiwanjia.Widget.MyImageView;

/**
 * Service category grid cells showing an icon and a name.
 */
public class LifeServicesRightAdapter extends BaseAdapter {
	private List<LifeServicesRightBean> list;

	public LifeServicesRightAdapter(List<LifeServicesRightBean> list) {
		// Held by reference; it must be non-null, because getCount reads it without a check.
		this.list = list;
	}

	public void setData(List<LifeServicesRightBean> list) {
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
		// Every cell reports id 0.
		return 0;
	}
	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// The holder is built only for a newly inflated cell and is reused from the tag
			// afterwards.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.life_services_right_item, parent, false);
			holder = new ViewHolder();
			holder.life_serivces_right_title = (TextView) convertView.findViewById(R.id.life_serivces_right_title);
			holder.life_serivces_right_pic = (MyImageView) convertView.findViewById(R.id.life_serivces_right_pic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.life_serivces_right_title.setText(list.get(position).name);
		// Icon side is (screen width − 140dp) / 3. At 1080px and density 3 that is (1080 − 420) /
		// 3 = 220px squares.
		int dis = DisplayUtil.dip2px(parent.getContext(), 140);
		int pingjun = (Save_Value_Static.mScreenWidth - dis) / 3;
		// New layout params are made on every bind, so recycled cells also pick up the current
		// width.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(pingjun,pingjun);
		holder.life_serivces_right_pic.setLayoutParams(lp);
		// This one name uses a bundled drawable instead of the remote icon URL.
		if("招聘服务".equals(list.get(position).name)){
			holder.life_serivces_right_pic.setImageResource(R.drawable.zp_icon);
		}else{
			// Every other name loads its icon from the bean's URL.
			holder.life_serivces_right_pic.setImageUrl(list.get(position).getIcon());
		}
		return convertView;
	}

	/**
	 * Caches the two child views of a cell.
	 */
	private class ViewHolder {
		private MyImageView life_serivces_right_pic;
		private TextView life_serivces_right_title;
		
	}
}
