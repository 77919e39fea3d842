/*
 * Lists repair requests fetched from the server and lets a member of user type "5" open the form
 * for adding one. The "page" extra read in initView decides both the title and whether the request
 * carries type ALL. showView stores the returned list in bean and binds it to the list view, and
 * item clicks look up the id in that same list. Coming back from the add form, whatever its result
 * code, fetches the list again.
 */
package tsou.frame.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.sylavik.yiwanjia.R;

import java.util.List;

import tsou.frame.Adapter.ProperFixAdapter;
import tsou.frame.Base.BaseFragmentActivity;
import tsou.frame.Base.BaseInterface;
import tsou.frame.Bean.ProperFixBean;
import tsou.frame.Config.ServersPort;
import tsou.frame.OkHttp.OkHttpClientManager;
import tsou.frame.Save_Value.Save_Value_Static;

/**
 * 物业报修
 */
public class PropertyFixActivity extends BaseFragmentActivity implements View.OnClickListener,BaseInterface{
	private ListView proper_fix_listview;

	private TextView proper_fix_submit;
	/**
	 * Request code for the add form; onActivityResult matches on it to reload the list.
	 */
	private int IntentCode = 10051;

	protected List<ProperFixBean> bean;

	/**
	 * Set from the "page" extra in initView before the first request, so httpRequest sees the
	 * final value.
	 */
	private int pageCurrent = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}

	private void httpRequest() {
		showProgress();
		requesParam.clear();
		// With page 1 ("我的报修") no type is sent; any other value, including the default 0, sends
		// type ALL.
		if(pageCurrent != 1){
			requesParam.put("type", "ALL");
		}

		mOkHttpClientManager.postAsyn(ServersPort.getInstance()
				.queryRepairListPage(),
				new OkHttpClientManager.ResultCallback<ProperFixBean>() {
					@Override
					public void onError(Request request, Exception e) {
						hideProgress();
						showToast(getResources().getString(R.string.net_error));
					}

					@Override
					public void onResponse(ProperFixBean response) {
						hideProgress();
						if (response.getStatus() == 1) {
							showView((List) response.getData());

						} else {
							showToast(response.getShowMessage());
						}

					}
				}, requesParam);
	}

	private void showView(List<ProperFixBean> data) {
		// Kept so item clicks can map a row position back to its entry; each load builds a new
		// adapter from the same list.
		bean = data;
		proper_fix_listview.setAdapter(new ProperFixAdapter(data));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.proper_fix_submit:
			// Only user type "5" may add; any other type gets a toast and the form is not opened.
			if(!Save_Value_Static.USER_INFO.USER_TYPE.equals("5")){
				showToast("普通会员不可以添加报修");
				break;
			}
			Intent intent = new Intent(mContext, PropertyFixAddActivity.class);
			startActivityForResult(intent, IntentCode);
			break;

		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == IntentCode) {
			initData();
		}
	}

	@Override
	public void initView() {
		setContentView(R.layout.propertyfixactivity);
		main_tittle.setText("物业报修");
		pageCurrent = getIntent().getIntExtra("page", 0);
		if(pageCurrent == 1){
			main_tittle.setText("我的报修");
		}
		proper_fix_listview = (ListView) findViewById(R.id.proper_fix_listview);
		proper_fix_submit = (TextView) findViewById(R.id.proper_fix_submit);
		proper_fix_submit.setOnClickListener(this);
		proper_fix_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(mContext, PropertyFixDetailsActivity.class);
				// Position indexes bean, the same list the adapter was built from, so the id
				// belongs to the tapped row.
				intent.putExtra("id", bean.get(position).getId());
				startActivity(intent);
			}
		});
	}

	@Override
	public void initData() {
		httpRequest();
	}
}
