/*
 * Handles sign-in: the phone and password fields are prefilled from preferences, and input is
 * checked before a POST is sent with the password as an MD5 hash. A successful reply fills the
 * static USER_INFO session and the preferences, broadcasts a "Login" action and closes the screen.
 * A failed request clears the session flag and the stored password, ticket and community id. The
 * register and forgot-password buttons both open ResetActivity, with a different "page" extra, and
 * the fields are refilled from preferences when it returns.
 */
package com.sylavik.yiwanjia.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.sylavik.yiwanjia.Base.BaseFragmentActivity;
import com.sylavik.yiwanjia.Base.BaseInterface;
import com.sylavik.yiwanjia.Bean.UserLoginBean;
import com.sylavik.yiwanjia.Config.ServersPort;
import com.sylavik.yiwanjia.OkHttp.OkHttpClientManager;
import com.sylavik.yiwanjia.R;
import com.sylavik.yiwanjia.Save_Value.Save_Value_Static;
import com.sylavik.yiwanjia.Utils.PreferenceUtil;
import com.sylavik.yiwanjia.Utils.Utils;

import java.util.HashMap;

import org.json.JSONObject;

public class LoginActivity extends BaseFragmentActivity implements
        BaseInterface, View.OnClickListener {
    private final String TAG = "LoginActivity";

    private EditText et_phone;
    private EditText et_password;
    private TextView btn_forget;
    private TextView btn_right2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        initView();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_submit:

                if (checkInput()) {
                    loginTask();
                }

                break;
            // Forgot-password and register share ResetActivity, distinguished by "page" 1 and 0.
            // Both use the same request code, so onActivityResult handles them alike.
            case R.id.btn_forget:
                intent = new Intent(mContext, ResetActivity.class);
                intent.putExtra("page", 1);
                startActivityForResult(intent, Save_Value_Static.LoginActivity);
                break;
            case R.id.right_text_button:
                intent = new Intent(mContext, ResetActivity.class);
                intent.putExtra("page", 0);
                startActivityForResult(intent, Save_Value_Static.LoginActivity);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is checked, so the fields are refilled from preferences whatever
        // the result code is.
        if (requestCode == Save_Value_Static.LoginActivity) {
            et_phone.setText(PreferenceUtil.readStr(mContext, Save_Value_Static.USER_INFO.USER_NAME));
            et_password.setText(PreferenceUtil.readStr(mContext, Save_Value_Static.USER_INFO.PASSWORD));


        }
    }

    @Override
    public void initView() {
        // The layout is set first because the findViewById calls below need it.
        setContentView(R.layout.loginactivity);
        main_tittle.setText("登录");
        right_text_button.setText("注册");
        findViewById(R.id.btn_submit).setOnClickListener(this);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_password = (EditText) findViewById(R.id.et_password);
        right_text_button.setOnClickListener(this);
        btn_forget = (TextView) findViewById(R.id.btn_forget);

        et_phone.setText(PreferenceUtil.readStr(mContext, Save_Value_Static.USER_INFO.USER_NAME));
        et_password.setText(PreferenceUtil.readStr(mContext, Save_Value_Static.USER_INFO.PASSWORD));

        btn_forget.setOnClickListener(this);
    }

    /**
     * Checks run in order and only the first failure is shown as a toast; true only when every
     * check passes.
     */
    private boolean checkInput() {
        boolean b = false;
        if (TextUtils.isEmpty(et_phone.getText().toString())) {
            showToast("请输入手机号");
        } else if (!Utils.regStr(
                "^((13[0-9])|(147)|(15[^4,\\D])|(17[0-1,3,5-8])|(18[0-9]))\\d{8}$",
                et_phone.getText().toString())) {
            showToast("手机号格式错误");
        } else if (TextUtils.isEmpty(et_password.getText().toString())) {
            showToast("请输入密码");
        } else if (et_password.getText().toString().length() < 6) {
            showToast("请输入6-16位密码");
        } else {
            b = true;
        }
        return b;
    }

    private void loginTask() {
        showProgress();
        // A new map replaces the shared request parameters, so nothing from earlier requests is
        // sent.
        requesParam = new HashMap<String, String>();
        requesParam.put("username", et_phone.getText().toString());
        requesParam.put("password", Utils.md5(et_password.getText().toString()));
        mOkHttpClientManager.postAsyn(
                ServersPort.getInstance().getDO_LOGIN(),
                new OkHttpClientManager.ResultCallback<UserLoginBean>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        hideProgress();
                        try {
                            // The server's error body is read as JSON for its "showMessage". If
                            // the body is missing or not JSON, the generic failure toast is shown
                            // instead.
                            JSONObject json = new JSONObject(mOkHttpClientManager.getErrorRes());
                            showToast(json.optString("showMessage"));
                        } catch (Exception e1) {
                            showToast("登录失败");
                        }

                        // Any failed request logs the user out locally and clears the stored
                        // password, ticket and community id. The stored user name is kept, so the
                        // phone field is still prefilled next time.
                        Save_Value_Static.USER_INFO.isLogin = false;

                        Save_Value_Static.USER_INFO.TICKET = "";
                        PreferenceUtil.writeStr(mContext, Save_Value_Static.USER_INFO.PASSWORD, "");
                        PreferenceUtil.writeStr(mContext, Save_Value_Static.USER_INFO.TICKET_KEY, "");
                        PreferenceUtil.writeStr(mContext, Save_Value_Static.USER_INFO.COMMUNITY_ID_KEY, "");
                    }

                    @Override
                    public void onResponse(UserLoginBean response) {
                        hideProgress();
                        if (response.getStatus() == 1) {
                            showView(response.getData());
                        } else {
                            showToast(response.getShowMessage());
                        }
                    }

                }, requesParam);
    }

    /**
     * Copies the reply into the static USER_INFO session, persists the credentials, then notifies
     * listeners and closes the screen.
     */
    private void showView(UserLoginBean bean) {

        Save_Value_Static.USER_INFO.UID = bean.getUserid();
        Save_Value_Static.USER_INFO.TICKET = bean.getTicket();
        Save_Value_Static.USER_INFO.USER_TYPE = bean.getType();
        Save_Value_Static.USER_INFO.OWED_STATUS = bean.getOwedStatus();
        // The community id is taken from the first asset only when the list is non-empty;
        // otherwise the previous COMMUNITY_ID and ASSETS stay unchanged.
        if (bean.getAssets() != null && bean.getAssets().size() > 0) {
            Save_Value_Static.USER_INFO.ASSETS = bean.getAssets();
            Save_Value_Static.USER_INFO.COMMUNITY_ID = "" + bean.getAssets().get(0).getCommunityId();
            PreferenceUtil.writeStr(mContext, Save_Value_Static.USER_INFO.COMMUNITY_ID_KEY, "" + bean.getAssets().get(0).getCommunityId());
        }
        Save_Value_Static.USER_INFO.AUDITSTATUS = bean.getAuditStatus();
        Save_Value_Static.USER_INFO.isLogin = true;

        PreferenceUtil.writeStr(mContext, Save_Value_Static.USER_INFO.USER_NAME, et_phone.getText().toString());
        // The plain password text is stored, not the hash, so it can prefill the field on the next
        // visit.
        PreferenceUtil.writeStr(mContext, Save_Value_Static.USER_INFO.PASSWORD, et_password.getText().toString());
        PreferenceUtil.writeStr(mContext, Save_Value_Static.USER_INFO.TICKET_KEY, bean.getTicket());

        Intent intent = new Intent();
        // The "Login" broadcast tells registered receivers that the session has changed before
        // this screen finishes.
        intent.setAction("Login");
        sendBroadcast(intent);
        finish();
    }

    @Override
    public void initData() {

    }
}
