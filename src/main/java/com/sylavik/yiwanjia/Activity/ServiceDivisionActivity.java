/*
 * Shows a paged list of service workers for the classify id held in Save_Value_Static. onRefresh
 * resets to page 1 and replaces the list, while onLoad asks for the next page and appends to it. A
 * failed or rejected load-more steps the page back so it can be asked for again. Tapping a row
 * opens HouseKeepingActivity with that worker's id.
 */
package com.sylavik.yiwanjia.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.squareup.okhttp.Request;
import com.sylavik.yiwanjia.Adapter.ServiceDivisionAdapter;
import com.sylavik.yiwanjia.Base.BaseFragmentActivity;
import com.sylavik.yiwanjia.Base.BaseInterface;
import com.sylavik.yiwanjia.Bean.ServiceDivisionBean;
import com.sylavik.yiwanjia.Config.ServersPort;
import com.sylavik.yiwanjia.OkHttp.OkHttpClientManager;
import com.sylavik.yiwanjia.R;
import com.sylavik.yiwanjia.Save_Value.Save_Value_Static;
import com.sylavik.yiwanjia.View.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class ServiceDivisionActivity extends BaseFragmentActivity implements BaseInterface,SwipeRefreshLayout.OnRefreshListener,SwipeRefreshLayout.OnLoadListener {

	private SwipeRefreshLayout	mRefresh;
	
	private ListView mListView;
	
	/**
	 * Last page asked for, starting at 1. After pages 1 and 2 it is 2; a load-more raises it to 3,
	 * and if that call fails it returns to 2.
	 */
	private int page = 1;
	
	private List<ServiceDivisionBean> mList;
	
	private ServiceDivisionAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_container2);
		mList = new ArrayList<ServiceDivisionBean>();
		initView();
		initEvent();
		initData();
	}

	@Override
	public void initView() {
		// Runs before initEvent, which needs mRefresh and mListView to be found first.
		main_tittle.setText("服务师");
		mListView = (ListView) findViewById(R.id.mListView);
		mRefresh = (SwipeRefreshLayout)findViewById(R.id.mRefresh);
		mRefresh.setColor(R.color.blueds, R.color.green, R.color.orangered, R.color.white);
	}

	@Override
	public void onLoad() {
		page ++;
		setData("ismore",page);
	}

	@Override
	public void onRefresh() {
		page = 1;
		setData(null,page);
	}

	@Override
	public void initData() {
		mList = new ArrayList<ServiceDivisionBean>();
		setData(null,page);
	}
	
	public void initEvent() {
		mRefresh.setOnLoadListener(this);
		mRefresh.setOnRefreshListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent1 = new Intent(mContext,
						HouseKeepingActivity.class);
				// Prefixing with an empty string turns workerId into the String extra.
				intent1.putExtra("workerId", "" + mList.get(position).workerId);
				startActivity(intent1);
			}
		});
		
	}
	
	public void setData(final String isMore,int index) {
		showProgress();
		// Clearing first drops keys left over from any earlier request on the shared map.
		requesParam.clear();
		requesParam.put("classifyId", Save_Value_Static.SERVICE_CLASSIFYID);
		requesParam.put("page", index+"");
		mOkHttpClientManager.postAsyn(ServersPort.getInstance().getServicesPersonList(),
				new OkHttpClientManager.ResultCallback<ServiceDivisionBean>() {
					@Override
					public void onError(Request request, Exception e) {
						if ("ismore".equals(isMore)) page--;
						hideProgress();
						mRefresh.setRefreshing(false);
						mRefresh.setLoading(false);
					}

					@Override
					public void onResponse(ServiceDivisionBean response) {
						hideProgress();
						mRefresh.setRefreshing(false);
						mRefresh.setLoading(false);
						if (response.getStatus() == 1) {
								// Only a refresh or the first load clears the list; a load-more
								// keeps the rows already shown.
								if(!"ismore".equals(isMore)) {
									mList.clear();
								}
								// 加载更多时追加到已有列表
								if (response.getData() != null) {
									mList.addAll(response.getData());
								}
								// The adapter is created on the first successful reply, and later
								// replies hand it the same list through setData.
								if(mAdapter == null){
									mAdapter = new ServiceDivisionAdapter(mList);
									mListView.setAdapter(mAdapter);
								}else {
									mAdapter.setData(mList);
								}
						} else {
							if ("ismore".equals(isMore)) page--;
							showToast(response.getShowMessage());
						}
					}
				}, requesParam);
	}
}
