/*
 * Stand-in for the date-picker library com.example.datachooselib (outside code that no registry
 * serves): the dialog that lets the user choose a date, and a time unless the time picker is
 * gone. Here it is an AlertDialog built in code around android.widget.DatePicker (and
 * TimePicker), starting at today; 确定 hands the choice to the callback as "yyyy-MM-dd" (with
 * " HH:mm" appended while the time picker shows), 取消 closes it without calling back.
 * longTimeChecked is always false: this dialog has no 长期 box.
 */
package com.example.datachooselib;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Locale;

public class DateChooseWheelViewDialog {

	public interface DateChooseInterface {
		void getDateTime(String time, boolean longTimeChecked);
	}

	private final Context mContext;
	private final DateChooseInterface mCallback;
	private String mTitle;
	private boolean mTimePickerGone;

	public DateChooseWheelViewDialog(Context context, DateChooseInterface callback) {
		mContext = context;
		mCallback = callback;
	}

	public void setTimePickerGone(boolean gone) {
		mTimePickerGone = gone;
	}

	public void setDateDialogTitle(String title) {
		mTitle = title;
	}

	public void showDateChooseDialog() {
		Calendar now = Calendar.getInstance();
		LinearLayout content = new LinearLayout(mContext);
		content.setOrientation(LinearLayout.VERTICAL);
		final DatePicker datePicker = new DatePicker(mContext);
		datePicker.updateDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
		content.addView(datePicker);
		final TimePicker timePicker = new TimePicker(mContext);
		timePicker.setIs24HourView(true);
		timePicker.setVisibility(mTimePickerGone ? View.GONE : View.VISIBLE);
		content.addView(timePicker);

		AlertDialog dialog = new AlertDialog.Builder(mContext)
				.setTitle(mTitle)
				.setView(content)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// DatePicker months start at 0
						String time = String.format(Locale.US, "%04d-%02d-%02d", datePicker.getYear(),
								datePicker.getMonth() + 1, datePicker.getDayOfMonth());
						if (!mTimePickerGone) {
							time += String.format(Locale.US, " %02d:%02d", timePicker.getHour(),
									timePicker.getMinute());
						}
						dialog.dismiss();
						if (mCallback != null) {
							mCallback.getDateTime(time, false);
						}
					}
				})
				.setNegativeButton("取消", null)
				.create();
		dialog.show();
	}
}
