/*
 * Pages through announcements in a list with pull-to-refresh and load-more. onRefresh resets page
 * to 1 and replaces the list, while onLoad advances page and appends with the "ismore" marker.
 * setData posts page and a page size of 10, and its callbacks step page back when a load-more
 * fails or returns nothing, so the next load asks for that page again. Tapping a row opens the
 * detail screen with that row's id.
 */
package com.sylavik.yiwanjia.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.squareup.okhttp.Request;
import com.sylavik.yiwanjia.Adapter.MainNewsListAdapter;
import com.sylavik.yiwanjia.Base.BaseFragmentActivity;
import com.sylavik.yiwanjia.Base.BaseInterface;
import com.sylavik.yiwanjia.Bean.MainNewsBean;
import com.sylavik.yiwanjia.Config.ServersPort;
import com.sylavik.yiwanjia.OkHttp.OkHttpClientManager;
import com.sylavik.yiwanjia.R;
import com.sylavik.yiwanjia.View.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class MainNewsListActivity extends BaseFragmentActivity implements BaseInterface, SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener
{

	private SwipeRefreshLayout mRefresh;// 自定义刷新控件
	private ListView mListView;

	/**
	 * The 1-based number of the page last requested; onLoad increments it before the request, and
	 * the callbacks undo the increment on failure.
	 */
	private int page;
	/**
	 * Rows from every page loaded so far; the adapter is always given this same list.
	 */
	private List<MainNewsBean> mainList;
	private MainNewsListAdapter mAdapter;

	@Override
	protected void onCreate(Bundle arg0)
	{
		super.onCreate(arg0);
		setContentView(R.layout.list_container2);
		page = 1;

		initView();
		initEvent();
		initData();
	}

	@Override
	public void initView()
	{
		main_tittle.setText("公告列表");

		mListView = (ListView) findViewById(R.id.mListView);
		mRefresh = (SwipeRefreshLayout) findViewById(R.id.mRefresh);
		mRefresh.setColor(R.color.blueds, R.color.green, R.color.orangered, R.color.white);
	}

	public void initEvent()
	{
		mRefresh.setOnLoadListener(this);
		mRefresh.setOnRefreshListener(this);
	}

	@Override
	public void initData()
	{
		mainList = new ArrayList<MainNewsBean>();
		setData(null, page);
	}

	/**
	 * isMore equal to "ismore" appends the page to the list; null replaces the list. For example,
	 * on page 2 onLoad requests page 3, and an error sets page back to 2.
	 */
	public void setData(final String isMore, int index)
	{
		showProgress();

		requesParam.clear();
		requesParam.put("page", index + "");
		requesParam.put("pageSize", "10");

		mOkHttpClientManager.postAsyn(ServersPort.getInstance().getMainNews(), new OkHttpClientManager.ResultCallback<MainNewsBean>()
		{
			@Override
			public void onError(Request request, Exception e)
			{
				hideProgress();
				// Only a load-more is rolled back; a failed refresh leaves page at 1.
				if ("ismore".equals(isMore))
				{
					page--;
				}
				mRefresh.setRefreshing(false);
				mRefresh.setLoading(false);
			}

			@Override
			public void onResponse(MainNewsBean response)
			{
				hideProgress();
				mRefresh.setRefreshing(false);
				mRefresh.setLoading(false);
				if (response.getStatus() == 1)
				{
					// A refresh clears the list before the size check, so a refresh that returns
					// no rows leaves the list empty.
					if (!"ismore".equals(isMore))
					{
						mainList.clear();
					}
					List<MainNewsBean> data_List = response.getData();
					if (0 == data_List.size())
					{
						// This applies to refreshes as well: an empty refresh takes page from 1 to
						// 0, so the next onLoad requests page 1.
						page--;
						if (null != mAdapter)
						{
							mAdapter.setData(mainList);
						}
						showToast("没有更多数据了");
						return;
					}

					mainList.addAll(data_List);
					if (null == mAdapter)
					{
						// The adapter is created on the first non-empty response and reused after
						// that.
						mAdapter = new MainNewsListAdapter(mainList);
						mListView.setAdapter(mAdapter);
					}
					else
					{
						mAdapter.setData(mainList);
					}

					// The listener reads mainList when a row is clicked, so the position maps to
					// the current contents of the list.
					mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
					{
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id)
						{
							Intent intent = new Intent(mContext, MainNewsDetailActivity.class);
							intent.putExtra("id", mainList.get(position).id);
							startActivity(intent);
						}
					});
				}
				else
				{
					if ("ismore".equals(isMore))
					{
						// A non-success status undoes the load-more increment, just as an error
						// does.
						page--;
					}
					showToast(response.getShowMessage());
				}
			}
		}, requesParam);
	}

	@Override
	public void onLoad()
	{
		page++;
		setData("ismore", page);
	}

	@Override
	public void onRefresh()
	{
		page = 1;
		setData(null, page);
	}
}
