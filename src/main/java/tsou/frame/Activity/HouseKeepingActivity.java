/*
 * Shows one service worker's profile and reviews for the workerId passed in the launching intent.
 * onCreate starts two independent async posts with that id: initData fills the header, star
 * rating, shop block and info text and keeps the result in hkb, while getComment loads the review
 * list into a grid. The two menu tabs switch between the info text and the review grid. The submit
 * button forwards the loaded worker to HouseKeepingSubmitActivity, and it only does so once hkb
 * has been set.
 */
package tsou.frame.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.sylavik.yiwanjia.R;

import java.util.ArrayList;
import java.util.List;

import tsou.frame.Adapter.ServiceDivisionCommentAdapter;
import tsou.frame.Base.BaseFragmentActivity;
import tsou.frame.Base.BaseInterface;
import tsou.frame.Bean.HouseKeepingBean;
import tsou.frame.Bean.ServiceDivisionCommentBean;
import tsou.frame.Config.ServersPort;
import tsou.frame.OkHttp.OkHttpClientManager;
import tsou.frame.View.GridViewForScrollView;
import tsou.frame.Widget.MyImageView;

public class HouseKeepingActivity extends BaseFragmentActivity implements BaseInterface, View.OnClickListener {
	private MyImageView housekeeping_icon, housekeeping_company_pic;
	private TextView housekeeping_title, housekeeping_company,
			housekeeping_address, menu1, menu2,essential_information;
	private RatingBar housekeeping_star;
	private Button service_division_submit;
	/**
	 * Result of the detail request; null until initData's callback succeeds, which the submit
	 * button checks.
	 */
	private HouseKeepingBean hkb;
	/**
	 * Five star icons whose selected state shows the worker's score.
	 */
	private ImageView start1;
	private ImageView start2;
	private ImageView start3;
	private ImageView start4;
	private ImageView start5;

	private GridViewForScrollView evaluate;
	private ServiceDivisionCommentAdapter evaAdapter;
	private List<ServiceDivisionCommentBean> evaList;
	private TextView user_name, user_date, user_comment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_division_detail_activity);
		initView();
		initEvent();
		initData();
		// Both requests fire back to back; each shows the progress indicator and hides it in its
		// own callback.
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
	public void initData() {
		showProgress();
		requesParam.clear();
		requesParam.put("workerId", getIntent().getStringExtra("workerId"));
		mOkHttpClientManager.postAsyn(ServersPort.getInstance()
				.getServicesPersonDetail(),
				new OkHttpClientManager.ResultCallback<HouseKeepingBean>() {

					@Override
					public void onError(Request request, Exception e) {
						// A failed request only hides the progress indicator; no message is shown
						// and hkb stays null.
						hideProgress();
					}

					@Override
					public void onResponse(HouseKeepingBean response) {
						hideProgress();
						if (response.getStatus() == 1) {
							hkb = response.getData();
							housekeeping_icon
									.setImageUrl(hkb.worker.avatar, true);
							housekeeping_title.setText(hkb.worker.name);
							// The score sets how many leading stars are lit: 3 selects start1 to
							// start3 and clears start4 and start5. Scores outside 0 to 5 match no
							// case and leave the stars as they were.
							int num = hkb.worker.score;
							switch (num) {
							case 0:
								start1.setSelected(false);
								start2.setSelected(false);
								start3.setSelected(false);
								start4.setSelected(false);
								start5.setSelected(false);
								break;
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
							}

							housekeeping_company_pic
									.setImageUrl(hkb.shopInfo.thumb);
							housekeeping_company.setText(hkb.shopInfo.shopName);
							housekeeping_address.setText(hkb.shopInfo.address);
							// The three labelled fields are joined with newlines into one text
							// block, shown under the first tab.
							essential_information.setText("籍贯："+hkb.worker.birthday+"\n年龄："+hkb.worker.age+"\n自我描述："+hkb.worker.profile);
						} else {
							showToast(response.getShowMessage());
						}
					}
				}, requesParam);
	}

	public void getComment() {
		// Starts as an empty list and is replaced by the server's list on success.
		evaList = new ArrayList<ServiceDivisionCommentBean>();
		showProgress();
		// Clears the shared request map and puts in the same workerId that initData sends.
		requesParam.clear();
		requesParam.put("workerId", getIntent().getStringExtra("workerId"));
		mOkHttpClientManager.postAsyn(ServersPort.getInstance()
				.getServicesPersonDetailList(),
				new OkHttpClientManager.ResultCallback<ServiceDivisionCommentBean>() {

					@Override
					public void onError(Request request, Exception e) {
						hideProgress();
					}

					@Override
					public void onResponse(ServiceDivisionCommentBean response) {
						hideProgress();
						if (response.getStatus() == 1) {
							// getData's result is cast through a raw List, so the element type
							// isn't checked here.
							evaList = (List) response.getData();
							// The adapter is created and attached on the first successful load;
							// later loads hand it the new list through setData.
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
		// menu1 and menu2 act as a two-tab switch: the chosen tab gets the chosen background and
		// text colour 0xFFE54E48, the other gets the unchosen background and 0xFF666666, and
		// exactly one of the info text and the review grid is visible.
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
		// Passes the loaded worker object as a Serializable extra under the key worker; taps
		// before the detail response arrives are ignored.
		case R.id.service_division_submit:
			if (hkb == null) {
				break;
			}
			Intent intent = new Intent(mContext,
					HouseKeepingSubmitActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("worker", hkb.worker);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		}
	}
}
