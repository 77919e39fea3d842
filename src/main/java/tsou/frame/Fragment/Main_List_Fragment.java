/*
 * Builds the home tab: a banner carousel, a one-line scrolling notice, a grid of hit goods and a
 * row of shortcut entries that open other screens. onCreateView inflates the layout and then runs
 * initView, initEvent and initData in that order, because the listeners and requests all use views
 * found in initView. initData sends three asynchronous POST requests that reuse the base
 * fragment's shared requesParam map, and each request clears the map before filling it. Their
 * callbacks fill the views only when the server reports status 1. Taps on the banner, notice, grid
 * and shortcuts start activities, and five of the shortcuts first send a logged-out user to the
 * login screen.
 */
package tsou.frame.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.sylavik.yiwanjia.R;

import java.util.ArrayList;
import java.util.List;

import tsou.frame.Activity.CommodityDetailActivity;
import tsou.frame.Activity.CommodityListActivity;
import tsou.frame.Activity.ForumListActivity;
import tsou.frame.Activity.LifeServicesActivity;
import tsou.frame.Activity.LoginActivity;
import tsou.frame.Activity.MainNewsDetailActivity;
import tsou.frame.Activity.MainNewsListActivity;
import tsou.frame.Activity.ServicePropertyActivity;
import tsou.frame.Activity.ShopActivity;
import tsou.frame.Activity.SingleWebviewActivity;
import tsou.frame.Adapter.HomePageAdapter;
import tsou.frame.Base.BaseInterface;
import tsou.frame.Bean.AdsBean;
import tsou.frame.Bean.AdsBean2;
import tsou.frame.Bean.GoodsBean;
import tsou.frame.Bean.GoodsListBean;
import tsou.frame.Bean.HomePageBean;
import tsou.frame.Bean.MainNewsBean;
import tsou.frame.Config.ServersPort;
import tsou.frame.OkHttp.OkHttpClientManager;
import tsou.frame.Save_Value.Save_Value_Static;
import tsou.frame.Utils.ToastShow;
import tsou.frame.View.AlwaysMarqueeTextView;
import tsou.frame.View.GridViewForScrollView;
import tsou.frame.Widget.ViewPagerImage;

public class Main_List_Fragment extends BaseFragment implements BaseInterface,View.OnClickListener {
	private View view;
	private ViewPagerImage mViewPagerImage;
	private GridViewForScrollView mGridView;
	private LinearLayout home_ad_contanier;
	private HomePageAdapter homeAdapter;
	private AlwaysMarqueeTextView home_page_news_title;
	private TextView home_page_news_more;
	/**
	 * Replaced by the notice response; the notice title's click handler reads its first element at
	 * click time.
	 */
	private List<MainNewsBean> mainList;
	private List<HomePageBean> homeList;
	/**
	 * Stays null until the ad request succeeds. The banner click handler indexes this list with
	 * the position reported by ViewPagerImage, so it must be the same list handed to setData.
	 */
	protected List<AdsBean2> listURL;//轮播数据
	
	private RelativeLayout group_purchase;
	private RelativeLayout life_services;
	private RelativeLayout property_services;
	private RelativeLayout tribune;
	private RelativeLayout community_pstretch;
	private RelativeLayout user_survey;
	private TextView hit_goods_more;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.main_list_fragment, null);
		// Order matters: initEvent and initData touch fields that initView assigns, so calling
		// them first would dereference null views.
		initView();
		initEvent();
		initData();
		return view;
	}

	@Override
	public void initView() {
		home_page_news_title = (AlwaysMarqueeTextView) view.findViewById(R.id.home_page_news_title);
		mainList = new ArrayList<MainNewsBean>();
		home_page_news_more = (TextView) view.findViewById(R.id.home_page_news_more);
		home_page_news_more.setOnClickListener(this);
		
		group_purchase = (RelativeLayout) view.findViewById(R.id.group_purchase);
		life_services = (RelativeLayout) view.findViewById(R.id.life_services);
		property_services = (RelativeLayout) view.findViewById(R.id.property_services);
		tribune = (RelativeLayout) view.findViewById(R.id.tribune);
		community_pstretch = (RelativeLayout) view.findViewById(R.id.community_pstretch);
		user_survey = (RelativeLayout) view.findViewById(R.id.user_survey);
		hit_goods_more = (TextView) view.findViewById(R.id.hit_goods_more);
		
		view.findViewById(R.id.my_shipping).setOnClickListener(this);
		mGridView = (GridViewForScrollView) view.findViewById(R.id.hit_goods_container);
		home_ad_contanier = (LinearLayout) view.findViewById(R.id.home_ad_contanier);
		// The pager is created here but is added to home_ad_contanier only after the ad request
		// succeeds, so on an error or a non-1 status the container stays empty.
		mViewPagerImage = new ViewPagerImage(mContext);
		// 设置Event
		mViewPagerImage.setViewPageOnItemClick(new ViewPagerImage.ViewPageOnItemClick() {
			@Override
			public void setOnclick(int position) {
				AdsBean2 bean = listURL.get(position);
				// Routes by ad_type: "goods" opens commodity detail with the link id and
				// isShowShop true, "company" opens the shop with the link id, and "hyperlink"
				// opens the web view.
				String ad_type = bean.getAd_type();
				if (ad_type.equals("goods")) {
					Intent intent = new Intent(mContext, CommodityDetailActivity.class);
					intent.putExtra("id", bean.getLink_id());
					intent.putExtra("isShowShop", true);
					startActivity(intent);
				} else if (ad_type.equals("social")) {
					
					
				} else if (ad_type.equals("company")) {
					Intent intent = new Intent(mContext, ShopActivity.class);
					intent.putExtra("id", bean.getLink_id());
					startActivity(intent);
				} else if (ad_type.equals("article")) {
					
					
				} else if (ad_type.equals("hyperlink")) {
					// The web view screen takes its title and address from a serializable AdsBean
					// stored under "adb", the same key the community and survey shortcuts use.
					AdsBean ad = new AdsBean();
					ad.title = bean.getTitle();
					ad.url = bean.getUrl();
					Bundle bu = new Bundle();
					bu.putSerializable("adb", ad);
					toNext(SingleWebviewActivity.class, bu);
				}
			}
		});
	}

	public void initEvent() {
		group_purchase.setOnClickListener(this);
		life_services.setOnClickListener(this);
		property_services.setOnClickListener(this);
		tribune.setOnClickListener(this);
		community_pstretch.setOnClickListener(this);
		user_survey.setOnClickListener(this);
		hit_goods_more.setOnClickListener(this);
	}
	@Override
	public void initData() {
		// The three requests go out back to back without waiting for one another, so their
		// callbacks may arrive in any order.
		getMainNews();
		getCommodityListTask();
		httpRequesAD();
	}
	
	/**
	 * Runs on every successful goods response and replaces the grid adapter. The grid click reads
	 * the clicked position from the same goods list the adapter shows and passes its main goods
	 * mdf under "mdf", unlike the banner, which passes "id".
	 */
	protected void setShowView(final GoodsListBean goodsListBean) {
		homeList = new ArrayList<HomePageBean>();
		
		homeAdapter = new HomePageAdapter(goodsListBean.getGoods());
		mGridView.setAdapter(homeAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				Intent intent = new Intent(mContext, CommodityDetailActivity.class);
				intent.putExtra("mdf", ((GoodsBean) goodsListBean.getGoods().get(position)).getMainGoodsMdf());
				intent.putExtra("isShowShop", true);
				startActivity(intent);
			}
		});
	}

	
	/**
	 * 获取首页广告位
	 */
	private void httpRequesAD() {
		// Clearing is needed because getCommodityListTask runs just before this and leaves sort,
		// page and pageSize in the shared map; without it, those keys would be posted with the ad
		// request.
		requesParam.clear();
		requesParam.put("flag", "index_top");
		requesParam.put("isGroup", "0");
		mOkHttpClientManager.postAsyn(ServersPort.getInstance().getAds(), new OkHttpClientManager.ResultCallback<AdsBean2>() {
			@Override
			public void onError(Request request, Exception e) {
				showToast("获取广告位失败");
			}
			@Override
			public void onResponse(AdsBean2 response) {
				// Only status 1 counts as success; any other status leaves the banner unattached
				// and shows no message.
				if (response.getStatus() == 1) {
					listURL = response.getData();
					
					mViewPagerImage.setData(listURL);
					home_ad_contanier.addView(mViewPagerImage);
				}
			}
		}, requesParam);

	}
	
	/**
	 * 获取首页公告
	 */
	private void getMainNews() {
		requesParam.clear();
		// Page 1 with pageSize 1 asks for a single notice, which is all the one-line marquee
		// shows.
		requesParam.put("page", "1");
		requesParam.put("pageSize", "1");
		mOkHttpClientManager.postAsyn(ServersPort.getInstance().getMainNews(), new OkHttpClientManager.ResultCallback<MainNewsBean>() {
			@Override
			public void onError(Request request, Exception e) {
				showToast("获取广告位失败");
			}
			@Override
			public void onResponse(MainNewsBean response) {
				// The emptiness check guards the get(0) calls below, including the one inside the
				// click handler.
				if (response.getStatus() == 1 && !response.getData().isEmpty()) {
					mainList = response.getData();
					home_page_news_title.setText(mainList.get(0).title.trim());
					// The listener is attached only once a notice has arrived, so tapping the
					// title before then does nothing.
					home_page_news_title.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(getContext(), MainNewsDetailActivity.class);
							intent.putExtra("id", mainList.get(0).id);
							startActivity(intent);
						}
					});
				}
			}
		}, requesParam);

	}

	@Override
	public void onClick(View v) {
		// The shortcut ids are dispatched here, and each one starts its own screen.
		switch (v.getId()) {
		case R.id.home_page_news_more://更多
			Intent intent = new Intent(mContext, MainNewsListActivity.class);
			startActivity(intent);
			break;
		case R.id.group_purchase://全部商品
			intent = new Intent(mContext, CommodityListActivity.class);
			intent.putExtra("classifyId", "");
			startActivity(intent);
			break;
		case R.id.life_services://生活服务
			// A logged-out user goes to the login screen, and the early return keeps the target
			// screen from opening. The user has to tap the entry again after logging in.
			if (!Save_Value_Static.USER_INFO.isLogin) {
				toNext(LoginActivity.class);
				return;
			}
			intent = new Intent(mContext, LifeServicesActivity.class);
			startActivity(intent);
			break;
		case R.id.property_services://物业服务
			if (!Save_Value_Static.USER_INFO.isLogin) {
				toNext(LoginActivity.class);
				return;
			}
			intent = new Intent(mContext, ServicePropertyActivity.class);
			startActivity(intent);
			break;
		case R.id.tribune://论坛活动
			if (!Save_Value_Static.USER_INFO.isLogin) {
				toNext(LoginActivity.class);
				return;
			}
			intent = new Intent(mContext, ForumListActivity.class);
			startActivity(intent);
			break;
		case R.id.community_pstretch://社区活动
			if (!Save_Value_Static.USER_INFO.isLogin) {
				toNext(LoginActivity.class);
				return;
			}
			Bundle bu = new Bundle();
			AdsBean adb = new AdsBean();
			adb.title = "社区活动";
			// The page address is formed by appending a fixed path to the web base address held by
			// ServersPort.
			adb.url = ServersPort.getInstance().port_serve_web + "app/community/communityActivityList.do";
			bu.putSerializable("adb", adb);
			toNext(SingleWebviewActivity.class, bu);
			break;
		case R.id.user_survey://用户调查 
			if (!Save_Value_Static.USER_INFO.isLogin) {
				toNext(LoginActivity.class);
				return;
			}
			bu = new Bundle();
			AdsBean adb2 = new AdsBean();
			adb2.title = "用户调查";
			adb2.url = ServersPort.getInstance().port_serve_web + "app/vote/voteList.do";
			bu.putSerializable("adb", adb2);
			toNext(SingleWebviewActivity.class, bu);
			break;
		// Repeats the group_purchase case and opens the commodity list with an empty classifyId.
		case R.id.my_shipping://全部商品 
			intent = new Intent(mContext, CommodityListActivity.class);
			intent.putExtra("classifyId", "");
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * 获取商品列表
	 */
	private void getCommodityListTask() {
		requesParam.clear();
		// Requests the first ten goods of page 1, sorted by the value "1_1".
		requesParam.put("sort", "1_1");
		requesParam.put("page", "1");
		requesParam.put("pageSize", "10");
		mOkHttpClientManager.postAsyn(ServersPort.getInstance().getCommodityList(), new OkHttpClientManager.ResultCallback<GoodsListBean>() {
			@Override
			public void onError(Request request, Exception e) {
				// Hides the progress indicator on every failure, whether or not a toast follows.
				hideProgress();
				// 请求被主动取消时不提示
				if (e == null || e.getMessage() == null || !e.getMessage().equals("Socket closed")) {
					ToastShow.getInstance(mContext).show(R.string.net_error);
				}
			}
			@Override
			public void onResponse(GoodsListBean response) {
				if (response.getStatus() == 1) {
					// Only the data part of a status-1 response reaches the grid; other statuses
					// leave it unchanged.
					setShowView(response.getData());
				}
			}
		}, requesParam);

	}



}
