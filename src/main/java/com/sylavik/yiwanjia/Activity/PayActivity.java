/*
 * Builds the order-confirmation screen from the cart list held in Save_Value_Static. It loads the
 * user's default delivery address, then asks the server for the shipping fee for that address and
 * these goods, and shows the goods total and the total with the fee. Submitting posts the address,
 * the chosen payment method and comma-joined per-item lists to create an order, and keeps the
 * returned order number so that later taps only request a charge for that order. For "pay later"
 * the screen closes after ordering; otherwise the charge string goes to PingppUI, whose result
 * clears submit_order. A "refresh_address" broadcast reloads the address and fee, and once an
 * order number exists the check boxes are pinned to payType.
 */
package com.sylavik.yiwanjia.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pingplusplus.ui.PaymentHandler;
import com.pingplusplus.ui.PingppUI;
import com.squareup.okhttp.Request;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.sylavik.yiwanjia.Adapter.PayCommodityAdapter;
import com.sylavik.yiwanjia.Base.BaseActivity;
import com.sylavik.yiwanjia.Bean.ReceiptAddressBean;
import com.sylavik.yiwanjia.Bean.ShopCarCommodityBean;
import com.sylavik.yiwanjia.Config.ServersPort;
import com.sylavik.yiwanjia.OkHttp.OkHttpClientManager;
import com.sylavik.yiwanjia.R;
import com.sylavik.yiwanjia.Save_Value.Save_Value_Static;
import com.sylavik.yiwanjia.Utils.DoubleUtil;
import com.sylavik.yiwanjia.Utils.LogUtil;
import com.sylavik.yiwanjia.Utils.ToastShow;
import com.sylavik.yiwanjia.View.BaseListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends BaseActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{

	/**
	 * Serves as the log tag and as the request tag: the address, fee, submit and pay requests are
	 * posted with it, and onDestroy cancels everything carrying it.
	 */
	private final String TAG = PayActivity.class.getSimpleName();
	private BaseListView listview;
	private LinearLayout lin_address;
	private LinearLayout lin_alipay;
	private LinearLayout lin_wxpay;
	private LinearLayout lin_laterpay;
	private CheckBox check_alipay;
	private CheckBox check_wxpay;
	private CheckBox check_laterpay;
	private TextView tv_address1;
	private TextView tv_address2;
	private PayCommodityAdapter adapter;
	/**
	 * Replaced in onCreate by the list from Save_Value_Static. The adapter, the comma-joined
	 * request strings and the goods total all read this one list, so they share its item order.
	 */
	private List<ShopCarCommodityBean> sccblist = new ArrayList<ShopCarCommodityBean>();
	private TextView tv_dispatch;
	private TextView tv_price;
	private TextView tv_price2;
	private TextView tv_pricec;
	private ReceiptAddressBean rab;
	//参数
	private int payType;	//0:支付宝,1:微信支付,2:稍后支付
	/**
	 * Shipping fee. It stays 0 until dealGetTranceTask succeeds, so the first getPay call shows
	 * the goods total alone.
	 */
	private double payTrance = 0d;
	/**
	 * Empty until dealSubmitOrderTask stores the server's order number. After that, btn_buy only
	 * calls doPayTask and onCheckedChanged locks the payment choice.
	 */
	private String order_number;
	private String totalMoney;
	IWXAPI msgApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		msgApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);
		setContentView(R.layout.activity_pay);
		httpManager = OkHttpClientManager.getInstance(context);
		// Must run before initView, because initView builds the adapter and the initial price from
		// sccblist.
		sccblist = Save_Value_Static.getSccblist();
		initView();
		initData();
		// Paired with unregisterReceiver in onDestroy.
		regsterReciver();
	}
	
	protected void initView() {
		setText(R.id.main_title_tv, "提交订单");
		setOnClick(R.id.main_left_img,this);
		setOnClick(R.id.btn_buy,this);
		adapter = new PayCommodityAdapter(context,sccblist);
		listview = (BaseListView) findViewById(R.id.listview);
		listview.setAdapter(adapter);
		lin_address = (LinearLayout) findViewById(R.id.lin_address);	//添加地址
		lin_address.setOnClickListener(this);
		tv_address1 = (TextView) findViewById(R.id.tv_address1);	//联系人地址
		tv_address2 = (TextView) findViewById(R.id.tv_address2);
		// 支付方式
		lin_alipay = (LinearLayout) findViewById(R.id.lin_alipay);
		lin_wxpay = (LinearLayout) findViewById(R.id.lin_wxpay);
		lin_laterpay = (LinearLayout) findViewById(R.id.lin_laterpay);
		lin_alipay.setOnClickListener(this);
		lin_wxpay.setOnClickListener(this);
		lin_laterpay.setOnClickListener(this);
		check_alipay = (CheckBox) findViewById(R.id.check_alipay);
		check_wxpay = (CheckBox) findViewById(R.id.check_wxpay);
		check_laterpay = (CheckBox) findViewById(R.id.check_laterpay);
		check_alipay.setOnCheckedChangeListener(this);
		check_wxpay.setOnCheckedChangeListener(this);
		check_laterpay.setOnCheckedChangeListener(this);
		tv_dispatch = (TextView) findViewById(R.id.tv_dispatch);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_pricec = (TextView) findViewById(R.id.tv_pricec);
		tv_price2 = (TextView) findViewById(R.id.tv_price2);
		// Runs before any fee has arrived, so tv_price shows the goods total plus a fee of 0 until
		// the fee request finishes.
		getPay();
	}
	
	protected void initData() {
		showProgress();
		getDefautAdressTask();
	}
	
	private boolean submit_order = false;	//是否提交订单
	/**
	 * On a "refresh_address" broadcast it re-fetches the default address. A successful answer then
	 * chains a new shipping-fee request and a price update.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("refresh_address")) {
				showProgress();
				getDefautAdressTask();
			}
		};
	};
	private void regsterReciver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("refresh_address");
		context.registerReceiver(receiver, filter);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_left_img://返回
			onBackPressed();
			break;
		case R.id.lin_address://添加地址
			intent = new Intent(context,AddressListActivity.class);
			startActivity(intent);
			break;
		case R.id.lin_alipay:
			// performClick toggles the check box as a direct tap would, so onCheckedChanged
			// applies the same exclusivity and lock rules to row taps.
			check_alipay.performClick();
			break;
		case R.id.lin_wxpay:
			check_wxpay.performClick();
			break;
		case R.id.lin_laterpay:
			check_laterpay.performClick();
			break;
		case R.id.btn_buy:
			// A non-empty order_number means the order already exists, so a tap only fetches a new
			// charge for it. submit_order becomes true in doPayTask and is cleared when that
			// request fails, the server rejects the charge, or a payment result comes back, so a
			// failed or cancelled payment can be retried.
			if (submit_order) {
				Toast.makeText(context, "不能重复提交订单", Toast.LENGTH_SHORT).show();
			} else {
				if (checkPay()) {
					//未获取到订单号，则提交订单
					if (TextUtils.isEmpty(order_number)) {
						doSubmitOrderTask();
					} else {//已获取到订单号，则拉起支付
						doPayTask();
					}
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 选择支付方式检测
	 */
	private boolean checkPay() {
		// The address is checked first. With no address, or an address with an empty id, the
		// method shows a toast and returns false without reading the check boxes.
		if (rab == null || TextUtils.isEmpty(rab.id)) {
			//请选择收货地址
			ToastShow.getInstance(context).show("请选择收货地址");
		} else {
			// The boxes are tested in a fixed order, so if several were checked, Alipay would win,
			// then WeChat. onCheckedChanged normally keeps at most one checked.
			if (check_alipay.isChecked()) {		//支付宝
				payType = 0;
			} else if (check_wxpay.isChecked()) {	//微信支付
				payType = 1;
			} else if (check_laterpay.isChecked()) {//稍后支付
				payType = 2;
			} else {
				//请选择支付方式
				ToastShow.getInstance(context).show("请选择支付方式");
				return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * 获取用户默认收货地址
	 */
	private void getDefautAdressTask() {
		showProgress();
		requesParam = new HashMap<String, String>();
		httpManager.postAsyn(ServersPort.getInstance().getDefaultAddr(), new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				LogUtil.e(TAG, e.getMessage());
				hideProgress();
				// A "Socket closed" error shows no toast; any other error, or one with no message,
				// shows the network-error toast.
				if (e == null || e.getMessage() == null || !e.getMessage().equals("Socket closed")) {
					ToastShow.getInstance(context).show(R.string.net_error);
				}
			}
			public void onResponse(String response) {
				LogUtil.e(TAG, response);
				hideProgress();
				dealGetDefautAdressTask(response);
			}
		}, requesParam, TAG);
	}
	protected void dealGetDefautAdressTask(String response) {
		try {
			JSONObject obj = new JSONObject(response);
			// optInt yields 0 when "status" is missing or not a number, so such a reply is handled
			// like a server rejection.
			int code = obj.optInt("status");
			String message = obj.optString("showMessage");
			if(code == 1){
				String data = obj.optString("data");
				Gson gson = new Gson();
		        Type listtype = new TypeToken<ReceiptAddressBean>(){}.getType();
		        // Gson returns null for an empty data string, which leads to the "add an address"
		        // branch below instead of an exception.
		        rab = gson.fromJson(data, listtype);
		        lin_address.setClickable(true);
		        if (rab == null) {
		        	//请添加地址
		        	tv_address1.setText("请添加地址");
		        	tv_address2.setVisibility(View.GONE);
		        } else {
		    		tv_address1.setText(rab.name + "    " + rab.cellphone);
		    		tv_address2.setVisibility(View.VISIBLE);
		    		tv_address2.setText(rab.address);
		    		// The fee depends on the address, so it is requested only once a real address
		    		// is known; with no address, payTrance keeps its last value.
		    		getTranceTask(rab.id);
		        }
			} else {
				ToastShow.getInstance(context).show(message);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			ToastShow.getInstance(context).show(R.string.json_error);
		}
	}
	
	/**
	 * 取得运费
	 * @param addressId
	 */
	private void getTranceTask(String addressId) {
		requesParam = new HashMap<String, String>();
		// The goods, count and activity-id strings are parallel comma lists in cart order. For
		// example, two items with subGoodsMdf "a" and "b" and quantities 2 and 1 give "a,b", "2,1"
		// and "0,0".
		requesParam.put("subGoodsMdfStr", getGoodsMdf());
		requesParam.put("subGoodsCountStr", getGoodsCount());
		requesParam.put("addressId", addressId);
		requesParam.put("actIdStr", getActId());
		httpManager.postAsyn(ServersPort.getInstance().getTrancePay(), new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				LogUtil.e(TAG, e.getMessage());
				hideProgress();
				if (e == null || e.getMessage() == null || !e.getMessage().equals("Socket closed")) {
					ToastShow.getInstance(context).show(R.string.net_error);
				}
			}
			public void onResponse(String response) {
				LogUtil.e(TAG, response);
				dealGetTranceTask(response);
			}
		}, requesParam, TAG);
	}
	protected void dealGetTranceTask(String response) {
		try {
			JSONObject obj = new JSONObject(response);
			int code = obj.optInt("status");
			String message = obj.optString("showMessage");
			if(code == 1){
				double fee = obj.optJSONObject("data").optDouble("totalFee");
				tv_dispatch.setText("￥" + DoubleUtil.formatPrice(fee));
				// Stored so that getPay adds it to the goods total; the displayed fee and the
				// total are refreshed together.
				payTrance = fee;
				getPay();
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

	@Override
	protected void onDestroy() {
		// Cancels in-flight requests tagged with TAG, so their callbacks don't run against this
		// finished screen.
		unregisterReceiver(receiver);
		httpManager.cancel(TAG);
		super.onDestroy();
	}

	/**
	 * 提交订单接口
	 */
	private void doSubmitOrderTask() {
		showProgress();
		requesParam = new HashMap<String, String>();
		// rab is non-null here because btn_buy calls this only after checkPay has confirmed an
		// address with an id.
		requesParam.put("addressId", rab.id);
		requesParam.put("sendMethod", "1");
		requesParam.put("payType", payType + "");
		requesParam.put("subGoodsMdf", getGoodsMdf());
		requesParam.put("subGoodsCount", getGoodsCount());
		requesParam.put("actIdStr", getActId());
		httpManager.postAsyn(ServersPort.getInstance().doSubmitOrder(), new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				LogUtil.e(TAG, e.getMessage());
				hideProgress();
				if (e == null || e.getMessage() == null || !e.getMessage().equals("Socket closed")) {
					ToastShow.getInstance(context).show(R.string.net_error);
				}
			}
			public void onResponse(String response) {
				LogUtil.e(TAG, response);
				dealSubmitOrderTask(response);
			}
		}, requesParam, TAG);
	}
	protected void dealSubmitOrderTask(String response) {
		try {
			JSONObject obj = new JSONObject(response);
			int code = obj.optInt("status");
			String message = obj.optString("showMessage");
			if(code == 1){
				// Sent as soon as the server confirms the order, before any payment, so listeners
				// learn of the order even if payment later fails or is cancelled.
				intent = new Intent("order_submit_success");
				sendBroadcast(intent);
				//获取支付所需总金额
				totalMoney = obj.optJSONObject("data").optString("totalMoney");
				//获取订单号码
				String orderNo = obj.optJSONObject("data").optString("ordernumber");
				order_number = orderNo;
				// For "pay later" the screen closes right after ordering. For the other methods
				// order_number is already stored, so if payment fails, the next tap reuses this
				// order instead of creating another.
				if (payType == 2) {//如果是稍后支付，则退出当前页面
					ToastShow.getInstance(context).show("下单成功");
					finish();
				} else {//否则拉起支付
					// The progress dialog from doSubmitOrderTask is not hidden on this path;
					// doPayTask shows it again and hides it when the charge reply arrives.
					doPayTask();
				}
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
	
	/**
	 * 开始支付
	 */
	private void doPayTask() {
		// Set before the request goes out, so a second tap while it is pending is refused by the
		// btn_buy check.
		submit_order = true;//如果已提交过订单，则禁止再次提交订单
		showProgress();
		requesParam = new HashMap<String, String>();
		requesParam.put("orderNo", order_number);
		// This payType field is the fixed string "take_order", not the 0/1/2 value sent when the
		// order was created.
		requesParam.put("payType", "take_order");
		httpManager.postAsyn(ServersPort.getInstance().doPayOrder(), new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				LogUtil.e(TAG, e.getMessage());
				submit_order = false;
				hideProgress();
				if (e == null || e.getMessage() == null || !e.getMessage().equals("Socket closed")) {
					ToastShow.getInstance(context).show(R.string.net_error);
				}
			}
			public void onResponse(String response) {
				LogUtil.e(TAG, response);
				hideProgress();
				dealDoPayTask(response);
			}
		}, requesParam, TAG);
	}
	protected void dealDoPayTask(String response) {
		try {
			JSONObject obj = new JSONObject(response);
			int code = obj.optInt("status");
			String message = obj.optString("showMessage");
			if(code == 1){
				// The charge string is passed unchanged to PingppUI.createPay, which shows the
				// payment UI and reports back through handlePaymentResult.
				String charge = obj.optString("data");
				// 调用Ping++ SDK
				PingppUI.createPay(PayActivity.this, charge,
						new PaymentHandler() {
							@Override
							public void handlePaymentResult(Intent data) {
								String result = data.getExtras().getString("result");
								String errorMsg = data.getExtras().getString("error_msg");
								// Cleared for every result, so the buy button works again;
								// order_number is kept, so a retry charges the same order.
								submit_order = false;
								if(result.equals("success")) {
									//支付成功，请查看订单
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
						});
			} else {
				submit_order = false;
				hideProgress();
				ToastShow.getInstance(context).show(message);
			}
		} catch (JSONException e) {
			hideProgress();
			e.printStackTrace();
			ToastShow.getInstance(context).show(R.string.json_error);	
		}
	}
	
	/**
	 * Returns each item's subGoodsMdf joined by commas in cart order, e.g. "a,b" for two items, or
	 * "" for an empty list.
	 */
	private String getGoodsMdf() {
		String str = "";
		for (int i = 0; i < sccblist.size(); i++) {
			if (i != 0) {
				str = str + ",";
			}
			str = str + sccblist.get(i).subGoodsMdf;
		}
		return str;
	}
	
	/**
	 * Same format as getGoodsMdf but with each item's quantity, e.g. "2,1".
	 */
	private String getGoodsCount() {
		String str = "";
		for (int i = 0; i < sccblist.size(); i++) {
			if (i != 0) {
				str = str + ",";
			}
			str = str + sccblist.get(i).quantity;
		}
		return str;
	}
	
	/**
	 * Produces one "0" per cart item, e.g. "0,0,0" for three items, so this list lines up position
	 * by position with the goods and count lists.
	 */
	private String getActId() {
		String str = "";
		for (int i = 0; i < sccblist.size(); i++) {
			if (i != 0) {
				str = str + ",";
			}
			str = str + "0";
		}
		return str;
	}
	
	/**
	 * 取得商品总额
	 */
	private double getCommodityFee() {
		// Sums quantity × goodsprice for each item through DoubleUtil's string-based mul and add.
		// For example, 2 × 9.9 plus 1 × 5 gives 24.8.
		double pay = 0;
		for (int i = 0; i < sccblist.size(); i++) {
			pay = DoubleUtil.add(pay, DoubleUtil.mul(sccblist.get(i).quantity+"", sccblist.get(i).goodsprice+""));
		}
		return pay;
	}
	
	/**
	 * 取得支付金额
	 */
	private void getPay() {
		double pay = getCommodityFee();
		// tv_price2 shows the goods total alone; tv_price below shows the goods plus the shipping
		// fee.
		tv_price2.setText(DoubleUtil.formatPrice(pay) + "元");
		pay = DoubleUtil.add(pay, payTrance);
		// The displayed total never drops below 0.01. A total of 0, or of exactly 0.01, is shown
		// as "￥0.01"; 0.02 is shown as is.
		if(pay > 0.01) {
			tv_price.setText("￥" + DoubleUtil.formatPrice(pay));
		} else {
			tv_price.setText("￥" + DoubleUtil.formatPrice(0.01));
		}
		
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Before an order exists, checking one box unchecks the other two, so the boxes act like
		// radio buttons, though unchecking the selected one leaves none selected. CompoundButton
		// calls back only on a real state change, so the nested setChecked(false) calls end the
		// chain.
		if (TextUtils.isEmpty(order_number)) {//未提交订单之前可以自由选择支付方式
			switch (buttonView.getId()) {
			case R.id.check_alipay:
				if (isChecked) {
					check_wxpay.setChecked(false);
					check_laterpay.setChecked(false);
				}
				break;
			case R.id.check_wxpay:
				if (isChecked) {
					check_alipay.setChecked(false);
					check_laterpay.setChecked(false);
				}
				break;
			case R.id.check_laterpay:
				if (isChecked) {
					check_alipay.setChecked(false);
					check_wxpay.setChecked(false);
				}
				break;
			default:
				break;
			}
		} else {//已提交订单之后就不可以重新选择支付方式
			// After an order exists, any change is forced back to the boxes matching payType. The
			// inner setChecked calls re-enter this method, but they set the same target states, so
			// the callbacks stop once the boxes match.
			switch (payType) {
			case 0:
				check_alipay.setChecked(true);
				check_wxpay.setChecked(false);
				check_laterpay.setChecked(false);
				break;
			case 1:
				check_alipay.setChecked(false);
				check_wxpay.setChecked(true);
				check_laterpay.setChecked(false);
				break;
			case 2:
				check_alipay.setChecked(false);
				check_wxpay.setChecked(false);
				check_laterpay.setChecked(true);
				break;
			default:
				break;
			}
		}
	}
	
}
