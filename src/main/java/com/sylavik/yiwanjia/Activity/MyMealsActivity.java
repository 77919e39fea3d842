/*
 * Shows a paged, pull-to-refresh list of the user's service orders, filtered by a row of status
 * tabs built from gblist. Tab clicks, refresh, the "MessageChange" broadcast, a successful cancel
 * and a successful payment each reset page to 1 and call getData; load-more advances page instead.
 * getData posts the shared page and status fields and fills mList through a lazily created
 * adapter. Its success path also wires the row buttons, which act by order status: cancel, pay
 * through Pingpp, or open a detail screen. The receiver registered in onCreate is unregistered in
 * onDestroy.
 */
package com.sylavik.yiwanjia.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pingplusplus.android.Pingpp;
import com.squareup.okhttp.Request;
import com.sylavik.yiwanjia.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.sylavik.yiwanjia.Adapter.MyCommentLinearListAdapter;
import com.sylavik.yiwanjia.Base.BaseFragmentActivity;
import com.sylavik.yiwanjia.Base.BaseInterface;
import com.sylavik.yiwanjia.Bean.BaseBean2;
import com.sylavik.yiwanjia.Bean.GeneralBean;
import com.sylavik.yiwanjia.Bean.MyCommentBean;
import com.sylavik.yiwanjia.Config.ServersPort;
import com.sylavik.yiwanjia.OkHttp.OkHttpClientManager;
import com.sylavik.yiwanjia.Save_Value.Save_Value_Static;
import com.sylavik.yiwanjia.Utils.ToastShow;
import com.sylavik.yiwanjia.View.SwipeRefreshLayout;

public class MyMealsActivity extends BaseFragmentActivity implements
		BaseInterface, SwipeRefreshLayout.OnLoadListener,
		SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Passed to the adapter and filled in place by clearing and appending, so row clicks index
	 * into the rows the adapter shows.
	 */
	private List<MyCommentBean> mList;
	private MyCommentLinearListAdapter mAdapter;
	private HorizontalScrollView hsv_view;
	private LinearLayout hsv_content;
	private ListView my_comment_list;
	private SwipeRefreshLayout swipe_container;

	/**
	 * Tab definitions: id is sent as orderStatus and cname is the label; a tab's index in
	 * titleList matches its index here.
	 */
	private List<GeneralBean> gblist = new ArrayList<GeneralBean>();
	/**
	 * Index of the selected tab, set from the clicked view's tag.
	 */
	protected int menu_choose_num = 0;
	public List<TextView> titleList;
	/**
	 * Filter sent as orderStatus with every list request; it starts as the first tab's empty id.
	 */
	private String status; // 状态
	/**
	 * 1-based page number; onLoad increments it before requesting, and a failed load-more or any
	 * empty result decrements it again.
	 */
	private int page = 1;
	private DataReceiver receiver = new DataReceiver();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_comment_list_activity);
		// MyMealsDetailActivity sends "MessageChange" after a successful submission or payment, so
		// this list then reloads from page 1.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("MessageChange");
		registerReceiver(receiver, intentFilter);
		initView();
		initData();
	}

	@Override
	public void initView() {
		main_tittle.setText("我的上门");
		mList = new ArrayList<MyCommentBean>();
		hsv_view = (HorizontalScrollView) findViewById(R.id.hsv_view);
		hsv_content = (LinearLayout) findViewById(R.id.hsv_content);
		swipe_container = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		swipe_container.setColor(R.color.blueds, R.color.green,
				R.color.orangered, R.color.white);
		swipe_container.setOnRefreshListener(this);
		swipe_container.setOnLoadListener(this);
		my_comment_list = (ListView) findViewById(R.id.my_comment_list);
		// The empty id is the unfiltered tab; the numeric ids are the order status codes that the
		// row buttons and the detail screen switch on.
		gblist.add(new GeneralBean("", "全部"));
		gblist.add(new GeneralBean("10", "待接单"));
		gblist.add(new GeneralBean("20", "待完成"));
		gblist.add(new GeneralBean("30", "待支付"));
		gblist.add(new GeneralBean("50", "已完成"));
		status = gblist.get(0).id;
		initMenu();
		// The row position indexes mList directly to find the order id handed to the detail
		// screen.
		my_comment_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(MyMealsActivity.this.mContext,
						MyMealsDetailActivity.class);
				intent.putExtra("orderId", mList.get(position).orderId);
				MyMealsActivity.this.startActivity(intent);
			}
		});
	}

	/**
	 * 初始化顶部菜单栏目
	 */
	private void initMenu() {
		// Clearing first keeps a repeated call from duplicating tabs; titleList is rebuilt in
		// gblist order.
		hsv_content.removeAllViews();
		titleList = new ArrayList<TextView>();
		for (int i = 0; i < gblist.size(); i++) {
			TextView menu = new TextView(this);
			titleList.add(menu);
			GeneralBean gb = gblist.get(i);
			menu.setText(gb.cname);
			menu.setTextSize(12);
			menu.setGravity(Gravity.CENTER);
			// Tab 0 starts highlighted, which matches status being set from gblist.get(0) in
			// initView.
			if (i == 0) {
				menu.setTextColor(0xFF467CD4);
				menu.setBackgroundResource(R.drawable.my_book_choose);
			} else {
				menu.setTextColor(0xFF666666);
				menu.setBackgroundResource(R.drawable.my_book_unchoose);
			}
			// The index is stored as a string tag and parsed back in the click handler to find the
			// tab.
			menu.setTag(i + "");
			// Each tab is a quarter of the screen width, so five tabs overflow and scroll inside
			// hsv_view; e.g. a 1080 px screen gives 270 px tabs.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					Save_Value_Static.mScreenWidth / 4,
					LinearLayout.LayoutParams.MATCH_PARENT);
			menu.setLayoutParams(params);
			menu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int i = Integer.valueOf(v.getTag().toString());
					menu_choose_num = i;
					TextView menu = null;
					for (int j = 0; j < titleList.size(); j++) {
						menu = titleList.get(j);
						if (j == menu_choose_num) {
							menu.setTextColor(0xFF467CD4);
							menu.setBackgroundResource(R.drawable.my_book_choose);
							// Dropping the adapter empties the list at once; the next successful
							// response builds a fresh adapter over mList.
							mAdapter = null;
							my_comment_list.setAdapter(mAdapter);
							// The filter and page are reset before the request, so getData posts
							// the new status from page 1.
							status = gblist.get(j).id;
							page = 1;
							getData(null, page);
						} else {
							menu.setTextColor(0xFF666666);
							menu.setBackgroundResource(R.drawable.my_book_unchoose);
						}
					}
				}
			});
			hsv_content.addView(menu);
		}
	}

	/**
	 * Posts page, a fixed page size of 10 and the current status. An isMore of "ismore" appends to
	 * mList; any other value, null here, replaces it. Both swipe indicators are stopped on every
	 * outcome.
	 */
	public void getData(final String isMore, int index) {
		showProgress();
		requesParam.clear();
		requesParam.put("page", index + "");
		requesParam.put("pageSize", "10");
		requesParam.put("orderStatus", status);
		mOkHttpClientManager.postAsyn(ServersPort.getInstance()
				.getMyCommentList(), new OkHttpClientManager.ResultCallback<MyCommentBean>() {
			@Override
			public void onError(Request request, Exception e) {
				hideProgress();
				// Only a failed load-more rolls page back; a failed refresh leaves page at 1.
				if ("ismore".equals(isMore)) page--;
				swipe_container.setRefreshing(false);
				swipe_container.setLoading(false);
			}

			@Override
			public void onResponse(MyCommentBean response) {
				hideProgress();
				swipe_container.setRefreshing(false);
				swipe_container.setLoading(false);
				if (response.getStatus() == 1) {
					// On a refresh the old rows are dropped only once a successful response
					// arrives, so a failed refresh keeps them visible.
					if (!"ismore".equals(isMore)) {
						mList.clear();
					}
					List<MyCommentBean> data_List = response.getData();
					// An empty page decrements page on refresh and load-more alike; e.g. a
					// load-more from page 2 asks for 3, gets nothing, and page returns to 2.
					if (data_List.size() == 0) {
						page = page - 1;
						showToast("没有更多数据了");
						if (mAdapter != null) {
							mAdapter.notifyDataSetChanged();
						}
					} else {
						mList.addAll(data_List);
						// A new adapter is built only after a tab click or a cancel has set the
						// field to null; otherwise the existing one gets the grown list.
						if (mAdapter == null) {
							mAdapter = new MyCommentLinearListAdapter(mList);
							my_comment_list.setAdapter(mAdapter);
						} else {
							mAdapter.setData(mList);
						}
						// The row buttons, as MyCommentLinearActivity joins them: cancel a booking,
						// pay an order whose fee and method are named, review a served one.
						mAdapter.mClickListener = new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								int position = (Integer) v.getTag();
								MyCommentBean order = mList.get(position);
								// Statuses other than 10, 30 and 40 fall through with no action.
								switch (order.status) {
								case 10:
									// The adapter is dropped before cancelling; a successful
									// cancel reloads page 1, which builds a new one.
									mAdapter = null;
									my_comment_list.setAdapter(mAdapter);
									toCancel(order.orderId);
									break;
								case 30:
									// The order is paid directly only when it has both a pay
									// method and a non-zero total; e.g. an empty payMethod or a
									// totalMoney of "0.0" opens the detail screen instead.
									if (order.payMethod == null || "".equals(order.payMethod)
											|| order.totalMoney == null || "".equals(order.totalMoney)
											|| "0.0".equals(order.totalMoney)) {
										showToast("请先选择支付方式");
										Intent intent = new Intent(mContext, MyCommentLinearDetailActivity.class);
										intent.putExtra("orderId", order.orderId);
										startActivity(intent);
									} else {
										doPayOrder(order.orderId);
									}
									break;
								case 40:
									Intent intent = new Intent(mContext, MyCommentLinearDetailActivity.class);
									intent.putExtra("orderId", order.orderId);
									intent.putExtra("showinput", "showinput");
									startActivity(intent);
									break;
								}
							}
						};
					}
				} else {
					if ("ismore".equals(isMore)) page--;
					showToast(response.getShowMessage());
				}
			}
		}, requesParam);
	}

	/**
	 * 取消预约
	 * 
	 * @param orderId
	 */
	public void toCancel(String orderId) {
		// Shares requesParam with getData, so it is cleared first; a successful cancel reloads
		// page 1 of the current tab.
		showProgress();
		requesParam.clear();
		requesParam.put("orderId", orderId);
		mOkHttpClientManager.postAsyn(ServersPort.getInstance()
				.toCancelMyComment(), new OkHttpClientManager.ResultCallback<BaseBean2>() {
			@Override
			public void onError(Request request, Exception e) {
				hideProgress();
				showToast("取消预约失败,请重试");
			}

			@Override
			public void onResponse(BaseBean2 response) {
				hideProgress();
				if (response.getStatus() == 1) {
					showToast("取消预约成功");
					page = 1;
					getData(null, page);
				} else {
					showToast(response.getShowMessage());
				}
			}
		}, requesParam);
	}

	private void doPayOrder(String orderId) {
		showProgress();
		requesParam.clear();
		// The order id is sent as orderNo with payType house_work; the reply is taken as a raw
		// string and parsed in dealDoPayTask.
		requesParam.put("orderNo", orderId);
		requesParam.put("payType", "house_work");
		mOkHttpClientManager.postAsyn(ServersPort.getInstance().doPayOrder(),
				new OkHttpClientManager.ResultCallback<String>() {

					@Override
					public void onError(Request request, Exception e) {
						hideProgress();
						showToast("付款失败,请重试");
					}

					@Override
					public void onResponse(String response) {
						hideProgress();
						dealDoPayTask(response);
					}
				}, requesParam);
	}

	/**
	 * A status of 1 passes the data field to Pingpp.createPayment, whose outcome comes back
	 * through onActivityResult with REQUEST_CODE_PAYMENT. Any other status, or JSON that fails to
	 * parse, shows a message instead.
	 */
	protected void dealDoPayTask(String response) {
		try {
			JSONObject obj = new JSONObject(response);
			int code = obj.optInt("status");
			String message = obj.optString("showMessage");
			if (code == 1) {
				Pingpp.createPayment(this, obj.optString("data"));
			} else {
				hideProgress();
				ToastShow.getInstance(mContext).show(message);
			}
		} catch (JSONException e) {
			hideProgress();
			e.printStackTrace();
			ToastShow.getInstance(mContext).show(R.string.json_error);
		}
	}

	@Override
	public void initData() {
		// The first load uses the initial page 1 and the first tab's status.
		getData(null, page);
	}

	@Override
	public void onRefresh() {
		page = 1;
		getData(null, page);
	}

	@Override
	public void onLoad() {
		// page is advanced before the request; getData undoes this if the page fails or comes back
		// empty.
		page++;
		getData("ismore", page);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful payment reloads page 1. fail and invalid show error_msg, cancel shows
		// fixed text, and results other than RESULT_OK are ignored.
		if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
			if (resultCode == RESULT_OK) {
				String result = data.getExtras().getString("pay_result");
				String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
				data.getExtras().getString("extra_msg");
				if (result.equals("success")) {
					ToastShow.getInstance(mContext).show("支付成功,请查看订单");
					page = 1;
					getData(null, page);
				} else if (result.equals("fail")) {
					ToastShow.getInstance(mContext).show(errorMsg);
				} else if (result.equals("cancel")) {
					ToastShow.getInstance(mContext).show("支付已取消");
				} else if (result.equals("invalid")) {
					ToastShow.getInstance(mContext).show(errorMsg);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with registerReceiver in onCreate; unregistering a receiver that is not registered
		// throws IllegalArgumentException.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * Reloads page 1 of the current tab whenever a MessageChange broadcast arrives while the
	 * receiver is registered.
	 */
	private class DataReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("MessageChange".equals(action)) {
				page = 1;
				getData(null, page);
			}
		}

	}
}
