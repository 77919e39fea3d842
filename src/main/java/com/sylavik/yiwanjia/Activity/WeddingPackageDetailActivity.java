/*
 * Sets the detail layout, then initView looks up the pager, indicator, title, price, picture and
 * description views and sets the header text; initData runs last without changing them.
 */
package com.sylavik.yiwanjia.Activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylavik.yiwanjia.R;

import com.sylavik.yiwanjia.Base.BaseFragmentActivity;
import com.sylavik.yiwanjia.Base.BaseInterface;

/**
 * 婚庆套餐详情页
 */
public class WeddingPackageDetailActivity extends BaseFragmentActivity implements BaseInterface {
	
	private ViewPager wedding_viewpager;
	private LinearLayout zhishiqi;
	private TextView wedding_title;
	private TextView wedding_price;
	private ImageView housekeeping_pic;
	private TextView wedding_des;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.wedding_package_detail_activity);
		// initView uses findViewById, so it must run after setContentView.
		initView();
		initData();
	}

	@Override
	public void initView() {
		// main_tittle is inherited from BaseFragmentActivity, and the header gets this fixed text
		// rather than a per-package title.
		main_tittle.setText("商家详情");
		// Each cast assumes the layout gives that id this widget type; a mismatch throws
		// ClassCastException when the screen opens.
		wedding_viewpager = (ViewPager) findViewById(R.id.wedding_viewpager);
		zhishiqi = (LinearLayout) findViewById(R.id.zhishiqi);
		wedding_title =  (TextView) findViewById(R.id.wedding_title);
		wedding_price = (TextView) findViewById(R.id.wedding_price);
		housekeeping_pic = (ImageView) findViewById(R.id.housekeeping_pic);
		wedding_des = (TextView) findViewById(R.id.wedding_des);
	}

	/**
	 * Nothing is loaded here. The title, price, picture, description and pager keep what the
	 * layout defines.
	 */
	@Override
	public void initData() {
		
	}

}
