/*
 * Shows the shopping cart as an expandable list of shops and their items, loads it from the server
 * page by page, deletes items, and hands selected items to PayActivity. getShopCarListTask posts
 * the current page, and dealGetShopCarListTask parses the reply with Gson, appends the shops to
 * the adapter, advances the page and expands every group. The adapter calls back into onDelete and
 * setPrice, and the pay overlay's adapter calls back into onPay. The page counter, the inherited
 * requesParam map and the list held in Save_Value_Static are shared across these calls;
 * onCreateView must inflate the view before initView and initData use it.
 */
package tsou.frame.Fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

import tsou.frame.Activity.PayActivity;
import tsou.frame.Adapter.ShopCarListAdapter;
import tsou.frame.Adapter.ShopCarPayAdapter;
import tsou.frame.Base.BaseInterface;
import tsou.frame.Bean.ShopCarCommodityBean;
import tsou.frame.Bean.ShopCarShopBean;
import tsou.frame.Config.ServersPort;
import tsou.frame.Impl.ShopCarCallback;
import tsou.frame.Impl.ShopCarPayCallback;
import tsou.frame.OkHttp.OkHttpClientManager;
import tsou.frame.Save_Value.Save_Value_Static;
import tsou.frame.Utils.DoubleUtil;
import tsou.frame.Utils.LogUtil;
import tsou.frame.Utils.ToastShow;
import tsou.frame.View.SwipeRefreshLayout;

public class Main_Fragment3 extends BaseFragment implements BaseInterface,View.OnClickListener,ShopCarCallback,ShopCarPayCallback {
	private final String TAG = Main_Fragment3.class.getSimpleName();
	private View view;
	/**
	 * 请求管理器
	 */
	private OkHttpClientManager httpManager;
	private ExpandableListView listview;
	private SwipeRefreshLayout swipe_container;
	/**
	 * Next page to request; it is reset to 1 before a full reload and advanced only when a reply
	 * contains at least one shop.
	 */
	private int page = 1;
	private int pageSize = 10;
	
	private TextView btn_buy;
	private TextView tv_price;
	private CheckBox btn_box;
	private ShopCarListAdapter adapter;
	private RelativeLayout rel_shopcar_company;
	private ListView listview_in;
	private ImageView btn_close_in;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.main_fragment3, null);
		httpManager = OkHttpClientManager.getInstance(mContext);
		initView();
		initData();
		return view;
	}
	@SuppressLint("ResourceAsColor") @Override
	public void initView() {
		btn_buy = (TextView) view.findViewById(R.id.btn_buy);
		btn_buy.setOnClickListener(this);
		listview = (ExpandableListView) view.findViewById(R.id.listview);
		listview.setGroupIndicator(null);
		// Returning true consumes group clicks, so the groups expanded after each load cannot be
		// collapsed by tapping.
		listview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return true;
			}
		});
		swipe_container = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
		swipe_container.setColor(R.color.blueds, R.color.green, R.color.orangered, R.color.white);
		swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh discards the current rows and restarts from page 1, whereas
				// onLoad below keeps the page so the next page is appended.
				if(adapter != null){
					adapter.clearList();
				}
				page = 1;
				getShopCarListTask();
			}
		});
		
		swipe_container.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				getShopCarListTask();
			}
		});
		
		tv_price = (TextView) view.findViewById(R.id.tv_price);
		tv_price.setText("￥" + DoubleUtil.formatPrice(0.0));
		btn_box = (CheckBox) view.findViewById(R.id.btn_box);
		btn_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(adapter != null){
					adapter.selectAll(isChecked);	
				}
			}
		});
		
		rel_shopcar_company = (RelativeLayout) view.findViewById(R.id.rel_shopcar_company);
		listview_in = (ListView) view.findViewById(R.id.listview_in);
		btn_close_in = (ImageView) view.findViewById(R.id.btn_close_in);
		btn_close_in.setOnClickListener(this);
	}

	@Override
	public void initData() {
		adapter = new ShopCarListAdapter(mContext,this);
		listview.setAdapter(adapter);
		httpManager = OkHttpClientManager.getInstance(mContext);
		if(adapter != null){
			adapter.clearList();
		}
		page = 1;
		showProgress();
		getShopCarListTask();
	}

	/**
	 * Clears the Save_Value_Static.isF3Refresh flag and then reloads from page 1, the same way
	 * pull-to-refresh does.
	 */
	public void refresh(){
		Save_Value_Static.isF3Refresh = false;
		if(adapter != null){
			adapter.clearList();
		}
		page = 1;
		getShopCarListTask();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_buy:
			// An empty selection stops here with a toast. When the adapter's shop list holds more
			// than one shop, an overlay lists the shops so payment goes through onPay for one
			// shop. Otherwise the selection is stored in Save_Value_Static for PayActivity.
			List<ShopCarCommodityBean> list = adapter.getSelectList();
			if(list.size() == 0){
				ToastShow.getInstance(mContext).show("请选择商品！");
				return;
			}
			
			if(adapter.getShopList().size() > 1){
				ShopCarPayAdapter payAdapter = new ShopCarPayAdapter(mContext, adapter.getShopList(),this);
				listview_in.setAdapter(payAdapter);
				rel_shopcar_company.setAnimation(AnimationUtils.loadAnimation(mContext,R.anim.fade_in));
				rel_shopcar_company.setVisibility(View.VISIBLE);
			}else{
				Save_Value_Static.setSccblist(list);
				Intent intent = new Intent(mContext, PayActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.btn_close_in:
			rel_shopcar_company.setAnimation(AnimationUtils.loadAnimation(mContext,R.anim.fade_out));
			rel_shopcar_company.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取购物车列表
	 */
	private void getShopCarListTask(){
		// Each request replaces the inherited map. Passing TAG lets onDestroy cancel any request
		// still pending.
		requesParam = new HashMap<String, String>();
		requesParam.put("page",page + "");
		requesParam.put("pageSize", pageSize + "");
		httpManager.postAsyn(ServersPort.getInstance().getShoppingCar(), 
				new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e){
				LogUtil.e(TAG, e.getMessage());
				hideProgress();
				// An error whose message is exactly "Socket closed" gets no toast; every other
				// error does. The spinners are stopped in both cases.
				if (e == null || e.getMessage() == null || !e.getMessage().equals("Socket closed")) {
					ToastShow.getInstance(mContext).show(R.string.net_error);
				}
				swipe_container.setRefreshing(false);
				swipe_container.setLoading(false);
			}
			@Override
			public void onResponse(String response){
				LogUtil.e(TAG, response);
				hideProgress();
				dealGetShopCarListTask(response);
			}
		}, requesParam,TAG);
	}
	
	@SuppressWarnings("unchecked")
	protected void dealGetShopCarListTask(String response) {
		try{
			JSONObject obj = new JSONObject(response);
			int code = obj.optInt("status");
			String message = obj.optString("showMessage");
			if(code == 1){
				String data = obj.optString("data");
				List<ShopCarShopBean> list = new ArrayList<ShopCarShopBean>();
				Gson gson = new Gson();  
				Type listtype = new TypeToken<ArrayList<ShopCarShopBean>>(){}.getType();
				// The data field is read as a string and parsed into a list of shops; the cast
				// from the TypeToken type is unchecked.
				list.addAll((List<ShopCarShopBean>)gson.fromJson(data, listtype));
				if(list.size() > 0){
					if(adapter != null){
						adapter.addList(list);
					}
					page++;
					adapter.notifyDataSetChanged();
					for(int i = 0;i<adapter.getGroupCount();i++){
						listview.expandGroup(i); 
					}
				}else if(page != 1){
					ToastShow.getInstance(mContext).show("没有更多数据");
				}
			}else{
				ToastShow.getInstance(mContext).show(message);
			}
			// Spinners are stopped on both the success and the server-error paths so the refresh
			// or load gesture can be used again.
			swipe_container.setRefreshing(false);
			swipe_container.setLoading(false);
		}catch(JSONException e) {
			e.printStackTrace();
			ToastShow.getInstance(mContext).show(R.string.json_error);
			swipe_container.setRefreshing(false);
			swipe_container.setLoading(false);
		}
	}
	
	/**
	 * 删除购物车商品
	 */
	private void doDeleteShopCarTask(final String ids){
		showProgress();
		requesParam = new HashMap<String, String>();
		requesParam.put("cartId", ids);
		httpManager.postAsyn(ServersPort.getInstance().doShoppingCarDelete(), 
				new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e){
				LogUtil.e(TAG, e.getMessage());
				hideProgress();
				if (e == null || e.getMessage() == null || !e.getMessage().equals("Socket closed")) {
					ToastShow.getInstance(mContext).show(R.string.net_error);
				}
			}
			@Override
			public void onResponse(String response){
				LogUtil.e(TAG, response);
				hideProgress();
				dealDoDeleteShopCarTask(response,ids);
			}
		}, requesParam,TAG);
	}
	
	protected void dealDoDeleteShopCarTask(String response,final String ids) {
		try{
			JSONObject obj = new JSONObject(response);
			int code = obj.optInt("status");
			String message = obj.optString("showMessage");
			if(code == 1){
				ToastShow.getInstance(mContext).show(message);
            	// Rows are removed locally only after the server reports status 1. On any other
            	// status the items stay in the list.
            	adapter.deleteSuccess(ids);
			}else{
				ToastShow.getInstance(mContext).show(message);
			}
		}catch(JSONException e) {
			e.printStackTrace();
			ToastShow.getInstance(mContext).show(R.string.json_error);
		}
	}

	@Override
	public void onDestroy() {
		// Cancels requests tagged with TAG before the fragment is torn down, so their callbacks do
		// not run afterwards.
		httpManager.cancel(TAG);
		super.onDestroy();
	}
	@Override
	public void onDelete(String id) {
		doDeleteShopCarTask(id);
	}
	@Override
	public void setPrice(double price) {
		tv_price.setText("￥" + DoubleUtil.formatPrice(price));
	}
		
	/**
	 * Returns true when it closed the visible pay overlay, consuming the back press. Otherwise it
	 * returns false so the caller handles the press.
	 */
	public boolean onBackPressed(){
		if(rel_shopcar_company.getVisibility() == View.VISIBLE){
			rel_shopcar_company.setAnimation(AnimationUtils.loadAnimation(mContext,R.anim.fade_out));
			rel_shopcar_company.setVisibility(View.GONE);
			return true;
		}
		return false;
	}
	@Override
	public void onPay(String companyId) {
		Save_Value_Static.setSccblist(adapter.getSelectList(companyId));
		Intent intent = new Intent(mContext,PayActivity.class);
		startActivity(intent);
	}
	/**
	 * 从购物车中删除待支付列表中的商品
	 */
	public void deleteList() {
		if(adapter != null){
			adapter.deleteList(Save_Value_Static.getSccblist());
			rel_shopcar_company.setVisibility(View.GONE);
		}
	}
	/**
	 * 删除选中的购物车商品
	 */
	public void onRightClick() {
		if(adapter != null){
			String ids = adapter.getSelectIds();
			if(TextUtils.isEmpty(ids)){
				ToastShow.getInstance(mContext).show("未选中商品");
			}else{
				doDeleteShopCarTask(ids);
			}
		}
	}
}
