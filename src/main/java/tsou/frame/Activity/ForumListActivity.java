/*
 * Shows the forum post list in a SwipeRefreshLayout with pull-to-refresh and load-more paging
 * tracked by the page field. setData fetches one page and either replaces the list (refresh) or
 * appends to it ("ismore"). On a failed or empty load-more it steps page back so the next attempt
 * asks for the same page again. Rows open ForumDetailActivity, and the like button toggles a row's
 * like state in place. A receiver registered in onCreate and unregistered in onDestroy reloads
 * page 1 whenever a "MessageChange" broadcast arrives.
 */
package tsou.frame.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.squareup.okhttp.Request;
import com.sylavik.yiwanjia.R;

import java.util.ArrayList;
import java.util.List;

import tsou.frame.Adapter.ForumAdapter;
import tsou.frame.Base.BaseFragmentActivity;
import tsou.frame.Base.BaseInterface;
import tsou.frame.Bean.BaseBean2;
import tsou.frame.Bean.ForumBean;
import tsou.frame.Config.ServersPort;
import tsou.frame.OkHttp.OkHttpClientManager;
import tsou.frame.View.SwipeRefreshLayout;

public class ForumListActivity extends BaseFragmentActivity implements BaseInterface,
        SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener {
    private SwipeRefreshLayout mRefresh;
    private ListView mListView;
    private ForumAdapter mAdapter;
    private List<ForumBean> mList;
    /**
     * Number of the last requested page; onLoad raises it before requesting, and failures or empty
     * load-more results lower it again.
     */
    private int page = 1;
    private DataReceiver receiver = new DataReceiver();

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.list_container2);
        IntentFilter filter = new IntentFilter();
        filter.addAction("MessageChange");
        // Registered before the first load so a like made in the detail screen triggers a reload
        // here; onDestroy unregisters it.
        registerReceiver(receiver, filter);
        initView();
        initEvent();
        initData();
    }

    @Override
    public void initView() {
        main_tittle.setText("论坛中心");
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
     * isMore equal to "ismore" appends the page to mList; any other value, including null,
     * replaces the list. Both callbacks end the refresh and load-more spinners.
     */
    public void setData(final String isMore, int index) {
        showProgress();
        requesParam.clear();
        requesParam.put("page", index + "");
        mOkHttpClientManager.postAsyn(ServersPort.getInstance().getForumList(),
                new OkHttpClientManager.ResultCallback<ForumBean>() {
                    @Override
                    public void onError(Request request, Exception exception) {
                        hideProgress();
                        mRefresh.setRefreshing(false);
                        mRefresh.setLoading(false);
                        // Undoes onLoad's increment so a failed load-more can be retried with the
                        // same page number.
                        if ("ismore".equals(isMore)) page--;
                    }

                    @Override
                    public void onResponse(ForumBean arg0) {
                        hideProgress();
                        mRefresh.setRefreshing(false);
                        mRefresh.setLoading(false);
                        if (arg0.getStatus() == 1) {
                            // The list is cleared only after a successful refresh response, so a
                            // failed refresh keeps the old rows.
                            if (!"ismore".equals(isMore)) mList.clear();
                            List<ForumBean> data_List = new ArrayList<ForumBean>();
                            data_List = (List) arg0.getData();
                            // An empty page undoes the increment: if page 3 comes back empty, page
                            // becomes 2 and the next onLoad requests 3 again.
                            if (data_List.size() == 0) {
                                page--;
                                if (mAdapter != null) {
                                    mAdapter.setData(mList);
                                }
                                showToast("没有更多数据了");
                            } else {
                                mList.addAll(data_List);
                                if (mAdapter == null) {
                                    mAdapter = new ForumAdapter(ForumListActivity.this, mList);
                                    mListView.setAdapter(mAdapter);
                                } else
                                    mAdapter.setData(mList);


                                // The row listeners are rebuilt on every non-empty response. Each
                                // reads the row position from the clicked view's tag, and the
                                // comment button adds "showinput" so the detail screen opens the
                                // keyboard.
                                mAdapter.mCommClickListener = new View.OnClickListener() {
                                    int index;
                                    @Override
                                    public void onClick(View v) {
                                        index = Integer.valueOf(v.getTag().toString());
                                        Intent intent = new Intent(mContext, ForumDetailActivity.class);
                                        intent.putExtra("showinput", "showinput");
                                        intent.putExtra("id", mList.get(index).id);
                                        startActivity(intent);
                                    }
                                };
                                mAdapter.mSuppClickListener = new View.OnClickListener() {
                                    int index;

                                    @Override
                                    public void onClick(View v) {
                                        index = Integer.valueOf(v.getTag().toString());
                                        toSupport(index, mList.get(index).id);
                                    }
                                };
                                // A plain row tap opens the detail without the "showinput" extra,
                                // so no keyboard appears.
                                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view,
                                                            int position, long id) {
                                        Intent intent = new Intent(mContext, ForumDetailActivity.class);
                                        intent.putExtra("id", mList.get(position).id);
                                        startActivity(intent);
                                    }
                                });
                            }

                        } else {
                            // A non-success status on load-more also rolls back page, like the
                            // error path.
                            if ("ismore".equals(isMore)) page--;
                            showToast(arg0.getShowMessage());
                        }
                    }
                }, requesParam);
    }


    /**
     * 点赞
     */
    public void toSupport(final int position, String id) {
        showProgress();
        requesParam.clear();
        requesParam.put("id", id);
        mOkHttpClientManager.postAsyn(ServersPort.getInstance().toSupport(),
                new OkHttpClientManager.ResultCallback<BaseBean2>() {
                    @Override
                    public void onError(Request request, Exception exception) {
                        hideProgress();
                    }

                    @Override
                    public void onResponse(BaseBean2 arg0) {
                        hideProgress();
                        if (arg0.getStatus() == 1) {
                            showToast("操作成功");
                            if (mList.get(position).praizeId == null) {
                                mList.get(position).praizeId = "true";
                                int likeCount=Integer.parseInt(mList.get(position).likeCount);
                                mList.get(position).likeCount=likeCount+1+"";
                            } else {
                                mList.get(position).praizeId = null;
                                int likeCount=Integer.parseInt(mList.get(position).likeCount);
                                mList.get(position).likeCount=likeCount-1+"";
                            }
                            mAdapter.setData(mList);
                        } else {
                            showToast(arg0.getShowMessage());
                        }
                    }
                }, requesParam);
    }

    /**
     * The page is incremented before the request; setData's callbacks roll it back if the load
     * fails or returns nothing.
     */
    @Override
    public void onLoad() {
        page++;
        setData("ismore", page);
    }

    /**
     * A refresh resets paging to page 1 and replaces the whole list.
     */
    @Override
    public void onRefresh() {
        page = 1;
        setData(null, page);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    private class DataReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A "MessageChange" broadcast resets to page 1 and replaces the list, discarding pages
            // loaded by scrolling.
            if ("MessageChange".equals(action)) {
                page = 1;
                setData(null,page);
            }
        }
    }
}
