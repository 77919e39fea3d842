/*
 * Shows one repair request, identified by the "id" intent extra, and lets the user post a
 * follow-up reply. httpRequest fetches the detail, and showView fills the text fields, the image
 * grid and the optional process and reply sections. The reply button appears only when a process
 * result exists and no user reply has been recorded. Confirming the AdvisoryDialog calls
 * httpReplay, which reuses the shared requesParam map and, on success, reloads the detail so the
 * new reply is shown.
 */
package com.sylavik.yiwanjia.Activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.sylavik.yiwanjia.Base.BaseFragmentActivity;
import com.sylavik.yiwanjia.Base.BaseInterface;
import com.sylavik.yiwanjia.Bean.PropertyFixDetailsBean;
import com.sylavik.yiwanjia.Config.ServersPort;
import com.sylavik.yiwanjia.OkHttp.OkHttpClientManager;
import com.sylavik.yiwanjia.R;
import com.sylavik.yiwanjia.Utils.ToastShow;
import com.sylavik.yiwanjia.Utils.Utils;
import com.sylavik.yiwanjia.View.AdvisoryDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class PropertyFixDetailsActivity extends BaseFragmentActivity implements
		View.OnClickListener, BaseInterface {
	private GridView prope_grildview;
	private TextView proper_select_tittle_name, proper_select_tittle,
			proper_select_address_name, proper_text2, proper_text3,
			proper_select_mobile_name, proper_select_time_name;
	private MyImageAdapter myimageadapter;
	/**
	 * Repair id taken from the launching intent. It is sent as "id" both when the detail is loaded
	 * and when a reply is posted.
	 */
	private String id;
	private LinearLayout property_container;
	private TextView property_date, property_content;
	private TextView bt_replay;
	private LinearLayout ll_replay;
	private TextView tv_replay_time;
	private TextView tv_replay;
	private AdvisoryDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}

	@Override
	public void initView() {
		setContentView(R.layout.propertyfixdetailsactivity);
		id = getIntent().getStringExtra("id");
		main_tittle.setText("物业报修");
		prope_grildview = (GridView) findViewById(R.id.prope_grildview);
		proper_select_tittle_name = (TextView) findViewById(R.id.proper_select_tittle_name);
		proper_select_tittle = (TextView) findViewById(R.id.proper_select_tittle);
		proper_select_address_name = (TextView) findViewById(R.id.proper_select_address_name);
		proper_select_mobile_name = (TextView) findViewById(R.id.proper_select_mobile_name);
		proper_select_time_name = (TextView) findViewById(R.id.proper_select_time_name);
		proper_text2 = (TextView) findViewById(R.id.proper_text2);
		proper_text3 = (TextView) findViewById(R.id.proper_text3);
		myimageadapter = new MyImageAdapter();
		prope_grildview.setAdapter(myimageadapter);

		bt_replay = (TextView) findViewById(R.id.bt_replay);
		bt_replay.setOnClickListener(this);
		ll_replay = (LinearLayout) findViewById(R.id.ll_replay);
		tv_replay_time = (TextView) findViewById(R.id.tv_replay_time);
		tv_replay = (TextView) findViewById(R.id.tv_replay);
		property_container = (LinearLayout) findViewById(R.id.property_container);
		property_date = (TextView) findViewById(R.id.property_date);
		property_content = (TextView) findViewById(R.id.property_content);
	}

	@Override
	public void initData() {
		httpRequest();
	}

	private void httpRequest() {
		showProgress();
		// The inherited map is cleared first because httpReplay leaves a "content" key in it.
		requesParam.clear();
		requesParam.put("id", id);
		mOkHttpClientManager.postAsyn(ServersPort.getInstance().queryRepairDetailById(),
				new OkHttpClientManager.ResultCallback<PropertyFixDetailsBean>() {
					@Override
					public void onError(Request request, Exception e) {
						hideProgress();
						showToast(getResources().getString(R.string.net_error));
					}

					@Override
					public void onResponse(PropertyFixDetailsBean response) {
						hideProgress();
						if (response.getStatus() == 1) {
							showView(response.getData());
						} else {
							showToast(response.getShowMessage());
						}
					}
				},requesParam);
	}

	private void showView(PropertyFixDetailsBean bean) {
		proper_select_tittle_name.setText(bean.getTitle());

		// Reply status 1 means the request has been answered. Any other value shows the unanswered
		// label in a fixed colour.
		if (bean.getReplyStatus() == 1) {
			proper_select_tittle.setText("已回复");
		} else {
			proper_select_tittle.setTextColor(0xffeb513d);
			proper_select_tittle.setText("未回复");
		}

		proper_select_address_name.setText(bean.getAddress());
		proper_select_mobile_name.setText(bean.getPhone());
		proper_select_time_name.setText(bean.getCreateTime());
		proper_text2.setText(bean.getReplyTime());
		proper_text3.setText(bean.getReplyContent());
		String imgs = bean.getImages();
		// Utils.getImages converts the images string from the bean into the adapter's data list.
		myimageadapter.setData(Utils.getImages(imgs));
		// When process results exist, the process section and the reply button are shown. When
		// they are absent, only the button is hidden, and the container keeps its layout
		// visibility.
		if (!TextUtils.isEmpty(bean.getProcessResults())) {
			property_container.setVisibility(View.VISIBLE);
			bt_replay.setVisibility(View.VISIBLE);
			property_date.setText(bean.getProcessTime());
			property_content.setText(bean.getProcessResults());
		} else {
			bt_replay.setVisibility(View.GONE);
		}

		// This block runs after the process block, so an existing user reply hides the button even
		// if the block above made it visible.
		if (!TextUtils.isEmpty(bean.getUserReply())) {
			bt_replay.setVisibility(View.GONE);
			ll_replay.setVisibility(View.VISIBLE);
			tv_replay.setVisibility(View.VISIBLE);
			tv_replay.setText(bean.getUserReply());
			tv_replay_time.setText(bean.getUserReplyTime());
		}else{
			tv_replay.setVisibility(View.GONE);
		}

		myimageadapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_replay:
			// A new dialog is built on each tap, and its callbacks dismiss it through mDialog.
			mDialog = new AdvisoryDialog(PropertyFixDetailsActivity.this, new AdvisoryDialog.CommentCallback() {

				@Override
				public void onCancel() {
					mDialog.dismiss();
				}

				@Override
				public void onComfirm(String message) {
					// The text typed in the dialog is posted as "content" for this repair id.
					httpReplay(message);
					mDialog.dismiss();
				}
			});
			mDialog.show();
			break;
		}
	}

	private void httpReplay(String content) {
		showProgress();
		requesParam.clear();
		requesParam.put("id", id);
		requesParam.put("content", content);
		mOkHttpClientManager.postAsyn(ServersPort.getInstance().replay(),
				new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						hideProgress();
						showToast(getResources().getString(R.string.net_error));
					}

					@Override
					public void onResponse(String response) {
						hideProgress();
						try {
							JSONObject obj = new JSONObject(response);
							// optInt returns 0 when "status" is missing, so such a response goes
							// to the failure branch.
							int code = obj.optInt("status");
							String message = obj.optString("showMessage");
							if (code == 1) {
								String jsonData = obj.optString("data");
								ToastShow.getInstance(mContext).show(message);
								// On success the detail is fetched again, which shows progress
								// again and reruns showView so the new reply appears.
								httpRequest();
							} else {
								hideProgress();
								ToastShow.getInstance(mContext).show(message);
							}

						} catch (JSONException e) {
							e.printStackTrace();
							hideProgress();
							ToastShow.getInstance(mContext).show(
									R.string.json_error);
						}
					}
				}, requesParam);
	}
}
