/*
 * Shows one announcement. The id passed in the launching Intent's "id" extra is posted to the news
 * detail endpoint. On status 1 the returned title, creation time and content fill three text
 * views; any other status, or a failed request, shows a toast instead.
 */
package com.sylavik.yiwanjia.Activity;

import android.os.Bundle;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.sylavik.yiwanjia.Base.BaseFragmentActivity;
import com.sylavik.yiwanjia.Base.BaseInterface;
import com.sylavik.yiwanjia.Bean.MainNewsDetailBean;
import com.sylavik.yiwanjia.Config.ServersPort;
import com.sylavik.yiwanjia.OkHttp.OkHttpClientManager;
import com.sylavik.yiwanjia.R;

public class MainNewsDetailActivity extends BaseFragmentActivity implements BaseInterface
{

	private TextView main_news_title;
	private TextView main_news_date;
	private TextView main_news_txt;

	@Override
	protected void onCreate(Bundle arg0)
	{
		super.onCreate(arg0);
		// The layout is set before initView so findViewById can find the three text views.
		setContentView(R.layout.main_news_detail_activity);
		
		initView();
		
		initData();
	}

	@Override
	public void initView()
	{
		main_tittle.setText("公告信息");
		main_news_title = (TextView) findViewById(R.id.main_news_title);
		main_news_date = (TextView) findViewById(R.id.main_news_date);
		main_news_txt = (TextView) findViewById(R.id.main_news_txt);
	}

	@Override
	public void initData()
	{
		// The inherited request map is cleared so the id extra is the only parameter sent.
		requesParam.clear();
		requesParam.put("id", getIntent().getStringExtra("id"));
		mOkHttpClientManager.postAsyn(ServersPort.getInstance().getMainNewsDetail(), new OkHttpClientManager.ResultCallback<MainNewsDetailBean>()
		{
			@Override
			public void onError(Request request, Exception e)
			{
				showToast("获取信息失败");
			}

			@Override
			public void onResponse(MainNewsDetailBean response)
			{
				if (response.getStatus() == 1)
				{
					// The bean's getData returns another MainNewsDetailBean whose fields hold the
					// article itself.
					MainNewsDetailBean mndb = response.getData();
					main_news_title.setText(mndb.title);
					main_news_date.setText(mndb.create_time);
					main_news_txt.setText(mndb.content);
				}
				else
				{
					showToast(response.getShowMessage());
				}
			}
		}, requesParam);
	}

}
