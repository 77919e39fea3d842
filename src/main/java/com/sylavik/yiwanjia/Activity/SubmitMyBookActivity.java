/*
 * Collects a booking for one shop and posts it to the server. The shop id and name arrive as
 * intent extras. The address comes back from AddressListActivity through onActivityResult. The
 * service time is picked through a date dialog that chains into a time dialog, and the chosen
 * values land in mYear to mMinute and are shown as text. On submit, onClick reads every field,
 * rejects empty ones, and checks the picked moment against the time captured in initData. Only
 * then does it call toSubmit, which sends the booking and closes the screen when the reply status
 * is 1.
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
import android.widget.TextView;
import android.widget.TimePicker;

import com.squareup.okhttp.Request;
import com.sylavik.yiwanjia.R;

import java.util.Calendar;
import java.util.Locale;

import com.sylavik.yiwanjia.Base.BaseFragmentActivity;
import com.sylavik.yiwanjia.Base.BaseInterface;
import com.sylavik.yiwanjia.Bean.BaseBean2;
import com.sylavik.yiwanjia.Config.ServersPort;
import com.sylavik.yiwanjia.OkHttp.OkHttpClientManager;

/**
 * 提交预约
 */
public class SubmitMyBookActivity extends BaseFragmentActivity implements BaseInterface, View.OnClickListener {

	private TextView sumbit_mybook_name;
	private TextView sumbit_mybook_address;
	private TextView sumbit_mybook_time;
	private EditText sumbit_mybook_phone;
	private EditText sumbit_mybook_remarks;
	/**
	 * Snapshot of the current time, taken once in initData; checkDate compares the pick against
	 * it, and onPrepareDialog opens both pickers at it.
	 */
	private Calendar calendar;
	private int currentYear;
	private int currentMonth;
	private int currentDay;
	private int currentHour;
	private int currentMinute;
	private Button sumbit_mybook;

	private String shopId;
	private String shopName;
	private String address;
	private String phone;
	private String serviceTime;
	private String remark;
	/**
	 * Picked date and time, written only by the two dialog listeners; mMonth is 0-based as
	 * DatePicker reports it, and all stay 0 until a pick is made.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	private int mHour;
	private int mMinute;
	/**
	 * Ids passed to showDialog and matched in onCreateDialog and onPrepareDialog.
	 */
	private static final int DATE_DIALOG_ID = 1;
	private static final int TIME_DIALOG_ID = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.submit_mybook_activity);
		// Either extra may be absent; shopId goes into the request unchanged and shopName is shown
		// by initData.
		shopId = getIntent().getStringExtra("shopId");
		shopName = getIntent().getStringExtra("shopName");
		// initView must run first, since initData writes into the name view that initView looks
		// up.
		initView();
		initData();
	}

	@Override
	public void initView() {
		main_tittle.setText("预约详情");
		sumbit_mybook_name = (TextView) findViewById(R.id.sumbit_mybook_name);
		sumbit_mybook_address = (TextView) findViewById(R.id.sumbit_mybook_address);
		sumbit_mybook_address.setOnClickListener(this);
		sumbit_mybook_time = (TextView) findViewById(R.id.sumbit_mybook_time);
		sumbit_mybook_time.setOnClickListener(this);
		sumbit_mybook_phone = (EditText) findViewById(R.id.sumbit_mybook_phone);
		sumbit_mybook_remarks = (EditText) findViewById(R.id.sumbit_mybook_remarks);
		sumbit_mybook = (Button) findViewById(R.id.sumbit_mybook);
		sumbit_mybook.setOnClickListener(this);
	}

	@Override
	public void initData() {
		sumbit_mybook_name.setText(shopName);
		// The locale only shapes the calendar; the fields are read in the device's default time
		// zone.
		calendar = Calendar.getInstance(Locale.CHINA);
		currentYear = calendar.get(Calendar.YEAR);
		currentMonth = calendar.get(Calendar.MONTH);
		currentDay = calendar.get(Calendar.DAY_OF_MONTH);
		currentHour = calendar.get(Calendar.HOUR_OF_DAY);
		currentMinute = calendar.get(Calendar.MINUTE);
	}

	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			// Chaining into the time picker makes date and time one pick; the text changes only
			// once a time is set, so cancelling the time dialog leaves the shown time as it was.
			showDialog(TIME_DIALOG_ID);
		}
	};

	private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			mHour = hourOfDay;
			mMinute = minute;
			updateTimeDisplay();
		}
	};
	
	private void updateTimeDisplay() {
		// Each part below 10 gets a leading zero: a pick of day 5, mMonth 2, 9:07 yields the month
		// part 03, day 05 and time 09:07.
		sumbit_mybook_time.setText(new StringBuilder()// Month is 0 based,just add 1
						.append(mYear)
						.append("-")
						.append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
						.append("-")
						.append((mDay < 10) ? "0" + mDay : mDay)
						.append(" ")
						.append((mHour < 10) ? "0" + mHour : mHour)
						.append(":")
						.append((mMinute < 10) ? "0" + mMinute : mMinute).toString());
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Only the two known ids get a dialog; the starting values given here are overwritten by
		// onPrepareDialog before each show.
		Dialog dialog = null;

		switch (id) {

		case DATE_DIALOG_ID:
			dialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
			break;
		case TIME_DIALOG_ID:
			dialog = new TimePickerDialog(this, mTimeSetListener, mHour, mMinute, true);
			break;
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Runs before every show, so each picker opens at the time captured in initData rather
		// than at the last pick.
		switch (id) {

		case DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(currentYear, currentMonth, currentDay);
			break;
		case TIME_DIALOG_ID:
			((TimePickerDialog) dialog).updateTime(currentHour, currentMinute);
			break;
		}
	}

	public void toSubmit() {
		showProgress();
		// requesParam comes from the base class and is reused, so clearing it drops keys left by
		// earlier requests.
		requesParam.clear();
		requesParam.put("shopId", shopId);
		requesParam.put("address", address);
		requesParam.put("phone", phone);
		requesParam.put("serviceTime", serviceTime);
		requesParam.put("remark", remark);

		mOkHttpClientManager.postAsyn(ServersPort.getInstance().toCommentService(), new OkHttpClientManager.ResultCallback<BaseBean2>() {
			@Override
			public void onError(Request request, Exception e) {
				hideProgress();
				showToast("提交失败,请重试");
			}

			@Override
			public void onResponse(BaseBean2 response) {
				hideProgress();
				// Status 1 shows the server message and closes the screen; any other status shows
				// the message and keeps the form for another try.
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

	/**
	 * Compares the pick field by field, from year down to minute, against the time taken in
	 * initData, and the first field that differs decides. It returns true only for a strictly
	 * later minute: with a snapshot of 14:30 on the picked day, a pick of 14:30 gives false and
	 * 14:31 gives true. Seconds are not compared.
	 */
	public boolean checkDate() {
		boolean isRight = true;
		if (currentYear > mYear) {
			isRight = false;
		} else if (currentYear <= mYear) {
			if (currentYear == mYear) {
				if (currentMonth > mMonth) {
					isRight = false;
				} else if (currentMonth <= mMonth) {
					if (currentMonth == mMonth) {
						if (currentDay > mDay) {
							isRight = false;
						} else if (currentDay <= mDay) {
							if (currentDay == mDay) {
								if (currentHour > mHour) {
									isRight = false;
								} else if (currentHour <= mHour) {
									if (currentHour == mHour) {
										if (currentMinute >= mMinute) {
											isRight = false;
										} else
											isRight = true;
									} else
										isRight = true;
								}
							} else
								isRight = true;
						}
					} else
						isRight = true;
				}
			} else
				isRight = true;
		}
		return isRight;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sumbit_mybook:
			address = sumbit_mybook_address.getText().toString();
			// In this class the address text is set only by onActivityResult, so this stops a
			// submit before an address was chosen.
			if ("".equals(address) || null == address) {
				showToast("请选择服务地址");
				return;
			}
			phone = sumbit_mybook_phone.getText().toString();
			if ("".equals(phone) || null == phone) {
				showToast("请填写联系电话");
				return;
			}
			serviceTime = sumbit_mybook_time.getText().toString();
			// Empty until a time is picked, since updateTimeDisplay is the only writer of this
			// view here.
			if ("".equals(serviceTime) || null == serviceTime) {
				showToast("请选择预约时间");
				return;
			}
			remark = sumbit_mybook_remarks.getText().toString();

			// The dialogs set mYear to mMinute and the shown text together, so checkDate judges
			// the same moment that is sent as serviceTime.
			if (checkDate()) {
				toSubmit();
			} else
				showToast("请选择正确的日期格式");
			break;
		case R.id.sumbit_mybook_time:
			showDialog(DATE_DIALOG_ID);
			break;
		case R.id.sumbit_mybook_address:
			Intent intent = new Intent(mContext, AddressListActivity.class);
			intent.putExtra("title", "选择服务地址");
			// Request code 10086 ties the reply to onActivityResult below.
			startActivityForResult(intent, 10086);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Bundle b;
		// Only replies to the address picker that carry an intent are used; their address extra
		// becomes the shown text that onClick later submits.
		if (data != null && requestCode == 10086) {
			b = data.getExtras();
			String address = b.getString("address");
			sumbit_mybook_address.setText(address);
		}
	}
}
