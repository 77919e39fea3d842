/*
 * Shows a wrap-content popup with four clickable rows. Tapping one passes that row's fixed label
 * and a type code to the listener set through setOnclickItem, then closes the popup. The listener
 * is read at click time, so it can be set before or after the popup is shown.
 */
package com.sylavik.yiwanjia.Widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.sylavik.yiwanjia.R;

/**
 * Popup window for choosing the search scope.
 */
public class SeacherPopupWindow extends PopupWindow implements View.OnClickListener {

	/**
	 * Callback that receives the chosen row's label and its type code: 1 to 4, in the order
	 * seacher_text1 to seacher_text4.
	 */
	public interface onTextChange{
		public void Text(String text, int type);
	}
	private View mainView;
	private onTextChange ontextchange;
	private LinearLayout seacher_text1;
	private LinearLayout seacher_text2;
	private LinearLayout seacher_text3;
	private LinearLayout seacher_text4;

	public SeacherPopupWindow(Context mContext) {
		
		super(mContext);
		
		// set the layout of the popup window
		LayoutInflater inflater = (LayoutInflater)mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the root's layout params are dropped and the popup's size
		// comes from the setWidth and setHeight calls below.
		mainView = inflater.inflate(R.layout.seacherpopupwindow, null);
		
		seacher_text1=(LinearLayout) mainView.findViewById(R.id.seacher_text1);
		seacher_text2=(LinearLayout) mainView.findViewById(R.id.seacher_text2);
		seacher_text3=(LinearLayout) mainView.findViewById(R.id.seacher_text3);
		seacher_text4=(LinearLayout) mainView.findViewById(R.id.seacher_text4);
		
		
		
		// set the layout view
		setContentView(mainView);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		
		seacher_text2.setOnClickListener(this);
		seacher_text1.setOnClickListener(this);
		seacher_text3.setOnClickListener(this);
		seacher_text4.setOnClickListener(this);
		
		// transparent background
		setBackgroundDrawable(new ColorDrawable(0));
	
	}
	
	public void setOnclickItem(onTextChange ontextchange){
		this.ontextchange=ontextchange;
		
	}

	@Override
	public void onClick(View v) {
		// Each case dismisses the popup even when no listener is set, so without a callback a tap
		// only closes it. For example, tapping seacher_text3 calls Text with its label and 3, then
		// dismisses.
		switch (v.getId()) {
		case R.id.seacher_text1:
			if(ontextchange!=null){
				ontextchange.Text("本服游戏", 1);;
			}
			dismiss();
			break;
		case R.id.seacher_text2:
			if(ontextchange!=null){
				ontextchange.Text("本服摊位", 2);;
			}
			dismiss();
			break;
		case R.id.seacher_text3:
			if(ontextchange!=null){
				ontextchange.Text("全服游戏", 3);;
			}
			dismiss();
			break;
		case R.id.seacher_text4:
			if(ontextchange!=null){
				ontextchange.Text("全服摊位", 4);;
			}
			dismiss();
			break;
		default:
			break;
		}

	}
	
}
