/*
 * Shows the shopping cart as an expandable list grouped by shop, with a running price total, a
 * select-all box and buttons to buy or delete. Cart pages are fetched from the server with page
 * and pageSize and appended to ShopCarListAdapter. The shared page counter is reset to 1 on every
 * reload (view creation, pull-down, refresh(), onPause) and grows only after a non-empty page, so
 * load-more reuses it. The adapter calls back through onDelete and setPrice, and the payment
 * overlay's adapter calls onPay. The selection for PayActivity is handed over through
 * Save_Value_Static rather than the Intent.
 */
package com.sylavik.yiwanjia.Fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;
import com.sylavik.yiwanjia.Activity.PayActivity;
import com.sylavik.yiwanjia.Adapter.ShopCarListAdapter;
import com.sylavik.yiwanjia.Adapter.ShopCarPayAdapter;
import com.sylavik.yiwanjia.Base.BaseInterface;
import com.sylavik.yiwanjia.Bean.ShopCarCommodityBean;
import com.sylavik.yiwanjia.Bean.ShopCarShopBean;
import com.sylavik.yiwanjia.Config.ServersPort;
import com.sylavik.yiwanjia.Impl.ShopCarCallback;
import com.sylavik.yiwanjia.Impl.ShopCarPayCallback;
import com.sylavik.yiwanjia.OkHttp.OkHttpClientManager;
import com.sylavik.yiwanjia.R;
import com.sylavik.yiwanjia.Save_Value.Save_Value_Static;
import com.sylavik.yiwanjia.Utils.DoubleUtil;
import com.sylavik.yiwanjia.Utils.LogUtil;
import com.sylavik.yiwanjia.Utils.ToastShow;
import com.sylavik.yiwanjia.View.SwipeRefreshLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该类内容： 购物车列表。
 */

public class Main_Fragment3 extends BaseFragment implements BaseInterface, View.OnClickListener, ShopCarCallback, ShopCarPayCallback {

    /**
     * Used both as the log tag and as the request tag, so httpManager.cancel(TAG) in onDestroy
     * drops every call this fragment started.
     */
    private final String TAG = Main_Fragment3.class.getSimpleName();

    private View view;

    private ExpandableListView listview;
    private ListView listview_in;
    private ShopCarListAdapter adapter;

    private SwipeRefreshLayout swipe_container;
    private RelativeLayout rel_shopcar_company;

    private TextView tv_price;
    private CheckBox btn_box;
    private TextView btn_buy;

    private ImageView btn_close_in;

    private OkHttpClientManager httpManager;
    /**
     * Next page to request. A value of 1 marks a fresh load, which also unticks select-all and
     * zeroes the total.
     */
    private int page = 1;
    private int pageSize = 10;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.main_fragment3, null);
        httpManager = OkHttpClientManager.getInstance(mContext);
        // initView must run first: initData sets the adapter on the list view that initView looks
        // up.
        initView();
        initData();
        return view;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void initView() {
        btn_buy = (TextView) view.findViewById(R.id.btn_buy);
        btn_buy.setOnClickListener(this);
        listview = (ExpandableListView) view.findViewById(R.id.listview);
        listview.setGroupIndicator(null);
        listview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // Consuming every group click keeps groups from collapsing; they are expanded
                // after each load instead.
                return true;
            }
        });
        swipe_container = (SwipeRefreshLayout) view
                .findViewById(R.id.swipe_container);
        swipe_container.setColor(// 刷新的颜色组。
                R.color.blueds, R.color.green, R.color.orangered,
                R.color.white);
        // 监听下刷新，上加载。
        swipe_container
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                    @Override
                    public void onRefresh() {
                        // The old rows are cleared before page is reset, so the new page 1 is not
                        // appended after stale rows.
                        if (adapter != null) {
                            adapter.clearList();
                        }
                        page = 1;
                        getShopCarListTask();
                    }
                });
        swipe_container.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {

            @Override
            public void onLoad() {
                // Page is not reset here, so this asks for the page after the last non-empty one.
                // If that page came back empty, page did not advance and the same page is
                // requested again.
                getShopCarListTask();
            }
        });
        tv_price = (TextView) view.findViewById(R.id.tv_price);
        tv_price.setText("￥" + DoubleUtil.formatPrice(0.0));
        btn_box = (CheckBox) view.findViewById(R.id.btn_box);
        btn_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (adapter != null) {
                    // Unticking the box in code during a reload also fires this listener, so
                    // selectAll(false) reaches the adapter.
                    adapter.selectAll(isChecked);
                }
            }
        });
        // Overlay that lists shops for separate payment. It is shown by the buy button and hidden
        // by btn_close_in, onBackPressed and deleteList.
        rel_shopcar_company = (RelativeLayout) view.findViewById(R.id.rel_shopcar_company);
        listview_in = (ListView) view.findViewById(R.id.listview_in);
        btn_close_in = (ImageView) view.findViewById(R.id.btn_close_in);
        btn_close_in.setOnClickListener(this);
    }

    @Override
    public void initData() {
        adapter = new ShopCarListAdapter(mContext, this);
        listview.setAdapter(adapter);
        httpManager = OkHttpClientManager.getInstance(mContext);
        if (adapter != null) {
            adapter.clearList();
        }
        page = 1;
        // The blocking progress appears only on this first load; both request callbacks hide it.
        showProgress();
        getShopCarListTask();
    }

    public void refresh() {
        // Clears the shared isF3Refresh flag, then reloads from page 1 like a pull-down.
        Save_Value_Static.isF3Refresh = false;
        if (adapter != null) {
            adapter.clearList();
        }
        page = 1;
        getShopCarListTask();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null) {
            adapter.clearList();
        }
        page = 1;
        // The list is rebuilt from page 1 each time the fragment pauses.
        getShopCarListTask();
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_buy:
                List<ShopCarCommodityBean> list = adapter.getSelectList();
                // An empty selection stops here with a toast; nothing opens.
                if (list.size() == 0) {
                    ToastShow.getInstance(mContext).show("请选择商品！");
                    return;
                } else if (adapter.getShopList().size() > 1) {
                    ShopCarPayAdapter adapter2 = new ShopCarPayAdapter(mContext, adapter.getShopList(), this);
                    listview_in.setAdapter(adapter2);
                    rel_shopcar_company.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_in));
                    rel_shopcar_company.setVisibility(View.VISIBLE);
                } else {
                    // The whole selection is stored in the static holder before PayActivity
                    // starts; the Intent carries no extras.
                    Save_Value_Static.setSccblist(list);//  带列表给付款的界面。
                    Intent intent = new Intent(mContext, PayActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.btn_close_in:
                rel_shopcar_company.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_out));
                rel_shopcar_company.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    // 获得 购物车列表。
    private void getShopCarListTask() {
        if (page == 1) {
            // A reload starts with nothing ticked: the total and 全选 go with the old list.
            btn_box.setChecked(false);
            // Resetting the total here runs before the request, so the old total disappears even
            // if the load fails.
            setPrice(0.0);
        }
        requesParam = new HashMap<String, String>();
        requesParam.put("page", "" + page);
        requesParam.put("pageSize", "" + pageSize);
        httpManager.postAsyn(ServersPort.getInstance().getShoppingCar(), new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtil.e(TAG, e.getMessage());
                        hideProgress();
                        // An error whose message is exactly "Socket closed" is logged without a
                        // toast; any other message, or a null one, shows net_error.
                        if (e == null || e.getMessage() == null || !e.getMessage().equals("Socket closed")) {
                            ToastShow.getInstance(mContext).show(R.string.net_error);
                        }
                        // Both indicators are stopped because the request may have come from
                        // either a pull-down or a load-more.
                        swipe_container.setRefreshing(false);
                        swipe_container.setLoading(false);
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtil.e(TAG, response);
                        hideProgress();
                        dealGetShopCarListTask(response);
                    }
                }
                , requesParam, TAG);
    }

    protected void dealGetShopCarListTask(String response) {
        try {
            JSONObject obj = new JSONObject(response);
            // optInt gives 0 when status is absent, so a response without it is treated as a
            // failure and its showMessage (or an empty string) is shown.
            int code = obj.optInt("status");
            String message = obj.optString("showMessage");
            if (code == 1) {
                String data = obj.optString("data");
                List<ShopCarShopBean> list = new ArrayList<ShopCarShopBean>();
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic element type so Gson builds
                // ShopCarShopBean objects rather than maps.
                Type listtype = new TypeToken<ArrayList<ShopCarShopBean>>() {
                }.getType();
                list.addAll((List<ShopCarShopBean>) gson.fromJson(data, listtype));
                // Example: page 1 returns 3 shops, which are appended, and page becomes 2. If page
                // 2 then returns [], page stays 2 and the "no more data" toast appears.
                if (list.size() > 0) {
                    if (adapter != null) {
                        adapter.addList(list);
                    }
                    page += 1;
                    adapter.notifyDataSetChanged();
                    // 展开列表。
                    for (int i = 0; i < adapter.getGroupCount(); i++) {
                        listview.expandGroup(i);
                    }
                } else {
                    // An empty first page is just an empty cart, so no toast is shown.
                    if (page != 1) {
                        ToastShow.getInstance(mContext).show("没有更多数据");
                    }
                }
            } else {
                ToastShow.getInstance(mContext).show(message);
            }
            // Each parsed response, successful or not, ends both refresh and load indicators.
            swipe_container.setRefreshing(false);
            swipe_container.setLoading(false);
        } catch (JSONException e) {
            e.printStackTrace();
            ToastShow.getInstance(mContext).show(R.string.json_error);
            swipe_container.setRefreshing(false);
            swipe_container.setLoading(false);
        }
    }

    // 删除购物车：单个或多个商品。
    private void doDeleteShopCarTask(final String ids) {
        showProgress();
        requesParam = new HashMap<String, String>();
        requesParam.put("cartId", ids);
        httpManager.postAsyn(ServersPort.getInstance().doShoppingCarDelete(), new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtil.e(TAG, e.getMessage());
                        hideProgress();
                        if (e == null || e.getMessage() == null || !e.getMessage().equals("Socket closed")) {
                            ToastShow.getInstance(mContext).show(R.string.net_error);
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtil.e(TAG, response);
                        hideProgress();
                        dealDoDeleteShopCarTask(response, ids);
                    }
                }
                , requesParam, TAG);
    }

    protected void dealDoDeleteShopCarTask(String response, String ids) {
        try {
            JSONObject obj = new JSONObject(response);
            int code = obj.optInt("status");
            String message = obj.optString("showMessage");
            if (code == 1) {
                ToastShow.getInstance(mContext).show(message);
                // Rows are removed locally on success instead of reloading the cart.
                adapter.deleteSuccess(ids);
            } else {
                ToastShow.getInstance(mContext).show(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ToastShow.getInstance(mContext).show(R.string.json_error);
        }
    }

    @Override
    public void onDestroy() {
        // Pending requests tagged with TAG are cancelled before the fragment is torn down.
        httpManager.cancel(TAG);
        super.onDestroy();
    }

    @Override
    public void onDelete(String id) {
        doDeleteShopCarTask(id);
    }

    @Override
    public void setPrice(double price) {
        tv_price.setText("￥" + DoubleUtil.formatPrice(price));
    }

    /**
     * 点击back，弹出列表消失。
     */
    public boolean onBackPressed() {
        // Returns true only when the overlay was visible and has been hidden, so the caller knows
        // the back press was consumed.
        boolean dealDoit = false;
        if (rel_shopcar_company.getVisibility() == View.VISIBLE) {
            rel_shopcar_company.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_out));
            rel_shopcar_company.setVisibility(View.GONE);
            dealDoit = true;
        }
        return dealDoit;
    }

    @Override
    public void onPay(String companyId) {
        // Only the selected items of the chosen shop go to payment, not the whole selection.
        Save_Value_Static.setSccblist(adapter.getSelectList(companyId));//  带列表给付款的界面。
        Intent intent = new Intent(mContext, PayActivity.class);
        startActivity(intent);
    }

    /**
     * 删购物车：付款得到列表后，清空列表中删除。
     */
    public void deleteList() {
        if (adapter != null) {
            adapter.deleteList(Save_Value_Static.getSccblist());
            rel_shopcar_company.setVisibility(View.GONE);
        }
    }

    /**
     * 点击右上角的删除。
     */
    public void onRightClick() {
        if (adapter != null) {
            String ids = adapter.getSelectIds();
            // Covers both a null and an empty id string; no request is sent then.
            if (TextUtils.isEmpty(ids)) {
                ToastShow.getInstance(mContext).show("未选中商品");
            } else {
                doDeleteShopCarTask(ids);
            }
        }
    }

}
