/*
 * A generic grid search screen whose behaviour comes from an ABSSearchManager subclass, named in
 * the "bean" extra and created by reflection. The manager supplies the column count, adapter,
 * request URL and parameters, search history and result parsing. The activity switches between the
 * history list and the swipe-refresh grid and runs the searches. A search writes a history record,
 * calls the manager's refresh, then posts the keyword; a status-1 reply passes its data string
 * back to the manager. Back first returns from results to the history list and only then leaves
 * the screen.
 */
package tsou.frame.Activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.sylavik.yiwanjia.R;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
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

/**
 * 通用搜索列表Grid
 * 
 */
public class SearchGridActivity extends BaseActivity implements View.OnClickListener{
	private SwipeRefreshLayout swipe_container;
	
	private GridView gridview;
	private final String TAG = SearchGridActivity.class.getSimpleName();

	private EditText et_search;
	private ABSSearchManager ssm;
	/**
	 * Holds the manager class loaded from the name in the "bean" extra.
	 */
	private Class beanName;
	private View lin_record;
	private ListView listview_in;
	private TextView btn_clear_in;
	private SearchRecordAdapter srAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_grid);
		httpManager = OkHttpClientManager.getInstance(context);
		try {
			String str=getIntent().getStringExtra("bean");
            beanName=Class.forName(str);
            // cons[0] is invoked with the context as its one argument, so the first public
            // constructor reported for the manager class must accept a context. Any reflection
            // failure is only printed.
            Constructor cons[] = beanName.getConstructors();
            //0:带参
            ssm = (ABSSearchManager) cons[0].newInstance(context);
            ssm.setType(getIntent().getStringExtra("type"));
            // Every extra except "bean" is copied into the manager's params as a String, including
            // "type" and "keyword". Bundle.getString gives null for an extra that is not a String.
            Map<String,String> map = new HashMap<String,String>();
            Bundle bundle=getIntent().getExtras();
            Set<String> keySet =bundle.keySet();
            Iterator<String> iter = keySet.iterator();
            while(iter.hasNext()){
            	String key = iter.next();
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
		// A preset keyword fills the box and goes through the same path as tapping the search
		// button, including validation and the history record.
		if(!TextUtils.isEmpty(getIntent().getStringExtra("keyword"))){
			et_search.setText(getIntent().getStringExtra("keyword"));
			findViewById(R.id.btn_search).performClick();
		}
	}

	@SuppressLint("ResourceAsColor")
	@Override
	protected void initView() {
		setOnClick(R.id.btn_left, this);

		setOnClick(R.id.btn_search, this);
		
		swipe_container = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		// The colours are passed as resource ids to this SwipeRefreshLayout's setColor.
		swipe_container.setColor(R.color.blueds, R.color.green,
				R.color.orangered, R.color.white);
		gridview = (GridView) findViewById(R.id.gridview);
		gridview.setNumColumns(ssm.getNumColumns());
		et_search = (EditText) findViewById(R.id.et_search);
		
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ssm.onItemClick(position);
			}
		});
		
		// Pull-to-refresh calls the manager's refresh before fetching. Load-more fetches without
		// it, leaving whatever state the manager keeps unchanged.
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
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// Tapping a history entry puts its text in the box and reruns the search.
				et_search.setText(srAdapter.getItem(pos).toString());
				findViewById(R.id.btn_search).performClick();
			}
		});
		srAdapter = new SearchRecordAdapter(context, ssm.getRecord());
		listview_in.setAdapter(srAdapter);
	}

	@Override
	protected void initData() {
		gridview.setAdapter(ssm.getAdapter());
	}
	
	private void getListTask() {
		// The parameters are taken from the manager on each call, and the keyword is added from
		// the box's current text rather than from the last search.
		requesParam = ssm.getRequesParam();
		requesParam.put("keyword", et_search.getText().toString());
		httpManager.postAsyn(ssm.getBizUrl(),
				new OkHttpClientManager.ResultCallback<String>() {

					@Override
					public void onError(Request request, Exception e) {
						LogUtil.e(TAG, e.getMessage());
						hideProgress();
						swipe_container.setRefreshing(false);
						swipe_container.setLoading(false);
						// A "Socket closed" error is silent; any other failure shows the
						// network-error toast. Both swipe indicators are cleared either way.
						if (e != null && e.getMessage() != null
								&& e.getMessage().equals("Socket closed")) {
							// 忽略Socket closed错误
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
			// Only on status 1 is the "data" string handed to the manager; otherwise the server's
			// message is shown.
			if (code == 1) {
				String data = obj.optString("data");
				ssm.dealGetListTask(data);
			} else {
				ToastShow.getInstance(context).show(message);
			}
			// Both indicators are cleared after every parsed reply, success or not, and again in
			// the JSON-error branch, so neither stays spinning.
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
				// getCurrentFocus can return null when no view has focus, and the
				// NullPointerException that follows is ignored so the search still runs.
				WindowUtil.hideSoftInputFromWindow(getCurrentFocus(), context);
			} catch (NullPointerException e) {
			}
			if (checkInput()) {
				// The history list is hidden and the grid shown before the manager is reset and
				// the request starts.
				lin_record.setVisibility(View.GONE);
				swipe_container.setVisibility(View.VISIBLE);
				ssm.writeRecord(et_search.getText().toString());
				ssm.refresh();
				showProgress();
				getListTask();
			}
			break;
		case R.id.btn_clear_in:
			ssm.clearRecord();
			// After the history is cleared, a new adapter is built from the manager's records so
			// the list shows the cleared state.
			srAdapter= new SearchRecordAdapter(context, ssm.getRecord());
			listview_in.setAdapter(srAdapter);
			break;
		default:
			break;
		}

	}
	
	
	private boolean checkInput() {
		if (TextUtils.isEmpty(et_search.getText())) {
			ToastShow.getInstance(context).show("请输入关键字");
			return false;
		}else{
			return true;
		}
	}
	
	@Override
	protected void onDestroy() {
		httpManager.cancel(TAG);
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		// When results are showing, back rebuilds the history adapter so searches made on this
		// screen appear, then swaps the grid for the list. Only when the list is already showing
		// does back leave the screen.
		if(swipe_container.getVisibility() == View.VISIBLE){
			srAdapter= new SearchRecordAdapter(context, ssm.getRecord());
			listview_in.setAdapter(srAdapter);
			swipe_container.setVisibility(View.GONE);
			lin_record.setVisibility(View.VISIBLE);
		}else{
			super.onBackPressed();
		}
	}
}
