/*
 * Shows the user's balance, taken from the "money" intent extra, above a list of balance records.
 * A radio group re-queries the list with an optional moneyType filter. initData loads the
 * unfiltered list first. Every reply goes through httpRequest into showView, which swaps the
 * adapter's data. The right title button opens MoneyRechargeActivity.
 */
package tsou.frame.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.sylavik.yiwanjia.R;

import java.util.List;

import tsou.frame.Adapter.Money_residue_listview_Adapter;
import tsou.frame.Base.BaseFragmentActivity;
import tsou.frame.Base.BaseInterface;
import tsou.frame.Bean.ListBalanceRecordBean;
import tsou.frame.Config.ServersPort;
import tsou.frame.OkHttp.OkHttpClientManager;
import tsou.frame.Widget.MyListView;

public class MoneyResidueActivity extends BaseFragmentActivity implements BaseInterface,
        View.OnClickListener {

    private TextView money_reside_numb;
    MyListView money_residue_listview;
    private Money_residue_listview_Adapter money_residue_listview_adapter;
    private RadioGroup main_new_radiogroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_text_button:
                toNext(MoneyRechargeActivity.class);
                break;

        }
    }

    @Override
    public void initView() {
        setContentView(R.layout.moneyresidueactivity);
        main_tittle.setText("我的余额");
        money_residue_listview = (MyListView) findViewById(R.id.money_residue_listview);
        right_text_button.setText("充值");
        right_text_button.setOnClickListener(this);

        main_new_radiogroup = (RadioGroup) findViewById(R.id.main_new_radiogroup);
        money_reside_numb = (TextView) findViewById(R.id.money_reside_numb);
        // The adapter is created empty and attached once. Later loads only replace its data.
        money_residue_listview_adapter = new Money_residue_listview_Adapter();
        money_residue_listview.setAdapter(money_residue_listview_adapter);
        // The balance is not fetched here. If the extra is absent, money is null and the
        // concatenation displays the text "null".
        String money = getIntent().getStringExtra("money");
        money_reside_numb.setText(money + "");

        main_new_radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // radio_one sends no filter. radio_two and radio_three send moneyType "10" and
                // "30". Unknown ids trigger no request.
                switch (checkedId) {
                    case R.id.radio_one:
                        httpRequest(null);
                        break;
                    case R.id.radio_two:
                        httpRequest("10");
                        break;
                    case R.id.radio_three:
                        httpRequest("30");
                        break;

                    default:
                        break;
                }
            }
        });
    }

    /**
     * A null pay_type leaves out the moneyType key entirely rather than sending an empty value.
     * The map is cleared first, so a filter from an earlier call is not carried over.
     */
    private void httpRequest(String pay_type) {
        showProgress();
        requesParam.clear();
        if (pay_type != null) {
            requesParam.put("moneyType", pay_type);
        }

        mOkHttpClientManager.postAsyn(ServersPort.getInstance()
                        .listBalanceRecord(),
                new OkHttpClientManager.ResultCallback<ListBalanceRecordBean>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        hideProgress();
                        showToast(getResources()
                                .getString(R.string.net_error));

                    }

                    @Override
                    public void onResponse(ListBalanceRecordBean response) {
                        hideProgress();
                        // Status 1 hands the record list to showView. Otherwise only the server's
                        // message is shown and the current list stays.
                        if (response.getStatus() == 1) {
                            showView(response.getData());
                        } else {
                            showToast(response.getShowMessage());
                        }
                    }
                }, requesParam);
    }

    /**
     * Replaces the whole list instead of appending, then notifies the adapter so the rows redraw.
     */
    private void showView(List<ListBalanceRecordBean> data) {
        money_residue_listview_adapter.setData(data);
        money_residue_listview_adapter.notifyDataSetChanged();
    }

    @Override
    public void initData() {
        httpRequest(null);
    }
}
