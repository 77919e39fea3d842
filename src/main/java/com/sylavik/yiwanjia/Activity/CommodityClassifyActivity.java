/*
 * Shows the categories the server returns for the category id received in the "classifyId" extra,
 * and opens CommodityListActivity for the one tapped. getMenuTask posts the id, dealGetMenuTask
 * parses the "data" array into gblist, and getData turns gblist into maps for a SimpleAdapter that
 * shows each "cname" in tv_name. Because the adapter is rebuilt from gblist in the same order, a
 * tapped position indexes gblist directly.
 */
package com.sylavik.yiwanjia.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;
import com.sylavik.yiwanjia.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.sylavik.yiwanjia.Base.BaseActivity;
import com.sylavik.yiwanjia.Bean.GeneralBean;
import com.sylavik.yiwanjia.Config.ServersPort;
import com.sylavik.yiwanjia.OkHttp.OkHttpClientManager;
import com.sylavik.yiwanjia.Utils.LogUtil;
import com.sylavik.yiwanjia.Utils.ToastShow;
import com.sylavik.yiwanjia.View.BaseListView;

public class CommodityClassifyActivity extends BaseActivity implements
		View.OnClickListener {
	private final String TAG = CommodityClassifyActivity.class.getSimpleName();

	private BaseListView listview;

	private String classifyId;

	private List<GeneralBean> gblist = new ArrayList<GeneralBean>();
	private SimpleAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commodity_classify);
		httpManager = OkHttpClientManager.getInstance(context);
		// Read before initData, because getMenuTask sends this value.
		classifyId = getIntent().getStringExtra("classifyId");
		initView();
		initData();
	}

	@Override
	protected void initView() {
		setOnClick(R.id.main_left_img, this);
		setText(R.id.main_title_tv, "产品分类");

		listview = (BaseListView) findViewById(R.id.listview);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				intent = new Intent(context, CommodityListActivity.class);
				// Passes both the id and the display name of the tapped category on to the product
				// list.
				intent.putExtra("classifyId", gblist.get(position).id);
				intent.putExtra("classifyName", gblist.get(position).cname);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initData() {
		showProgress();
		getMenuTask();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_left_img:
			onBackPressed();
			break;
		}
	}

	/**
	 * Builds one map per bean, in list order, with keys "id" and "cname"; e.g. two beans give two
	 * maps, of which the adapter binds only "cname".
	 */
	public List<Map<String, String>> getData(List<GeneralBean> list) {

		List<Map<String, String>> mlist = new ArrayList<Map<String, String>>();
		for (int i = 0; i < list.size(); i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("id", list.get(i).id);
			map.put("cname", list.get(i).cname);

			mlist.add(map);
		}
		return mlist;
	}

	private void getMenuTask() {
		requesParam = new HashMap<String, String>();
		// The category id is sent under the key "firstClaId".
		requesParam.put("firstClaId", classifyId);
		httpManager.postAsyn(ServersPort.getInstance()
				.getCommodityClassify(), new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				LogUtil.e(TAG, e.getMessage());
				// The success path leaves hiding the progress to dealGetMenuTask, which does it in
				// every branch.
				hideProgress();
				if (e == null || e.getMessage() == null || !e.getMessage()
						.equals("Socket closed")) {
					ToastShow.getInstance(context).show(R.string.net_error);
				}
			}

			@Override
			public void onResponse(String response) {
				LogUtil.e(TAG, response);
				// After parsing, the adapter is built again from whatever gblist holds, so on a
				// failed status the list shows the previous or empty contents.
				dealGetMenuTask(response);
				adapter = new SimpleAdapter(context, getData(gblist),
						R.layout.item_commodity_classify, new String[] { "cname" },
						new int[] { R.id.tv_name });
				listview.setAdapter(adapter);
			}
		}, requesParam, TAG);
	}

	private void dealGetMenuTask(String response) {
		try {
			JSONObject obj = new JSONObject(response);
			int code = obj.optInt("status");
			String message = obj.optString("showMessage");
			if (code == 1) {
				String data = obj.optString("data");
				// Clearing first makes each successful response replace the list instead of
				// extending it.
				gblist.clear();
				Gson gson = new Gson();
				Type listtype = new TypeToken<ArrayList<GeneralBean>>() {
				}.getType();
				gblist.addAll((List<GeneralBean>) gson
						.fromJson(data, listtype));

				adapter = new SimpleAdapter(context, getData(gblist),
						R.layout.item_commodity_classify, new String[] { "cname" },
						new int[] { R.id.tv_name });
				listview.setAdapter(adapter);
				hideProgress();
			} else {
				hideProgress();
				ToastShow.getInstance(context).show(message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			hideProgress();
			ToastShow.getInstance(context).show(R.string.json_error);
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels any request still tagged with TAG before the activity goes away.
		httpManager.cancel(TAG);
		super.onDestroy();
	}
}
