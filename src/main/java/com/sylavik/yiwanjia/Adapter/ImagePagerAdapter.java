/*
 * Supplies image pages for a pager, loading each URL with Glide, centre-cropped, and falling back
 * to a placeholder drawable for missing, empty or failed images. With the infinite loop on, the
 * count becomes Integer.MAX_VALUE and positions wrap onto the list. A tap on a page reports its
 * list index to the PagerClickCallback. getCount records the list size in the size field, which
 * getPosition then relies on.
 */
package com.sylavik.yiwanjia.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sylavik.yiwanjia.R;

import java.util.List;

import com.sylavik.yiwanjia.Impl.PagerClickCallback;
import com.sylavik.yiwanjia.Utils.LogUtil;

public class ImagePagerAdapter extends RecyclingPagerAdapter {

    private Context context;
    private List<String> imageAddList;
    private int size;
    private boolean isInfiniteLoop;
    private int placeholder = R.drawable.icon_loading;
    private PagerClickCallback callback;

    public ImagePagerAdapter(Context context, List<String> imageAddList, int randomBg,PagerClickCallback callback) {
        this.context = context;
        this.imageAddList = imageAddList;
        this.isInfiniteLoop = false;
        // The randomBg argument replaces the default loading drawable and serves as both the
        // placeholder and the error image.
        this.placeholder = randomBg;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        // size must be refreshed here before getPosition runs; while size is 0, getPosition maps
        // every position to 0.
        size = imageAddList == null?0:imageAddList.size();
        return isInfiniteLoop ? Integer.MAX_VALUE : imageAddList == null?0:imageAddList.size();
    }

    private int getPosition(int position) {
    	if(size != 0){
    		// With looping on, a position wraps by modulo; for example, 3 images and position 7
    		// give index 1. Without looping the position is used unchanged.
    		return isInfiniteLoop ? position % size : position;
    	}else{
    		return 0;
    	}
    }

    @Override
    public View getView(final int position, View view, ViewGroup container) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_img, null);
            holder.imageView = (ImageView) view.findViewById(R.id.img);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // An empty or missing URL skips Glide and shows the placeholder directly.
        if(imageAddList != null && imageAddList.size()>0 && !TextUtils.isEmpty(imageAddList.get(getPosition(position)))){
        	LogUtil.e("position", getPosition(position)+"");
        	LogUtil.e("url", imageAddList.get(getPosition(position)));
        	Glide.with(context).load(imageAddList.get(getPosition(position))).centerCrop().placeholder(placeholder).error(placeholder).into(holder.imageView);
        }else{
        	holder.imageView.setImageResource(placeholder);
        }
        
        view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (imageAddList != null && imageAddList.size() > 0) {
					// The listener is recreated on every bind so it captures this page's position,
					// reduced modulo the current list size.
					callback.onClick(position%imageAddList.size());
				}
			}
		});
        return view;
    }

    public boolean isInfiniteLoop() {
        return isInfiniteLoop;
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }

    private static class ViewHolder {

        ImageView imageView;
    }

}
