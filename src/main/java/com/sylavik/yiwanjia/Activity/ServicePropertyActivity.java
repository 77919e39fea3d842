/*
 * Shows the property service menu of three buttons whose height is set to the first button's
 * width. The first button shows a "not yet available" toast. The second opens the complaint list
 * in SingleWebviewActivity unless the user's type is "2". The third opens PropertyFixActivity. The
 * layout is set inside initView, which is called from onCreate.
 */
package com.sylavik.yiwanjia.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sylavik.yiwanjia.Base.BaseFragmentActivity;
import com.sylavik.yiwanjia.Base.BaseInterface;
import com.sylavik.yiwanjia.Bean.AdsBean;
import com.sylavik.yiwanjia.Config.ServersPort;
import com.sylavik.yiwanjia.R;
import com.sylavik.yiwanjia.Save_Value.Save_Value_Static;

public class ServicePropertyActivity extends BaseFragmentActivity implements
		View.OnClickListener, BaseInterface {

	private TextView serviceperty_but1, serviceperty_but2, serviceperty_but3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initView();
	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.serviceperty_but1:
			showToast("暂未开通，敬请期待");
			break;
		case R.id.serviceperty_but2:
			// 物业投诉
			if (Save_Value_Static.USER_INFO.USER_TYPE.equals("2")) {
				showToast("不可以投诉");
			} else {
				Bundle bu=new Bundle();
				AdsBean adb=new AdsBean();
				adb.title="物业投诉";
				// The complaint URL is the web server base port_serve_web plus the complaint list
				// path with type=ALL. It goes into an AdsBean passed to SingleWebviewActivity as a
				// Serializable under "adb".
				adb.url=ServersPort.getInstance().port_serve_web
				+ "app/complaint/queryComplaintList.do?type="+"ALL";
				bu.putSerializable("adb", adb);
				toNext(SingleWebviewActivity.class, bu);
			}

			break;
		case R.id.serviceperty_but3:
			// 求物业服务
			toNext(PropertyFixActivity.class);
			break;

		default:
			break;
		}
	}

	@Override
	public void initView() {

		setContentView(R.layout.servicepropertyactivity);
		main_tittle.setText("物业服务");

		serviceperty_but1 = (TextView) findViewById(R.id.serviceperty_but1);
		serviceperty_but2 = (TextView) findViewById(R.id.serviceperty_but2);
		serviceperty_but3 = (TextView) findViewById(R.id.serviceperty_but3);

		// 修改按钮高度为按钮宽度
		serviceperty_but1.post(new Runnable() {

			@Override
			public void run() {
				int wdith1 = serviceperty_but1.getWidth();
				serviceperty_but1.getLayoutParams().height = wdith1;
				serviceperty_but2.getLayoutParams().height = wdith1;
				serviceperty_but3.getLayoutParams().height = wdith1;
				serviceperty_but1.requestLayout();
				serviceperty_but2.requestLayout();
				serviceperty_but3.requestLayout();
			}
		});

		serviceperty_but1.setOnClickListener(this);
		serviceperty_but2.setOnClickListener(this);
		serviceperty_but3.setOnClickListener(this);

	}
}
