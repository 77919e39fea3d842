/*
 * Shows a paged list of the user's housekeeping orders, filtered by order status, with row actions
 * to cancel, pay or review an order. A row of tab TextViews built in initMenu sets the status
 * filter and restarts paging at page 1. getData posts page, pageSize and orderStatus, then
 * replaces or appends mList depending on the "ismore" flag; pull-to-refresh, load-more, tab
 * clicks, cancel, payment success and the "MessageChange" broadcast all go through it. Cancel and
 * payment requests reuse the shared requesParam map. Payment hands the server's charge data to
 * Pingpp, and the outcome comes back in onActivityResult.
 */
package tsou.frame.Activity;

import android.app.Activity;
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

import com.pingplusplus.android.Pingpp;
import com.squareup.okhttp.Request;
import com.sylavik.yiwanjia.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tsou.frame.Adapter.MyCommentLinearListAdapter;
import tsou.frame.Base.BaseFragmentActivity;
import tsou.frame.Base.BaseInterface;
import tsou.frame.Bean.BaseBean2;
import tsou.frame.Bean.GeneralBean;
import tsou.frame.Bean.MyCommentBean;
import tsou.frame.Config.ServersPort;
import tsou.frame.OkHttp.OkHttpClientManager;
import tsou.frame.Save_Value.Save_Value_Static;
import tsou.frame.Utils.ToastShow;
import tsou.frame.View.SwipeRefreshLayout;

/**
 * 我的点评列表activity
 * 
 */
public class MyCommentLinearActivity extends BaseFragmentActivity implements BaseInterface,SwipeRefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener {

	/**
	 * The single list behind the adapter: non-"ismore" loads clear it and load-more appends to it,
	 * and row clicks index into it by position.
	 */
	private List<MyCommentBean> mList;
	private MyCommentLinearListAdapter mAdapter;
	private SwipeRefreshLayout swipe_container;
	
	private ListView my_comment_list;
	private HorizontalScrollView hsv_view;
	private LinearLayout hsv_content;
	/**
	 * 标题栏数据
	 */
	private List<GeneralBean> gblist = new ArrayList<GeneralBean>();

	/**
	 * 标题栏点击项的位置
	 */
	protected int menu_choose_num=0;
	
	/**
	 * Incremented before a load-more request and decremented on error, on a failed status or on an
	 * empty page, so it ends on the last page that returned rows. Example: on page 2, onLoad sets
	 * 3; if page 3 is empty, page goes back to 2.
	 */
	private int page = 1;
	private DataReceiver receiver = new DataReceiver();
	
	/**
	 * Id of the selected tab, sent as orderStatus; the first tab's id is an empty string.
	 */
	private String status;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_comment_list_activity);
		// 注册广播
		IntentFilter dataFilter = new IntentFilter();
		dataFilter.addAction("MessageChange");
		// Paired with unregisterReceiver in onDestroy; unregistering a receiver that was never
		// registered throws IllegalArgumentException.
		this.registerReceiver(receiver, dataFilter);
		initView();
		initData();
	}
	
	@Override
	public void initView() {
		/*************标题栏********************/
		main_tittle.setText("我的家政");
		
		mList = new ArrayList<MyCommentBean>();
		
		hsv_view = (HorizontalScrollView) findViewById(R.id.hsv_view);
		hsv_content = (LinearLayout) findViewById(R.id.hsv_content);
		swipe_container = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		swipe_container.setColor(R.color.blueds, R.color.green, R.color.orangered, R.color.white);
		swipe_container.setOnRefreshListener(this);
		swipe_container.setOnLoadListener(this);
		
		my_comment_list = (ListView) findViewById(R.id.my_comment_list); 
		
		/*************标题栏********************/
		// 初始化标题栏数据
		gblist.add(new GeneralBean("", "全部"));
		// These ids are the order status codes sent to the server, and the row-button switch in
		// getData acts on 10, 30 and 40 of them.
		gblist.add(new GeneralBean("10", "待接单"));
		gblist.add(new GeneralBean("30", "待支付"));
		gblist.add(new GeneralBean("40", "待评价"));
		gblist.add(new GeneralBean("50", "已完成"));
		
		// Starts on the first tab, which matches the highlight initMenu gives index 0.
		status = gblist.get(0).id;
		
		initMenu();
		
		my_comment_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent mIntent = new Intent(mContext, MyCommentLinearDetailActivity.class);
				// No header views are added to this ListView, so position maps directly to an
				// index in mList.
				mIntent.putExtra("orderId", mList.get(position).orderId);
				startActivity(mIntent);
			}
		});
	}

	/**
	 * Builds one tab per gblist entry. Each tab is tagged with its index as a string so the shared
	 * click handler can find which tab was tapped.
	 */
	private void initMenu() {
		hsv_content.removeAllViews();
		titleList = new ArrayList<TextView>();
		for (int i = 0; i < gblist.size(); i++) {
			TextView menu = new TextView(this);
			titleList.add(menu);
			GeneralBean gb = gblist.get(i);
			menu.setText(gb.cname);
			menu.setTextSize(12);
			menu.setGravity(Gravity.CENTER);
			if (i == 0) {
				menu.setTextColor(0xff467cd4);
				menu.setBackgroundResource(R.drawable.my_book_choose);
			} else {
				menu.setTextColor(0xff666666);
				menu.setBackgroundResource(R.drawable.my_book_unchoose);
			}
			menu.setTag(i + "");
			// Each tab is a quarter of the screen width, so five tabs are wider than the screen
			// and the HorizontalScrollView scrolls.
			menu.setLayoutParams(new LinearLayout.LayoutParams(Save_Value_Static.mScreenWidth/4, LinearLayout.LayoutParams.MATCH_PARENT));
			menu.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The tag set in the loop gives the index of the tapped tab. Only that tab is
					// highlighted and reloaded; all others are reset to the unselected look.
					menu_choose_num = Integer.valueOf(v.getTag().toString());
					for (int j = 0; j < titleList.size(); j++) {
						TextView text = titleList.get(j);
						if (j == menu_choose_num) {
							text.setTextColor(0xff467cd4);
							text.setBackgroundResource(R.drawable.my_book_choose);
							// Clearing the adapter empties the list right away, and the next
							// non-empty response creates a new adapter.
							mAdapter = null;
							my_comment_list.setAdapter(mAdapter);
							status = gblist.get(j).id;
							page = 1;
							getData(null, page);
						} else {
							text.setTextColor(0xff666666);
							text.setBackgroundResource(R.drawable.my_book_unchoose);
						}
					}
				}
			});
			hsv_content.addView(menu);
		}
	}
	
	public List<TextView> titleList;
	
	/**
	 * isMore is "ismore" for load-more, which appends rows; any other value, here null, replaces
	 * the list. index is the page number to request.
	 */
	public void getData(final String isMore, final int index) {
		showProgress();
		// requesParam is shared with toCancel and doPayOrder, so their keys are cleared before
		// this request is built.
		requesParam.clear();
		requesParam.put("page", index + "");
		requesParam.put("pageSize", "10");
		requesParam.put("orderStatus", status);
		mOkHttpClientManager.postAsyn(ServersPort.getInstance().getMyCommentList(), new OkHttpClientManager.ResultCallback<MyCommentBean>() {

			@Override
			public void onError(Request request, Exception e) {
				hideProgress();
				swipe_container.setRefreshing(false);
				swipe_container.setLoading(false);
				// Only load-more undoes the increment made in onLoad; refreshes already set page
				// to 1.
				if ("ismore".equals(isMore)) page--;
			}

			@Override
			public void onResponse(MyCommentBean response) {
				hideProgress();
				swipe_container.setRefreshing(false);
				swipe_container.setLoading(false);
				if(1==response.getStatus()){
					
					if(!"ismore".equals(isMore)){
						mList.clear();
					}
					
					List<MyCommentBean> data_List = new ArrayList<MyCommentBean>();
					data_List = (List) response.getData();
					// An empty page undoes the page step and re-binds whatever rows mList still
					// holds.
					if(data_List.size()==0){
						page--;
						if (mAdapter != null) {
							mAdapter.setData(mList);
						}
						showToast("没有更多数据了");
					}else{
						mList.addAll(data_List);
						
						if(mAdapter==null){
							mAdapter = new MyCommentLinearListAdapter(mList);
							my_comment_list.setAdapter(mAdapter);
						}else{
							mAdapter.setData(mList);
						}
						
						// The listener is replaced on each non-empty response. Row buttons carry
						// their position as an Integer tag, which is used to index mList.
						mAdapter.mClickListener = new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								int position = (Integer) v.getTag();
								switch (mList.get(position).status) {
								case 10:
									//取消
									mAdapter = null;
									my_comment_list.setAdapter(mAdapter);
									toCancel(mList.get(position).orderId);
									break;
								case 30:
									//支付
									if (mList.get(position).payMethod == null || "".equals(mList.get(position).payMethod) || mList.get(position).totalMoney == null || "".equals(mList.get(position).totalMoney) || "0.0".equals(mList.get(position).totalMoney)) {
										showToast("请先选择支付方式");
										Intent m2Intent = new Intent(mContext, MyCommentLinearDetailActivity.class);
										m2Intent.putExtra("orderId", mList.get(position).orderId);
										startActivity(m2Intent);
										
									}else{
										doPayOrder(mList.get(position).orderId);
									}
									break;
								case 40:
									Intent mIntent = new Intent(mContext, MyCommentLinearDetailActivity.class);
									mIntent.putExtra("orderId", mList.get(position).orderId);
									// Status 40 (awaiting review) opens the detail screen with an
									// extra "showinput" flag.
									mIntent.putExtra("showinput", "showinput");
									startActivity(mIntent);
									break;
								default:
									break;
								}
							}
						};
					}
				}else{
					if ("ismore".equals(isMore)) page--;
					showToast(response.getShowMessage());
				}
			}
		}, requesParam);
	}
	
	/**
	 * 取消预约
	 */
	public void toCancel(String orderId){
		// On success, the list is reloaded from page 1 in replace mode; on failure, the server's
		// message is shown.
		showProgress();
		requesParam.clear();
		requesParam.put("orderId", orderId);
		mOkHttpClientManager.postAsyn(ServersPort.getInstance().toCancelMyComment(), new OkHttpClientManager.ResultCallback<BaseBean2>() {

			@Override
			public void onError(Request request, Exception e) {
				hideProgress();
				showToast("取消预约失败,请重试");
			}

			@Override
			public void onResponse(BaseBean2 response) {
				hideProgress();
				if(1==response.getStatus()){
					showToast("取消预约成功");
					page = 1;
					getData(null, page);
				}else{
					showToast(response.getShowMessage());
				}
			}
		}, requesParam);
	}
	
	/**
	 * Sends the order id as orderNo with payType "house_work" and passes the raw response string
	 * to dealDoPayTask.
	 */
	private void doPayOrder(String orderId) {
		showProgress();
		requesParam.clear();
		requesParam.put("orderNo", orderId);
		requesParam.put("payType", "house_work");
		mOkHttpClientManager.postAsyn(ServersPort.getInstance().doPayOrder(), new OkHttpClientManager.ResultCallback<String>() {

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
	 * When status is 1, the "data" field is handed to Pingpp.createPayment, and its result returns
	 * through onActivityResult with REQUEST_CODE_PAYMENT. Other statuses show showMessage, and
	 * unparsable JSON shows a parse-error toast.
	 */
	protected void dealDoPayTask(String response) {
		try {
			JSONObject obj = new JSONObject(response);
			int code = obj.optInt("status");
			String message = obj.optString("showMessage");
			if (code == 1) {
				Pingpp.createPayment(this, obj.optString("data"));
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
	
	@Override
	public void initData() {
		// The first load uses page 1 in replace mode.
		getData(null, page);
	}
	
	// 下拉刷新
	@Override
	public void onRefresh() {
		// Pull-to-refresh restarts at page 1 and replaces the list, keeping the current status
		// filter.
		page = 1;
		getData(null, page);
	}

	// 上拉加载
	@Override
	public void onLoad() {
		// Increments first; getData rolls the page back if the request fails or returns no rows.
		page++ ;
		getData("ismore", page);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are read. pay_result is one of four strings; success reloads page
		// 1 so updated statuses appear, while fail and invalid show error_msg.
		if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
			if (resultCode == Activity.RESULT_OK) {
				String result = data.getExtras().getString("pay_result");
				/* 处理返回值
				 * "success" - payment succeed
				 * "fail"    - payment failed
				 * "cancel"  - user canceled
				 * "invalid" - payment invalid
				 */
				String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
				String extraMsg = data.getExtras().getString("extra_msg"); // 额外信息
				if (result.equals("success")) {
					ToastShow.getInstance(mContext).show("支付成功,请查看订单");
					page = 1 ;
					getData(null, page);
				}else if (result.equals("fail")) {
					ToastShow.getInstance(mContext).show(errorMsg);
				} else if (result.equals("cancel")) {
					ToastShow.getInstance(mContext).show("支付已取消");
				} else if (result.equals("invalid")) {
					ToastShow.getInstance(mContext).show(errorMsg);
				}
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy, matching the registration in onCreate.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * Each "MessageChange" broadcast reloads page 1 in replace mode under the currently selected
	 * status tab.
	 */
	private class DataReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(("MessageChange").equals(action)){
				page = 1;
				getData(null, page);
			}
		}
		
	}

}
