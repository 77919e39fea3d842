/*
 * Shows a job posting. The id from the "id" extra is posted as recruitId to the recruit detail
 * endpoint, and the JSON reply is parsed into text fields plus a WebView for the long description.
 * The request carries TAG, and onDestroy cancels by that same tag through the client manager. A
 * status of 1 fills the screen; other statuses or a JSON parse error only show a toast.
 */
package tsou.frame.Activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;
import com.sylavik.yiwanjia.R;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import tsou.frame.Base.BaseActivity;
import tsou.frame.Bean.WorkJobBean;
import tsou.frame.Config.ServersPort;
import tsou.frame.OkHttp.OkHttpClientManager;
import tsou.frame.Utils.LogUtil;
import tsou.frame.Utils.ToastShow;

public class JobDetailActivity extends BaseActivity implements View.OnClickListener {

	private final String TAG = "JobDetailActivity";
	private TextView tv_name, tv_time, tv_comname, tv_pay, tv_city;
	private TextView tv_education, tv_exp, tv_linkman, tv_phone, tv_address;
	private TextView tv_comdetail;
	private String id, type;
	private WebView webview;

	// 接口返回的对象
	private WorkJobBean wjb;

	// webview -> html 头部
	private String htmlHead = "<meta http-equiv=\"Content-Type\" content=\"textml; charset=UTF-8\">"
			+ "<meta charset=\"utf-8\">"
			+ "<meta name=\"viewport\" content=\"width=100%, initial-scale=1.0, user-scalable=no\">"
			+ "<meta content=\"telephone=no\" name=\"format-detection\">"
			+ "<meta http-equiv=\"X-UA-Compatible\" content=\"IE=Edge,chrome=1\">";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		httpManager = OkHttpClientManager.getInstance(context);
		setContentView(R.layout.activity_job_detail);
		id = getIntent().getStringExtra("id");
		initView();
		initData();
	}

	@Override
	protected void initView() {
		setOnClick(R.id.main_left_img, this);
		((TextView) findViewById(R.id.main_title_tv)).setText("职位详情");
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_comname = (TextView) findViewById(R.id.tv_comname);
		tv_pay = (TextView) findViewById(R.id.tv_pay);
		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_education = (TextView) findViewById(R.id.tv_education);
		tv_exp = (TextView) findViewById(R.id.tv_exp);
		tv_linkman = (TextView) findViewById(R.id.tv_linkman);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_comdetail = (TextView) findViewById(R.id.tv_comdetail);
		webview = (WebView) findViewById(R.id.webview);
		// Links tapped in the description are loaded in the same WebView instead of being handed
		// to another app.
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);// js语句
		webSettings.setUseWideViewPort(true);// 缩放至屏幕的大小
		webSettings.setSavePassword(false);// 去掉保存密码的提示框
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(false);// 不使用内置缩放
		webSettings.setAppCacheEnabled(false);// 不使用缓存
		webSettings.setTextSize(WebSettings.TextSize.SMALLER);

	}

	@Override
	protected void initData() {
		getJobTask();

	}

	@Override
	public void onClick(View v) {
		// Both the btn_left and main_left_img ids close the screen; only main_left_img gets this
		// listener in initView.
		switch (v.getId()) {
		case R.id.btn_left:
			onBackPressed();
			break;
		case R.id.main_left_img:
			finish();
			break;

		default:
			break;
		}

	}

	private void getJobTask() {
		showProgress();
		// A fresh map is built on each call, holding only recruitId.
		requesParam = new HashMap<>();
		requesParam.put("recruitId", id);

		httpManager.postAsyn(ServersPort.getInstance().getRecruitDetail(),
				new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						LogUtil.e(TAG, e.getMessage());
						hideProgress();
						// The network-error toast is skipped only when the message is exactly
						// "Socket closed"; any other failure, including one with a null message,
						// shows it.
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
						dealGetJobTask(response);
					}
				}, requesParam, TAG);
	}

	// 处理信息流
	protected void dealGetJobTask(String response) {
		try {
			JSONObject obj = new JSONObject(response);
			// optInt and optString return 0 and an empty string for missing keys, so a reply
			// without a status lands in the error branch instead of throwing.
			int code = obj.optInt("status");
			String message = obj.optString("showMessage");
			if (code == 1) {
				// The data value is taken as text and mapped by Gson onto WorkJobBean.
				String data = obj.optString("data");
				Gson gson = new Gson();
				Type listtype = new TypeToken<WorkJobBean>() {
				}.getType();
				wjb = gson.fromJson(data, listtype);
				tv_time.setText(wjb.create_time);
				tv_linkman.setText("联系人:" + wjb.link_user);
				tv_phone.setText("手机:" + wjb.link_phone);
				tv_address.setText("地址:" + wjb.link_address);

				tv_name.setText(wjb.recruit_name);
				tv_comname.setText(wjb.company_name);
				tv_city.setText(wjb.work_area_value);
				tv_pay.setText(wjb.job_salary);
				tv_exp.setText(wjb.work_time);
				tv_comdetail.setText(wjb.company_detail);
				// lowest_degree is a numeric code in steps of ten, from 10 for high school up to
				// 70 for postdoctoral. For example, 40 shows the bachelor label, and any other
				// value, 0 included, shows the generic other label.
				switch (wjb.lowest_degree) {
				case 10:
					tv_education.setText("高中");
					break;
				case 20:
					tv_education.setText("中专");
					break;
				case 30:
					tv_education.setText("大专");
					break;
				case 40:
					tv_education.setText("本科");
					break;
				case 50:
					tv_education.setText("硕士");
					break;
				case 60:
					tv_education.setText("博士");
					break;
				case 70:
					tv_education.setText("博士后");
					break;
				default:
					tv_education.setText("其他");
					break;
				}

				// The meta header is prepended so the HTML fragment is decoded as UTF-8 and laid
				// out to the screen width.
				String nr = htmlHead + wjb.content;
				webview.loadDataWithBaseURL(null, nr, "text/html", "UTF-8",
						null);

			} else {
				ToastShow.getInstance(context).show(message);
			}
		} catch (JSONException e) {
			// A reply that is not valid JSON shows the parse-error string.
			e.printStackTrace();
			ToastShow.getInstance(context).show(R.string.json_error);
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels requests sent under TAG, the tag that getJobTask passed with its post.
		httpManager.cancel(TAG);
		super.onDestroy();
	}

}
