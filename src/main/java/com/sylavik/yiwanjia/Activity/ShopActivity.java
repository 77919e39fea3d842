/*
 * Shows one shop's detail screen for the shop id passed in the intent: a banner of featured goods,
 * the shop's name and address, and a paged grid of its goods that can be filtered by category and
 * re-sorted. On start, the shop info and the banner are requested side by side. The shop info then
 * chains into the category menu, which in turn loads the first goods page. The grid state is
 * shared by the pull-to-refresh, load-more and popup handlers: `page`, `cblist`, `classifyId` and
 * `sort`. Any change of filter or sort resets `page` to 1 and clears `cblist` before refetching,
 * so each response can simply be appended.
 */
package com.sylavik.yiwanjia.Activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;
import com.sylavik.yiwanjia.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.sylavik.yiwanjia.Adapter.CommodityAdapter;
import com.sylavik.yiwanjia.Adapter.ImagePagerAdapter;
import com.sylavik.yiwanjia.Base.BaseActivity;
import com.sylavik.yiwanjia.Bean.CommodityBean;
import com.sylavik.yiwanjia.Bean.CompanyBean;
import com.sylavik.yiwanjia.Bean.GeneralBean;
import com.sylavik.yiwanjia.Bean.GeneralParentBean;
import com.sylavik.yiwanjia.Config.ServersPort;
import com.sylavik.yiwanjia.Impl.PagerClickCallback;
import com.sylavik.yiwanjia.OkHttp.OkHttpClientManager;
import com.sylavik.yiwanjia.OkHttp.OkHttpClientManager.ResultCallback;
import com.sylavik.yiwanjia.Save_Value.Save_Value_Static;
import com.sylavik.yiwanjia.Utils.LogUtil;
import com.sylavik.yiwanjia.Utils.ToastShow;
import com.sylavik.yiwanjia.Utils.WindowUtil;
import com.sylavik.yiwanjia.View.AutoScrollViewPager;
import com.sylavik.yiwanjia.View.BaseGridView;
import com.sylavik.yiwanjia.View.SwipeRefreshLayout;
import com.sylavik.yiwanjia.View.SwipeRefreshLayout.OnLoadListener;
import com.sylavik.yiwanjia.View.SwipeRefreshLayout.OnRefreshListener;

/**
 * Handles its own header and menu clicks through `onClick`. Each request is tagged with `TAG`, so
 * `onDestroy` can cancel all of them together.
 */
public class ShopActivity extends BaseActivity implements OnClickListener {
	private final String TAG = ShopActivity.class.getSimpleName();

	private TextView tv_shopname;
	private TextView tv_address;
	private TextView tv_menu1;
	private TextView tv_menu2;
	
	private LinearLayout btn_menu1;
	private LinearLayout btn_menu2;
	private LinearLayout btn_menu3;
	private LinearLayout layout_menu;
	private BaseGridView gridview;
	private SwipeRefreshLayout swipe_container;
	private CommodityAdapter adapter;
	/**
	 * Rows shown in the goods grid. The adapter is built on this list and notified after each
	 * change. Refresh and filter changes clear it, and each successful page appends to it.
	 */
	private List<CommodityBean> cblist = new ArrayList<CommodityBean>();
	/**
	 * Number of the next page to request, starting at 1. It is advanced only when a page comes
	 * back with items, so a failed or empty load asks for the same page again.
	 */
	private int page = 1;
	private int pageSize = 10;

	// 分类大类，小类
	private List<GeneralParentBean> gblist1 = new ArrayList<GeneralParentBean>();
	private PopupWindow popmenu1;
	/**
	 * Sort choices for the second popup. They are filled in `initData` and their ids are sent as
	 * `sortType`.
	 */
	private List<GeneralBean> gblist2 = new ArrayList<GeneralBean>();
	private PopupWindow popmenu2;

	private String id;
	/**
	 * Stays null until the shop info parses, so the phone button does nothing before then.
	 */
	private CompanyBean cb;
	
	// 滚动图区域
	private AutoScrollViewPager auto_pager;
	private LinearLayout lin_dot;
	private ImagePagerAdapter imageAdapter;
	/**
	 * Banner image URLs, in the same order as `scrollcommoditylist`. Its size drives the dot
	 * modulo in the page listener and whether `onResume` restarts auto scroll.
	 */
	private List<String> imgAddList = new ArrayList<String>();
	private List<ImageView> dotList = new ArrayList<ImageView>();
	private List<CommodityBean> scrollcommoditylist = new ArrayList<CommodityBean>();

	// 接口参数
	// 分类Id
	private String classifyId = "";
	// 排序方式
	private String sort = "10";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_main);
		// The same id is sent as "id" for the goods list and as "shopId" for the shop info and
		// banner requests.
		id = getIntent().getStringExtra("id");
		httpManager = OkHttpClientManager.getInstance(context);
		initView();
		initData();
	}

	@SuppressLint("ResourceAsColor")
	@Override
	protected void initView() {
		setText(R.id.main_title_tv,"店铺详情");
		setOnClick(R.id.main_left_img, this);
		setOnClick(R.id.btn_menu1, this);
		setOnClick(R.id.btn_menu2, this);
		setOnClick(R.id.btn_menu3, this);
		setOnClick(R.id.btn_phone, this);

		tv_menu1 = (TextView) findViewById(R.id.tv_menu1);
		tv_menu2 = (TextView) findViewById(R.id.tv_menu2);

		layout_menu = (LinearLayout) findViewById(R.id.layout_menu);

		gridview = (BaseGridView) findViewById(R.id.gridview_shop);
		gridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The clicked position indexes `cblist` directly, because the adapter is built on
				// that list.
				intent = new Intent(context, CommodityDetailActivity.class);
				intent.putExtra("mdf", cblist.get(position).mainGoodsMdf);
				intent.putExtra("id", cblist.get(position).id);
				intent.putExtra("isShowShop", false);
				startActivity(intent);
			}
		});

		tv_shopname = (TextView) findViewById(R.id.tv_shopname);
		tv_address = (TextView) findViewById(R.id.tv_address);

		swipe_container = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		swipe_container.setColor(R.color.blueds, R.color.green,
				R.color.orangered, R.color.white);
		swipe_container.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Clearing the list and resetting `page` to 1 makes the next response rebuild the
				// grid from the first page rather than append to stale rows.
				cblist.clear();
				adapter.notifyDataSetChanged();
				page = 1;
				getCommodityListTask();
			}
		});
		swipe_container.setOnLoadListener(new OnLoadListener() {

			@Override
			public void onLoad() {
				// Load-more keeps the current `page`, which already points past the last page
				// received.
				getCommodityListTask();
			}
		});

		auto_pager = (AutoScrollViewPager) findViewById(R.id.auto_pager);
		RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) auto_pager
				.getLayoutParams();
		p.width = Save_Value_Static.mScreenWidth;
		// The banner is a third as tall as the screen is wide. For example, a width of 1080 gives
		// a height of 360.
		p.height = Save_Value_Static.mScreenWidth / 3;
		auto_pager.setLayoutParams(p);

		lin_dot = (LinearLayout) findViewById(R.id.lin_dot);
		initViewPager();
	}

	@Override
	protected void initData() {
		httpManager = OkHttpClientManager.getInstance(context);
		adapter = new CommodityAdapter(context, cblist);
		gridview.setAdapter(adapter);

		showProgress();

		gblist2.clear();
		gblist2.add(new GeneralBean("10", "智能排序"));
		gblist2.add(new GeneralBean("20", "销量降序"));
		gblist2.add(new GeneralBean("30", "时间排序"));
		gblist2.add(new GeneralBean("40", "价格升序"));

		getCommpanyTask();
		getCommodityTopTask();
	}

	private void initViewPager() {
		new ImageView(context);
		imageAdapter = new ImagePagerAdapter(context, imgAddList,
				R.drawable.icon_loading, new PagerClickCallback() {

					@Override
					public void onClick(int position) {
						intent = new Intent(context,
								CommodityDetailActivity.class);
						intent.putExtra("mdf",
								scrollcommoditylist.get(position).mdf);
						intent.putExtra("id", scrollcommoditylist.get(position).id);
						intent.putExtra("isShowShop", false);
						startActivity(intent);
					}
				}).setInfiniteLoop(true);
		auto_pager.setAdapter(imageAdapter);
		auto_pager.setOnPageChangeListener(new MyOnPageChangeListener());
		auto_pager.setInterval(5000);
		auto_pager.startAutoScroll();
		auto_pager.setAutoScrollDurationFactor((double) 5);
		auto_pager.setCurrentItem(0);
		// While the banner is dragged, the refresh layout is disabled so it does not steal the
		// gesture. It is enabled again on up or cancel. Returning false lets the pager still
		// handle the touch.
		auto_pager.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE: {
					swipe_container.setEnabled(false);
					break;
				}
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL: {
					swipe_container.setEnabled(true);
					break;
				}
				}
				return false;
			}
		});
	}

	/**
	 * 获取店铺商品列表
	 */
	private void getCommodityListTask() {
		// `goodsClassifyId` is left out when `classifyId` is empty, which is the "all categories"
		// choice. `sortType` is always present while `sort` is non-empty.
		requesParam = new HashMap<String, String>();
		requesParam.put("id", id);
		requesParam.put("page", page + "");
		requesParam.put("pageSize", pageSize + "");
		if (!TextUtils.isEmpty(classifyId))
			requesParam.put("goodsClassifyId", classifyId);
		if (!TextUtils.isEmpty(sort))
			requesParam.put("sortType", sort);
		httpManager.postAsyn(ServersPort.getInstance().getShopCommodity(),
				new ResultCallback<String>() {

					@Override
					public void onError(Request request, Exception e) {
						// Both the refresh and the load-more indicators are stopped here. A
						// failure whose message is exactly "Socket closed" is only logged, with no
						// toast.
						LogUtil.e(TAG, e.getMessage());
						hideProgress();
						swipe_container.setRefreshing(false);
						swipe_container.setLoading(false);
						if (e == null || e.getMessage() == null
								|| !e.getMessage().equals("Socket closed")) {
							ToastShow.getInstance(context).show(
									R.string.net_error);
						}
					}

					@Override
					public void onResponse(String response) {
						LogUtil.e(TAG, response);
						hideProgress();
						dealGetCommodityListTask(response);

					}
				}, requesParam, TAG);
	}

	protected void dealGetCommodityListTask(String response) {
		try {
			JSONObject obj = new JSONObject(response);
			int code = obj.optInt("status");
			String message = obj.optString("showMessage");
			// A status of 1 means success. Any other status shows the server's `showMessage`
			// instead.
			if (code == 1) {
				String data = obj.optString("data");
				List<CommodityBean> list = new ArrayList<CommodityBean>();
				Gson gson = new Gson();
				Type listtype = new TypeToken<ArrayList<CommodityBean>>() {
				}.getType();
				list.addAll(gson.<List<CommodityBean>> fromJson(data, listtype));
				// A non-empty page is appended and `page` advances. For example, if page 2 returns
				// 10 items, `cblist` grows from 10 to 20 and the next request asks for page 3. An
				// empty result past page 1 shows "no more data", while an empty first page stays
				// silent.
				if (list != null && list.size() > 0) {
					cblist.addAll(list);
					page = page + 1;
				} else {
					if(page != 1)
						ToastShow.getInstance(context).show("没有更多数据");
				}
				adapter.notifyDataSetChanged();
			} else {
				ToastShow.getInstance(context).show(message);
			}

			// The indicators are stopped after both success and a server-side error status. The
			// catch block below does the same for parse failures.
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
	 * 商品推荐
	 */
	private void getCommodityTopTask() {
		requesParam = new HashMap<String, String>();
		requesParam.put("shopId", id);
		httpManager.postAsyn(
				ServersPort.getInstance().getShopAdvertCommodity(),
				new ResultCallback<String>() {

					@Override
					public void onError(Request request, Exception e) {
						LogUtil.e(TAG, e.getMessage());
						if (e == null || e.getMessage() == null
								|| !e.getMessage().equals("Socket closed")) {
							ToastShow.getInstance(context).show(
									R.string.net_error);
						}
					}

					@Override
					public void onResponse(String response) {
						LogUtil.e(TAG, response);
						dealGetCommodityTopTask(response);
					}
				}, requesParam, TAG);
	}

	protected void dealGetCommodityTopTask(String response) {
		try {
			JSONObject obj = new JSONObject(response);
			int code = obj.optInt("status");
			String message = obj.optString("showMessage");
			if (code == 1) {
				String data = obj.optString("data");
				List<CommodityBean> list = new ArrayList<CommodityBean>();
				Gson gson = new Gson();
				Type listtype = new TypeToken<ArrayList<CommodityBean>>() {
				}.getType();
				list.addAll(gson.<List<CommodityBean>> fromJson(data, listtype));
				if (list != null && list.size() > 0) {
					// The featured list is replaced so that a banner position maps to the same
					// index here when it is clicked.
					scrollcommoditylist.clear();
					scrollcommoditylist.addAll(list);
					for (int i = 0; i < list.size(); i++) {
						// Each image gets a matching dot view. `tb1` marks an unselected dot and
						// `tb2` the selected one, and the first dot is switched to `tb2` below.
						imgAddList.add(i, list.get(i).pic);

						ImageView img = new ImageView(context);
						img.setPadding(5, 0, 5, 0);
						img.setImageResource(R.drawable.tb1);
						lin_dot.addView(img);
						dotList.add(img);
					}
					// With a single image the pager is told not to scroll. Just below, its dot row
					// is hidden and auto scroll is stopped.
					if (imgAddList.size() == 1) {
						// 滚动图片只有一条时，不自动播放也不能滚动
						auto_pager.setNoScroll(true);
					}
					// 初始化第一个点的背景
					dotList.get(0).setImageResource(R.drawable.tb2);
					imageAdapter.notifyDataSetChanged();
					// Only with two or more images are the dots shown and auto scroll started.
					// This is the same test `onResume` applies through `imgAddList`.
					if(list.size() > 1){
						auto_pager.setVisibility(View.VISIBLE);
						lin_dot.setVisibility(View.VISIBLE);
						auto_pager.startAutoScroll(1000);
					}else{
						auto_pager.setVisibility(View.VISIBLE);
						lin_dot.setVisibility(View.GONE);
						auto_pager.stopAutoScroll();
					}
				} else {
					// An empty featured list hides the whole banner area.
					auto_pager.setVisibility(View.GONE);
					lin_dot.setVisibility(View.GONE);
				}
			} else {
				ToastShow.getInstance(context).show(message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ToastShow.getInstance(context).show(R.string.json_error);
		}
	}

	/**** 当ViewPager中页面的状态发生改变时调用 ****/
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			// 循环遍历小圆点数组设置小圆点的背景
			for (int i = 0; i < dotList.size(); i++) {
				// Reduces the looping pager position to an image index. For example, with 3
				// images, position 7 gives 7 % 3 = 1, so dot 1 is highlighted and every other dot
				// is reset.
				if (position % imgAddList.size() == i) {
					dotList.get(i).setImageResource(R.drawable.tb2);
				} else {
					dotList.get(i).setImageResource(R.drawable.tb1);
				}
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	@Override
	public void onPause() {
		// Auto scroll is stopped while the screen is paused. `onResume` restarts it only when more
		// than one image is loaded.
		auto_pager.stopAutoScroll();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (imgAddList.size() > 1)
			auto_pager.startAutoScroll(1000);
	}

	@Override
	public void onDestroy() {
		// 取消所有请求
		httpManager.cancel(TAG);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_left_img:
			onBackPressed();
			break;
		case R.id.btn_menu1:
			initPopWindow1();
			break;
		case R.id.btn_menu2:
			initPopWindow2();
			break;
		case R.id.btn_menu3:
			intent = new Intent(context, ShopIntroActivity.class);
			intent.putExtra("id", id);
			startActivity(intent);
			break;
		case R.id.btn_phone:
			// Until the shop info arrives, `cb` is null and a tap is ignored. `ACTION_DIAL` opens
			// the dialer with the number filled in rather than placing the call.
			if (cb != null) {
				intent = new Intent(Intent.ACTION_DIAL);
				Uri data = Uri.parse("tel:" + cb.telephone);
				intent.setData(data);
				startActivity(intent);
			}
			break;
		}
	}

	/**
	 * 获取商铺信息
	 */
	private void getCommpanyTask() {
		// First link of the start-up chain: shop info, then the category menu, then the first
		// goods page. The progress shown in `initData` stays up until the chain ends or fails.
		requesParam = new HashMap<String, String>();
		requesParam.put("shopId", id);
		httpManager.postAsyn(ServersPort.getInstance().getShopBase(),
				new ResultCallback<String>() {

					@Override
					public void onError(Request request, Exception e) {
						LogUtil.e(TAG, e.getMessage());
						hideProgress();
						if (e == null || e.getMessage() == null
								|| !e.getMessage().equals("Socket closed")) {
							ToastShow.getInstance(context).show(
									R.string.net_error);
						}
					}

					@Override
					public void onResponse(String response) {
						LogUtil.e(TAG, response);
						dealGetCommpanyTask(response);
					}
				}, requesParam, TAG);
	}

	protected void dealGetCommpanyTask(String response) {
		try {
			JSONObject obj = new JSONObject(response);
			int code = obj.optInt("status");
			String message = obj.optString("showMessage");
			if (code == 1) {
				String data = obj.optString("data");
				Gson gson = new Gson();
				Type listtype = new TypeToken<CompanyBean>() {
				}.getType();
				cb = gson.<CompanyBean> fromJson(data, listtype);
				tv_address.setText(cb.address);
				tv_shopname.setText(cb.company_name);
				// The category menu is fetched only after the shop info succeeds, so a failure
				// here also stops the first goods page from loading.
				getMenuTask();
			} else {
				// Since the chain stops here, the progress started in `initData` has to be hidden
				// now.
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
	 * 获取大小分类
	 */
	private void getMenuTask() {
		// The category menu request sends no parameters, only an empty map.
		requesParam = new HashMap<String, String>();
		httpManager.postAsyn(ServersPort.getInstance()
				.getCommodityMneuAll(), new ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {
				LogUtil.e(TAG, e.getMessage());
				hideProgress();
				if (e == null || e.getMessage() == null
						|| !e.getMessage().equals("Socket closed")) {
					ToastShow.getInstance(context).show(R.string.net_error);
				}
			}

			@Override
			public void onResponse(String response) {
				LogUtil.e(TAG, response);
				dealGetMenuTask(response);
			}
		}, requesParam, TAG);
	}

	private void dealGetMenuTask(String response) {
		try {
			JSONObject obj = new JSONObject(response);
			int code = obj.optInt("status");
			String message = obj.optString("showMessage");
			if (code == 1) {
				String data = obj.optString("data");
				gblist1.clear();
				Gson gson = new Gson();
				Type listtype = new TypeToken<ArrayList<GeneralParentBean>>() {
				}.getType();
				gblist1.addAll(gson.<List<GeneralParentBean>> fromJson(data,
						listtype));
				// An "all categories" entry with an empty id is put first. Its popup row gets tag
				// 0, which the popup code treats as clearing the filter.
				gblist1.add(0, new GeneralParentBean("", "全部分类"));
				// The first goods page is requested only once the categories are in place, and
				// that page's response ends the start-up progress.
				getCommodityListTask();
			} else {
				hideProgress();
				ToastShow.getInstance(context).show(message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			hideProgress();
			ToastShow.getInstance(context).show(R.string.json_error);
		}
	}
	private void initPopWindow1() {
		// The popup is built from gblist1 and reused so the chosen radio buttons persist between
		// openings; one built before the categories arrived is built again.
		if (popmenu1 == null || ((RadioGroup) popmenu1.getContentView().findViewById(R.id.rg1)).getChildCount() == 0) {
			final LayoutInflater layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = layoutInflater.inflate(R.layout.pop_radio_scroll, null);
			
			final RadioGroup rg1 = (RadioGroup) view.findViewById(R.id.rg1);
			final RadioGroup rg2 = (RadioGroup) view.findViewById(R.id.rg2);
			LinearLayout lin_bottom1 = (LinearLayout) view.findViewById(R.id.lin_bottom1);
			lin_bottom1.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					popmenu1.dismiss();
				}
			});
			LinearLayout lin_bottom2 = (LinearLayout) view.findViewById(R.id.lin_bottom2);
			lin_bottom2.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					popmenu1.dismiss();
				}
			});
			for (int i = 0; i < gblist1.size(); i++) {
				RadioButton rb = (RadioButton) layoutInflater.inflate(
						R.layout.item_pop_radio_p, null);
				rb.setText(gblist1.get(i).cname);
				// The tag is the row's index into `gblist1`, and the checked-change handler reads
				// it back to pick the children.
				rb.setTag(i);
				rg1.addView(rb);
				RadioGroup.LayoutParams lp = (RadioGroup.LayoutParams) rb
						.getLayoutParams();
				lp.height = WindowUtil.dp2px(context, 40);
				lp.width = LayoutParams.MATCH_PARENT;
				lp.bottomMargin = 1;
				lp.gravity = Gravity.CENTER_VERTICAL;
				rb.setLayoutParams(lp);
				// The first row is checked before the group listener is attached, so building the
				// popup does not trigger a reload.
				if (i == 0)
					rb.setChecked(true);

				rb.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Tapping "all categories" closes the popup at once. Tapping any other
						// parent keeps it open so a child can be chosen.
						if(v.getTag().toString().equals("0"))
							popmenu1.dismiss();
					}
				});
			}
			
			rg1.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// `checkPosition` is the `gblist1` index stored in the row's tag.
					int checkPosition = Integer.parseInt(rg1.findViewById(checkedId).getTag().toString());
					if(checkPosition == 0){
						rg2.removeAllViews();
						tv_menu1.setText("全部分类");

						// Choosing "all" reloads only if a child filter was active. Otherwise the
						// grid already shows every category.
						if (!TextUtils.isEmpty(classifyId)) {
							classifyId = "";
							page = 1;
							cblist.clear();
							adapter.notifyDataSetChanged();
							showProgress();
							getCommodityListTask();
						}
					}else{
						// The child column is rebuilt for each parent choice. Each child row is
						// tagged with its category id, which becomes `classifyId` when checked.
						rg2.removeAllViews();
						for (int i = 0; i < gblist1.get(checkPosition).children.size(); i++) {
							RadioButton rb = (RadioButton) layoutInflater.inflate(
									R.layout.item_pop_radio_c, null);
							rb.setText(gblist1.get(checkPosition).children.get(i).cname);
							rb.setTag(gblist1.get(checkPosition).children.get(i).id);
							rg2.addView(rb);
							RadioGroup.LayoutParams lp = (RadioGroup.LayoutParams) rb
									.getLayoutParams();
							lp.height = WindowUtil.dp2px(context, 40);
							lp.width = LayoutParams.MATCH_PARENT;
							lp.bottomMargin = 1;
							lp.gravity = Gravity.CENTER_VERTICAL;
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
			
			rg2.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					tv_menu1.setText(((RadioButton)rg2.findViewById(checkedId)).getText().toString());
					// Checking the child that is already the active filter only updates the label
					// and sends no request.
					if (!classifyId.equals(rg2.findViewById(checkedId).getTag().toString())) {
						classifyId = rg2.findViewById(checkedId).getTag().toString();
						page = 1;
						cblist.clear();
						adapter.notifyDataSetChanged();
						showProgress();
						getCommodityListTask();
					}
				}
			});

			popmenu1 = new PopupWindow(view,
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}
		popmenu1.setFocusable(true);
		popmenu1.setOutsideTouchable(true);
		popmenu1.setAnimationStyle(R.style.PopupAnimation);
		popmenu1.setBackgroundDrawable(new BitmapDrawable());
		popmenu1.showAsDropDown(layout_menu);
	}

	private void initPopWindow2() {
		// This popup is built once and reused, since its choices come from the fixed `gblist2`.
		// The checked row therefore persists between openings.
		if (popmenu2 == null) {
			LayoutInflater layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = layoutInflater.inflate(R.layout.pop_radio, null);
			final RadioGroup rg = (RadioGroup) view.findViewById(R.id.rg);
			LinearLayout lin_bottom = (LinearLayout) view.findViewById(R.id.lin_bottom);
			lin_bottom.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					popmenu2.dismiss();
				}
			});
			for (int i = 0; i < gblist2.size(); i++) {
				RadioButton rb = (RadioButton) layoutInflater.inflate(
						R.layout.item_pop_radio, null);
				rb.setText(gblist2.get(i).cname);
				// The tag holds the sort code, such as "20", which is compared with `sort` and
				// stored into it when checked.
				rb.setTag(gblist2.get(i).id);
				rg.addView(rb);
				RadioGroup.LayoutParams lp = (RadioGroup.LayoutParams) rb
						.getLayoutParams();
				lp.height = LayoutParams.WRAP_CONTENT;
				lp.width = LayoutParams.MATCH_PARENT;
				lp.topMargin = 1;
				rb.setLayoutParams(lp);
				if (i == 0)
					rb.setChecked(true);

				rb.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Any tap on a sort row closes the popup. The group listener below does
						// the reload when the choice actually changes.
						popmenu2.dismiss();
					}
				});
			}

			rg.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					tv_menu2.setText(((RadioButton)rg.findViewById(checkedId)).getText().toString());
					// Re-picking the current sort only refreshes the label. A new sort resets
					// paging and refetches from page 1.
					if (!sort.equals(rg.findViewById(checkedId).getTag().toString())) {
						sort = rg.findViewById(checkedId).getTag().toString();
						page = 1;
						cblist.clear();
						adapter.notifyDataSetChanged();
						showProgress();
						getCommodityListTask();
					}
				}
			});

			popmenu2 = new PopupWindow(view,
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}
		popmenu2.setFocusable(true);
		popmenu2.setOutsideTouchable(true);
		popmenu2.setAnimationStyle(R.style.PopupAnimation);
		popmenu2.setBackgroundDrawable(new BitmapDrawable());
		popmenu2.showAsDropDown(layout_menu);
	}
}
