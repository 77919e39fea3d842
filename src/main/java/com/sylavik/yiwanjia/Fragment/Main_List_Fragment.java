/*
 * Builds the mall home page: it inflates the layout, binds the news ticker, shortcut tiles, goods
 * grid and shop grid, then fires four asynchronous requests that fill those widgets as responses
 * arrive. Each request clears and refills the requesParam map inherited from the base fragment
 * before posting, and each callback touches only its own widgets, so responses can land in any
 * order. The ad carousel and shop grid keep their backing lists in fields (listURL, shopList) that
 * their click handlers index by position, while the goods grid gets a fresh adapter per response.
 * Taps on the fixed tiles go through one onClick switch keyed on view id.
 */
package com.sylavik.yiwanjia.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;
import com.sylavik.yiwanjia.Activity.CommodityDetailActivity;
import com.sylavik.yiwanjia.Activity.CommodityListActivity;
import com.sylavik.yiwanjia.Activity.LoginActivity;
import com.sylavik.yiwanjia.Activity.MainNewsDetailActivity;
import com.sylavik.yiwanjia.Activity.MainNewsListActivity;
import com.sylavik.yiwanjia.Activity.PropertyServicesActivity;
import com.sylavik.yiwanjia.Activity.ShopActivity;
import com.sylavik.yiwanjia.Activity.ShopListActivity;
import com.sylavik.yiwanjia.Activity.SingleWebviewActivity;
import com.sylavik.yiwanjia.Adapter.HomePageAdapter;
import com.sylavik.yiwanjia.Adapter.HomeShopAdapter;
import com.sylavik.yiwanjia.Base.BaseInterface;
import com.sylavik.yiwanjia.Bean.AdsBean;
import com.sylavik.yiwanjia.Bean.AdsBean2;
import com.sylavik.yiwanjia.Bean.GoodsBean;
import com.sylavik.yiwanjia.Bean.GoodsListBean;
import com.sylavik.yiwanjia.Bean.HomePageBean;
import com.sylavik.yiwanjia.Bean.MainNewsBean;
import com.sylavik.yiwanjia.Bean.ShopBean;
import com.sylavik.yiwanjia.Config.ServersPort;
import com.sylavik.yiwanjia.OkHttp.OkHttpClientManager;
import com.sylavik.yiwanjia.R;
import com.sylavik.yiwanjia.Save_Value.Save_Value_Static;
import com.sylavik.yiwanjia.Tools.UXDialogUtils;
import com.sylavik.yiwanjia.Utils.ToastShow;
import com.sylavik.yiwanjia.View.AlwaysMarqueeTextView;
import com.sylavik.yiwanjia.View.GridViewForScrollView;
import com.sylavik.yiwanjia.View.ReturnafterDialog;
import com.sylavik.yiwanjia.Widget.ViewPagerImage;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Des：商城首页
 */
public class Main_List_Fragment extends BaseFragment implements BaseInterface,
		View.OnClickListener {

	private View view;
	private ViewPagerImage mViewPagerImage;
	private LinearLayout home_ad_contanier;
	private AlwaysMarqueeTextView home_page_news_title;
	private TextView home_page_news_more, bt_shopmore;
	private RelativeLayout group_purchase, voucher_center;
	private RelativeLayout property_services;
	private GridViewForScrollView mGridView;
	private GridViewForScrollView mShopGridView;
	private List<HomePageBean> homeList;
	private HomeShopAdapter homeShopAdapter;
	private HomePageAdapter homeAdapter;
	private List<MainNewsBean> mainList;
	/**
	 * Kept as a field so the dialog's own confirm callback can reach it and dismiss it.
	 */
	private ReturnafterDialog dialog1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.main_list_fragment, null);
		// Order matters: initView finds the views that initEvent attaches listeners to, and
		// initData's callbacks write into widgets and adapters that initView created.
		initView();
		initEvent();
		initData();
		return view;
	}

	@Override
	public void initView() {
		home_page_news_title = (AlwaysMarqueeTextView) view
				.findViewById(R.id.home_page_news_title);
		mainList = new ArrayList<MainNewsBean>();
		home_page_news_more = (TextView) view
				.findViewById(R.id.home_page_news_more);
		home_page_news_more.setOnClickListener(this);
		bt_shopmore = (TextView) view.findViewById(R.id.bt_shopmore);
		bt_shopmore.setOnClickListener(this);
		group_purchase = (RelativeLayout) view.findViewById(R.id.group_purchase);
		voucher_center = (RelativeLayout) view.findViewById(R.id.voucher_center);
		property_services = (RelativeLayout) view.findViewById(R.id.property_services);
		mGridView = (GridViewForScrollView) view.findViewById(R.id.hit_goods_container);
		mShopGridView = (GridViewForScrollView) view.findViewById(R.id.hit_shop_container);
		home_ad_contanier = (LinearLayout) view.findViewById(R.id.home_ad_contanier);
		// The carousel is built in code but only added to home_ad_contanier once ad data arrives
		// in httpRequesAD.
		mViewPagerImage = new ViewPagerImage(mContext);
		mViewPagerImage
				.setViewPageOnItemClick(new ViewPagerImage.ViewPageOnItemClick() {
					@Override
					public void setOnclick(int position) {
						// Position indexes listURL, which httpRequesAD sets before the carousel is
						// attached, so a click can only come after the list exists.
						AdsBean2 bean = listURL.get(position);
						String ad_type = bean.getAd_type();
						// Routes by ad type: "goods" opens product detail with the linked id,
						// "company" opens that shop, "hyperlink" opens a web view; other types
						// start nothing.
						if (ad_type.equals("goods")) {
							Intent intent = new Intent(mContext,
									CommodityDetailActivity.class);
							intent.putExtra("id", bean.getLink_id());
							intent.putExtra("isShowShop", true);
							startActivity(intent);
						} else if (ad_type.equals("social")) {

						} else if (ad_type.equals("company")) {
							Intent intent = new Intent(mContext,
									ShopActivity.class);
							intent.putExtra("id", bean.getLink_id());
							startActivity(intent);
						} else if (ad_type.equals("article")) {

						} else if (ad_type.equals("hyperlink")) {
							// Hyperlink ads are repacked into an AdsBean with title and url and
							// passed in a Bundle under the key "adb".
							AdsBean ad = new AdsBean();
							ad.title = bean.getTitle();
							ad.url = bean.getUrl();
							Bundle bu = new Bundle();
							bu.putSerializable("adb", ad);
							toNext(SingleWebviewActivity.class, bu);
						}
					}
				});
		//添加店铺
		homeShopAdapter = new HomeShopAdapter(shopList);
		// The adapter wraps the same shopList instance that getShopListTask appends to, which is
		// why that task only calls notifyDataSetChanged; shopList is initialized at declaration,
		// so it is non-null here.
		mShopGridView.setAdapter(homeShopAdapter);
		mShopGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
			                        int position, long id) {
				Intent intent = new Intent(mContext,ShopActivity.class);
				// Opens the shop whose entry sits at the tapped position in shopList.
				intent.putExtra("id",shopList.get(position).id);
				startActivity(intent);
			}
		});
	}

	public void initEvent() {
		group_purchase.setOnClickListener(this);
		property_services.setOnClickListener(this);
		voucher_center.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// The four requests are posted back to back; each one clears the shared parameter map
		// first so its parameters don't mix with the previous request's.
		getMainNews();
		getCommodityListTask();
		getShopListTask();
		httpRequesAD();
	}

	/**
	 * Stays null until an ad response with status 1 arrives.
	 */
	protected List<AdsBean2> listURL;
	private List<ShopBean> shopList = new ArrayList<>();

	/**
	 * 主页显示
	 */
	protected void setShowView(final GoodsListBean goodsListBean) {
		homeList = new ArrayList<HomePageBean>();
		// A new adapter is made on every call from the response's goods; the click listener
		// captures the same goodsListBean, so a tap at position n reads the item shown at n.
		homeAdapter = new HomePageAdapter(goodsListBean.getGoods());
		mGridView.setAdapter(homeAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
			                        int position, long id) {
				Intent intent = new Intent(mContext,
						CommodityDetailActivity.class);
				// Passes the item's mdf value and id, and isShowShop true, to the detail screen.
				intent.putExtra("mdf", goodsListBean.getGoods().get(position)
						.getMainGoodsMdf());
				intent.putExtra("id", goodsListBean.getGoods().get(position).getId());
				intent.putExtra("isShowShop",true);
				startActivity(intent);
			}
		});
	}

	/**
	 * 获取广告位信息
	 */
	private void httpRequesAD() {
		requesParam.clear();
		// Request parameters are flag "index_top" and isGroup "0".
		requesParam.put("flag", "index_top");
		requesParam.put("isGroup", "0");
		mOkHttpClientManager.postAsyn(ServersPort.getInstance().getAds(),
				new OkHttpClientManager.ResultCallback<AdsBean2>() {
					@Override
					public void onError(Request request, Exception e) {
						showToast("获取广告位失败");
					}

					@Override
					public void onResponse(AdsBean2 response) {
						// Any status other than 1 leaves listURL null and the carousel never
						// attached, so the ad area stays empty.
						if (response.getStatus() == 1) {
							listURL = response.getData();
							mViewPagerImage.setData(listURL);
							// The carousel is attached here, once per successful response;
							// initData is the only caller.
							home_ad_contanier.addView(mViewPagerImage);
						}
					}
				}, requesParam);
	}

	/**
	 * 获取最新资讯
	 */
	private void getMainNews() {
		requesParam.clear();
		requesParam.put("page", "1");
		// Page 1 with page size 1 asks for a single item, the only one the ticker shows.
		requesParam.put("pageSize", "1");
		mOkHttpClientManager.postAsyn(ServersPort.getInstance().getMainNews(),
				new OkHttpClientManager.ResultCallback<MainNewsBean>() {
					@Override
					public void onError(Request request, Exception e) {
						showToast("获取广告位失败");
					}

					@Override
					public void onResponse(MainNewsBean response) {
						if (response.getStatus() == 1) {
							mainList = response.getData();
							// An empty list returns before touching the title, so it keeps its
							// layout text and gets no click listener.
							if (mainList.isEmpty()) {
								return;
							}
							home_page_news_title.setText(mainList.get(0).title.trim());
							home_page_news_title.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(mContext,
											MainNewsDetailActivity.class);
									// Reads mainList when clicked, so it uses whatever list the
									// latest response stored.
									intent.putExtra("id", mainList.get(0).id);
									startActivity(intent);
								}
							});
						}
					}
				}, requesParam);
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.home_page_news_more:
				Intent intent = new Intent(mContext, MainNewsListActivity.class);
				startActivity(intent);
				break;
			case R.id.bt_shopmore:
				Intent intent2 = new Intent(mContext, ShopListActivity.class);
				startActivity(intent2);
				break;
			case R.id.property_services:
				// Three outcomes: not logged in goes to login; USER_TYPE "5" opens property
				// services; any other type gets a tips dialog whose button handlers are empty.
				if (Save_Value_Static.USER_INFO.isLogin == false) {
					toNext(LoginActivity.class);
				} else {
					if (Save_Value_Static.USER_INFO.USER_TYPE.equals("5")) {
						toNext(PropertyServicesActivity.class);
					} else {
						UXDialogUtils.createTipsAlertDialog(mActivity, "您不是高级会员，不能进入",
								new UXDialogUtils.DialogonClick() {
									@Override
									public void onRightClick() {

									}

									@Override
									public void onLeftClick() {

									}
								});
					}
				}
				break;
			case R.id.group_purchase:
				Intent intent1 = new Intent(mContext, CommodityListActivity.class);
				// An empty classifyId is passed to the list screen.
				intent1.putExtra("classifyId", "");
				startActivity(intent1);
				break;
			case R.id.voucher_center:
				// Assigned to the field before show so onComfirm can dismiss this instance.
				dialog1 = new ReturnafterDialog(getContext(), "暂不支持充值",
						new ReturnafterDialog.CheckPayDialogCallback() {
							@Override
							public void onComfirm() {
								dialog1.dismiss();
							}
						});
				dialog1.show();
				break;
		}
	}

	/**
	 * 获取全部商品
	 */
	private void getCommodityListTask() {
		requesParam.clear();
		// First page of 10 goods with sort key "1_1".
		requesParam.put("sort", "1_1");
		requesParam.put("page", "1");
		requesParam.put("pageSize", "10");
		mOkHttpClientManager.postAsyn(
				ServersPort.getInstance().getCommodityList(),
				new OkHttpClientManager.ResultCallback<GoodsListBean>() {
					@Override
					public void onError(Request request, Exception e) {
						hideProgress();
						// The network-error toast is skipped only when the message is exactly
						// "Socket closed"; a null exception or null message still shows it.
						if (e == null || e.getMessage() == null
								|| !e.getMessage().equals("Socket closed")) {
							ToastShow.getInstance(mContext).show(R.string.net_error);
						}
					}

					@Override
					public void onResponse(GoodsListBean response) {
						if (response.getStatus() == 1) {
							setShowView(response.getData());
						}
					}
				}, requesParam);
	}

	/**
	 * 获取入驻的店铺
	 */
	private void getShopListTask() {
		requesParam.clear();
		requesParam.put("page", "1");
		requesParam.put("pageSize", "4");
		// Uses a String callback, so the response body is parsed by hand below instead of mapped
		// to a bean.
		mOkHttpClientManager.postAsyn(
				ServersPort.getInstance().getShopList(),
				new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						hideProgress();
						if (e == null || e.getMessage() == null
								|| !e.getMessage().equals("Socket closed")) {
							ToastShow.getInstance(mContext).show(R.string.net_error);
						}
					}

					@Override
					public void onResponse(String response) {
						try {
							JSONObject obj = new JSONObject(response);
							// optInt yields 0 when "status" is missing, which falls into the else
							// branch and shows showMessage.
							int code = obj.optInt("status");
							String message = obj.optString("showMessage");
							if (code == 1) {
								String data = obj.optString("data");
								Gson gson = new Gson();
								// The TypeToken keeps the generic type ArrayList<ShopBean> at
								// runtime, so Gson builds ShopBean elements rather than generic
								// maps.
								Type listtype = new TypeToken<ArrayList<ShopBean>>() {
								}.getType();
								List<ShopBean> items = gson.<List<ShopBean>>fromJson(data, listtype);
								// A null parse result adds nothing, but the adapter is still
								// notified.
								if (items != null) {
									// Appends into the list the shop adapter already holds.
									shopList.addAll(items);
								}
								homeShopAdapter.notifyDataSetChanged();
							} else {
								hideProgress();
								ToastShow.getInstance(mContext).show(message);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							hideProgress();
							ToastShow.getInstance(mContext).show(R.string.json_error);
						}
					}
				}, requesParam);
	}

}
