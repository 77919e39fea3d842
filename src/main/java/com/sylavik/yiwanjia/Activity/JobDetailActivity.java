/*
 * Loads one job posting by the id passed in the Intent and fills a detail screen with it. onCreate
 * stores the "id" extra, then initView binds the text views and sets up a WebView with JavaScript,
 * file access and app cache turned off. initData sends the POST through the OkHttp manager, tagged
 * with TAG. Its callback hides the progress indicator and hands the JSON to dealGetJobTask, which
 * parses the "data" object into a WorkJobBean and writes its fields to the views; the HTML body
 * goes to the WebView. onDestroy cancels requests carrying TAG.
 */
package com.sylavik.yiwanjia.Activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;
import com.sylavik.yiwanjia.Base.BaseActivity;
import com.sylavik.yiwanjia.Bean.WorkJobBean;
import com.sylavik.yiwanjia.Config.ServersPort;
import com.sylavik.yiwanjia.OkHttp.OkHttpClientManager;
import com.sylavik.yiwanjia.R;
import com.sylavik.yiwanjia.Utils.LogUtil;
import com.sylavik.yiwanjia.Utils.ToastShow;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class JobDetailActivity extends BaseActivity implements View.OnClickListener {
	private final String TAG = "JobDetailActivity";

	private TextView tv_name, tv_time, tv_comname, tv_pay, tv_city,
			tv_education, tv_exp, tv_linkman, tv_phone, tv_address,
			tv_comdetail;
	private String id;
	private String type;
	private WebView webview;
	private WorkJobBean wjb;
	/**
	 * Prepended to the posting's HTML so the WebView renders it as UTF-8, fitted to the screen
	 * width, with telephone-number detection off.
	 */
	private String htmlHead = "<meta http-equiv=\"Content-Type\" content=\"textml; charset=UTF-8\">"
			+ "<meta charset=\"utf-8\">"
			+ "<meta name=\"viewport\" content=\"width=100%, initial-scale=1.0, user-scalable=no\">"
			+ "<meta content=\"telephone=no\" name=\"format-detection\">"
			+ "<meta http-equiv=\"X-UA-Compatible\" content=\"IE=Edge,chrome=1\">";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// httpManager and requesParam come from BaseActivity; the manager must be set before
		// initData sends the request.
		httpManager = OkHttpClientManager.getInstance(context);

		setContentView(R.layout.activity_job_detail);
		// The id is sent as recruitId, so it has to be read before initData runs.
		this.id = getIntent().getStringExtra("id");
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
		// Because the override loads the URL itself and returns true, links tapped in the content
		// open inside this WebView.
		webview.setWebViewClient(new WebViewClient() {

			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;

			}

		});
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(false);
		webSettings.setUseWideViewPort(true);
		webSettings.setSavePassword(false);
		webSettings.setAllowFileAccess(false);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setAppCacheEnabled(false);
		webSettings.setTextSize(WebSettings.TextSize.SMALLER);

	}

	@Override
	protected void initData() {
		getJobTask();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			onBackPressed();
			break;
		case R.id.main_left_img:
			finish();
			break;
		}
	}

	// 获取职位详情数据
	private void getJobTask() {
		showProgress();
		requesParam = new HashMap<String, String>();
		requesParam.put("recruitId", id);
		httpManager.postAsyn(ServersPort.getInstance().getRecruitDetail(),
				new OkHttpClientManager.ResultCallback<String>() {

					@Override
					public void onError(Request request, Exception e) {
						LogUtil.e(TAG, e.getMessage());
						hideProgress();
						// An error whose message is exactly "Socket closed" shows no toast. Every
						// other error shows the network-error toast, including one with a null
						// message and the case where e is null.
						if (e != null) {
							if (e.getMessage() != null) {
								if (!e.getMessage().equals("Socket closed")) {
									ToastShow.getInstance(context).show(
											R.string.net_error);

								}
							} else {
								ToastShow.getInstance(context).show(
										R.string.net_error);
							}
						} else {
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

	protected void dealGetJobTask(String response) {
		try {
			JSONObject obj = new JSONObject(response);
			// Only status 1 counts as success, and any other status toasts the server's
			// showMessage. optInt yields 0 when the key is absent, so a reply without a status is
			// treated as a failure.
			int code = obj.optInt("status");
			String message = obj.optString("showMessage");
			if (code == 1) {
				String data = obj.optString("data");
				Gson gson = new Gson();
				Type listtype = new TypeToken<WorkJobBean>() {
				}.getType();
				// The "data" value is the raw JSON text of the posting object, which Gson maps
				// field by field onto WorkJobBean.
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
				// With a null base URL, relative links in the content have no page to resolve
				// against.
				webview.loadDataWithBaseURL(null, htmlHead + wjb.content,
						"text/html", "UTF-8", null);
				// lowest_degree is a code in steps of ten that maps to a degree label; for
				// example, 40 shows 本科. Any other value, such as 0, 35 or 80, shows 其他.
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

			} else {
				ToastShow.getInstance(context).show(message);
			}
		} catch (JSONException e) {
			// A malformed response body lands here and shows the JSON-error toast instead of
			// filling the views.
			e.printStackTrace();
			ToastShow.getInstance(context).show(R.string.json_error);
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling by TAG stops a pending detail request from delivering its result to an
		// activity that is being destroyed.
		httpManager.cancel(TAG);

		super.onDestroy();
	}
}
