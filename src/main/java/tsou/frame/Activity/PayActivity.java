/*
 * Runs the checkout screen for the cart items held in Save_Value_Static: it loads the default
 * address, asks the server for the delivery fee for that address and the items, and shows goods
 * and payable totals. The buy button first submits the order, then requests a payment charge that
 * is handed to Pingpp, and the outcome comes back in onActivityResult. rab, payTrance, payType and
 * order_number are shared across these callbacks. Once order_number is set, the button pays the
 * existing order instead of submitting again, and the payment check boxes are locked. A
 * "refresh_address" broadcast restarts the address and fee loading.
 */
package tsou.frame.Activity;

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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pingplusplus.android.Pingpp;
import com.squareup.okhttp.Request;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.sylavik.yiwanjia.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tsou.frame.Adapter.PayCommodityAdapter;
import tsou.frame.Base.BaseActivity;
import tsou.frame.Bean.ReceiptAddressBean;
import tsou.frame.Bean.ShopCarCommodityBean;
import tsou.frame.Config.ServersPort;
import tsou.frame.OkHttp.OkHttpClientManager;
import tsou.frame.Save_Value.Save_Value_Static;
import tsou.frame.Utils.DoubleUtil;
import tsou.frame.Utils.LogUtil;
import tsou.frame.Utils.ToastShow;
import tsou.frame.View.BaseListView;

public class PayActivity extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	/**
	 * Serves both as the log tag and as the request tag given to postAsyn, so onDestroy can cancel
	 * every request of this screen with one cancel(TAG).
	 */
	private final String TAG = PayActivity.class.getSimpleName();
	private LinearLayout lin_address, lin_alipay, lin_wxpay, lin_laterpay;
	private TextView tv_address1, tv_address2, tv_price, tv_pricec, tv_price2,
			tv_dispatch;
	private ReceiptAddressBean rab;
	private CheckBox check_alipay, check_wxpay, check_laterpay;
	private BaseListView listview;
	private PayCommodityAdapter adapter;
	/**
	 * Replaced in onCreate by the shared cart list; the adapter, the three comma-joined strings
	 * and the goods total all read it.
	 */
	private List<ShopCarCommodityBean> sccblist = new ArrayList<ShopCarCommodityBean>();
	/**
	 * Delivery fee from the last successful fee lookup; it stays 0 until then, so the first totals
	 * show goods only.
	 */
	private double payTrance = 0;
	/**
	 * Set only in checkPay, as 0, 1 or 2 for the alipay, wxpay and laterpay boxes; submission
	 * sends it, and it later decides whether payment follows and which box stays locked.
	 */
	private int payType;// 支付方式
	private String totalMoney;
	/**
	 * Empty until a submission succeeds; from then on the buy button pays this order rather than
	 * creating a new one.
	 */
	private String order_number;
	IWXAPI msgApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		msgApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);
		setContentView(R.layout.activity_pay);
		httpManager = OkHttpClientManager.getInstance(context);
		// Must come before initView, because the adapter and getPay read sccblist there.
		sccblist = Save_Value_Static.getSccblist();
		initView();
		initData();
		// Registered after the views exist, since the receiver's reload writes to the address and
		// price views.
		regsterReciver();
	}

	@Override
	protected void initView() {
		setText(R.id.main_title_tv, "提交订单");

		setOnClick(R.id.main_left_img, this);
		setOnClick(R.id.btn_buy, this);

		adapter = new PayCommodityAdapter(context, sccblist);
		listview = (BaseListView) findViewById(R.id.listview);
		listview.setAdapter(adapter);

		lin_address = (LinearLayout) findViewById(R.id.lin_address);
		lin_address.setOnClickListener(this);
		tv_address1 = (TextView) findViewById(R.id.tv_address1);
		tv_address2 = (TextView) findViewById(R.id.tv_address2);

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
		tv_price2 = (TextView) findViewById(R.id.tv_price2);// 商品总价

		// The first call runs with payTrance still 0, so the payable price equals the goods total
		// until the fee arrives.
		getPay();// 刷新界面
	}

	@Override
	protected void initData() {
		showProgress();
		getDefautAdressTask();// 获取默认地址
	}

	/**
	 * Any broadcast with action "refresh_address" reloads the default address, which in turn
	 * fetches the fee again for the newly chosen address.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("refresh_address")) {
				showProgress();
				getDefautAdressTask();// 获取默认地址
			}
		}
	};

	private void regsterReciver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("refresh_address");
		context.registerReceiver(receiver, filter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_left_img:
			onBackPressed();
			break;
		case R.id.lin_address:
			intent = new Intent(context, AddressListActivity.class);
			startActivity(intent);
			break;
		case R.id.lin_alipay:
			// Each row forwards to its check box's performClick, so tapping the row toggles the
			// box and fires onCheckedChanged like a direct tap.
			check_alipay.performClick();
			break;
		case R.id.lin_wxpay:
			check_wxpay.performClick();
			break;
		case R.id.lin_laterpay:
			check_laterpay.performClick();
			break;
		case R.id.btn_buy:
			// checkPay must pass first, because it also fills payType; after a cancelled or failed
			// payment the order number is kept, so a second tap pays the same order.
			if (checkPay()) {
				if (TextUtils.isEmpty(order_number)) {
					doSubmitOrderTask();// 下单
				} else {
					doPayTask();// 支付
				}
			}

			break;
		default:
			break;
		}
	}

	private boolean checkPay() {
		// An address with an id is required before any payment choice is read; the first checked
		// box in the order alipay, wxpay, laterpay decides payType.
		if (rab == null || TextUtils.isEmpty(rab.id)) {
			ToastShow.getInstance(context).show("请选择收货地址");
			return false;
		} else {
			if (check_alipay.isChecked()) {
				payType = 0;
			} else if (check_wxpay.isChecked()) {
				payType = 1;
			} else if (check_laterpay.isChecked()) {
				payType = 2;
			} else {
				ToastShow.getInstance(context).show("请选择支付方式");
				return false;
			}
		}
		return true;
	}

	/**
	 * 获取默认地址
	 */
	private void getDefautAdressTask() {
		showProgress();

		requesParam = new HashMap<String, String>();

		httpManager.postAsyn(ServersPort.getInstance().getDefaultAddr(),
				new OkHttpClientManager.ResultCallback<String>() {

					@Override
					public void onError(Request request, Exception e) {
						LogUtil.e(TAG, e.getMessage());
						hideProgress();
						// An error whose message is exactly "Socket closed" shows no toast; every
						// request callback in this class repeats this rule.
						if (e == null || e.getMessage() == null
								|| !e.getMessage().equals("Socket closed")) {
							ToastShow.getInstance(context).show(
									R.string.net_error);
						}
					}

					@Override
					public void onResponse(String response) {
						LogUtil.e(TAG, response);
						hideProgress();

						dealGetDefautAdressTask(response);
					}

				}, requesParam, TAG);
	}

	/**
	 * 获取默认地址返回
	 */
	protected void dealGetDefautAdressTask(String response) {
		try {
			JSONObject obj = new JSONObject(response);
			int code = obj.optInt("status");
			String message = obj.optString("showMessage");
			// Only status 1 counts as success; any other value, including a missing status that
			// optInt reads as 0, shows the server's showMessage.
			if (code == 1) {
				String data = obj.optString("data");
				Gson gson = new Gson();
				Type listtype = new TypeToken<ReceiptAddressBean>() {
				}.getType();
				rab = gson.fromJson(data, listtype);
				lin_address.setClickable(true);

				// When Gson yields no bean, the screen asks the user to add an address and no fee
				// lookup runs, so payTrance keeps its earlier value.
				if (rab == null) {
					tv_address1.setText("请添加地址");
					tv_address2.setVisibility(View.GONE);
				} else {
					tv_address1.setText(rab.name + "    " + rab.cellphone);
					tv_address2.setVisibility(View.VISIBLE);
					tv_address2.setText(rab.address);

					// The fee depends on the address, so it is requested only once an address is
					// known.
					getTranceTask(rab.id);// 根据地址获取配送费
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
	 * 根据地址获取配送费
	 */
	private void getTranceTask(String addressId) {

		requesParam = new HashMap<String, String>();
		// The three comma lists are built in the same order as sccblist, so position i in each
		// string refers to the same cart item.
		requesParam.put("subGoodsMdfStr", getGoodsMdf());
		requesParam.put("subGoodsCountStr", getGoodsCount());
		requesParam.put("addressId", addressId);
		requesParam.put("actIdStr", getActId());

		httpManager.postAsyn(ServersPort.getInstance().getTrancePay(),
				new OkHttpClientManager.ResultCallback<String>() {

					@Override
					public void onError(Request request, Exception e) {
						LogUtil.e(TAG, e.getMessage());
						hideProgress();
						if (e == null || e.getMessage() == null
								|| !e.getMessage().equals("Socket closed")) {
							ToastShow.getInstance(context).show(
									R.string.net_error);
						}
					}

					@Override
					public void onResponse(String response) {
						LogUtil.e(TAG, response);

						dealGetTranceTask(response);
					}

				}, requesParam, TAG);
	}

	/**
	 * 根据地址获取配送费
	 */
	protected void dealGetTranceTask(String response) {
		try {
			JSONObject obj = new JSONObject(response);
			int code = obj.optInt("status");
			String message = obj.optString("showMessage");
			if (code == 1) {
				JSONObject dataObj = obj.optJSONObject("data");
				double fee = dataObj.optDouble("totalFee");

				tv_dispatch.setText("￥" + DoubleUtil.formatPrice(fee));
				// The fee is stored before getPay so that the payable total shown includes it.
				payTrance = fee;// 配送费

				getPay();// 刷新界面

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

		// Unregistering and cancelling by TAG keep late broadcasts and network callbacks from
		// reaching views of a destroyed screen.
		unregisterReceiver(receiver);
		httpManager.cancel(TAG);
		super.onDestroy();
	}

	/**
	 * 提交订单
	 */
	private void doSubmitOrderTask() {

		showProgress();

		requesParam = new HashMap<String, String>();
		// 1、商品的id，格式：A,B,C
		// 2、商品购买数量，格式：A,B,C
		// 3、 addressId 收货地址id
		// 4、 payType 支付类型（0 支付宝 ,1微信支付，2货到付款）
		// 5、sendMethod 配送方法

		requesParam.put("addressId", rab.id);
		// The delivery method is always sent as "1".
		requesParam.put("sendMethod", "1");
		requesParam.put("payType", payType + "");// 0=支付宝支付，1=微信支付，2=货到付款
		requesParam.put("subGoodsMdf", getGoodsMdf());// 商品ID
		requesParam.put("subGoodsCount", getGoodsCount());// 商品数量
		requesParam.put("actIdStr", getActId());// 活动ID

		httpManager.postAsyn(ServersPort.getInstance().doSubmitOrder(),
				new OkHttpClientManager.ResultCallback<String>() {

					@Override
					public void onError(Request request, Exception e) {
						LogUtil.e(TAG, e.getMessage());
						hideProgress();
						if (e == null || e.getMessage() == null
								|| !e.getMessage().equals("Socket closed")) {
							ToastShow.getInstance(context).show(
									R.string.net_error);
						}
					}

					@Override
					public void onResponse(String response) {
						LogUtil.e(TAG, response);

						dealSubmitOrderTask(response);
					}
				}, requesParam, TAG);
	}

	/**
	 * 提交订单
	 */
	protected void dealSubmitOrderTask(String response) {
		try {
			JSONObject obj = new JSONObject(response);
			int code = obj.optInt("status");
			String message = obj.optString("showMessage");
			if (code == 1) {
				// The success broadcast goes out as soon as the order exists, before any payment,
				// so listeners learn of the order even if payment later fails.
				intent = new Intent("order_submit_success");
				sendBroadcast(intent);

				JSONObject dataObj;
				dataObj = obj.optJSONObject("data");
				String ss = dataObj.optString("totalMoney");
				totalMoney = ss;

				dataObj = obj.optJSONObject("data");
				String orderNo = dataObj.optString("ordernumber");
				// Setting order_number here switches the buy button to payment and makes
				// onCheckedChanged lock the chosen box.
				order_number = orderNo;

				// payType 2 ends with the order placed and the screen closed; the other two go
				// straight on to payment, with the progress indicator still showing from
				// submission.
				if (payType == 2) {// 货到付款
					ToastShow.getInstance(context).show("下单成功");
					finish();
				} else {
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
	 * 支付
	 */
	private void doPayTask() {
		showProgress();

		requesParam = new HashMap<String, String>();
		// orderNo 订单编号

		requesParam.put("orderNo", order_number);
		// This request sends the constant "take_order" as payType, not the numeric payType field.
		requesParam.put("payType", "take_order");

		httpManager.postAsyn(ServersPort.getInstance().doPayOrder(),
				new OkHttpClientManager.ResultCallback<String>() {

					@Override
					public void onError(Request request, Exception e) {
						LogUtil.e(TAG, e.getMessage());
						hideProgress();
						if (e == null || e.getMessage() == null
								|| !e.getMessage().equals("Socket closed")) {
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
				}, requesParam, TAG);
	}

	/**
	 * 支付
	 */
	protected void dealDoPayTask(String response) {
		try {
			JSONObject obj = new JSONObject(response);
			int code = obj.optInt("status");
			String message = obj.optString("showMessage");
			if (code == 1) {
				String args = obj.optString("data");
				// The data string goes unchanged to Pingpp.createPayment, which starts the
				// payment; its outcome arrives in onActivityResult under
				// Pingpp.REQUEST_CODE_PAYMENT.
				Pingpp.createPayment(this, args);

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
	 * 返回商品的集合
	 */
	private String getGoodsMdf() {
		// Joins the item ids with commas, e.g. items with subGoodsMdf 12 and 30 give "12,30"; an
		// empty cart gives "".
		String str = "";
		for (int i = 0; i < sccblist.size(); i++) {
			if (i != 0) {
				str += ",";
			}
			str += sccblist.get(i).subGoodsMdf;
		}
		return str;
	}

	/**
	 * 返回商品的数量集合
	 */
	private String getGoodsCount() {
		// Same join as getGoodsMdf over quantity, e.g. quantities 2 and 1 give "2,1".
		String str = "";
		for (int i = 0; i < sccblist.size(); i++) {
			if (i != 0) {
				str += ",";
			}
			str += sccblist.get(i).quantity;
		}
		return str;
	}

	/**
	 * 返回活动ID
	 */
	private String getActId() {
		// Writes one "0" per item, e.g. three items give "0,0,0", so its length matches the other
		// two lists.
		String str = "";
		for (int i = 0; i < sccblist.size(); i++) {
			if (i != 0) {
				str += ",";
			}
			str += "0";
		}
		return str;
	}

	/**
	 * 获得商品总价
	 */
	private double getCommodityFee() {
		// Each item adds quantity times goodsprice through DoubleUtil with string arguments, e.g.
		// quantity 2 at price 3.5 adds 7.0 to the running sum.
		double pay = 0;
		for (int i = 0; i < sccblist.size(); i++) {
			pay = DoubleUtil.add(pay, DoubleUtil.mul(sccblist.get(i).quantity + "",
					sccblist.get(i).goodsprice + ""));
		}
		return pay;
	}

	/**
	 * 刷新界面
	 */
	private void getPay() {

		double pay = getCommodityFee();

		// 商品总价
		tv_price2.setText(DoubleUtil.formatPrice(pay) + "元");

		// Payable equals goods plus delivery fee; any result of 0.01 or less is shown as 0.01,
		// e.g. goods 0 and fee 0 display "￥" followed by the formatted 0.01.
		pay = DoubleUtil.add(pay, payTrance);
		// 支付价格
		if (pay > 0.01) {
			tv_price.setText("￥" + DoubleUtil.formatPrice(pay));
		} else {
			tv_price.setText("￥" + DoubleUtil.formatPrice(0.01));
		}

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// Before submission, checking one box clears the other two; unchecking leaves none
		// checked, which checkPay then rejects.
		if (TextUtils.isEmpty(order_number)) {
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
		} else {
			// 订单已提交，支付方式固定为下单时的选择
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 支付页面返回处理
		if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
			// Only RESULT_OK is handled; pay_result decides the message.
			if (resultCode == RESULT_OK) {
				String result = data.getExtras().getString("pay_result");
				/* 处理返回值
				 * "success" - payment succeed
				 * "fail"    - payment failed
				 * "cancel"  - user canceld
				 * "invalid" - payment plugin not installed
				 */
				String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
				data.getExtras().getString("extra_msg");
				// Success closes the screen; fail and invalid show error_msg, and cancel keeps the
				// screen and order_number so the buy button can retry payment.
				if (result.equals("success")) {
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
}
