/*
 * Lets the user create a delivery address, or edit or delete the one passed in the "rab" extra;
 * whether that extra is present picks the mode. The region is chosen through a chain of popups.
 * getAreaTask posts a level and parent id, dealGetAreaTask parses the reply, and ShowAddressDialog
 * shows it and, on a pick, loads the next level up to level 2. Submit validates the form and then
 * posts the fields. Both save and delete broadcast "refresh_address" and close on status 1. Every
 * request is tagged with TAG so onDestroy can cancel any that are still pending.
 */
package com.sylavik.yiwanjia.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;
import com.sylavik.yiwanjia.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.sylavik.yiwanjia.Base.BaseActivity;
import com.sylavik.yiwanjia.Bean.AddressBean;
import com.sylavik.yiwanjia.Bean.ReceiptAddressBean;
import com.sylavik.yiwanjia.Config.ServersPort;
import com.sylavik.yiwanjia.OkHttp.OkHttpClientManager;
import com.sylavik.yiwanjia.Utils.LogUtil;
import com.sylavik.yiwanjia.Utils.MatchUtil;
import com.sylavik.yiwanjia.Utils.ToastShow;
import com.sylavik.yiwanjia.View.wheel.ChannelPopupWindow;

public class AddressEditActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Used as the log tag and also as the cancel key for every request this screen sends.
     */
    private final String TAG = AddressEditActivity.class.getSimpleName();

    private LinearLayout contianer;
    /**
     * The address being edited; null means a new address.
     */
    private ReceiptAddressBean rab;
    private EditText et_name, et_phone, et_address;
    private TextView btn_address, btn_submit;
    private CheckBox check_defaut;
    private LinearLayout lin_defaut;
    private Button btn_right2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_edit);
        httpManager = OkHttpClientManager.getInstance(context);
        // The starting intent needs an extras bundle. If the "rab" entry is missing, the result is
        // null and the screen runs in new-address mode.
        rab = (ReceiptAddressBean) getIntent().getExtras().getSerializable("rab");
        initView();
        initData();

    }

    @Override
    protected void initView() {
        setOnClick(R.id.main_left_img, this);
        et_name = (EditText) findViewById(R.id.et_name);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_address = (EditText) findViewById(R.id.et_address);
        btn_address = (TextView) findViewById(R.id.btn_address);
        btn_address.setOnClickListener(this);
        check_defaut = (CheckBox) findViewById(R.id.check_defaut);
        btn_submit = (TextView) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
        lin_defaut = (LinearLayout) findViewById(R.id.lin_defaut);
        contianer = (LinearLayout) findViewById(R.id.contianer);
        // The title bar's right button. Only edit mode wires it up as delete, so the delete path
        // always has a non-null rab.
        btn_right2 = (Button) findViewById(R.id.right_text_button);
        if (rab == null) {
            setText(R.id.main_title_tv, "新建地址");
        } else {
            setText(R.id.main_title_tv, "编辑地址");
            // For an address that is already the default, the row is hidden and the box stays
            // checked, so saving always sends isDefault 1.
            if (rab.isdefault == 1) {
                lin_defaut.setVisibility(View.GONE);
                check_defaut.setChecked(true);
            }

            et_name.setText(rab.name);
            et_phone.setText(rab.cellphone);
            et_address.setText(rab.address);
            btn_address.setText(rab.areaValue);
            // The tag holds the area id that gets submitted; the text only shows names.
            btn_address.setTag(rab.area);
            btn_right2.setOnClickListener(this);
            btn_right2.setText("删除");
            btn_right2.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_address:
            // Starts the region chain at level 0 with parent id "1".
            getAreaTask(0, "1");

            break;
        case R.id.btn_submit:
            if (checkInput()) {
                doUploadAddressTask();
            }
            break;
        case R.id.main_left_img:
            onBackPressed();
            break;
        case R.id.right_text_button:
            doDeleteAddressTask();
            break;
        default:
            break;
        }
    }

    /**
     * Checks run in a fixed order and only the first failure shows a toast. Returns true only when
     * every check passes.
     */
    private boolean checkInput() {
        boolean flag = false;
        if (TextUtils.isEmpty(et_name.getText())) {
            ToastShow.getInstance(context).show("请输入姓名");
        } else if (TextUtils.isEmpty(et_phone.getText().toString())) {
            ToastShow.getInstance(context).show("请输入手机号");
        } else if (!MatchUtil.regStr("^((13[0-9])|(147)|(15[^4,\\D])|(17[0-1,3,5-8])|(18[0-9]))\\d{8}$",
                et_phone.getText().toString())) {
            ToastShow.getInstance(context).show("手机号格式错误");
        } else if (btn_address.getTag() == null || TextUtils.isEmpty(btn_address.getTag().toString())) {
            ToastShow.getInstance(context).show("请选择省市区");
        } else if (TextUtils.isEmpty(et_address.getText())) {
            ToastShow.getInstance(context).show("请输入详细地址");
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * Posts flag as the level and id as the parent id. The callback captures level so the reply is
     * shown at the right depth.
     */
    private void getAreaTask(final int level, String fId) {
        showProgress();
        requesParam = new HashMap<String, String>();
        requesParam.put("flag", level + "");
        requesParam.put("id", fId);

        httpManager.postAsyn(ServersPort.getInstance().getAreaList(), new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                LogUtil.e(TAG, e.getMessage());
                hideProgress();
                // An error whose message is exactly "Socket closed" shows no toast; any other
                // error shows the network error.
                if (e != null && e.getMessage() != null && e.getMessage().equals("Socket closed")) {
                } else {
                    ToastShow.getInstance(context).show(R.string.net_error);
                }
            }

            @Override
            public void onResponse(String response) {
                LogUtil.e(TAG, response);
                hideProgress();
                dealGetAreaTask(response, level);
            }

        }, requesParam, TAG);

    }

    private void dealGetAreaTask(String json, int level) {
        try {
            JSONObject obj = new JSONObject(json);

            int result = obj.optInt("status");
            String msg = obj.optString("showMessage");

            // Any status other than 1, including a missing one (optInt gives 0), shows the
            // server's showMessage instead.
            if (result == 1) {
                String data = obj.optString("data");

                List<AddressBean> list = new ArrayList<AddressBean>();
                Gson gson = new Gson();
                Type listtype = new TypeToken<ArrayList<AddressBean>>() {
                }.getType();
                // Gson turns the data array into beans. An empty list opens no popup, which ends
                // the chain.
                list.addAll((ArrayList<AddressBean>) gson.fromJson(data, listtype));
                if (list.size() > 0) {
                    ShowAddressDialog(list, level, btn_address, "选择现居住地");
                }
            } else {
                ToastShow.getInstance(context).show(msg);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            ToastShow.getInstance(context).show(R.string.json_error);
        }

    }

    /**
     * Labels are built from each aname in list order, so a picked position maps straight back into
     * list.
     */
    private void ShowAddressDialog(final List<AddressBean> list, final int level, final TextView tv, String name) {
        String[] strs = new String[list.size()];

        for (int i = 0; i < list.size(); i++) {
            strs[i] = list.get(i).aname;

        }

        ChannelPopupWindow pop = new ChannelPopupWindow(context, name, strs, 0, new ChannelPopupWindow.MyOnClickListener() {

            @Override
            public void onresult(int position, String result) {
                // Level 0 replaces the text, so a new pass starts over; deeper levels append after
                // a comma. For example, picks A, B and C give "A", then "A,B", then "A,B,C", and
                // the tag ends as C's id.
                if (level == 0) {

                    tv.setText(list.get(position).aname);
                } else {
                    tv.setText(tv.getText() + "," + list.get(position).aname);

                }
                tv.setTag(list.get(position).id);
                // 省、市级选完后继续加载下一级
                if (level < 2) {
                    getAreaTask(level + 1, list.get(position).id);
                }
            }
        });
        pop.setAnimationStyle(R.style.popupwindow_anim_style);
        // Anchored at the bottom of the root container.
        pop.showAtLocation(contianer, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Sends the form as one save request; the server reply is handled in dealUploadAddressTask.
     */
    private void doUploadAddressTask() {
        showProgress();

        requesParam = new HashMap<String, String>();
        // The id is sent only when editing; a new address leaves it out.
        if (rab != null) {
            requesParam.put("id", rab.id);

        }
        requesParam.put("name", et_name.getText().toString());
        requesParam.put("cellphone", et_phone.getText().toString());
      
        // checkInput has already confirmed that the tag is non-null and non-empty.
        requesParam.put("areaId", btn_address.getTag().toString());
        requesParam.put("address", et_address.getText().toString());
        // The postcode is always sent as the fixed value "000000".
        requesParam.put("postcode", "000000");
        // The checkbox maps to "1" or "0".
        requesParam.put("isDefault", check_defaut.isChecked() ? "1" : "0");

        httpManager.postAsyn(ServersPort.getInstance().doSaveAddress(), new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                LogUtil.e(TAG, e.getMessage());
                hideProgress();
                if (e != null && e.getMessage() != null && e.getMessage().equals("Socket closed")) {
                } else {
                    ToastShow.getInstance(context).show(R.string.net_error);
                }
            }

            @Override
            public void onResponse(String response) {
                LogUtil.e(TAG, response);
                hideProgress();
                dealUploadAddressTask(response);
            }

        }, requesParam, TAG);

    }

    /**
     * On status 1, shows the message, broadcasts, and closes the screen. Otherwise the screen
     * stays open with the server's message. Unparseable JSON shows the json_error toast.
     */
    private void dealUploadAddressTask(String json) {
        try {
            JSONObject obj = new JSONObject(json);

            int result = obj.optInt("status");
            String msg = obj.optString("showMessage");

            if (result == 1) {
                ToastShow.getInstance(context).show(msg);
                // The broadcast carries only the action string, with no address data attached.
                intent = new Intent("refresh_address");
                sendBroadcast(intent);
                finish();
            } else {
                ToastShow.getInstance(context).show(msg);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            ToastShow.getInstance(context).show(R.string.json_error);
        }

    }

    /**
     * Sends only the address id, under the key "addressId" rather than "id" as the save request
     * uses.
     */
    private void doDeleteAddressTask() {
        showProgress();
        requesParam = new HashMap<String, String>();
        requesParam.put("addressId", rab.id);
        httpManager.postAsyn(ServersPort.getInstance().doDeleteAddress(), new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                LogUtil.e(TAG, e.getMessage());
                hideProgress();
                if (e != null && e.getMessage() != null && e.getMessage().equals("Socket closed")) {
                } else {
                    ToastShow.getInstance(context).show(R.string.net_error);
                }
            }

            @Override
            public void onResponse(String response) {
                LogUtil.e(TAG, response);
                hideProgress();
                dealDeleteAddressTask(response);
            }

        }, requesParam, TAG);

    }

    /**
     * Handles the reply the same way as a save: success broadcasts "refresh_address" and closes,
     * failure toasts the message.
     */
    private void dealDeleteAddressTask(String json) {
        try {
            JSONObject obj = new JSONObject(json);

            int result = obj.optInt("status");
            String msg = obj.optString("showMessage");

            if (result == 1) {
                ToastShow.getInstance(context).show(msg);
                intent = new Intent("refresh_address");
                sendBroadcast(intent);
                finish();
            } else {
                ToastShow.getInstance(context).show(msg);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            ToastShow.getInstance(context).show(R.string.json_error);
        }

    }

    /**
     * Cancels this screen's pending requests before the base class tears down.
     */
    @Override
    protected void onDestroy() {
        httpManager.cancel(TAG);
        super.onDestroy();
    }

}
