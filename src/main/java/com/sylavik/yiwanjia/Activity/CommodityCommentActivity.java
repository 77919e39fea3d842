/*
 * Shows the comments of one product, filtered by grade tabs and loaded page by page from the
 * server. The product key comes from the intent extra "mdf". Each request sends that key, the
 * selected tab's grade, the current page and a page size of 10. Choosing another tab resets the
 * list and page and cancels requests tagged with the other grades. Pull-to-refresh clears the list
 * and reloads from page 1, and load-more asks for the current page. dealGetCommodityListTask
 * appends each response and moves page on only when items arrive.
 */
package com.sylavik.yiwanjia.Activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import com.sylavik.yiwanjia.Adapter.CommodityCommentAdapter;
import com.sylavik.yiwanjia.Base.BaseActivity;
import com.sylavik.yiwanjia.Bean.CommodityCommentBean;
import com.sylavik.yiwanjia.Bean.GeneralBean;
import com.sylavik.yiwanjia.Config.ServersPort;
import com.sylavik.yiwanjia.OkHttp.OkHttpClientManager;
import com.sylavik.yiwanjia.Save_Value.Save_Value_Static;
import com.sylavik.yiwanjia.Utils.LogUtil;
import com.sylavik.yiwanjia.Utils.ToastShow;
import com.sylavik.yiwanjia.View.BaseListView;
import com.sylavik.yiwanjia.View.SwipeRefreshLayout;

/**
 * 商品评论
 */
public class CommodityCommentActivity extends BaseActivity implements View.OnClickListener {
	private final String TAG = CommodityCommentActivity.class.getSimpleName();

	private ImageButton btn_right;
	/**
	 * Product key from the "mdf" extra, sent as mainGoodsMdf with every list request.
	 */
	private String mdf;
	private HorizontalScrollView hsv_view;
	private LinearLayout hsv_content;
	private BaseListView listview;
	private CommodityCommentAdapter adapter;
	private SwipeRefreshLayout swipe_container;
	/**
	 * One inflated tab per entry of gblist, in the same order, so a tab's index is also its index
	 * in gblist.
	 */
	private ArrayList<RelativeLayout> menuList;

	private List<GeneralBean> gblist = new ArrayList<GeneralBean>();// 导航数据
	private List<CommodityCommentBean> ccblist = new ArrayList<CommodityCommentBean>();// 数据

	/**
	 * Next page to request, starting at 1; it moves on only after a response that returned items.
	 */
	private int page = 1;
	private int pageSize = 10;
	/**
	 * Grade of the selected tab; it is also the tag of each list request, so requests can be
	 * cancelled by grade.
	 */
	private String type = "0";// 默认是全部
	// 请求批次，刷新时递增，旧批次的回调不再处理
	private int requestGen = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commodity_comment);

		mdf = getIntent().getStringExtra("mdf");

		httpManager = OkHttpClientManager.getInstance(context);
		initView();
		initData();
	}

	@Override
	@SuppressLint("ResourceAsColor")
	protected void initView() {
		// header
		setText(R.id.main_title_tv, "商品评论");
		setOnClick(R.id.main_left_img, this);

		// body
		hsv_view = (HorizontalScrollView) findViewById(R.id.hsv_view);
		hsv_content = (LinearLayout) findViewById(R.id.hsv_content);
		listview = (BaseListView) findViewById(R.id.listview);
		swipe_container = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		swipe_container.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				// Loads more for the current grade, using page as the last successful response
				// left it.
				getCommentListTask(type);
			}
		});
		swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				page = 1;
				// Bumping the batch makes callbacks from requests started before the refresh
				// return early, so stale pages are not appended to the cleared list.
				requestGen++;
				ccblist.clear();
				adapter.notifyDataSetChanged();
				getCommentListTask(type);
			}
		});
		// 设置刷新时动画的颜色，可以设置4个
		swipe_container.setColor(R.color.blueds, R.color.green, R.color.orangered, R.color.white);

		initNav();
	}

	@Override
	protected void initData() {

	}

	/**
	 * 初始化导航栏nav
	 */
	private void initNav() {
		gblist.clear();
		// Each id is both the grade value sent to the server and the request tag: 0 all, 5 good, 3
		// medium, 1 bad.
		gblist.add(new GeneralBean("0", "全部"));
		gblist.add(new GeneralBean("5", "好评"));
		gblist.add(new GeneralBean("3", "中评"));
		gblist.add(new GeneralBean("1", "差评"));

		// nav
		menuList = new ArrayList<RelativeLayout>();
		LayoutInflater inflater = LayoutInflater.from(context);
		for (int i = 0; i < gblist.size(); i++) {
			RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.item_topmenu, null);
			TextView tv_menu = (TextView) layout.findViewById(R.id.tv_menu);
			ImageView img_menu = (ImageView) layout.findViewById(R.id.img_menu);
			tv_menu.setText(gblist.get(i).cname);
			if (i == 0) {
				tv_menu.setTextColor(getResources().getColor(R.color.blueds));
				img_menu.setVisibility(View.VISIBLE);
			} else {
				tv_menu.setTextColor(getResources().getColor(R.color.grey_text));
				img_menu.setVisibility(View.GONE);
			}
			tv_menu.setTextSize(12);
			tv_menu.setGravity(Gravity.CENTER);
			// Each tab takes a quarter of the screen width, so four tabs fill one screen; a 1080
			// px screen gives 270 px tabs.
			float width = Save_Value_Static.mScreenWidth / 4;
			hsv_content.addView(layout, (int) (width), LinearLayout.LayoutParams.MATCH_PARENT);

			layout.setOnClickListener(this);
			// The index tag lets onClick tell a tab from the back button and know which tab was
			// tapped.
			layout.setTag(i);
			menuList.add(layout);
		}

		// 选择第一项
		selectNav(0);
	}

	/**
	 * 点击头部的一级导航,水平ScrollView变化
	 */
	private void selectNav(int position) {
		// Scrolls so the tab's centre sits at the screen centre: a tab at left 810 with width 270
		// has its centre at 945, and on a 1080 px screen scrollLeft is 945 - 540 = 405.
		int leftPadding = menuList.get(position).getLeft() + menuList.get(position).getWidth() / 2;
		int scrollLeft = (leftPadding - (Save_Value_Static.mScreenWidth / 2));
		hsv_view.smoothScrollTo(scrollLeft, 0);

		// Tapping the tab that is already selected only scrolls; the list is rebuilt only on the
		// first call or when the grade changes.
		if (adapter == null || !gblist.get(position).id.equals(type)) {
			// 切换菜单标题
			for (int i = 0; i < menuList.size(); i++) {
				// Highlights the chosen tab and cancels any pending request tagged with another
				// tab's grade, so a late page of the old grade cannot land in the new list.
				if (i == position) {
					((TextView) menuList.get(i).findViewById(R.id.tv_menu)).setTextColor(getResources().getColor(R.color.blueds));
					((ImageView) menuList.get(i).findViewById(R.id.img_menu)).setVisibility(View.VISIBLE);
				} else {
					((TextView) menuList.get(i).findViewById(R.id.tv_menu)).setTextColor(getResources().getColor(R.color.grey_text));
					((ImageView) menuList.get(i).findViewById(R.id.img_menu)).setVisibility(View.GONE);
					// 取消网络
					httpManager.cancel(gblist.get(i).id);
				}
			}
			type = gblist.get(position).id;

			// 获取列表信息
			ccblist.clear();
			page = 1;
			showProgress();
			// A new adapter over the cleared ccblist; later pages are added to the same list and
			// shown through notifyDataSetChanged.
			adapter = new CommodityCommentAdapter(context, ccblist);
			listview.setAdapter(adapter);
			getCommentListTask(type);
		}
	}

	@Override
	public void onClick(View v) {
		// Only tabs carry a tag, so an untagged view falls through to the id switch.
		if (v.getTag() != null && !TextUtils.isEmpty(v.getTag().toString())) {
			selectNav((Integer) v.getTag());
		} else
			switch (v.getId()) {
			case R.id.main_left_img:
				onBackPressed();
				break;
			default:
				break;
			}
	}

	/**
	 * 获取商品评论列表
	 */
	private void getCommentListTask(String tag) {
		requesParam = new HashMap<String, String>();
		requesParam.put("mainGoodsMdf", mdf);
		requesParam.put("grade", tag);
		requesParam.put("page", page + "");
		requesParam.put("pageSize", pageSize + "");
		// Captures the batch at send time; both callbacks compare it with requestGen and return
		// early if a refresh happened since.
		final int gen = requestGen;

		httpManager.postAsyn(ServersPort.getInstance().getCommodityComment(), new OkHttpClientManager.ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {
				if (gen != requestGen) {
					return;
				}
				LogUtil.e(TAG, e.getMessage());

				hideProgress();
				// An error whose message is "Socket closed" gets no network-error toast; it is
				// still logged and still stops both indicators.
				if (e == null || e.getMessage() == null || !e.getMessage().equals("Socket closed"))
					ToastShow.getInstance(context).show(R.string.net_error);
				swipe_container.setRefreshing(false);// 禁止刷新
				swipe_container.setLoading(false);// 禁止刷新
			}

			@Override
			public void onResponse(String response) {
				if (gen != requestGen) {
					return;
				}
				LogUtil.e(TAG, response);

				hideProgress();
				dealGetCommodityListTask(response);
			}
		}, requesParam, tag);
	}

	/** 获取商品评论列表返回数据 */
	protected void dealGetCommodityListTask(String object) {

		try {
			JSONObject obj = new JSONObject(object);
			int code = obj.optInt("status");
			String message = obj.optString("showMessage");
			if (code == 1) {
				// comments holds the JSON array as text; an empty string means the page had no
				// data.
				String goods = obj.optJSONObject("data").optString("comments");
				if (TextUtils.isEmpty(goods)) {
					// The no-more-data toast appears only after page 1, so an empty first page
					// just shows an empty list.
					if (page != 1)
						ToastShow.getInstance(context).show("没有更多数据");
					adapter.notifyDataSetChanged();
				} else {
					List<CommodityCommentBean> list = new ArrayList<CommodityCommentBean>();
					Gson gson = new Gson();
					Type listtype = new TypeToken<ArrayList<CommodityCommentBean>>() {
					}.getType();
					list.addAll((List<CommodityCommentBean>) gson.fromJson(goods, listtype));
					if (list.size() > 0) {
						ccblist.addAll(list);
						// page moves on only when items came back, so after an empty page the next
						// load asks for the same page number again.
						page++;
					} else {
						if (page != 1)
							ToastShow.getInstance(context).show("没有更多数据");
					}
					adapter.notifyDataSetChanged();
				}
			} else {
				ToastShow.getInstance(context).show(message);
			}

			// Every outcome, including a status other than 1, stops both the refresh and the
			// load-more indicators.
			swipe_container.setRefreshing(false);// 禁止刷新
			swipe_container.setLoading(false);// 禁止刷新
		} catch (JSONException e) {
			e.printStackTrace();
			ToastShow.getInstance(context).show(R.string.json_error);
			swipe_container.setRefreshing(false);// 禁止刷新
			swipe_container.setLoading(false);// 禁止刷新
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels requests tagged with TAG and with each grade tag; the grade tags cover every
		// list request made here.
		httpManager.cancel(TAG);
		for (int i = 0; i < gblist.size(); i++) {
			httpManager.cancel(gblist.get(i).id);
		}
		super.onDestroy();
	}
}
