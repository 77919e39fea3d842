/*
 * Shows a paged list of recruitment posts loaded from the server into wblist, which backs a
 * WorkAdapter. initData resets to page 1 and loads. Pull-to-refresh clears the list and does the
 * same, while load-more fetches the next page. Each reply is parsed with Gson and appended, and
 * page advances only when the reply held items, so an empty or failed load retries the same page.
 * Tapping a row opens JobDetailActivity with that post's id.
 */
package com.sylavik.yiwanjia.Activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;
import com.sylavik.yiwanjia.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.sylavik.yiwanjia.Adapter.WorkAdapter;
import com.sylavik.yiwanjia.Base.BaseActivity;
import com.sylavik.yiwanjia.Bean.WorkBean;
import com.sylavik.yiwanjia.Config.ServersPort;
import com.sylavik.yiwanjia.OkHttp.OkHttpClientManager;
import com.sylavik.yiwanjia.Utils.LogUtil;
import com.sylavik.yiwanjia.Utils.ToastShow;
import com.sylavik.yiwanjia.View.BaseListView;
import com.sylavik.yiwanjia.View.SwipeRefreshLayout;

/**
 * 招聘列表
 */
public class WorkListActivity extends BaseActivity implements View.OnClickListener {
	private final String TAG = WorkListActivity.class.getSimpleName();
	private BaseListView listview;
	private SwipeRefreshLayout swipe_container;
	/**
	 * Backing list shared with the adapter; it is cleared and appended in place, never replaced,
	 * so the adapter keeps showing it.
	 */
	private List<WorkBean> wblist = new ArrayList<WorkBean>();
	private WorkAdapter adapter;
	/**
	 * Next page to request, starting at 1; it grows only after a non-empty reply.
	 */
	private int page = 1;
	private int pageSize = 10;
	
	/** 招聘=>"type_recruit" */
	private String type = "type_recruit";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_work);
		// The client must exist before initData fires the first request.
		httpManager = OkHttpClientManager.getInstance(context);
		initView();
		initData();
	}

	@SuppressLint("ResourceAsColor")
	@Override
	protected void initView() {
		setOnClick(R.id.main_left_img, this);
		setText(R.id.main_title_tv, "招聘服务");
		listview = (BaseListView) findViewById(R.id.listview);

		swipe_container = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		swipe_container.setColor(R.color.blueds, R.color.green, R.color.orangered, R.color.white);
		swipe_container.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				getWorkListTask();
			}
		});
		swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Clearing first keeps the old rows from staying on screen with the new page 1
				// appended after them.
				wblist.clear();
				adapter.notifyDataSetChanged();
				page = 1;
				showProgress();
				getWorkListTask();
			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				intent = new Intent(context, JobDetailActivity.class);
				// position indexes wblist directly, which holds exactly the rows the adapter
				// shows.
				intent.putExtra("id", wblist.get(position).recruit_id);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initData() {
		// Resets list and page, so this also serves as a full reload, as onActivityResult uses it.
		wblist.clear();
		adapter = new WorkAdapter(context, wblist,type);
		listview.setAdapter(adapter);
		page = 1;
		showProgress();

		getWorkListTask();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			onBackPressed();
			break;
		case R.id.main_left_img:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取列表信息
	 */
	private void getWorkListTask() {
		// A fresh map per call, so each request carries the page value at the time it is sent.
		requesParam = new HashMap<String, String>();
		requesParam.put("page", page + "");
		requesParam.put("pageSize", pageSize + "");
		String biz = ServersPort.getInstance().getRecruitList();

		httpManager.postAsyn(biz, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				LogUtil.e(TAG, e.getMessage());
				hideProgress();
				// An error whose message is "Socket closed" is skipped without a toast; any other
				// error shows the network error text.
				if (e == null || e.getMessage() == null || !e.getMessage().equals("Socket closed")) {
					ToastShow.getInstance(context).show(R.string.net_error);
				}
				// Both indicators are stopped because either a refresh or a load-more may have
				// started this request.
				swipe_container.setRefreshing(false);
				swipe_container.setLoading(false);
			}

			@Override
			public void onResponse(String response) {
				LogUtil.e(TAG, response);
				hideProgress();
				dealGetWorkListTask(response);
			}
		}, requesParam, type + "");
	}

	/**
	 * 处理招聘列表信息
	 */
	protected void dealGetWorkListTask(String response) {
		try {
			JSONObject obj = new JSONObject(response);
			int code = obj.optInt("status");
			String message = obj.optString("showMessage");

			if (code == 1) {
				String data = obj.optString("data");
				List<WorkBean> list = new ArrayList<WorkBean>();
				Gson gson = new Gson();
				Type listtype = new TypeToken<ArrayList<WorkBean>>() {
				}.getType();
				// The parsed list may be null, so it is copied only when present.
				List<WorkBean> parsed = gson.fromJson(data, listtype);
				if (parsed != null) {
					list.addAll(parsed);
				}
				// On page 3, ten items are appended and page becomes 4; an empty reply on page 3
				// keeps page at 3 and toasts that nothing more exists, while an empty first page
				// stays silent.
				if (list.size() > 0) {
					wblist.addAll(list);
					page++;
				} else {
					if (page != 1) {
						ToastShow.getInstance(context).show("没有更多数据");
					}
				}
				adapter.notifyDataSetChanged();
			} else {
				ToastShow.getInstance(context).show(message);
			}
			swipe_container.setRefreshing(false);
			swipe_container.setLoading(false);
		} catch (JSONException e) {
			e.printStackTrace();
			ToastShow.getInstance(context).show(R.string.json_error);
			swipe_container.setRefreshing(false);
			swipe_container.setLoading(false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result with request code 1001 and RESULT_OK reloads the list from page 1.
		if (requestCode == 1001 && resultCode == RESULT_OK) {
			// 刷新页面数据
			initData();
		}
	}

	@Override
	protected void onDestroy() {
		/* 将这个请求取消掉！ */
		httpManager.cancel(TAG);
		super.onDestroy();
	}
}
