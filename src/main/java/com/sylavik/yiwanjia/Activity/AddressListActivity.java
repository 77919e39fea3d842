/*
 * Lists the user's receipt addresses fetched from the server and lets them add, edit, delete or
 * mark one as the default, or, when opened with a non-empty "title" extra, pick one and hand it
 * back to the caller. Every request is sent through httpManager tagged with TAG so onDestroy can
 * cancel them together. The set-default and delete responses broadcast "refresh_address", which
 * this activity's own receiver catches to clear rablist and fetch the list again. initView must
 * run before initData, because the adapter is attached to the list view that initView looks up.
 */
package com.sylavik.yiwanjia.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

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

import com.sylavik.yiwanjia.Adapter.AddressAdapter;
import com.sylavik.yiwanjia.Base.BaseActivity;
import com.sylavik.yiwanjia.Bean.ReceiptAddressBean;
import com.sylavik.yiwanjia.Config.ServersPort;
import com.sylavik.yiwanjia.Impl.ReceiptAddressCallback;
import com.sylavik.yiwanjia.OkHttp.OkHttpClientManager;
import com.sylavik.yiwanjia.Utils.LogUtil;
import com.sylavik.yiwanjia.Utils.ToastShow;
import com.sylavik.yiwanjia.View.BaseListView;

//选择收货地址
public class AddressListActivity extends BaseActivity implements
		View.OnClickListener, ReceiptAddressCallback {
	/**
	 * Serves both as the log tag and as the request tag that onDestroy passes to
	 * httpManager.cancel.
	 */
	private final String TAG = AddressListActivity.class.getSimpleName();

	private BaseListView listview;
	private LinearLayout lin_add;
	private String title;

	private AddressAdapter adapter;
	/**
	 * Handed to AddressAdapter in initData and only changed in place (clear/addAll) followed by
	 * notifyDataSetChanged, so list positions always index this list.
	 */
	private List<ReceiptAddressBean> rablist = new ArrayList<ReceiptAddressBean>();
	private String checkId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_list);
		httpManager = OkHttpClientManager.getInstance(context);
		initView();
		initData();
		// Paired with unregisterReceiver in onDestroy; the receiver is a field, so it exists
		// before this call.
		regsterReciver();
	}

	@Override
	protected void initView() {
		title = getIntent().getStringExtra("title");
		// A null or empty title selects management mode with the default heading; any other value
		// is shown as the heading and switches row taps to picker mode.
		if ("".equals(title) || title == null) {
			setText(R.id.main_title_tv, "选择收货地址");
		} else {
			setText(R.id.main_title_tv, title);
		}
		setOnClick(R.id.main_left_img, this);
		lin_add = (LinearLayout) findViewById(R.id.lin_add);
		lin_add.setOnClickListener(this);
		listview = (BaseListView) findViewById(R.id.listview);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Same mode test as the heading: management mode opens the editor on the tapped
				// row, picker mode returns its text and closes.
				if ("".equals(title) || title == null) {
					intent = new Intent(context, AddressEditActivity.class);
					Bundle b = new Bundle();
					b.putSerializable("rab", rablist.get(position));
					intent.putExtras(b);
					startActivity(intent);
				} else {
					intent = new Intent(context,
							HouseKeepingSubmitActivity.class);
					// Joins the area and street with four spaces, e.g. areaValue "A" and address
					// "B" give "A    B".
					intent.putExtra("address",
							rablist.get(position).areaValue + "    "
									+ rablist.get(position).address);
					// The caller has to check for result code 10086 to read the "address" extra.
					setResult(10086, intent);
					finish();
				}
			}
		});
	}

	@Override
	protected void initData() {
		adapter = new AddressAdapter(context, rablist, this);
		listview.setAdapter(adapter);
		showProgress();
		getBuyListTask();
	}

	private void regsterReciver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("refresh_address");
		context.registerReceiver(receiver, filter);
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The list is cleared first because dealGetBuyListTask appends rather than replacing.
			if (intent.getAction().equals("refresh_address")) {
				rablist.clear();
				adapter.notifyDataSetChanged();
				showProgress();
				getBuyListTask();
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_left_img:
			onBackPressed();
			break;

		case R.id.lin_add:// 添加收货地址
			intent = new Intent(context, AddressEditActivity.class);
			Bundle b = new Bundle();
			// The bundle carries no "rab" entry, unlike the edit path, which passes the selected
			// bean.
			intent.putExtras(b);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onCheck(int position) {
		doCheckDefautTask(position);
	}

	@Override
	public void onEdit(int position) {
		intent = new Intent(context, AddressEditActivity.class);
		Bundle b = new Bundle();
		b.putSerializable("rab", rablist.get(position));
		intent.putExtras(b);
		startActivity(intent);
	}

	@Override
	public void onDelete(int position) {
		doDeleteAddressTask(position);
	}

	private void getBuyListTask() {
		// The address list request is sent with an empty parameter map.
		requesParam = new HashMap<String, String>();

		httpManager.postAsyn(ServersPort.getInstance().getAddressList(),
				new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						LogUtil.e(TAG, e.getMessage());
						hideProgress();
						// Failures whose message is exactly "Socket closed" are only logged; any
						// other failure shows the network-error toast.
						if (e == null || e.getMessage() == null || !e
								.getMessage().equals("Socket closed")) {
							ToastShow.getInstance(context).show(
									R.string.net_error);
						}
					}

					@Override
					public void onResponse(String response) {
						LogUtil.e(TAG, response);
						hideProgress();
						dealGetBuyListTask(response);
					}
				}, requesParam, TAG);
	}

	private void dealGetBuyListTask(String response) {
		try {
			JSONObject obj = new JSONObject(response);
			// status 1 means success; optInt yields 0 for a missing field, so a response without
			// status is reported with its showMessage.
			int code = obj.optInt("status");
			String message = obj.optString("showMessage");
			if (code == 1) {
				String data = obj.optString("data");
				Gson gson = new Gson();
				List<ReceiptAddressBean> list = new ArrayList<ReceiptAddressBean>();
				Type listtype = new TypeToken<ArrayList<ReceiptAddressBean>>() {
				}.getType();
				list.addAll((List<ReceiptAddressBean>) gson.fromJson(data,
						listtype));
				// Parsed entries are appended to whatever rablist already holds; the refresh path
				// clears it beforehand.
				if (list.size() > 0) {
					rablist.addAll(list);
				}
				adapter.notifyDataSetChanged();
			} else {
				ToastShow.getInstance(context).show(message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ToastShow.getInstance(context).show(R.string.json_error);
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters the refresh receiver and cancels every request still tagged with TAG.
		unregisterReceiver(receiver);
		httpManager.cancel(TAG);
		super.onDestroy();
	}

	private void doCheckDefautTask(int position) {
		showProgress();
		// Sends the id of the tapped row's address as "addressId".
		requesParam.put("addressId", rablist.get(position).id);
		httpManager.postAsyn(ServersPort.getInstance().doDefAddress(),
				new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						LogUtil.e(TAG, e.getMessage());
						hideProgress();
						if (e == null || e.getMessage() == null || !e
								.getMessage().equals("Socket closed")) {
							ToastShow.getInstance(context).show(
									R.string.net_error);
						}
					}

					@Override
					public void onResponse(String response) {
						LogUtil.e(TAG, response);
						hideProgress();
						dealCheckDefautTask(response);
					}
				}, requesParam, TAG);
	}

	private void dealCheckDefautTask(String response) {
		try {
			JSONObject obj = new JSONObject(response);
			int code = obj.optInt("status");
			String message = obj.optString("showMessage");
			if (code == 1) {
				ToastShow.getInstance(context).show(message);
				// On success the list is not patched locally; the broadcast makes the receiver
				// re-fetch everything so the new default shows.
				intent = new Intent("refresh_address");
				sendBroadcast(intent);
			} else {
				ToastShow.getInstance(context).show(message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ToastShow.getInstance(context).show(R.string.json_error);
		}
	}

	private void doDeleteAddressTask(int position) {
		showProgress();
		requesParam.put("addressId", rablist.get(position).id);
		httpManager.postAsyn(ServersPort.getInstance().doDeleteAddress(),
				new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						LogUtil.e(TAG, e.getMessage());
						hideProgress();
						if (e == null || e.getMessage() == null || !e
								.getMessage().equals("Socket closed")) {
							ToastShow.getInstance(context).show(
									R.string.net_error);
						}
					}

					@Override
					public void onResponse(String response) {
						LogUtil.e(TAG, response);
						hideProgress();
						dealDeleteAddressTask(response);
					}
				}, requesParam, TAG);
	}

	private void dealDeleteAddressTask(String response) {
		try {
			JSONObject obj = new JSONObject(response);
			int code = obj.optInt("status");
			String message = obj.optString("showMessage");
			if (code == 1) {
				ToastShow.getInstance(context).show(message);
				// Same refresh-by-broadcast as setting the default, so the deleted row disappears
				// after the list is reloaded.
				intent = new Intent("refresh_address");
				sendBroadcast(intent);
			} else {
				ToastShow.getInstance(context).show(message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ToastShow.getInstance(context).show(R.string.json_error);
		}
	}
}
