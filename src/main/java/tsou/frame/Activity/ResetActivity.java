/*
 * One screen serves both registration and password recovery, chosen by the "page" extra: 0
 * registers and any other value recovers. A non-zero page also changes the title, hides btn_role
 * and switches optType from "20" to "30", which is sent when requesting a verification code. The
 * code button checks the phone number before posting. On success it calls mOclick(true) on the
 * TimeButton. Submit checks phone, code and password, then posts the username, the MD5 of the
 * password and the code. On success it saves the phone and the entered password into preferences
 * and finishes.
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
import tsou.frame.Save_Value.Save_Value_Static;
import tsou.frame.Utils.PreferenceUtil;
import tsou.frame.Utils.Utils;
import tsou.frame.Widget.TimeButton;

//注册、找回密码界面
public class ResetActivity extends BaseFragmentActivity implements BaseInterface,View.OnClickListener{

	private EditText et_code,et_phone,et_password;
	private TextView btn_submit,btn_role;
	private TimeButton	btn_code;
	/**
	 * Set from the intent in initView; it defaults to 0, which means registration.
	 */
	private int page = 0;
	/**
	 * "20" is used for registration; initView replaces it with "30" when page is non-zero, before
	 * any code request can be sent.
	 */
	String optType="20";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			if (isVerify2()) {
				// The mode is decided only by page, so both paths share the same validation in
				// isVerify2.
				if(page != 0) {
					//找回密码
					retrievePassword();
				}else {
					//注册
					userRegister();
				}
			}
			break;
		case R.id.btn_code:
			if (isVerify()) {
				sendHttpReques();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Only the phone field is read here; regType is always "0", and optType depends on the mode
	 * picked in initView.
	 */
	private void sendHttpReques() {
		showProgress();
		requesParam.clear();
		requesParam.put("username", et_phone.getText().toString()+"");
		requesParam.put("regType", "0");
		requesParam.put("optType", optType);
		mOkHttpClientManager.postAsyn(ServersPort.getInstance().sendRegCode(),new OkHttpClientManager.ResultCallback<BaseBean2>() {

					@Override
					public void onError(Request request, Exception e) {
						hideProgress();
						showToast(getResources().getString(R.string.net_error));
					}

					@Override
					public void onResponse(BaseBean2 response) {
						hideProgress();
						if(response.getStatus() == 1){
							// mOclick(true) is called only after the server accepts the request,
							// so a rejected or failed send leaves the code button as it was.
							btn_code.mOclick(true);
							showToast("发送成功，请查看你的验证码");

						}else{
							showToast(response.getShowMessage());
						}
					}
				}, requesParam);
	}
	
	private void userRegister() {
		showProgress();
		requesParam.clear();
		requesParam.put("username", et_phone.getText().toString()+"");
		// The server receives only the MD5 hash of the password; the copy saved to preferences on
		// success is the text as entered.
		requesParam.put("password", Utils.md5(et_password.getText().toString()+""));
		requesParam.put("regCode", et_code.getText().toString()+"");
		requesParam.put("regType", "0");
		// userType "2" and regType "0" are sent only when registering; retrievePassword sends just
		// username, hashed password and code.
		requesParam.put("userType", "2");
		mOkHttpClientManager.postAsyn(ServersPort.getInstance().userRegister(),new OkHttpClientManager.ResultCallback<BaseBean2>() {
					@Override
					public void onError(Request request, Exception e) {
						hideProgress();
						showToast(getResources().getString(R.string.net_error));
					}

					@Override
					public void onResponse(BaseBean2 response) {
						hideProgress();
						if(response.getStatus() == 1){
							btn_code.mOclick(true);
							// The phone and password are stored under the USER_NAME and PASSWORD
							// keys before the screen closes.
							PreferenceUtil.writeStr(mContext, Save_Value_Static.USER_INFO.USER_NAME, et_phone.getText().toString()+"");
							PreferenceUtil.writeStr(mContext, Save_Value_Static.USER_INFO.PASSWORD, et_password.getText().toString()+"");
							finish();
						}else{
							showToast(response.getShowMessage());
						}
					}
				}, requesParam);
	}
	
	private void retrievePassword() {
		showProgress();
		requesParam.clear();
		requesParam.put("username", et_phone.getText().toString()+"");
		requesParam.put("password", Utils.md5(et_password.getText().toString()+""));
		requesParam.put("regCode", et_code.getText().toString()+"");
		mOkHttpClientManager.postAsyn(ServersPort.getInstance().retrievePassword(),new OkHttpClientManager.ResultCallback<BaseBean2>() {
					@Override
					public void onError(Request request, Exception e) {
						hideProgress();
						showToast(getResources().getString(R.string.net_error));
					}

					@Override
					public void onResponse(BaseBean2 response) {
						hideProgress();
						if(response.getStatus() == 1){
							btn_code.mOclick(true);
							PreferenceUtil.writeStr(mContext, Save_Value_Static.USER_INFO.USER_NAME, et_phone.getText().toString()+"");
							PreferenceUtil.writeStr(mContext, Save_Value_Static.USER_INFO.PASSWORD, et_password.getText().toString()+"");
							finish();
						}else{
							showToast(response.getShowMessage());
						}
					}
				}, requesParam);
	}

	
	@SuppressLint("NewApi")
	private boolean isVerify() {
		// The empty check comes before the format check, so an empty field gets its own message
		// rather than "手机号不正确".
		boolean b = false;
		String mobiles = et_phone.getText().toString();
		if (mobiles.isEmpty()) {
			showToast("手机号不能为空");
		} else if (!Utils.isMobileNO(mobiles)) {
			showToast("手机号不正确");
		} else {
			b = true;
		}
		return b;
	}
	
	@SuppressLint("NewApi")
	private boolean isVerify2() {
		boolean b = false;
		String mobiles = et_phone.getText().toString();
		String code = et_code.getText().toString();
		String password = et_password.getText().toString();
		// Checks run in order (empty phone, empty code, empty password, phone format), and only
		// the first failure is shown. For example, a bad phone number with an empty code reports
		// the missing code.
		if (mobiles.isEmpty()) {
			showToast("手机号不能为空");
		} else if(code.isEmpty()){
			showToast("验证码不能为空");
		} else if(password.isEmpty()){
			showToast("密码不能为空");
		} else if (!Utils.isMobileNO(mobiles)) {
			showToast("手机号不正确");
		} else {
			b = true;
		}
		return b;
	}


	@Override
	public void initView() {
		setContentView(R.layout.activity_forget);
		// page must be read here, before the mode checks below, because the title, btn_role and
		// optType all depend on it.
		page = getIntent().getIntExtra("page", 0);
		main_tittle.setText("注册");
		btn_code = (TimeButton) findViewById(R.id.btn_code);
		et_code = (EditText) findViewById(R.id.et_code);
		et_phone = (EditText) findViewById(R.id.et_phone);
		btn_submit = (TextView) findViewById(R.id.btn_submit);
		et_password = (EditText) findViewById(R.id.et_password);
		btn_role = (TextView)findViewById(R.id.btn_role);

		et_code.setOnClickListener(this);
		btn_code.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		if(page != 0) {
			main_tittle.setText("找回密码");
			btn_role.setVisibility(View.GONE);
			optType ="30";
		}
	}

	@Override
	public void initData() {
		
	}

	
}
