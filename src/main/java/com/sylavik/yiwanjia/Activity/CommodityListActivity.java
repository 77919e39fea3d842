/*
 * Shows a paged grid of commodities that can be filtered by category, sort order and attribute
 * values, and refreshed or extended by swiping. Startup loads the category tree first; its success
 * starts loading the first page. Three drop-down popups drive the filtering: a two-level category
 * picker, a sort list, and an attribute panel that is fetched for the current category. Each
 * filter change resets the shared state (the page counter, the commodity list and, for a category
 * change, the attribute selections), then requests page one again. Every request is tagged with
 * TAG so that onDestroy can cancel any that are still pending.
 */
package com.sylavik.yiwanjia.Activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;
import com.sylavik.yiwanjia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import com.sylavik.yiwanjia.Adapter.CommodityAdapter;
import com.sylavik.yiwanjia.Base.BaseActivity;
import com.sylavik.yiwanjia.Bean.CommodityAttrBean;
import com.sylavik.yiwanjia.Bean.CommodityBean;
import com.sylavik.yiwanjia.Bean.GeneralBean;
import com.sylavik.yiwanjia.Bean.GeneralParentBean;
import com.sylavik.yiwanjia.Config.ServersPort;
import com.sylavik.yiwanjia.OkHttp.OkHttpClientManager;
import com.sylavik.yiwanjia.OkHttp.OkHttpClientManager.ResultCallback;
import com.sylavik.yiwanjia.Utils.LogUtil;
import com.sylavik.yiwanjia.Utils.ToastShow;
import com.sylavik.yiwanjia.Utils.WindowUtil;
import com.sylavik.yiwanjia.View.BaseGridView;
import com.sylavik.yiwanjia.View.SwipeRefreshLayout;
import com.sylavik.yiwanjia.View.SwipeRefreshLayout.OnLoadListener;
import com.sylavik.yiwanjia.View.SwipeRefreshLayout.OnRefreshListener;
import com.sylavik.yiwanjia.View.WordWrapView;
import com.sylavik.yiwanjia.search.CommoditySearchManager;

public class CommodityListActivity extends BaseActivity implements  OnClickListener{
    private final String TAG=CommodityListActivity.class.getSimpleName();
    private ImageButton btn_left,btn_right;
    private TextView tv_title;
    private LinearLayout layout_menu;
    private SwipeRefreshLayout swipe_container;
    private LinearLayout btn_menu1,btn_menu2,btn_menu3;
    private TextView tv_menu1,tv_menu2,tv_menu3;
    private CommodityAdapter adapter;
    private List<CommodityBean> cbList=new ArrayList<CommodityBean>();
    private BaseGridView gridview_shop;
    /**
     * Next page number to request, not the last one loaded; it goes up only after a page returns
     * at least one item, so it is 2 once the first page has loaded.
     */
    private int page=1;
    private int pageSize=10;
    private PopupWindow popmenu1,popmenu2,popmenu3;
    /**
     * Category filter sent as classifyId; an empty value means no category filter; it is set from
     * the launching intent and replaced by the category picker.
     */
    private String classifyId="";
    private String classifyName="";
    /**
     * Sort code sent to the server; the initial value equals the first entry of gblist2, which
     * starts as the checked radio button in the sort popup.
     */
    private String sort="0_0";
    // selected attribute value id for each attribute row, null when none is chosen
    private String[] attrList;
    /**
     * Top-level categories with their children, as parsed from the menu response; index 0 is
     * always a synthetic entry with an empty id that stands for all categories.
     */
    private List<GeneralParentBean> gblist1=new ArrayList<GeneralParentBean>();
    /**
     * Sort options as code and label pairs; the code is what ends up in sort.
     */
    private List<GeneralBean> gblist2=new ArrayList<GeneralBean>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commodity_list);
        httpManager=OkHttpClientManager.getInstance(context);
        // Either extra may be absent and give null, so later code tests these with
        // TextUtils.isEmpty rather than equals.
        classifyId=getIntent().getStringExtra("classifyId");
        classifyName=getIntent().getStringExtra("classifyName");
        initView();
        initData();
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void initView() {
        btn_left = (ImageButton) findViewById(R.id.main_left_img);
        btn_left.setOnClickListener(this);
        btn_left.setOnClickListener(this);

        btn_right = (ImageButton) findViewById(R.id.right_img_button);
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setImageResource(R.drawable.classify23);
        btn_right.setOnClickListener(this);

        tv_title = (TextView) findViewById(R.id.main_title_tv);


        layout_menu=(LinearLayout) findViewById(R.id.layout_menu);
        swipe_container = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipe_container.setColor(R.color.blueds,R.color.green,R.color.orangered,R.color.white);
        // A pull-to-refresh drops everything shown and starts again from page one with the current
        // filters.
        swipe_container.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                cbList.clear();
                adapter.notifyDataSetChanged();
                page=1;
                getCommodityListTask();
            }
        });
        // Loading more does not touch page; it asks for whatever page dealGetCommodityListTask
        // last advanced it to.
        swipe_container.setOnLoadListener(new OnLoadListener() {
            @Override
            public void onLoad() {
                getCommodityListTask();
            }
        });
        btn_menu1=(LinearLayout) findViewById(R.id.btn_menu1);
        btn_menu2=(LinearLayout) findViewById(R.id.btn_menu2);
        btn_menu3=(LinearLayout) findViewById(R.id.btn_menu3);
        btn_menu1.setOnClickListener(this);
        btn_menu2.setOnClickListener(this);
        btn_menu3.setOnClickListener(this);

        tv_menu1 = (TextView) findViewById(R.id.tv_menu1);
        tv_menu2 = (TextView) findViewById(R.id.tv_menu2);
        tv_menu3 = (TextView) findViewById(R.id.tv_menu3);

        gridview_shop=(BaseGridView) findViewById(R.id.gridview_shop);
        gridview_shop.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                intent = new Intent(context,CommodityDetailActivity.class);
                // position indexes cbList directly, so the adapter must be backed by this same
                // list.
                intent.putExtra("mdf", cbList.get(position).mainGoodsMdf);
                intent.putExtra("id",cbList.get(position).id);
                // The extra is only added when a category filter is active; otherwise the detail
                // screen gets no isShowShop value at all.
                if(!TextUtils.isEmpty(classifyId))
                    intent.putExtra("isShowShop",false);
                startActivity(intent);
            }
        });
        // With a category name from the intent, the screen is locked to that category: the filter
        // bar and the search button are hidden.
        if(TextUtils.isEmpty(classifyName)){
            tv_title.setText("掌上商城");
        }else{
            tv_title.setText(classifyName);
            layout_menu.setVisibility(View.GONE);
            btn_right.setVisibility(View.GONE);
        }

    }

    @Override
    protected void initData() {
        httpManager=OkHttpClientManager.getInstance(context);
        adapter=new CommodityAdapter(context, cbList);
        gridview_shop.setAdapter(adapter);

        // The progress indicator stays up across two chained requests, the menu and then the first
        // commodity page, and is hidden by whichever of them ends the chain.
        showProgress();
        getMenuTask();

        // Rebuilt on each call, so repeated calls do not pile up duplicate sort options.
        gblist2.clear();
        gblist2.add(new GeneralBean("0_0","智能排序"));
        gblist2.add(new GeneralBean("1_1","销量从高到低"));
        gblist2.add(new GeneralBean("2_0","价格从低到高"));
        gblist2.add(new GeneralBean("2_1","价格从高到低"));
        gblist2.add(new GeneralBean("3_1","人气从高到低"));
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_left_img:
                onBackPressed();
                break;
            case R.id.right_img_button:
                // The search screen receives the class name of CommoditySearchManager under
                // "bean", plus the current category and sort as string extras copied one by one
                // from the map into a Bundle.
                intent=new Intent(context,SearchGridActivity.class);
                intent.putExtra("bean",CommoditySearchManager.class.getName());
                Map<String,String> map=new HashMap<String,String>();
                map.put("classifyId", classifyId);
                map.put("sort", sort);
                Bundle b=new Bundle();
                Set<String> keySet=map.keySet();
                for(Iterator<String>iter=keySet.iterator();iter.hasNext();){
                    String key=iter.next();
                    b.putString(key, map.get(key));
                }
                intent.putExtras(b);
                startActivity(intent);
                break;
            case R.id.btn_menu1:
                initPopWindow1();
                break;
            case R.id.btn_menu2:
                initPopWindow2();
                break;
            case R.id.btn_menu3:
                // Attributes belong to a category, so the attribute panel cannot open until one is
                // selected.
                if(TextUtils.isEmpty(classifyId)){
                    ToastShow.getInstance(context).show("请先选择分类！");
                    break;
                }
                // btn_menu3's tag records the category that popmenu3 was last built for; a
                // mismatch (including a null tag) makes the next response reset attrList and
                // rebuild the panel, while a match keeps the earlier selections.
                if(!classifyId.equals(btn_menu3.getTag())){
                    getSubMenuTask(true);
                }else{
                    getSubMenuTask(false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Drops any request still in flight under this activity's tag, so that none of its
        // callbacks runs after the views are torn down.
        httpManager.cancel(TAG);
        super.onDestroy();
    }

    /**
     * Fetches the full category tree with an empty parameter map; a successful answer continues
     * into dealGetMenuTask and from there into the first commodity page.
     */
    private void getMenuTask(){
        requesParam=new HashMap<String, String>();
        httpManager.postAsyn(ServersPort.getInstance().getCommodityMneuAll(),new ResultCallback<String>(){
            @Override
            public void onError(Request request, Exception e) {
                LogUtil.e(TAG, e.getMessage());
                hideProgress();
                // Errors whose message is exactly "Socket closed" are only logged, not shown to
                // the user.
                if(e==null||e.getMessage()==null||!e.getMessage().equals("Socket closed"))
                    ToastShow.getInstance(context).show(R.string.net_error);

            }
            @Override
            public void onResponse(String response) {
                LogUtil.e(TAG, response);
                dealGetMenuTask(response);
            }

        }, requesParam, TAG);
    }

    /**
     * Expects a JSON object whose status is 1 on success and whose data field holds the category
     * array; any other status shows showMessage and ends the startup chain there.
     */
    private void dealGetMenuTask(String response){
        try {
            JSONObject obj = new JSONObject(response);
            int code=obj.optInt("status");
            String message=obj.optString("showMessage");
            if(code==1){
                String data=obj.optString("data");
                gblist1.clear();
                Gson gson=new Gson();
                java.lang.reflect.Type listtype = new TypeToken<ArrayList<GeneralParentBean>>(){}.getType();
                gblist1.addAll((List<GeneralParentBean>)gson.fromJson(data,listtype));
                // The synthetic entry goes in at index 0 after the server list, so the picker's
                // position 0 always means all categories.
                gblist1.add(0, new GeneralParentBean("","全部分类"));
                // Only a successful menu load starts the commodity list, so a failed menu leaves
                // the grid empty until the user refreshes.
                getCommodityListTask();
            }else{
                hideProgress();
                ToastShow.getInstance(context).show(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            hideProgress();
            ToastShow.getInstance(context).show(R.string.json_error);
        }
    }

    /**
     * flag is carried unchanged into dealGetSubMenuTask; true means the category changed since the
     * attribute panel was last built.
     */
    private void getSubMenuTask(final boolean flag){
        requesParam=new HashMap<String, String>();
        requesParam.put("classifyId", classifyId);
        httpManager.postAsyn(ServersPort.getInstance().getCommodityAttr(), new ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                LogUtil.e(TAG, e.getMessage());
                hideProgress();
                if(e==null||e.getMessage()==null||!e.getMessage().equals("Socket closed"))
                    ToastShow.getInstance(context).show(R.string.net_error);
                swipe_container.setRefreshing(false);
                swipe_container.setLoading(false);
            }

            @Override
            public void onResponse(String response) {
                LogUtil.e(TAG, response);
                dealGetSubMenuTask(response,flag);
            }
        }, requesParam, TAG);
    }
    /**
     * On success the attributes are parsed and handed to initPopWindow3; for a changed category
     * the selection array is first resized to one slot per attribute and the old panel is
     * discarded.
     */
    private void dealGetSubMenuTask(String response,boolean flag){
        try {
            JSONObject obj = new JSONObject(response);
            int code=obj.optInt("status");
            String message=obj.optString("showMessage");
            if(code==1){
                String data=obj.optString("data");
                List<CommodityAttrBean> attrlist=new ArrayList<CommodityAttrBean>();
                Gson gson=new Gson();
                java.lang.reflect.Type listtype = new TypeToken<ArrayList<CommodityAttrBean>>(){}.getType();
                attrlist.addAll((List<CommodityAttrBean>)gson.fromJson(data,listtype));
                // Resetting attrList here keeps its length equal to the number of rows that
                // initPopWindow3 will build, because each row writes to its own index.
                if(flag){
                    attrList=new String[attrlist.size()];
                    popmenu3=null;
                }
                initPopWindow3(attrlist);
            }else{
                hideProgress();
                ToastShow.getInstance(context).show(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            hideProgress();
            ToastShow.getInstance(context).show(R.string.json_error);
        }
    }
    /**
     * Builds the request from current state: sort and classifyId only when non-empty, attrId only
     * when some attribute is selected, and always page and pageSize.
     */
    private void getCommodityListTask(){
        requesParam=new HashMap<String, String>();
        if(!TextUtils.isEmpty(sort))requesParam.put("sort", sort);
        if(!TextUtils.isEmpty(classifyId))requesParam.put("classifyId", classifyId);
        // Joins the non-empty slots with commas, skipping unselected rows: for attrList {"5",
        // null, "9"} the loop yields "5", then "5,9".
        String attrId="";
        if(attrList!=null){
            for(int i=0;i<attrList.length;i++){
                if(!TextUtils.isEmpty(attrList[i])){
                    if(TextUtils.isEmpty(attrId)){
                        attrId+=attrList[i];
                    }else{
                        attrId+=","+attrList[i];
                    }
                }

            }
        }
        if(!TextUtils.isEmpty(attrId))requesParam.put("attrId", attrId);
        requesParam.put("page", page+"");
        requesParam.put("pageSize", pageSize+"");
        httpManager.postAsyn(ServersPort.getInstance().getCommodityList(),new ResultCallback<String>(){
            @Override
            public void onError(Request request, Exception e) {
                LogUtil.e(TAG, e.getMessage());
                hideProgress();
                if(e==null||e.getMessage()==null||!e.getMessage().equals("Socket closed"))
                    ToastShow.getInstance(context).show(R.string.net_error);
                swipe_container.setRefreshing(false);
                swipe_container.setLoading(false);
            }
            @Override
            public void onResponse(String response) {
                LogUtil.e(TAG, response);
                // Progress is hidden before parsing, so the JSON-error path below does not need to
                // hide it again.
                hideProgress();
                dealGetCommodityListTask(response);
            }

        }, requesParam, TAG);
    }
    /**
     * Appends one page of results to cbList and advances page; every branch, including a parse
     * failure, stops both swipe indicators so a refresh or load can start again.
     */
    protected void dealGetCommodityListTask(String response){
        try {
            JSONObject obj = new JSONObject(response);
            int code=obj.optInt("status");
            String message=obj.optString("showMessage");
            if(code==1){
                // The page data sits in data.goods; an empty goods string is treated the same as
                // an empty page.
                String goods=obj.optJSONObject("data").optString("goods");
                // No more data is only announced for later pages; an empty first page just shows
                // an empty grid.
                if(TextUtils.isEmpty(goods)){
                    if(page!=1){
                        ToastShow.getInstance(context).show("没有更多数据");
                    }
                    adapter.notifyDataSetChanged();
                }else{
                    List<CommodityBean> list=new ArrayList<CommodityBean>();
                    Gson gson=new Gson();
                    java.lang.reflect.Type listtype = new TypeToken<ArrayList<CommodityBean>>(){}.getType();
                    list.addAll((List<CommodityBean>)gson.fromJson(goods,listtype));
                    if(list.size()>0){
                        cbList.addAll(list);
                        // Advancing only after a non-empty page means the next load retries the
                        // same page number after an empty response.
                        page++;
                    }else{
                        if(page!=1){
                            ToastShow.getInstance(context).show("没有更多数据");
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }else{
                ToastShow.getInstance(context).show(message);
            }
            swipe_container.setRefreshing(false);
            swipe_container.setLoading(false);
        } catch (JSONException e) {
            e.printStackTrace();
            ToastShow.getInstance(context).show(R.string.json_error);
            swipe_container.setRefreshing(false);
            swipe_container.setLoading(false);
        }
    }

    /**
     * Builds the sort popup once and reuses it on later taps, so the checked button survives
     * between openings.
     */
    private void initPopWindow2() {
        if (popmenu2 == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.pop_radio, null);

            final RadioGroup rg=(RadioGroup)view.findViewById(R.id.rg);

            LinearLayout lin_bottom=(LinearLayout)view.findViewById(R.id.lin_bottom);
            lin_bottom.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    popmenu2.dismiss();
                }
            });

            // One radio button per sort option, tagged with its sort code so the change listener
            // can read it back.
            for(int i=0;i<gblist2.size();i++){
                RadioButton rb=(RadioButton) layoutInflater.inflate(R.layout.item_pop_radio, null);
                rb.setText(gblist2.get(i).cname);
                rb.setTag(gblist2.get(i).id);
                rg.addView(rb);
                RadioGroup.LayoutParams lp=(RadioGroup.LayoutParams)rb.getLayoutParams();
                lp.height= LayoutParams.WRAP_CONTENT;
                lp.width=LayoutParams.MATCH_PARENT;
                lp.topMargin=1;
                rb.setLayoutParams(lp);
                // Checking the first button while building happens before the change listener is
                // attached below, so it does not trigger a reload.
                if(i==0)rb.setChecked(true);
                rb.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popmenu2.dismiss();
                    }
                });
            }

            // A new checked button always updates the label, but reloads only when its code
            // differs from the current sort.
            rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    tv_menu2.setText(((RadioButton)rg.findViewById(checkedId)).getText().toString());
                    if(!sort.equals(rg.findViewById(checkedId).getTag().toString())){
                        sort=rg.findViewById(checkedId).getTag().toString();
                        page=1;
                        cbList.clear();
                        adapter.notifyDataSetChanged();
                        showProgress();
                        getCommodityListTask();
                    }

                }

            });
            popmenu2 = new PopupWindow(view, LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
        }
        // These settings are reapplied on every showing, whether the popup was just built or
        // reused.
        popmenu2.setFocusable(true);
        popmenu2.setOutsideTouchable(true);
        popmenu2.setAnimationStyle(R.style.PopupAnimation);
        popmenu2.setBackgroundDrawable(new BitmapDrawable());
        popmenu2.showAsDropDown(layout_menu);
    }

    /**
     * Builds the attribute panel with one row per attribute and one tappable label per value; a
     * tapped value is recorded in attrList by row index, and the list reloads only when the
     * confirm button is pressed.
     */
    private void initPopWindow3(final List<CommodityAttrBean> list) {
        // Rebuilt when it was discarded or when it was built for another category; otherwise the
        // existing views, with their highlighted selections, are shown again.
        if (popmenu3 == null||!btn_menu3.getTag().equals(classifyId)) {
            LayoutInflater layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.pop_search, null);

            LinearLayout lin=(LinearLayout)view.findViewById(R.id.lin);
            TextView btn_confirm=(TextView)view.findViewById(R.id.btn_confirm);
            // Confirming applies the current selections by restarting from page one; selection
            // taps alone never send a request.
            btn_confirm.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    popmenu3.dismiss();
                    page=1;
                    cbList.clear();
                    adapter.notifyDataSetChanged();
                    showProgress();
                    getCommodityListTask();
                    popmenu3.dismiss();
                }
            });

            for(int i=0;i<list.size();i++){
                final LinearLayout wwv=(LinearLayout) layoutInflater.inflate(R.layout.item_wrap, null);
                final WordWrapView wwi=(WordWrapView) wwv.findViewById(R.id.wrapview_in);
                final TextView tv_label=(TextView) wwv.findViewById(R.id.tv_label);
                tv_label.setText(list.get(i).attrName+":");
                // index fixes the row for the click handlers below, tying each row to one slot of
                // attrList.
                final int index=i;
                for(int j=0;j<list.get(i).attrValues.size();j++){
                    final TextView tv=new TextView(context);
                    tv.setText(list.get(i).attrValues.get(j).value);
                    // The tag holds the value id, which is what gets written into attrList and
                    // sent as part of attrId.
                    tv.setTag(list.get(i).attrValues.get(j).id);
                    tv.setBackgroundResource(R.drawable.bg_btn_grey3_radius3);
                    tv.setTextSize(10);
                    tv.setTextColor(getResources().getColor(R.color.grey_text));
                    tv.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // the row label's tag holds the currently selected value view of that row
                            if((TextView)tv_label.getTag()!=null){
                                // Tapping a different value in the same row moves the highlight to
                                // it, so each row has at most one selection.
                                if(!((TextView)tv_label.getTag()).equals(tv)){
                                    ((TextView)tv_label.getTag()).setTextColor(getResources().getColor(R.color.grey_text));
                                    ((TextView)tv_label.getTag()).setBackgroundResource(R.drawable.bg_btn_grey3_radius3);
                                    tv.setBackgroundResource(R.drawable.bg_btn_blueds_radius3);
                                    tv.setTextColor(getResources().getColor(R.color.blueds));
                                    tv_label.setTag(tv);
                                    attrList[index]=tv.getTag().toString();
                                }else{
                                    tv.setTextColor(getResources().getColor(R.color.grey_text));
                                    tv.setBackgroundResource(R.drawable.bg_btn_grey3_radius3);
                                    tv_label.setTag(null);
                                    attrList[index]=null;
                                }
                            }else{
                                tv.setBackgroundResource(R.drawable.bg_btn_blueds_radius3);
                                tv.setTextColor(getResources().getColor(R.color.blueds));
                                tv_label.setTag(tv);
                                attrList[index]=tv.getTag().toString();
                            }
                        }
                    });
                    wwi.addView(tv);
                }
                lin.addView(wwv);
            }
            popmenu3 = new PopupWindow(view, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        }

        // Recording the category here is what lets the next menu-3 tap tell whether this panel
        // still matches.
        btn_menu3.setTag(classifyId);
        popmenu3.setFocusable(true);
        popmenu3.setOutsideTouchable(true);
        popmenu3.setAnimationStyle(R.style.PopupAnimation);
        popmenu3.setBackgroundDrawable(new BitmapDrawable());
        popmenu3.showAsDropDown(layout_menu);
    }

    /**
     * Builds the two-level category popup once: the left group lists top-level categories and the
     * right group is refilled with the children of whichever parent is checked.
     */
    private void initPopWindow1() {
        if (popmenu1 == null) {
            final LayoutInflater layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.pop_radio_scroll, null);

            final RadioGroup rg1=(RadioGroup)view.findViewById(R.id.rg1);
            final RadioGroup rg2=(RadioGroup)view.findViewById(R.id.rg2);

            LinearLayout lin_bottom1=(LinearLayout)view.findViewById(R.id.lin_bottom1);
            lin_bottom1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    popmenu1.dismiss();
                }
            });
            LinearLayout lin_bottom2=(LinearLayout)view.findViewById(R.id.lin_bottom2);
            lin_bottom2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    popmenu1.dismiss();
                }
            });

            for(int i=0;i<gblist1.size();i++){
                RadioButton rb=(RadioButton) layoutInflater.inflate(R.layout.item_pop_radio_p, null);
                rb.setText(gblist1.get(i).cname);
                // The tag is the position in gblist1 rather than an id, so the change listener can
                // look up that parent's children.
                rb.setTag(i);
                rg1.addView(rb);
                RadioGroup.LayoutParams lp=(RadioGroup.LayoutParams)rb.getLayoutParams();
                lp.height= WindowUtil.dp2px(context, 40);
                lp.width=LayoutParams.MATCH_PARENT;
                lp.bottomMargin=1;
                lp.gravity=Gravity.CENTER_VERTICAL;
                rb.setLayoutParams(lp);
                // As in the sort popup, the first entry is checked before any listener is
                // attached, so building the popup does not reload.
                if(i==0)rb.setChecked(true);
                rb.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the all-categories entry closes the popup on a tap, because other
                        // parents still need a child chosen on the right.
                        if(v.getTag().toString().equals("0"))
                            popmenu1.dismiss();
                    }
                });
            }

            rg1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Position 0 is the synthetic all-categories entry, which has no children to
                    // list.
                    int checkPosition=Integer.parseInt(rg1.findViewById(checkedId).getTag().toString());
                    if(checkPosition==0){
                        rg2.removeAllViews();
                        tv_menu1.setText("全部分类");
                        // Reloads only when a category filter was actually set; clearing it also
                        // drops the attribute selections and the cached attribute panel, which
                        // belonged to the old category.
                        if(!TextUtils.isEmpty(classifyId)){
                            classifyId="";
                            attrList=null;
                            popmenu3=null;
                            btn_menu3.setTag(null);
                            page=1;
                            cbList.clear();
                            adapter.notifyDataSetChanged();
                            showProgress();
                            getCommodityListTask();
                        }

                    }else{
                        // The right group is cleared before refilling, so children from the
                        // previously checked parent never remain.
                        rg2.removeAllViews();
                        for(int i=0;i<gblist1.get(checkPosition).children.size();i++){
                            RadioButton rb=(RadioButton) layoutInflater.inflate(R.layout.item_pop_radio_c, null);
                            rb.setText(gblist1.get(checkPosition).children.get(i).cname);
                            // Child buttons carry their category id, which becomes classifyId once
                            // the child is checked.
                            rb.setTag(gblist1.get(checkPosition).children.get(i).id);
                            rg2.addView(rb);
                            RadioGroup.LayoutParams lp=(RadioGroup.LayoutParams)rb.getLayoutParams();
                            lp.height= WindowUtil.dp2px(context, 40);
                            lp.width=LayoutParams.MATCH_PARENT;
                            lp.bottomMargin=1;
                            lp.gravity=Gravity.CENTER_VERTICAL;
                            rb.setLayoutParams(lp);
                            rb.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    popmenu1.dismiss();
                                }
                            });
                        }
                    }

                }

            });

            rg2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    tv_menu1.setText(((RadioButton)rg2.findViewById(checkedId)).getText().toString());
                    // Picking the child that is already the filter only updates the label; a
                    // different child resets attributes, the cached panel, the paging state and
                    // the list, then reloads.
                    if(!classifyId.equals(rg2.findViewById(checkedId).getTag().toString())){
                        classifyId=rg2.findViewById(checkedId).getTag().toString();
                        attrList=null;
                        popmenu3=null;
                        btn_menu3.setTag(null);
                        page=1;
                        cbList.clear();
                        adapter.notifyDataSetChanged();
                        showProgress();
                        getCommodityListTask();
                    }

                }

            });
            popmenu1 = new PopupWindow(view, LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
        }
        popmenu1.setFocusable(true);
        popmenu1.setOutsideTouchable(true);
        popmenu1.setAnimationStyle(R.style.PopupAnimation);
        popmenu1.setBackgroundDrawable(new BitmapDrawable());
        popmenu1.showAsDropDown(layout_menu);
    }
}
