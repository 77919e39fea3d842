/*
 * Confirmation screen shown after a successful fee payment: it displays the order number from the
 * "orderNo" extra. One link opens the payment records and closes this screen; the other button
 * just closes it.
 */
package com.sylavik.yiwanjia.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sylavik.yiwanjia.Base.BaseFragmentActivity;
import com.sylavik.yiwanjia.R;

/**
 * 物业缴费
 */
public class PresentedPayActivity extends BaseFragmentActivity implements View.OnClickListener {
	
	private TextView order_num,order_list;
	private Button order_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.presented_pay_activity);
		initView();
		initData();
	}
	
	public void initView(){
		main_tittle.setText("物业缴费");
		order_num = (TextView) findViewById(R.id.order_num);
		order_list = (TextView) findViewById(R.id.order_list);
		order_btn = (Button) findViewById(R.id.order_btn);
	}
	public void initData(){
		// A missing extra gives null, and the text view then shows nothing.
		order_num.setText(getIntent().getStringExtra("orderNo"));
		order_list.setOnClickListener(this);
		order_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.order_list:
			// Closes this screen after opening the records, so going back skips the confirmation.
			Intent intent = new Intent(mContext,PaymentRecordsActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.order_btn:
			finish();
			break;
		}		
	}
}
