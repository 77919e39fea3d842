/*
 * Shows the user's product comments as a paged list with pull-to-refresh and load-more, and opens
 * CommodityDetailActivity for a tapped row. refresh resets to page 1, clears the list, builds a
 * new adapter and requests; load-more requests the current page without resetting. Each successful
 * reply is parsed with Gson, appended to ccblist, and advances page only when it holds items.
 * requestGen lets callbacks from requests sent before the latest refresh be dropped, and requests
 * tagged with TAG are cancelled in onDestroy.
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

import com.sylavik.yiwanjia.Adapter.MyCommodityCommentAdapter;
import com.sylavik.yiwanjia.Base.BaseActivity;
import com.sylavik.yiwanjia.Bean.CommodityCommentBean;
import com.sylavik.yiwanjia.Config.ServersPort;
import com.sylavik.yiwanjia.OkHttp.OkHttpClientManager;
import com.sylavik.yiwanjia.Utils.LogUtil;
import com.sylavik.yiwanjia.Utils.ToastShow;
import com.sylavik.yiwanjia.View.BaseListView;
import com.sylavik.yiwanjia.View.SwipeRefreshLayout;

/**
 * 
 * 我的评论界面
 */
public class MyCommentActivity extends BaseActivity implements View.OnClickListener {
	private final String TAG = MyCommentActivity.class.getSimpleName();
	// 页码
	private int page = 1;
	/**
	 * Sent as pageSize on every request; page starts at 1 and grows only when a page returns
	 * items.
	 */
	private int pageSize = 10;
	// 我的评论列表
	private List<CommodityCommentBean> ccblist = new ArrayList<CommodityCommentBean>();
	// 我的评论适配器
	private MyCommodityCommentAdapter commodity_adapter;
	// 下拉刷新
	private SwipeRefreshLayout swipe_container;

	// 我的评论列表
	private BaseListView listview;
	private int is_index = 0;
	// 请求批次，刷新时递增，旧批次的回调不再处理
	private int requestGen = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycomment);
		// httpManager comes from BaseActivity and must be set before initData sends the first
		// request.
		httpManager = OkHttpClientManager.getInstance(context);
		initView();

		initData();

	}

	@Override
	@SuppressLint("ResourceAsColor")
	protected void initView() {
		setOnClick(R.id.btn_left, this);
		setText(R.id.tv_title, "我的评论");

		listview = (BaseListView) findViewById(R.id.listview);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(context,CommodityDetailActivity.class);
				// position is used directly as an index into ccblist, the list handed to the
				// adapter.
				intent.putExtra("id", ccblist.get(position).goodId);
				startActivity(intent);
			}
		});
		swipe_container = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		// 设置旋转的颜色
		swipe_container.setColor(R.color.blueds, R.color.green,
				R.color.orangered, R.color.white);
		swipe_container.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {

			@Override
			public void onLoad() {
				// Load-more reuses the current page and generation; e.g. after page 1 returned 10
				// items page is 2, so page 2 is requested.
				getCommodityCommentTask();
			}
		});
		swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				refresh();

			}
		});

	}

	@Override
	protected void initData() {
		refresh();

	}

	/**
	 * requestGen is bumped before the list is cleared, so a load-more still in flight is ignored
	 * and cannot append old rows into the fresh list.
	 */
	private void refresh() {
		page = 1;
		requestGen++;
		ccblist.clear();
		commodity_adapter = new MyCommodityCommentAdapter(context,ccblist);
		listview.setAdapter(commodity_adapter);
		showProgress();
		getCommodityCommentTask();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			onBackPressed();
			break;
		default:
			break;
		}

	}

	private void getCommodityCommentTask() {
		// A new map per call carries only page and pageSize.
		requesParam = new HashMap<String, String>();
		requesParam.put("page", page + "");
		requesParam.put("pageSize", pageSize + "");
		// Captures the generation at send time; both callbacks return early if a refresh has since
		// bumped it.
		final int gen = requestGen;
		httpManager.postAsyn(ServersPort.getInstance().getMyGoodsCommList(),
				new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						if (gen != requestGen) {
							return;
						}
						LogUtil.e(TAG, e.getMessage());
						hideProgress();
						// An error whose message is exactly "Socket closed" shows no toast; any
						// other shows the network error.
						if (e != null && e.getMessage() != null
								&& e.getMessage().equals("Socket closed")) {

						} else {
							ToastShow.getInstance(context).show(
									R.string.net_error);
						}
						// Both indicators are cleared because either a pull or a load-more may
						// have started this request.
						swipe_container.setRefreshing(false);
						swipe_container.setLoading(false);
					}

					@Override
					public void onResponse(String response) {
						if (gen != requestGen) {
							return;
						}
						LogUtil.e(TAG, response);
						hideProgress();
						dealCommodityCommentTask(response);
					}
				}, requesParam, TAG);
	}

	/**
	 * 
	 * @param response
	 *            处理我的评论数据
	 */
	protected void dealCommodityCommentTask(String response) {
		try {
			JSONObject obj = new JSONObject(response);
			// optInt yields 0 when status is missing, which takes the failure branch and shows
			// showMessage.
			int code = obj.optInt("status");
			String message = obj.optString("showMessage");
			if (code == 1) {
				String data = obj.optString("data");
				List<CommodityCommentBean> list = new ArrayList<CommodityCommentBean>();
				Gson gson = new Gson();
				Type listtype = new TypeToken<ArrayList<CommodityCommentBean>>() {
				}.getType();
				list.addAll(gson.<List<CommodityCommentBean>> fromJson(
						data, listtype));
				// An empty page leaves page unchanged; e.g. after two full pages page is 3, so an
				// empty reply shows "no more data", while an empty page 1 shows "no data yet".
				if (list.size() > 0) {
					ccblist.addAll(list);
					page++;
				} else {
					if (page != 1) {
						ToastShow.getInstance(context).show("没有更多数据");
					} else {
						ToastShow.getInstance(context).show("暂无数据");
					}
				}
			// The adapter is notified only on status 1; other statuses leave the list untouched.
			commodity_adapter.notifyDataSetChanged();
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
	protected void onDestroy() {
		// Cancels the requests sent with TAG before the activity is torn down.
		httpManager.cancel(TAG);
		super.onDestroy();
	}
}
