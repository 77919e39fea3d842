/*
 * Binds a list of image URLs to an android Gallery so the banner seems to scroll without end:
 * getCount reports Integer.MAX_VALUE and getView wraps each position back onto the list. Rows are
 * inflated once and reused through a HolderView tag that holds the MyImageView. Each row is sized
 * to Save_Value_Static.mScreenWidth, so that value must be set before the gallery lays out.
 */
package tsou.frame.Gallery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.sylavik.yiwanjia.R;

import java.util.List;

import tsou.frame.Save_Value.Save_Value_Static;
import tsou.frame.Widget.MyImageView;

public class MyBananerItemAdapter extends BaseAdapter {

    protected List<String> mData;
    protected Context mContext;
    protected Gallery.LayoutParams params;
    public  MyBananerItemAdapter(Context context,List<String> data){
        mData=data;
        mContext=context;

    }
    @Override
    public int getCount() {
        // Effectively endless so the banner can scroll in a loop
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
            holder.imageView= (MyImageView) convertView.findViewById(R.id.news_item_image);
            // Only newly inflated rows get these layout params; recycled rows keep the width they
            // were given here.
            params = new Gallery.LayoutParams(
                    WindowManager.LayoutParams.FILL_PARENT,
                    WindowManager.LayoutParams.FILL_PARENT);
            params.width = Save_Value_Static.mScreenWidth;
            convertView.setLayoutParams(params);
            convertView.setTag(holder);

        }
        else {
            holder = (HolderView) convertView.getTag();
        }

        // An empty list skips the modulo, which would divide by zero, and the row is returned with
        // no image set.
        if (mData.size() > 0) {
            // Map the endless position back onto the real data
            int pos = position % mData.size();
            // For example, position 7 with three URLs gives index 1.
            String logo=mData.get(pos);
            holder.imageView.setImageUrl(logo);
        }

        return convertView;
    }
    class HolderView{
        MyImageView imageView;
    }

}
