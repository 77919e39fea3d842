/*
 * Lets the user enter a reason and submit a refund for the order identified by the "mdf" extra.
 * onCreate reads the extras and sets up the title bar with a back icon and a "提交" button.
 * Submitting runs checkInput and then doRefundTask, which posts mainOrderMdf and reason under the
 * request tag TAG. dealDoConfirmOrderTask parses the reply. On success it broadcasts
 * "refresh_order_refrund" carrying the caller's list position, sets RESULT_OK and finishes;
 * onDestroy cancels requests under TAG.
 */
package com.sylavik.yiwanjia.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.squareup.okhttp.Request;
import com.sylavik.yiwanjia.Base.BaseActivity;
import com.sylavik.yiwanjia.Config.ServersPort;
import com.sylavik.yiwanjia.OkHttp.OkHttpClientManager;
import com.sylavik.yiwanjia.R;
import com.sylavik.yiwanjia.Utils.LogUtil;
import com.sylavik.yiwanjia.Utils.ToastShow;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请退款
 * 
 */
public class RefundActivity extends BaseActivity implements View.OnClickListener {
	private String TAG = RefundActivity.class.getSimpleName();
	private String mdf;

	private Button btn_right2;
	private EditText et_content;

	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refund);

		mdf = getIntent().getStringExtra("mdf");

		httpManager = OkHttpClientManager.getInstance(context);

		// The position defaults to -1 when the caller gives none, and it is returned unchanged in
		// the success broadcast.
		position = getIntent().getIntExtra("position", -1);

		initView();
		initData();
	}

	@Override
	protected void initView() {

		setText(R.id.main_title_tv, "申请退款");
		setOnClick(R.id.main_left_img, this);

		et_content = (EditText) findViewById(R.id.et_content);

		btn_right2 = (Button) findViewById(R.id.right_text_button);

		btn_right2.setText("提交");

		btn_right2.setOnClickListener(this);

		btn_right2.setVisibility(View.VISIBLE);

	}

	@Override
	protected void initData() {

	}

	private boolean checkInput(){
		boolean flag=true;

		// Only an empty field is rejected; a reason made only of spaces passes.
		if(TextUtils.isEmpty(et_content.getText())){
			flag=false;
			ToastShow.getInstance(context).show("请输入退款理由");
		}
		return flag;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_left_img:
			onBackPressed();
			break;

		case R.id.right_text_button:
			if(checkInput()){
				doRefundTask();
			}
			break;
		default:
			break;

		}
	}

	/**
	 * 提交退款申请
	 */
	private void doRefundTask() {
		showProgress();

		// A fresh map is built for each submission, so no earlier parameters carry over.
		requesParam = new HashMap<String, String>();

		requesParam.put("mainOrderMdf", mdf);
		requesParam.put("reason", et_content.getText().toString());

		httpManager.postAsyn(ServersPort.getInstance().doRefund(), new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				LogUtil.e(TAG, e.getMessage());
				hideProgress();
				// An error whose message is exactly "Socket closed" shows no toast; any other
				// message, or none, shows the network-error toast.
				if (e == null || e.getMessage() == null || !e.getMessage().equals("Socket closed")) {
					ToastShow.getInstance(context).show(R.string.net_error);
				}
			}

			@Override
			public void onResponse(String response) {
				LogUtil.e(TAG, response);
				hideProgress();
				dealDoConfirmOrderTask(response, position);
			}
		}, requesParam, TAG);
	}

	protected void dealDoConfirmOrderTask(String response, int position) {
		try {

			JSONObject obj = new JSONObject(response);

			// optInt gives 0 and optString gives "" when the key is missing, so a reply without a
			// status counts as a failure. The server message is toasted in both branches.
			int code = obj.optInt("status");
			String message = obj.optString("showMessage");

			if (code == 1) {
				ToastShow.getInstance(context).show(message);

				// Listeners for this action receive the original position so they can refresh that
				// order row.
				intent = new Intent("refresh_order_refrund");

				intent.putExtra("position", position);

				sendBroadcast(intent);
				setResult(RESULT_OK);
				finish();
			} else {
				ToastShow.getInstance(context).show(message);
			}

		} catch (JSONException e) {
			e.printStackTrace();

			ToastShow.getInstance(context).show(R.string.json_error);
		}
	}

	@Override
	protected void onDestroy() {
		// Requests posted with TAG are cancelled before the activity is torn down.
		httpManager.cancel(TAG);
		super.onDestroy();
	}
}
