/*
 * Runs a screen that either registers a phone-number account or resets its password, depending on
 * the "page" extra read in initView. Tapping the code button checks only the phone number and
 * posts a verification-code request. Tapping submit checks all three fields and then posts either
 * a registration or a password recovery request. All three requests reuse the inherited
 * requesParam map, which is cleared first each time. The optType sent with the code request is
 * fixed by initView before any click can happen, and a successful submit stores the phone and
 * typed password in preferences and closes the screen.
 */
package com.sylavik.yiwanjia.Activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.sylavik.yiwanjia.Base.BaseFragmentActivity;
import com.sylavik.yiwanjia.Base.BaseInterface;
import com.sylavik.yiwanjia.Bean.AdsBean;
import com.sylavik.yiwanjia.Bean.BaseBean2;
import com.sylavik.yiwanjia.Config.ServersPort;
import com.sylavik.yiwanjia.OkHttp.OkHttpClientManager;
import com.sylavik.yiwanjia.R;
import com.sylavik.yiwanjia.Save_Value.Save_Value_Static;
import com.sylavik.yiwanjia.Utils.PreferenceUtil;
import com.sylavik.yiwanjia.Utils.Utils;
import com.sylavik.yiwanjia.Widget.TimeButton;

public class ResetActivity extends BaseFragmentActivity implements
		BaseInterface, View.OnClickListener {

	private TextView btn_submit;
	private TextView btn_role;
	private TimeButton btn_code;
	private EditText et_code;
	private EditText et_phone;
	private EditText et_password;
	/**
	 * Copy of the "page" extra: 0 means registration, and any other value means password recovery,
	 * for both the title and the submit request.
	 */
	private int page = 0;
	/**
	 * Sent as optType with the code request; it stays "20" on the registration page and initView
	 * sets it to "30" when page is non-zero.
	 */
	String optType = "20";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.btn_submit:// 提交
			// isVerify2 shows its own toast for the first rule that fails, so a false result
			// simply ends the click.
			if (isVerify2()) {
				if (page != 0) {
					retrievePassword();
				} else {
					userRegister();
				}
			}
			break;

		case R.id.btn_code: // 发送验证码
			// Only the phone is checked here, because the code and password are normally still
			// empty when a code is requested.
			if (isVerify()) {
				sendHttpReques();
			}
			break;

		case R.id.btn_role:// 用户注册协议
			AdsBean adb3 = new AdsBean();
			adb3.title = "用户协议";
			adb3.url = ServersPort.getInstance().port_serve_web
					+ "app/user/user_protocol.do";
			Intent intent = new Intent(mContext, SingleWebviewActivity.class);
			// The web screen reads the agreement title and the URL (port_serve_web plus the fixed
			// path) from the AdsBean passed under the key "adb".
			intent.putExtra("adb", adb3);
			startActivityForResult(intent, Save_Value_Static.LoginActivity);
			break;
		default:
			break;
		}
	}

	private void sendHttpReques() {
		showProgress();
		// requesParam is shared with userRegister and retrievePassword, so it is cleared first;
		// otherwise keys such as password from an earlier submit would go out with this request.
		requesParam.clear();
		requesParam.put("username", et_phone.getText().toString());
		requesParam.put("regType", "0");
		requesParam.put("optType", optType);
		mOkHttpClientManager.postAsyn(ServersPort.getInstance().sendRegCode(),
				new OkHttpClientManager.ResultCallback<BaseBean2>() {
					@Override
					public void onError(Request request, Exception e) {
						hideProgress();
						showToast(getResources().getString(R.string.net_error));
					}

					@Override
					public void onResponse(BaseBean2 response) {
						hideProgress();
						// A status of 1 means success; any other status shows the server's
						// showMessage text.
						if (response.getStatus() == 1) {
							btn_code.mOclick(true);
							showToast("发送成功，请查看你的验证码");
						} else {
							showToast(response.getShowMessage());
						}
					}
				}, requesParam);
	}

	/**
	 * 用户注册
	 */
	private void userRegister() {
		showProgress();
		requesParam.clear();
		requesParam.put("username", et_phone.getText().toString());
		// The server receives the password only as the result of Utils.md5, while the preferences
		// below store the text as typed.
		requesParam.put("password", Utils.md5(et_password.getText().toString()));
		requesParam.put("regCode", et_code.getText().toString());
		requesParam.put("regType", "0");
		requesParam.put("userType", "2");
		mOkHttpClientManager.postAsyn(
				ServersPort.getInstance().userRegister(),
				new OkHttpClientManager.ResultCallback<BaseBean2>() {
					@Override
					public void onError(Request request, Exception e) {
						hideProgress();
						showToast(getResources().getString(R.string.net_error));
					}

					@Override
					public void onResponse(BaseBean2 response) {
						hideProgress();
						if (response.getStatus() == 1) {
							btn_code.mOclick(true);
							// On success the phone and password are written under the USER_INFO
							// keys before finish() closes the screen.
							PreferenceUtil.writeStr(mContext,
									Save_Value_Static.USER_INFO.USER_NAME,
									et_phone.getText().toString());
							PreferenceUtil.writeStr(mContext,
									Save_Value_Static.USER_INFO.PASSWORD,
									et_password.getText().toString());
							finish();
						} else {
							showToast(response.getShowMessage());
						}
					}
				}, requesParam);
	}

	/**
	 * 找回密码
	 */
	private void retrievePassword() {
		showProgress();
		requesParam.clear();
		requesParam.put("username", et_phone.getText().toString());
		// Same fields as registration, but without regType and userType.
		requesParam.put("password", Utils.md5(et_password.getText().toString()));
		requesParam.put("regCode", et_code.getText().toString());
		mOkHttpClientManager.postAsyn(
				ServersPort.getInstance().retrievePassword(),
				new OkHttpClientManager.ResultCallback<BaseBean2>() {
					@Override
					public void onError(Request request, Exception e) {
						hideProgress();
						showToast(getResources().getString(R.string.net_error));
					}

					@Override
					public void onResponse(BaseBean2 response) {
						hideProgress();
						if (response.getStatus() == 1) {
							btn_code.mOclick(true);
							PreferenceUtil.writeStr(mContext,
									Save_Value_Static.USER_INFO.USER_NAME,
									et_phone.getText().toString());
							PreferenceUtil.writeStr(mContext,
									Save_Value_Static.USER_INFO.PASSWORD,
									et_password.getText().toString());
							finish();

						} else {
							showToast(response.getShowMessage());
						}
					}
				}, requesParam);
	}

	/**
	 * 
	 * 检验手机是否为空和正确性
	 */
	@SuppressLint("NewApi")
	private boolean isVerify() {
		boolean valid = false;
		String mobiles = et_phone.getText().toString();
		// The empty check runs first so that an empty box gets its own message instead of
		// "incorrect number".
		if (mobiles.isEmpty()) {
			showToast("手机号不能为空");
		} else if (!Utils.isMobileNO(mobiles)) {
			showToast("手机号不正确");
		} else {
			valid = true;
		}
		return valid;
	}

	/**
	 * 
	 * 检验手机验证码密码是否为空和正确性
	 */
	@SuppressLint("NewApi")
	private boolean isVerify2() {
		boolean valid = false;
		String mobiles = et_phone.getText().toString();
		String code = et_code.getText().toString();
		String password = et_password.getText().toString();
		// The order of the checks decides which single toast appears; for example, an empty code
		// with a malformed phone shows only "验证码不能为空", because the format check comes last.
		if (mobiles.isEmpty()) {
			showToast("手机号不能为空");
		} else if (code.isEmpty()) {
			showToast("验证码不能为空");

		} else if (password.isEmpty()) {
			showToast("密码不能为空");

		} else if (!Utils.isMobileNO(mobiles)) {
			showToast("手机号不正确");
		} else {
			valid = true;
		}
		return valid;

	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_forget);
		// A missing extra yields 0, so registration is the default mode.
		page = getIntent().getIntExtra("page", 0);

		main_tittle.setText("注册");
		btn_code = (TimeButton) findViewById(R.id.btn_code);
		et_code = (EditText) findViewById(R.id.et_code);
		et_phone = (EditText) findViewById(R.id.et_phone);
		btn_submit = (TextView) findViewById(R.id.btn_submit);
		et_password = (EditText) findViewById(R.id.et_password);
		btn_role = (TextView) findViewById(R.id.btn_role);

		et_code.setOnClickListener(this);
		btn_code.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		btn_role.setOnClickListener(this);

		// In recovery mode the title is replaced, the agreement link is hidden and optType changes
		// before any request can be sent.
		if (page != 0) {
			main_tittle.setText("找回密码");
			btn_role.setVisibility(View.GONE);
			optType = "30";
		}

	}

	/**
	 * Nothing is loaded up front; all values come from what the user types.
	 */
	@Override
	public void initData() {

	}

}
