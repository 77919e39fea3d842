/*
 * Collects free-text feedback and posts it along with the platform name, the OS version and the
 * app version. The server's showMessage is toasted in both outcomes. The activity closes only when
 * the status is 1, so on any other status the text stays in place for another try.
 */
package com.sylavik.yiwanjia.Activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.sylavik.yiwanjia.Base.BaseFragmentActivity;
import com.sylavik.yiwanjia.Base.BaseInterface;
import com.sylavik.yiwanjia.Bean.BaseBean2;
import com.sylavik.yiwanjia.Config.ServersPort;
import com.sylavik.yiwanjia.OkHttp.OkHttpClientManager;
import com.sylavik.yiwanjia.R;

public class MoreFeedbackActivity extends BaseFragmentActivity implements BaseInterface,View.OnClickListener {

	private EditText feedback_text;
	private TextView feedback_comment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}

	@Override
	public void initView() {
		setContentView(R.layout.morefeedbackactivity);
		main_tittle.setText("意见反馈");
		feedback_text=(EditText) findViewById(R.id.feedback_text);
		feedback_comment=(TextView) findViewById(R.id.feedback_comment);
		feedback_comment.setOnClickListener(this);
	}
	
	@Override
	public void initData() {
	}

	private void http(){
		showProgress();
		requesParam.clear();
		requesParam.put("phoneType","android");
		requesParam.put("phoneSysVersion",getVERSION());
		requesParam.put("appVersion",getAppVersion());
		// The text is sent exactly as typed; it is not trimmed, so input made only of spaces
		// passes the emptiness check in onClick.
		requesParam.put("content",feedback_text.getText().toString());
		mOkHttpClientManager.postAsyn(ServersPort.getInstance().commitFeedback(), new OkHttpClientManager.ResultCallback<BaseBean2>() {
			@Override
			public void onError(Request request, Exception e) {
				hideProgress();
				showToast(getResources().getString(R.string.badrequest)); 
			}

			@Override
			public void onResponse(BaseBean2 response) {
				hideProgress();
				if (response.getStatus() == 1) {
					// Concatenating with an empty string turns a null message into the text "null"
					// instead of passing null to showToast.
					showToast(""+response.getShowMessage());
					MoreFeedbackActivity.this.finish();
				} else {
					showToast(""+response.getShowMessage());
				}
				
			}

		}, requesParam);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.feedback_comment://提交数据
			// Blocks the request when the field is empty, and tells the user why.
			if (feedback_text.getText().toString().isEmpty()) {
				showToast("内容不能为空");
			}else {
				http();
			}
			break;
		}
	}
}
