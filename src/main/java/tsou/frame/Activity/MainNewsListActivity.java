/*
 * Pages through announcements ten at a time into a ListView with pull-to-refresh and load-more;
 * tapping a row opens MainNewsDetailActivity with that row's id. page holds the last requested
 * page number. onRefresh resets it to 1 and replaces the list, while onLoad increments it and
 * appends. The "ismore" tag passed to setData tells the callback whether to clear mainList, and
 * whether to roll page back on failure.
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

import tsou.frame.Adapter.MainNewsListAdapter;
import tsou.frame.Base.BaseFragmentActivity;
import tsou.frame.Base.BaseInterface;
import tsou.frame.Bean.MainNewsBean;
import tsou.frame.Config.ServersPort;
import tsou.frame.OkHttp.OkHttpClientManager;
import tsou.frame.View.SwipeRefreshLayout;

/**
 * 首页公告列表
 * 
 * 
 */
public class MainNewsListActivity extends BaseFragmentActivity implements BaseInterface, SwipeRefreshLayout.OnRefreshListener,
		SwipeRefreshLayout.OnLoadListener {
	private ListView mListView;
	private SwipeRefreshLayout mRefresh;
	private MainNewsListAdapter mAdapter;
	private int page = 1;
	private List<MainNewsBean> mainList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_container2);
		initView();
		initEvent();
		initData();
	}

	public void initView() {
		main_tittle.setText("公告列表");
		mListView = (ListView) findViewById(R.id.mListView);
		mRefresh = (SwipeRefreshLayout) findViewById(R.id.mRefresh);
		mRefresh.setColor(R.color.blueds, R.color.green, R.color.orangered, R.color.white);

	}

	public void initEvent() {
		mRefresh.setOnLoadListener(this);
		mRefresh.setOnRefreshListener(this);
		
	}

	@Override
	public void initData() {
		// The list must exist before the first request, because the callback clears it and appends
		// to it.
		mainList = new ArrayList<MainNewsBean>();
		setData(null, page);
	}

	public void setData(final String isMore, int index) {
		showProgress();
		requesParam.clear();
		requesParam.put("page", index + "");
		requesParam.put("pageSize", "10");
		mOkHttpClientManager.postAsyn(ServersPort.getInstance().getMainNews(),
				new OkHttpClientManager.ResultCallback<MainNewsBean>() {
					@Override
					public void onError(Request request, Exception e) {
						hideProgress();
						mRefresh.setRefreshing(false);
						mRefresh.setLoading(false);
						// Only a load-more failure rolls page back, so the next onLoad retries the
						// same page. For example, a failed request for page 3 resets page to 2,
						// and the next onLoad asks for 3 again.
						if ("ismore".equals(isMore)) {
							page = page - 1;
						}
					}

					@Override
					public void onResponse(MainNewsBean response) {
						hideProgress();
						mRefresh.setRefreshing(false);
						mRefresh.setLoading(false);
						if (response.getStatus() == 1) {
							// A refresh clears the accumulated rows only after a successful
							// response, so a failed refresh keeps the old list on screen.
							if (!("ismore".equals(isMore))) {
								mainList.clear();
							}
							List<MainNewsBean> data_List = new ArrayList<MainNewsBean>();
							data_List = response.getData();
							// An empty page decrements page in both modes. For example, an empty
							// refresh leaves page at 0, so the next onLoad requests page 1.
							if (data_List.size() == 0) {
								page = page - 1;
								if (mAdapter != null) {
									mAdapter.setData(mainList);
								}
								showToast("没有更多数据了");
							} else {
								mainList.addAll(data_List);
								// The adapter is created on the first non-empty result; later
								// results pass the same growing list to setData.
								if (mAdapter == null) {
									mAdapter = new MainNewsListAdapter(mainList);
									mListView.setAdapter(mAdapter);
								} else {
									mAdapter.setData(mainList);
								}

								// The listener is reattached on every successful load and reads
								// mainList by position at click time, so it always matches the
								// current rows.
								mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
										Intent intent = new Intent(mContext, MainNewsDetailActivity.class);
										intent.putExtra("id", mainList.get(position).id);
										startActivity(intent);
									}
								});

							}
						} else {
							if ("ismore".equals(isMore)) {
								page = page - 1;
							}
							showToast(response.getShowMessage());
						}
					}
				}, requesParam);
	}

	@Override
	public void onLoad() {
		page++;
		setData("ismore", page);

	}

	@Override
	public void onRefresh() {
		page = 1;
		setData(null, page);

	}

}
