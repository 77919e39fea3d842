/*
 * Books a service with one worker. The worker passed in the "worker" extra is shown, the user
 * picks an address from AddressListActivity and types a phone number and remark. The user then
 * picks a date and a time through two chained picker dialogs. Tapping submit copies the screen
 * values into fields and rejects an empty address, phone or time, or any time not later than the
 * moment the screen was built. It then posts them with the worker id and the stored classify id. A
 * status of 1 shows the server message and closes the screen; any other status only shows the
 * message.
 */
package com.sylavik.yiwanjia.Activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.squareup.okhttp.Request;
import com.sylavik.yiwanjia.R;

import java.util.Calendar;
import java.util.Locale;

import com.sylavik.yiwanjia.Base.BaseFragmentActivity;
import com.sylavik.yiwanjia.Base.BaseInterface;
import com.sylavik.yiwanjia.Bean.BaseBean2;
import com.sylavik.yiwanjia.Bean.WorkerBean;
import com.sylavik.yiwanjia.Config.ServersPort;
import com.sylavik.yiwanjia.OkHttp.OkHttpClientManager;
import com.sylavik.yiwanjia.Save_Value.Save_Value_Static;
import com.sylavik.yiwanjia.Widget.MyImageView;

/**
 * 服务预约提交
 */
public class HouseKeepingSubmitActivity extends BaseFragmentActivity implements
		BaseInterface, View.OnClickListener {

	private TextView service_submit_title;
	private TextView service_submit_des;
	private TextView service_submit_address;
	private TextView service_submit_time;
	private EditText service_submit_phone;
	private EditText service_submit_comment;
	private MyImageView service_submit_pic;
	private Button service_division_submit;

	private RelativeLayout service_address;
	private RelativeLayout service_time;
	private WorkerBean wb;
	private String address;
	private String phone;
	private String serviceTime;
	private String remark;

	private static final int DATE_DIALOG_ID = 1;
	private static final int TIME_DIALOG_ID = 2;
	/**
	 * Snapshot of the moment initView ran, kept in y, m, d, mh and mm; it seeds the pickers in
	 * onPrepareDialog and is the lower bound that checkDate enforces.
	 */
	private Calendar c;
	private int y, m, d;
	// for time
	private int mYear, mMonth, mDay;
	private int mHour, mMinute;
	private int mh, mm;

	/**
	 * The date is stored first and the time dialog is opened straight away, so one tap on the time
	 * row walks through both pickers before anything is displayed.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			showDialog(TIME_DIALOG_ID);
		}
	};

	private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			mHour = hourOfDay;
			mMinute = minute;

			// The text is written only once both parts are chosen, and this text is what submit
			// later treats as the selected time.
			updateTimeDisplay();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_division_submit_activity);
		wb = (WorkerBean) getIntent().getSerializableExtra("worker");
		initView();
		initData();
	}

	@Override
	public void initView() {

		main_tittle.setText("提交预约");

		c = Calendar.getInstance(Locale.CHINA);
		y = c.get(Calendar.YEAR);
		m = c.get(Calendar.MONTH);
		d = c.get(Calendar.DAY_OF_MONTH);
		mh = c.get(Calendar.HOUR_OF_DAY);
		mm = c.get(Calendar.MINUTE);

		service_submit_title = (TextView) findViewById(R.id.service_submit_title);
		service_submit_des = (TextView) findViewById(R.id.service_submit_des);
		service_submit_address = (TextView) findViewById(R.id.service_submit_address);
		service_submit_time = (TextView) findViewById(R.id.service_submit_time);
		service_submit_phone = (EditText) findViewById(R.id.service_submit_phone);
		service_submit_comment = (EditText) findViewById(R.id.service_submit_comment);
		service_submit_pic = (MyImageView) findViewById(R.id.service_submit_pic);
		service_division_submit = (Button) findViewById(R.id.service_division_submit);

		service_address = (RelativeLayout) findViewById(R.id.service_address);
		service_time = (RelativeLayout) findViewById(R.id.service_time);

		service_division_submit.setOnClickListener(this);
		service_time.setOnClickListener(this);
		service_address.setOnClickListener(this);
	}

	@Override
	public void initData() {

		service_submit_pic.setImageUrl(wb.avatar, true);
		service_submit_title.setText(wb.name);
		service_submit_des.setText(wb.profile);

	}

	/**
	 * Formats as year-month-day hour:minute with two-digit fields; the month is zero-based, so one
	 * is added: mMonth 2, mDay 5, mHour 9, mMinute 7 give -03-05 09:07 after the year.
	 */
	private void updateTimeDisplay() {
		service_submit_time.setText(new StringBuilder()
				.append(mYear)
				.append("-")
				.append((mMonth + 1) < 10 ? ("0" + (mMonth + 1))
						: (mMonth + 1)).append("-")
				.append((mDay < 10) ? "0" + mDay : mDay)
				.append(" ")
				.append((mHour < 10) ? "0" + mHour : mHour)
				.append(":")
				.append((mMinute < 10) ? "0" + mMinute : mMinute)

		);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
		// These are legacy managed dialogs: each is built once here and reused, so the values
		// passed at construction matter only the first time; onPrepareDialog sets the shown value
		// before every showing.
		switch (id) {
		case DATE_DIALOG_ID:
			return new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);
		case TIME_DIALOG_ID:
			return new TimePickerDialog(this, mTimeSetListener, mHour, mMinute,
					true);

		}
		return null;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Every opening resets the picker to the snapshot date and time, not to the last choice
		// the user made.
		switch (id) {
		case DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(y, m, d);
			break;
		case TIME_DIALOG_ID:
			((TimePickerDialog) dialog).updateTime(mh, mm);
			break;

		}
	}

	// 提交服务预约
	public void toSubmit() {
		showProgress();
		// requesParam is a shared map declared outside this method, so it is cleared before the
		// six booking values are put in.
		requesParam.clear();
		requesParam.put("classifyId", Save_Value_Static.SERVICE_CLASSIFYID);
		requesParam.put("workerId", wb.workerId);
		requesParam.put("address", address);
		requesParam.put("phone", phone);
		requesParam.put("serviceTime", serviceTime);
		requesParam.put("remark", remark);
		mOkHttpClientManager.postAsyn(ServersPort.getInstance()
				.toCommentServicePerson(),
				new OkHttpClientManager.ResultCallback<BaseBean2>() {
					@Override
					public void onError(Request request, Exception arg1) {
						hideProgress();
						showToast("提交失败,请重试");
					}

					@Override
					public void onResponse(BaseBean2 response) {
						hideProgress();
						// Status 1 means the booking was accepted: the server's message is shown
						// and the screen closes; other statuses leave the form open for another
						// try.
						if (response.getStatus() == 1) {
							response.getData().toString();
							showToast(response.getShowMessage());
							finish();
						} else {
							showToast(response.getShowMessage());
						}
					}
				}, requesParam);
	}

	@SuppressWarnings("deprecation")
	public boolean checkDate() {
		if (y > mYear) {
			return false;
		}
		if (y == mYear && m > mMonth) {
			return false;
		}
		if (y == mYear && m == mMonth && d > mDay) {
			return false;
		}
		if (y == mYear && m == mMonth && d == mDay && mh > mHour) {
			return false;
		}
		if (y == mYear && m == mMonth && d == mDay && mh == mHour
				&& mm >= mMinute) {
			return false;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.service_division_submit:
			// Each value is read from its view and stored in a field, because toSubmit reads the
			// fields rather than the views.
			address = service_submit_address.getText().toString();
			if ("".equals(address) || address == null) {
				showToast("请选择服务地址");
				return;
			}
			phone = service_submit_phone.getText().toString();
			if ("".equals(phone) || phone == null) {
				showToast("请填写联系电话");
				return;
			}
			serviceTime = service_submit_time.getText().toString();
			if ("".equals(serviceTime) || serviceTime == null) {
				showToast("请选择预约时间");
				return;
			}
			// The remark may be empty; it is the only value left unchecked.
			remark = service_submit_comment.getText().toString();

			if (checkDate()) {
				toSubmit();
			} else {
				showToast("请选择正确的日期格式");
			}

			break;
		case R.id.service_address:
			Intent intent = new Intent(mContext, AddressListActivity.class);
			intent.putExtra("title", "选择服务地址");
			// 10086 is matched in onActivityResult, which writes the returned address into the
			// address view.
			startActivityForResult(intent, 10086);
			break;
		case R.id.service_time:
			showDialog(DATE_DIALOG_ID);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null result Intent leaves the shown address unchanged; the result code itself is not
		// checked.
		if (data != null) {
			switch (requestCode) {
			case 10086: {
				String address = data.getExtras().getString("address");
				service_submit_address.setText(address);
				break;
			}
			default:
				break;
			}
		}
	}

}
