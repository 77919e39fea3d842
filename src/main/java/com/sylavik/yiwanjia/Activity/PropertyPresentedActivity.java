/*
 * Shows the signed-in user's assets from the shared static user info as a list and opens a detail
 * screen for the tapped entry. onCreate runs initView, which finds the list view and takes the
 * asset list, and then initData, which reads both fields, so initView has to run first.
 */
package com.sylavik.yiwanjia.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sylavik.yiwanjia.Adapter.PropertyListAdapter;
import com.sylavik.yiwanjia.Base.BaseFragmentActivity;
import com.sylavik.yiwanjia.Bean.AssetsBean;
import com.sylavik.yiwanjia.R;
import com.sylavik.yiwanjia.Save_Value.Save_Value_Static;

import java.util.ArrayList;
import java.util.List;

/**
 * 物业缴费
 */
public class PropertyPresentedActivity extends BaseFragmentActivity{

    private List<AssetsBean> mList = new ArrayList<>();
    private PropertyListAdapter mAdapter;
    private ListView mListView;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.property_presented_activity);
        initView();
        initData();
    }

    public void initView() {
        main_tittle.setText("物业缴费");
        mListView = (ListView)findViewById(R.id.mListView);
        // This replaces the initial empty ArrayList with the shared list reference; if ASSETS is
        // null, initData skips everything and the list view gets no adapter.
        mList = Save_Value_Static.USER_INFO.ASSETS;
    }

    public void initData() {
        if (mList != null){
            // The adapter is built once; a later initData call passes the current list to the
            // existing adapter instead.
            if (mAdapter == null) {
                mAdapter = new PropertyListAdapter(mList);
                mListView.setAdapter(mAdapter);
            } else {
                mAdapter.setData(mList);
            }
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(mContext, PresentedDetailActivity.class);
                    // position indexes mList directly, so the row order in the adapter has to
                    // match mList.
                    AssetsBean ab = mList.get(position);
                    Bundle bundle = new Bundle();
                    // The detail screen receives the whole bean under "bean" and, separately, its
                    // status string under "assetStatus".
                    bundle.putSerializable("bean", ab);
                    intent.putExtras(bundle);
                    String assetStatus = mList.get(position).getAssetStatus();
                    intent.putExtra("assetStatus", assetStatus);
                    startActivity(intent);
                }
            });
        }
    }

}
