/*
 * Lists repair requests for the user's community, fetched by POST with the community id stored in
 * preferences. The "page" extra chooses all requests or the user's own, which changes both the
 * title and whether type=ALL is sent. The fetched list is kept in bean so a row tap can open that
 * item's details by id. Adding a request is started for a result, and returning from it reloads
 * the list.
 */
package com.sylavik.yiwanjia.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.sylavik.yiwanjia.Adapter.ProperFixAdapter;
import com.sylavik.yiwanjia.Base.BaseFragmentActivity;
import com.sylavik.yiwanjia.Base.BaseInterface;
import com.sylavik.yiwanjia.Bean.ProperFixBean;
import com.sylavik.yiwanjia.Config.ServersPort;
import com.sylavik.yiwanjia.OkHttp.OkHttpClientManager;
import com.sylavik.yiwanjia.R;
import com.sylavik.yiwanjia.Save_Value.Save_Value_Static;
import com.sylavik.yiwanjia.Utils.PreferenceUtil;

import java.util.List;

/**
 * 物业报修
 */
public class PropertyFixActivity extends BaseFragmentActivity implements
		View.OnClickListener, BaseInterface {
	private ListView proper_fix_listview;
	private TextView proper_fix_submit;
	/**
	 * Request code that marks returns from the add screen in onActivityResult.
	 */
	private int IntentCode = 10051;
	/**
	 * Holds the last fetched list; row taps index into it by position, so it must match the
	 * adapter's data.
	 */
	protected List<ProperFixBean> bean;
	private int pageCurrent = 0;// 0:所有报修；1：我得报修

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initView();
		initData();
	}

	private void httpRequest() {
		showProgress();
		requesParam.clear();
		// For page 1, no type key is sent, and the server's default scope applies.
		if (pageCurrent != 1) {
			requesParam.put("type", "ALL");
		}
		String COMMUNITY_ID = PreferenceUtil.readStr(mContext,
				Save_Value_Static.USER_INFO.COMMUNITY_ID_KEY);
		requesParam.put("communityId", COMMUNITY_ID);
		mOkHttpClientManager.postAsyn(ServersPort.getInstance()
				.queryRepairListPage(),
				new OkHttpClientManager.ResultCallback<ProperFixBean>() {

					@Override
					public void onError(Request request, Exception e) {
						hideProgress();
						showToast(getResources().getString(
								R.string.net_error));
					}

					@Override
					public void onResponse(ProperFixBean response) {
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
	 * 显示
	 */
	private void showView(List<ProperFixBean> bean) {
		// The same list object backs both the adapter and the click lookup, so positions line up.
		this.bean = bean;
		proper_fix_listview.setAdapter(new ProperFixAdapter(bean));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.proper_fix_submit:
			// Only user type "5" may open the add screen; all others get a toast.
			if (Save_Value_Static.USER_INFO.USER_TYPE.equals("5")) {
				Intent intent = new Intent(mContext,
						PropertyFixAddActivity.class);
				startActivityForResult(intent, IntentCode);
			} else {
				showToast("普通会员不可以添加报修");
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads on any result code for this request, including a cancelled add.
		if (requestCode == IntentCode) {
			initData();
		}
	}

	@Override
	public void initView() {
		// The layout is set here rather than in onCreate, so it must happen before any
		// findViewById below.
		setContentView(R.layout.propertyfixactivity);
		main_tittle.setText("物业报修");
		pageCurrent = getIntent().getIntExtra("page", 0);
		if (pageCurrent == 1) {
			main_tittle.setText("我的报修");
		}
		proper_fix_listview = (ListView) findViewById(R.id.proper_fix_listview);
		proper_fix_submit = (TextView) findViewById(R.id.proper_fix_submit);
		proper_fix_submit.setOnClickListener(this);
		proper_fix_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(mContext,
						PropertyFixDetailsActivity.class);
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
