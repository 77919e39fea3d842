/*
 * Displays one property notice using only the intent extras "title", "createTime" and "content",
 * with no network request; the content is rendered as HTML in a WebView.
 */
package com.sylavik.yiwanjia.Activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.sylavik.yiwanjia.Base.BaseFragmentActivity;
import com.sylavik.yiwanjia.Base.BaseInterface;
import com.sylavik.yiwanjia.R;

public class PropertyNewsDetailActivity extends BaseFragmentActivity implements BaseInterface {

    private TextView main_news_title, main_news_date;
    private WebView main_news_txt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before initView because initView's findViewById calls need the
        // inflated views.
        setContentView(R.layout.property_news_detail_activity);
        initView();
        initData();
    }

    @Override
    public void initView() {
        main_tittle.setText("物业信息");
        main_news_title = (TextView) findViewById(R.id.main_news_title);
        main_news_date = (TextView) findViewById(R.id.main_news_date);
        main_news_txt = (WebView) findViewById(R.id.main_news_txt);
    }

    @Override
    public void initData() {
        main_news_title.setText(getIntent().getStringExtra("title"));
        main_news_date.setText(getIntent().getStringExtra("createTime"));
        // Loads the extra as an HTML string in UTF-8, with null base and history URLs.
        main_news_txt.loadDataWithBaseURL(null, getIntent().getStringExtra("content"), "text/html", "UTF-8",null);
        
    }

}
