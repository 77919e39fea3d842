/*
 * Collects a phone number and password, checks them locally, then posts them to the login
 * endpoint. On success it writes the returned user id, ticket and type into the static session
 * holder Save_Value_Static.USER_INFO, saves the typed credentials and ticket in preferences, and
 * closes. Register and forgot-password both open ResetActivity under request code 10010. When it
 * returns, the fields are refilled from preferences, so values saved there show up here. initView
 * binds the fields and listeners, so it must run before any click or result handling.
 */
package tsou.frame.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.sylavik.yiwanjia.R;

import java.util.HashMap;

import tsou.frame.Base.BaseFragmentActivity;
import tsou.frame.Base.BaseInterface;
import tsou.frame.Bean.UserLoginBean;
import tsou.frame.Config.ServersPort;
import tsou.frame.OkHttp.OkHttpClientManager;
import tsou.frame.Save_Value.Save_Value_Static;
import tsou.frame.Utils.PreferenceUtil;
import tsou.frame.Utils.Utils;

public class LoginActivity extends BaseFragmentActivity implements BaseInterface,View.OnClickListener{
	
	private final String TAG = "LoginActivity";
	/**
	 * Bound in initView; both input checking and the login request read their current text.
	 */
	private EditText et_phone,et_password;
	private TextView btn_forget,btn_right2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_text_button://注册
			Intent intent1  = new Intent(mContext,ResetActivity.class);
			// The "page" extra is the only difference between the register and forgot-password
			// launches: 0 here, 1 below. Both use request code 10010, so onActivityResult handles
			// either return the same way.
			intent1.putExtra("page", 0);
			startActivityForResult(intent1,10010);
			break;
		case R.id.btn_forget://忘记密码
			Intent intent2  = new Intent(mContext,ResetActivity.class);
			intent2.putExtra("page", 1);
			startActivityForResult(intent2,10010);
			break;
		case R.id.btn_submit://登录
			if(checkInput()){
				loginTask();
			}
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked, so the fields are refilled from preferences even when
		// ResetActivity returns without a result.
		if(requestCode==10010){
			et_phone.setText(PreferenceUtil.readStr(mContext, Save_Value_Static.USER_INFO.USER_NAME));
			et_password.setText(PreferenceUtil.readStr(mContext, Save_Value_Static.USER_INFO.PASSWORD));
		}
	}
	@Override
	public void initView() {
		// The layout is set first so that the findViewById lookups below resolve.
		setContentView(R.layout.loginactivity);
		main_tittle.setText("登录");
		right_text_button.setText("注册");
		findViewById(R.id.btn_submit).setOnClickListener(this);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_password = (EditText) findViewById(R.id.et_password);
		right_text_button.setOnClickListener(this);
		btn_forget = (TextView) findViewById(R.id.btn_forget);
		// Prefills the last saved credentials so a returning user can submit without retyping.
		et_phone.setText(PreferenceUtil.readStr(mContext, Save_Value_Static.USER_INFO.USER_NAME));
		et_password.setText(PreferenceUtil.readStr(mContext, Save_Value_Static.USER_INFO.PASSWORD));
		btn_forget.setOnClickListener(this);
	}
	/**
	 * Runs the checks in order and shows only the first failing message; returns true only when
	 * every check passes.
	 */
	private boolean checkInput(){
		boolean isPass = false;
		if(TextUtils.isEmpty(et_phone.getText().toString())){
			showToast("请输入手机号");
		}else if(!Utils.regStr("^((13[0-9])|(147)|(15[^4,\\D])|(17[0-1,3,5-8])|(18[0-9]))\\d{8}$", et_phone.getText().toString())){
			showToast("手机号格式错误");
		}
		else if(TextUtils.isEmpty(et_password.getText().toString())){
			showToast("请输入密码");
		}else if(et_password.getText().toString().length()<6)
			showToast("请输入6-16位密码");
		else{
			isPass = true;
		}
		return isPass;
	}
	@Override
	public void initData() {
		
	}
	/**
	 * 登录接口调用
	 */
	private void loginTask() {
		showProgress();
		// A fresh map replaces the inherited requesParam on each attempt. The phone goes as typed,
		// while the password goes through Utils.md5 before sending.
		requesParam = new HashMap<String, String>();
		requesParam.put("username", et_phone.getText().toString());
		requesParam.put("password", Utils.md5(et_password.getText().toString()));
		mOkHttpClientManager.postAsyn(
				ServersPort.getInstance().getDO_LOGIN(),
				new OkHttpClientManager.ResultCallback<UserLoginBean>() {

					@Override
					public void onError(Request request, Exception e) {
						// Progress is hidden on both the error and response paths, so the spinner
						// started at the top of loginTask is always dismissed.
						hideProgress();
						showToast(getResources().getString(R.string.net_error));
					}

					@Override
					public void onResponse(UserLoginBean response) {
						hideProgress();
						// Status 1 is success; any other status shows the server's message and
						// keeps the screen open.
						if(response.getStatus()==1)
							showView(response.getData());
						else {
							showToast(response.getShowMessage());
						}
					}
				}, requesParam);
	}	
	
	/**
	 * 数据赋值
	 */
	private void showView(UserLoginBean bean) {
		// These static fields are the app-wide session state: for example, MainActivity's cart tab
		// checks isLogin. finish() then returns to whichever screen opened the login.
		Save_Value_Static.USER_INFO.UID = bean.getUserid();
		Save_Value_Static.USER_INFO.TICKET = bean.getTicket();
		Save_Value_Static.USER_INFO.USER_TYPE = bean.getType();
		Save_Value_Static.USER_INFO.isLogin = true;
		PreferenceUtil.writeStr(mContext, Save_Value_Static.USER_INFO.USER_NAME, et_phone.getText().toString());
		PreferenceUtil.writeStr(mContext, Save_Value_Static.USER_INFO.PASSWORD, et_password.getText().toString());
		PreferenceUtil.writeStr(mContext, Save_Value_Static.USER_INFO.TICKET_KEY, bean.getTicket());
		finish();
	}
}
