/*
 * Collects free-text feedback and posts it with the phone type, the system version and the app
 * version. The submit click blocks empty text before anything is sent. On status 1 the server's
 * message is shown and the screen closes. Any other status shows the message and keeps the text
 * for another try.
 */
package tsou.frame.Activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.sylavik.yiwanjia.R;

import tsou.frame.Base.BaseFragmentActivity;
import tsou.frame.Base.BaseInterface;
import tsou.frame.Bean.BaseBean2;
import tsou.frame.Config.ServersPort;
import tsou.frame.OkHttp.OkHttpClientManager;

public class MoreFeedbackActivity extends BaseFragmentActivity implements BaseInterface,View.OnClickListener{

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
		feedback_text = (EditText) findViewById(R.id.feedback_text);
		feedback_comment = (TextView) findViewById(R.id.feedback_comment);
		feedback_comment.setOnClickListener(this);
	}

	@Override
	public void initData() {
		
		
		
	}
	
	/**
	 * The map is cleared first so keys from earlier requests are not sent. The content is read
	 * from the field at call time.
	 */
	private void http() {
		showProgress();
		requesParam.clear();
		requesParam.put("phoneType", "android");
		requesParam.put("phoneSysVersion", getVERSION());
		requesParam.put("appVersion", getAppVersion());
		requesParam.put("content", feedback_text.getText().toString());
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
							showToast(response.getShowMessage() + "");
							finish();
						} else {
							showToast(response.getShowMessage() + "");
						}
					}
				}, requesParam);
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.feedback_comment:
			// isEmpty rejects only zero-length text, so input made only of spaces is still sent.
			if (feedback_text.getText().toString().isEmpty()) {
				showToast("内容不能为空");
			} else {
				http();
			}
			break;

		}
	}
	
	
	
}
