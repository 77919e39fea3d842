/*
 * Shows one property-payment bill. onCreate reads the bill id from the launching intent, initView
 * binds the text views, and initData posts that id to the payment-record-detail endpoint and fills
 * the views from the reply. initView must run before initData because the asynchronous callback
 * writes into the views it binds. A failed request or a non-1 status only shows a toast, and the
 * views keep their laid-out text.
 */
package com.sylavik.yiwanjia.Activity;

import android.os.Bundle;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.sylavik.yiwanjia.Base.BaseFragmentActivity;
import com.sylavik.yiwanjia.Base.BaseInterface;
import com.sylavik.yiwanjia.Bean.PaymentRecordsDetailBean;
import com.sylavik.yiwanjia.Bean.PresentedDetailBean;
import com.sylavik.yiwanjia.Config.ServersPort;
import com.sylavik.yiwanjia.OkHttp.OkHttpClientManager;
import com.sylavik.yiwanjia.R;

/**
 * 缴费记录详情
 */
public class PaymentRecordsDetailActivity extends BaseFragmentActivity implements BaseInterface {

    private String billId;

    private TextView presented_title;

    private TextView presented_householders;

    private TextView presented_tel;

    private TextView presented_area;

    private TextView presented_wy_status;

    private TextView presented_wy_price;

    private TextView presented_dt_status;

    private TextView presented_dt_price;

    private TextView presented_zm_price;

    private TextView presented_cw_status;

    private TextView presented_cw_price;

    private TextView presented_jf_date;

    private TextView presented_count;

    private PresentedDetailBean pdb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_records_detail_activity);
        // The id is passed to initData as read; a missing extra leaves it null.
        billId = getIntent().getStringExtra("billId");
        this.initView();
        this.initData();
    }

    @Override
    public void initView() {
        // main_tittle is not declared here, so it comes from the base activity; it holds the page
        // title.
        main_tittle.setText("物业缴费");
        presented_title = (TextView) findViewById(R.id.presented_title);
        presented_householders = (TextView) findViewById(R.id.presented_householders);
        presented_tel = (TextView) findViewById(R.id.presented_tel);
        presented_area = (TextView) findViewById(R.id.presented_area);
        presented_wy_status = (TextView) findViewById(R.id.presented_wy_status);
        presented_wy_price = (TextView) findViewById(R.id.presented_wy_price);
        presented_dt_status = (TextView) findViewById(R.id.presented_dt_status);
        presented_dt_price = (TextView) findViewById(R.id.presented_dt_price);
        presented_zm_price = (TextView) findViewById(R.id.presented_zm_price);
        presented_cw_status = (TextView) findViewById(R.id.presented_cw_status);
        presented_cw_price = (TextView) findViewById(R.id.presented_cw_price);
        presented_jf_date = (TextView) findViewById(R.id.presented_jf_date);
        presented_count = (TextView) findViewById(R.id.presented_count);
    }

    @Override
    public void initData() {
        showProgress();
        // requesParam is a map from the base class shared by requests; clearing it drops
        // parameters left from an earlier call, so only billId is sent.
        requesParam.clear();
        requesParam.put("billId", billId);
        mOkHttpClientManager.postAsyn(ServersPort.getInstance().getPaymentRecordsDetail(), new OkHttpClientManager.ResultCallback<PaymentRecordsDetailBean>() {
            @Override
            public void onError(Request request, Exception e) {
                hideProgress();
                showToast(getResources().getString(R.string.net_error));
            }

            @Override
            public void onResponse(PaymentRecordsDetailBean response) {
                hideProgress();
                // Status 1 is the only success case; any other status shows the server's message
                // instead of filling the views.
                if (response.getStatus() == 1) {
                    PaymentRecordsDetailBean prdb = response.getData();
                    presented_title.setText(prdb.getCommunityName());
                    // The owner row reads as "name(idCardNo)".
                    presented_householders.setText(prdb.getOwnerName() + "(" + prdb.getIdCardNo() + ")");
                    presented_tel.setText(prdb.getContact());
                    presented_area.setText(prdb.getArea()+ "㎡");
                    // Each fee row pairs formula text with an amount taken from the server's total
                    // field; nothing is multiplied here. For example, area 100, rate 2 and 3
                    // months give "100 X 2 X 3 = ", and the row beside it shows "￥" plus
                    // propertyTotal.
                    presented_wy_status.setText(prdb.getArea()+ " X " + prdb.propertyFee + " X " + prdb.getMonthDiff() + " = ");
                    presented_wy_price.setText("￥" + prdb.propertyTotal);
                    presented_dt_status.setText(prdb.getArea()+ " X " + prdb.elevatorFee + " X " + prdb.getMonthDiff() + " = ");
                    presented_dt_price.setText("￥" + prdb.elevatorTotal);
                    presented_zm_price.setText("￥" + prdb.lightTotal);
                    // The stall row also builds its formula from the area, the stall rate and the
                    // month count.
                    presented_cw_status.setText(prdb.getArea()+ " X " + prdb.stallFee + " X " + prdb.getMonthDiff() + " = ");
                    presented_cw_price.setText("￥" + prdb.stallTotal);
                    // Each date must have three dash-separated parts, so "a-b-c" becomes "a年b月c日".
                    // With fewer parts or a null value an exception is thrown and caught here, the
                    // period text stays unset, and the total below is still filled.
                    try{
                        String[] date = prdb.startTime.split("-");
                        String startTime = date[0] + "年" + date[1] + "月" + date[2] + "日";
                        String[] date2 = prdb.endTime.split("-");
                        String endTime = date2[0] + "年" + date2[1] + "月" + date2[2] + "日";
                        presented_jf_date.setText("缴费区间:"+startTime + "~" + endTime);
                    }catch (Exception e){

                    }

                    presented_count.setText("￥" + prdb.totalAmount);
                } else {
                    showToast(response.getShowMessage());
                }
            }
        }, requesParam);
    }
}
