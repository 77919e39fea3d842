/*
 * Lists the shops of one service category and lets the user narrow them by subcategory and reorder
 * them. onCreate reads four intent extras: the category flag, the starting subcategory id, its
 * title, and the sibling subcategory list. initData then issues the first load through setSort.
 * Two header labels each toggle a lazily built full-screen PopupWindow: one lists the passed
 * subcategories and the other offers two sort keys. Picking from either updates classifyId or
 * sortName and calls setSort again, whose response replaces the list data and installs a row-click
 * handler chosen by the category flag.
 */
package tsou.frame.Activity;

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
import com.sylavik.yiwanjia.R;

import java.util.ArrayList;
import java.util.List;

import tsou.frame.Adapter.LifeServicesListAdapter;
import tsou.frame.Adapter.LifeServicesListPopAdapter;
import tsou.frame.Base.BaseFragmentActivity;
import tsou.frame.Base.BaseInterface;
import tsou.frame.Bean.AdsBean;
import tsou.frame.Bean.LifeServiceListBean;
import tsou.frame.Bean.LifeServicesRightBean;
import tsou.frame.Config.ServersPort;
import tsou.frame.Interface.MyOnClickItem;
import tsou.frame.OkHttp.OkHttpClientManager;
import tsou.frame.Save_Value.Save_Value_Static;
import tsou.frame.Utils.DisplayUtil;

public class LifeServicesListActivity extends BaseFragmentActivity implements BaseInterface,View.OnClickListener{
	
	private PopupWindow title1_pop,title2_pop;
	private View popView1,popView2;
	
	private LinearLayout life_services_pop_container1,life_services_pop_container2;
	private ListView life_services_container,pop1_list;
	private TextView more_txt,sort_txt;
	private TextView pop2_txt1,pop2_txt2;
	private ImageView more_icon,sort_icon;
	
	private List<LifeServicesRightBean> intentList;
	private LifeServicesListPopAdapter intentAdapter;
	
	private List<LifeServiceListBean> mList;
	private LifeServicesListAdapter mAdapter;
	
	/**
	 * Initial values; onCreate overwrites type, classifyId and title from the intent extras.
	 * sortName tracks the last sort key passed to setSort, so a subcategory change keeps the
	 * current order.
	 */
	private String type = "housekeeping";
	private String classifyId = "";
	private String title = "全部分类";
	private String sortName = "create_time";
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.life_services_list_contanier);
		type = getIntent().getStringExtra("type");
		intentList = (List<LifeServicesRightBean>) getIntent().getSerializableExtra("rightList");
		classifyId = getIntent().getStringExtra("classifyId");
		title = getIntent().getStringExtra("title");
		
		mList = new ArrayList<LifeServiceListBean>();
		
		// Only these three flags set a screen title; any other type leaves main_tittle unchanged.
		if("jz_index".equals(type)){
			main_tittle.setText("家政服务");
		} else if("hq_index".equals(type)){
			main_tittle.setText("婚庆服务");
		} else if("zx_index".equals(type)){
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
			// The two popups are mutually exclusive, so opening one dismisses the other. The first
			// tap builds and shows the popup; later taps toggle its visibility.
			if(title2_pop!=null && title2_pop.isShowing()){
				title2_pop.dismiss();
			}
			if(title1_pop == null){
				showPopwindow();
			} else {
				if(title1_pop.isShowing()){
					title1_pop.dismiss();
				} else {					
					title1_pop.showAsDropDown(findViewById(R.id.life_services_title));
				}
			}
			break;
		case R.id.sort_txt:
			more_txt.setTextColor(getResources().getColor(R.color.grey0_text));
			sort_txt.setTextColor(getResources().getColor(R.color.blue2));
			more_icon.setImageResource(R.drawable.arrow_down_icon);
			sort_icon.setImageResource(R.drawable.arrow_up_icon);
			if(title1_pop != null && title1_pop.isShowing()){
				title1_pop.dismiss();
			}
			if(title2_pop == null){
				showPopwindow2();
			} else {
				if(title2_pop.isShowing()){
					title2_pop.dismiss();
				} else {					
					title2_pop.showAsDropDown(findViewById(R.id.life_services_title));
				}
			}
			break;
		// Taps on the dimmed container around the popup content close it, because outside touches
		// are disabled on both popups.
		case R.id.life_services_pop_container_list:
			title1_pop.dismiss();
			break;
		case R.id.life_services_pop_container:
			title2_pop.dismiss();
			break;
		}
		
	}
	
	/**
	 * 类别列表
	 */
	@SuppressWarnings("deprecation")
	public void showPopwindow(){
		// View and popup are built once and reused. The adapter holds intentList, the same list
		// whose check flags the item callback edits.
		if(popView1 == null){
			popView1 = LayoutInflater.from(this).inflate(R.layout.life_services_pop_list, null, false);
			life_services_pop_container1 = (LinearLayout) popView1.findViewById(R.id.life_services_pop_container_list);
			life_services_pop_container1.setOnClickListener(this);
			pop1_list = (ListView) popView1.findViewById(R.id.life_services_pop_list);
			intentAdapter = new LifeServicesListPopAdapter(intentList);
			pop1_list.setAdapter(intentAdapter);
			intentAdapter.setMyOmClickItem(new MyOnClickItem() {
				
				@Override
				public void setOnclickItem(int position) {
					for (int i = 0; i < intentList.size(); i++) {
						intentList.get(i).isCheck = false;
					}
					intentList.get(position).isCheck = true;
					intentAdapter.setData(intentList);
					// A new subcategory reloads the list from the first page of results in
					// the currently selected order.
					classifyId = intentList.get(position).id;
					more_txt.setText(intentList.get(position).name);
					setSort(sortName);
					title1_pop.dismiss();
					//刷新数据
				}
			});
		}
		if(title1_pop == null){
			title1_pop = new PopupWindow();
			title1_pop.setContentView(popView1);
			// The popup neither takes focus nor closes on outside touches; it closes through the
			// container click in onClick or through a selection.
			title1_pop.setFocusable(false);
			title1_pop.setOutsideTouchable(false);
			title1_pop.setBackgroundDrawable(new BitmapDrawable());
			title1_pop.setAnimationStyle(R.style.AnimBottom);
			title1_pop.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
			title1_pop.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
			// With six or more subcategories the list is capped at 240dp, so it scrolls instead of
			// stretching down the full-height popup.
			if(intentList.size() >= 6){
				LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) pop1_list.getLayoutParams();
				ll.width = LinearLayout.LayoutParams.MATCH_PARENT;
				ll.height = DisplayUtil.dip2px(mContext, 240);
				pop1_list.setLayoutParams(ll);
			}
			// This translucent black (alpha 0x55) replaces the earlier background and dims the
			// screen below the dropdown.
			title1_pop.setBackgroundDrawable(new ColorDrawable(0x55000000));
			// However the popup is closed, the header label and arrow return to their idle look.
			title1_pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
				
				@Override
				public void onDismiss() {
					more_txt.setTextColor(getResources().getColor(R.color.grey0_text));
					more_icon.setImageResource(R.drawable.arrow_down_icon);
				}
			});
		}
		title1_pop.showAsDropDown(findViewById(R.id.life_services_title));
	}
	
	/**
	 * 排序
	 */
	@SuppressWarnings("deprecation")
	public void showPopwindow2(){
		if(popView2 == null){
			popView2 = LayoutInflater.from(this).inflate(R.layout.life_services_title_pop, null, false);
			life_services_pop_container2 = (LinearLayout) popView2.findViewById(R.id.life_services_pop_container);
			life_services_pop_container2.setOnClickListener(this);
			pop2_txt1 = (TextView) popView2.findViewById(R.id.life_services_pop_txt1);
			pop2_txt2 = (TextView) popView2.findViewById(R.id.life_services_pop_txt2);
			// Each option highlights itself, relabels the header, reloads with its sort key and
			// closes the popup: create_time for the first option, stars for the second.
			pop2_txt1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					pop2_txt1.setTextColor(getResources().getColor(R.color.blue2));
					pop2_txt2.setTextColor(getResources().getColor(R.color.grey0_text));
					sort_txt.setText("综合排序");
					setSort("create_time");
					title2_pop.dismiss();
				}
			});
			pop2_txt2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					pop2_txt1.setTextColor(getResources().getColor(R.color.grey0_text));
					pop2_txt2.setTextColor(getResources().getColor(R.color.blue2));
					sort_txt.setText("好评优先");
					setSort("stars");
					title2_pop.dismiss();
				}
			});
		}
		if(title2_pop == null){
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
					sort_txt.setTextColor(getResources().getColor(R.color.grey0_text));
					sort_icon.setImageResource(R.drawable.arrow_down_icon);
				}
			});
		}
		title2_pop.showAsDropDown(findViewById(R.id.life_services_title));
	}
	
	/**
	 * Stores sort as the current order and reloads the list. requesParam is shared and cleared
	 * first. It then carries the category flag, the subcategory id when one is set, DESC order,
	 * and sort as the field name. On status 1 the adapter is created on the first response and
	 * given the new list on later ones. Any other status shows the server's message and keeps the
	 * list; a network error shows a fixed retry message.
	 */
	public void setSort(final String sort){
		sortName = sort;
		showProgress();
		requesParam.clear();
		requesParam.put("flag", type);
		// classifyId is sent only when it is non-empty; otherwise the request carries no
		// subcategory filter.
		if(!"".equals(classifyId)){			
			requesParam.put("classifyId", classifyId);
		}
		requesParam.put("sortOrder", "DESC");
		requesParam.put("sortName", sort);
		
		mOkHttpClientManager.postAsyn(ServersPort.getInstance().getLifeServicesList2(), new OkHttpClientManager.ResultCallback<LifeServiceListBean>() {

			@Override
			public void onError(Request request, Exception e) {
				hideProgress();
				showToast("网络连接失败，请稍后重试");
			}

			@Override
			public void onResponse(LifeServiceListBean response) {
				hideProgress();
				if(response.getStatus() == 1){
					mList.clear();
					mList = response.getData();
					if(mAdapter == null){						
						mAdapter = new LifeServicesListAdapter(mList);
						life_services_container.setAdapter(mAdapter);
					} else {
						mAdapter.setData(mList);
					}
					// The row-click handler is reinstalled on every successful response. It reads
					// the mList field when tapped, so it indexes the data from the latest
					// response.
					if("jz_index".equals(type)){
						mAdapter.setMyOmClickItem(new MyOnClickItem() {
							
							@Override
							public void setOnclickItem(int position) {
								Intent intent = new Intent(mContext,HouseKeepingDetailActivity.class);
								intent.putExtra("shopId", mList.get(position).shopId);
								// The subcategory travels through a static field, since only
								// shopId is put on the intent.
								Save_Value_Static.SERVICE_CLASSIFYID = classifyId;
								startActivity(intent);
								//跳至家政服务
							}
						});
					} else if("hq_index".equals(type)){
						mAdapter.setMyOmClickItem(new MyOnClickItem() {
							
							@Override
							public void setOnclickItem(int position) {
								Bundle hq_intent = new Bundle();
								AdsBean adb = new AdsBean();
								adb.title = "商家详情";
								// The shop page opens in a web view: the shop id and a wedding
								// type are appended to the server's web base address, and the shop
								// name travels as other_title.
								adb.url = ServersPort.getInstance().port_serve_web+"app/community/shop/toCommunityShopById.do?shopId="
																				+mList.get(position).shopId+"&type=wedding";
								adb.id = mList.get(position).shopId;
								adb.other_title = mList.get(position).shopName;
								hq_intent.putSerializable("adb", adb);
								toNext(SingleWebviewActivity.class, hq_intent);
								
							}
						});
					} else if("zx_index".equals(type)){
						mAdapter.setMyOmClickItem(new MyOnClickItem() {
							
							@Override
							public void setOnclickItem(int position) {
								Bundle zx_index = new Bundle();
								AdsBean adb = new AdsBean();
								adb.title = "商家详情";
								// Same as the wedding branch, but with the decorator type.
								adb.url = ServersPort.getInstance().port_serve_web+"app/community/shop/toCommunityShopById.do?shopId="
																				+mList.get(position).shopId+"&type=decorator";
								adb.id = mList.get(position).shopId;
								adb.other_title = mList.get(position).shopName;
								zx_index.putSerializable("adb", adb);
								toNext(SingleWebviewActivity.class, zx_index);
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
