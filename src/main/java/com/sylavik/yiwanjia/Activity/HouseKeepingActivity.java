/*
 * Shows one housekeeping worker's details, with the worker id taken from the intent extra
 * "workerId". onCreate binds the views, wires the clicks, then fires two async requests. The first
 * fills the avatar, name, five-star row, shop info and a profile text, and keeps the worker in
 * hkb. The second loads the comments into a grid. Both requests share the inherited requesParam
 * map, clearing it and adding the worker id before each post. Each request calls showProgress, and
 * each callback hides it. Two tabs switch between the profile text and the comments grid, and the
 * submit button opens HouseKeepingSubmitActivity with the loaded worker.
 */
package com.sylavik.yiwanjia.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.sylavik.yiwanjia.Adapter.ServiceDivisionCommentAdapter;
import com.sylavik.yiwanjia.Base.BaseFragmentActivity;
import com.sylavik.yiwanjia.Base.BaseInterface;
import com.sylavik.yiwanjia.Bean.HouseKeepingBean;
import com.sylavik.yiwanjia.Bean.ServiceDivisionCommentBean;
import com.sylavik.yiwanjia.Config.ServersPort;
import com.sylavik.yiwanjia.OkHttp.OkHttpClientManager;
import com.sylavik.yiwanjia.R;
import com.sylavik.yiwanjia.View.GridViewForScrollView;
import com.sylavik.yiwanjia.Widget.MyImageView;

import java.util.ArrayList;
import java.util.List;

/***
 * 家政服务员详情
 * 
 * 
 */
public class HouseKeepingActivity extends BaseFragmentActivity implements
		BaseInterface, View.OnClickListener {

	private MyImageView housekeeping_icon, housekeeping_company_pic;// 用户头像,家政公司图片

	private TextView housekeeping_title, housekeeping_company, housekeeping_address;// 用户名，家政公司名字地址

	/**
	 * Five star icons; the worker's score marks the first n as selected.
	 */
	private ImageView start1, start2, start3, start4, start5;// 评分

	private TextView menu1, menu2, user_name, user_date, user_comment;// menu切换选项卡,用户名，日期，评论

	private Button service_division_submit;// 提交订单

	private GridViewForScrollView evaluate;

	private TextView essential_information;

	/**
	 * Null until the detail request succeeds; the submit button checks this before navigating.
	 */
	private HouseKeepingBean hkb;

	private RatingBar housekeeping_star;

	private List<ServiceDivisionCommentBean> evaList;

	private ServiceDivisionCommentAdapter evaAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_division_detail_activity);
        initView();
        initEvent();
        initData();
        // Detail and comment requests are both in flight from here, and their callbacks report
        // independently.
        getComment();
    }

	@Override
	public void initView() {
        main_tittle.setText("服务师详情");
		housekeeping_icon = (MyImageView) findViewById(R.id.service_division_user_pic);
		housekeeping_title = (TextView) findViewById(R.id.service_division_user_title);
		start1 = (ImageView) findViewById(R.id.start1);
		start2 = (ImageView) findViewById(R.id.start2);
		start3 = (ImageView) findViewById(R.id.start3);
		start4 = (ImageView) findViewById(R.id.start4);
		start5 = (ImageView) findViewById(R.id.start5);
		housekeeping_company_pic = (MyImageView) findViewById(R.id.service_division_pic);
		housekeeping_company = (TextView) findViewById(R.id.service_division_title);
		housekeeping_address = (TextView) findViewById(R.id.service_division_add);
		menu1 = (TextView) findViewById(R.id.menu1);
		menu2 = (TextView) findViewById(R.id.menu2);
		service_division_submit = (Button) findViewById(R.id.service_division_submit);
		essential_information = (TextView) findViewById(R.id.essential_information);
		evaluate = (GridViewForScrollView) findViewById(R.id.evaluate);
	}

	public void initEvent() {
		menu1.setOnClickListener(this);
		menu2.setOnClickListener(this);
		service_division_submit.setOnClickListener(this);
	}

    @Override
    public void initData()
    {
		showProgress();
		// Clearing first keeps keys from any earlier request out of this post.
		requesParam.clear();
		requesParam.put("workerId", getIntent().getStringExtra("workerId"));

		mOkHttpClientManager.postAsyn(
				ServersPort.getInstance().getServicesPersonDetail(),
				new OkHttpClientManager.ResultCallback<HouseKeepingBean>() {
					@Override
					public void onError(Request request, Exception e) {
						hideProgress();
						showToast(getResources().getString(R.string.net_error));
					}

					@Override
					public void onResponse(HouseKeepingBean response) {
						hideProgress();
						if (response.getStatus() == 1) {
							hkb = response.getData();
							housekeeping_icon.setImageUrl(hkb.worker.avatar,
									true);
							housekeeping_title.setText(hkb.worker.name);
							// Score n selects stars 1..n and deselects the rest, so 3 lights
							// start1 to start3 and clears start4 and start5. A value outside 0–5
							// matches no case and leaves the stars as they were.
							switch (hkb.worker.score) {
							case 1:
								start1.setSelected(true);
								start2.setSelected(false);
								start3.setSelected(false);
								start4.setSelected(false);
								start5.setSelected(false);
								break;
							case 2:
								start1.setSelected(true);
								start2.setSelected(true);
								start3.setSelected(false);
								start4.setSelected(false);
								start5.setSelected(false);
								break;
							case 3:
								start1.setSelected(true);
								start2.setSelected(true);
								start3.setSelected(true);
								start4.setSelected(false);
								start5.setSelected(false);
								break;
							case 4:
								start1.setSelected(true);
								start2.setSelected(true);
								start3.setSelected(true);
								start4.setSelected(true);
								start5.setSelected(false);
								break;
							case 5:
								start1.setSelected(true);
								start2.setSelected(true);
								start3.setSelected(true);
								start4.setSelected(true);
								start5.setSelected(true);
								break;
							case 0:
								start1.setSelected(false);
								start2.setSelected(false);
								start3.setSelected(false);
								start4.setSelected(false);
								start5.setSelected(false);
								break;
							}
							housekeeping_company_pic
									.setImageUrl(hkb.shopInfo.thumb);
							housekeeping_company.setText(hkb.shopInfo.shopName);
							housekeeping_address.setText(hkb.shopInfo.address);
							// Builds three newline-separated labelled lines from the worker's
							// birthday, age and profile fields.
							essential_information.setText("籍贯："+hkb.worker.birthday+"\n"+"年龄："+hkb.worker.age+"\n"+"自我描述："+hkb.worker.profile);
						} else {
							showToast(response.getShowMessage());
						}
					}
				}, requesParam);
	}

	public void getComment() {
		// Reset before the request so a failed load leaves an empty list rather than an old one.
		evaList = new ArrayList<>();
		showProgress();
		requesParam.clear();
		requesParam.put("workerId", getIntent().getStringExtra("workerId"));

		mOkHttpClientManager.postAsyn(
				ServersPort.getInstance().getServicesPersonDetailList(),
				new OkHttpClientManager.ResultCallback<ServiceDivisionCommentBean>() {
					@Override
					public void onError(Request request, Exception e) {
						// A failed comment load only hides the progress indicator and shows no
						// message.
						hideProgress();
					}

					@Override
					public void onResponse(ServiceDivisionCommentBean response) {
						hideProgress();
						if (response.getStatus() == 1) {
							evaList = response.getData();
							// The first successful response creates the adapter and attaches it to
							// the grid; later ones hand the new list to the existing adapter.
							if (evaAdapter == null) {
								evaAdapter = new ServiceDivisionCommentAdapter(
										evaList);
								evaluate.setAdapter(evaAdapter);
							} else {
								evaAdapter.setData(evaList);
							}
						} else {
							showToast(response.getShowMessage());
						}
					}
				}, requesParam);
	}

	@Override
	public void onClick(View v) {
		// The two tabs mirror each other: the active one gets the "menu_choose" background and
		// text colour 0xFFE54E48, the other gets "menu_unchoose" and 0xFF666666. Only the matching
		// panel stays visible.
		switch (v.getId()) {
		case R.id.menu1:
			menu1.setBackgroundResource(R.drawable.menu_choose);
			menu2.setBackgroundResource(R.drawable.menu_unchoose);
            menu1.setTextColor(0xFFE54E48);
            menu2.setTextColor(0xFF666666);
            essential_information.setVisibility(View.VISIBLE);
            evaluate.setVisibility(View.GONE);
			break;
		case R.id.menu2:
			menu1.setBackgroundResource(R.drawable.menu_unchoose);
			menu2.setBackgroundResource(R.drawable.menu_choose);
            menu1.setTextColor(0xFF666666);
            menu2.setTextColor(0xFFE54E48);
            essential_information.setVisibility(View.GONE);
            evaluate.setVisibility(View.VISIBLE);
			break;
		case R.id.service_division_submit:
			// Taps are ignored until the detail response has filled hkb.
			if (hkb == null) {
				break;
			}
			Intent intent = new Intent(mContext,
					HouseKeepingSubmitActivity.class);
			Bundle bundle = new Bundle();
			// The worker object goes to the submit screen as a Serializable under the key
			// "worker".
			bundle.putSerializable("worker", hkb.worker);
			intent.putExtras(bundle);
			startActivity(intent);

			break;
		}
	}
}
