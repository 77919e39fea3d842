/*
 * Shows a help screen with a row of category tabs and a list of help entries for the chosen
 * category; tapping an entry opens its detail page in a web view. onCreate reads the "adb" extra,
 * registers a receiver for "MessageChange", then calls initView and initData. initData attaches an
 * empty adapter and calls getData, whose category response rebuilds the tabs in initMenu and loads
 * the first category through getList. A tab click clears mList and calls getList with that tab's
 * category id, and each "MessageChange" broadcast reruns getData. mList is the list the adapter
 * shows, so it is refilled in place rather than replaced.
 */
package com.sylavik.yiwanjia.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.sylavik.yiwanjia.Adapter.HelpeAdapter;
import com.sylavik.yiwanjia.Base.BaseFragmentActivity;
import com.sylavik.yiwanjia.Base.BaseInterface;
import com.sylavik.yiwanjia.Bean.AdsBean;
import com.sylavik.yiwanjia.Bean.GeneralBean;
import com.sylavik.yiwanjia.Bean.HelpeBean;
import com.sylavik.yiwanjia.Config.ServersPort;
import com.sylavik.yiwanjia.OkHttp.OkHttpClientManager;
import com.sylavik.yiwanjia.R;
import com.sylavik.yiwanjia.Save_Value.Save_Value_Static;

import java.util.ArrayList;
import java.util.List;

/**
 * The screen's title comes from the serializable "adb" extra, so the launching intent must carry
 * it or onCreate fails on the null extras or bean.
 */
public class MyHelpeActivity extends BaseFragmentActivity implements BaseInterface {
	private ListView my_comment_list;
	private List<HelpeBean> mList;
	private HelpeAdapter baseAdapter;
	private AdsBean adb;
	private String status;

	private LinearLayout hsv_content;
	private HorizontalScrollView hsv_view;
	public List<TextView> titleList;
	private List<GeneralBean> data_List;
	/**
	 * Copy of the latest category list; its order decides tab order and tab indices.
	 */
	private List<GeneralBean> gblist = new ArrayList<GeneralBean>();
	/**
	 * Index of the selected tab, parsed back from the clicked view's tag.
	 */
	protected int menu_choose_num = 0;
	private DataReceiver messageReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_helpe_activity);
		
		adb=(AdsBean) getIntent().getExtras().getSerializable("adb");

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("MessageChange");// 有消息来了
		messageReceiver = new DataReceiver();
		// Registered here and unregistered in onDestroy, so a broadcast only triggers a reload
		// while the screen exists.
		registerReceiver(messageReceiver, intentFilter);

		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(messageReceiver);
		super.onDestroy();
	}

	// Message BroadcastReceiver
	private class DataReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("MessageChange".equals(action)) {
				getData();
			}
		}

	}

	@Override
	public void initView() {
		main_tittle.setText(adb.title);
		
		mList = new ArrayList<HelpeBean>();
		
		hsv_view = (HorizontalScrollView) findViewById(R.id.hsv_view);
		hsv_content = (LinearLayout) findViewById(R.id.hsv_content);

		my_comment_list = (ListView) findViewById(R.id.my_comment_list);
		
		my_comment_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				Bundle bu2=new Bundle();
				
				AdsBean adb2=new AdsBean();
				// mList is the same list the adapter shows, so position maps straight to the
				// tapped entry.
				adb2.title=mList.get(position).title;
				// The detail URL is the web server base plus the entry id, for example id 7 gives
				// ".../app/h/detail.do?id=7".
				adb2.url=ServersPort.getInstance().port_serve_web+"app/h/detail.do?id="+mList.get(position).id;
				
				bu2.putSerializable("adb", adb2);
				toNext(SingleWebviewActivity.class,bu2);
			}
		});
	}

	@Override
	public void initData() {
		baseAdapter = new HelpeAdapter(mContext, mList);
		my_comment_list.setAdapter(baseAdapter);
		getData();
	}

	/**
	 * Called only after a successful category response, once gblist holds the new categories.
	 */
	private void initMenu() {
		// Old tabs are removed first so a reload from a broadcast does not add a second row.
		hsv_content.removeAllViews();
		titleList = new ArrayList<TextView>();
		for (int i = 0; i < gblist.size(); i++) {
			TextView menu = new TextView(this);
			titleList.add(menu);
			GeneralBean gb = gblist.get(i);
			menu.setText(gb.cname);
			menu.setTextSize(12);
			menu.setGravity(Gravity.CENTER);

			// The first tab starts selected because getData loads gblist's first category right
			// after this.
			if (i == 0) {
				menu.setTextColor(0xff467CD4);
				menu.setBackgroundResource(R.drawable.my_book_choose);
			} else {
				menu.setTextColor(0xff666666);
				menu.setBackgroundResource(R.drawable.my_book_unchoose);
			}

			// The index is stored as a string tag so the shared click listener can find which tab
			// was tapped.
			menu.setTag(i + "");
			// Each tab is a third of the screen width, e.g. 1080 px gives 360 px tabs, so three
			// fit and the rest scroll.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((Save_Value_Static.mScreenWidth) / 3,
					LinearLayout.LayoutParams.MATCH_PARENT);
			menu.setLayoutParams(lp);
			menu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					menu_choose_num = Integer.valueOf(v.getTag().toString());

					for (int i = 0; i < titleList.size(); i++) {
						TextView text = titleList.get(i);
						if (i == menu_choose_num) {
							text.setTextColor(0xff467CD4);
							text.setBackgroundResource(R.drawable.my_book_choose);

							// Detaching the adapter makes getList build a fresh adapter for the
							// new category instead of notifying the old one.
							baseAdapter = null;
							my_comment_list.setAdapter(baseAdapter);
							mList.clear();
							// The id comes from data_List, which holds the same categories in the
							// same order as gblist.
							getList(data_List.get(i).id);
						} else {
							text.setTextColor(0xff666666);
							text.setBackgroundResource(R.drawable.my_book_unchoose);
						}
					}
				}
			});
			hsv_content.addView(menu);
		}
	}

	/**
	 * 获取帮助分类
	 */
	public void getData() {
		showProgress();
		// Category requests take no parameters, so the shared parameter map is emptied first.
		requesParam.clear();

		mOkHttpClientManager.postAsyn(ServersPort.getInstance().getMyHelpClassify(),
				new OkHttpClientManager.ResultCallback<GeneralBean>() {
					@Override
					public void onError(Request arg0, Exception arg1) {
						hideProgress();
					}

					@Override
					public void onResponse(GeneralBean response) {
						hideProgress();
						if (response.getStatus() == 1) {
							data_List = response.getData();
							gblist.clear();
							for (int i = 0; i < data_List.size(); i++) {
								gblist.add(data_List.get(i));
							}
							status = gblist.get(0).id;
							initMenu();
							// Entries from the previous category are dropped before the first
							// category's entries are appended.
							mList.clear();
							getList(status);
						} else {
							showToast(response.getShowMessage());
						}
					}
				}, requesParam);
	}

	public void getList(String orderId) {
		showProgress();
		requesParam.clear();
		// The category id is sent as "claId"; getList only appends to mList, so callers clear it
		// beforehand.
		requesParam.put("claId", orderId);

		mOkHttpClientManager.postAsyn(ServersPort.getInstance().getMyHelpList(),
				new OkHttpClientManager.ResultCallback<HelpeBean>() {
					@Override
					public void onError(Request arg0, Exception arg1) {
						hideProgress();
						showToast("获取失败");
					}

					@Override
					public void onResponse(HelpeBean response) {
						hideProgress();
						if (response.getStatus() == 1) {
							List<HelpeBean> data1_List = response.getData();

							mList.addAll(data1_List);

							// baseAdapter is null after a tab switch, so a new adapter is
							// attached; otherwise the existing one is told mList grew.
							if (baseAdapter == null) {
								baseAdapter = new HelpeAdapter(mContext, mList);
								my_comment_list.setAdapter(baseAdapter);
							} else {
								baseAdapter.notifyDataSetChanged();
							}
						} else {
							showToast(response.getShowMessage());
						}
					}
				}, requesParam);
	}

}
