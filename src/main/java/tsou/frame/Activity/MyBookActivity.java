/*
 * Pages through the user's bookings, filtered by a status chosen with three tab-like text views.
 * Every load goes through setData. A null isMore replaces the list, while "ismore" from onLoad
 * appends the next page. page, status, mList and mAdapter are shared across tab clicks,
 * pull-to-refresh, load-more and the "MessageChange" broadcast, each of which resets page or
 * advances it. The receiver is registered in onCreate and must be unregistered in onDestroy.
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
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.sylavik.yiwanjia.R;

import java.util.ArrayList;
import java.util.List;

import tsou.frame.Adapter.MyBookListAdapter;
import tsou.frame.Base.BaseFragmentActivity;
import tsou.frame.Base.BaseInterface;
import tsou.frame.Bean.MyBookListBean;
import tsou.frame.Config.ServersPort;
import tsou.frame.OkHttp.OkHttpClientManager;
import tsou.frame.View.SwipeRefreshLayout;

public class MyBookActivity extends BaseFragmentActivity implements
        BaseInterface, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,
        SwipeRefreshLayout.OnLoadListener {

    private TextView menu1, menu2, menu3;
    private SwipeRefreshLayout mRefresh;
    private ListView my_book_list;
    /**
     * Number of the last page requested. It is rolled back when a load-more request fails or
     * returns no rows.
     */
    private int page = 1;
    private DataReceiver receiver = new DataReceiver();
    private MyBookListAdapter mAdapter;
    private List<MyBookListBean> mList;
    /**
     * Sent unchanged as the status filter. The first tab uses the empty string, and the other tabs
     * set "10" or "20".
     */
    private String status = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_book_list_activity);
        IntentFilter filter = new IntentFilter();
        filter.addAction("MessageChange"); // 只有持有相同的action的接受者才能接收此广播
        // Any broadcast with this action reloads page 1 through DataReceiver.
        registerReceiver(receiver, filter);

        initView();
        initEvent();
        initData();
    }

    @Override
    public void initView() {
        main_tittle.setText("我的预约");
        menu1 = (TextView) findViewById(R.id.menu1);
        menu2 = (TextView) findViewById(R.id.menu2);
        menu3 = (TextView) findViewById(R.id.menu3);
        my_book_list = (ListView) findViewById(R.id.my_book_list);
        mRefresh = (SwipeRefreshLayout) findViewById(R.id.mRefresh);
        mRefresh.setColor(R.color.blueds, R.color.green, R.color.orangered,
                R.color.white);

    }

    public void initEvent() {
        menu1.setOnClickListener(this);
        menu2.setOnClickListener(this);
        menu3.setOnClickListener(this);
        mRefresh.setOnLoadListener(this);
        mRefresh.setOnRefreshListener(this);
    }

    @Override
    public void initData() {

        mList = new ArrayList<MyBookListBean>();
        // The first load asks for page 1 with the current status filter.
        setData(null, page);
    }

    // 获取的数据解析
    public void setData(final String isMore, int page1) {
        showProgress();

        requesParam.clear();
        requesParam.put("page", page1 + "");
        requesParam.put("pageSize", "10");
        requesParam.put("status", status);

        mOkHttpClientManager.postAsyn(ServersPort.getInstance()
                        .getMyBookList(),
                new OkHttpClientManager.ResultCallback<MyBookListBean>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        hideProgress();
                        mRefresh.setRefreshing(false);
                        mRefresh.setLoading(false);
                        // Only a load-more rolls back. A refresh or tab load that fails keeps page
                        // at 1.
                        if ("ismore".equals(isMore)) page--;
                    }

                    @Override
                    public void onResponse(MyBookListBean response) {
                        hideProgress();
                        mRefresh.setRefreshing(false);
                        mRefresh.setLoading(false);

                        if (response.getStatus() == 1) {
                            // Non-"ismore" loads clear the accumulated list before the new rows
                            // are added, so they replace the display rather than extend it.
                            if (!"ismore".equals(isMore)) {
                                mList.clear();
                            }
                            List<MyBookListBean> data_List = new ArrayList<MyBookListBean>();
                            data_List = response.getData();
                            // An empty reply still pushes mList to an existing adapter. After a
                            // refresh this shows the now-cleared list as empty.
                            if (data_List.size() == 0) {
                                page--;
                                if (mAdapter != null) {
                                    mAdapter.setData(mList);
                                }
                                showToast("没有更多数据了");
                            } else {
                                mList.addAll(data_List);
                                // The adapter is created only on the first non-empty reply. Tab
                                // switches null it, so the next successful load builds a new one
                                // around the same mList.
                                if (mAdapter == null) {
                                    mAdapter = new MyBookListAdapter(
                                            mList);
                                    my_book_list.setAdapter(mAdapter);
                                } else {
                                    mAdapter.setData(mList);
                                }
                                // The listener looks up mList at click time, so positions index
                                // the whole accumulated list. It passes that row's orderId to
                                // MyBookDetailActivity.
                                my_book_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(
                                            AdapterView<?> parent, View view,
                                            int position, long id) {
                                        Intent intent = new Intent(mContext, MyBookDetailActivity.class);
                                        intent.putExtra("orderId", mList.get(position).orderId);
                                        startActivity(intent);
                                    }
                                });
                            }
                        } else {
                            // A server-side failure rolls back the page counter only on load-more,
                            // matching the onError branch.
                            if ("ismore".equals(isMore)) page--;
                            showToast(response.getShowMessage());
                        }
                    }
                }, requesParam);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu1:

                menu1.setBackgroundResource(R.drawable.my_book_choose);
                menu2.setBackgroundResource(R.drawable.my_book_unchoose);
                menu3.setBackgroundResource(R.drawable.my_book_unchoose);
                menu1.setTextColor(0xff467cd4);
                menu2.setTextColor(0xff666666);
                menu3.setTextColor(0xff666666);

                // A tab switch sets the filter, restarts at page 1 and detaches the adapter, so
                // old rows vanish before the new request returns.
                status = "";
                page = 1;
                mAdapter = null;
                my_book_list.setAdapter(mAdapter);
                setData(null, page);

                break;

            case R.id.menu2:
                menu1.setBackgroundResource(R.drawable.my_book_unchoose);
                menu2.setBackgroundResource(R.drawable.my_book_choose);
                menu3.setBackgroundResource(R.drawable.my_book_unchoose);
                menu1.setTextColor(0xff666666);
                menu2.setTextColor(0xff467cd4);
                menu3.setTextColor(0xff666666);
                status = "10";
                page = 1;
                mAdapter = null;
                my_book_list.setAdapter(mAdapter);
                setData(null, page);

                break;

            case R.id.menu3:

                menu1.setBackgroundResource(R.drawable.my_book_unchoose);
                menu2.setBackgroundResource(R.drawable.my_book_unchoose);
                menu3.setBackgroundResource(R.drawable.my_book_choose);
                menu1.setTextColor(0xff666666);
                menu2.setTextColor(0xff666666);
                menu3.setTextColor(0xff467cd4);

                status = "20";
                page = 1;
                mAdapter = null;
                my_book_list.setAdapter(mAdapter);
                setData(null, page);

                break;

            default:
                break;
        }
    }

    @Override
    public void onLoad() {
        // Advances the page before requesting. setData undoes the increment if the request fails
        // or finds nothing.
        page++;
        setData("ismore", page);
    }

    @Override
    public void onRefresh() {
        // A refresh keeps the current status filter and replaces the list with page 1.
        page = 1;
        setData(null, page);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver registered in onCreate before the base teardown.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    private class DataReceiver extends BroadcastReceiver {
        // 继承BroadcastReceiver
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the "MessageChange" action triggers a reload. It keeps the current status
            // filter and replaces the list.
            if ("MessageChange".equals(action)) {
                page = 1;
                setData(null, page);
            }
        }
    }

}
