/*
 * Shows the user's orders in a list, filtered by a row of status tabs, with paging,
 * pull-to-refresh and actions on each row. Picking a tab resets paging and binds a new
 * OrderAdapter over the shared obList. It then posts a paged list request tagged with the tab's
 * status id, so requests from other tabs can be cancelled by that tag. Cancel, confirm and pay
 * call the server and then remove or restatus the row in place, while detail, comment and refund
 * open other screens. Broadcasts and the detail screen's result keep the list in step when those
 * screens finish.
 */
package com.sylavik.yiwanjia.Activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pingplusplus.ui.PaymentHandler;
import com.pingplusplus.ui.PingppUI;
import com.squareup.okhttp.Request;
import com.sylavik.yiwanjia.Adapter.OrderAdapter;
import com.sylavik.yiwanjia.Base.BaseActivity;
import com.sylavik.yiwanjia.Bean.GeneralBean;
import com.sylavik.yiwanjia.Bean.OrderBean;
import com.sylavik.yiwanjia.Config.ServersPort;
import com.sylavik.yiwanjia.Impl.OrderCallback;
import com.sylavik.yiwanjia.OkHttp.OkHttpClientManager;
import com.sylavik.yiwanjia.R;
import com.sylavik.yiwanjia.Save_Value.Save_Value_Static;
import com.sylavik.yiwanjia.Utils.LogUtil;
import com.sylavik.yiwanjia.Utils.ToastShow;
import com.sylavik.yiwanjia.View.BaseListView;
import com.sylavik.yiwanjia.View.SwipeRefreshLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderActivity extends BaseActivity implements View.OnClickListener, OrderCallback {
	private final String TAG = "MyOrderActivity";
	private HorizontalScrollView hsv_view;
	private LinearLayout hsv_content;
	private BaseListView listview;

	/**
	 * Tab definitions in display order; each id is the status code sent to the server and used as
	 * the request tag, and the empty id is the unfiltered "全部" tab.
	 */
	private List<GeneralBean> gblist = new ArrayList<GeneralBean>();
	/**
	 * Status id of the selected tab; null until the first selectNav, so that first call's equals
	 * check fails and the tab always loads.
	 */
	private String type;
	private ArrayList<RelativeLayout> menuList;
	private OrderAdapter adapter;
	private List<OrderBean> obList = new ArrayList<OrderBean>();

	private SwipeRefreshLayout swipe_container;
	/**
	 * Next 1-based page to request; it only advances after a page that returned at least one
	 * order.
	 */
	private int page = 1;
	private int pageSize = 10;

	/**
	 * Tab index taken from the launching intent; it must lie within 0..5 or menuList.get throws in
	 * selectNav.
	 */
	private int defaut_position = 0;

	/**
	 * Row index of the order being paid or viewed, read later by the payment result handler.
	 */
	private int payPosition = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myorder);
		// Without the extra, the screen opens on tab 0, the unfiltered list.
		defaut_position = getIntent().getIntExtra("defaut_position", 0);
		httpManager = OkHttpClientManager.getInstance(context);
		initView();
		initData();
		regsterReciver();
	}

	@SuppressLint("ResourceAsColor")
	@Override
	protected void initView() {
		setText(R.id.main_title_tv, "我的订单");
		setOnClick(R.id.main_left_img, this);

		hsv_view = (HorizontalScrollView) findViewById(R.id.hsv_view);
		hsv_content = (LinearLayout) findViewById(R.id.hsv_content);

		listview = (BaseListView) findViewById(R.id.listview);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Request code 1001 makes onActivityResult reload the whole list when the detail
				// screen returns RESULT_OK.
				intent = new Intent(context, OrderDetailActivity.class);
				intent.putExtra("mdf", obList.get(position).mdf);
				intent.putExtra("goodsMdf", obList.get(position).goodsMdf);
				intent.putExtra("position", position);
				intent.putExtra("id", obList.get(position).id);
				payPosition = position;
				startActivityForResult(intent, 1001);
			}
		});

		swipe_container = (SwipeRefreshLayout) findViewById(R.id.swipe_container);

		swipe_container.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				// Load-more reuses the current page, which dealGetInfoListTask already advanced
				// past the last page it got.
				getOrderListTask(type);
			}
		});

		swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Refresh empties the list first so that page 1 replaces rather than appends to
				// the old rows.
				page = 1;
				obList.clear();
				adapter.notifyDataSetChanged();
				getOrderListTask(type);
			}
		});
		swipe_container.setColor(R.color.blueds, R.color.green, R.color.orangered, R.color.white);

		initNav();
	}

	@Override
	protected void initData() {
	}

	private void regsterReciver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("refresh_order_refrund");
		filter.addAction("refresh_order_cancel");
		filter.addAction("refresh_order_confirm");
		filter.addAction("refresh_order_comment");
		context.registerReceiver(receiver, filter);
	}

	private void initNav() {
		gblist.clear();
		gblist.add(new GeneralBean("", "全部"));
		gblist.add(new GeneralBean("10", "待付款"));
		gblist.add(new GeneralBean("20", "待发货"));
		gblist.add(new GeneralBean("30", "待收货"));
		gblist.add(new GeneralBean("40", "待评价"));
		gblist.add(new GeneralBean("200", "退款中"));

		menuList = new ArrayList<RelativeLayout>();
		LayoutInflater inflater = LayoutInflater.from(context);
		for (int i = 0; i < gblist.size(); i++) {
			RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.item_topmenu, null);
			TextView tv_menu = (TextView) layout.findViewById(R.id.tv_menu);
			ImageView img_menu = (ImageView) layout.findViewById(R.id.img_menu);
			tv_menu.setText(gblist.get(i).cname);
			if (i == 0) {
				tv_menu.setTextColor(getResources().getColor(R.color.blueds));
				img_menu.setVisibility(View.VISIBLE);
			} else {
				tv_menu.setTextColor(getResources().getColor(R.color.grey_text));
				img_menu.setVisibility(View.GONE);
			}
			tv_menu.setTextSize(12);
			tv_menu.setGravity(Gravity.CENTER);

			// Each tab is a fifth of the screen width, so the six tabs overflow and the
			// HorizontalScrollView scrolls.
			float width = Save_Value_Static.mScreenWidth / 5;
			hsv_content.addView(layout, (int) width, LinearLayout.LayoutParams.MATCH_PARENT);
			layout.setOnClickListener(this);
			// The Integer tag carries the tab index back to onClick, which uses it to tell tabs
			// from other clickable views.
			layout.setTag(i);
			menuList.add(layout);
		}

		selectNav(defaut_position);
	}

	@Override
	public void onClick(View v) {
		// Only tabs have a tag here; untagged views such as the back image fall through to the id
		// switch.
		if (v.getTag() != null && !TextUtils.isEmpty(v.getTag().toString())) {
			selectNav((Integer) v.getTag());
		} else {
			switch (v.getId()) {

				case R.id.main_left_img:
					onBackPressed();
					break;
				default:
					break;
			}
		}
	}

	private void selectNav(int position) {
		View v = menuList.get(position);
		// Scrolls so the tab's centre sits at the screen centre; for example, a 216px tab at left
		// 648 has its centre at 756, so on a 1080px screen scrollLeft is 756 - 540 = 216.
		int leftPadding = v.getLeft() + v.getWidth() / 2;
		int scrollLeft = leftPadding - Save_Value_Static.mScreenWidth / 2;
		hsv_view.smoothScrollTo(scrollLeft, 0);
		// Tapping the tab that is already selected only recentres it and does not reload.
		if (!gblist.get(position).id.equals(type)) {
			for (int i = 0; i < menuList.size(); i++) {
				if (i == position) {
					TextView tv = (TextView) menuList.get(i).findViewById(R.id.tv_menu);
					tv.setTextColor(getResources().getColor(R.color.blueds));
					((ImageView) menuList.get(i).findViewById(R.id.img_menu)).setVisibility(View.VISIBLE);
				} else {
					TextView tv = (TextView) menuList.get(i).findViewById(R.id.tv_menu);
					tv.setTextColor(getResources().getColor(R.color.grey_text));
					((ImageView) menuList.get(i).findViewById(R.id.img_menu)).setVisibility(View.GONE);
					// Drops any list request still pending for a tab being deselected, since
					// getOrderListTask tags each request with its status id.
					httpManager.cancel(gblist.get(i).id);
				}

			}
			type = gblist.get(position).id;
			obList.clear();
			page = 1;
			showProgress();
			// A fresh adapter over the same obList replaces the previous tab's adapter; later code
			// reads this field, so it must be set before any response arrives.
			adapter = new OrderAdapter(context, obList, this);
			listview.setAdapter(adapter);
			getOrderListTask(type);
		}
	}

	private void getOrderListTask(final String tag) {
		requesParam = new HashMap<String, String>();
		// The unfiltered tab sends no status parameter, only page and pageSize.
		if (!TextUtils.isEmpty(tag)) {
			requesParam.put("status", tag);
		}
		requesParam.put("page", "" + page);
		requesParam.put("pageSize", "" + pageSize);
		httpManager.postAsyn(ServersPort.getInstance().getOrderList(), new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				LogUtil.e(TAG, e.getMessage());
				hideProgress();
				swipe_container.setRefreshing(false);
				swipe_container.setLoading(false);
				// An error whose message is exactly "Socket closed" is not toasted; any other
				// failure shows the network error.
				if (e == null || e.getMessage() == null || !e.getMessage().equals("Socket closed")) {
					ToastShow.getInstance(context).show(R.string.net_error);
				}

			}

			@Override
			public void onResponse(String response) {
				LogUtil.e(TAG, response);
				hideProgress();
				dealGetInfoListTask(response);
			}
		}, requesParam, tag);
	}

	/**
	 * Expects JSON with status 1 on success and a data array of orders; any other status shows
	 * showMessage. Both paths stop the refresh and load-more spinners.
	 */
	private void dealGetInfoListTask(String response) {
		try {
			JSONObject obj = new JSONObject(response);
			int code = obj.optInt("status");
			String message = obj.optString("showMessage");
			if (code == 1) {
				String data = obj.optString("data");
				Gson gson = new Gson();
				List<OrderBean> list = new ArrayList<OrderBean>();
				Type listtype = new TypeToken<ArrayList<OrderBean>>() {
				}.getType();
				// Parses the data string as an order array with Gson and appends it to obList.
				list.addAll(gson.<List<OrderBean>>fromJson(data, listtype));

				if (list.size() > 0) {
					obList.addAll(list);
					// For example, after page 1 returns 10 orders page becomes 2, so the next
					// load-more asks for page 2.
					page++;
				} else {
					// An empty first page means the tab has no orders, and an empty later page
					// means the list has reached its end.
					if (page != 1) {
						ToastShow.getInstance(context).show("没有更多数据");
					} else {
						ToastShow.getInstance(context).show("暂无数据");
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
	protected void onDestroy() {
		// Cancels the action requests tagged with TAG, then each tab's list request by its status
		// id, which must match the ids in initNav.
		httpManager.cancel(TAG);
		httpManager.cancel("");
		httpManager.cancel("10");
		httpManager.cancel("20");
		httpManager.cancel("30");
		httpManager.cancel("40");
		httpManager.cancel("200");
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * The row index is captured when the request is sent, and the same index is removed on
	 * success.
	 */
	private void doCancelOrderTask(final int positon) {
		showProgress();
		requesParam = new HashMap<String, String>();
		// The server identifies the order by its mdf value under the mainOrderMdf key.
		requesParam.put("mainOrderMdf", obList.get(positon).mdf);
		httpManager.postAsyn(ServersPort.getInstance().doCancleOrder(), new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				LogUtil.e(TAG, e.getMessage());
				hideProgress();

				if (e == null || e.getMessage() == null || !e.getMessage().equals("Socket closed")) {
					ToastShow.getInstance(context).show(R.string.net_error);
				}
			}

			@Override
			public void onResponse(String response) {
				LogUtil.e(TAG, response);
				hideProgress();
				dealCancelOrderTask(response, positon);
			}
		}, requesParam, TAG);
	}

	protected void dealCancelOrderTask(String response, int positon) {
		try {
			JSONObject obj = new JSONObject(response);
			int code = obj.optInt("status");
			String message = obj.optString("showMessage");
			if (code == 1) {
				ToastShow.getInstance(context).show(message);
				// On success the cancelled order is dropped from whatever tab is showing.
				obList.remove(positon);
				adapter.notifyDataSetChanged();
			} else {
				ToastShow.getInstance(context).show(message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ToastShow.getInstance(context).show(R.string.json_error);
		}
	}

	private void doConfirmOrderTask(final int position) {
		showProgress();
		requesParam = new HashMap<String, String>();
		requesParam.put("mainOrderMdf", obList.get(position).mdf);
		httpManager.postAsyn(ServersPort.getInstance().doConfirmOrder(), new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				LogUtil.e(TAG, e.getMessage());
				hideProgress();

				if (e == null || e.getMessage() == null || !e.getMessage().equals("Socket closed")) {
					ToastShow.getInstance(context).show(R.string.net_error);
				}
			}

			@Override
			public void onResponse(String response) {
				LogUtil.e(TAG, response);
				hideProgress();
				dealDoConfirmOrderTask(response, position);
			}
		}, requesParam, TAG);
	}

	protected void dealDoConfirmOrderTask(String response, int position) {
		try {
			JSONObject obj = new JSONObject(response);
			int code = obj.optInt("status");
			String message = obj.optString("showMessage");
			if (code == 1) {
				ToastShow.getInstance(context).show(message);
				// On the "30" tab a confirmed order no longer belongs and is removed; on other
				// tabs it stays with status "40".
				if (type.equals("30")) {
					obList.remove(position);
					adapter.notifyDataSetChanged();
				} else {
					obList.get(position).status = "40";
					adapter.notifyDataSetChanged();
				}
			} else {
				ToastShow.getInstance(context).show(message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ToastShow.getInstance(context).show(R.string.json_error);
		}
	}

	/**
	 * Applies status changes reported by other screens to the row at the broadcast position,
	 * removing the row when its new status no longer fits the current tab.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			int position = intent.getIntExtra("position", 0);
			// Ignores broadcasts that arrive before a tab is loaded or that carry an index outside
			// the current list.
			if (action == null || type == null || adapter == null || position < 0 || position >= obList.size()) {
				return;
			}
			if (action.equals("refresh_order_refrund")) {
				// A refund request moves the order to status "200", so it leaves the "20" and "30"
				// tabs and is relabelled elsewhere.
				if (type.equals("20") || type.equals("30")) {
					obList.remove(position);
					adapter.notifyDataSetChanged();
				} else {
					obList.get(position).status = "200";
					adapter.notifyDataSetChanged();
				}
			} else if (action.equals("refresh_order_confirm")) {
				if (type.equals("30")) {
					obList.remove(position);
					adapter.notifyDataSetChanged();
				} else {
					obList.get(position).status = "40";
					adapter.notifyDataSetChanged();
				}
			} else if (action.equals("refresh_order_cancel")) {
				// A cancelled order is removed on every tab.
				obList.remove(position);
				adapter.notifyDataSetChanged();
			} else if (action.equals("refresh_order_comment")) {
				// A commented order leaves the "40" tab and becomes status "50" on the others.
				if (type.equals("40")) {
					obList.remove(position);
					adapter.notifyDataSetChanged();
				} else {
					obList.get(position).status = "50";
					adapter.notifyDataSetChanged();
				}
			}
		}
	};

	@Override
	public void onCancel(int position) {
		doCancelOrderTask(position);
	}

	@Override
	public void onPay(int position) {//立即付款
		// Saved so that the asynchronous payment result can find the row again.
		payPosition = position;
		doPayTask(obList.get(position).order_number);
	}

	@Override
	public void onCheck(int position) {
		doConfirmOrderTask(position);
	}

	@Override
	public void onComment(int position) {
		intent = new Intent(context, OrderCommentSubmitActivity.class);
		intent.putExtra("position", position);
		intent.putExtra("mdf", obList.get(position).mdf);
		intent.putExtra("goodsMdf", obList.get(position).goodsMdf);
		// The comment screen gets the row position, and the comment broadcast uses that position
		// to update this list.
		startActivityForResult(intent, 1002);
	}

	@Override
	public void onRefund(int position) {
		intent = new Intent(context, RefundActivity.class);
		intent.putExtra("position", position);
		intent.putExtra("mdf", obList.get(position).mdf);
		// The refund screen gets the row position, and the refund broadcast uses it to update this
		// list.
		startActivity(intent);
	}

	private void doPayTask(final String order_number) {
		showProgress();
		requesParam = new HashMap<String, String>();
		requesParam.put("orderNo", order_number);
		// Every payment from this screen is sent with payType "take_order" and the order's
		// order_number.
		requesParam.put("payType", "take_order");
		httpManager.postAsyn(ServersPort.getInstance().doPayOrder(), new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				LogUtil.e(TAG, e.getMessage());
				hideProgress();

				if (e == null || e.getMessage() == null || !e.getMessage().equals("Socket closed")) {
					ToastShow.getInstance(context).show(R.string.net_error);
				}
			}

			@Override
			public void onResponse(String response) {
				LogUtil.e(TAG, response);
				hideProgress();
				dealDoPayTask(response);
			}
		}, requesParam, TAG);
	}

	protected void dealDoPayTask(String response) {
		try {
			JSONObject obj = new JSONObject(response);
			int code = obj.optInt("status");
			String message = obj.optString("showMessage");
			// On status 1, the data string is handed to PingppUI.createPay, which reports the
			// outcome through handlePaymentResult.
			if (code == 1) {
				final String data = obj.optString("data");
				PingppUI.createPay(MyOrderActivity.this, data, new PaymentHandler() {
					@Override
					public void handlePaymentResult(Intent data) {
						int code = data.getExtras().getInt("code");
						String result = data.getExtras().getString("result");//success/fail/cancel/invalid
						String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
						String extraMsg = data.getExtras().getString("extra_msg");
						if (result.equals("success")) {//支付成功
							ToastShow.getInstance(context).show("支付成功");

							// A paid order is removed from the "10" tab and set to status "20" on
							// the unfiltered tab; other tabs leave the row as it is.
							if (type.equals("10")) {
								obList.remove(payPosition);
								adapter.notifyDataSetChanged();
							} else if(type.equals("")){
								obList.get(payPosition).status = "20";
								adapter.notifyDataSetChanged();
							}
						} else if (result.equals("fail")) {//支付失败
							ToastShow.getInstance(context).show(errorMsg);
						} else if (result.equals("cancel")) {//取消
							ToastShow.getInstance(context).show("支付已取消");
						} else if (result.equals("invalid")) {
							ToastShow.getInstance(context).show(errorMsg);
						}
					}
				});
			} else {
				hideProgress();
				ToastShow.getInstance(context).show(message);
			}
		} catch (JSONException e) {
			hideProgress();
			e.printStackTrace();
			ToastShow.getInstance(context).show(R.string.json_error);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returning from the detail screen with RESULT_OK reloads the current tab from page 1.
		if (requestCode == 1001) {//查看详情返回
			if (resultCode == RESULT_OK) {
				page = 1;
				obList.clear();
				adapter.notifyDataSetChanged();
				getOrderListTask(type);
			}
		}
	}
}
