/*
 * Shows one web page, or an HTML snippet, described by the AdsBean passed in the launching intent
 * under "adb", with a title bar and an optional bottom button. onCreate picks the button's label
 * and action from adb.url, and initView adds a third case based on adb.title. initView then sets
 * up the WebView, copies the stored login ticket into the WebView cookie store and loads the page.
 * The complaint-list button changes the shared adb and calls initView again, so the same WebView
 * moves to the add-complaint page. A progress indicator is shown before each load and hidden once
 * the page reports 100 percent.
 */
package com.sylavik.yiwanjia.Activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.sylavik.yiwanjia.R;

import com.sylavik.yiwanjia.Base.BaseActivity;
import com.sylavik.yiwanjia.Bean.AdsBean;
import com.sylavik.yiwanjia.Config.ServersPort;
import com.sylavik.yiwanjia.OkHttp.OkHttpClientManager;
import com.sylavik.yiwanjia.Save_Value.Save_Value_Static;
import com.sylavik.yiwanjia.Utils.PreferenceUtil;

public class SingleWebviewActivity extends BaseActivity implements View.OnClickListener
{
	private WebView webview;
	/**
	 * Only setBack writes this flag, and initView always sets it to false; nothing in this class
	 * reads it.
	 */
	boolean backFlage = true;
	private LinearLayout web_bottom_btn;
	private Button web_submit;
	private AdsBean adb;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_webview);
		httpManager = OkHttpClientManager.getInstance(context);
		// The extras must hold a Serializable under "adb"; every later step reads from this bean.
		adb = (AdsBean) getIntent().getExtras().getSerializable("adb");
		// This is an exact match on the complaint-list URL, so only that page gets the button that
		// opens the add-complaint form.
		if ((ServersPort.getInstance().port_serve_web + "app/complaint/queryComplaintList.do").equals(adb.url))
		{
			web_bottom_btn = (LinearLayout) findViewById(R.id.web_bottom_btn);
			web_bottom_btn.setVisibility(View.VISIBLE);
			web_submit = (Button) findViewById(R.id.web_submit);
			web_submit.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// The button is hidden, then the shared adb is rewritten so that initView
					// reloads this WebView with the new title and URL rather than starting a new
					// activity.
					web_bottom_btn.setVisibility(View.GONE);
					adb.title = "新增投诉";
					adb.url = ServersPort.getInstance().port_serve_web + "app/complaint/toAddComplaint.do";
					showProgress();
					initView();
					setResult(RESULT_OK);
				}
			});
		}
		else if (adb.url != null && adb.url.startsWith(
				ServersPort.getInstance().port_serve_web + "app/community/shop/toCommunityShopById.do"))
		{
			web_bottom_btn = (LinearLayout) findViewById(R.id.web_bottom_btn);
			web_bottom_btn.setVisibility(View.VISIBLE);
			web_submit = (Button) findViewById(R.id.web_submit);
			web_submit.setText("立即预约");
			web_submit.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(SingleWebviewActivity.this, SubmitMyBookActivity.class);
					// The booking screen receives the shop's id and other_title straight from adb.
					intent.putExtra("shopId", adb.id);
					intent.putExtra("shopName", adb.other_title);
					startActivity(intent);
				}
			});
		}
		// These steps run for every mode; the complaint button repeats them after it changes adb.
		showProgress();
		initView();
		setResult(RESULT_OK);
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initView()
	{
		setText(R.id.main_title_tv, adb.title);
		webview = (WebView) findViewById(R.id.webview);
		webview.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// Mail, map and phone links go to whichever app handles ACTION_VIEW, and the
				// WebView reloads adb.url; returning true means the WebView never loads a link on
				// its own, and all other links are loaded here explicitly.
				if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:"))
				{
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
					view.loadUrl(adb.url);
				}
				else
				{
					view.loadUrl(url);
				}
				return true;
			}
		});

		webview.setWebChromeClient(new WebChromeClient()
		{
			@Override
			public void onProgressChanged(WebView view, int newProgress)
			{
				if (newProgress >= 100)
					hideProgress();
				super.onProgressChanged(view, newProgress);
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
		// The ticket cookie is set before loadUrl so that the first page request already carries
		// it.
		synCookies();
		// A non-empty url takes precedence over html_content; if both are empty the WebView loads
		// nothing.
		if (!TextUtils.isEmpty(adb.url))
		{
			webview.loadUrl(adb.url);
		}
		else if (!TextUtils.isEmpty(adb.html_content))
		{
			webview.loadDataWithBaseURL(null, adb.html_content, "text/html", "UTF-8", null);
		}

		// Here adb.title must not be null, because equals is called on it.
		if (adb.title.equals("我的等级"))
		{
			web_bottom_btn = (LinearLayout) findViewById(R.id.web_bottom_btn);
			web_bottom_btn.setVisibility(View.VISIBLE);
			web_submit = (Button) findViewById(R.id.web_submit);
			web_submit.setText("确认升级");
			web_submit.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(getApplicationContext(), MoneyRechargeActivity.class);
					startActivity(intent);
					// The page closes once the recharge screen is opened.
					finish();
				}
			});
		}

		webview.setOnKeyListener(new View.OnKeyListener()
		{
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				// The back key steps back through the WebView history first; returning false when
				// there is no history lets the activity handle back as usual.
				if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK
						&& webview.canGoBack())
				{
					webview.goBack();
					return true;
				}
				return false;
			}
		});
		setBack(false);
		setOnClick(R.id.main_left_img, this);
	}

	public void setBack(boolean backFlage)
	{
		this.backFlage = backFlage;
	}

	@SuppressLint("NewApi")
	public void synCookies()
	{
		// createInstance has to run before the CookieSyncManager.getInstance() call at the end of
		// this method.
		CookieSyncManager.createInstance(context);
		final CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// On Lollipop and later, session cookies are removed asynchronously, so the callback sets
		// the ticket again and flushes it after the removal finishes.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			cookieManager.removeSessionCookies(new ValueCallback<Boolean>()
			{
				@Override
				public void onReceiveValue(Boolean value)
				{
					cookieManager.setCookie(ServersPort.getInstance().port_serve_web,
							"ticket=" + PreferenceUtil.readStr(context, Save_Value_Static.USER_INFO.TICKET_KEY));
					cookieManager.flush();
				}
			});
		}
		else
		{
			cookieManager.removeSessionCookie();// 移除
		}
		httpManager.getmCookieManager().getCookieStore().getCookies();
		// The ticket is read from preferences under TICKET_KEY and stored as a "ticket" cookie for
		// the port_serve_web base address.
		cookieManager.setCookie(ServersPort.getInstance().port_serve_web,
				"ticket=" + PreferenceUtil.readStr(context, Save_Value_Static.USER_INFO.TICKET_KEY));
		CookieSyncManager.getInstance().sync();
	}

	@Override
	protected void initData()
	{
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.main_left_img:
			onBackPressed();
			break;
		}
	}
}
