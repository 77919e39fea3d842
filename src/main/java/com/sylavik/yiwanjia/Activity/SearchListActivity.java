/*
 * Runs a generic search screen whose list, adapter, URL and history come from an ABSSearchManager
 * subclass named in the "bean" intent extra. That class is built by reflection with the context,
 * then given the "type" extra and the other extras as parameters. A search button click hides the
 * keyboard, checks the keyword, records it, resets the manager and posts the request.
 * Pull-to-refresh and load-more post the same request through the manager. Replies with status 1
 * go to the manager, and back switches from results to the history list before leaving.
 */
package com.sylavik.yiwanjia.Activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.sylavik.yiwanjia.Base.BaseActivity;
import com.sylavik.yiwanjia.Bean.SearchRecordAdapter;
import com.sylavik.yiwanjia.OkHttp.OkHttpClientManager;
import com.sylavik.yiwanjia.R;
import com.sylavik.yiwanjia.Utils.LogUtil;
import com.sylavik.yiwanjia.Utils.ToastShow;
import com.sylavik.yiwanjia.Utils.WindowUtil;
import com.sylavik.yiwanjia.View.SwipeRefreshLayout;
import com.sylavik.yiwanjia.search.ABSSearchManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchListActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * listview shows search results inside swipe_container; listview_in shows past keywords inside
	 * lin_record, and only one of the two containers is visible at a time.
	 */
	private ListView listview,listview_in;
	private EditText et_search;
	private ABSSearchManager	ssm;
	private SwipeRefreshLayout swipe_container;
	private final String TAG = SearchListActivity.class.getSimpleName();
	private View lin_record;
	private TextView btn_clear_in;
	private Class beanName;
	private SearchRecordAdapter srAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_list);
		httpManager = OkHttpClientManager.getInstance(context);
		try {
			String jsonClass = getIntent().getStringExtra("bean");
			beanName = Class.forName(jsonClass);
			Constructor[] cts = beanName.getConstructors();
			// Takes the first public constructor that getConstructors returns and calls it with
			// one context argument, so every manager class must expose such a constructor.
			ssm = (ABSSearchManager) cts[0].newInstance(context);
			ssm.setType(getIntent().getStringExtra("type"));
			Map<String,String> map = new HashMap<>();
			Bundle bd = getIntent().getExtras();
			Set<String> ts = bd.keySet();
			Iterator<String> its = ts.iterator();
			while (its.hasNext()) {
				String key = its.next();
				if(!"bean".equals(key)){
					// Copies every extra except "bean", including "type" and "keyword"; since
					// Bundle.getString returns null for a value that is not a String, such extras
					// enter the map as null.
					map.put(key,bd.getString(key));
				}
			}
			ssm.setParams(map);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		// Runs after the reflective setup because initView reads ssm.getRecord() and initData
		// reads ssm.getAdapter().
		initView();			
		initData();
		if (!TextUtils.isEmpty(getIntent().getStringExtra("keyword"))) {
			et_search.setText(getIntent().getStringExtra("keyword"));
			// A preset keyword goes through the same click path as a manual search, so it is
			// checked, recorded and fetched with a progress dialog.
			findViewById(R.id.btn_search).performClick();
		}
	}

	@SuppressLint("ResourceAsColor")
	@Override
	protected void initView() {
		setOnClick(R.id.btn_left, this);
		setOnClick(R.id.btn_search, this);
		
		swipe_container = (SwipeRefreshLayout)findViewById(R.id.swipe_container);
		swipe_container.setColor(R.color.blueds, R.color.green, R.color.orangered, R.color.white);
		listview = (ListView) findViewById(R.id.listview);
		et_search = (EditText) findViewById(R.id.et_search);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ssm.onItemClick(position);
			}
		});
		swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				ssm.refresh();
				getListTask();
			}
		});
		swipe_container.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				getListTask();
			}
		});
		WindowUtil.showSoftInputFromWindow(et_search, context);
		lin_record = findViewById(R.id.lin_record);
		listview_in = (ListView) findViewById(R.id.listview_in);
		btn_clear_in = (TextView) findViewById(R.id.btn_clear_in);
		btn_clear_in.setOnClickListener(this);
		listview_in.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				et_search.setText(srAdapter.getItem(position).toString());
				// Choosing a history entry puts its text in the box and re-runs the search, which
				// writes that keyword to the record again.
				findViewById(R.id.btn_search).performClick();
			}
		});
		srAdapter = new SearchRecordAdapter(context, ssm.getRecord());
		listview_in.setAdapter(srAdapter);
	}

	@Override
	protected void initData() {
		listview.setAdapter(ssm.getAdapter());
	}
	
	/**
	 * 获取列表数据
	 */
	private void getListTask() {
		// Reads the box on every call, so a load-more after the text was edited is sent with the
		// new keyword.
		requesParam = ssm.getRequesParam();
		requesParam.put("keyword", et_search.getText().toString());
		
		httpManager.postAsyn(ssm.getBizUrl(), new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				LogUtil.e(TAG, e.getMessage());
				hideProgress();
				swipe_container.setRefreshing(false);
				swipe_container.setLoading(false);
				// A "Socket closed" error gets no toast; the net_error toast is shown for any
				// other error.
				if (e != null && e.getMessage() != null && e.getMessage().equals("Socket closed")) {
				} else {
					ToastShow.getInstance(context).show(R.string.net_error);
				}
			}
			
			@Override
			public void onResponse(String response) {
				LogUtil.e(TAG, response);
				hideProgress();
				dealGetListTask(response);
			}
		}, requesParam, TAG);
	}
	
	private void dealGetListTask(String response) {
		try {
			JSONObject obj = new JSONObject(response);
			int code = obj.optInt("status");
			String message = obj.optString("showMessage");
			// Only status 1 passes the "data" string to the manager; any other status shows the
			// server's showMessage. The refresh and load spinners stop on both paths and on a JSON
			// error.
			if (code == 1) {
				String data = obj.optString("data");
				ssm.dealGetListTask(data);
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:// 返回事件
			onBackPressed();
			break;
		case R.id.btn_clear_in:
			ssm.clearRecord();
			srAdapter = new SearchRecordAdapter(context, ssm.getRecord());
			listview_in.setAdapter(srAdapter);
			break;
		case R.id.btn_search:// 搜索事件
			try{
				// getCurrentFocus can return null when nothing has focus, and the
				// NullPointerException that follows is swallowed so the search still runs.
				WindowUtil.hideSoftInputFromWindow(getCurrentFocus(), context);
			}catch(NullPointerException e){
			}
			if (checkInput()) {
				lin_record.setVisibility(View.GONE);
				swipe_container.setVisibility(View.VISIBLE);
				ssm.writeRecord(et_search.getText().toString());
				// The manager is reset before the fetch, as on pull-to-refresh, so a new keyword
				// starts from fresh results.
				ssm.refresh();
				showProgress();
				getListTask();
			}
			break;
		}
	}
	
	private boolean checkInput() {
		boolean result = true;
		if (TextUtils.isEmpty(et_search.getText())) {
			result = false;
			ToastShow.getInstance(context).show("请输入关键字");						
		}
		return result;
	}
	
	@Override
	protected void onDestroy() {
		// Cancels the requests posted with this screen's TAG before the activity goes away.
		httpManager.cancel(TAG);
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		if ((swipe_container.getVisibility() == View.VISIBLE)) {
			// The history adapter is rebuilt from getRecord() so that keywords written during this
			// visit appear. Back from the results shows the history, and a second back leaves the
			// screen.
			srAdapter = new SearchRecordAdapter(context, ssm.getRecord());
			listview_in.setAdapter(srAdapter);
			swipe_container.setVisibility(View.GONE);
			lin_record.setVisibility(View.VISIBLE);
		} else {
			super.onBackPressed();
		}
	}
}
