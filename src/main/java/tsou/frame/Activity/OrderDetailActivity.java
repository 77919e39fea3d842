/*
 * Loads one order's details from the server using the key passed in the launching intent, shows
 * them, and offers actions that depend on the order's status. onCreate reads the intent extras,
 * binds the views, then starts the detail request. Its response is parsed into odb, which drives
 * the status label, the two button captions, the price fields and the goods list. onClick reads
 * odb.status again to pick an action: cancelling, paying through Pingpp, confirming receipt, or
 * opening the refund or comment screen. A successful cancel or confirm broadcasts the row position
 * and closes the screen, and every request carries TAG so onDestroy can cancel them.
 */
package tsou.frame.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pingplusplus.android.Pingpp;
import com.squareup.okhttp.Request;
import com.sylavik.yiwanjia.R;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import tsou.frame.Adapter.OrderCommodityAdapter;
import tsou.frame.Base.BaseActivity;
import tsou.frame.Bean.AdsBean;
import tsou.frame.Bean.OrderCommodityBean;
import tsou.frame.Bean.OrderDetailBean;
import tsou.frame.Config.ServersPort;
import tsou.frame.OkHttp.OkHttpClientManager;
import tsou.frame.Utils.DoubleUtil;
import tsou.frame.Utils.LogUtil;
import tsou.frame.Utils.ToastShow;

/**
 * 订单详情页面
 * 
 */
public class OrderDetailActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Parsed order detail; stays null until the first successful detail response, which is why
	 * every click branch checks it before acting.
	 */
	private OrderDetailBean odb;

	/**
	 * Order key from the intent; sent as "orderMdf" for the detail request, as "mainOrderMdf" for
	 * cancel and confirm, and forwarded to the refund and comment screens.
	 */
	private String mdf;

	/**
	 * Row index supplied by the caller (-1 if absent); not interpreted here, only echoed in
	 * broadcasts and passed to child screens.
	 */
	private int position;

	private TextView tv_address1, tv_address2, tv_orderId, tv_order_time,
			tv_order_status, tv_pricec, tv_dispatch, tv_dispatch_type, tv_numb,
			tv_trance_number, tv_discount, tv_score, tv_price_all, tv_pay_type;
	private ListView listview;
	private OrderCommodityAdapter adapter;
	private TextView btn_cancel, btn_confirm;

	private LinearLayout line_price_all, rel_bottom;

	/**
	 * Only forwarded to the comment screen.
	 */
	private String goodsMdf;

	private String id;

	private LinearLayout line_trance_number, line_score;

	/**
	 * Serves both as the log tag and as the request tag that onDestroy uses to cancel pending
	 * calls.
	 */
	private final String TAG = OrderDetailActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		httpManager = OkHttpClientManager.getInstance(context);
		// Extras must be read before initData, because getOrderDetailTask sends mdf.
		mdf = getIntent().getStringExtra("mdf");
		position = getIntent().getIntExtra("position", -1);
		goodsMdf = getIntent().getStringExtra("goodsMdf");
		id = getIntent().getStringExtra("id");
		// initView has to run first, since the detail response writes straight into the views
		// bound there.
		initView();
		initData();
	}

	@Override
	protected void initView() {
		setOnClick(R.id.main_left_img, this);
		setText(R.id.main_title_tv, "订单详情");
		rel_bottom = (LinearLayout) this.findViewById(R.id.rel_bottom);
		btn_cancel = (TextView) this.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);
		btn_confirm = (TextView) this.findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(this);

		tv_address1 = (TextView) this.findViewById(R.id.tv_address1);
		tv_address2 = (TextView) this.findViewById(R.id.tv_address2);
		tv_orderId = (TextView) this.findViewById(R.id.tv_orderId);
		tv_order_time = (TextView) this.findViewById(R.id.tv_order_time);
		tv_order_status = (TextView) this.findViewById(R.id.tv_order_status);
		tv_pricec = (TextView) this.findViewById(R.id.tv_pricec);

		tv_dispatch = (TextView) this.findViewById(R.id.tv_dispatch);
		tv_dispatch_type = (TextView) this.findViewById(R.id.tv_dispatch_type);
		tv_numb = (TextView) this.findViewById(R.id.tv_numb);
		tv_trance_number = (TextView) this.findViewById(R.id.tv_trance_number);

		tv_discount = (TextView) this.findViewById(R.id.tv_discount);
		tv_score = (TextView) this.findViewById(R.id.tv_score);
		tv_price_all = (TextView) this.findViewById(R.id.tv_price_all);

		listview = (ListView) this.findViewById(R.id.listview);
		line_trance_number = (LinearLayout) this
				.findViewById(R.id.line_trance_number);
		// The tracking row is clickable and handled in onClick under its own id.
		line_trance_number.setOnClickListener(this);
		line_score = (LinearLayout) this.findViewById(R.id.line_score);
		tv_pay_type = (TextView) this.findViewById(R.id.tv_pay_type);

	}

	@Override
	protected void initData() {

		getOrderDetailTask();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_left_img:
			onBackPressed();
			break;
		case R.id.btn_cancel:
			// Button meaning depends on the status code, so these branches must stay in step with
			// the captions set in dealGetOrderDetailTask. For "10" (awaiting payment), the left
			// button cancels the order with iscancel true.
			if (odb != null && odb.status != null) {
				if (odb.status.equals("10")) {// 待付款
					doCancelOrderTask(true);
				} else if (odb.status.equals("30")) {// 待收货
					intent = new Intent(context, RefundActivity.class);
					intent.putExtra("position", position);
					intent.putExtra("mdf", mdf);
					startActivityForResult(intent, 1002);
				}
			}

			break;
		case R.id.btn_confirm:
			if (odb != null && odb.status != null) {
				if (odb.status.equals("10")) {// 待付款
					doPayTask(odb.order_number);
				} else if (odb.status.equals("20")) {// 待发货
					if (odb.pay_method.equals("2")
							&& odb.pay_status.equals("2")) {
						doCancelOrderTask(false);
					} else {
						// 退款
						intent = new Intent(context, RefundActivity.class);
						intent.putExtra("position", position);
						intent.putExtra("mdf", mdf);
						startActivityForResult(intent, 1002);
					}

				} else if (odb.status.equals("30")) {// 待收货
					// "30" (awaiting receipt): the confirm button posts the receipt confirmation.
					doConfirmOrderTask();
				} else if (odb.status.equals("40")) {// 待评价
					intent = new Intent(context, OrderCommentSubmitActivity.class);
					intent.putExtra("position", position);
					intent.putExtra("mdf", mdf);
					intent.putExtra("goodsMdf", goodsMdf);
					startActivityForResult(intent, 1002);

					finish();
				}
			}
			break;
		case R.id.line_trance_number:
			// Opens the web view only once a tracking number exists. It passes an AdsBean with a
			// fixed express-query page and title under the extra "adb"; the tracking number itself
			// is not sent.
			if (odb != null && !TextUtils.isEmpty(odb.trans_number)) {
				Intent intent = new Intent(context, SingleWebviewActivity.class);
				AdsBean adb = new AdsBean();
				adb.url = "http://www.kuaidi100.com/";
				adb.title = "快递查询";
				Bundle b = new Bundle();
				b.putSerializable("adb", adb);
				intent.putExtras(b);
				context.startActivity(intent);
			}

			break;

		default:
			break;
		}

	}

	private void getOrderDetailTask() {
		// A fresh parameter map is built for each request, so no earlier request's keys leak into
		// this one.
		showProgress();
		requesParam = new HashMap<String, String>();
		requesParam.put("orderMdf", mdf);
		httpManager.postAsyn(ServersPort.getInstance().getOrderDetail(),
				new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						// An error whose message is exactly "Socket closed" is silent; any other
						// error shows the network-error toast. The same pattern is repeated in
						// each request below.
						LogUtil.e(TAG, e.getMessage());
						hideProgress();
						if (e != null && e.getMessage() != null
								&& e.getMessage().equals("Socket closed")) {

						} else {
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
	 * 解析订单详情并刷新界面
	 *
	 * @param response
	 */
	protected void dealGetOrderDetailTask(String response) {

		try {
			JSONObject obj = new JSONObject(response);
			// Response envelope: "status" equal to 1 means success; otherwise the "showMessage"
			// text is shown as a toast.
			int code = obj.optInt("status");
			String message = obj.optString("showMessage");
			if (code == 1) {

				JSONObject data = obj.optJSONObject("data");
				Gson gson = new Gson();
				// OrderDetailBean is not generic, so this TypeToken resolves to the plain class.
				Type listtype = new TypeToken<OrderDetailBean>() {
				}.getType();
				odb = gson.fromJson(data.toString(), listtype);

				// Status codes map to a label and button set. For example, "20" with pay_method
				// "2" and pay_status "2" gives the label 待发货, hides the left button, and captions
				// the right one 取消订单. A code that matches none of these branches leaves the label
				// and buttons as the layout defined them.
				if (odb.status.equals("10")) {// 待付款
					tv_order_status.setText("订单状态：待付款");
					btn_cancel.setVisibility(View.VISIBLE);
					btn_confirm.setVisibility(View.VISIBLE);
					btn_cancel.setText("取消");
					btn_confirm.setText("去付款");

				} else if (odb.status.equals("20")) {// 待发货
					tv_order_status.setText("订单状态：待发货");
					if (odb.pay_method.equals("2")
							&& odb.pay_status.equals("2")) {
						btn_cancel.setVisibility(View.GONE);
						btn_confirm.setVisibility(View.VISIBLE);
						btn_confirm.setText("取消订单");
					} else {
						btn_cancel.setVisibility(View.GONE);
						btn_confirm.setVisibility(View.VISIBLE);
						btn_confirm.setText("申请退款");
					}

				} else if (odb.status.equals("30")) {// 待收获
					tv_order_status.setText("订单状态：待收货");
					btn_cancel.setVisibility(View.GONE);
					btn_confirm.setVisibility(View.VISIBLE);
					btn_confirm.setText("确认收货");
				} else if (odb.status.equals("40")) {// 待评价
					tv_order_status.setText("订单状态：待评价");
					btn_cancel.setVisibility(View.GONE);
					btn_confirm.setVisibility(View.VISIBLE);
					btn_confirm.setText("去评价");
				} else if (odb.status.equals("50")) {// 已完结
					tv_order_status.setText("订单状态：已完结");
					btn_cancel.setVisibility(View.GONE);
					btn_confirm.setVisibility(View.GONE);
				} else if (odb.status.equals("200")) {
					tv_order_status.setText("订单状态：待退款");
					btn_cancel.setVisibility(View.GONE);
					btn_confirm.setVisibility(View.GONE);
				} else if (odb.status.equals("210")) {
					tv_order_status.setText("订单状态：买家填单");
					btn_cancel.setVisibility(View.GONE);
					btn_confirm.setVisibility(View.GONE);
				} else if (odb.status.equals("220")) {
					tv_order_status.setText("订单状态：卖家收货");
					btn_cancel.setVisibility(View.GONE);
					btn_confirm.setVisibility(View.GONE);
				} else if (odb.status.equals("230")) {
					tv_order_status.setText("订单状态：已退款");
					btn_cancel.setVisibility(View.GONE);
					btn_confirm.setVisibility(View.GONE);
				} else if (odb.status.equals("400")) {
					tv_order_status.setText("订单状态：手动取消");
					btn_cancel.setVisibility(View.GONE);
					btn_confirm.setVisibility(View.GONE);
				} else if (odb.status.equals("404")) {
					tv_order_status.setText("订单状态：超时取消");
					btn_cancel.setVisibility(View.GONE);
					btn_confirm.setVisibility(View.GONE);
				} else if (odb.status.equals("600")) {
					tv_order_status.setText("订单状态：卖家删除");
					btn_cancel.setVisibility(View.GONE);
					btn_confirm.setVisibility(View.GONE);
				}

				// Name and phone share one line, separated by four spaces; the detail address goes
				// on the second line.
				tv_address1.setText(odb.name + "    " + odb.cellphone);
				tv_address2.setVisibility(View.VISIBLE);
				tv_address2.setText(odb.detail_address);

				tv_orderId.setText("订单编号：" + odb.order_number);
				tv_order_time.setText("下单时间：" + (odb.order_time));
				// An empty carrier shows 暂无 (none yet). The tracking number is printed as-is, so a
				// null value appears as "null".
				tv_dispatch_type.setText("配送方式："
						+ (TextUtils.isEmpty(odb.trans_comp) ? "暂无"
								: odb.trans_comp));
				tv_numb.setText("快递单号：" + (odb.trans_number));
				// Goods, total and delivery amounts each go through DoubleUtil.formatPrice and get
				// a ￥ prefix.
				tv_pricec.setText("￥" + DoubleUtil.formatPrice(odb.goods_money));
				tv_price_all
						.setText("￥" + DoubleUtil.formatPrice(odb.total_money));
				tv_dispatch.setText("￥"
						+ DoubleUtil.formatPrice(odb.express_money));
				// Each of the three known pay-method codes gets its own label; any other code
				// leaves the field unchanged.
				if (odb.pay_method.equals("0")) {
					tv_pay_type.setText("支付宝支付");
				} else if (odb.pay_method.equals("1")) {
					tv_pay_type.setText("微信支付");
				} else if (odb.pay_method.equals("2")) {
					tv_pay_type.setText("货到付款");
				}

				adapter = new OrderCommodityAdapter(context, odb.goods);
				// Each goods item is stamped with the order's shop name before the list is
				// attached to the ListView.
				for (OrderCommodityBean ocb : odb.goods) {
					ocb.companyName = odb.shopname;
				}

				listview.setAdapter(adapter);

			} else {
				ToastShow.getInstance(context).show(message);
			}

		} catch (JSONException e) {
			// On malformed JSON, odb keeps whatever value it had before and the JSON-error toast
			// appears.
			e.printStackTrace();
			ToastShow.getInstance(context).show(R.string.json_error);
		}

	}

	/**
	 * iscancel travels through the callback to choose which broadcast action the success handler
	 * sends.
	 */
	private void doCancelOrderTask(final boolean iscancel) {
		showProgress();
		requesParam = new HashMap<String, String>();
		requesParam.put("mainOrderMdf", mdf);
		httpManager.postAsyn(ServersPort.getInstance().doCancleOrder(),
				new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						LogUtil.e(TAG, e.getMessage());
						hideProgress();
						if (e != null && e.getMessage() != null
								&& e.getMessage().equals("Socket closed")) {

						} else {
							ToastShow.getInstance(context).show(R.string.net_error);
						}
					}
					@Override
					public void onResponse(String response) {
						LogUtil.e(TAG, response);
						hideProgress();
						doCancelOrderTask(response, iscancel);
					}

				}, requesParam, TAG);
	}

	/**
	 * {"status":1,"showMessage":"操作成功","data":{}}
	 * 
	 *
	 * @param response
	 * @param iscancel
	 */
	protected void doCancelOrderTask(String response, boolean iscancel) {
		try {
			JSONObject obj = new JSONObject(response);
			int code = obj.optInt("status");
			String message = obj.optString("showMessage");
			if (code == 1) {
				ToastShow.getInstance(context).show(message);
				if (iscancel) {
					// The action name tells listeners which change happened, and "position" tells
					// them which row it applies to.
					intent = new Intent("refresh_order_cancel");
				} else {
					intent = new Intent("refresh_order_refrund");
				}

				intent.putExtra("position", position);
				sendBroadcast(intent);
				// The screen closes only on success; on failure it stays open with the server
				// message shown.
				finish();
			} else {
				ToastShow.getInstance(context).show(message);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			ToastShow.getInstance(context).show(R.string.json_error);
		}

	}

	private void doConfirmOrderTask() {
		showProgress();
		requesParam = new HashMap<String, String>();
		requesParam.put("mainOrderMdf", mdf);
		httpManager.postAsyn(ServersPort.getInstance().doConfirmOrder(),
				new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						LogUtil.e(TAG, e.getMessage());
						hideProgress();
						if (e != null && e.getMessage() != null
								&& e.getMessage().equals("Socket closed")) {

						} else {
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

	/**
	 * {"status":1,"showMessage":"操作成功","data":{}}
	 * 
	 *
	 * @param response
	 */
	protected void dealDoConfirmOrderTask(String response) {

		try {
			JSONObject obj = new JSONObject(response);
			int code = obj.optInt("status");
			String message = obj.optString("showMessage");
			if (code == 1) {
				ToastShow.getInstance(context).show(message);

				// Confirmation success follows the same pattern as cancel: broadcast
				// "refresh_order_confirm" with the position, then finish.
				intent = new Intent("refresh_order_confirm");

				intent.putExtra("position", position);
				sendBroadcast(intent);
				finish();
			} else {
				ToastShow.getInstance(context).show(message);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			ToastShow.getInstance(context).show(R.string.json_error);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 支付页面返回处理
		if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
			if (resultCode == RESULT_OK) {
				String result = data.getExtras().getString("pay_result");
				/* 处理返回值
				 * "success" - payment succeed
				 * "fail"    - payment failed
				 * "cancel"  - user canceled
				 * "invalid"
				*/
				String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
				data.getExtras().getString("extra_msg");
				if (result.equals("success")) {
					// Only a successful payment sets RESULT_OK for the caller and closes the
					// screen; "fail", "cancel" and "invalid" just show a toast and leave it open.
					setResult(RESULT_OK);
					ToastShow.getInstance(context).show("支付成功,请查看订单");
					finish();
				} else if (result.equals("fail")) {
					ToastShow.getInstance(context).show(errorMsg);
				} else if (result.equals("cancel")) {
					ToastShow.getInstance(context).show("支付已取消");
				} else if (result.equals("invalid")) {
					ToastShow.getInstance(context).show(errorMsg);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels every request tagged with TAG before the activity is torn down.
		httpManager.cancel(TAG);
		super.onDestroy();
	}

	/**
	 * 获取支付订单
	 */
	private void doPayTask(String order_number) {
		showProgress();
		requesParam = new HashMap<String, String>();
		requesParam.put("orderNo", order_number);
		// The order number identifies the payment, and the payment type is always the fixed value
		// "take_order".
		requesParam.put("payType", "take_order");
		httpManager.postAsyn(ServersPort.getInstance().doPayOrder(),
				new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						LogUtil.e(TAG, e.getMessage());
						hideProgress();
						if (e != null && e.getMessage() != null
								&& e.getMessage().equals("Socket closed")) {

						} else {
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
	 * 解析支付凭据并调起支付
	 * 
	 * @param response
	 */
	protected void dealDoPayTask(String response) {
		try {
			JSONObject obj = new JSONObject(response);
			int code = obj.optInt("status");
			String message = obj.optString("showMessage");
			if (code == 1) {
				// The "data" field is passed to Pingpp.createPayment as a raw string, and that
				// call opens the payment flow. Its outcome arrives later in onActivityResult.
				String data = obj.optString("data");
				Pingpp.createPayment(this, data);
			} else {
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
