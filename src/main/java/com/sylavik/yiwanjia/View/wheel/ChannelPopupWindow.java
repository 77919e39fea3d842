/*
 * Popup with a single wheel for picking one string from an array. The constructor inflates the
 * layout, binds a styled adapter and sets the starting item. It also keeps SelectPosition and
 * Str_select updated from wheel changes. Submit dismisses the popup and reports that pair to
 * MyOnClickListener, while cancel only dismisses. The layout is wrapped in a ViewFlipper that
 * starts flipping when shown.
 */
package com.sylavik.yiwanjia.View.wheel;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.sylavik.yiwanjia.R;

/**
 * 频道选择控件
 * 
 * */
public class ChannelPopupWindow extends PopupWindow implements View.OnClickListener {
	public static final String CANCEL = "CANCEL";
	private Context mContext; // 上下文
	private View mMenuView;
	private ViewFlipper viewfipper;
	private WheelView content;
	private Button btn_submit, btn_cancel;
	private String[] list; // 集合
	private int SelectPosition; // 当前所选择的位置
	private String Str_select; // 当前所选择的字符串
	public static interface MyOnClickListener {
		public void onresult(int index, String TypeStr);
	}

	private MyOnClickListener mOnClickListener;
	private TextView mTitle;
	private Arrayadapter mContentAdapter;

	public ChannelPopupWindow(Context context, String title, String[] data, int selectposition,
			MyOnClickListener onClickListener) {
		super(context);
		mContext = context;
		list = data;
		this.mOnClickListener = onClickListener;

		mMenuView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.pop_channel, null);

		viewfipper = new ViewFlipper(context);
		viewfipper.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		content = (WheelView) mMenuView.findViewById(R.id.wheel_content);
		btn_submit = (Button) mMenuView.findViewById(R.id.submit);
		btn_cancel = (Button) mMenuView.findViewById(R.id.cancel);
		mTitle = (TextView) mMenuView.findViewById(R.id.title);
		mTitle.setText(title);

		mContentAdapter = new Arrayadapter(mContext, list);
		content.setViewAdapter(mContentAdapter);
		SelectPosition = selectposition;
		content.setCurrentItem(selectposition);
		// 初始选中的字符串与初始位置保持一致
		if (selectposition >= 0 && selectposition < list.length) {
			// e.g. position 5 with three items keeps SelectPosition at 5 but selects list[0]; an
			// empty array leaves Str_select null.
			Str_select = list[selectposition];
		} else if (list.length > 0) {
			Str_select = list[0];
		}
		content.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				SelectPosition = newValue;
				// newValue indexes list directly, so the wheel must only report indices within the
				// array.
				Str_select = list[newValue];
			}
		});

		// 设置事件
		btn_submit.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);

		viewfipper.addView(mMenuView);
		// 6,000,000 ms is 100 minutes between flips.
		viewfipper.setFlipInterval(6000000);

		// 设置布局为
		this.setContentView(viewfipper);
		// 设置弹出窗口的大小
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置可获得焦点
		this.setFocusable(true);
		// 设置反映背景可点
		ColorDrawable dw = new ColorDrawable(0);
		// Color 0 is fully transparent, so the popup has a background drawable without a visible
		// fill.
		this.setBackgroundDrawable(dw);
		// 更新popupwindow的状态
		this.update();
		// 设置窗口取消监听
		this.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				if (isOutsideTouchable()) {
					if (mOnClickListener != null) {
					}
				}
			}
		});

	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		viewfipper.startFlipping();
	}

	@Override
	public void onClick(View v) {
		// Both buttons dismiss the popup before the listener runs.
		dismiss();
		if (v.getId() == R.id.cancel) {
			if (mOnClickListener != null) {
			}
		} else if (v.getId() == R.id.submit) {
			if (mOnClickListener != null) {
				// If the wheel was never moved, these are the constructor's initial values.
				mOnClickListener.onresult(SelectPosition, Str_select);
			}
		}
	}

	/**
	 * 数据适配器
	 * 
	 * */
	public class Arrayadapter extends ArrayWheelAdapter<String> {

		public Arrayadapter(Context context, String[] items) {
			super(context, items);
			// Normal items are size 13 in opaque grey 0xffc1c1c1; the current item uses blueds at
			// the same size.
			this.setTextSize(13);
			this.setTextColor(0xffc1c1c1);
			this.setCurrentTextColor(mContext.getResources().getColor(R.color.blueds));
			this.setCurrenttextSize(13);

		}

	}

}
