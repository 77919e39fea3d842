/*
 * Shows a list of life-service shops for the category flag passed in the intent, under two
 * drop-down tabs: one filters by a classification from the passed "rightList", the other picks the
 * sort field. Each drop-down is built on its first tap and reused after that, and opening one
 * closes the other. Every filter or sort change goes through setSort, which rebuilds the shared
 * request parameters and posts them. A successful reply replaces the list and attaches a row-click
 * handler chosen by the type flag. The classification and the sort label are shared state between
 * the two drop-downs.
 */
package com.sylavik.yiwanjia.Activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.sylavik.yiwanjia.Adapter.LifeServicesListAdapter;
import com.sylavik.yiwanjia.Adapter.LifeServicesListPopAdapter;
import com.sylavik.yiwanjia.Base.BaseFragmentActivity;
import com.sylavik.yiwanjia.Base.BaseInterface;
import com.sylavik.yiwanjia.Bean.AdsBean;
import com.sylavik.yiwanjia.Bean.LifeServiceListBean;
import com.sylavik.yiwanjia.Bean.LifeServicesRightBean;
import com.sylavik.yiwanjia.Config.ServersPort;
import com.sylavik.yiwanjia.Interface.MyOnClickItem;
import com.sylavik.yiwanjia.OkHttp.OkHttpClientManager;
import com.sylavik.yiwanjia.R;
import com.sylavik.yiwanjia.Save_Value.Save_Value_Static;
import com.sylavik.yiwanjia.Utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class LifeServicesListActivity extends BaseFragmentActivity implements
		BaseInterface, View.OnClickListener {

	private ListView life_services_container;

	private LifeServicesListAdapter mAdapter;
	private LifeServicesListPopAdapter intentAdapter;
	/**
	 * These defaults are overwritten by the intent extras in onCreate; getStringExtra returns null
	 * when an extra is absent.
	 */
	private String type = "housekeeping";
	private String classifyId = "";
	private String title = "全部分类";
	private List<LifeServiceListBean> mList;
	private List<LifeServicesRightBean> intentList;
	private LinearLayout life_services_pop_container1;
	private LinearLayout life_services_pop_container2;
	private TextView more_txt;
	private TextView sort_txt;
	private ImageView more_icon;
	private ImageView sort_icon;

	private ListView pop1_list;
	private TextView pop2_txt1;
	private TextView pop2_txt2;

	private PopupWindow title1_pop;
	private PopupWindow title2_pop;
	private View popView1;
	private View popView2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.life_services_list_contanier);
		type = getIntent().getStringExtra("type");
		// This list is used directly as the data of the classification drop-down, and its isCheck
		// flags are changed in place when the user picks an item.
		intentList = (List<LifeServicesRightBean>) getIntent()
				.getSerializableExtra("rightList");
		classifyId = getIntent().getStringExtra("classifyId");
		title = getIntent().getStringExtra("title");
		mList = new ArrayList<LifeServiceListBean>();
		// The screen title depends only on the type flag; any other value leaves the title as the
		// layout set it.
		if ("jz_index".equals(type)) {
			main_tittle.setText("家政服务");
		} else if ("hq_index".equals(type)) {
			main_tittle.setText("婚庆服务");
		} else if ("zx_index".equals(type)) {
			main_tittle.setText("装修服务");
		}
		initView();
		initEvent();
		initData();
	}

	@Override
	public void initView() {
		more_txt = (TextView) findViewById(R.id.more_txt);
		sort_txt = (TextView) findViewById(R.id.sort_txt);
		more_icon = (ImageView) findViewById(R.id.more_icon);
		sort_icon = (ImageView) findViewById(R.id.sort_icon);

		life_services_container = (ListView) findViewById(R.id.life_services_container);
		more_txt.setText(title);
	}

	public void initEvent() {
		more_txt.setOnClickListener(this);
		sort_txt.setOnClickListener(this);

	}

	@Override
	public void initData() {
		// The first load sorts by "create_time" with the classification from the intent, which
		// matches the first sort option.
		setSort("create_time");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more_txt:
			more_txt.setTextColor(getResources().getColor(R.color.blue2));
			sort_txt.setTextColor(getResources().getColor(R.color.grey0_text));
			more_icon.setImageResource(R.drawable.arrow_up_icon);
			sort_icon.setImageResource(R.drawable.arrow_down_icon);
			// Only one drop-down is shown at a time, so the other panel is closed before this one
			// is toggled.
			if (title2_pop != null && title2_pop.isShowing()) {
				title2_pop.dismiss();
			}
			// The first tap builds and shows the panel; later taps only toggle the same
			// PopupWindow.
			if (title1_pop == null) {
				showPopwindow();
			} else {
				if (title1_pop.isShowing()) {
					title1_pop.dismiss();
				} else {
					title1_pop
							.showAsDropDown(findViewById(R.id.life_services_title));
				}
			}
			break;
		case R.id.sort_txt:
			more_txt.setTextColor(getResources().getColor(R.color.grey0_text));
			sort_txt.setTextColor(getResources().getColor(R.color.blue2));
			more_icon.setImageResource(R.drawable.arrow_down_icon);
			sort_icon.setImageResource(R.drawable.arrow_up_icon);
			if (title1_pop != null && title1_pop.isShowing()) {
				title1_pop.dismiss();
			}
			if (title2_pop == null) {
				showPopwindow2();
			} else {
				if (title2_pop.isShowing()) {
					title2_pop.dismiss();
				} else {
					title2_pop
							.showAsDropDown(findViewById(R.id.life_services_title));
				}
			}
			break;

		// These two ids are the root containers of the drop-down layouts, so a tap on the dimmed
		// area closes the panel. The listeners are only registered after the panel has been built,
		// so the window is non-null here.
		case R.id.life_services_pop_container_list:
			title1_pop.dismiss();
			break;

		case R.id.life_services_pop_container:
			title2_pop.dismiss();
			break;

		default:
			break;
		}
	}

	public void showPopwindow() {
		// The view and its item handler are created once; later calls reuse them with the same
		// intentList.
		if (popView1 == null) {
			popView1 = LayoutInflater.from(this).inflate(
					R.layout.life_services_pop_list, null, false);
			life_services_pop_container1 = (LinearLayout) popView1
					.findViewById(R.id.life_services_pop_container_list);
			life_services_pop_container1.setOnClickListener(this);

			pop1_list = (ListView) popView1
					.findViewById(R.id.life_services_pop_list);
			intentAdapter = new LifeServicesListPopAdapter(intentList);
			pop1_list.setAdapter(intentAdapter);
			intentAdapter.setMyOmClickItem(new MyOnClickItem() {

				@Override
				public void setOnclickItem(int position) {
					// Only one classification stays checked: all flags are cleared, then the
					// tapped one is set before the adapter is refreshed.
					for (int i = 0; i < intentList.size(); i++) {
						intentList.get(i).isCheck = false;
					}
					intentList.get(position).isCheck = true;
					intentAdapter.setData(intentList);
					classifyId = intentList.get(position).id;
					more_txt.setText(intentList.get(position).name);
					// The current sort is recovered from the sort tab's label, so this string must
					// match the label set by the second drop-down's option; any other label falls
					// back to "create_time".
					setSort("好评优先".equals(sort_txt.getText().toString()) ? "stars" : "create_time");
					title1_pop.dismiss();
				}
			});

		}
		if (title1_pop == null) {
			title1_pop = new PopupWindow();
			title1_pop.setContentView(popView1);
			// The panel is neither focusable nor closed by outside touches, so it closes only
			// through the tab toggle, the container tap, or an item choice.
			title1_pop.setFocusable(false);
			title1_pop.setOutsideTouchable(false);
			title1_pop.setBackgroundDrawable(new BitmapDrawable());
			title1_pop.setAnimationStyle(R.style.AnimBottom);
			title1_pop.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
			title1_pop.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
			// With 6 or more classifications the list height is capped at 240 dp, converted to
			// pixels, so the panel does not fill the screen. The check runs only when the window
			// is first created.
			if (intentList.size() >= 6) {
				LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) pop1_list.getLayoutParams();
				ll.width = LinearLayout.LayoutParams.MATCH_PARENT;
				ll.height = DisplayUtil.dip2px(mContext, 240);
				pop1_list.setLayoutParams(ll);
			}
			// This replaces the BitmapDrawable set above with a translucent black background (ARGB
			// alpha 0x55) that dims the content below.
			title1_pop.setBackgroundDrawable(new ColorDrawable(0x55000000));
			// Every dismissal path ends here, so the tab colour and arrow always return to the
			// closed look.
			title1_pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					more_txt.setTextColor(getResources().getColor(
							R.color.grey0_text));
					more_icon.setImageResource(R.drawable.arrow_down_icon);
				}
			});
		}
		title1_pop.showAsDropDown(findViewById(R.id.life_services_title));
	}

	public void showPopwindow2() {
		if (popView2 == null) {
			popView2 = LayoutInflater.from(this).inflate(
					R.layout.life_services_title_pop, null, false);
			life_services_pop_container2 = (LinearLayout) popView2
					.findViewById(R.id.life_services_pop_container);
			life_services_pop_container2.setOnClickListener(this);
			pop2_txt1 = (TextView) popView2
					.findViewById(R.id.life_services_pop_txt1);
			pop2_txt2 = (TextView) popView2
					.findViewById(R.id.life_services_pop_txt2);
			// Each option highlights itself, greys the other, relabels the sort tab, and reloads
			// with its sort field.
			pop2_txt1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					pop2_txt1.setTextColor(getResources().getColor(
							R.color.blue2));
					pop2_txt2.setTextColor(getResources().getColor(
							R.color.grey0_text));
					sort_txt.setText("综合排序");
					setSort("create_time");
					title2_pop.dismiss();
				}
			});
			pop2_txt2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					pop2_txt1.setTextColor(getResources().getColor(
							R.color.grey0_text));
					pop2_txt2.setTextColor(getResources().getColor(
							R.color.blue2));
					sort_txt.setText("好评优先");
					setSort("stars");
					title2_pop.dismiss();
				}
			});
		}
		if (title2_pop == null) {
			title2_pop = new PopupWindow();
			title2_pop.setContentView(popView2);
			title2_pop.setFocusable(false);
			title2_pop.setOutsideTouchable(false);
			title2_pop.setBackgroundDrawable(new BitmapDrawable());
			title2_pop.setAnimationStyle(R.style.AnimBottom);
			title2_pop.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
			title2_pop.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
			title2_pop.setBackgroundDrawable(new ColorDrawable(0x55000000));
			title2_pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					sort_txt.setTextColor(getResources().getColor(
							R.color.grey0_text));
					sort_icon.setImageResource(R.drawable.arrow_down_icon);
				}
			});

		}
		title2_pop.showAsDropDown(findViewById(R.id.life_services_title));
	}

	/**
	 * Builds a POST from the current type and classifyId plus the given sort field, always in
	 * descending order, and refreshes the list on success. The progress indicator is hidden on
	 * both success and error.
	 */
	public void setSort(String sort) {
		showProgress();
		// requesParam is shared through the base class, so it is cleared first and no keys from a
		// previous request are sent.
		requesParam.clear();
		requesParam.put("flag", type);

		// An empty classifyId sends no classification filter, which gives the unfiltered list.
		if (!"".equals(classifyId)) {
			requesParam.put("classifyId", classifyId);
		}
		requesParam.put("sortOrder", "DESC");
		requesParam.put("sortName", sort);

		mOkHttpClientManager.postAsyn(
				ServersPort.getInstance().getLifeServicesList2(),

				new OkHttpClientManager.ResultCallback<LifeServiceListBean>() {

					@Override
					public void onError(Request arg0, Exception arg1) {
						hideProgress();
						showToast(getResources().getString(R.string.net_error));
					}

					@Override
					public void onResponse(LifeServiceListBean response) {
						hideProgress();
						if (response.getStatus() == 1) {
							mList.clear();
							// mList now refers to the list in the reply. The click handlers read
							// the field rather than a copy, so they always index the latest data.
							mList = response.getData();
							// The adapter is created and attached on the first successful reply;
							// later replies only swap its data.
							if (mAdapter == null) {
								mAdapter = new LifeServicesListAdapter(mList);
								life_services_container.setAdapter(mAdapter);
							} else {
								mAdapter.setData(mList);
							}
							// The row-click handler is replaced on each reply and depends on type.
							// Housekeeping opens a native detail screen, while wedding and
							// decoration open a web page. Other flags get no handler.
							if ("jz_index".equals(type)) {
								mAdapter.setMyOmClickItem(new MyOnClickItem() {

									@Override
									public void setOnclickItem(int position) {
										Intent intent = new Intent(mContext,
												HouseKeepingDetailActivity.class);
										intent.putExtra("shopId",
												mList.get(position).shopId);
										// The selected classification is handed to the detail
										// screen through a static field, not through the intent.
										Save_Value_Static.SERVICE_CLASSIFYID = classifyId;
										startActivity(intent);
									}
								});
							} else if ("hq_index".equals(type)) {
								mAdapter.setMyOmClickItem(new MyOnClickItem() {

									@Override
									public void setOnclickItem(int position) {
										Bundle hq_intent = new Bundle();
										AdsBean adb = new AdsBean();
										adb.title = "商家详情";
										// The shop page URL joins the web base, the shopId and a
										// fixed type parameter ("wedding" here, "decorator" in the
										// branch below).
										adb.url = ServersPort.getInstance().port_serve_web
												+ "app/community/shop/toCommunityShopById.do?shopId="
												+ mList.get(position).shopId
												+ "&type=wedding";
										adb.id = mList.get(position).shopId;
										adb.other_title = mList.get(position).shopName;
										hq_intent.putSerializable("adb", adb);
										toNext(SingleWebviewActivity.class,
												hq_intent);
									}
								});
							} else if ("zx_index".equals(type)) {
								mAdapter.setMyOmClickItem(new MyOnClickItem() {

									@Override
									public void setOnclickItem(int position) {
										Bundle zx_index = new Bundle();
										AdsBean adb = new AdsBean();
										adb.title = "商家详情";
										adb.url = ServersPort.getInstance().port_serve_web
												+ "app/community/shop/toCommunityShopById.do?shopId="
												+ mList.get(position).shopId
												+ "&type=decorator";
										adb.id = mList.get(position).shopId;
										adb.other_title = mList.get(position).shopName;
										zx_index.putSerializable("adb", adb);
										toNext(SingleWebviewActivity.class,
												zx_index);
									}
								});
							}
						} else {
							showToast(response.getShowMessage());
						}
					}
				}, requesParam);

	}

}
