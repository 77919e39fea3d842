/*
 * Shows a paged list of shops that grows on load-more and resets on pull-to-refresh. Each request
 * posts the current page and pageSize to the shop-list endpoint; a status-1 reply's "data" array
 * is parsed by Gson and appended to shopList, the list given to ShopAdapter. The refresh listener
 * clears the list and restarts at page 1, the load listener advances page, and a failed request
 * steps page back. Tapping a row opens ShopActivity with that shop's id.
 */
package com.sylavik.yiwanjia.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;
import com.sylavik.yiwanjia.Adapter.ShopAdapter;
import com.sylavik.yiwanjia.Base.BaseActivity;
import com.sylavik.yiwanjia.Bean.ShopBean;
import com.sylavik.yiwanjia.Config.ServersPort;
import com.sylavik.yiwanjia.OkHttp.OkHttpClientManager;
import com.sylavik.yiwanjia.R;
import com.sylavik.yiwanjia.Utils.ToastShow;
import com.sylavik.yiwanjia.View.BaseListView;
import com.sylavik.yiwanjia.View.SwipeRefreshLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopListActivity extends BaseActivity implements View.OnClickListener {

	private ShopAdapter shopAdapter;
	
	private SwipeRefreshLayout swipe_container;
	
	private BaseListView listview;
	
	/**
	 * page is 1-based and holds the page to request next; pageSize stays 10 for every request.
	 */
	private int page = 1, pageSize = 10;
	
	/**
	 * Given to ShopAdapter and indexed by the item click handler, so it must change together with
	 * notifyDataSetChanged.
	 */
	private ArrayList<ShopBean> shopList = new ArrayList<ShopBean>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shoplist_main);
		httpManager = OkHttpClientManager.getInstance(context);
		initView();
		initData();
	}

	@Override
	protected void initView() {
		
		setText(R.id.main_title_tv, "热门店铺");
		setOnClick(R.id.main_left_img, this);
		
		swipe_container = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		swipe_container.setColor(R.color.blueds, R.color.green, R.color.orangered, R.color.white);
		swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Clearing and notifying empties the view at once; the page-1 reply then refills
				// the list from the start.
				shopList.clear();
				shopAdapter.notifyDataSetChanged();
				page = 1;
				getShopListTask();
			}

		});
		swipe_container.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {

			@Override
			public void onLoad() {
				// Example: after pages 1 and 2 have loaded, a load asks for page 3; if that fails,
				// onError steps page back to 2, so the next load asks for page 3 again.
				page++;
				getShopListTask();
			}

		});
		listview = (BaseListView) findViewById(R.id.listview);
		
	}

	@Override
	protected void initData() {
		shopAdapter = new ShopAdapter(shopList);
		listview.setAdapter(shopAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(context, ShopActivity.class);
				// position is used as a direct index into shopList.
				intent.putExtra("id", shopList.get(position).id);
				startActivity(intent);
			}
			
		});
		
		getShopListTask();
	}
	
	private void getShopListTask() {
		requesParam = new HashMap<>();
		
		// Both numbers are sent as strings.
		requesParam.put("page", "" + page);
		requesParam.put("pageSize", "" + pageSize);
		
		httpManager.postAsyn(ServersPort.getInstance().getShopList(), new OkHttpClientManager.ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {
				// Both the refresh and the load indicators are stopped on every outcome, so either
				// gesture can start again.
				swipe_container.setRefreshing(false);
				swipe_container.setLoading(false);
				hideProgress();
				// Page 1 is never decremented, so page stays at least 1.
				if (page > 1) {
					page--;
				}
				if (e == null || e.getMessage() == null || !e.getMessage().equals("Socket closed")) {
					ToastShow.getInstance(context).show(R.string.net_error);
				}
			}

			@Override
			public void onResponse(String response) {
				swipe_container.setRefreshing(false);
				swipe_container.setLoading(false);
				hideProgress();
				try {
					JSONObject obj = new JSONObject(response);
					
					// optInt gives 0 for a missing "status", which routes the reply to the toast
					// branch.
					int code = obj.optInt("status");
					String message = obj.optString("showMessage");
					if(code == 1){
						String data = obj.optString("data");
						Gson gson = new Gson();
						Type listtype = new TypeToken<ArrayList<ShopBean>>() {}.getType();
						List<ShopBean> items = gson.<List<ShopBean>>fromJson(data, listtype);
						// Gson returns null for empty data; nothing is appended then, but the
						// adapter is still notified.
						if (items != null) {
							shopList.addAll(items);
						}
						shopAdapter.notifyDataSetChanged();
					}else{
						hideProgress();
						ToastShow.getInstance(context).show(message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					hideProgress();
					ToastShow.getInstance(context).show(R.string.json_error);
				}
			}
			
		}, requesParam);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_left_img:
			onBackPressed();
			break;

		default:
			break;
		}
	}

}
