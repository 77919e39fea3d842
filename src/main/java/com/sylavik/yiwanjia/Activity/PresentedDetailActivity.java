/*
 * Runs the property-fee payment flow for one asset passed in the intent, from choosing a billing
 * period to showing the confirmed order. Tapping the date row opens a start-date picker whose
 * callback opens an end-date picker; a valid period triggers getData, which fills the fee
 * breakdown and stores it in pdb. The pay button toggles a popup that reads pdb and lets the user
 * pick a channel. Its confirm button calls toPresented, then doPayOrder, then dealDoPayTask, which
 * hands the charge to the Ping++ UI. All three requests share the inherited requesParam map, and
 * each clears it first.
 */
package com.sylavik.yiwanjia.Activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.datachooselib.DateChooseWheelViewDialog;
import com.pingplusplus.ui.PaymentHandler;
import com.pingplusplus.ui.PingppUI;
import com.squareup.okhttp.Request;
import com.sylavik.yiwanjia.Base.BaseFragmentActivity;
import com.sylavik.yiwanjia.Base.BaseInterface;
import com.sylavik.yiwanjia.Bean.AssetsBean;
import com.sylavik.yiwanjia.Bean.PresentedDetailBean;
import com.sylavik.yiwanjia.Bean.PresentedPayBean;
import com.sylavik.yiwanjia.Config.ServersPort;
import com.sylavik.yiwanjia.OkHttp.OkHttpClientManager;
import com.sylavik.yiwanjia.R;
import com.sylavik.yiwanjia.Utils.ToastShow;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 物业缴费
 */
public class PresentedDetailActivity extends BaseFragmentActivity implements
		BaseInterface, View.OnClickListener {

	/**
	 * Asset from the "bean" intent extra; initData and every request read it without a null check,
	 * so the caller must supply it.
	 */
	private AssetsBean ab;
	private TextView presented_title, presented_status, presented_price,
			presented_householders, presented_tel, presented_area;
	private LinearLayout presented_container, presented_btn_container;
	private RelativeLayout presented_date;
	private TextView presented_wy_status, presented_wy_price,
			presented_dt_status, presented_dt_price, presented_zm_status,
			presented_zm_price, presented_cw_status, presented_cw_price,
			presented_jf_date;
	private Button presented_post_btn;
	/**
	 * assetStatus defaults to "10" but onCreate overwrites it with the intent extra, which may be
	 * null. startTime and endTime hold the zero-padded year-month-day strings sent to the server.
	 */
	private String assetStatus = "10", startTime, endTime;
	/**
	 * The show values are the display forms used in the period label. orderNo keeps the created
	 * order so the payment handler can pass it on after the request callbacks have returned.
	 */
	private String showStart, showEnd, orderNo;// 开始时间，结束时间，orderNo
	/**
	 * Set only by a successful getData response; showPopwindow reads pdb.totalAmount, so the popup
	 * assumes a breakdown has been loaded.
	 */
	private PresentedDetailBean pdb;
	private TextView p_dialog_price;
	private Button p_cancle, p_sure;
	private RadioButton p_alipgy, p_weixin;
	/**
	 * Sent as the channel by toPresented; the popup radio buttons switch it between "alipay" and
	 * "wx".
	 */
	private String payChannel = "alipay";
	// 支付方式

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.presented_detail_activity);
		ab = (AssetsBean) getIntent().getSerializableExtra("bean");
		assetStatus = getIntent().getStringExtra("assetStatus");
		// initView must run before initEvent, because the listeners attach to views that initView
		// looks up.
		initView();
        initEvent();
		initData();
	}

	@Override
	public void initView() {
		main_tittle.setText("物业缴费");
		presented_title = (TextView) findViewById(R.id.presented_title);
		presented_status = (TextView) findViewById(R.id.presented_status);
		presented_price = (TextView) findViewById(R.id.presented_price);
		presented_householders = (TextView) findViewById(R.id.presented_householders);
		presented_tel = (TextView) findViewById(R.id.presented_tel);
		presented_area = (TextView) findViewById(R.id.presented_area);
		presented_date = (RelativeLayout) findViewById(R.id.presented_date);
		presented_wy_status = (TextView) findViewById(R.id.presented_wy_status);
		presented_wy_price = (TextView) findViewById(R.id.presented_wy_price);
		presented_dt_status = (TextView) findViewById(R.id.presented_dt_status);
		presented_dt_price = (TextView) findViewById(R.id.presented_dt_price);
		presented_zm_status = (TextView) findViewById(R.id.presented_zm_status);
		presented_zm_price = (TextView) findViewById(R.id.presented_zm_price);
		presented_cw_status = (TextView) findViewById(R.id.presented_cw_status);
		presented_cw_price = (TextView) findViewById(R.id.presented_cw_price);
		presented_jf_date = (TextView) findViewById(R.id.presented_jf_date);
		presented_container = (LinearLayout) findViewById(R.id.presented_container);
		presented_btn_container = (LinearLayout) findViewById(R.id.presented_btn_container);
		presented_post_btn = (Button) findViewById(R.id.presented_post_btn);
		// A missing extra gives null, which also fails the "10" check, so the date row is shown
		// for any status other than exactly "10".
		if (!"10".equals(assetStatus)) {
			presented_date.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void initData() {
		// Fills only the owner and asset header; the fee rows stay empty until getData succeeds.
		presented_title.setText(ab.getCommunityName());
		presented_householders.setText(ab.getOwnerName() + "("
				+ ab.getIdCardNo() + ")");
		presented_tel.setText(ab.getContact());
		presented_area.setText(ab.getArea() + "㎡");
	}

	private void initEvent() {
		presented_date.setOnClickListener(this);
		presented_post_btn.setOnClickListener(this);
	}

	/**
	 * 获取开始时间
	 */
	private void getStartTime() {
		// The callback splits the picked date, stores both a display form and a padded form, and
		// then chains straight into the end-date picker.
		DateChooseWheelViewDialog startDateChooseDialog = new DateChooseWheelViewDialog(
				PresentedDetailActivity.this,
				new DateChooseWheelViewDialog.DateChooseInterface() {

					@Override
					public void getDateTime(String time,
							boolean longTimeChecked) {
						// Expects at least three '-' separated parts (year, month, day); fewer
						// parts would make date[2] throw.
						String[] date = time.split("-");
						showStart = date[0] + "年" + date[1] + "月" + date[2] + "日";
						int mouth = Integer.parseInt(date[1]);
						int day = Integer.parseInt(date[2]);
						// The four branches zero-pad month and day to two digits. For example,
						// month 3 and day 15 take the second branch and give date[0] + "-03-15",
						// which matches the yyyy-MM-dd pattern parsed later.
						if (mouth >= 10 && day >= 10) {
							// 月、日都是两位数
							startTime = date[0] + "-" + mouth + "-" + day;
						} else if ((mouth < 10 && day >= 10)) {
							startTime = date[0] + "-" + "0" + mouth + "-" + day;
						} else if (day < 10 && mouth >= 10) {
							startTime = date[0] + "-" + mouth + "-" + "0" + day;
						} else if (mouth < 10 && day < 10) {
							startTime = date[0] + "-" + "0" + mouth + "-" + "0"
									+ day;
						}
						// The end picker opens only after a start date is set, so each end
						// selection is compared against a freshly chosen start.
						getEndTime();
					}
				});
		startDateChooseDialog.setTimePickerGone(true);
		startDateChooseDialog.setDateDialogTitle("开始时间");
		startDateChooseDialog.showDateChooseDialog();
	}

	/**
	 * 获取结束时间
	 */
	private void getEndTime() {
		DateChooseWheelViewDialog startDateChooseDialog = new DateChooseWheelViewDialog(
				PresentedDetailActivity.this,
				new DateChooseWheelViewDialog.DateChooseInterface() {

					@Override
					public void getDateTime(String time,
							boolean longTimeChecked) {
						// Same padding as the start picker; the result goes to endTime and
						// showEnd.
						String[] date = time.split("-");
						showEnd = date[0] + "年" + date[1] + "月" + date[2] + "日";
						int mouth = Integer.parseInt(date[1]);
						int day = Integer.parseInt(date[2]);
						if (mouth >= 10 && day >= 10) {
							// 月、日都是两位数
							endTime = date[0] + "-" + mouth + "-" + day;
						} else if ((mouth < 10 && day >= 10)) {
							endTime = date[0] + "-" + "0" + mouth + "-" + day;
						} else if (day < 10 && mouth >= 10) {
							endTime = date[0] + "-" + mouth + "-" + "0" + day;
						} else if (mouth < 10 && day < 10) {
							endTime = date[0] + "-" + "0" + mouth + "-" + "0"
									+ day;
						}
						// Both padded strings are parsed with the same pattern, so the comparison
						// works on calendar dates rather than text.
						try {
							SimpleDateFormat sdf = new SimpleDateFormat(
									"yyyy-MM-dd");
							Date st = sdf.parse(startTime);
							Date et = sdf.parse(endTime);
							// 比较日期
							if (st.before(et)) {
								getData();
							} else {
								showToast("结束日期要早于或等于开始日期");
							}
						} catch (Exception e) {
						}
					}
				});
		startDateChooseDialog.setTimePickerGone(true);
		startDateChooseDialog.setDateDialogTitle("结束时间");
		startDateChooseDialog.showDateChooseDialog();
	}

	/**
	 * 
	 * 请求服务端拿数据
	 */
	private void getData() {
		showProgress();
		// The shared map is cleared so keys left by another request, such as payChannel or
		// orderNo, are not sent here.
		requesParam.clear();
		requesParam.put("assetNo", ab.getAssetNo());
		requesParam.put("startTime", startTime);
		requesParam.put("endTime", endTime);
		mOkHttpClientManager.postAsyn(ServersPort.getInstance()
				.getPropertyDetail(),
				new OkHttpClientManager.ResultCallback<PresentedDetailBean>() {

					@Override
					public void onError(Request request, Exception e) {
						hideProgress();
						showToast("获取数据失败,请重试");
					}

					@Override
					public void onResponse(PresentedDetailBean response) {
						hideProgress();
						// Status 1 marks success; any other status shows the server's message and
						// keeps the date row, so the user can pick again.
						if (response.getStatus() == 1) {
							pdb = response.getData();
							presented_container.setVisibility(View.VISIBLE);
							presented_btn_container
									.setVisibility(View.VISIBLE);
							// Hiding the date row fixes the period that toPresented will later
							// send with startTime and endTime.
							presented_date.setVisibility(View.GONE);
							presented_status.setText("您应缴纳");
							presented_price.setText("￥"
									+ pdb.totalAmount);
							// Each row shows its formula as text built from server values: area ×
							// rate × month count for property and elevator fees. The totals on the
							// right come straight from the server, and no arithmetic happens on
							// the client.
							presented_wy_status.setText(ab.getArea() + " X "
									+ pdb.propertyFee + " X "
									+ pdb.getMonthDiff() + " = ");
							presented_wy_price.setText("￥"
									+ pdb.propertyTotal);
							presented_dt_status.setText(ab.getArea() + " X "
									+ pdb.elevatorFee + " X "
									+ pdb.getMonthDiff() + " = ");
							presented_dt_price.setText("￥"
									+ pdb.elevatorTotal);
							// The lighting row shows the fee × months / 12; the parking row shows
							// fee × months.
							presented_zm_status.setText(pdb.lightFee + " X "
									+ pdb.getMonthDiff() + " / 12 =");
							presented_zm_price.setText("￥"
									+ pdb.lightTotal);
							presented_cw_status.setText(pdb.stallFee + " X "
									+ pdb.getMonthDiff() + " = ");
							presented_cw_price.setText("￥"
									+ pdb.stallTotal);
							presented_jf_date.setText(showStart + "~"
									+ showEnd);
						} else {
							showToast(response.getShowMessage());
						}
					}
				}, requesParam);
	}

	/**
	 * 
	 * 物业缴费
	 * */
	private void toPresented() {
		showProgress();
		requesParam.clear();
		// Sends the same asset and period as the last successful query, plus the chosen channel,
		// so the server creates an order for exactly what was displayed.
		requesParam.put("assetNo", ab.getAssetNo());
		requesParam.put("startTime", startTime);
		requesParam.put("endTime", endTime);
		requesParam.put("payChannel", payChannel);
		mOkHttpClientManager.postAsyn(ServersPort.getInstance()
				.toPresentedPay(),
				new OkHttpClientManager.ResultCallback<PresentedPayBean>() {

					@Override
					public void onError(Request request, Exception e) {
						hideProgress();
						showToast("付款失败,请重试");
					}

					@Override
					public void onResponse(PresentedPayBean response) {
						hideProgress();
						if (response.getStatus() == 1) {
							PresentedPayBean ppb = response.getData();
							// Stored for the Ping++ success branch, which starts
							// PresentedPayActivity with it.
							orderNo = ppb.orderNo;
							doPayOrder(ppb.orderNo);
						} else {
							showToast(response.getShowMessage());
						}
					}
				}, requesParam);
	}

	/**
	 * 付款
	 * */
	private void doPayOrder(String orderId) {
		showProgress();
		requesParam.clear();
		// Second step: asks the server to prepare payment for the order. The raw JSON string is
		// parsed by dealDoPayTask, not by the typed callback.
		requesParam.put("orderNo", orderId);
		requesParam.put("payType", "community_bill");
		mOkHttpClientManager.postAsyn(ServersPort.getInstance()
				.doPayOrder(), new OkHttpClientManager.ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {
				hideProgress();
				showToast("付款失败,请重试");
			}

			@Override
			public void onResponse(String response) {
				hideProgress();
				dealDoPayTask(response);
			}
		}, requesParam);
	}

	/**
	 * Parses the prepare-payment reply. On status 1, its "data" string is handed to
	 * PingppUI.createPay, and the result Intent's "result" extra picks the message.
	 */
	protected void dealDoPayTask(String response) {
		try {
			JSONObject obj = new JSONObject(response);
			int code = obj.optInt("status");
			String message = obj.optString("showMessage");
			if (code == 1) {
				PingppUI.createPay(this, obj.optString("data"),
						new PaymentHandler() {
							public void handlePaymentResult(Intent data) {
								@SuppressWarnings("unused")
								int code = data.getExtras().getInt("code");
								String result = data.getExtras().getString(
										"result");
								@SuppressWarnings("unused")
								String error_msg = data.getExtras().getString(
										"error_msg");
								@SuppressWarnings("unused")
								String extra_msg = data.getExtras().getString(
										"extra_msg");
								// Only "success" leaves this screen. It opens the order
								// confirmation, broadcasts "refresh_userinfo" so listeners can
								// reload the user's community assets, and then finishes. The other
								// three known results only show a toast, and any other value shows
								// nothing.
								if (result.equals("success")) {
									ToastShow.getInstance(mContext).show(
											"缴费成功，请等待工作人员审核");
									Intent intent = new Intent(mContext,
											PresentedPayActivity.class);
									intent.putExtra("orderNo", orderNo);
									startActivity(intent);
									// 发送广播，刷新个人资料小区资产
									Intent intent2 = new Intent(
											"refresh_userinfo");
									sendBroadcast(intent2);
									finish();
								} else if (result.equals("fail")) {
									ToastShow.getInstance(mContext).show(
											"支付渠道返回失败");
								} else if (result.equals("cancel")) {
									ToastShow.getInstance(mContext).show(
											"支付已取消");
								} else if (result.equals("invalid")) {
									ToastShow.getInstance(mContext).show(
											"支付插件未安装");
								}
							}
						});
			} else {
				// A non-1 status shows the server's showMessage, and no payment UI is opened.
				hideProgress();
				ToastShow.getInstance(mContext).show(message);
			}
		} catch (JSONException e) {
			// Malformed JSON shows the generic json_error string.
			hideProgress();
			e.printStackTrace();
			ToastShow.getInstance(mContext).show(
					R.string.json_error);
		}
	}


	/**
	 * Popup view and window are created lazily on first use and then reused for the life of the
	 * activity.
	 */
	private View popView1;
	private PopupWindow title1_pop;

	/**
	 * 显示选择支付方式的弹窗
	 */
	public void showPopwindow() {
		// The view is inflated only once, so the price text reflects pdb.totalAmount at the first
		// opening. A later query with a different total does not update it.
		if (popView1 == null) {
			popView1 = LayoutInflater.from(PresentedDetailActivity.this)
					.inflate(
							R.layout.presented_dialog_activity, null, false);
			p_dialog_price = (TextView) popView1
					.findViewById(R.id.p_dialog_price);
			p_alipgy = (RadioButton) popView1.findViewById(R.id.p_alipgy);
			p_weixin = (RadioButton) popView1.findViewById(R.id.p_weixin);
			p_cancle = (Button) popView1.findViewById(R.id.p_cancle);
			p_sure = (Button) popView1.findViewById(R.id.p_sure);
			p_dialog_price.setText("￥" + pdb.totalAmount);
			p_alipgy.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					payChannel = "alipay";
				}
			});
			p_weixin.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					payChannel = "wx";
				}
			});
			// Cancel only dismisses; confirm dismisses and then starts the order request with
			// whatever payChannel is current.
			p_cancle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					title1_pop.dismiss();
				}
			});
			p_sure.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					title1_pop.dismiss();
					toPresented();
				}
			});
		}
		// Full-screen, non-focusable window shown with the AnimBottom style.
		if (title1_pop == null) {
			title1_pop = new PopupWindow();
			title1_pop.setContentView(popView1);
			title1_pop.setFocusable(false);
			title1_pop.setOutsideTouchable(false);
			title1_pop.setBackgroundDrawable(new BitmapDrawable());
			title1_pop.setAnimationStyle(R.style.AnimBottom);
			title1_pop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			title1_pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			// This second background call replaces the BitmapDrawable set above, giving the tinted
			// full-screen backdrop.
			@SuppressWarnings("deprecation")
			ColorDrawable dw = new ColorDrawable(0x55000000);
			title1_pop.setBackgroundDrawable(dw);
			// 设置背景色
		}
		// The button view is used only to supply a window token; Gravity.CENTER with zero offsets
		// centres the popup on screen.
		title1_pop.showAtLocation((View) findViewById(R.id.presented_post_btn),
				Gravity.CENTER, 0, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.presented_date:
			getStartTime();
			break;
		case R.id.presented_post_btn:
			// The first tap builds and shows the popup. Later taps toggle it, dismissing it if
			// shown and reshowing it otherwise.
			if (title1_pop == null) {
				showPopwindow();
			} else {
				if (title1_pop.isShowing()) {
					title1_pop.dismiss();
				} else {
					title1_pop.showAtLocation(
							(View) findViewById(R.id.presented_post_btn),
							Gravity.CENTER, 0, 0);
				}
			}
			break;
		default:
			break;
		}
	}
}
