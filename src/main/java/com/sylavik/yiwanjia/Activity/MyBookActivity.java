/*
 * A paged list of the user's bookings, with three status tabs, pull-to-refresh, load-more, and a
 * "MessageChange" broadcast that reloads the list. The page and status fields are shared state.
 * Tabs set status and reset page to 1, refresh and the broadcast reload page 1 with the current
 * status, and onLoad increments page before requesting. setData rolls page back when a load-more
 * fails or when any request returns no rows. A null isMore replaces mList and "ismore" appends to
 * it; the adapter is built on the first non-empty result, and tapping a row opens its details by
 * orderId.
 */
package com.sylavik.yiwanjia.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.sylavik.yiwanjia.Adapter.MyBookListAdapter;
import com.sylavik.yiwanjia.Base.BaseFragmentActivity;
import com.sylavik.yiwanjia.Base.BaseInterface;
import com.sylavik.yiwanjia.Bean.MyBookListBean;
import com.sylavik.yiwanjia.Config.ServersPort;
import com.sylavik.yiwanjia.OkHttp.OkHttpClientManager;
import com.sylavik.yiwanjia.R;
import com.sylavik.yiwanjia.View.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class MyBookActivity extends BaseFragmentActivity implements BaseInterface,View.OnClickListener,
SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener{

	private TextView menu1,menu2,menu3;
	private ListView my_book_list;
	private MyBookListAdapter mAdapter;
	private List<MyBookListBean> mList;
	private SwipeRefreshLayout mRefresh;
	private int page = 1;
	/**
	 * The receiver is created along with the activity, so the same instance registered in onCreate
	 * can be unregistered in onDestroy.
	 */
	private DataReceiver receiver = new DataReceiver();
	/**
	 * Sent with every request; the tabs set it to "", "10" or "20", and refresh and load-more keep
	 * whatever value is current.
	 */
	private String status="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_book_list_activity);
		IntentFilter filter = new IntentFilter();
		filter.addAction("MessageChange");
		registerReceiver(receiver, filter);
		initView();
		initEvent();
		initData();
	}

	@Override
	public void initView() {
		main_tittle.setText("我的预约");
		menu1=(TextView) findViewById(R.id.menu1);
		menu2=(TextView) findViewById(R.id.menu2);
		menu3=(TextView) findViewById(R.id.menu3);
		my_book_list=(ListView) findViewById(R.id.my_book_list);
		mRefresh=(SwipeRefreshLayout) findViewById(R.id.mRefresh);
        mRefresh.setColor(R.color.blueds, R.color.green, R.color.orangered, R.color.white);
	}

	public void initEvent(){
		menu1.setOnClickListener(this);
		menu2.setOnClickListener(this);
		menu3.setOnClickListener(this);
		mRefresh.setOnLoadListener(this);
		mRefresh.setOnRefreshListener(this);
	}


	@Override
	public void initData() {
		mList = new ArrayList<MyBookListBean>();
		setData(null, page);
	}
	
	public void setData(final String isMore, int index) {
		showProgress();
		requesParam.clear();
		requesParam.put("page",""+index);
		// The page size is fixed at 10 rows per request.
		requesParam.put("pageSize","10");
		requesParam.put("status",status);
		mOkHttpClientManager.postAsyn(ServersPort.getInstance().getMyBookList(), new OkHttpClientManager.ResultCallback<MyBookListBean>() {
			@Override
			public void onError(Request request, Exception e) {
				hideProgress();
				// Undoes the increment from onLoad: for example, a failed load that moved page
				// from 2 to 3 puts it back to 2, so the next load asks for page 3 again.
				if ("ismore".equals(isMore)) page--;
				mRefresh.setRefreshing(false);
				mRefresh.setLoading(false);
			}

			@Override
			public void onResponse(MyBookListBean response) {
				hideProgress();
				mRefresh.setRefreshing(false);
				mRefresh.setLoading(false);
				if (response.getStatus() == 1) {
					// A fresh load clears the list before new rows are added, so a refresh or a
					// tab switch replaces the old rows instead of stacking them.
					if (!"ismore".equals(isMore)) {
						mList.clear();
					}
					List<MyBookListBean> data_List = response.getData();
					// An empty result decrements page in both modes; for example, a load-more from
					// 3 that returns nothing leaves page at 2.
					if (data_List.size() == 0) {
						page--;
						showToast("没有更多数据了");
						if (mAdapter != null) {
							mAdapter.notifyDataSetChanged();
						}
					} else {
						mList.addAll(data_List);
						
						if (mAdapter == null) {
							mAdapter = new MyBookListAdapter(mList);
							my_book_list.setAdapter(mAdapter);
						} else {
							mAdapter.setData(mList);
						}
					
						// The listener is set again on every non-empty response and reads mList
						// when the row is tapped, so the position indexes the current list.
						my_book_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(
									AdapterView<?> parent,
									View view,
									int position, long id) {
								Intent intent=new Intent(mContext,MyBookDetailActivity.class);
								intent.putExtra("orderId",mList.get(position).orderId);
								MyBookActivity.this.startActivity(intent);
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menu1:
			//全部
			menu1.setBackgroundResource(R.drawable.my_book_choose);
			menu2.setBackgroundResource(R.drawable.my_book_unchoose);
			menu3.setBackgroundResource(R.drawable.my_book_unchoose);
			
			menu1.setTextColor(0xff467cd4);
			menu2.setTextColor(0xff666666);
			menu3.setTextColor(0xff666666);
			
			status="";
			page=1;
			// Dropping and detaching the adapter empties the list view while the new tab loads,
			// and makes the next non-empty response build a new adapter.
			mAdapter=null;
			my_book_list.setAdapter(mAdapter);
			setData(null, page);
			break;
		case R.id.menu2:
			//已预约
			menu1.setBackgroundResource(R.drawable.my_book_unchoose);
			menu2.setBackgroundResource(R.drawable.my_book_choose);
			menu3.setBackgroundResource(R.drawable.my_book_unchoose);
			
			menu1.setTextColor(0xff666666);
			menu2.setTextColor(0xff467cd4);
			menu3.setTextColor(0xff666666);
			
			status="10";
			page=1;
			mAdapter=null;
			my_book_list.setAdapter(mAdapter);
			setData(null, page);
			break;
		case R.id.menu3:
			//已接单
			menu1.setBackgroundResource(R.drawable.my_book_unchoose);
			menu2.setBackgroundResource(R.drawable.my_book_unchoose);
			menu3.setBackgroundResource(R.drawable.my_book_choose);
			
			menu1.setTextColor(0xff666666);
			menu2.setTextColor(0xff666666);
			menu3.setTextColor(0xff467cd4);
			
			status="20";
			page=1;
			mAdapter=null;
			my_book_list.setAdapter(mAdapter);
			setData(null, page);
			break;


		default:
			break;
		}
		
	}
	

	@Override
	public void onLoad() {
		// The page is incremented before the request; setData rolls it back when the request fails
		// or returns no rows.
		page++;
		setData("ismore", page);	
	}

	@Override
	public void onRefresh() {
		page = 1;	
		setData(null, page);
	}
	
	
	@Override
	protected void onDestroy() {
		// Unregistering pairs with the registerReceiver call in onCreate, so the receiver is not
		// left registered after the activity is gone.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	private class DataReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Any "MessageChange" broadcast reloads page 1 with the current status filter.
			if ("MessageChange".equals(action)) {
				page = 1;
				setData(null, page);
			}
		}
	}
}
