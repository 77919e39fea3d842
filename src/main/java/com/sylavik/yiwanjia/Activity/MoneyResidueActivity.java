/*
 * Shows a balance passed in by the caller and a list of balance records fetched from the server,
 * filtered by a type chosen in a radio group. initData loads the unfiltered list once on creation.
 * Each radio change calls httpRequest with null or a type code, and a successful response replaces
 * the adapter's data. The title-bar button opens a one-button dialog in place of a recharge
 * screen.
 */
package com.sylavik.yiwanjia.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.sylavik.yiwanjia.Adapter.Money_residue_listview_Adapter;
import com.sylavik.yiwanjia.Base.BaseFragmentActivity;
import com.sylavik.yiwanjia.Base.BaseInterface;
import com.sylavik.yiwanjia.Bean.ListBalanceRecordBean;
import com.sylavik.yiwanjia.Config.ServersPort;
import com.sylavik.yiwanjia.OkHttp.OkHttpClientManager;
import com.sylavik.yiwanjia.R;
import com.sylavik.yiwanjia.View.ReturnafterDialog;
import com.sylavik.yiwanjia.Widget.MyListView;

import java.util.List;

public class MoneyResidueActivity extends BaseFragmentActivity implements
		BaseInterface, View.OnClickListener {

	private RadioGroup main_new_radiogroup;
	private TextView money_reside_numb;

	MyListView money_residue_listview;
	private Money_residue_listview_Adapter money_residue_listview_adapter;
	private ReturnafterDialog dialog1;
	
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
			// The dialog is kept in a field so the confirm callback can dismiss it; each tap
			// builds a new dialog.
			dialog1 = new ReturnafterDialog(this,
					"暂不支持充值",
						new ReturnafterDialog.CheckPayDialogCallback() {

					@Override
					public void onComfirm() {
						dialog1.dismiss();
					}
				});
			dialog1.show();
			break;

		default:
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
		money_residue_listview_adapter=new Money_residue_listview_Adapter();
		
		money_residue_listview.setAdapter(money_residue_listview_adapter);
		// The caller passes the balance as a string extra, and it is displayed unchanged; if the
		// extra is absent, the concatenation shows the text "null".
		String money=getIntent().getStringExtra("money");
		money_reside_numb.setText(""+money);
		main_new_radiogroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.radio_one:
							/**
							 * 全部
							 */
							httpRequest(null);
							break;
						case R.id.radio_two:
							/**
							 * 收益
							 */
							httpRequest("10");
							break;
						case R.id.radio_three:
							/**
							 * 消费
							 */
							httpRequest("30");
							break;
						}
					}
				});
	}

	private void httpRequest(String moneyType) {
		showProgress();
		// Clearing matters when switching back to the full list, because otherwise the previous
		// moneyType key would stay in the shared map.
		requesParam.clear();
		if (moneyType!=null) {
			requesParam.put("moneyType", moneyType);
		}	
		mOkHttpClientManager.postAsyn(ServersPort.getInstance().listBalanceRecord(), new OkHttpClientManager.ResultCallback<ListBalanceRecordBean>() {
			@Override
			public void onError(Request request, Exception e) {
				hideProgress();
				showToast(getResources().getString(R.string.net_error));
			}

			@Override
			public void onResponse(ListBalanceRecordBean response) {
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
	 * Replaces the adapter's data rather than appending, so each filter change shows only that
	 * filter's records.
	 */
	private void showView(List<ListBalanceRecordBean> bean){
		money_residue_listview_adapter.setData(bean);
		money_residue_listview_adapter.notifyDataSetChanged();
	}

	@Override
	public void initData() {
		// The radio listener is attached after the layout is inflated, so the layout's initial
		// selection does not trigger a second request; this call is the only initial load.
		httpRequest(null);
	}

}
