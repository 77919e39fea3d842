/*
 * Runs a generic keyword search whose behaviour comes from a search manager built by reflection
 * from the class name in the "bean" extra, with every other extra handed to it as parameters. The
 * manager supplies the result adapter, URL, request parameters and history records, and it
 * consumes the "data" part of each reply. A search posts the edit-box text to the manager's URL
 * and switches the view from the history list to the refresh container holding results. Requests
 * carry TAG so onDestroy can cancel them. Back returns from results to a rebuilt history list
 * before leaving.
 */
package tsou.frame.Activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.sylavik.yiwanjia.R;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import tsou.frame.Base.BaseActivity;
import tsou.frame.Bean.SearchRecordAdapter;
import tsou.frame.OkHttp.OkHttpClientManager;
import tsou.frame.Utils.LogUtil;
import tsou.frame.Utils.ToastShow;
import tsou.frame.Utils.WindowUtil;
import tsou.frame.View.SwipeRefreshLayout;
import tsou.frame.search.ABSSearchManager;

public class SearchListActivity extends BaseActivity implements View.OnClickListener {

	private final String TAG = SearchListActivity.class.getSimpleName();
	private ListView listview;
	private ListView listview_in;
	private SearchRecordAdapter srAdapter;
	private EditText et_search;
	
	private TextView btn_clear_in;
	private View lin_record;
	private SwipeRefreshLayout swipe_container;
	private ABSSearchManager ssm;
	private Class beanName;
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_list);
		httpManager = OkHttpClientManager.getInstance(context);
		try {
			
			String str = getIntent().getStringExtra("bean");
			beanName = Class.forName(str);
			
			// The first public constructor is called with the context as its only argument, so the
			// named class needs a public constructor of that shape; reflection failures are only
			// printed and onCreate carries on.
			ssm = (ABSSearchManager) beanName.getConstructors()[0].newInstance(context);
			ssm.setType(getIntent().getStringExtra("type"));
			HashMap<String, String> map = new HashMap<String, String>();
			Bundle bundle = getIntent().getExtras();
			Set<String> keySet = bundle.keySet();
			Iterator<String> iter = keySet.iterator();
			while(iter.hasNext()) {
				 String key = iter.next();
				 // Every extra except "bean" is copied, including "type" and "keyword";
				 // Bundle.getString yields null for extras that are not strings.
				 if(!"bean".equals(key)) map.put(key, bundle.getString(key));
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
		
		initView();
		initData();
		
		//如果有跳转
		if(!TextUtils.isEmpty(getIntent().getStringExtra("keyword"))){
			et_search.setText(getIntent().getStringExtra("keyword"));
			// Clicking the button programmatically sends an incoming keyword through the same path
			// as a user tap, so it is validated, recorded and searched at once.
			findViewById(R.id.btn_search).performClick();
		}
	}

	@Override
	@SuppressLint({ "ResourceAsColor", "ResourceAsColor" })
	protected void initView() {
		setOnClick(R.id.btn_left, this);
		setOnClick(R.id.btn_search, this);
		
		swipe_container = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		swipe_container.setColor(R.color.blueds, R.color.green,
				R.color.orangered, R.color.white);

		listview = (ListView) findViewById(R.id.listview);
		et_search = (EditText) findViewById(R.id.et_search);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ssm.onItemClick(position);
			}
		});

		// 下拉刷新监听器
		swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull-down resets the manager before fetching, while a load-more below fetches
				// without a reset, leaving the manager's current state in place.
				ssm.refresh();
				getListTask();
			}
		});
		// 加载监听器
		swipe_container.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				getListTask();
			}
		});
		
		WindowUtil.showSoftInputFromWindow(et_search, context);
		
		
		/***************历史记录******************/
		lin_record = findViewById(R.id.lin_record);
		listview_in = (ListView) findViewById(R.id.listview_in);
		btn_clear_in = (TextView) findViewById(R.id.btn_clear_in);
		btn_clear_in.setOnClickListener(this);
		 
		listview_in.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Choosing a history entry fills the box and searches, which also writes that
				// entry to history again.
				et_search.setText(srAdapter.getItem(position).toString());
				findViewById(R.id.btn_search).performClick();
			}
		});
		// The adapter is built from the records as they are now; clearing history and going back
		// both rebuild it instead of updating it in place.
		srAdapter = new SearchRecordAdapter(context, ssm.getRecord());
		listview_in.setAdapter(srAdapter);
	}

	@Override
	protected void initData() {
		listview.setAdapter(ssm.getAdapter());
	}
	
	
	private void getListTask() {
		
		// The keyword is put in again on each request, so a refresh or load-more sends whatever
		// text is currently in the box.
		requesParam = ssm.getRequesParam();
		requesParam.put("keyword", et_search.getText().toString());
		
		httpManager.postAsyn(ssm.getBizUrl(), new OkHttpClientManager.ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {
				LogUtil.e(TAG, e.getMessage());
				hideProgress();
				swipe_container.setRefreshing(false);
				swipe_container.setLoading(false);
				// An error whose message is exactly "Socket closed" gets no toast; a null
				// exception or message still shows the network-error toast.
				if(e == null || e.getMessage()== null || !e.getMessage().equals("Socket closed")){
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
	
	/**
	 * Parses a reply: status 1 passes the "data" string to the manager, and any other status (0
	 * when the key is missing) toasts showMessage. Both indicators are stopped on every path,
	 * including malformed JSON.
	 */
	private void dealGetListTask(String response) {
		try {
			JSONObject obj = new JSONObject(response);
			int code = obj.optInt("status");
			String message = obj.optString("showMessage");

			if (code == 1) {
				String data = obj.optString("data");
				ssm.dealGetListTask(data);
			}else{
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
		case R.id.btn_left:
			onBackPressed();
			break;
		case R.id.btn_search:
			try {
				// getCurrentFocus can be null when nothing has focus; the resulting
				// NullPointerException is swallowed so the search still proceeds.
				WindowUtil.hideSoftInputFromWindow(getCurrentFocus(), context);
			} catch (NullPointerException e) {
			}
			if(checkInput()){
				lin_record.setVisibility(View.GONE);
				swipe_container.setVisibility(View.VISIBLE);
				// The query is recorded and the manager reset before the request, so the first
				// page of results replaces earlier ones.
				ssm.writeRecord(et_search.getText().toString());
				ssm.refresh();
				showProgress();
				getListTask();
			}
			break;
		case R.id.btn_clear_in:
			ssm.clearRecord();
			srAdapter = new SearchRecordAdapter(context, ssm.getRecord());
			listview_in.setAdapter(srAdapter);
			break;
		}
	}
	
	private boolean checkInput(){
		boolean result = true;
		// Only empty text is refused; a keyword of spaces passes.
		if(TextUtils.isEmpty(et_search.getText())){
			ToastShow.getInstance(context).show("请输入关键字");
			result = false;
		}
		return result;
	}

	@Override
	protected void onDestroy() {
		// Cancelling by TAG stops pending callbacks from touching views after the activity is
		// destroyed.
		httpManager.cancel(TAG);
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {

		// When results are showing, back restores the history view, rebuilding its adapter so
		// searches from this visit appear.
		if (swipe_container.getVisibility() == View.VISIBLE) {
			srAdapter = new SearchRecordAdapter(context, ssm.getRecord());
			listview_in.setAdapter(srAdapter);
			swipe_container.setVisibility(View.GONE);
			lin_record.setVisibility(View.VISIBLE);
		} else {
			super.onBackPressed();
		}
	}
}
