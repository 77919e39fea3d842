/*
 * Runs a two-step balance top-up. The user picks an amount with a radio group and a payment option
 * with two tappable rows, and submitting posts a balance record. The record id that comes back is
 * then posted as a "user_charge" pay order, and that response's data is handed to
 * Pingpp.createPayment. The outcome returns through onActivityResult, which finishes the screen on
 * success. The order is fixed: httpRequest, then doPayTask, then dealDoPayTask, then
 * onActivityResult. The amount and payMethod fields hold the user's choices until submit.
 */
package tsou.frame.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pingplusplus.android.Pingpp;
import com.squareup.okhttp.Request;
import com.sylavik.yiwanjia.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import tsou.frame.Base.BaseFragmentActivity;
import tsou.frame.Base.BaseInterface;
import tsou.frame.Bean.BalanceRecordBean;
import tsou.frame.Config.ServersPort;
import tsou.frame.OkHttp.OkHttpClientManager;
import tsou.frame.Save_Value.Save_Value_Static;
import tsou.frame.Utils.PreferenceUtil;
import tsou.frame.Utils.ToastShow;

public class MoneyRechargeActivity extends BaseFragmentActivity implements
        BaseInterface, View.OnClickListener {
    private TextView money_submit, money_name;
    private LinearLayout lin_alipay, lin_wxpay;
    private RadioGroup main_new_radiogroup;
    private ImageView check_alipay, check_wxpay;
    private int payMethod = 0; // 支付方法 0 是支付宝 1 是微信
    /**
     * Starts at 100, the value radio_one maps to, and stays there until the radio group reports a
     * change.
     */
    private int amount = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    @Override
    public void onClick(View v) {
        // The two payment rows act as one exclusive choice. Each swaps the two check icons and
        // stores 0 or 1 in payMethod, which is read only when the submit button calls httpRequest.
        switch (v.getId()) {
            case R.id.lin_alipay:
                payMethod = 0;
                check_alipay.setImageResource(R.drawable.classify155);
                check_wxpay.setImageResource(R.drawable.classify150);
                break;
            case R.id.lin_wxpay:
                payMethod = 1;
                check_alipay.setImageResource(R.drawable.classify150);
                check_wxpay.setImageResource(R.drawable.classify155);
                break;
            case R.id.money_submit:
                httpRequest();
                break;
        }
    }

    @Override
    public void initView() {
        setContentView(R.layout.moneyrechargeactivity);
        main_tittle.setText("充值");
        money_submit = (TextView) findViewById(R.id.money_submit);
        lin_alipay = (LinearLayout) findViewById(R.id.lin_alipay);
        lin_wxpay = (LinearLayout) findViewById(R.id.lin_wxpay);
        money_name = (TextView) findViewById(R.id.money_name);
        main_new_radiogroup = (RadioGroup) findViewById(R.id.main_new_radiogroup);
        check_alipay = (ImageView) findViewById(R.id.check_alipay);
        check_wxpay = (ImageView) findViewById(R.id.check_wxpay);
        // Maps each radio id to a fixed amount, for example radio_three sets 1000. Any other id
        // falls to default and keeps the previous amount.
        main_new_radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio_one:
                        amount = 100;
                        break;
                    case R.id.radio_two:
                        amount = 200;
                        break;
                    case R.id.radio_three:
                        amount = 1000;
                        break;
                    case R.id.radio_firve:
                        amount = 2000;
                        break;

                    default:
                        break;
                }

            }
        });
        lin_alipay.setOnClickListener(this);
        lin_wxpay.setOnClickListener(this);
        money_submit.setOnClickListener(this);
        // Forces option 0 at view setup, whatever payMethod held before.
        payMethod = 0;
        money_name.setText(PreferenceUtil.readStr(mContext,
                Save_Value_Static.USER_INFO.USER_NAME));
    }

    @Override
    public void initData() {

    }

    /**
     * First step of payment: sends amount, payMethod and a fixed moneyType as strings. On status 1
     * it passes the returned record id to doPayTask.
     */
    private void httpRequest() {
        showProgress();
        // The inherited parameter map is reused between requests, so it is cleared first to keep
        // stale keys out of this post.
        requesParam.clear();
        // 账户余额充值
        // amount=10&moneyType=10&payMethod=0 data:充值记录id
        requesParam.put("amount", amount + "");
        requesParam.put("moneyType", "10");
        requesParam.put("payMethod", payMethod + "");
        mOkHttpClientManager.postAsyn(ServersPort.getInstance()
                .addBalanceRecord(),
                new OkHttpClientManager.ResultCallback<BalanceRecordBean>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        hideProgress();
                        showToast(getResources()
                                .getString(R.string.net_error));

                    }

                    @Override
                    public void onResponse(BalanceRecordBean response) {
                        hideProgress();
                        // Status 1 means the record was created. Any other status only shows the
                        // server's message, and no payment starts.
                        if (response.getStatus() == 1) {
                            doPayTask(response.getData().getRecordId());
                        } else {
                            showToast(response.getShowMessage());
                        }
                    }
                }, requesParam);

    }

    /**
     * Second step: asks the server to prepare payment for the record id under the "user_charge"
     * type. The raw string reply is handed to dealDoPayTask.
     */
    private void doPayTask(String order_number) {
        showProgress();
        // Assigns a fresh map to the shared field instead of clearing it, so the map object used
        // by the earlier post is not modified.
        requesParam = new HashMap<String, String>();
        requesParam.put("orderNo", order_number);
        requesParam.put("payType", "user_charge");
        mOkHttpClientManager.postAsyn(ServersPort.getInstance().doPayOrder(),
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        hideProgress();
                        // The error toast is skipped only when the exception message is exactly
                        // "Socket closed". A null exception or a null message still shows it.
                        if (e == null || e.getMessage() == null || !e.getMessage().equals("Socket closed"))
                            ToastShow.getInstance(mContext).show(
                                    R.string.net_error);
                    }

                    @Override
                    public void onResponse(String response) {
                        hideProgress();
                        dealDoPayTask(response);
                    }
                }, requesParam);
    }

    /**
     * Parses the raw reply by hand. optInt yields 0 when "status" is missing, so a reply without
     * it takes the message branch. A body that is not JSON lands in the catch and shows the JSON
     * error text.
     */
    protected void dealDoPayTask(String response) {
        try {
            JSONObject obj = new JSONObject(response);
            int code = obj.optInt("status");
            String message = obj.optString("showMessage");
            if (code == 1) {
                // The "data" string is passed unparsed to Pingpp, which starts the payment flow.
                // Its result comes back to onActivityResult under REQUEST_CODE_PAYMENT.
                Pingpp.createPayment(this, obj.optString("data"));
            } else {
                hideProgress();
                ToastShow.getInstance(mContext).show(message);
            }
        } catch (JSONException e) {
            hideProgress();
            e.printStackTrace();
            ToastShow.getInstance(mContext).show(R.string.json_error);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for the payment request code with RESULT_OK are read. Any other result code
        // ends silently.
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            if (resultCode == RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                String extraMsg = data.getExtras().getString("extra_msg");
                // "success" closes the screen. "fail" and "invalid" show the SDK's error_msg,
                // "cancel" shows a fixed notice, and any other value does nothing.
                if (result.equals("success")) {
                    ToastShow.getInstance(mContext).show("支付成功,请查看订单");
                    finish();
                } else if (result.equals("fail")) {
                    ToastShow.getInstance(mContext).show(errorMsg);
                } else if (result.equals("cancel")) {
                    ToastShow.getInstance(mContext).show("支付已取消");
                } else if (result.equals("invalid")) {
                    ToastShow.getInstance(mContext).show(errorMsg);
                }
            }
        }
    }

}
