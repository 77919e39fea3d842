/*
 * Lets a signed-in user change the password using three fields: the current password and the new
 * one typed twice. On submit, checkInfo must pass before loginTask posts MD5 hashes of the current
 * and new password; the repeat field is only compared. When the server answers with status 1, the
 * screen opens login, marks the stored user as logged out and closes itself; any other status
 * shows the server message.
 */
package com.sylavik.yiwanjia.Activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.sylavik.yiwanjia.R;

import java.util.HashMap;

import com.sylavik.yiwanjia.Base.BaseFragmentActivity;
import com.sylavik.yiwanjia.Base.BaseInterface;
import com.sylavik.yiwanjia.Bean.BaseBean2;
import com.sylavik.yiwanjia.Config.ServersPort;
import com.sylavik.yiwanjia.OkHttp.OkHttpClientManager;
import com.sylavik.yiwanjia.Save_Value.Save_Value_Static;
import com.sylavik.yiwanjia.Utils.Utils;

public class EditPasswordActivity extends BaseFragmentActivity implements
		BaseInterface, View.OnClickListener {
	private TextView password_submit;
	private EditText currentpassword, new_password, new_password2;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		initView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.password_submit:
			if (checkInfo()) {
				loginTask();
			}
			break;

		default:
			break;
		}
	}

	@SuppressLint("NewApi")
    private boolean checkInfo() {
        // Stays false unless all three fields are non-empty and both new entries match; the first
        // rule that fails decides the toast.
        boolean z=false;
        String currentpasswordStr = currentpassword.getText().toString();
		String new_passwordStr = new_password.getText().toString();
		String new_password2Str = new_password2.getText().toString();
        if(currentpasswordStr.isEmpty()||new_passwordStr.isEmpty()||new_password2Str.isEmpty()){
            showToast("不能为空");
        }else if(!new_passwordStr.equals(new_password2Str)){
            showToast("新密码不一致");
        }else{
            z=true;
        }
		return z;
	}

	private void loginTask() {
		requesParam = new HashMap<String, String>();
		// Both passwords are sent as hashes from Utils.md5, not as typed text.
		requesParam.put("curpw", Utils.md5(currentpassword.getText().toString()));
		requesParam.put("newpw", Utils.md5(new_password.getText().toString()));
		mOkHttpClientManager.postAsyn(ServersPort.getInstance().editPassword(),
				new OkHttpClientManager.ResultCallback<BaseBean2>() {
					@Override
					public void onError(Request request, Exception e) {
						showToast(getResources().getString(R.string.net_error));

					}

					@Override
					public void onResponse(BaseBean2 response) {
						if (response.getStatus() == 1) {
							showToast("修改成功");
							toNext(LoginActivity.class);
							// isLogin is cleared so the shared user state no longer counts as
							// logged in after the change.
							Save_Value_Static.USER_INFO.isLogin = false;
							finish();
						} else {
							showToast(response.getShowMessage());
						}
					}

				}, requesParam);
	}

	@Override
	public void initView() {
		// initView sets the content view itself, so it must run before any view is looked up.
		setContentView(R.layout.editpasswordactivity);
		main_tittle.setText("修改密码");
		password_submit = (TextView) findViewById(R.id.password_submit);
		currentpassword = (EditText) findViewById(R.id.currentpassword);
		new_password = (EditText) findViewById(R.id.new_password);
		new_password2 = (EditText) findViewById(R.id.new_password2);
		password_submit.setOnClickListener(this);

	}

	@Override
	public void initData() {
	}

}
