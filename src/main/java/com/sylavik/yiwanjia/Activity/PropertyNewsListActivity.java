/*
 * Shows a paged list of property notices, ten per page, for the community in the "communityId"
 * extra. Pull-to-refresh resets page to 1 and replaces the list, while load-more increments page
 * and appends. page is advanced before the request, so a load-more that fails or returns an empty
 * page rolls it back. Tapping an item opens PropertyNewsDetailActivity with that item's title,
 * date and content.
 */
package com.sylavik.yiwanjia.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.squareup.okhttp.Request;
import com.sylavik.yiwanjia.Adapter.PropertyNewsListAdapter;
import com.sylavik.yiwanjia.Base.BaseFragmentActivity;
import com.sylavik.yiwanjia.Base.BaseInterface;
import com.sylavik.yiwanjia.Bean.PropertyNewsBean;
import com.sylavik.yiwanjia.Config.ServersPort;
import com.sylavik.yiwanjia.OkHttp.OkHttpClientManager;
import com.sylavik.yiwanjia.R;
import com.sylavik.yiwanjia.View.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class PropertyNewsListActivity extends BaseFragmentActivity implements
        BaseInterface, SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener {
    private ListView mListView;
    private SwipeRefreshLayout mRefresh;
    private PropertyNewsListAdapter mAdapter;
    /**
     * Accumulates the loaded pages, and the adapter is given this same list.
     */
    private List<PropertyNewsBean> mainList = new ArrayList<PropertyNewsBean>();
    /**
     * One-based page counter. onLoad raises it and setData lowers it again when a page fails or
     * comes back empty.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_container2);
        initView();
        initEvent();
        initData();
    }

    @Override
    public void initView() {
        main_tittle.setText("物业公告");
        mListView = (ListView) findViewById(R.id.mListView);
        mRefresh = (SwipeRefreshLayout) findViewById(R.id.mRefresh);
        mRefresh.setColor(R.color.blueds, R.color.green, R.color.orangered,
                R.color.white);
    }

    public void initEvent() {
        mRefresh.setOnLoadListener(this);
        mRefresh.setOnRefreshListener(this);
    }

    @Override
    public void initData() {
        setData(null, page);
    }

    /**
     * An isMore value of "ismore" means append; any other value, including null, means replace.
     * index is sent as "page".
     */
    public void setData(final String isMore, int index) {
        showProgress();
        requesParam.clear();
        requesParam.put("communityId",
                getIntent().getStringExtra("communityId"));
        requesParam.put("page", index + "");
        requesParam.put("pageSize", "10");
        mOkHttpClientManager.postAsyn(ServersPort.getInstance().getPropertyNews(),
                new OkHttpClientManager.ResultCallback<PropertyNewsBean>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        hideProgress();
                        // Undoes onLoad's increment. For example, if loading page 3 fails, page
                        // returns to 2 and the next load asks for 3 again.
                        if ("ismore".equals(isMore)) page--;
                        mRefresh.setRefreshing(false);
                        mRefresh.setLoading(false);
                    }

                    @Override
                    public void onResponse(PropertyNewsBean response) {
                        hideProgress();
                        mRefresh.setRefreshing(false);
                        mRefresh.setLoading(false);
                        if (response.getStatus() == 1) {
                            // The list is cleared only after a successful refresh, so a failed
                            // refresh keeps the old items on screen.
                            if (!"ismore".equals(isMore)) {
                                mainList.clear();
                            }
                            List<PropertyNewsBean> data_List = response.getData();
                            // An empty page also decrements page on refresh, taking it from 1 to
                            // 0, so the next load-more asks for page 1.
                            if (data_List.size() == 0) {
                                page--;
                                if (mAdapter != null) {
                                    mAdapter.setData(mainList);
                                }
                                showToast("没有更多数据了");
                            } else {
                                mainList.addAll(data_List);
                                // The adapter is created on the first non-empty page and reused
                                // after that.
                                if (mAdapter == null) {
                                    mAdapter = new PropertyNewsListAdapter(mainList);
                                    mListView.setAdapter(mAdapter);
                                } else {
                                    mAdapter.setData(mainList);
                                }
                                // The listener reads mainList at click time, so a position always
                                // maps to the current contents.
                                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        Intent intent = new Intent(
                                                mContext,
                                                PropertyNewsDetailActivity.class);
                                        intent.putExtra("title", mainList.get(position).title);
                                        intent.putExtra("createTime", mainList.get(position).createTime);
                                        intent.putExtra("content", mainList.get(position).content);
                                        startActivity(intent);
                                    }
                                });


                            }
                        } else {
                            // A server-side failure on load-more rolls page back the same way a
                            // network error does.
                            if ("ismore".equals(isMore)) page--;
                            showToast(response.getShowMessage());
                        }
                    }
                }, requesParam);

    }

    @Override
    public void onLoad() {
        // page is advanced before the request; setData rolls it back on failure or on an empty
        // result.
        page++;
        setData("ismore", page);
    }

    @Override
    public void onRefresh() {
        // Returns to the first page. setData(null, ...) replaces mainList once the response
        // succeeds.
        page = 1;
        setData(null, page);
    }
}
