/*
 * Lists the user's forum posts page by page in a ListView, with pull-to-refresh and load-more.
 * `page` holds the current page number. Refresh and each "MessageChange" broadcast reset it to 1
 * and reload; load-more increments it, and setData rolls it back when a load-more request fails or
 * returns nothing. Results build up in mList, which the adapter, the click listeners and toSupport
 * all index by position. toSupport flips one post's like state locally after a successful request
 * and moves its like count by one.
 */
package com.sylavik.yiwanjia.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.squareup.okhttp.Request;
import com.sylavik.yiwanjia.Adapter.MyForumAdapter;
import com.sylavik.yiwanjia.Base.BaseFragmentActivity;
import com.sylavik.yiwanjia.Base.BaseInterface;
import com.sylavik.yiwanjia.Bean.BaseBean2;
import com.sylavik.yiwanjia.Bean.ForumBean;
import com.sylavik.yiwanjia.Config.ServersPort;
import com.sylavik.yiwanjia.OkHttp.OkHttpClientManager;
import com.sylavik.yiwanjia.R;
import com.sylavik.yiwanjia.View.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class MyForumListActivity extends BaseFragmentActivity implements BaseInterface, SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener {
    private ListView mListView;
    private MyForumAdapter mAdapter;
    private SwipeRefreshLayout mRefresh;
    private List<ForumBean> mList;
    /**
     * Starts at 1, matching the first request sent from initData.
     */
    private int page = 1;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it only receives broadcasts while
     * the activity exists.
     */
    private DataReceiver receiver = new DataReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_container2);
        IntentFilter filter = new IntentFilter();
        filter.addAction("MessageChange");
        registerReceiver(receiver, filter);
        initView();
        initEvent();
        // Comes after initView, because the response callback uses mListView and mRefresh.
        initData();
    }

    @Override
    public void initView() {
        main_tittle.setText("我的帖子");
        mListView = (ListView) findViewById(R.id.mListView);
        mRefresh = (SwipeRefreshLayout) findViewById(R.id.mRefresh);
        mRefresh.setColor(R.color.blueds, R.color.green, R.color.orangered, R.color.white);
    }

    public void initEvent() {
        mRefresh.setOnLoadListener(this);
        mRefresh.setOnRefreshListener(this);
    }

    @Override
    public void initData() {
        mList = new ArrayList<ForumBean>();
        setData(null, page);
    }

    /**
     * 获取列表数据
     */
    public void setData(final String isMore, int index) {
        showProgress();
        requesParam.clear();
        requesParam.put("page", "" + index);
        mOkHttpClientManager.postAsyn(ServersPort.getInstance().getMyForumList(), new OkHttpClientManager.ResultCallback<ForumBean>() {
            @Override
            public void onError(Request request, Exception e) {
                hideProgress();
                // Undoes onLoad's increment, so the next load asks for the same page again; a
                // failed page 3 leaves page at 2, and the next onLoad requests 3.
                if ("ismore".equals(isMore)) page--;
                mRefresh.setRefreshing(false);
                mRefresh.setLoading(false);
            }

            @Override
            public void onResponse(ForumBean response) {
                hideProgress();
                // Both indicators stop whatever the status is, because the caller may have been
                // either refresh or load-more.
                mRefresh.setRefreshing(false);
                mRefresh.setLoading(false);
                if (response.getStatus() == 1) {

                    // A refresh clears first, so the list then holds only the first page.
                    if (!"ismore".equals(isMore)) {
                        mList.clear();
                    }
                    List<ForumBean> data_List = response.getData();
                    if (data_List.size() == 0) {
                        // The decrement happens on refresh as well as on load-more. After a
                        // refresh the adapter is handed the just-cleared, empty list.
                        page--;
                        if (mAdapter != null) {
                            mAdapter.setData(mList);
                        }
                        showToast("没有更多数据了");
                    } else {
                        mList.addAll(data_List);
                        // The adapter is created on the first non-empty response and reused after
                        // that.
                        if (mAdapter == null) {
                            mAdapter = new MyForumAdapter(MyForumListActivity.this, mList);
                            mListView.setAdapter(mAdapter);
                        } else {
                            mAdapter.setData(mList);
                        }
                        // These listeners are reassigned on every non-empty response and read
                        // mList when clicked, so appended rows resolve to the right post.
                        mAdapter.mCommClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The view's tag is parsed as an integer and used as the mList
                                // index.
                                int index = Integer.valueOf(v.getTag().toString());
                                Intent intent = new Intent(mContext, ForumDetailActivity.class);
                                // Only this comment-button path adds the "showinput" extra; a
                                // plain row tap opens the same screen without it.
                                intent.putExtra("showinput", "showinput");
                                intent.putExtra("id", mList.get(index).id);
                                startActivity(intent);
                            }
                        };
                        mAdapter.mSuppClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int index = Integer.valueOf(v.getTag().toString());
                                toSupport(index, mList.get(index).id);
                            }
                        };
                        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Intent intent = new Intent(mContext, ForumDetailActivity.class);
                                intent.putExtra("id", mList.get(position).id);
                                startActivity(intent);
                            }
                        });
                    }
                } else {
                    if ("ismore".equals(isMore)) page--;
                    showToast(response.getShowMessage());
                }
            }
        }, requesParam);
    }

    /**
     * Posts the post id; position is captured so the success callback updates that same mList
     * entry.
     */
    public void toSupport(final int position, String id) {
        showProgress();
        requesParam.clear();
        requesParam.put("id", id);
        mOkHttpClientManager.postAsyn(ServersPort.getInstance().toSupport(), new OkHttpClientManager.ResultCallback<BaseBean2>() {
            @Override
            public void onError(Request request, Exception e) {
                hideProgress();


            }

            @Override
            public void onResponse(BaseBean2 response) {

                hideProgress();
                if (response.getStatus() == 1) {
                    showToast("操作成功");
                    // A praizeId of "null" means not yet liked. "null" with likeCount "4" becomes
                    // "true" and "5"; any other value goes back to "null" and the count drops by
                    // one. Integer.parseInt throws if likeCount is not a decimal integer.
                    if ("null".equals(mList.get(position).praizeId)) {
                        mList.get(position).praizeId = "true";
                        int likeCount = Integer.parseInt(mList.get(position).likeCount);
                        mList.get(position).likeCount = (likeCount + 1) + "";
                    } else {
                        mList.get(position).praizeId = "null";
                        int likeCount = Integer.parseInt(mList.get(position).likeCount);
                        mList.get(position).likeCount = (likeCount - 1) + "";
                    }
                    // The whole list is pushed back to the adapter so the changed row redraws.
                    mAdapter.setData(mList);
                } else {
                    showToast(response.getShowMessage());
                }
            }
        }, requesParam);
    }

    @Override
    public void onLoad() {
        // Incremented before the request; setData decrements it again if nothing comes back.
        page++;
        setData("ismore", page);
    }

    @Override
    public void onRefresh() {
        page = 1;
        setData(null, page);
    }

    @Override
    protected void onDestroy() {
        // Matches the registerReceiver call in onCreate.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    private class DataReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Any "MessageChange" broadcast triggers a full reload from page 1, the same as a
            // pull-to-refresh.
            if ("MessageChange".equals(action)) {
                page = 1;
                setData(null, page);
            }
        }
    }
}
