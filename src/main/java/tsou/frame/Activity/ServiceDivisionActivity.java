/*
 * Shows a paged, pull-to-refresh list of service workers for the classify id held in
 * Save_Value_Static. The page field is the last page requested: refresh sets it to 1 and replaces
 * the list, load-more increments it and appends. A failed load-more undoes the increment. Tapping
 * a row opens HouseKeepingActivity with that worker's id.
 */
package tsou.frame.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.squareup.okhttp.Request;
import com.sylavik.yiwanjia.R;

import java.util.ArrayList;
import java.util.List;

import tsou.frame.Adapter.ServiceDivisionAdapter;
import tsou.frame.Base.BaseFragmentActivity;
import tsou.frame.Base.BaseInterface;
import tsou.frame.Bean.ServiceDivisionBean;
import tsou.frame.Config.ServersPort;
import tsou.frame.OkHttp.OkHttpClientManager;
import tsou.frame.Save_Value.Save_Value_Static;
import tsou.frame.View.SwipeRefreshLayout;

/**
 * 
 *  功能:服务师
 *
 */
public class ServiceDivisionActivity extends BaseFragmentActivity implements BaseInterface,SwipeRefreshLayout.OnRefreshListener,SwipeRefreshLayout.OnLoadListener{

	private ListView mListView;
	private SwipeRefreshLayout mRefresh;
	private List<ServiceDivisionBean> mList;
	private ServiceDivisionAdapter mAdapter;
	private int page=1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_container2);
		mList=new ArrayList<ServiceDivisionBean>();
		initView();
		initEvent();
		initData();
	}

	@Override
	public void initView() {
		main_tittle.setText("服务师");
		mListView=(ListView) findViewById(R.id.mListView);
		mRefresh=(SwipeRefreshLayout) findViewById(R.id.mRefresh);
		mRefresh.setColor(R.color.blueds, R.color.green,
				R.color.orangered, R.color.white);
	}

	public void initEvent() {
		mRefresh.setOnLoadListener(this);
		mRefresh.setOnRefreshListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent mIntent=new Intent(mContext,HouseKeepingActivity.class);
				// The list field is read at click time, so the row maps to whatever the current
				// list holds.
				mIntent.putExtra("workerId", mList.get(position).workerId+"");
				startActivity(mIntent);
			}
		});
	}

	
	@Override
	public void initData() {
		mList=new ArrayList<ServiceDivisionBean>();
		setData(null, page);
	}

	/**
	 * Passing "ismore" appends results and allows rollback; any other value replaces the list. The
	 * page parameter shadows the field, hence the qualified field access in the callbacks.
	 */
	public void setData(final String isMore, int page) {
		showProgress();
		// The shared parameter map is cleared first so keys from earlier requests are not sent
		// again.
		requesParam.clear();
		requesParam.put("classifyId", Save_Value_Static.SERVICE_CLASSIFYID);
		requesParam.put("page", page+"");
		mOkHttpClientManager.postAsyn(ServersPort.getInstance().getServicesPersonList(), new OkHttpClientManager.ResultCallback<ServiceDivisionBean>() {
			@Override
			public void onError(Request request, Exception e) {
				hideProgress();
				mRefresh.setRefreshing(false);
				if("ismore".equals(isMore)){
					// Example: loading page 3 fails, page drops back to 2, and the next load asks
					// for 3 again.
					ServiceDivisionActivity.this.page--;
				}
			}

			@Override
			public void onResponse(ServiceDivisionBean mbean) {
				hideProgress();
				mRefresh.setRefreshing(false);
				if(mbean.getStatus() == 1){
					if(!"ismore".equals(isMore)){
						mList.clear();
					}
					// On a refresh the list is already cleared, so a null data field leaves it
					// empty.
					List<ServiceDivisionBean> data=(List<ServiceDivisionBean>) mbean.getData();
					if(data!=null){
						mList.addAll(data);
					}
					// The adapter is created on the first successful reply only; later replies
					// hand it the same list.
					if(mAdapter==null){
						mAdapter=new ServiceDivisionAdapter(mList);
						mListView.setAdapter(mAdapter);
					}else{
						mAdapter.setData(mList);
					}
				}else{
					if("ismore".equals(isMore)){
						ServiceDivisionActivity.this.page--;
					}
					showToast(mbean.getShowMessage());
				}
			}
		}, requesParam);
	}
	/**
	 * 上拉加载
	 */
	@Override
	public void onLoad() {
		// The page number advances before the request and is rolled back if the request fails.
		page++;
		setData("ismore",page);
	}
	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// Resetting to 1 means the next load-more requests page 2.
		page=1;
		setData(null,page);
	}
}
