/*
 * Shows one order, fetched by the orderId extra, and turns its status into a progress picture,
 * highlighted step labels and one action button. initData fills mcldb and calls initContainer,
 * which sets the operation string that orderTaking posts later. After a successful post, this
 * screen broadcasts "MessageChange" so MyMealsActivity reloads, then closes. The phone icon dials
 * the order's number once mcldb has loaded, and Pingpp payment results likewise broadcast and
 * close on success.
 */
package com.sylavik.yiwanjia.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pingplusplus.android.Pingpp;
import com.squareup.okhttp.Request;
import com.sylavik.yiwanjia.R;

import com.sylavik.yiwanjia.Base.BaseFragmentActivity;
import com.sylavik.yiwanjia.Base.BaseInterface;
import com.sylavik.yiwanjia.Bean.BaseBean2;
import com.sylavik.yiwanjia.Bean.MyCommentLinearDetailBean;
import com.sylavik.yiwanjia.Config.ServersPort;
import com.sylavik.yiwanjia.OkHttp.OkHttpClientManager;
import com.sylavik.yiwanjia.Save_Value.Save_Value_Static;
import com.sylavik.yiwanjia.Utils.ToastShow;
import com.sylavik.yiwanjia.Widget.MRatingBar;

public class MyMealsDetailActivity extends BaseFragmentActivity implements
		BaseInterface, View.OnClickListener {

	private String orderId;
	private ImageView my_meals_state_pic;
	private LinearLayout my_meals_state_container;
	private LinearLayout my_meals_money_container2;
	/**
	 * Ids of the four step labels in progress order; initStateTxt colours a leading run of them.
	 */
	private Integer[] state_txt = new Integer[] { R.id.my_meals_state1,
			R.id.my_meals_state2, R.id.my_meals_state3, R.id.my_meals_state4 };
	private TextView my_meals_state_txt;
	private TextView my_meals_person;
	private TextView my_meals_phone;
	private TextView my_meals_address;
	private TextView my_meals_time;
	private ImageView my_meals_phone_icon;
	private ImageView my_meals_address_icon;
	private LinearLayout my_meals_money_container;
	private TextView my_meals_money;
	private TextView my_meals_txt;
	private MRatingBar my_meals_bar;
	private LinearLayout type_container_1;
	private LinearLayout type_container_2;
	private LinearLayout submit_container;
	private Button my_meals_submit;
	/**
	 * Null until the detail request succeeds; the dial handlers read phone from it.
	 */
	private MyCommentLinearDetailBean mcldb;
	/**
	 * Set by initContainer only for statuses 10 and 20, then sent by orderTaking; it stays null
	 * for any other status.
	 */
	private String operation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_meals_detail_activity);
		// Supplied by MyMealsActivity's row click and used by both the detail request and the
		// submit request.
		orderId = getIntent().getStringExtra("orderId");
		initView();
		initData();
	}

	@Override
	public void initView() {
		main_tittle.setText("服务详情");
		my_meals_state_pic = (ImageView) findViewById(R.id.my_meals_state_pic);
		// 640 x 70 are design units that lengthConvert scales to the screen width.
		setParams(my_meals_state_pic, 640, 70);
		my_meals_state_container = (LinearLayout) findViewById(R.id.my_meals_state_container);
		my_meals_money_container2 = (LinearLayout) findViewById(R.id.my_meals_money_container2);
		my_meals_state_txt = (TextView) findViewById(R.id.my_meals_state_txt);
		my_meals_person = (TextView) findViewById(R.id.my_meals_person);
		my_meals_phone = (TextView) findViewById(R.id.my_meals_phone);
		my_meals_address = (TextView) findViewById(R.id.my_meals_address);
		my_meals_time = (TextView) findViewById(R.id.my_meals_time);
		my_meals_phone_icon = (ImageView) findViewById(R.id.my_meals_phone_icon);
		my_meals_address_icon = (ImageView) findViewById(R.id.my_meals_address_icon);
		my_meals_money_container = (LinearLayout) findViewById(R.id.my_meals_money_container);
		my_meals_money = (TextView) findViewById(R.id.my_meals_money);
		my_meals_txt = (TextView) findViewById(R.id.my_meals_txt);
		my_meals_bar = (MRatingBar) findViewById(R.id.my_meals_bar);
		type_container_1 = (LinearLayout) findViewById(R.id.type_container_1);
		type_container_2 = (LinearLayout) findViewById(R.id.type_container_2);
		submit_container = (LinearLayout) findViewById(R.id.submit_container);
		my_meals_submit = (Button) findViewById(R.id.my_meals_submit);
		my_meals_submit.setOnClickListener(this);
		my_meals_phone_icon.setOnClickListener(this);
	}

	@Override
	public void initData() {
		showProgress();
		requesParam.clear();
		requesParam.put("orderId", orderId);
		mOkHttpClientManager.postAsyn(ServersPort.getInstance()
				.getMyCommentDetail(),
				new OkHttpClientManager.ResultCallback<MyCommentLinearDetailBean>() {
					@Override
					public void onError(Request request, Exception e) {
						hideProgress();
						// On failure the action bar is hidden, so the submit button can't be
						// tapped without loaded data.
						submit_container.setVisibility(LinearLayout.GONE);
						showToast("加载失败,请重试");
					}

					@Override
					public void onResponse(MyCommentLinearDetailBean response) {
						hideProgress();
						if (response.getStatus() == 1) {
							mcldb = response.getData();
							// The text fields are filled before initContainer, so they show for
							// every status, unknown codes included.
							my_meals_state_txt.setText(mcldb.classifyName);
							my_meals_person.setText(mcldb.workerName);
							my_meals_phone.setText(mcldb.phone);
							my_meals_address.setText(mcldb.address);
							my_meals_time.setText(mcldb.serviceTime);
							initContainer(mcldb.status);
						} else {
							showToast(response.getShowMessage());
						}
					}
				}, requesParam);
	}

	/**
	 * 设置状态
	 */
	private void initContainer(int num) {
		// Codes match the list tabs: 10 awaiting acceptance, 20 awaiting completion, 30 awaiting
		// payment, 50 completed. Code 40 and unknown codes hide the progress strip.
		switch (num) {
		case 10:
			my_meals_state_pic
					.setImageResource(R.drawable.my_meals_detail_activity_icon1);
			initStateTxt(0);
			// Button text and operation are set together, so the posted operation matches the
			// shown action.
			my_meals_submit.setText("接单");
			operation = "confirm";
			type_container_2.setVisibility(View.GONE);
			break;
		case 20:
			my_meals_state_pic
					.setImageResource(R.drawable.my_meals_detail_activity_icon2);
			initStateTxt(1);
			my_meals_submit.setText("完成服务");
			operation = "service";
			type_container_2.setVisibility(View.GONE);
			break;
		case 30:
			my_meals_state_pic
					.setImageResource(R.drawable.my_meals_detail_activity_icon3);
			initStateTxt(2);
			my_meals_submit.setText("联系用户");
			// For status 30 the button's listener is replaced, so a tap dials the phone instead of
			// reaching orderTaking.
			my_meals_submit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Uri uri = Uri.parse("tel:" + mcldb.phone);
					Intent intent = new Intent(Intent.ACTION_DIAL, uri);
					startActivity(intent);
				}
			});
			type_container_2.setVisibility(View.GONE);
			break;
		case 40:
			my_meals_state_container.setVisibility(LinearLayout.GONE);
			submit_container.setVisibility(LinearLayout.GONE);
			type_container_1.setVisibility(LinearLayout.GONE);
			type_container_2.setVisibility(View.GONE);
			my_meals_money_container.setVisibility(LinearLayout.VISIBLE);
			my_meals_money.setText("￥" + mcldb.totalMoney);
			my_meals_money_container2.setVisibility(View.GONE);
			type_container_2.setVisibility(View.GONE);
			break;
		case 50:
			my_meals_state_pic
					.setImageResource(R.drawable.my_meals_detail_activity_icon4);
			// 4 is past the last index, 3, so all four step labels are highlighted.
			initStateTxt(4);
			submit_container.setVisibility(LinearLayout.GONE);
			my_meals_money_container.setVisibility(LinearLayout.VISIBLE);
			my_meals_money.setText("￥" + mcldb.totalMoney);
			my_meals_txt.setText(mcldb.comment.content);
			// Needs mcldb.comment with a numeric score; e.g. "4.5" gives a 4.5 rating, while a
			// non-numeric score throws NumberFormatException.
			float score = Float.parseFloat(mcldb.comment.score);
			my_meals_bar.setRating(score);
			type_container_1.setVisibility(LinearLayout.GONE);
			type_container_2.setVisibility(View.GONE);
			break;

		default:
			my_meals_state_container.setVisibility(LinearLayout.GONE);
			submit_container.setVisibility(LinearLayout.GONE);
			type_container_2.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Colours labels 0 through position inclusive and leaves the rest unchanged; e.g. position 1
	 * highlights the first two.
	 */
	public void initStateTxt(int position) {
		for (int i = 0; i < state_txt.length; i++) {
			TextView txt = (TextView) findViewById(state_txt[i]);
			if (i <= position)
				txt.setTextColor(0xFFFFB340);
		}
	}

	/**
	 * Scales a length from a 640-wide design to the screen with integer arithmetic; e.g. on a 1080
	 * px screen, 70 becomes 75600 / 640 = 118.
	 */
	private int lengthConvert(int length) {
		return Save_Value_Static.mScreenWidth * length / 640;
	}

	private void setParams(View view, int width, int height) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// Zero and negative values, such as MATCH_PARENT (-1) and WRAP_CONTENT (-2), pass through
		// unscaled.
		params.width = width > 0 ? lengthConvert(width) : width;
		params.height = height > 0 ? lengthConvert(height) : height;
		view.setLayoutParams(params);
	}

	/**
	 * 接单提交
	 */
	private void orderTaking() {
		// Posts orderId with the operation chosen by initContainer; on success it notifies the
		// list screen and finishes.
		showProgress();
		requesParam.clear();
		requesParam.put("orderId", orderId);
		requesParam.put("operation", operation);
		mOkHttpClientManager.postAsyn(
				ServersPort.getInstance().toBooks(),
				new OkHttpClientManager.ResultCallback<BaseBean2>() {

					@Override
					public void onError(Request request, Exception e) {
						hideProgress();
						showToast("提交失败,请重试");
					}

					@Override
					public void onResponse(BaseBean2 response) {
						hideProgress();
						if (response.getStatus() == 1) {
							response.getData().toString();
							showToast(response.getShowMessage());
							Intent intent = new Intent();
							// MyMealsActivity's DataReceiver reloads its page 1 on this action.
							intent.setAction("MessageChange");
							sendBroadcast(intent);
							finish();
						} else {
							showToast(response.getShowMessage());
						}
					}
				}, requesParam);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_meals_phone_icon:
			// A tap is ignored until the detail has loaded, since the number comes from mcldb.
			if (mcldb == null)
				break;
			Uri uri = Uri.parse("tel:" + mcldb.phone);
			Intent intent = new Intent(Intent.ACTION_DIAL, uri);
			startActivity(intent);
			break;
		case R.id.my_meals_submit:
			orderTaking();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Matches the list screen's payment handling, except that on success it broadcasts
		// MessageChange and closes instead of reloading.
		if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
			if (resultCode == RESULT_OK) {
				String result = data.getExtras().getString("pay_result");
				String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
				data.getExtras().getString("extra_msg");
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
