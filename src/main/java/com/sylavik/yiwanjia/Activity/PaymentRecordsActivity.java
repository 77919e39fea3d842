/*
 * Shows a paged list of payment records, 10 per request, with pull-to-refresh and load-more. page
 * holds the number of the last page asked for: refresh resets it to 1 and replaces the list, and
 * load-more increments it and appends. When a load-more fails, or any request returns an empty
 * page, page is moved back one. Tapping a row opens PaymentRecordsDetailActivity with that
 * record's billId.
 */
package com.sylavik.yiwanjia.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.squareup.okhttp.Request;
import com.sylavik.yiwanjia.Adapter.PaymentRecordsAdapter;
import com.sylavik.yiwanjia.Base.BaseFragmentActivity;
import com.sylavik.yiwanjia.Base.BaseInterface;
import com.sylavik.yiwanjia.Bean.PaymentRecordsBean;
import com.sylavik.yiwanjia.Config.ServersPort;
import com.sylavik.yiwanjia.OkHttp.OkHttpClientManager;
import com.sylavik.yiwanjia.R;
import com.sylavik.yiwanjia.View.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class PaymentRecordsActivity extends BaseFragmentActivity implements BaseInterface, SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener{
	
    private ListView mListView;
	private SwipeRefreshLayout mRefresh;
	private PaymentRecordsAdapter mAdapter;
	private List<PaymentRecordsBean> mList=new ArrayList<PaymentRecordsBean>();
	/**
	 * 1-based number of the page last requested. It can drop to 0 when the first page comes back
	 * empty, so the next load-more requests page 1 again.
	 */
	private int page=1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_container2);
		initView();
		initEvent();
		initData();
	}

	@Override
	public void initView() {
		main_tittle.setText("缴费记录");
		mListView=(ListView) findViewById(R.id.mListView);
		mRefresh=(SwipeRefreshLayout) findViewById(R.id.mRefresh);
		mRefresh.setColor(R.color.blueds, R.color.green, R.color.orangered, R.color.white);
	}

	public void initEvent() {
		mRefresh.setOnLoadListener(this);
		mRefresh.setOnRefreshListener(this);
		
	}

	@Override
	public void initData() {
		setData(null,page);
	}

	/**
	 * An isMore value of "ismore" appends the page to mList; any other value, including null,
	 * replaces mList with it.
	 */
	public void setData(final String isMore,int index){
		showProgress();
		requesParam.clear();
		requesParam.put("page", ""+index);
		requesParam.put("pageSize", "10");
		 mOkHttpClientManager.postAsyn(ServersPort.getInstance().getPaymentRecordsList(),
				 new OkHttpClientManager.ResultCallback<PaymentRecordsBean>() {

			@Override
			public void onError(Request request, Exception e) {
				hideProgress();
				// Undoes the increment made in onLoad, so the next load-more asks for the same
				// page again.
				if ("ismore".equals(isMore)) {
					page--;
				}
				mRefresh.setRefreshing(false);
				mRefresh.setLoading(false);
			}

			@Override
			public void onResponse(PaymentRecordsBean response) {
				hideProgress();
				mRefresh.setRefreshing(false);
				mRefresh.setLoading(false);
				if (response.getStatus()==1) {
					if(!"ismore".equals(isMore)){
						// The list is cleared only after a successful refresh reply, so a failed
						// refresh keeps the old records on screen.
						mList.clear();
					}
					List<PaymentRecordsBean>  data_List=response.getData();
					// With an empty page, the counter moves back. For example, a load-more that
					// asks for page 3 and gets nothing leaves page at 2. On a refresh, mList was
					// just cleared, so the adapter, if it exists, is shown the empty list.
					if (data_List.size() == 0) {
						page--;
						if (mAdapter != null) {
							mAdapter.setData(mList);
						}
						showToast("没有更多数据了");
					} else {
						mList.addAll(data_List);
						// 设置适配器
						if (mAdapter == null) {
							mAdapter = new PaymentRecordsAdapter(mList);
							mListView.setAdapter(mAdapter);
						} else {
							mAdapter.setData(mList);
						}
						
						// The listener reads mList when a row is tapped, so positions match the
						// current contents even after later pages are appended.
						mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								Intent intent = new Intent(mContext,PaymentRecordsDetailActivity.class);
								intent.putExtra("billId", mList.get(position).billId);
								startActivity(intent);
							}
						});
					}

				} else {
					if ("ismore".equals(isMore)) page--;
					showToast(response.getShowMessage());
				}
			
			}
		}, requesParam);
		 
		 }
	@Override
	public void onLoad() {
		page++;
		setData("ismore",page);
		
	}
	@Override
	public void onRefresh() {
		page=1;
		setData(null,page);
		
	}
	
}
