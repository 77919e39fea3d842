/*
 * Popup with three wheels, for day, hour and ten-minute slot, for choosing a time no earlier than
 * 20 minutes from now. Every wheel change runs updateDays, which raises the lower limits of the
 * hour and minute wheels when the earliest day is chosen, moves selections to stay valid, and
 * formats the chosen moment into mResultStr. Submit dismisses and reports 1 with that string;
 * cancel dismisses and reports -1 with CANCEL. Day names and their dates come as parallel arrays
 * from DateUtil.getMyDate.
 */
package com.sylavik.yiwanjia.View.wheel;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.ViewFlipper;

import com.sylavik.yiwanjia.R;
import com.sylavik.yiwanjia.Utils.DateUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 日期控件
 * 
 * */
public class DateTimePopupWindow extends PopupWindow implements View.OnClickListener {
	public static final String CANCEL = "CANCEL";
	public static final int DELAY_TIME = 20;
	private Context mContext; // 上下文
	private View mMenuView;
	private ViewFlipper viewfipper;
	private WheelView date, hours, minutes;
	private Button btn_submit, btn_cancel;
	private String[] str;
	private int mCurdate = 80, mCurHours = 5, mCurMinutes = 14;

	public static interface MyOnClickListener {
		public void onresult(int index, String TypeStr);
	}

	private MyOnClickListener mOnClickListener;
	private String[] dateType;
	private Arrayadapter dateAdapter;
	private DateNumericAdapter hoursAdapter;
	private DateNumericAdapter minutesAdapter;
	private List<Date> mdateList;
	private boolean isInitHours;
	/**
	 * Kept current by updateDays; submit returns it without recomputing.
	 */
	private String mResultStr;

	public DateTimePopupWindow(Context context, MyOnClickListener onClickListener) {
		super(context);
		mContext = context;
		this.mOnClickListener = onClickListener;

		mMenuView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.pop_date, null);

		viewfipper = new ViewFlipper(context);
		viewfipper.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		date = (WheelView) mMenuView.findViewById(R.id.year);
		hours = (WheelView) mMenuView.findViewById(R.id.hours);
		minutes = (WheelView) mMenuView.findViewById(R.id.minutes);
		btn_submit = (Button) mMenuView.findViewById(R.id.submit);
		btn_cancel = (Button) mMenuView.findViewById(R.id.cancel);

		// 设置事件
		btn_submit.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);

		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays(date, hours, minutes);
			}
		};

		// 设置初始加载时的选中年月日
		mCurdate = 0;
		mCurMinutes = 0;

		dateType = mContext.getResources().getStringArray(R.array.date);
		// date
		Map<String, Object> map = DateUtil.getMyDate(6);
		// mdateList and str are parallel: wheel index i shows str[i] and stands for
		// mdateList.get(i).
		mdateList = (List<Date>) map.get("date");
		str = (String[]) map.get("name");
		dateAdapter = new Arrayadapter(context, str);
		date.setViewAdapter(dateAdapter);
		date.setCurrentItem(mCurdate);
		date.addChangingListener(listener);

		// hours
		hoursAdapter = new DateNumericAdapter(mContext, 0, 23);
		hoursAdapter.setTextType(dateType[0]);
		hours.setViewAdapter(hoursAdapter);

		// minutes
		minutesAdapter = new DateNumericAdapter(mContext, 0, 5);
		minutes.setViewAdapter(minutesAdapter);
		minutesAdapter.setTextType(dateType[1]);

		// Runs before the hour and minute listeners are added, so the initial limits and
		// mResultStr are ready even if the user submits without scrolling.
		updateDays(date, hours, minutes);
		hours.addChangingListener(listener);
		minutes.addChangingListener(listener);

		viewfipper.addView(mMenuView);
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
		this.setBackgroundDrawable(dw);
		// 更新popupwindow的状态
		this.update();

	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		viewfipper.startFlipping();
	}

	private void updateDays(WheelView date, WheelView hours, WheelView minutes) {
		Calendar calendar = Calendar.getInstance();

		// 二十分钟后的可选时间
		calendar.setTimeInMillis(calendar.getTimeInMillis() + DELAY_TIME * 60 * 1000);
		int Hours = calendar.get(Calendar.HOUR_OF_DAY);
		// The delay is 20 * 60 * 1000 = 1,200,000 ms; e.g. now 14:47 becomes 15:07, giving Hours
		// 15 and minute slot 0.
		int curminutes = calendar.get(Calendar.MINUTE) / 10;
		// 若二十分钟后已是次日，今天已无可选时间，从下一个日期开始
		int firstDate = (calendar.get(Calendar.DAY_OF_YEAR) != Calendar.getInstance().get(Calendar.DAY_OF_YEAR)) ? 1 : 0;
		if (date.getCurrentItem() < firstDate) {
			date.setCurrentItem(firstDate);
		}

		// Read before the minimum changes below, so the hour the user saw survives the rebase.
		mCurHours = Integer.valueOf(hoursAdapter.getItemText(hours.getCurrentItem()).toString());

		if (date.getCurrentItem() == firstDate) {
			hoursAdapter.setMinValue(Hours);
			// With minimum Hours, the index is the offset from Hours; an hour at or before Hours
			// falls back to 0, e.g. with Hours 15, hour 13 gives 0 and hour 17 gives 2.
			hours.setCurrentItem((mCurHours - Hours > 0) ? mCurHours - Hours : 0);
		} else {
			hoursAdapter.setMinValue(0);
			// With minimum 0, the index equals the hour value.
			hours.setCurrentItem(mCurHours);
		}

		mCurMinutes = Integer.valueOf(minutesAdapter.getItemText(minutes.getCurrentItem()).toString());

		// Minutes are limited only in the first hour of the earliest day, where the hour index is
		// 0; they use the same offset rule as hours.
		if (date.getCurrentItem() == firstDate && hours.getCurrentItem() == 0) {
			minutesAdapter.setMinValue(curminutes);
			minutes.setCurrentItem((mCurMinutes - curminutes > 0) ? mCurMinutes - curminutes : 0);
		} else {
			minutesAdapter.setMinValue(0);
			minutes.setCurrentItem(mCurMinutes);
		}

		Log.i("test",
				"date: " + mdateList.get(date.getCurrentItem()) + "----------hours: " + mCurHours
						+ "----------minutes: " + mCurMinutes);

		Calendar cl = Calendar.getInstance();
		// 获取天数
		cl.setTime(mdateList.get(date.getCurrentItem()));
		// 获取小时
		cl.set(Calendar.HOUR_OF_DAY, Integer.valueOf(hoursAdapter.getItemText(hours.getCurrentItem())
				.toString()));
		// 获取分钟
		cl.set(Calendar.MINUTE,
				10 * Integer.valueOf(minutesAdapter.getItemText(minutes.getCurrentItem()).toString()));

		mResultStr = DateUtil.format(cl.getTime(), "date_time");

	}

	@Override
	public void onClick(View v) {
		// The first argument is only ever 1 or -1, never a wheel position.
		dismiss();
		if (v.getId() == R.id.cancel) {
			if (mOnClickListener != null) {
				mOnClickListener.onresult(-1, DateTimePopupWindow.this.CANCEL);
			}
		} else if (v.getId() == R.id.submit) {
			if (mOnClickListener != null) {
				mOnClickListener.onresult(1, mResultStr);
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
			// Day names are size 16 in grey; the current one is size 18 in orangered.
			this.setTextSize(16);
			this.setTextColor(0xffc1c1c1);
			this.setCurrentTextColor(mContext.getResources().getColor(R.color.orangered));
			this.setCurrenttextSize(18);

		}

	}

	private class DateNumericAdapter extends NumericWheelAdapter {

		/**
		 * Constructor
		 * 
		 * @param context
		 *            the current context
		 * @param minValue
		 *            the wheel min value
		 * @param maxValue
		 *            the wheel max value
		 */
		public DateNumericAdapter(Context context, int minValue, int maxValue) {
			super(context, minValue, maxValue);
			// Hours and minutes are size 14 in grey; the current item is size 16 in orangered.
			setTextSize(14);
			setTextColor(0xffc1c1c1);
			setCurrentTextColor(mContext.getResources().getColor(R.color.orangered));
			setCurrenttextSize(16);
		}

		@Override
		public CharSequence getItemText(int index) {
			return super.getItemText(index);
		}
	}

}
