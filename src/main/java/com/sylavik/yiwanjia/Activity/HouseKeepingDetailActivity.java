/*
 * Shows a housekeeping shop's detail page. onCreate binds the views, wires the clicks, then posts
 * the shopId from the launching intent and fills the screen when the response arrives. A
 * successful response is kept in hkdb, which getAD and onClick read, so the image banner, page
 * dots and avatar taps depend on that callback having run. getAD turns a comma-separated image
 * string into banner pages plus matching dot views, and the pager's page-change listener calls
 * setDian to move the highlighted dot. Up to four worker avatars are shown, and tapping one opens
 * a worker screen using the view id as the list index.
 */
package com.sylavik.yiwanjia.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.sylavik.yiwanjia.R;

import java.util.ArrayList;
import java.util.List;

import com.sylavik.yiwanjia.Adapter.ImagePageAdapter;
import com.sylavik.yiwanjia.Base.BaseFragmentActivity;
import com.sylavik.yiwanjia.Base.BaseInterface;
import com.sylavik.yiwanjia.Bean.HouseKeepingDetailBean;
import com.sylavik.yiwanjia.Config.ServersPort;
import com.sylavik.yiwanjia.OkHttp.OkHttpClientManager;
import com.sylavik.yiwanjia.Save_Value.Save_Value_Static;
import com.sylavik.yiwanjia.Utils.DisplayUtil;
import com.sylavik.yiwanjia.View.AutoScrollViewPager;
import com.sylavik.yiwanjia.Widget.MyImageView;

public class HouseKeepingDetailActivity extends BaseFragmentActivity implements
		BaseInterface, View.OnClickListener {
	private AutoScrollViewPager housekeeping_viewpager;
	private ImagePageAdapter mAdadapter;
	/**
	 * Banner height as a percentage of screen width: getAD uses width * bizhi / 100, so 50 on a
	 * 1080 px wide screen gives a 540 px tall banner.
	 */
	private float bizhi = 50;
	/**
	 * One banner page per image URL, filled by getAD.
	 */
	private List<MyImageView> adsLists;
	private LinearLayout zhishiq;
	private TextView housekeeping_title, housekeeping_address, housekeeping_des,
			housekeeping_num;
	private RelativeLayout housekeeping_contanier, housekeeping_more;
	private MyImageView housekeeping_pic1, housekeeping_pic2,
			housekeeping_pic3, housekeeping_pic4;
	/**
	 * Shop data from the last successful response; it stays null until then, and onClick reads it.
	 */
	private HouseKeepingDetailBean hkdb;
	/**
	 * Dot indicators paired by index with adsLists; getAD only fills this when there are two or
	 * more images.
	 */
	private List<ImageView> dianList;
	private ImageView call_icon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.housekeeping_detail_activity);
		initView();
		initEvent();
		initData();
	}

	@Override
	public void initView() {
		main_tittle.setText("商家详情");
		housekeeping_viewpager = (AutoScrollViewPager) findViewById(R.id.housekeeping_viewpager);
		zhishiq = (LinearLayout) findViewById(R.id.zhishiqi);
		housekeeping_contanier = (RelativeLayout) findViewById(R.id.housekeeping_contanier);
		// Keeps the dot row in step with whichever banner page is shown.
		housekeeping_viewpager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int arg0) {
						setDian(arg0, zhishiq);
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {

					}

					@Override
					public void onPageScrollStateChanged(int arg0) {

					}
				});
		// Auto-scroll is configured and started before any adapter is set; getAD attaches the
		// adapter once the image list arrives.
		housekeeping_viewpager.setInterval(5000);
		housekeeping_viewpager.startAutoScroll();
		housekeeping_viewpager.setAutoScrollDurationFactor(5);
		housekeeping_viewpager.setCurrentItem(0);
		housekeeping_title = (TextView) findViewById(R.id.housekeeping_title);
		housekeeping_address = (TextView) findViewById(R.id.housekeeping_address);
		housekeeping_des = (TextView) findViewById(R.id.housekeeping_des);
		call_icon = (ImageView) findViewById(R.id.call_icon);
		housekeeping_num = (TextView) findViewById(R.id.housekeeping_num);
		housekeeping_more = (RelativeLayout) findViewById(R.id.housekeeping_more);
		housekeeping_pic1 = (MyImageView) findViewById(R.id.housekeeping_pic1);
		housekeeping_pic2 = (MyImageView) findViewById(R.id.housekeeping_pic2);
		housekeeping_pic3 = (MyImageView) findViewById(R.id.housekeeping_pic3);
		housekeeping_pic4 = (MyImageView) findViewById(R.id.housekeeping_pic4);
		// Four equal square avatars share the screen width minus a 50 dp allowance: if
		// dip2px(mContext, 50) returns 150 on a 1080 px screen, each side is (1080 - 150) / 4 =
		// 232 px.
		int dis = DisplayUtil.dip2px(mContext, 50);
		int pingjun = (Save_Value_Static.mScreenWidth - dis) / 4;
		// One LayoutParams object is shared by all four avatars, so any later change to lp applies
		// to every one of them.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) housekeeping_pic1
				.getLayoutParams();
		lp.height = pingjun;
		lp.width = pingjun;
		lp.setMargins(0, 0, DisplayUtil.dip2px(mContext, 10), 0);
		housekeeping_pic1.setLayoutParams(lp);
		housekeeping_pic2.setLayoutParams(lp);
		housekeeping_pic3.setLayoutParams(lp);
		housekeeping_pic4.setLayoutParams(lp);

		// the ids double as indexes into the worker list in onClick
		housekeeping_pic1.setId(0);
		housekeeping_pic2.setId(1);
		housekeeping_pic3.setId(2);
		housekeeping_pic4.setId(3);
	}

	public void initEvent() {
		call_icon.setOnClickListener(this);
		housekeeping_pic1.setOnClickListener(this);
		housekeeping_pic2.setOnClickListener(this);
		housekeeping_pic3.setOnClickListener(this);
		housekeeping_pic4.setOnClickListener(this);
		housekeeping_more.setOnClickListener(this);
	}

	@Override
	public void initData() {
		showProgress();
		// Cleared first so the shopId extra from the launching intent is the only parameter sent.
		requesParam.clear();
		requesParam.put("shopId", getIntent().getStringExtra("shopId"));
		mOkHttpClientManager.postAsyn(ServersPort.getInstance()
				.getHouseKeepingDetail(),
				new OkHttpClientManager.ResultCallback<HouseKeepingDetailBean>() {

					@Override
					public void onError(Request request, Exception e) {
						// On failure only the toast appears; hkdb stays null and the page stays
						// unfilled.
						hideProgress();
						showToast(getResources().getString(R.string.net_error));
					}

					@Override
					public void onResponse(HouseKeepingDetailBean response) {
						hideProgress();
						// Any status other than 1 shows the server's message instead of filling
						// the page.
						if (response.getStatus() == 1) {
							hkdb = response.getData();
							// When images is empty or null only the banner is hidden. Title,
							// address, description and avatars are filled either way.
							if ("".equals(hkdb.images)
									|| hkdb.images == null) {
								housekeeping_contanier.setVisibility(View.GONE);
							} else {
								adsLists = new ArrayList<MyImageView>();
								dianList = new ArrayList<ImageView>();
								getAD();
							}
							housekeeping_title.setText(hkdb.shopName);
							housekeeping_address.setText(hkdb.address);
							// The description is rendered from HTML markup rather than shown as
							// plain text.
							housekeeping_des.setText(Html
									.fromHtml(hkdb.description));
							housekeeping_num.setText("服务师("
									+ hkdb.workerCount + "人)");
							// Each pass rewrites avatars 0..i and makes them visible, so only the
							// last pass decides the result: with 3 workers the final pass (i = 2)
							// fills pic1 to pic3 and pic4 keeps its layout visibility. Indexes
							// above 3 match no case, so at most four workers appear.
							for (int i = 0; i < hkdb.workers.size(); i++) {
								switch (i) {
								case 0:
									housekeeping_pic1
											.setImageUrl(hkdb.workers
													.get(0).avatar);
									housekeeping_pic1
											.setVisibility(View.VISIBLE);
									break;
								case 1:
									housekeeping_pic1
											.setImageUrl(hkdb.workers
													.get(0).avatar);
									housekeeping_pic2
											.setImageUrl(hkdb.workers
													.get(1).avatar);
									housekeeping_pic1
											.setVisibility(View.VISIBLE);
									housekeeping_pic2
											.setVisibility(View.VISIBLE);
									break;
								case 2:
									housekeeping_pic1
											.setImageUrl(hkdb.workers
													.get(0).avatar);
									housekeeping_pic2
											.setImageUrl(hkdb.workers
													.get(1).avatar);
									housekeeping_pic3
											.setImageUrl(hkdb.workers
													.get(2).avatar);
									housekeeping_pic1
											.setVisibility(View.VISIBLE);
									housekeeping_pic2
											.setVisibility(View.VISIBLE);
									housekeeping_pic3
											.setVisibility(View.VISIBLE);
									break;
								case 3:
									housekeeping_pic1
											.setImageUrl(hkdb.workers
													.get(0).avatar);
									housekeeping_pic2
											.setImageUrl(hkdb.workers
													.get(1).avatar);
									housekeeping_pic3
											.setImageUrl(hkdb.workers
													.get(2).avatar);
									housekeeping_pic4
											.setImageUrl(hkdb.workers
													.get(3).avatar);
									housekeeping_pic1
											.setVisibility(View.VISIBLE);
									housekeeping_pic2
											.setVisibility(View.VISIBLE);
									housekeeping_pic3
											.setVisibility(View.VISIBLE);
									housekeeping_pic4
											.setVisibility(View.VISIBLE);
									break;
								}
							}
						} else {
							showToast(response.getShowMessage());
						}
					}
				}, requesParam);
	}

	public void getAD() {
		// Splits the comma-separated URL list: "a,b,c" gives three pages and three dots, while a
		// single URL gives one page, no dots and no setDian call.
		String[] images = hkdb.images.split(",");
		for (int i = 0; i < images.length; i++) {
			MyImageView ads_img_contex = new MyImageView(mContext);
			ads_img_contex.setImageUrl(images[i]);
			adsLists.add(ads_img_contex);

			if (images.length != 1) {
				ImageView img = new ImageView(mContext);
				dianList.add(img);
			}
		}
		// Sizes the banner container to the full screen width, with a height of bizhi percent of
		// that width.
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
				Save_Value_Static.mScreenWidth,
				(int) (Save_Value_Static.mScreenWidth * bizhi / 100));
		housekeeping_contanier.setLayoutParams(lp2);
		if (images.length != 1) {
			setDian(0, zhishiq);
		}
		// The adapter is built once, around the adsLists present on the first call, and is
		// reattached to the pager on every call.
		if (mAdadapter == null) {
			mAdadapter = new ImagePageAdapter(adsLists);
		}
		housekeeping_viewpager.setAdapter(mAdadapter);
	}

	/**
	 * Rebuilds the dot row from scratch: removes all children, then re-adds each dot from dianList
	 * with the selected drawable at ndex and the unselected one elsewhere. Expects dianList to
	 * hold at least adsLists.size() dots, which getAD only builds when there are two or more
	 * images.
	 */
	public void setDian(int ndex, LinearLayout ad_point_context) {
		ad_point_context.removeAllViews();
		for (int i = 0; i < adsLists.size(); i++) {
			ImageView img = dianList.get(i);
			if (i == ndex) {
				img.setImageResource(R.drawable.choice_dian);
			} else {
				img.setImageResource(R.drawable.choice_undian);
			}
			ad_point_context.addView(img);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.call_icon:
			// Dialing needs the phone number from the loaded shop, so taps before the response
			// arrives do nothing.
			if (hkdb == null) {
				break;
			}
			// ACTION_DIAL opens the dialer with the number filled in and leaves placing the call
			// to the user.
			Uri uri = Uri.parse("tel:"+hkdb.phone);    
			Intent call_icon=new Intent(Intent.ACTION_DIAL,uri);
			startActivity(call_icon);
			break;
		case R.id.housekeeping_more:
			Intent housekeeping_more = new Intent(mContext,
					ServiceDivisionActivity.class);
			startActivity(housekeeping_more);
			break;
		// Remaining ids are the avatar ids 0 to 3 set in initView, used directly as the index into
		// hkdb.workers; the chosen worker's id goes out as a string extra named workerId.
		default:
			int position = v.getId();
			Intent intent = new Intent(mContext, HouseKeepingActivity.class);
			intent.putExtra("workerId", hkdb.workers.get(position).workerId
					+ "");
			startActivity(intent);
			break;
		}
	}
}
