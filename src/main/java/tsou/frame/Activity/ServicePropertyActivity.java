/*
 * Presents a property-service menu of three square tiles. The first only shows a not-yet-open
 * toast. The complaint tile works only for user type "5" and opens a web page listing complaints.
 * The repair tile opens PropertyFixActivity.
 */
package tsou.frame.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sylavik.yiwanjia.R;

import tsou.frame.Base.BaseFragmentActivity;
import tsou.frame.Base.BaseInterface;
import tsou.frame.Bean.AdsBean;
import tsou.frame.Config.ServersPort;
import tsou.frame.Save_Value.Save_Value_Static;

/**
 * 
 * 功能:物业服务界面
 * 
 */
public class ServicePropertyActivity extends BaseFragmentActivity implements View.OnClickListener, BaseInterface {

	private TextView serviceperty_but1;
	private TextView serviceperty_but2; // 用户投诉
	private TextView serviceperty_but3; // 物业报修

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		initView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.serviceperty_but1:
			showToast("暂未开通，敬请期待");
			break;
		case R.id.serviceperty_but2:	// 用户投诉
			// Any user type other than "5" gets a toast, and the break skips navigation.
			if (!Save_Value_Static.USER_INFO.USER_TYPE.equals("5")) {
				showToast("不可以投诉");
				break;
			}
			Bundle bu = new Bundle();
			AdsBean adb = new AdsBean();
			adb.title = "物业投诉";
			// The page is shown by SingleWebviewActivity, which receives the title and URL through
			// a serialized AdsBean under the key "adb".
			adb.url = ServersPort.getInstance().port_serve_web + "app/complaint/queryComplaintList.do?type=ALL";
			bu.putSerializable("adb", adb);
			toNext(SingleWebviewActivity.class, bu);
			break;
		case R.id.serviceperty_but3:	// 物业报修
			toNext(PropertyFixActivity.class);
			break;
		}
	}

	@Override
	public void initView() {
		// The layout is set here, not in onCreate, so initView must run before any view lookup.
		setContentView(R.layout.servicepropertyactivity);
		main_tittle.setText("物业服务");
		serviceperty_but1 = (TextView) findViewById(R.id.serviceperty_but1);
		serviceperty_but2 = (TextView) findViewById(R.id.serviceperty_but2);
		serviceperty_but3 = (TextView) findViewById(R.id.serviceperty_but3);
		// Posting defers the measurement until after layout, when the first tile has a real width;
		// each tile's height is then set to it to make them square.
		serviceperty_but1.post(new Runnable() {
			@Override
			public void run() {
				int width = serviceperty_but1.getWidth();
				serviceperty_but1.getLayoutParams().height = width;
				serviceperty_but2.getLayoutParams().height = width;
				serviceperty_but3.getLayoutParams().height = width;
			}
		});
		
		serviceperty_but1.setOnClickListener(this);
		serviceperty_but2.setOnClickListener(this);
		serviceperty_but3.setOnClickListener(this);
	}

	@Override
	public void initData() {
	}
}
