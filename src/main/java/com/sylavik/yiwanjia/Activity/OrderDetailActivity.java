/*
 * Shows one order's details and offers the next action allowed by its status code. onCreate reads
 * the order key and list position from the launching intent, binds the views and posts the detail
 * request. The response is parsed with Gson into odb, which fills the status line, button labels
 * and visibility, amounts and the goods list. Clicks read odb.status and pay_method to choose
 * cancel, refund, confirm receipt, review or payment. Every request is tagged with TAG so
 * onDestroy can cancel whatever is still running; odb stays null until a load succeeds, so clicks
 * before then do nothing.
 */
package com.sylavik.yiwanjia.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pingplusplus.ui.PaymentHandler;
import com.pingplusplus.ui.PingppUI;
import com.squareup.okhttp.Request;
import com.sylavik.yiwanjia.Adapter.OrderCommodityAdapter;
import com.sylavik.yiwanjia.Base.BaseActivity;
import com.sylavik.yiwanjia.Bean.AdsBean;
import com.sylavik.yiwanjia.Bean.OrderCommodityBean;
import com.sylavik.yiwanjia.Bean.OrderDetailBean;
import com.sylavik.yiwanjia.Config.ServersPort;
import com.sylavik.yiwanjia.OkHttp.OkHttpClientManager;
import com.sylavik.yiwanjia.R;
import com.sylavik.yiwanjia.Utils.DoubleUtil;
import com.sylavik.yiwanjia.Utils.LogUtil;
import com.sylavik.yiwanjia.Utils.ToastShow;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_address1,tv_address2,tv_orderId,tv_order_time,tv_order_status;
	private TextView tv_pricec,tv_dispatch,tv_dispatch_type,tv_numb,
	tv_trance_number,tv_discount,tv_score,tv_price_all,btn_cancel,btn_confirm,tv_pay_type;
	private LinearLayout line_price_all,line_trance_number,line_score;
	private ListView listview;
	private OrderCommodityAdapter adapter;
	/**
	 * Extra passed on to the review screen only; it is not sent in any request here.
	 */
	private String goodsMdf;
	private LinearLayout rel_bottom;
	/**
	 * Order key sent as orderMdf to load details and as mainOrderMdf to cancel or confirm; also
	 * forwarded to the refund and review screens.
	 */
	private String mdf;
	/**
	 * Row index in the caller's list, -1 when absent; it rides along in every refresh broadcast
	 * and forwarded intent so the caller can find the row.
	 */
	private int position;
	/**
	 * Last parsed order; replaced on each successful load, including the reload after a 1002
	 * result.
	 */
	private OrderDetailBean odb;
	private String id;
	/**
	 * Used both as the log tag and as the request tag that onDestroy cancels by.
	 */
	private final String TAG = OrderDetailActivity.class.getSimpleName();
	

	/**
	 * httpManager must be set before initData, because initData posts the detail request through
	 * it at once.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		httpManager = OkHttpClientManager.getInstance(context);
		mdf = getIntent().getStringExtra("mdf");//请求需要的值
		position = getIntent().getIntExtra("position", -1);
		goodsMdf = getIntent().getStringExtra("goodsMdf");
		id = getIntent().getStringExtra("id");
		initView();
		initData();
	}

	
	protected void initView() {
		setOnClick(R.id.main_left_img, this);
		setText(R.id.main_title_tv, "订单详情");
		rel_bottom = (LinearLayout) findViewById(R.id.rel_bottom);
		btn_cancel = (TextView) findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);
		btn_confirm = (TextView) findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(this);
		tv_address1 = (TextView) findViewById(R.id.tv_address1);
		tv_address2 = (TextView) findViewById(R.id.tv_address2);
		tv_orderId = (TextView) findViewById(R.id.tv_orderId);
		tv_order_time = (TextView) findViewById(R.id.tv_order_time);
		tv_order_status = (TextView) findViewById(R.id.tv_order_status);
		tv_pricec = (TextView) findViewById(R.id.tv_pricec);
		tv_dispatch = (TextView) findViewById(R.id.tv_dispatch);
		tv_dispatch_type = (TextView) findViewById(R.id.tv_dispatch_type);
		tv_numb = (TextView) findViewById(R.id.tv_numb);
		tv_trance_number = (TextView) findViewById(R.id.tv_trance_number);
		tv_discount = (TextView) findViewById(R.id.tv_discount);
		tv_score = (TextView) findViewById(R.id.tv_score);
		tv_price_all = (TextView) findViewById(R.id.tv_price_all);
		listview = (ListView) findViewById(R.id.listview);
		line_trance_number = (LinearLayout) findViewById(R.id.line_trance_number);
		line_trance_number.setOnClickListener(this);
		line_score = (LinearLayout) findViewById(R.id.line_score);
		tv_pay_type = (TextView) findViewById(R.id.tv_pay_type);
	}

	
	/**
	 * Loading has one step: fetch the detail for mdf.
	 */
	protected void initData() {
		getOrderDetailTask();
	}

	
	/**
	 * Both buttons change meaning with odb.status, matching the labels dealGetOrderDetailTask set
	 * for that status; e.g. status "30" makes btn_confirm confirm receipt.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			if(odb!=null && odb.status!=null){
				// Status "10" is awaiting payment; true makes the success handler broadcast
				// refresh_order_cancel.
				if(odb.status.equals("10")){//取消订单
					doCancelOrderTask(true);
				}else if(odb.status.equals("30")){//申请退款
					intent = new Intent(context,RefundActivity.class);
					intent.putExtra("position", position);
					intent.putExtra("mdf", mdf);
					// Request code 1002 with RESULT_OK makes onActivityResult reload this order's
					// details.
					startActivityForResult(intent, 1002);//刷新
				}
			}
			break;
		case R.id.btn_confirm:
			if(odb!=null && odb.status!=null){
				if(odb.status.equals("10")){//付款
					doPayTask(odb.order_number);
				}else if(odb.status.equals("20")){//订单取消
					// Pay method "2" is cash on delivery, so nothing was paid and the order is
					// cancelled directly; false selects the refresh_order_refrund broadcast.
					if(odb.pay_method.equals("2")){//货到付款
						doCancelOrderTask(false);
					}else{//退款
						intent = new Intent(context,RefundActivity.class);
						intent.putExtra("position", position);
						intent.putExtra("mdf", mdf);
						startActivityForResult(intent, 1002);//刷新
					}
				}else if(odb.status.equals("30")){//确认收货
					doConfirmOrderTask();
				}else if(odb.status.equals("40")){//去评价
					intent = new Intent(context,OrderCommentSubmitActivity.class);
					intent.putExtra("position", position);
					intent.putExtra("mdf", mdf);
					intent.putExtra("goodsMdf", goodsMdf);
					startActivityForResult(intent, 1002);//刷新
					// The screen closes straight after launching the review screen, so the review
					// screen replaces it.
					finish();
				}
			}
			break;
		case R.id.line_trance_number://快递单号
			// Only an order with a tracking number opens the courier lookup page; the page gets
			// its URL and title through an AdsBean serialized under the key "adb".
			if(odb!=null && !TextUtils.isEmpty(odb.trans_number)){
				Intent intent =new Intent(context,SingleWebviewActivity.class);
				AdsBean adb = new AdsBean();
				adb.url = "http://www.kuaidi100.com/";
				adb.title = "快递查询";
				Bundle b = new Bundle();
				b.putSerializable("adb", adb);
				intent.putExtras(b);
				context.startActivity(intent);
			}
			break;
		case R.id.main_left_img:
			onBackPressed();
			break;

		default:
			break;
		}
	}
	
	/**
	 * The server answer goes to dealGetOrderDetailTask; the progress dialog is hidden on both the
	 * error and the response path.
	 */
	private void getOrderDetailTask(){
		showProgress();
		requesParam = new HashMap<String, String>();
		requesParam.put("orderMdf", mdf);
		httpManager.postAsyn(ServersPort.getInstance().getOrderDetail(), new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						LogUtil.e(TAG, e.getMessage());
						hideProgress();
						// Only an error whose message is exactly "Socket closed" skips the network
						// error toast; any other failure shows it.
						if(e!=null && e.getMessage()!=null && e.getMessage().equals("Socket closed")){
							//不做操作
						}else{
							ToastShow.getInstance(context).show(R.string.net_error);
						}
					}

					@Override
					public void onResponse(String response) {
						LogUtil.e(TAG, response);
						hideProgress();
						dealGetOrderDetailTask(response);
					}

				}, requesParam, TAG);
	}
	
	/**
	 * Only status 1 counts as success; optInt gives 0 when the field is missing, so such a reply
	 * shows showMessage, which optString turns into an empty string when absent.
	 */
	protected void dealGetOrderDetailTask(String response) {
		try {
			JSONObject obj = new JSONObject(response);
			int code = obj.optInt("status");
			String message = obj.optString("showMessage");
			if(code==1){
				JSONObject data = obj.optJSONObject("data");
				Gson gson = new Gson();
				// The TypeToken names a single OrderDetailBean, so data must be one object, not an
				// array.
				Type listtype = new TypeToken<OrderDetailBean>(){}.getType(); 
				odb = gson.fromJson(data.toString(), listtype);
				// A status not listed below leaves the status text and buttons as the layout or
				// the previous load left them.
				if(odb.status.equals("10")){
					tv_order_status.setText("订单状态：待付款");
					btn_cancel.setVisibility(View.VISIBLE);
					btn_confirm.setVisibility(View.VISIBLE);
					btn_cancel.setText("取消");
					btn_confirm.setText("去付款");
				}else if(odb.status.equals("20")){
					tv_order_status.setText("订单状态：待发货");
					// For "20" (awaiting shipment) the single button either cancels a
					// cash-on-delivery order or starts a refund for a prepaid one.
					if(odb.pay_method.equals("2")){//到付
						btn_cancel.setVisibility(View.GONE);
						btn_confirm.setVisibility(View.VISIBLE);
						btn_confirm.setText("取消订单");
					}else{
						btn_cancel.setVisibility(View.GONE);
						btn_confirm.setVisibility(View.VISIBLE);
						btn_confirm.setText("申请退款");
					}
				}else if(odb.status.equals("30")){
					tv_order_status.setText("订单状态：待收货");
					btn_cancel.setVisibility(View.GONE);
					btn_confirm.setVisibility(View.VISIBLE);
					btn_confirm.setText("确认收货");
				}else if(odb.status.equals("40")){
					tv_order_status.setText("订单状态：待评价");
					btn_cancel.setVisibility(View.GONE);
					btn_confirm.setVisibility(View.VISIBLE);
					btn_confirm.setText("去评价");
				}else if(odb.status.equals("50")){
					tv_order_status.setText("订单状态：已完结");
					btn_cancel.setVisibility(View.GONE);
					btn_confirm.setVisibility(View.GONE);
				}else if(odb.status.equals("200")){
					tv_order_status.setText("订单状态：待退款");
					btn_cancel.setVisibility(View.GONE);
					btn_confirm.setVisibility(View.GONE);
				}else if(odb.status.equals("210")){
					tv_order_status.setText("订单状态：买家填单");
					btn_cancel.setVisibility(View.GONE);
					btn_confirm.setVisibility(View.GONE);
				}else if(odb.status.equals("220")){
					tv_order_status.setText("订单状态：卖家收货");
					btn_cancel.setVisibility(View.GONE);
					btn_confirm.setVisibility(View.GONE);
				}else if(odb.status.equals("230")){
					tv_order_status.setText("订单状态：已退款");
					btn_cancel.setVisibility(View.GONE);
					btn_confirm.setVisibility(View.GONE);
				}else if(odb.status.equals("400")){
					tv_order_status.setText("订单状态：手动取消");
					btn_cancel.setVisibility(View.GONE);
					btn_confirm.setVisibility(View.GONE);
				}else if(odb.status.equals("404")){
					tv_order_status.setText("订单状态：超时取消");
					btn_cancel.setVisibility(View.GONE);
					btn_confirm.setVisibility(View.GONE);
				}else if(odb.status.equals("600")){
					tv_order_status.setText("订单状态：卖家删除");
					btn_cancel.setVisibility(View.GONE);
					btn_confirm.setVisibility(View.GONE);
				}
				
				// Name and phone share one line, separated by four spaces.
				tv_address1.setText(odb.name+"    "+odb.cellphone);
				tv_address2.setVisibility(View.VISIBLE);
				tv_address2.setText(odb.detail_address);
				tv_orderId.setText("订单编号："+odb.order_number);
				tv_order_time.setText("下单时间："+odb.order_time);
				// An empty courier or tracking number shows the placeholder 暂无 instead of a blank.
				tv_dispatch_type.setText("配送方式："+(TextUtils.isEmpty(odb.trans_comp)?"暂无":odb.trans_comp));
				tv_numb.setText("快递单号："+(TextUtils.isEmpty(odb.trans_number)?"暂无":odb.trans_number));
				// All three amounts go through DoubleUtil.formatPrice and get a ￥ prefix.
				tv_pricec.setText("￥"+DoubleUtil.formatPrice(odb.goods_money));
				tv_price_all.setText("￥"+DoubleUtil.formatPrice(odb.total_money));
				tv_dispatch.setText("￥"+DoubleUtil.formatPrice(odb.express_money));
				// Pay method codes: "0" Alipay, "1" WeChat, "2" cash on delivery; any other code
				// leaves the label unchanged.
				if(odb.pay_method.equals("0")){
					tv_pay_type.setText("支付宝支付");
				}else if(odb.pay_method.equals("1")){
					tv_pay_type.setText("微信支付");
				}else if(odb.pay_method.equals("2")){
					tv_pay_type.setText("货到付款");
				}
				
				adapter=new OrderCommodityAdapter(context, odb.goods);
				// Every goods row gets the shop name before setAdapter, so the list first draws
				// with companyName already set.
				for(OrderCommodityBean ocb:odb.goods){
					ocb.companyName = odb.shopname;
				}
				listview.setAdapter(adapter);
			}else{
				ToastShow.getInstance(context).show(message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ToastShow.getInstance(context).show(R.string.json_error);
		}
	}
	
	/**
	 * iscancel is final so the callback can hand it to the response handler; it only picks which
	 * refresh broadcast is sent.
	 */
	private void doCancelOrderTask(final boolean iscancel){
		showProgress();
		requesParam = new HashMap<String, String>();
		requesParam.put("mainOrderMdf", mdf);//主订单MDF
		
		httpManager.postAsyn(ServersPort.getInstance().doCancleOrder(), new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						LogUtil.e(TAG, e.getMessage());
						hideProgress();
						if(e!=null && e.getMessage()!=null && e.getMessage().equals("Socket closed")){
							//不做操作
						}else{
							ToastShow.getInstance(context).show(R.string.net_error);
						}
					}

					@Override
					public void onResponse(String response) {
						LogUtil.e(TAG, response);
						hideProgress();
						doCancelOrderTask(response,iscancel);
					}

				}, requesParam, TAG);
	}
	
	/**
	 * On success the caller learns of the change through a broadcast carrying position, then this
	 * screen closes; on failure it stays open and shows the server message.
	 */
	protected void doCancelOrderTask(String response,boolean iscancel) {
		
		try {
			JSONObject obj = new JSONObject(response);
			int code = obj.optInt("status");
			String message = obj.optString("showMessage");
			if(code==1){
				ToastShow.getInstance(context).show(message);
				if(iscancel){
					// Action names are plain strings that a receiver must match exactly, spelling
					// included.
					intent = new Intent("refresh_order_cancel");
				}else{
					intent = new Intent("refresh_order_refrund");
				}
				intent.putExtra("position", position);
				sendBroadcast(intent);
				finish();
			}else{
				ToastShow.getInstance(context).show(message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ToastShow.getInstance(context).show(R.string.json_error);
		}
	}
	/**
	 * Confirms receipt for the order keyed by mdf; the response goes to dealDoConfirmOrderTask.
	 */
	private void doConfirmOrderTask(){
		showProgress();
		requesParam = new HashMap<String, String>();
		requesParam.put("mainOrderMdf", mdf);//主订单MDF
		
		httpManager.postAsyn(ServersPort.getInstance().doConfirmOrder(), new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						LogUtil.e(TAG, e.getMessage());
						hideProgress();
						if(e!=null && e.getMessage()!=null && e.getMessage().equals("Socket closed")){
							//不做操作
						}else{
							ToastShow.getInstance(context).show(R.string.net_error);
						}
					}

					@Override
					public void onResponse(String response) {
						LogUtil.e(TAG, response);
						hideProgress();
						dealDoConfirmOrderTask(response);
					}

				}, requesParam, TAG);
	}
	
	protected void dealDoConfirmOrderTask(String response) {
		try {
			JSONObject obj = new JSONObject(response);
			int code = obj.optInt("status");
			String message = obj.optString("showMessage");
			if(code==1){
				ToastShow.getInstance(context).show(message);
				// Same pattern as cancelling, with the refresh_order_confirm action, so the list
				// can move the row at position.
				intent = new Intent("refresh_order_confirm");
				intent.putExtra("position", position);
				sendBroadcast(intent);
				finish();
			}else{
				ToastShow.getInstance(context).show(message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ToastShow.getInstance(context).show(R.string.json_error);
		}
	}
	
	/**
	 * Only request code 1002 with RESULT_OK triggers a reload; cancelled or other results leave
	 * the shown data as is.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1002 && resultCode == RESULT_OK) {//刷新
			getOrderDetailTask();
		}
	}

	protected void onDestroy() {
		// Requests are cancelled by TAG before the activity is torn down, so no callback for a
		// closed screen is handled afterwards.
		httpManager.cancel(TAG);
		super.onDestroy();
		
	}
	
	/**
	 * Asks the server for a payment charge for the given order number; payType is fixed to
	 * "take_order".
	 */
	private void doPayTask(String order_number) {
		showProgress();
		requesParam = new HashMap<String, String>();
		requesParam.put("orderNo", order_number);
		requesParam.put("payType", "take_order");
		httpManager.postAsyn(ServersPort.getInstance().doPayOrder(),
				new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						LogUtil.e(TAG, e.getMessage());
						hideProgress();
						if(e!=null && e.getMessage()!=null && e.getMessage().equals("Socket closed")){
							//不做操作
						}else{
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

	/**
	 * On success data holds the charge string handed to PingppUI.createPay, which calls the
	 * handler when payment ends.
	 */
	protected void dealDoPayTask(String response) {

		try {
			JSONObject obj = new JSONObject(response);
			int code = obj.optInt("status");
			final String message = obj.optString("showMessage");
			if (code == 1) {
				String mString = obj.optString("data");
				PingppUI.createPay(OrderDetailActivity.this, mString,new PaymentHandler() {
					@Override
					public void handlePaymentResult(Intent data) {
						int code = data.getExtras().getInt("code");
						String result = data.getExtras().getString("result");
						String error_msg = data.getExtras().getString("error_msg");
						String extra_msg = data.getExtras().getString("extra_msg");
						// result decides the outcome: "success" closes the screen, "fail" and
						// "invalid" show error_msg, "cancel" shows a cancelled toast; any other
						// value does nothing.
						if (result.equals("success")) {
							ToastShow.getInstance(context)
									.show("支付成功,请查看订单");
							// RESULT_OK lets the screen that opened this one reload after payment.
							setResult(RESULT_OK);
							finish();
						} else if (result.equals("fail")) {
							ToastShow.getInstance(context).show(error_msg);
						} else if (result.equals("cancel")) {
							ToastShow.getInstance(context).show("支付已取消");
						} else if (result.equals("invalid")) {
							ToastShow.getInstance(context).show(error_msg);
						}
					}
				});
			} else {
				// Failure and parse-error paths hide the progress dialog here; the success path
				// leaves it to the payment screen.
				hideProgress();
				ToastShow.getInstance(context).show(message);
			}
		} catch (JSONException e) {
			hideProgress();
			e.printStackTrace();
			ToastShow.getInstance(context).show(R.string.json_error);
		}
	}
	
}
