/*
 * Shows the user's orders in a list filtered by a horizontally scrolling status tab bar, pages
 * results from the server and lets each row cancel, pay, confirm receipt, comment or request a
 * refund. onCreate builds the tabs, and selecting a tab (first the one passed as defaut_position)
 * resets obList and the page counter, binds a new OrderAdapter and fetches page one;
 * pull-to-refresh and load-more reuse the same fetch. Row actions arrive through the OrderCallback
 * methods and either post to the server or start another screen. Server replies, payment results,
 * activity results and broadcasts then edit obList in place by position, and the current tab's
 * status id in type decides whether an order is removed or only gets a new status.
 */
package tsou.frame.Activity;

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
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pingplusplus.android.Pingpp;
import com.squareup.okhttp.Request;
import com.sylavik.yiwanjia.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tsou.frame.Adapter.OrderAdapter;
import tsou.frame.Base.BaseActivity;
import tsou.frame.Bean.GeneralBean;
import tsou.frame.Bean.OrderBean;
import tsou.frame.Config.ServersPort;
import tsou.frame.Impl.OrderCallback;
import tsou.frame.OkHttp.OkHttpClientManager;
import tsou.frame.Save_Value.Save_Value_Static;
import tsou.frame.Utils.LogUtil;
import tsou.frame.Utils.ToastShow;
import tsou.frame.View.BaseListView;
import tsou.frame.View.SwipeRefreshLayout;

public class MyOrderActivity extends BaseActivity implements View.OnClickListener ,OrderCallback{

	private final String TAG = "MyOrderActivity";
	
	private SwipeRefreshLayout swipe_container;
	
	private BaseListView listview;
	
	private OrderAdapter adapter;

	/**
	 * Status id of the selected tab, used both as the request's status filter and as the network
	 * tag of its list request; it stays null until selectNav first runs, so the first selection
	 * always loads.
	 */
	private String type;
	
	/**
	 * One entry per tab, holding the status id sent to the server and the label shown; index i
	 * here matches index i in menuList and the tag set on each tab view.
	 */
	private List<GeneralBean> gblist = new ArrayList<>(); 
	private ArrayList<RelativeLayout> menuList;
	
	private HorizontalScrollView hsv_view;
	private LinearLayout hsv_content;
	
	/**
	 * Backing list shared with the adapter; every refresh, tab change and order update mutates
	 * this same instance and then notifies the adapter.
	 */
	private List<OrderBean> obList = new ArrayList<>();
	
	/**
	 * page is the next page to request; it starts at 1 and only advances when a page comes back
	 * non-empty.
	 */
	private int page = 1,pageSize = 10;
	
	private int defaut_position = 0;
	/**
	 * Index in obList of the order being paid or opened, read when the payment result returns; -1
	 * means no row has been chosen yet.
	 */
	private int payPosition = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_myorder);
		
		// Index into gblist of the tab to open first, 0 (all orders) when the caller passes
		// nothing.
		defaut_position = this.getIntent().getIntExtra("defaut_position", 0);
		
		httpManager = OkHttpClientManager.getInstance(context);
		
		this.initView();
		// initView must run first because it builds the tabs and triggers the first load through
		// initNav and selectNav.
		this.initData();
		
		regsterReciver();
	}

	@Override
	@SuppressLint("ResourceAsColor")
	protected void initView() {
		this.setText(R.id.main_title_tv, "我的订单");
		this.setOnClick(R.id.main_left_img, this);
		
		hsv_view = (HorizontalScrollView) findViewById(R.id.hsv_view);
		hsv_content = (LinearLayout) findViewById(R.id.hsv_content);
		
		listview = (BaseListView) findViewById(R.id.listview);
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The detail screen is opened for result 1001 so that onActivityResult can reload
				// the list when it reports RESULT_OK.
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
				// Load-more requests the current page without clearing, so new rows are appended
				// after the existing ones.
				getOrderListTask(type);
			}
		});
		swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Refresh restarts from page 1 and empties the list first, so the reply replaces
				// rather than extends what is shown.
				page = 1;
				obList.clear();
				getOrderListTask(type);
			}
		});
		swipe_container.setColor(R.color.blueds, R.color.green,
				R.color.orangered, R.color.white);
		
		initNav();
	}

	@Override
	protected void initData() {
		
	}
	
	/**
	 * Listens for order changes made elsewhere; each broadcast carries the row position, and
	 * receiver applies the change to obList. It is unregistered in onDestroy.
	 */
	private void regsterReciver(){
		IntentFilter filter = new IntentFilter();
		filter.addAction("refresh_order_refrund");
		filter.addAction("refresh_order_cancel");
		filter.addAction("refresh_order_confirm");
		filter.addAction("refresh_order_comment");
		context.registerReceiver(receiver, filter);
	}
	
	
	private void initNav() {

		// Labels mean all, awaiting payment, awaiting shipment, awaiting receipt, awaiting comment
		// and refunding; the empty id for all is left out of the request, so the server applies no
		// status filter.
		gblist.clear();
		gblist.add(new GeneralBean("","全部"));
		gblist.add(new GeneralBean("10","待付款"));
		gblist.add(new GeneralBean("20","待发货"));
		gblist.add(new GeneralBean("30","待收货"));
		gblist.add(new GeneralBean("40","待评价"));
		gblist.add(new GeneralBean("200","退款中"));

		menuList = new ArrayList<>();

		RelativeLayout layout;

		LayoutInflater inflater = LayoutInflater.from(context);

		for (int i = 0; i < gblist.size(); i++) {

			layout = (RelativeLayout) inflater.inflate(R.layout.item_topmenu, null);

			TextView tv_menu = (TextView) layout.findViewById(R.id.tv_menu);
			ImageView img_menu =  (ImageView) layout.findViewById(R.id.img_menu);
			
			tv_menu.setText(gblist.get(i).cname);
			
			// Only the first tab is drawn selected here; selectNav then restyles all tabs for the
			// actual defaut_position.
			if(i == 0){
				tv_menu.setTextColor(getResources().getColor(R.color.blueds));
				img_menu.setVisibility(View.VISIBLE);
			}else {
				tv_menu.setTextColor(getResources().getColor(R.color.grey_text));
				img_menu.setVisibility(View.GONE);
			}
			
			tv_menu.setTextSize(12);
			tv_menu.setGravity(Gravity.CENTER);

			// Each tab is a fifth of the screen width, so five fit on screen and the sixth needs
			// the horizontal scroll.
			float width = Save_Value_Static.mScreenWidth/5;
			
			hsv_content.addView(layout,(int) width , LayoutParams.MATCH_PARENT);

			layout.setOnClickListener(this);

			// The index tag is what onClick uses to tell a tab apart from the back button, which
			// has no tag.
			layout.setTag(i);

			menuList.add(layout);
		}
		
		selectNav(defaut_position);
	}

	@Override
	public void onClick(View v) {
		// A non-empty tag marks a tab view and is its index in gblist; any other view is
		// dispatched by its id.
		if (v.getTag() != null && !TextUtils.isEmpty(v.getTag().toString())) {
			selectNav((Integer) v.getTag());
		} else {
			switch (v.getId()) {
			case R.id.main_left_img:
				this.onBackPressed();
				break;
				

			default:
				break;
			}

		}
	}
	
	@SuppressWarnings("deprecation")
	private void selectNav(int position) {
		
		// Scrolls so the chosen tab is centred: left plus half its width minus half the screen,
		// e.g. screen 1080 and tabs 216 wide, tab 4 at left 864 gives 864 + 108 - 540 = 432. A
		// negative result leaves the bar at its start.
		int scrollX = (menuList.get(position).getLeft() + menuList.get(position).getWidth()
				/ 2)
				- Save_Value_Static.mScreenWidth / 2;
		this.hsv_view.smoothScrollTo(scrollX, 0);
		
		// Tapping the tab that is already selected only re-centres it; the list is not reloaded.
		if(gblist.get(position).id.equals(type)){
			return;
		}
		
		for (int i = 0; i < menuList.size(); i++) {
			
			if(i == position){
				((TextView)menuList.get(i).findViewById(R.id.tv_menu)).setTextColor(getResources().getColor(R.color.blueds));
				((ImageView)menuList.get(i).findViewById(R.id.img_menu)).setVisibility(View.VISIBLE);
			}else {
				((TextView)menuList.get(i).findViewById(R.id.tv_menu)).setTextColor(getResources().getColor(R.color.grey_text));
				((ImageView)menuList.get(i).findViewById(R.id.img_menu)).setVisibility(View.GONE);

				// List requests are tagged with their tab's status id, so this drops any in-flight
				// reply for a tab that is no longer shown before it can append to the shared list.
				httpManager.cancel(gblist.get(i).id);
			}
			
		}
		
		type = gblist.get(position).id;
		
		obList.clear();
		page = 1;
		
		showProgress();
		
		// A new adapter is bound on every tab change, which also resets the list view to the empty
		// obList before the first page arrives.
		adapter = new OrderAdapter(context, obList,this);
		listview.setAdapter(adapter);
		getOrderListTask(type);
	}
	
	//获取我的订单列表
	private void getOrderListTask(String tag){
		requesParam = new HashMap<String,String>(); 
		// The status filter is sent only for a non-empty tab id; the all tab sends page and
		// pageSize alone.
		if(!TextUtils.isEmpty(tag)){
			requesParam.put("status", tag);
		}
		requesParam.put("page", page+"");
		requesParam.put("pageSize", pageSize+"");
		
		httpManager.postAsyn(
                ServersPort.getInstance().getOrderList(),
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                    	LogUtil.e(TAG, e.getMessage());
                        hideProgress();
                        // Errors whose message is exactly "Socket closed" produce no toast; every
                        // other failure shows the network error message.
                        if (e != null && e.getMessage() != null
                        		&& e.getMessage().equals("Socket closed")) {
                        } else {
                        	ToastShow.getInstance(context).show(
                                    R.string.net_error);
                        }
                    }

					@Override
                    public void onResponse(String response) {
                    	LogUtil.e(TAG, response);
                        hideProgress();
                        dealGetInfoListTask(response);
                    }
                }, requesParam,tag);
	}
	
    private void dealGetInfoListTask(String response) {
        try {
            JSONObject obj = new JSONObject(response);
            int code = obj.optInt("status");
            String message = obj.optString("showMessage");
            if (code == 1) {
            	String data = obj.optString("data");
            	Gson gson = new Gson();
            	List<OrderBean> list = new ArrayList<>();
            	Type listtype = new TypeToken<ArrayList<OrderBean>>(){}.getType();
            	list.addAll((List<OrderBean>) gson.fromJson(data, listtype));
            	// A non-empty page is appended and advances page; e.g. ten rows on page 1 make the
            	// next load ask for page 2, and an empty page 2 then shows the no-more-data toast
            	// while page stays 2. An empty first page shows the no-data toast instead.
            	if (list.size() > 0) {
            		obList.addAll(list);
            		page ++;
				}else {
					if(page != 1){
						ToastShow.getInstance(context).show("没有更多数据");
					}else {
						ToastShow.getInstance(context).show("暂无数据");
					}
				}
            	adapter.notifyDataSetChanged();
            } else {
            	ToastShow.getInstance(context).show(message);
            }
            
            // Both spinners are stopped on every parsed reply, whatever its status, and again in
            // the JSON error branch, so neither refresh nor load-more stays stuck after a reply.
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
    	// Cancels the action requests tagged with TAG and the list request of each of the six tab
    	// ids set up in initNav; a new tab in initNav needs a matching cancel here.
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
     * Orders are identified to the server by their mdf; position is captured when the request
     * starts and is the row removed on success.
     */
    private void doCancelOrderTask(final int position){
    	showProgress();
		requesParam = new HashMap<String,String>(); 
		requesParam.put("mainOrderMdf", obList.get(position).mdf);
		httpManager.postAsyn(
                ServersPort.getInstance().doCancleOrder(),
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                    	LogUtil.e(TAG, e.getMessage());
                        hideProgress();
                        if (e != null && e.getMessage() != null
                        		&& e.getMessage().equals("Socket closed")) {
                        } else {
                        	ToastShow.getInstance(context).show(
                                    R.string.net_error);
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                    	LogUtil.e(TAG, response);
                        hideProgress();
                        dealCancelOrderTask(response,position);
                    }
                }, requesParam,TAG);
	}
    
    protected void dealCancelOrderTask(String response,int positon) {
    	try {
    		JSONObject obj = new JSONObject(response);
    		int code = obj.optInt("status");
    		String message = obj.optString("showMessage");
    		if (code == 1) {
    			ToastShow.getInstance(context).show(message);
    			// A cancelled order is removed from every tab, so no check on the current tab is
    			// needed.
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
    
    
    private void doConfirmOrderTask(final int position){
    	showProgress();
		requesParam = new HashMap<String,String>(); 
		requesParam.put("mainOrderMdf", obList.get(position).mdf);
		httpManager.postAsyn(
                ServersPort.getInstance().doConfirmOrder(),
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                    	LogUtil.e(TAG, e.getMessage());
                        hideProgress();
                        if (e != null && e.getMessage() != null
                        		&& e.getMessage().equals("Socket closed")) {
                        } else {
                        	ToastShow.getInstance(context).show(
                                    R.string.net_error);
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                    	LogUtil.e(TAG, response);
                        hideProgress();
                        dealDoConfirmOrderTask(response,position);
                    }
                }, requesParam,TAG);
	}
    
    protected void dealDoConfirmOrderTask(String response, int position) {
    	try {
    		JSONObject obj = new JSONObject(response);
    		int code = obj.optInt("status");
    		String message = obj.optString("showMessage");
    		if (code == 1) {
    			ToastShow.getInstance(context).show(message);
    			// On the awaiting-receipt tab a confirmed order no longer belongs there and is
    			// removed; on other tabs it stays with status 40, the awaiting-comment status.
    			if (type.equals("30")) {
    				obList.remove(position);
    				adapter.notifyDataSetChanged();
    			}else {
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

	@Override
	public void onCancel(int position) {
		doCancelOrderTask(position);
	}

	@Override
	public void onPay(int position) {
		// Stored so the payment result in onActivityResult knows which row it belongs to.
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
		// Opened for result 1002, a code that onActivityResult has no branch for.
		this.startActivityForResult(intent, 1002);
	}

	@Override
	public void onRefund(int position) {
		intent = new Intent(context, RefundActivity.class);
		intent.putExtra("position", position);
		intent.putExtra("mdf", obList.get(position).mdf);
		startActivity(intent);
	}
	
	//支付
	private void doPayTask(String order_number) {
		showProgress();
		requesParam = new HashMap<String,String>(); 
		requesParam.put("orderNo", order_number);
		// payType is sent as the fixed value take_order with the order number taken from the row.
		requesParam.put("payType", "take_order");
		httpManager.postAsyn(
				ServersPort.getInstance().doPayOrder(),
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                    	LogUtil.e(TAG, e.getMessage());
                        hideProgress();
                        if (e != null && e.getMessage() != null
                        		&& e.getMessage().equals("Socket closed")) {
                        } else {
                        	ToastShow.getInstance(context).show(
                                    R.string.net_error);
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                    	LogUtil.e(TAG, response);
                        hideProgress();
                        dealDoPayTask(response);
                    }
                }, requesParam,TAG);
		
	}
	
	protected void dealDoPayTask(String response) {
		try {
			JSONObject obj = new JSONObject(response);
			int code = obj.optInt("status");
			String message = obj.optString("showMessage");
			if (code == 1) {
				
				String data = obj.optString("data");
				// On success the server's data is passed to Ping++ to start the payment; its
				// outcome comes back through onActivityResult with Pingpp.REQUEST_CODE_PAYMENT.
				Pingpp.createPayment(this, data);
				
			} else {
				// hideProgress is repeated on the failure paths; onResponse has already called it
				// before this method runs.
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
		if(requestCode == Pingpp.REQUEST_CODE_PAYMENT){
			if (resultCode == RESULT_OK) {
				String result = data.getExtras().getString("pay_result");
				String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
				String extraMsg = data.getExtras().getString("extra_msg");
				// Ping++ reports the outcome in pay_result as success, fail, cancel or invalid;
				// fail and invalid show error_msg, cancel shows a fixed message.
				if (result.equals("success")) {
					ToastShow.getInstance(context).show("支付成功");
					
					// A paid order leaves the awaiting-payment tab; on the all tab it stays with
					// status 20 (awaiting shipment); on any other tab the row is left as it is.
					if (type.equals("10")) {
						obList.remove(payPosition);
						adapter.notifyDataSetChanged();
					}else if (type.equals("")) {
						obList.get(payPosition).status = "20";
						adapter.notifyDataSetChanged();
					}
					
				} else if (result.equals("fail")) {
					ToastShow.getInstance(context).show(errorMsg);
				} else if (result.equals("cancel")) {
					ToastShow.getInstance(context).show("支付已取消");
				}  else if (result.equals("invalid")) {
					ToastShow.getInstance(context).show(errorMsg);
				}
			}
		}else if(requestCode == 1001){
			if (resultCode == RESULT_OK) {
				page = 1;
				obList.clear();
				getOrderListTask(type);
			}
		}
	}
	
	private BroadcastReceiver receiver  = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Positions outside obList are ignored, including a position left over from a list
			// that was reloaded or shortened since the broadcast's screen was opened.
			int position = intent.getIntExtra("position", 0);
			if (position < 0 || position >= obList.size()) {
				return;
			}
			// Refund: the awaiting-shipment and awaiting-receipt tabs drop the order, other tabs
			// show it with status 200 (refunding).
			if (intent.getAction().equals("refresh_order_refrund")) {
				
				if (type.equals("20") || type.equals("30")) {
					obList.remove(position);
					adapter.notifyDataSetChanged();
				}else {
					obList.get(position).status = "200";
					adapter.notifyDataSetChanged();
				}
				
			}else if (intent.getAction().equals("refresh_order_confirm")) {
				
				// Confirm mirrors dealDoConfirmOrderTask: removed on the awaiting-receipt tab,
				// otherwise set to status 40.
				if (type.equals("30")) {
					obList.remove(position);
					adapter.notifyDataSetChanged();
				}else {
					obList.get(position).status = "40";
					adapter.notifyDataSetChanged();
				}
			}else if (intent.getAction().equals("refresh_order_cancel")) {
				obList.remove(position);
				adapter.notifyDataSetChanged();
			}else if (intent.getAction().equals("refresh_order_comment")) {
				// Comment only updates the status to 50 on every tab, including the
				// awaiting-comment tab, so the row stays in place there.
				obList.get(position).status = "50";
				adapter.notifyDataSetChanged();
			}
		}
		
	};
	
}
