/*
 * Shows one booking's details and lets the user cancel or complete it, all keyed by the "orderId"
 * intent extra. onCreate reads the id, binds the views, wires both buttons and then calls
 * initData, which posts the id and fills the views from the reply. The cancel and finish buttons
 * post the same id to their own endpoints; on status 1 each sends a "MessageChange" broadcast and
 * closes the screen. All three requests reuse the inherited requesParam map, clearing it before
 * adding the id.
 */
package com.sylavik.yiwanjia.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.sylavik.yiwanjia.R;

import com.sylavik.yiwanjia.Base.BaseFragmentActivity;
import com.sylavik.yiwanjia.Base.BaseInterface;
import com.sylavik.yiwanjia.Bean.BaseBean2;
import com.sylavik.yiwanjia.Bean.MyBookDetailBean;
import com.sylavik.yiwanjia.Config.ServersPort;
import com.sylavik.yiwanjia.OkHttp.OkHttpClientManager;

/**
 * 预约详情
 * 
 */
public class MyBookDetailActivity extends BaseFragmentActivity implements
		BaseInterface, View.OnClickListener {
	private TextView my_book_state;			

	private TextView my_book_name;			
	
	private TextView my_book_phone;			
	
	private TextView my_book_address;			
	
	private TextView my_book_time;			
	
	private TextView my_book_remarks;			

	private RelativeLayout my_book_container;
	
	private TextView my_book_cancel_btn;		
	
	private TextView my_book_finished_btn;		
	
	private String orderId; 				

	private MyBookDetailBean mbdb;			

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mybook_detail_activity);
		// If the extra is absent, orderId is null, and that value is sent unchanged by the detail,
		// cancel and finish requests.
		orderId = getIntent().getStringExtra("orderId");

		// initView must run before initEvent, since initEvent sets listeners on the button fields
		// that initView assigns.
		initView();
		initEvent();
		initData();
	}

	@Override
	public void initView() {
		// main_tittle is not declared here; it comes from BaseFragmentActivity.
		main_tittle.setText("预约详情");

		my_book_state = (TextView) findViewById(R.id.my_book_state);
		my_book_name = (TextView) findViewById(R.id.my_book_name);
		my_book_phone = (TextView) findViewById(R.id.my_book_phone);
		my_book_address = (TextView) findViewById(R.id.my_book_address);
		my_book_time = (TextView) findViewById(R.id.my_book_time);
		my_book_remarks = (TextView) findViewById(R.id.my_book_remarks);

		my_book_container = (RelativeLayout) findViewById(R.id.my_book_container);

		my_book_cancel_btn = (TextView) findViewById(R.id.my_book_cancel_btn);
		my_book_finished_btn = (TextView) findViewById(R.id.my_book_finished_btn);
	}

	public void initEvent() {
		my_book_cancel_btn.setOnClickListener(this);
		my_book_finished_btn.setOnClickListener(this);
	}

	@Override
	public void initData() {
		showProgress();
		// requesParam is shared by every request in this activity, so clearing it drops keys left
		// by an earlier request before orderId is added.
		requesParam.clear();
		requesParam.put("orderId", orderId);

		mOkHttpClientManager.postAsyn(ServersPort.getInstance().getMyBookDeatil(),
				new OkHttpClientManager.ResultCallback<MyBookDetailBean>() {
					@Override
					public void onError(Request request, Exception e) {
						// On failure the progress goes away and a network error is shown; the
						// views keep their layout defaults.
						hideProgress();
						showToast(getResources().getString(R.string.net_error));
					}

					@Override
					public void onResponse(MyBookDetailBean response) {
						hideProgress();
						// Only status 1 is success; any other value shows the server's showMessage
						// and leaves every view as it was.
						if (response.getStatus() == 1) {
							mbdb = response.getData();
						// Status picks the label: 10 unfinished, 20 finished, 400 cancelled, and
						// any other value, e.g. 30, falls to default as expired. Only case 10
						// makes my_book_container visible and uses its own text colour; all other
						// cases share one colour and leave the container at its layout visibility.
						switch (mbdb.status) {
						case 10:// 未完成
							my_book_state
									.setTextColor(-12157740);
							my_book_state.setText("未完成");
							my_book_container.setVisibility(View.VISIBLE);
							break;
						case 20:// 已完成
							my_book_state
									.setTextColor(-5789517);
							my_book_state.setText("已完成");
							break;
						case 400:// 已取消
							my_book_state
									.setTextColor(-5789517);
							my_book_state.setText("取消预约");
							break;
						default:
							my_book_state
									.setTextColor(-5789517);
							my_book_state.setText("过期失效");
							break;
						}
						// These fields are written for every status, after the switch has set the
						// label.
						my_book_name.setText(mbdb.shopName);
						my_book_phone.setText(mbdb.phone);
						my_book_address.setText(mbdb.address);
						my_book_time.setText(mbdb.serviceTime);
						my_book_remarks.setText(mbdb.remark);
						} else {
							showToast(response.getShowMessage());
						}

					}
				}, requesParam);
	}

	
	public void toCancel(String orderId) {
		showProgress();
		requesParam.clear();
		requesParam.put("orderId", orderId);
		
		mOkHttpClientManager.postAsyn(ServersPort.getInstance().getMyBookDeatilCancel(),
				new OkHttpClientManager.ResultCallback<BaseBean2>() {
					@Override
					public void onError(Request request, Exception e) {
						hideProgress();
						showToast("取消预约失败,请重试");
					}

					@Override
					public void onResponse(BaseBean2 response) {
						hideProgress();
						// On success, the broadcast has only the action "MessageChange" and no
						// extras, and finish closes this screen; on failure the screen stays open
						// so the button can be pressed again.
						if (response.getStatus() == 1) {
							showToast("取消预约成功");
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
	 * Same flow as toCancel, differing only in endpoint and toast texts.
	 */
	public void toFinish(String orderId) { 
		showProgress();
		requesParam.clear();
		requesParam.put("orderId", orderId);

		mOkHttpClientManager.postAsyn(ServersPort.getInstance().getMyBookDeatilFinish(),
				new OkHttpClientManager.ResultCallback<BaseBean2>() {
					@Override
					public void onError(Request request, Exception e) {
						hideProgress();
						showToast("请求失败,请重试");
					}

					@Override
					public void onResponse(BaseBean2 response) {
						hideProgress();
						if (response.getStatus() == 1) {
							showToast("订单完成");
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

	@Override
	public void onClick(View v) {
		// Both buttons send the orderId from the intent, not any id in mbdb, so they work even
		// before the detail request returns.
		switch (v.getId()) {
		case R.id.my_book_cancel_btn:
			toCancel(orderId);
			break;
		case R.id.my_book_finished_btn:
			toFinish(orderId);
			break;
		default:
			break;
		}

	}

}
