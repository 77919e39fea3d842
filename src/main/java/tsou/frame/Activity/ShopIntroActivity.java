/*
 * Shows a shop's profile page: it fetches the shop's detail by the "id" intent extra, then fills
 * the header, star row, description WebView and info fields. onCreate calls initView and then
 * initData, which starts getDetailTask; its response goes to dealGetDetailtTask, which stores the
 * parsed CompanyBean in cb. The collect button runs doCollectTask when the user is logged in.
 * dealCollectTask then restyles the button, updates cb.isCollect and broadcasts
 * "refresh_shop_col". Both requests carry TAG, and onDestroy cancels requests under that tag.
 */
package tsou.frame.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;
import com.sylavik.yiwanjia.R;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import tsou.frame.Base.BaseActivity;
import tsou.frame.Bean.CompanyBean;
import tsou.frame.Config.ServersPort;
import tsou.frame.OkHttp.OkHttpClientManager;
import tsou.frame.Utils.LogUtil;
import tsou.frame.Utils.ToastShow;

public class ShopIntroActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * TAG serves both as the log tag and as the request tag that onDestroy cancels.
	 */
	private final String TAG = "ShopIntroActivity";
	private ImageView img_head;
	private TextView tv_name;
	private TextView tv_fan;
	private WebView webview;
	private TextView webview_text;
	private TextView tv_nature, tv_industry, tv_scale, tv_phone, tv_address;
	/**
	 * This id is sent as "id" for the detail request and as "linkId" for the collect request.
	 */
	private String id;
	/**
	 * cb stays null until a detail response with status 1 is parsed; dealCollectTask later writes
	 * isCollect into it.
	 */
	private CompanyBean cb;
	private ImageView img_star1, img_star2, img_star3, img_star4, img_star5;
	private TextView btn_col;
	/**
	 * htmlHead is put in front of cb.description so the loaded snippet gets charset, viewport and
	 * format-detection meta tags.
	 */
	private String htmlHead = "<meta http-equiv=\"Content-Type\" content=\"textml; charset=UTF-8\">"
			+ "<meta charset=\"utf-8\">"
			+ "<meta name=\"viewport\" content=\"width=100%, initial-scale=1.0, user-scalable=no\">"
			+ "<meta content=\"telephone=no\" name=\"format-detection\">"
			+ "<meta http-equiv=\"X-UA-Compatible\" content=\"IE=Edge,chrome=1\">";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_intro);
		httpManager = OkHttpClientManager.getInstance(context);
		id = getIntent().getStringExtra("id");
		// initView must run before initData so that the views exist when the response callbacks
		// fill them.
		initView();
		initData();
	}

	@Override
	protected void initView()
	{
		setOnClick(R.id.main_left_img, this);
		setOnClick(R.id.btn_phone, this);
		setText(R.id.main_title_tv, "商家简介");
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_fan = (TextView) findViewById(R.id.tv_fan);
		webview = (WebView) findViewById(R.id.webview);
		webview_text = (TextView) findViewById(R.id.webview_text);
		webview.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// Every link clicked in the description is loaded inside this WebView.
				view.loadUrl(url);
				return true;
			}
		});
		WebSettings webSettings = webview.getSettings();
		// 设置支持JS
		webSettings.setJavaScriptEnabled(true);
		// 设置适合屏幕
		webSettings.setUseWideViewPort(true);
		webSettings.setSavePassword(false);
		webSettings.setAllowFileAccess(false);
		// 设置缩放工具
		webSettings.setBuiltInZoomControls(false);
		webSettings.setAppCacheEnabled(false);
		webSettings.setTextSize(WebSettings.TextSize.SMALLER);

		tv_nature = (TextView) findViewById(R.id.tv_nature);
		tv_industry = (TextView) findViewById(R.id.tv_industry);
		tv_scale = (TextView) findViewById(R.id.tv_scale);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_address = (TextView) findViewById(R.id.tv_address);
		img_head = (ImageView) findViewById(R.id.img_head);
		img_star1 = (ImageView) findViewById(R.id.img_star1);
		img_star2 = (ImageView) findViewById(R.id.img_star2);
		img_star3 = (ImageView) findViewById(R.id.img_star3);
		img_star4 = (ImageView) findViewById(R.id.img_star4);
		img_star5 = (ImageView) findViewById(R.id.img_star5);
		btn_col = (TextView) findViewById(R.id.btn_col);
		btn_col.setOnClickListener(this);
	}

	@Override
	protected void initData()
	{
		showProgress();
		getDetailTask();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.main_left_img:
			onBackPressed();
			break;
		case R.id.btn_phone:
			// The number is read from the displayed text, so calling works only after a detail
			// response has filled tv_phone; empty text does nothing.
			if (!TextUtils.isEmpty(tv_phone.getText().toString()))
			{
				// ACTION_CALL places the call directly instead of opening the dialer with the
				// number.
				intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + tv_phone.getText().toString()));
				// 激活系统的拨号组件
				startActivity(intent);
			}
			break;
		case R.id.btn_col:
			// The collect request is sent only when isLogin() returns true.
			if (isLogin())
			{
				doCollectTask();
			}
			break;
		}
	}

	private void getDetailTask()
	{
		// requesParam is a shared field; each request replaces it with a fresh map before sending.
		requesParam = new HashMap<String, String>();
		requesParam.put("id", id);
		httpManager.postAsyn(ServersPort.getInstance().getShopDetail(), new OkHttpClientManager.ResultCallback<String>()
		{
			@Override
			public void onError(Request request, Exception e)
			{
				LogUtil.e(TAG, e.getMessage());
				hideProgress();
				// 请求被取消时不提示
				if (e != null && e.getMessage() != null && e.getMessage().equals("Socket closed"))
				{

				}
				else
				{
					ToastShow.getInstance(context).show(R.string.net_error);
				}
			}

			@Override
			public void onResponse(String response)
			{
				LogUtil.e(TAG, response);
				hideProgress();
				dealGetDetailtTask(response);
			}
		}, requesParam, TAG);
	}

	private void dealGetDetailtTask(String response)
	{
		try
		{
			JSONObject obj = new JSONObject(response);
			// Only status 1 counts as success; optInt returns 0 when the key is missing, so a
			// missing status falls to the else branch and toasts showMessage, which is "" when
			// absent.
			int code = obj.optInt("status");
			String message = obj.optString("showMessage");
			if (code == 1)
			{
				String data = obj.optString("data");
				Gson gson = new Gson();
				// Gson parses the "data" string into a single CompanyBean.
				Type listtype = new TypeToken<CompanyBean>()
				{
				}.getType();
				cb = gson.fromJson(data, listtype);

				tv_name.setText(cb.company_name);
				Glide.with(context).load(cb.logo_pic).placeholder(R.drawable.icon_loading)
						.error(R.drawable.icon_loading).into(img_head);
				tv_name.setText(cb.company_name);
				tv_fan.setText("粉丝数：" + cb.fans_number);
				// If isCollect is null or "0", the button gets the grey style. If it is "1", the
				// button gets the orangered style with the classify82 icon. Any other value leaves
				// the button as the layout defined it.
				if (cb.isCollect != null && !cb.isCollect.equals("0"))
				{
					if (cb.isCollect.equals("1"))
					{
						btn_col.setBackgroundResource(R.drawable.bg_btn_col);
						btn_col.setTextColor(getResources().getColor(R.color.orangered));
						btn_col.setCompoundDrawablesWithIntrinsicBounds(
								getResources().getDrawable(R.drawable.classify82), null, null, null);
						btn_col.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					btn_col.setBackgroundResource(R.drawable.bg_btn_grey3_radius3);
					btn_col.setTextColor(getResources().getColor(R.color.grey_text));
					btn_col.setCompoundDrawables(null, null, null, null);
					btn_col.setVisibility(View.VISIBLE);
				}
				// default falls through to case 0, so any star value outside 1 to 5 shows five
				// classify17 images. For example, star 3 sets the first three to classify16 and
				// the last two to classify17.
				switch (cb.star)
				{
				default:
				case 0:
					img_star1.setImageResource(R.drawable.classify17);
					img_star2.setImageResource(R.drawable.classify17);
					img_star3.setImageResource(R.drawable.classify17);
					img_star4.setImageResource(R.drawable.classify17);
					img_star5.setImageResource(R.drawable.classify17);
					break;
				case 1:
					img_star1.setImageResource(R.drawable.classify16);
					img_star2.setImageResource(R.drawable.classify17);
					img_star3.setImageResource(R.drawable.classify17);
					img_star4.setImageResource(R.drawable.classify17);
					img_star5.setImageResource(R.drawable.classify17);
					break;
				case 2:
					img_star1.setImageResource(R.drawable.classify16);
					img_star2.setImageResource(R.drawable.classify16);
					img_star3.setImageResource(R.drawable.classify17);
					img_star4.setImageResource(R.drawable.classify17);
					img_star5.setImageResource(R.drawable.classify17);
					break;
				case 3:
					img_star1.setImageResource(R.drawable.classify16);
					img_star2.setImageResource(R.drawable.classify16);
					img_star3.setImageResource(R.drawable.classify16);
					img_star4.setImageResource(R.drawable.classify17);
					img_star5.setImageResource(R.drawable.classify17);
					break;
				case 4:
					img_star1.setImageResource(R.drawable.classify16);
					img_star2.setImageResource(R.drawable.classify16);
					img_star3.setImageResource(R.drawable.classify16);
					img_star4.setImageResource(R.drawable.classify16);
					img_star5.setImageResource(R.drawable.classify17);
					break;
				case 5:
					img_star1.setImageResource(R.drawable.classify16);
					img_star2.setImageResource(R.drawable.classify16);
					img_star3.setImageResource(R.drawable.classify16);
					img_star4.setImageResource(R.drawable.classify16);
					img_star5.setImageResource(R.drawable.classify16);
					break;
				}
				// The base URL is null, so the snippet is rendered only as HTML with htmlHead in
				// front.
				webview.loadDataWithBaseURL(null, htmlHead + cb.description, "text/html", "UTF-8", null);
				tv_nature.setText(cb.nature_name);
				tv_industry.setText(cb.industry_name);
				// scale_name is shown with the 人 suffix; the address line gets the 地址： prefix.
				tv_scale.setText(cb.scale_name + "人");
				tv_phone.setText(cb.telephone);
				tv_address.setText("地址：" + cb.address);
				webview_text.setText(cb.intro);
			}
			else
			{
				ToastShow.getInstance(context).show(message);
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			ToastShow.getInstance(context).show(R.string.json_error);
		}
	}

	private void doCollectTask()
	{
		showProgress();
		requesParam = new HashMap<String, String>();
		requesParam.put("linkId", id);
		requesParam.put("collectType", "60");
		httpManager.postAsyn(ServersPort.getInstance().doCollect(), new OkHttpClientManager.ResultCallback<String>()
		{
			@Override
			public void onError(Request request, Exception e)
			{
				LogUtil.e(TAG, e.getMessage());
				e.printStackTrace();
				hideProgress();
				// 请求被取消时不提示
				if (e != null && e.getMessage() != null && e.getMessage().equals("Socket closed"))
				{

				}
				else
				{
					ToastShow.getInstance(context).show(R.string.net_error);
				}
			}

			@Override
			public void onResponse(String response)
			{
				LogUtil.e(TAG, response);
				hideProgress();
				dealCollectTask(response);
			}
		}, requesParam, TAG);
	}

	private void dealCollectTask(String response)
	{
		try
		{
			JSONObject obj = new JSONObject(response);
			int code = obj.optInt("status");
			String message = obj.optString("showMessage");
			// The exact showMessage text decides the new state. The success text 收藏成功 marks the
			// shop collected, and any other status-1 message is treated as un-collecting.
			if (code == 1)
			{
				ToastShow.getInstance(context).show(message);
				if (message.equals("收藏成功"))
				{
					btn_col.setBackgroundResource(R.drawable.bg_btn_col);
					btn_col.setTextColor(getResources().getColor(R.color.orangered));
					btn_col.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.classify82),
							null, null, null);
					// Both branches update cb.isCollect and broadcast "refresh_shop_col" with an
					// "isCollect" extra of "1" or "0", so listening screens can match the new
					// state.
					cb.isCollect = "1";
					intent = new Intent("refresh_shop_col");
					intent.putExtra("isCollect", "1");
					sendBroadcast(intent);
				}
				else
				{

					btn_col.setBackgroundResource(R.drawable.bg_btn_grey3_radius3);
					btn_col.setTextColor(getResources().getColor(R.color.grey_text));
					btn_col.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
					cb.isCollect = "0";
					intent = new Intent("refresh_shop_col");
					intent.putExtra("isCollect", "0");
					sendBroadcast(intent);
				}
			}
			else
			{
				ToastShow.getInstance(context).show(message);
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			ToastShow.getInstance(context).show(R.string.json_error);
		}
	}

	@Override
	protected void onDestroy()
	{
		// Requests queued under TAG are cancelled before the activity is torn down.
		httpManager.cancel(TAG);
		super.onDestroy();
	}
}
