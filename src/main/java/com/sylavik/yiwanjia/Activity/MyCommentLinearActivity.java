/*
 * Shows the user's orders in a paged, pull-to-refresh list that is split into status tabs, and
 * lets each row act on its order according to that order's status. onCreate registers a broadcast
 * receiver, builds the views and the tab strip, and loads page 1. Each tab click, refresh,
 * successful cancel and "MessageChange" broadcast reloads page 1 through getData, while onLoad
 * asks for the next page. getData either replaces or appends to mList, which the adapter and every
 * click handler index by position. Row buttons cancel an order, pay for it through doPayOrder,
 * dealDoPayTask and createpay, or open the detail screen.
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

import com.pingplusplus.ui.PaymentHandler;
import com.pingplusplus.ui.PingppUI;
import com.squareup.okhttp.Request;
import com.sylavik.yiwanjia.Adapter.MyCommentLinearListAdapter;
import com.sylavik.yiwanjia.Base.BaseFragmentActivity;
import com.sylavik.yiwanjia.Base.BaseInterface;
import com.sylavik.yiwanjia.Bean.BaseBean2;
import com.sylavik.yiwanjia.Bean.GeneralBean;
import com.sylavik.yiwanjia.Bean.MyCommentBean;
import com.sylavik.yiwanjia.Config.ServersPort;
import com.sylavik.yiwanjia.OkHttp.OkHttpClientManager;
import com.sylavik.yiwanjia.R;
import com.sylavik.yiwanjia.Save_Value.Save_Value_Static;
import com.sylavik.yiwanjia.Utils.ToastShow;
import com.sylavik.yiwanjia.View.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCommentLinearActivity extends BaseFragmentActivity implements BaseInterface,
		SwipeRefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener {

	private ListView my_comment_list;
	/**
	 * Backing list shared with the adapter. List-item positions and row-button tags are used
	 * directly as indexes into it, and it is cleared before each non-append response is added.
	 */
	private List<MyCommentBean> mList;
	private SwipeRefreshLayout swipe_container;
	private HorizontalScrollView hsv_view;
	/**
	 * Holds one TextView per gblist entry, in the same order, so index i in titleList and index i
	 * in gblist refer to the same tab.
	 */
	public List<TextView> titleList;
	private LinearLayout hsv_content;

	/**
	 * Tab definitions. Each id is sent as orderStatus, and the first entry's empty id is the
	 * starting status.
	 */
	private List<GeneralBean> gblist = new ArrayList<GeneralBean>();
	/** 记录选中的项目编号 */
	protected int menu_choose_num = 0;
	/** 当前页 */
	private int page = 1;
	/**
	 * The same instance is registered in onCreate and unregistered in onDestroy.
	 */
	private DataReceiver receiver = new DataReceiver();
	private String status;
	/**
	 * When this is null, the next non-empty response builds a fresh adapter and sets it on the
	 * list. Tab clicks and status-10 row clicks null it to force that.
	 */
	private MyCommentLinearListAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.my_comment_list_activity);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("MessageChange");
		// Registered here and unregistered in onDestroy, so a "MessageChange" broadcast reloads
		// page 1 at any point while the activity is alive.
		registerReceiver(receiver, intentFilter);
		initView();
		initData();
	}

	@Override
	public void initView() {
		main_tittle.setText("我的家政");
		mList = new ArrayList<MyCommentBean>();

		hsv_view = (HorizontalScrollView) findViewById(R.id.hsv_view);
		hsv_content = (LinearLayout) findViewById(R.id.hsv_content);

		swipe_container = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		swipe_container.setColor(R.color.blueds, R.color.green,
				R.color.orangered, R.color.white);
		swipe_container.setOnRefreshListener(this);
		swipe_container.setOnLoadListener(this);

		my_comment_list = (ListView) findViewById(R.id.my_comment_list);

		// The order of these entries fixes the tab order and the tag index used to find a tab.
		// Entry 0 becomes the initial status.
		gblist.add(new GeneralBean("", "全部"));
		gblist.add(new GeneralBean("10", "待接单"));
		gblist.add(new GeneralBean("30", "待支付"));
		gblist.add(new GeneralBean("40", "待评价"));
		gblist.add(new GeneralBean("50", "已完成"));
		status = gblist.get(0).id;

		initMenu();

		my_comment_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(mContext,
						MyCommentLinearDetailActivity.class);
				// The clicked position is used directly as an index into mList.
				intent.putExtra("orderId", mList.get(position).orderId);
				startActivity(intent);
			}
		});
	}

	private void initMenu() {
		hsv_content.removeAllViews();
		titleList = new ArrayList<TextView>();
		for (int i = 0; i < gblist.size(); i++) {
			final TextView menu = new TextView(this);
			titleList.add(menu);
			GeneralBean gb = gblist.get(i);
			menu.setText(gb.cname);
			menu.setTextSize(12);
			menu.setGravity(Gravity.CENTER);
			// The first tab is drawn as selected, which matches the initial menu_choose_num of 0
			// and the status taken from gblist.get(0).
			if (i == 0) {
				menu.setTextColor(0xff467cd4);
				menu.setBackgroundResource(R.drawable.my_book_choose);
			} else {
				menu.setTextColor(0xff666666);
				menu.setBackgroundResource(R.drawable.my_book_unchoose);
			}
			// The tab index is stored as a string tag, and the click handler parses it back to
			// find which tab was chosen.
			menu.setTag(i + "");
			// Each tab is a quarter of the screen width, so the five tabs together are 5/4 of the
			// screen wide.
			menu.setLayoutParams(new LinearLayout.LayoutParams(Save_Value_Static.mScreenWidth / 4, LinearLayout.LayoutParams.MATCH_PARENT));
			menu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					menu_choose_num = Integer.valueOf(v.getTag().toString());
					for (int i = 0; i < titleList.size(); i++) {
						TextView textView = titleList.get(i);

						// Only the chosen index triggers a reload. Setting a null adapter empties
						// the list at once, and page restarts at 1 with the new status.
						if (i == menu_choose_num) {
							textView.setTextColor(0xff467cd4);
							textView.setBackgroundResource(R.drawable.my_book_choose);
							mAdapter = null;
							my_comment_list.setAdapter(mAdapter);
							status = gblist.get(i).id;
							page = 1;
							getData(null, page);
						} else {
							textView.setTextColor(0xff666666);
							textView.setBackgroundResource(R.drawable.my_book_unchoose);
						}
					}

				}
			});
			hsv_content.addView(menu);
		}
	}

	/**
	 * When isMore is "ismore", results are appended; any other value, such as null, replaces
	 * mList. Callers set page before calling, and pageReal is the page that gets requested.
	 */
	public void getData(final String isMore, int pageReal) {
		showProgress();
		// Cleared first because toCancel and doPayOrder fill the same map with their own keys.
		requesParam.clear();
		requesParam.put("page", pageReal + "");
		requesParam.put("pageSize", "10");
		requesParam.put("orderStatus", status);
		mOkHttpClientManager.postAsyn(
				ServersPort.getInstance().getMyCommentList(),
				new OkHttpClientManager.ResultCallback<MyCommentBean>() {
					@Override
					public void onError(Request request, Exception e) {
						hideProgress();
						// Undoes onLoad's increment. For example, if page 3 fails, page goes back
						// to 2, so the next pull asks for page 3 again.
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
							if (!"ismore".equals(isMore)) {
								mList.clear();
							}
							List<MyCommentBean> data_List = response.getData();
							// An empty page decrements page and shows the no-more-data toast. If
							// this was a replace load, mList has already been cleared above.
							if (data_List.size() == 0) {
								page--;
								showToast("没有更多数据了");
								if (mAdapter != null) {
									mAdapter.notifyDataSetChanged();
								}
							} else {
								mList.addAll(data_List);
								// The first non-empty load creates the adapter; later loads hand
								// it the same mList through setData.
								if (mAdapter == null) {
									mAdapter = new MyCommentLinearListAdapter(mList);
									my_comment_list.setAdapter(mAdapter);
								} else {
									mAdapter.setData(mList);
								}

								// Reassigned after every non-empty response. The clicked view's
								// tag must hold an Integer row position.
								mAdapter.mClickListener = new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										int position = (Integer) v.getTag();
										// Status 10 cancels, 30 pays or opens the detail screen,
										// and 40 opens the detail screen with an extra. Any other
										// status does nothing.
										switch (mList.get(position).status) {
										case 10:
											mAdapter = null;
											my_comment_list
													.setAdapter(mAdapter);
											toCancel(mList.get(position).orderId);
											break;
										case 30:
											// Payment starts only when payMethod and totalMoney
											// are non-empty and totalMoney is not "0.0". Otherwise
											// the user is sent to the detail screen.
											if (mList.get(position).payMethod == null
													|| "".equals(mList
															.get(position).payMethod)
													|| mList.get(position).totalMoney == null
													|| ""
															.equals(mList
																	.get(position).totalMoney)
													|| "0.0"
															.equals(mList
																	.get(position).totalMoney)) {
												showToast("请先选择支付方式");
												Intent intent = new Intent(mContext,
														MyCommentLinearDetailActivity.class);
												intent.putExtra("orderId",
														mList.get(position).orderId);
												startActivity(intent);
											} else {
												doPayOrder(mList.get(position).orderId);
											}
											break;
										case 40:
											Intent intent = new Intent(mContext,
													MyCommentLinearDetailActivity.class);
											intent.putExtra("orderId",
													mList.get(position).orderId);
											// This extra is sent only for status-40 orders.
											intent.putExtra("showinput", "showinput");
											startActivity(intent);
											break;
										}
									}
								};
							}
						} else {
							// A response status other than 1 also undoes an append's page
							// increment.
							if ("ismore".equals(isMore)) page--;
							showToast(response.getShowMessage());
						}
					}
				}, requesParam);
	}

	/**
	 * On success, page 1 is reloaded. The status-10 caller has already dropped the adapter before
	 * calling this.
	 */
	public void toCancel(String orderId) {
		showProgress();
		requesParam.clear();
		requesParam.put("orderId", orderId);
		mOkHttpClientManager.postAsyn(ServersPort.getInstance().toCancelMyComment(),
				new OkHttpClientManager.ResultCallback<BaseBean2>() {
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
		// The order id is sent under the key orderNo, together with a fixed payType.
		requesParam.put("orderNo", orderId);
		requesParam.put("payType", "house_work");

		mOkHttpClientManager.postAsyn(
				ServersPort.getInstance().doPayOrder(),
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
	 * A status of 1 passes the "data" string on to createpay; otherwise showMessage is shown.
	 * Because optInt returns 0 when the key is missing, a body without status falls into the
	 * message branch. Unparseable JSON shows json_error.
	 */
	protected void dealDoPayTask(String responseString) {
		try {
			JSONObject obj = new JSONObject(responseString);
			int code = obj.optInt("status");
			String message = obj.optString("showMessage");
			if (code == 1) {
				createpay(obj.optString("data"));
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
	
	/** 设置支付控件属性,并调起支付 */
	private void createpay( String responseString) {
		// Starts the Ping++ payment UI with the server's data string. The result comes back in the
		// handler as an Intent with string extras.
		PingppUI.createPay(this, responseString, new PaymentHandler() {
			@Override
			public void handlePaymentResult(Intent data) {
				int code = data.getExtras().getInt("code");
				String result = data.getExtras().getString("result");
				String error_msg = data.getExtras().getString("error_msg");
				String extra_msg = data.getExtras().getString("extra_msg");

				// Success shows a toast and finishes the activity. Fail and invalid show
				// error_msg, cancel shows a fixed toast, and any other result value does nothing.
				if (result.equals("success")) {
					// 支付成功页面跳转或者其他操作
					ToastShow.getInstance(MyCommentLinearActivity.this).show("支付成功,请查看订单");
					finish();
				} else if (result.equals("fail")) {
					// 支付失败页面跳转或者其他操作
					ToastShow.getInstance(MyCommentLinearActivity.this).show(error_msg);

				} else if (result.equals("cancel")) {
					// 支付取消页面跳转或者其他操作
					ToastShow.getInstance(MyCommentLinearActivity.this).show("支付已取消");
				} else if (result.equals("invalid")) {
					// 调用支付出现异常时页面跳转或者其他操作
					ToastShow.getInstance(MyCommentLinearActivity.this).show(error_msg);
				}
			}
		});
	}

	@Override
	public void initData() {
		// page starts at 1, so the first load is a replace load of page 1.
		getData(null, page);
	}

	@Override
	public void onRefresh() {
		page = 1;
		getData(null, page);
	}

	@Override
	public void onLoad() {
		// Incremented before the request. The error, empty-page and non-1-status paths decrement
		// it back.
		page++;
		getData("ismore", page);
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	private class DataReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only this action reloads; the filter registered in onCreate contains only
			// "MessageChange".
			if ("MessageChange".equals(action)) {
				page = 1;
				getData(null, page);
			}
		}
	}
}
