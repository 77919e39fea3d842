/*
 * Lists ProperFixBean records with title, a reply-status label, a thumbnail, address, phone and
 * creation time. A reply status of 1 gives the replied label in grey, and any other value gives
 * the not-replied label in red. Rows are inflated from properfixadapter only when no recycled view
 * is given, and their child views are cached in a ViewHolder tag.
 */
package tsou.frame.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylavik.yiwanjia.R;

import java.util.List;

import tsou.frame.Bean.ProperFixBean;
import tsou.frame.Widget.MyImageView;

public class ProperFixAdapter extends BaseAdapter {
	private List<ProperFixBean> list;
	private LayoutInflater inflater;

	public ProperFixAdapter(List<ProperFixBean> list) {
		this.list = list;
	}
	
	@Override
	public int getCount() {
		// A null list counts as zero rows.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			// View.inflate with a null root uses the parent's context only to inflate; the row is
			// not attached here.
			convertView = View.inflate(parent.getContext(),
					R.layout.properfixadapter, null);
			vh.proper_fix_tittle = (TextView) convertView
					.findViewById(R.id.proper_fix_tittle);
			vh.proper_fix_text1 = (TextView) convertView
					.findViewById(R.id.proper_fix_text1);
			vh.proper_fix_address = (TextView) convertView
					.findViewById(R.id.proper_fix_address);
			vh.proper_fix_mobile = (TextView) convertView
					.findViewById(R.id.proper_fix_mobile);
			vh.proper_fix_time = (TextView) convertView
					.findViewById(R.id.proper_fix_time);
			vh.proper_fix_img = (MyImageView) convertView
					.findViewById(R.id.proper_fix_img);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		ProperFixBean bean = list.get(position);
		int replyStatus = bean.getReplyStatus();
		vh.proper_fix_tittle.setText(bean.getTitle());
		// Both branches set text and colour, because a recycled row would otherwise keep its
		// previous item's colour; the colours are opaque ARGB values.
		if (replyStatus == 1) {
			vh.proper_fix_text1.setText("已回复");
			vh.proper_fix_text1.setTextColor(0xff666666);
		} else {
			vh.proper_fix_text1.setText("未回复");
			vh.proper_fix_text1.setTextColor(0xffeb513d);
		}
		// Every field is rebound on each call so recycled rows show only the current bean.
		vh.proper_fix_img.setImageUrl(bean.getThumb());
		vh.proper_fix_address.setText(bean.getAddress());
		vh.proper_fix_mobile.setText(bean.getPhone());
		vh.proper_fix_time.setText(bean.getCreateTime());
		return convertView;
	}

	class ViewHolder {
		private TextView proper_fix_tittle;
		private TextView proper_fix_text1;
		private MyImageView proper_fix_img;
		private TextView proper_fix_address;
		private TextView proper_fix_mobile;
		private TextView proper_fix_time;
	}
}
