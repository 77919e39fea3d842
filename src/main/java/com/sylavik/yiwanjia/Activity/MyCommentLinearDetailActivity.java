/*
 * Shows one service order's details and drives the actions its server-side status allows: cancel,
 * pay, rate or view. initData loads the order into mcldb, then initContainer picks which panels to
 * show and which click handler the single submit button gets. The button handlers call toCancel,
 * toPay, doPayOrder or toEvaluate. Each of these posts to the server through the shared
 * requesParam map, which every request clears before filling. Payment passes server-issued charge
 * data to Ping++, and the outcome comes back through onActivityResult.
 */
package com.sylavik.yiwanjia.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pingplusplus.android.Pingpp;
import com.squareup.okhttp.Request;
import com.sylavik.yiwanjia.R;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import com.sylavik.yiwanjia.Base.BaseFragmentActivity;
import com.sylavik.yiwanjia.Base.BaseInterface;
import com.sylavik.yiwanjia.Bean.BaseBean2;
import com.sylavik.yiwanjia.Bean.CommentLinearBean;
import com.sylavik.yiwanjia.Bean.MyCommentLinearDetailBean;
import com.sylavik.yiwanjia.Config.ServersPort;
import com.sylavik.yiwanjia.OkHttp.OkHttpClientManager;
import com.sylavik.yiwanjia.Save_Value.Save_Value_Static;
import com.sylavik.yiwanjia.Utils.ToastShow;
import com.sylavik.yiwanjia.Widget.MRatingBar;

/**
 * 服务_个人_详情页面
 */
public class MyCommentLinearDetailActivity extends BaseFragmentActivity implements BaseInterface {
	private ImageView my_comment_state_pic;// 图片
	private TextView my_comment_state_txt;// 标题
	private TextView my_comment_person;// 人名
	private TextView my_comment_phone;// 电话
	private TextView my_comment_address;// 地址
	private TextView my_comment_time;// 服务开始时间

	private Button my_comment_submit;// 提交按钮
	private ScrollView mScroll;

	private LinearLayout my_comment_state_container;

	private LinearLayout state1_container_phone;
	private LinearLayout state1_container_address;
	private ImageView my_comment_phone_icon;

	private LinearLayout state2_container;
	private LinearLayout pay_container;
	private EditText state2_container_money;
	private CheckBox check_alipay;// 阿里支付
	private CheckBox check_wxpay;// 微信支付

	private LinearLayout state3_container;
	private TextView my_comment_finish_time;// 完成时间
	private TextView my_comment_finish_money;// 服务费用
	private TextView my_comment_finish_remark;// 描述
	private MRatingBar my_comment_bar;// 星级评价
	private EditText my_comment_edit;// 输入描述
	private TextView my_comment_txt;// 服务评价

	private LinearLayout submit_container;

	/**
	 * View ids of the five progress-step labels, in stage order; initStateTxt colors a prefix of
	 * this array.
	 */
	private Integer[] state_txt = { R.id.my_comment_state1, R.id.my_comment_state2, R.id.my_comment_state3, R.id.my_comment_state4,
			R.id.my_comment_state5 };

	/**
	 * Sent as payMethod by toPay: "0" after tapping the Alipay box, "1" after the WeChat box. It
	 * stays "0" if the user never taps either.
	 */
	private String payMethod = "0";

	/**
	 * Filled only when the detail request succeeds. Every click handler set up in initContainer
	 * reads it, and those handlers are attached only after it is set.
	 */
	private MyCommentLinearDetailBean mcldb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_comment_detail_activity);
		initView();
		initData();

		// Any non-null value for this extra opens the keyboard on the review field, whatever the
		// string contains.
		String is_show = getIntent().getStringExtra("showinput");
		if (is_show != null) {
			showInput();
		}
	}

	// 弹出输入框
	public void showInput() {
		my_comment_edit.setFocusable(true);
		my_comment_edit.setFocusableInTouchMode(true);
		my_comment_edit.requestFocus();
		// Focus is taken at once, but the keyboard is requested 500 ms later from a Timer thread.
		// The timer cancels itself after this single run.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) my_comment_edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(my_comment_edit, 0);
				timer.cancel();
			}
		}, 500);
	}

	@Override
	public void initView() {
		main_tittle.setText("服务详情");
		my_comment_state_pic = (ImageView) findViewById(R.id.my_comment_state_pic);
		// Scales a 640x70 design size to the screen width; see lengthConvert.
		setParams(my_comment_state_pic, 640, 70);
		mScroll = (ScrollView) findViewById(R.id.mScroll);
		my_comment_state_txt = (TextView) findViewById(R.id.my_comment_state_txt);
		my_comment_person = (TextView) findViewById(R.id.my_comment_person);
		my_comment_phone = (TextView) findViewById(R.id.my_comment_phone);
		my_comment_address = (TextView) findViewById(R.id.my_comment_address);
		my_comment_time = (TextView) findViewById(R.id.my_comment_time);
		my_comment_submit = (Button) findViewById(R.id.my_comment_submit);
		submit_container = (LinearLayout) findViewById(R.id.submit_container);
		my_comment_state_container = (LinearLayout) findViewById(R.id.my_comment_state_container);

		// 待 服务 阶段
		state1_container_phone = (LinearLayout) findViewById(R.id.state1_container_phone);
		state1_container_address = (LinearLayout) findViewById(R.id.state1_container_address);
		my_comment_phone_icon = (ImageView) findViewById(R.id.my_comment_phone_icon);

		// 付款阶段
		state2_container = (LinearLayout) findViewById(R.id.state2_container);
		pay_container = (LinearLayout) findViewById(R.id.pay_container);
		state2_container_money = (EditText) findViewById(R.id.state2_container_money);
		check_alipay = (CheckBox) findViewById(R.id.check_alipay);
		check_wxpay = (CheckBox) findViewById(R.id.check_wxpay);

		// 完成阶段
		state3_container = (LinearLayout) findViewById(R.id.state3_container);
		my_comment_finish_time = (TextView) findViewById(R.id.my_comment_finish_time);
		my_comment_finish_money = (TextView) findViewById(R.id.my_comment_finish_money);
		my_comment_finish_remark = (TextView) findViewById(R.id.my_comment_finish_remark);
		my_comment_bar = (MRatingBar) findViewById(R.id.my_comment_bar);
		my_comment_edit = (EditText) findViewById(R.id.my_comment_edit);
		my_comment_txt = (TextView) findViewById(R.id.my_comment_txt);

	}

	@Override
	public void initData() {
		showProgress();
		// requesParam is shared by every request in this class, so it is cleared first to drop
		// keys left over from an earlier call.
		requesParam.clear();
		requesParam.put("orderId", getIntent().getStringExtra("orderId"));
		mOkHttpClientManager.postAsyn(ServersPort.getInstance().getMyCommentDetail(), new OkHttpClientManager.ResultCallback<MyCommentLinearDetailBean>() {
			@Override
			public void onError(Request request, Exception e) {
				hideProgress();
				showToast("加载失败,请重试");
			}

			@Override
			public void onResponse(MyCommentLinearDetailBean response) {
				hideProgress();
				// A status of 1 means success; any other value shows the server's message and
				// leaves the panels in their layout defaults.
				if (response.getStatus() == 1) {
					mcldb = response.getData();
					my_comment_state_txt.setText(mcldb.classifyName);
					my_comment_person.setText(mcldb.workerName);
					my_comment_phone.setText(mcldb.phone);
					my_comment_address.setText(mcldb.address);
					my_comment_time.setText(mcldb.serviceTime);
					// Panels and button behaviour are chosen only after the data has arrived,
					// because the handlers dereference mcldb.
					initContainer(mcldb.status);
				} else {
					showToast(response.getShowMessage());
				}
			}
		}, requesParam);
	}

	/**
	 * Maps the order status to a stage: 10 and 20 allow cancelling (20 also shows a dial button),
	 * 30 is payment, 40 is rating, and 50 shows the finished review. Any other value hides the
	 * progress bar and the submit button.
	 */
	private void initContainer(int num) {
		switch (num) {
		case 10:
			my_comment_state_pic.setImageResource(R.drawable.my_comment_detail_circle_icon_1);
			initStateTxt(0);
			my_comment_submit.setText("取消预约");
			my_comment_submit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toCancel(mcldb.orderId);
				}
			});
			break;
		case 20:
			// 待 服务
			my_comment_state_pic.setImageResource(R.drawable.my_comment_detail_circle_icon_2);
			initStateTxt(1);
			my_comment_phone_icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the dialer prefilled with the order's phone number; ACTION_DIAL does
					// not place the call itself.
					Uri uri = Uri.parse("tel:" + mcldb.phone);
					Intent intent = new Intent(Intent.ACTION_DIAL, uri);
					startActivity(intent);
				}
			});
			state1_container_phone.setVisibility(View.VISIBLE);
			my_comment_submit.setText("取消预约");
			my_comment_submit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toCancel(mcldb.orderId);
				}
			});
			break;
		case 30:
			// 待 付款
			my_comment_state_pic.setImageResource(R.drawable.my_comment_detail_circle_icon_3);
			initStateTxt(2);
			state2_container.setVisibility(View.VISIBLE);
			my_comment_submit.setText("确认付款");
			// If the server already holds a pay method and a non-empty amount other than "0.0",
			// the amount field is locked and the button skips toPay, going straight to doPayOrder.
			// For example, totalMoney "0.0" falls to the else branch, where the user chooses a
			// method and types the amount.
			if (mcldb.payMethod != null && !"".equals(mcldb.payMethod) && mcldb.totalMoney != null && !"".equals(mcldb.totalMoney)
					&& !"0.0".equals(mcldb.totalMoney)) {
				pay_container.setVisibility(View.GONE);
				state2_container_money.setEnabled(false);
				state2_container_money.setText(mcldb.totalMoney);
				my_comment_submit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						doPayOrder(mcldb.orderId);
					}
				});
			} else {
				check_alipay.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 选择阿里支付
						check_alipay.setChecked(true);
						// The two boxes act as a manual radio pair, and payMethod follows the box
						// that was last tapped.
						check_wxpay.setChecked(false);
						payMethod = "0";
					}
				});
				check_wxpay.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 选择微信支付
						check_alipay.setChecked(false);
						check_wxpay.setChecked(true);
						payMethod = "1";
					}
				});
				my_comment_submit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only an empty amount is rejected here; the typed text is otherwise sent
						// to the server as-is.
						if (state2_container_money.getText().toString().equals("")) {
							ToastShow.getInstance(mContext).show("请输入服务费用");
						} else {
							toPay(mcldb.orderId, state2_container_money.getText().toString());
						}
					}
				});
			}
			break;
		case 40:
			// 待 评价
			my_comment_state_pic.setImageResource(R.drawable.my_comment_detail_circle_icon_4);
			initStateTxt(3);
			state3_container.setVisibility(View.VISIBLE);
			my_comment_submit.setText("提交");
			// In the rating stage the bar becomes editable in whole steps. toEvaluate truncates
			// the rating to an int, so 3.0 is sent as "3".
			my_comment_bar.setIsIndicator(false);
			my_comment_bar.setStepSize(1);
			my_comment_edit.setVisibility(View.VISIBLE);
			my_comment_txt.setVisibility(View.GONE);
			my_comment_finish_time.setText(mcldb.completeTime);
			my_comment_finish_money.setText("￥" + mcldb.totalMoney);
			my_comment_finish_remark.setText(mcldb.remark);
			my_comment_submit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (my_comment_edit.getText().toString().equals("")) {
						ToastShow.getInstance(mContext).show("请输入服务评价");
					} else {
						toEvaluate();
					}
				}
			});
			break;
		case 50:
			my_comment_state_pic.setImageResource(R.drawable.my_comment_detail_circle_icon_5);
			// Removes the scroll view's padding in this stage, where the submit bar is hidden.
			mScroll.setPadding(0, 0, 0, 0);
			initStateTxt(4);
			state3_container.setVisibility(View.VISIBLE);
			my_comment_bar.setStepSize(1);
			my_comment_edit.setVisibility(View.GONE);
			submit_container.setVisibility(View.GONE);
			my_comment_txt.setVisibility(View.VISIBLE);
			my_comment_finish_time.setText(mcldb.completeTime);
			my_comment_finish_money.setText("￥" + mcldb.totalMoney);
			my_comment_finish_remark.setText(mcldb.remark);
			// If the comment is missing or its score will not parse, the exception ends this
			// block: the rating keeps its default and the text may stay empty.
			try {
				CommentLinearBean comment = mcldb.comment;
				my_comment_txt.setText(mcldb.comment.content);
				float score = Float.parseFloat(mcldb.comment.score);
				my_comment_bar.setRating(score);
			} catch (Exception e) {
			}
			break;
		default:
			my_comment_state_container.setVisibility(View.GONE);
			my_comment_submit.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Colors every label from index 0 through position. For example, position 2 colors the first
	 * three labels and leaves the last two unchanged.
	 */
	public void initStateTxt(int position) {
		for (int i = 0; i < state_txt.length; i++) {
			TextView txt = (TextView) findViewById(state_txt[i]);
			if (i <= position) {
				txt.setTextColor(0xffffb340);
			}
		}
	}

	public void toCancel(String orderId) {
		showProgress();
		requesParam.clear();
		requesParam.put("orderId", orderId);
		mOkHttpClientManager.postAsyn(ServersPort.getInstance().toCancelMyComment(), new OkHttpClientManager.ResultCallback<BaseBean2>() {
			@Override
			public void onError(Request request, Exception e) {
				hideProgress();
				showToast("取消预约失败,请重试");
			}

			@Override
			public void onResponse(BaseBean2 response) {
				hideProgress();
				if (response.getStatus() == 1) {
					showToast("取消预约成功");
					Intent intent = new Intent();
					intent.setAction("MessageChange");
					// The "MessageChange" broadcast is sent before finishing, so any listener
					// registered for that action can refresh.
					sendBroadcast(intent);
					finish();
				} else {
					showToast(response.getShowMessage());
				}
			}
		}, requesParam);
	}

	/**
	 * First step of payment when the amount is user-entered. It records the method and amount on
	 * the order, and only on status 1 moves on to doPayOrder.
	 */
	public void toPay(final String orderId, String totalMoney) {
		showProgress();
		requesParam.clear();
		requesParam.put("orderId", orderId);
		requesParam.put("payMethod", payMethod);
		requesParam.put("totalMoney", totalMoney);
		mOkHttpClientManager.postAsyn(ServersPort.getInstance().toPay(), new OkHttpClientManager.ResultCallback<BaseBean2>() {
			@Override
			public void onError(Request request, Exception e) {
				hideProgress();
				showToast("付款失败,请重试");
			}

			@Override
			public void onResponse(BaseBean2 response) {
				hideProgress();
				if (response.getStatus() == 1) {
					doPayOrder(orderId);
				} else {
					showToast(response.getShowMessage());
				}
			}
		}, requesParam);
	}

	/**
	 * 向服务器请求支付数据,再交给ping++发起支付
	 */
	private void doPayOrder(String orderId) {
		showProgress();
		requesParam.clear();
		// This endpoint takes the order id under the key "orderNo" with a fixed payType of
		// "house_work".
		requesParam.put("orderNo", orderId);
		requesParam.put("payType", "house_work");
		// The callback is typed as String, so the raw body reaches dealDoPayTask unparsed.
		mOkHttpClientManager.postAsyn(ServersPort.getInstance().doPayOrder(), new OkHttpClientManager.ResultCallback<String>() {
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

	// 处理付款请求返回的数据
	protected void dealDoPayTask(String response) {
		try {
			JSONObject obj = new JSONObject(response);
			// optInt returns 0 when "status" is absent and optString returns an empty string, so a
			// body without these keys takes the error branch instead of throwing.
			int code = obj.optInt("status");
			String message = obj.optString("showMessage");
			if (code == 1) {
				// The "data" string is handed to Ping++, which opens its payment screen. The
				// result returns in onActivityResult under Pingpp.REQUEST_CODE_PAYMENT.
				Pingpp.createPayment(this, obj.optString("data"));
			} else {
				hideProgress();
				ToastShow.getInstance(mContext).show(message);
			}
		} catch (JSONException e) {
			hideProgress();
			e.printStackTrace();
			// Invalid JSON shows the json_error string resource instead of the server message.
			ToastShow.getInstance(mContext).show(R.string.json_error);
		}
	}

	public void toEvaluate() {
		// The rating is read before the request is built, and the id fields come from mcldb loaded
		// in initData.
		int score = (int) my_comment_bar.getRating();
		showProgress();
		requesParam.clear();
		requesParam.put("orderId", mcldb.orderId);
		requesParam.put("workerId", mcldb.workerId);
		requesParam.put("score", score + "");
		requesParam.put("content", my_comment_edit.getText().toString());
		mOkHttpClientManager.postAsyn(ServersPort.getInstance().toEvaluate(), new OkHttpClientManager.ResultCallback<BaseBean2>() {

			@Override
			public void onError(Request request, Exception e) {
				hideProgress();
				showToast("评价失败,请重试");
			}

			@Override
			public void onResponse(BaseBean2 response) {
				hideProgress();
				if (response.getStatus() == 1) {
					showToast("评价成功");
					Intent intent = new Intent();
					intent.setAction("MessageChange");
					sendBroadcast(intent);
					finish();
				} else {
					showToast(response.getShowMessage());
				}
			}
		}, requesParam);
	}

	/**
	 * Scales a length from a 640-wide design to the screen width using integer math. For example,
	 * with a screen width of 1080, 70 becomes 1080*70/640 = 118 after truncation.
	 */
	private int lengthConvert(int length) {
		return Save_Value_Static.mScreenWidth * length / 640;
	}

	private void setParams(View view, int width, int height) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// Only positive sizes are scaled. Zero and negative layout constants such as MATCH_PARENT
		// (-1) and WRAP_CONTENT (-2) pass through unchanged.
		params.width = width > 0 ? lengthConvert(width) : width;
		params.height = height > 0 ? lengthConvert(height) : height;
		view.setLayoutParams(params);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 支付页面返回处理
		if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
			// Only RESULT_OK is examined; any other result code from the payment screen is
			// ignored.
			if (resultCode == Activity.RESULT_OK) {
				String result = data.getExtras().getString("pay_result");
				/**
				 * 处理返回值 "success", "fail", "cancel", "invalid"
				 */
				String errorMsg = data.getExtras().getString("error_msg");
				String extraMsg = data.getExtras().getString("extra_msg");
				// Ping++ reports one of "success", "fail", "cancel" or "invalid". Failure and
				// invalid show error_msg; a value outside these four shows nothing.
				if (result.equals("success")) {
					ToastShow.getInstance(mContext).show("支付成功,请查看订单");
					Intent intent = new Intent();
					intent.setAction("MessageChange");
					sendBroadcast(intent);
					finish();
					finish();
				} else if (result.equals("fail")) {
					ToastShow.getInstance(mContext).show(errorMsg);
				} else if (result.equals("cancel")) {
					ToastShow.getInstance(mContext).show("支付已取消");
				} else if (result.equals("invalid")) {
					ToastShow.getInstance(mContext).show(errorMsg);
				}
			}
		}
	}
}
