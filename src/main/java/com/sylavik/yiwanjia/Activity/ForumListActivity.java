/*
 * Shows a paged forum post list with pull-to-refresh and load-more, and lets the user like a post
 * from its row or open its detail screen. The page field tracks the last page loaded: onLoad
 * raises it before requesting, onRefresh resets it to 1, and setData rolls it back when loading
 * more fails or returns nothing. The list is shared between the adapter and the row listeners,
 * which look up posts by the position stored in each view's tag. A receiver for "MessageChange",
 * registered in onCreate and removed in onDestroy, reloads page 1 after the detail screen changes
 * a post.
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
import com.sylavik.yiwanjia.Adapter.ForumAdapter;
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

public class ForumListActivity extends BaseFragmentActivity implements BaseInterface, SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener
{
    private ListView mListView;
    private List<ForumBean> mList;
    private ForumAdapter mAdapter;
    private SwipeRefreshLayout mRefresh;
    /**
     * Number of the last page requested; starts at 1 and is the only paging state.
     */
    private int page = 1;
    /**
     * Created with the activity so the same instance can be unregistered in onDestroy.
     */
    private DataReceiver receiver = new DataReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_container2);
        IntentFilter filter = new IntentFilter();
        filter.addAction("MessageChange");
        // Registered before the first load so that a change broadcast from the detail screen
        // always triggers a reload while this screen exists.
        registerReceiver(receiver, filter);
        initView();
        initEvent();
        initData();
    }

    @Override
    public void initView()
    {
        main_tittle.setText("论坛中心");
        mListView = (ListView) findViewById(R.id.mListView);
        mRefresh = (SwipeRefreshLayout) findViewById(R.id.mRefresh);
        mRefresh.setColor(R.color.blueds, R.color.green, R.color.orangered, R.color.white);
        right_text_button.setText("发帖");
        right_text_button.setVisibility(View.VISIBLE);
        right_text_button.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(ForumListActivity.this, ForumPostActivity.class);
                startActivity(intent);
            }
        });
    }

    public void initEvent()
    {
        mRefresh.setOnLoadListener(this);
        mRefresh.setOnRefreshListener(this);
    }

    @Override
    public void initData()
    {
        mList = new ArrayList<ForumBean>();
        setData(null, page);
    }

    /**
     * A non-null isMore of "ismore" appends page index to the list; any other value clears the
     * list and replaces it with that page.
     */
    public void setData(final String isMore, int index)
    {
        showProgress();
        requesParam.clear();
        requesParam.put("page", index + "");
        mOkHttpClientManager.postAsyn(ServersPort.getInstance().getForumList(), new OkHttpClientManager.ResultCallback<ForumBean>()
        {

            @Override
            public void onError(Request request, Exception e)
            {
                hideProgress();
                // Undoes the increment from onLoad so the next load-more asks for the same page
                // again.
                if ("ismore".equals(isMore)) page--;
                mRefresh.setRefreshing(false);
                mRefresh.setLoading(false);
            }

            @Override
            public void onResponse(ForumBean response)
            {
                hideProgress();
                // Both spinners stop on every response, whichever gesture started the request.
                mRefresh.setRefreshing(false);
                mRefresh.setLoading(false);
                if (response.getStatus() == 1)
                {
                    // A refresh replaces the list, loading more appends to it
                    if (!"ismore".equals(isMore))
                    {
                        mList.clear();
                    }
                    List<ForumBean> data_List = response.getData();
                    if (data_List.size() == 0)
                    {
                        // For example, loading more from page 3 asks for page 4; an empty answer
                        // sets page back to 3, so the next load-more tries page 4 again.
                        page--;
                        if (mAdapter != null)
                        {
                            // Refreshing the adapter here matters after a refresh, where the list
                            // was just cleared and the rows must empty out.
                            mAdapter.setData(mList);
                        }
                        showToast("没有更多数据了");
                    }
                    else
                    {
                        mList.addAll(data_List);
                        if (mAdapter == null)
                        {
                            mAdapter = new ForumAdapter(ForumListActivity.this, mList);
                            mListView.setAdapter(mAdapter);
                        }
                        else
                        {
                            mAdapter.setData(mList);
                        }
                        // These listeners are set again after each non-empty load; they read mList
                        // at click time, so they still match after more pages are appended.
                        mAdapter.mCommClickListener = new View.OnClickListener()
                        {

                            @Override
                            public void onClick(View v)
                            {
                                // The row's tag holds its list position as text, parsed back into
                                // an index into mList.
                                int index = Integer.valueOf(v.getTag().toString());
                                Intent intent = new Intent(mContext, ForumDetailActivity.class);
                                // The extra makes the detail screen open with the keyboard ready
                                // for a reply.
                                intent.putExtra("showinput", "showinput");
                                intent.putExtra("id", mList.get(index).id);
                                startActivity(intent);
                            }
                        };
                        mAdapter.mSuppClickListener = new View.OnClickListener()
                        {

                            @Override
                            public void onClick(View v)
                            {
                                int index = Integer.valueOf(v.getTag().toString());
                                toSupport(index, mList.get(index).id);
                            }
                        };
                        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
                        {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                            {
                                Intent intent = new Intent(mContext, ForumDetailActivity.class);
                                intent.putExtra("id", mList.get(position).id);
                                startActivity(intent);
                            }
                        });
                    }

                }
                else
                {
                    if ("ismore".equals(isMore)) page--;
                    showToast(response.getShowMessage());
                }
            }
        }, requesParam);
    }

    /**
     * Toggles a like for the post at a list position and updates that row locally, since the reply
     * carries only a status.
     */
    public void toSupport(final int position, String id)
    {
        showProgress();
        requesParam.clear();
        requesParam.put("id", id);
        mOkHttpClientManager.postAsyn(ServersPort.getInstance().toSupport(), new OkHttpClientManager.ResultCallback<BaseBean2>()
        {

            @Override
            public void onError(Request request, Exception e)
            {
                hideProgress();
            }

            @Override
            public void onResponse(BaseBean2 response)
            {
                hideProgress();
                if (response.getStatus() == 1)
                {
                    showToast("操作成功");
                    // A null praizeId means not liked; any non-null value, such as the "true" set
                    // here, means liked.
                    if (mList.get(position).praizeId == null)
                    {
                        mList.get(position).praizeId = "true";
                        // likeCount is held as text, so it is parsed, changed by one and written
                        // back; for example "7" becomes "8" when liking.
                        int likeCount = Integer.parseInt(mList.get(position).likeCount);
                        mList.get(position).likeCount = (likeCount + 1) + "";
                    }
                    else
                    {
                        mList.get(position).praizeId = null;
                        int likeCount = Integer.parseInt(mList.get(position).likeCount);
                        mList.get(position).likeCount = (likeCount - 1) + "";
                    }
                    // Re-setting the same list refreshes the rows so the changed icon and count
                    // are shown.
                    mAdapter.setData(mList);
                }
                else
                {
                    showToast(response.getShowMessage());
                }
            }
        }, requesParam);
    }

    @Override
    public void onLoad()
    {
        // Raised before the request; setData rolls it back if the page fails or is empty.
        page++;
        setData("ismore", page);
    }

    @Override
    public void onRefresh()
    {
        page = 1;
        setData(null, page);
    }

    @Override
    protected void onDestroy()
    {
        // Unregistered before super.onDestroy to match the registration in onCreate.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    private class DataReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            // Any change broadcast goes back to page 1 and replaces the list, so posts loaded from
            // later pages are dropped until loaded again.
            if ("MessageChange".equals(action))
            {
                page=1;
                setData(null, page);
            }
        }
    }
}
