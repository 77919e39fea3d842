/*
 * Feeds a list of WorkBean job postings to an AdapterView, inflating item_work1 rows and filling
 * seven text fields per row. getView reuses recycled rows through a ViewHolder kept in the row
 * tag, so findViewById runs only when a row is first inflated. The lowest_degree code is mapped to
 * a fixed label, and any unlisted code falls back to 其他.
 */
package com.sylavik.yiwanjia.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylavik.yiwanjia.R;

import java.util.List;

import com.sylavik.yiwanjia.Bean.WorkBean;

public class WorkAdapter extends BaseAdapter{
	
	private List<WorkBean> list;
	private Context context;
	private LayoutInflater inflater;
	private String type;
	
	public WorkAdapter(Context context,List<WorkBean> list,String type){
		this.list=list;
		this.context=context;
		inflater=LayoutInflater.from(context);
		this.type=type;
	}

	@Override
	public int getCount() {
		// A null list counts as empty. getItem and getView call list.get unguarded, so they depend
		// on positions staying below this count.
		return list!=null?list.size():0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so an id follows the slot and not the posting when
		// the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		
		if(null==convertView){
			vh=new ViewHolder();
			convertView=inflater.inflate(R.layout.item_work1, null);
			vh.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
			vh.tv_time=(TextView) convertView.findViewById(R.id.tv_time);
			vh.tv_uper=(TextView) convertView.findViewById(R.id.tv_uper);
			vh.tv_price=(TextView) convertView.findViewById(R.id.tv_price);
			
			vh.tv_address=(TextView) convertView.findViewById(R.id.tv_address);
			vh.tv_education=(TextView) convertView.findViewById(R.id.tv_education);
			vh.tv_exp=(TextView) convertView.findViewById(R.id.tv_exp);
			
			// The holder rides in the tag. The else branch relies on every recycled row coming
			// from this adapter carrying a ViewHolder.
			convertView.setTag(vh);
		}else{
			vh=(ViewHolder) convertView.getTag();
		}
		WorkBean entity=list.get(position);
		
		vh.tv_name.setText("职位"+entity.recruit_name);
		vh.tv_time.setText(entity.update_time);
		vh.tv_uper.setText(entity.company_name);
		vh.tv_price.setText(entity.job_salary);
		
		vh.tv_address.setText("地点："+entity.work_area_value);
		
		// Example: lowest_degree 40 shows 学历：本科, while 45 or 0 reaches the default branch and
		// shows 学历：其他.
		switch (entity.lowest_degree) {
		case 10:
			vh.tv_education.setText("学历：高中");
			break;
		case 20:
			vh.tv_education.setText("学历：中专");
			break;
		case 30:
			vh.tv_education.setText("学历：大专");
			break;
		case 40:
			vh.tv_education.setText("学历：本科");
			break;
		case 50:
			vh.tv_education.setText("学历：硕士");
			break;
		case 60:
			vh.tv_education.setText("学历：博士");
			break;
		case 70:
			vh.tv_education.setText("学历：博士后");
			break;

		default:
			vh.tv_education.setText("学历：其他");
			break;
		}
		
		vh.tv_exp.setText("工作经验："+entity.work_time);
		
		return convertView;
	}

	class ViewHolder{
		TextView tv_name,tv_time,tv_uper,tv_price,
				 tv_address,tv_education,tv_exp;
	}
}
