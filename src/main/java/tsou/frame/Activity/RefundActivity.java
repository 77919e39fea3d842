/*
 * Collects a refund reason for an order and submits it. The order's mdf comes from the launching
 * intent and is posted together with the reason. The title-bar submit button first checks that a
 * reason was entered. On status 1 the screen broadcasts "refresh_order_refrund" carrying the list
 * position it was given, sets RESULT_OK and finishes. Other statuses show the server's message.
 * Each request is tagged with TAG, so onDestroy cancels any request still pending.
 */
package tsou.frame.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.squareup.okhttp.Request;
import com.sylavik.yiwanjia.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import tsou.frame.Base.BaseActivity;
import tsou.frame.Config.ServersPort;
import tsou.frame.OkHttp.OkHttpClientManager;
import tsou.frame.Utils.LogUtil;
import tsou.frame.Utils.ToastShow;

/**
 * 申请退款
 */
public class RefundActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * TAG is both the log tag and the request tag that onDestroy passes to httpManager.cancel.
	 */
	private String TAG= RefundActivity.class.getSimpleName();
	private EditText et_content;
	private Button btn_right2;
	/**
	 * position is -1 when the caller passes no "position" extra; it is never used here except to
	 * be echoed back in the success broadcast.
	 */
	private int position;
	private String mdf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refund);
		mdf=getIntent().getStringExtra("mdf");
		// httpManager must be assigned before any request or the onDestroy cancel, so it is set
		// before initView wires the submit button.
		httpManager = OkHttpClientManager.getInstance(context);
		position=getIntent().getIntExtra("position",-1);
		initView();
		initData();
	}

	@Override
	protected void initView() {
		setText(R.id.main_title_tv,"申请退款");
		et_content = (EditText) findViewById(R.id.et_content);
		btn_right2 = (Button) findViewById(R.id.right_text_button);
		btn_right2.setText("提交");
		btn_right2.setOnClickListener(this);
		btn_right2.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initData() {
        
	}

	/**
	 * TextUtils.isEmpty is true for null or zero-length text, so a reason made only of spaces
	 * still passes.
	 */
	private boolean checkInput() {
		boolean b = true;
		if (TextUtils.isEmpty(et_content.getText())) {
			ToastShow.getInstance(context).show("请输入退款理由");
			b = false;
		}
		return b;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_text_button:
			if (checkInput()) {
				doRefundTask();
			}
			break;
		case R.id.main_left_img:
			onBackPressed();
			break;
		}

	}
	
	/**
	 * 提交退款申请
	 */
	private void doRefundTask() {
		showProgress();
		// A fresh map is built for each submission, so only mainOrderMdf and reason are sent.
		requesParam =new HashMap<String,String>();
		requesParam.put("mainOrderMdf", mdf);
		requesParam.put("reason", et_content.getText().toString());
		httpManager.postAsyn(ServersPort.getInstance().doRefund(),
				new OkHttpClientManager.ResultCallback<String>() {

					@Override
					public void onError(Request request, Exception e) {
						LogUtil.e(TAG, e.getMessage());
						hideProgress();
						// An error whose message is exactly "Socket closed" is logged but gives no
						// toast; every other failure shows the network-error string.
						if (e != null && e.getMessage() != null
								&& e.getMessage().equals("Socket closed")) {
							// 忽略Socket closed错误
						} else {
							ToastShow.getInstance(context).show(R.string.net_error);
						}
					}

					@Override
					public void onResponse(String response) {
						LogUtil.e(TAG, response);
						hideProgress();
						dealDoConfirmOrderTask(response,position);
					}
				}, requesParam, TAG);
	}
	
	/**
	 * optInt returns 0 when "status" is missing, so a reply without it is treated as a failure and
	 * its showMessage, possibly empty, is toasted. Text that is not JSON at all shows the
	 * json_error string.
	 */
	protected void dealDoConfirmOrderTask(String response,int position) {
		try {
			JSONObject obj = new JSONObject(response);
			int code = obj.optInt("status");
			String message = obj.optString("showMessage");
			if (code == 1) {
				ToastShow.getInstance(context).show(message);
				// The broadcast carries the same position the screen was opened with, so a
				// receiver can tell which list item the refund belongs to.
				intent=new Intent("refresh_order_refrund");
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
		httpManager.cancel(TAG);
		super.onDestroy();
	}
}
