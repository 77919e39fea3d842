/*
 * Feeds a grid of picked image files followed by one extra "add" cell, up to a cap of five cells.
 * Callers load paths with setData and register a MyOnclick. getView draws each path through
 * MyImageView and draws the cell at index listStr.size() as a placeholder whose tap calls that
 * listener. getCount decides whether that add cell exists, so it and getView must agree on the
 * list size at draw time.
 */
package com.sylavik.yiwanjia.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylavik.yiwanjia.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.sylavik.yiwanjia.Interface.MyOnclick;
import com.sylavik.yiwanjia.Save_Value.Save_Value_Static;
import com.sylavik.yiwanjia.Widget.MyImageView;

//这个是检查图片的适配器
public class CheckImageAdapter extends BaseAdapter{
    /**
     * Stays -1 until setSelectedPosition is called; it is only stored and returned here.
     */
    private int selectedPosition = -1;// 选中的位置
	private ViewHolder holder = null;
	private ViewHolder holder2 = null;
	MyOnclick mOnMyClickLister;
	protected boolean deltetPhoto=false;
	/**
	 * Owned by the adapter: setData copies entries in, but getListImage hands out this same list,
	 * so edits made through it change what the grid shows.
	 */
	private List<String> listStr=new ArrayList<String>();  //图片路径集合
	private int selectImageSize=5;    //设置最大上传的图片数量
	private boolean shape;    //形状
	
	/**
	 * Replaces the contents rather than the reference, so later changes to the caller's list do
	 * not reach the grid; it does not call notifyDataSetChanged, so the grid redraws only when
	 * something else triggers it.
	 */
	public void setData(List<String> mlistStr){
		listStr.clear();
		listStr.addAll(mlistStr);
	}
	

	public boolean isShape() {
		return shape;
	}
	
	public List<String> getListImage(){   //获取图片集合
		return this.listStr;
	}
	
	
	public void setShape(boolean shape) {
		this.shape = shape;
	}
	
	

	@Override
	public int getCount() {
	    
	    // One cell per path plus the add cell, except when exactly five paths are held. For
	    // example, 3 paths give 4 cells, and 5 paths give 5 cells with no add cell.
	    if(listStr.size()==selectImageSize){
	    	return selectImageSize;
	    }else{
	    	return listStr.size()+1;
	    }
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}
	public void setSelectedPosition(int position) {
        selectedPosition = position;
		
    }
	public int getSelectedPosition() {
        return selectedPosition;
    }
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(R.layout.checkimageadapter, parent,
					false);
			holder = new ViewHolder();
			holder.image = (MyImageView) convertView.findViewById(R.id.item_grida_image);
			holder.item_gridview_relat=(RelativeLayout) convertView.findViewById(R.id.item_gridview_relat);
			holder.item_photo_text=(TextView) convertView.findViewById(R.id.item_photo_text);
			holder.item_grida_image2=(ImageView) convertView.findViewById(R.id.item_grida_image2);
			// Makes the cell a square one fifth of the screen wide; this runs only at inflation
			// because recycled views keep their params.
			holder.item_gridview_relat.getLayoutParams().width=Save_Value_Static.mScreenWidth/5;
		    holder.item_gridview_relat.getLayoutParams().height=Save_Value_Static.mScreenWidth/5;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		convertView.setId(position);

		/**
		 * 默认显示图片
		 */
		if (position == listStr.size()) {
			System.out.println("-------position1-----"+position);
			holder.item_photo_text.setVisibility(View.VISIBLE);
			holder.image.setImageResource(R.drawable.img_needs_select);
		}else {
			System.out.println("-------position2-----"+position);
			holder.item_photo_text.setVisibility(View.GONE);
				holder.image.setImageUrl(new File(listStr.get(position)));
		}
		
		/**
		 * 添加图片的点击事件
		 */
		holder.image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Compares against the list size at tap time, so only the trailing add cell
				// reacts; image cells ignore taps.
				if (position == listStr.size()) {
					if(null!=mOnMyClickLister){
						mOnMyClickLister.Onclick();
					}
				} 
			}
		});
		return convertView;
	}
	
	public class ViewHolder{
		private MyImageView image;
		private ImageView item_grida_image2;
		private RelativeLayout item_gridview_relat;
		private TextView item_photo_text;
	}
	
	
	public void setOnMyClickLister(MyOnclick myOnClickLister){
		this.mOnMyClickLister=myOnClickLister;
	}
	
	
}
