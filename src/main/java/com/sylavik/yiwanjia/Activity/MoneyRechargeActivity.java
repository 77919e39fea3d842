/*
 * Lets the user pick a recharge amount and a payment channel, then pays through two server
 * requests followed by the Ping++ payment UI. The radio group and the two channel rows only update
 * the amount and payMethod fields. Submitting posts those fields to create a balance record, and
 * the record id that comes back is posted to a second endpoint, which answers with a JSON payload.
 * That payload's "data" string goes to PingppUI.createPay, and the result intent decides whether
 * the screen closes or a message is toasted. Each network step shows the progress indicator and
 * hides it in both its error and its response callback.
 */
package com.sylavik.yiwanjia.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pingplusplus.ui.PaymentHandler;
import com.pingplusplus.ui.PingppUI;
import com.squareup.okhttp.Request;
import com.sylavik.yiwanjia.Base.BaseFragmentActivity;
import com.sylavik.yiwanjia.Base.BaseInterface;
import com.sylavik.yiwanjia.Bean.BalanceRecordBean;
import com.sylavik.yiwanjia.Config.ServersPort;
import com.sylavik.yiwanjia.OkHttp.OkHttpClientManager;
import com.sylavik.yiwanjia.R;
import com.sylavik.yiwanjia.Save_Value.Save_Value_Static;
import com.sylavik.yiwanjia.Utils.PreferenceUtil;
import com.sylavik.yiwanjia.Utils.ToastShow;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MoneyRechargeActivity extends BaseFragmentActivity implements BaseInterface,View.OnClickListener{

	private TextView money_submit;
	private LinearLayout lin_alipay;
	private LinearLayout lin_wxpay;
	private TextView money_name;
	private RadioGroup main_new_radiogroup;
	private ImageView check_alipay;
	private ImageView check_wxpay;
	/**
	 * Sent as a decimal string in the request; initView sets it to 0 again, and only the two
	 * channel rows change it afterwards.
	 */
	private int payMethod=0;//支付方式0支付宝，1微信
	/**
	 * Only a change reported by the radio group updates this, so a user who never taps an amount
	 * button submits the default 100.
	 */
	private int amount=100;//金额   100  200 1000 2000
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lin_alipay:
			/**
			 * 支付宝
			 */
			payMethod=0;
			// The chosen row gets classify155 and the other gets classify150, so one channel
			// always shows as selected; the icons and payMethod are kept in step only by these
			// paired calls.
			check_alipay.setImageResource(R.drawable.classify155);
			check_wxpay.setImageResource(R.drawable.classify150);
			break;
		case R.id.lin_wxpay:
			/**
			 * 微信
			 */
			payMethod=1;
			check_alipay.setImageResource(R.drawable.classify150);
			check_wxpay.setImageResource(R.drawable.classify155);
			break;
		case R.id.money_submit:
			/**
			 * 确认支付
			 */
			httpRequest();
			break;

		default:
			break;
		}
		
	}

	@Override
	public void initView() {
		setContentView(R.layout.moneyrechargeactivity);
		main_tittle.setText("充值");
		money_submit=(TextView) findViewById(R.id.money_submit);
		lin_alipay=(LinearLayout) findViewById(R.id.lin_alipay);
		lin_wxpay=(LinearLayout) findViewById(R.id.lin_wxpay);
		money_name=(TextView) findViewById(R.id.money_name);
		main_new_radiogroup = (RadioGroup) findViewById(R.id.main_new_radiogroup);
		check_alipay=(ImageView) findViewById(R.id.check_alipay);
		check_wxpay=(ImageView) findViewById(R.id.check_wxpay);
		/*************************** RadioGroup切换点击事件 ****************************/
		main_new_radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Ids not listed here leave amount at its previous value.
						switch (checkedId) {
						case R.id.radio_one://100
							amount=100;
							break;
						case R.id.radio_two://200
							amount=200;
							break;
						case R.id.radio_three://1000
							amount=1000;
							break;
						case R.id.radio_firve://2000
							amount=2000;
							break;
						}
						
					}
				});
		lin_alipay.setOnClickListener(this);
		lin_wxpay.setOnClickListener(this);
		money_submit.setOnClickListener(this);
		payMethod=0;//默认支付宝
		money_name.setText(PreferenceUtil.readStr(mContext, Save_Value_Static.USER_INFO.USER_NAME));
	}

	@Override
	public void initData() {
		
	}
	
	/**
	 * Uses the request map shared through the base class and clears it first, so keys from an
	 * earlier request are not sent again; for example, 200 via the WeChat row posts amount="200"
	 * and payMethod="1".
	 */
	private void httpRequest(){
		showProgress();
		requesParam.clear();
		requesParam.put("amount",amount+"");
		requesParam.put("moneyType","10");
		requesParam.put("payMethod",payMethod+"");
		mOkHttpClientManager.postAsyn(ServersPort.getInstance().addBalanceRecord(), new OkHttpClientManager.ResultCallback<BalanceRecordBean>() {
			@Override
			public void onError(Request request, Exception e) {
				hideProgress();
				showToast(getResources().getString(R.string.net_error));
			}

			@Override
			public void onResponse(BalanceRecordBean response) {
				hideProgress();
				// A status of 1 means the record was created; only then is its record id passed on
				// as the order number for payment.
				if (response.getStatus() == 1) {
					doPayTask(response.getData().getRecordId());
				} else {
					showToast(response.getShowMessage());
				}
				
			}

		}, requesParam);
	}
	

	private void doPayTask(String order_number) {
		 	showProgress();
		    // Unlike httpRequest, this replaces requesParam with a new map instead of clearing it,
		    // so later requests in this activity reuse and clear the new map.
		    requesParam = new HashMap<String, String>();
		    requesParam.put("orderNo",order_number);
			requesParam.put("payType","user_charge");
		    mOkHttpClientManager.postAsyn(ServersPort.getInstance().doPayOrder(), new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				hideProgress();
				// 连接被主动关闭时不提示
				if (e!=null&&e.getMessage()!=null&&e.getMessage().equals("Socket closed")) {
					
				}else {
					ToastShow.getInstance(mContext).show(R.string.net_error);
				}
			}

			@Override
			public void onResponse(String response) {
				hideProgress();
				// The response comes back as a raw string because dealDoPayTask parses the JSON
				// itself to pull out the payment payload.
				dealDoPayTask(response);
			}

			}, requesParam);
		}

	/**
	 * Missing "status" reads as 0 through optInt and takes the failure branch, which toasts
	 * "showMessage"; text that is not valid JSON lands in the catch block and shows the json_error
	 * string.
	 */
	protected void dealDoPayTask(String response) {
		JSONObject obj;
		try {
			obj = new JSONObject(response);
			int code = obj.optInt("status");
			String message = obj.optString("showMessage");
			if (code == 1) {
					   // The "data" field is passed to Ping++ as a string, and the outcome arrives
					   // later in the handler's intent extras.
					   PingppUI.createPay(MoneyRechargeActivity.this, obj.optString("data"),   new PaymentHandler() {
						@Override
						public void handlePaymentResult(Intent intent) {
							// Only "result" and "error_msg" are used; the values read for "code"
							// and "extra_msg" are discarded.
							intent.getExtras().getInt("code");
			                String result = intent.getExtras().getString("result");
			                String error_msg = intent.getExtras().getString("error_msg");
			                intent.getExtras().getString("extra_msg");
			                // Only success closes the screen. Fail and invalid show the error_msg
			                // extra, cancel shows a fixed message, and any other result shows
			                // nothing.
			                if (result.equals("success")) {
			                	ToastShow.getInstance(MoneyRechargeActivity.this).show("支付成功,请查看订单");
			                	MoneyRechargeActivity.this.finish();
			                } else if (result.equals("fail")) {
			                    ToastShow.getInstance(MoneyRechargeActivity.this).show(error_msg);
			                } else if (result.equals("cancel")) {
			                    ToastShow.getInstance(MoneyRechargeActivity.this).show("支付已取消");
			                } else if (result.equals("invalid")) {
			                    ToastShow.getInstance(MoneyRechargeActivity.this).show(error_msg);
			                }
						}
					});
			} else {
				hideProgress();
				ToastShow.getInstance(mContext).show(message);
			}
		} catch (JSONException e) {
			hideProgress();
			e.printStackTrace();
			ToastShow.getInstance(mContext).show(R.string.json_error);
		}
		
	}
}
