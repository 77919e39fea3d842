/*
 * Lets the user file a repair request. On creation it fetches the community list, preselects the
 * first community, and lets the user pick another one from a bottom popup. Photos are chosen
 * through the shared AndroidImagePicker singleton, whose completion callback feeds the selected
 * paths into the grid adapter. On submit the form is validated, its fields go into requesParam,
 * each selected image becomes a file part, and everything is posted in one request. Success clears
 * the picker selection and closes the screen; onDestroy resets the picker and cancels requests
 * tagged with TAG.
 */
package com.sylavik.yiwanjia.Activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.sylavik.yiwanjia.Adapter.CheckImageAdapter;
import com.sylavik.yiwanjia.Base.BaseFragmentActivity;
import com.sylavik.yiwanjia.Base.BaseInterface;
import com.sylavik.yiwanjia.Bean.BaseBean2;
import com.sylavik.yiwanjia.Bean.CommunityListBean;
import com.sylavik.yiwanjia.Config.ServersPort;
import com.sylavik.yiwanjia.Interface.MyOnclick;
import com.sylavik.yiwanjia.OkHttp.OkHttpClientManager;
import com.sylavik.yiwanjia.R;
import com.sylavik.yiwanjia.Utils.Utils;
import com.sylavik.yiwanjia.Utils.imagepicker.AndroidImagePicker;
import com.sylavik.yiwanjia.Utils.imagepicker.bean.ImageItem;
import com.sylavik.yiwanjia.Utils.imagepicker.demo.ImagesGridActivity;
import com.sylavik.yiwanjia.View.wheel.ChannelPopupWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PropertyFixAddActivity extends BaseFragmentActivity implements View.OnClickListener,
		BaseInterface, AndroidImagePicker.OnImagePickCompleteListener {

	/**
	 * Tag attached to the upload request so that onDestroy can cancel it with the same value.
	 */
	private final String TAG = PersonageActivity.class.getSimpleName();
	/**
	 * Request code passed to startActivityForResult when the image grid is opened.
	 */
	private final int REQ_IMAGE = 1433;
	private GridView add_img_gridview;
	private TextView proper_select_home_name;
	private RelativeLayout proper_select_home_re;
	/**
	 * Community id sent as "communityId". It stays 0 until the list arrives with at least one
	 * entry or the user picks a community.
	 */
	private int select_xq_id = 0;
	/**
	 * Reused buffer of image paths handed to the adapter. It is cleared before each non-empty
	 * pick, so it holds only the latest selection.
	 */
	List<String> listStr = new ArrayList<String>();
	private CheckImageAdapter mCheckImageAdapter;
	private EditText proper_select_address_name, proper_select_mobile_name,
			proper_text, proper_text2;
	private TextView proper_fix_submit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();

	}

	private void httpRequest() {
		showProgress();
		// Replaces the inherited parameter map with a fresh empty one. The submit handler later
		// writes the form fields into this same map, so this must run before any submit.
		requesParam = new HashMap<String, String>();
		mOkHttpClientManager.postAsyn(ServersPort.getInstance().queryAllCommunityList(),
				new OkHttpClientManager.ResultCallback<CommunityListBean>() {
					@Override
					public void onError(Request request, Exception e) {
						hideProgress();
						showToast(getResources().getString(R.string.net_error));
					}

					@Override
					public void onResponse(CommunityListBean response) {
						hideProgress();
						// Status 1 marks success; any other status shows the server's message.
						if (response.getStatus() == 1) {
							showView(response.getData());
						} else {
							showToast(response.getShowMessage());
						}
					}
				}, requesParam);
	}

	/**
	 * Community list used by the picker popup. It stays null until the request succeeds, and until
	 * then tapping the selector row does nothing.
	 */
	List<CommunityListBean> mCommunityListBean;

	private void showView(List<CommunityListBean> bean) {
		// A null or empty list leaves the label and select_xq_id unchanged; the list is still
		// stored below.
		if (bean != null && bean.size() > 0) {
			proper_select_home_name.setText(bean.get(0).getCommunityName());
			select_xq_id = bean.get(0).getId();
		}
		mCommunityListBean = bean;
	}

	/**
	 * 显示地址列表
	 */
	private void ShowAddressDialog(final List<CommunityListBean> list, String title) {
		// Names are copied in list order, so the popup's result index maps straight back to
		// list.get(result) when the id is looked up.
		String[] strs = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			strs[i] = list.get(i).getCommunityName();
		}
		ChannelPopupWindow pop = new ChannelPopupWindow(mContext, title, strs, 0,
				new ChannelPopupWindow.MyOnClickListener() {
					@Override
					public void onresult(int result, String content) {
						proper_select_home_name.setText(content);
						select_xq_id = list.get(result).getId();
					}
				});
		pop.setAnimationStyle(R.style.popupwindow_anim_style);
		pop.showAtLocation(add_main_context, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.proper_fix_submit:
			if (check()) {
				String address = proper_select_address_name.getText().toString();
				String mobile = proper_select_mobile_name.getText().toString();
				String proper = proper_text.getText().toString();
				String proper2 = proper_text2.getText().toString();
				requesParam.put("communityId", select_xq_id + "");
				requesParam.put("address", address);
				requesParam.put("phone", mobile);
				requesParam.put("title", proper);
				requesParam.put("content", proper2 + "");
				// Images are read from the picker singleton at submit time, not from listStr. With
				// no selection the arrays have length 0 and the post carries no file parts.
				int size = AndroidImagePicker.getInstance().getSelectedImages()
						.size();
				File[] fils = new File[size];
				String[] filsName = new String[size];
				if (size > 0) {
					for (int i = 0; i < size; i++) {
						File mFile = new File(AndroidImagePicker.getInstance().getSelectedImages()
										.get(i).path);
						fils[i] = mFile;
						// Each part uses the same field name, so several images arrive as repeated
						// "file" fields.
						filsName[i] = "file";
					}
				}
				postHeadImgTask(fils, filsName);
			}
			break;
		case R.id.proper_select_home_re:
			if(mCommunityListBean!=null){
				ShowAddressDialog(mCommunityListBean, "选择小区");
			}
			break;
		}
	}

	/**
	 * Checks run in order: address non-empty, then phone non-empty, then Utils.isMobileNO. The
	 * first failure shows its own toast and returns false. Title and description are not checked.
	 */
	@SuppressLint("NewApi")
	private boolean check() {
		String address = proper_select_address_name.getText().toString();
		String mobile = proper_select_mobile_name.getText().toString();
		String proper = proper_text.getText().toString();
		String proper2 = proper_text2.getText().toString();
		if(address.isEmpty()){
			showToast("详细地址不能为空");
			return false;
		}else{
			if(mobile.isEmpty()){
				showToast("手机号不能为空");
				return false;
			}else{
				if(Utils.isMobileNO(mobile)){
					return true;
				}else{
					showToast("手机号不正确");
					return false;
				}
			}
		}
	}

	@Override
	public void initView() {
		setContentView(R.layout.propertyfixaddactivity);
		main_tittle.setText("新增报修");
		mCheckImageAdapter = new CheckImageAdapter();
		add_img_gridview = (GridView) findViewById(R.id.add_img_gridview);
		proper_select_home_name = (TextView) findViewById(R.id.proper_select_home_name);
		proper_fix_submit = (TextView) findViewById(R.id.proper_fix_submit);
		proper_select_address_name = (EditText) findViewById(R.id.proper_select_address_name);
		proper_select_mobile_name = (EditText) findViewById(R.id.proper_select_mobile_name);
		proper_text = (EditText) findViewById(R.id.proper_text);
		proper_text2 = (EditText) findViewById(R.id.proper_text2);

		proper_select_home_re = (RelativeLayout) findViewById(R.id.proper_select_home_re);
		proper_select_home_re.setOnClickListener(this);
		proper_fix_submit.setOnClickListener(this);

		add_img_gridview.setAdapter(mCheckImageAdapter);

		// Registers this activity on the singleton picker; onDestroy sets the listener back to
		// null.
		AndroidImagePicker.getInstance().setOnImagePickCompleteListener(this);
		mCheckImageAdapter.setOnMyClickLister(new MyOnclick() {

			@Override
			public void Onclick() {
				Intent intent = new Intent();
				// Turns on multi-select with a camera entry. The chosen images come back through
				// onImagePickComplete, not through onActivityResult.
				AndroidImagePicker.getInstance().setSelectMode(AndroidImagePicker.MODE_MULTI);
				AndroidImagePicker.getInstance().setShouldShowCamera(true);
				intent.setClass(mContext, ImagesGridActivity.class);
				startActivityForResult(intent, REQ_IMAGE);
				mCheckImageAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void initData() {
		httpRequest();

	}

	@Override
	protected void onActivityResult(int reqCode, int resCode, Intent data) {
		super.onActivityResult(reqCode, resCode, data);
		switch (reqCode) {
		case REQ_IMAGE:
			break;
		}
	}

	@Override
	public void onImagePickComplete(List<ImageItem> items) {
		// An empty pick leaves the previous paths in the adapter; only a non-empty pick replaces
		// them.
		if (items.size() > 0) {
			listStr.clear();
			for (int i = 0; i < items.size(); i++) {
				listStr.add(items.get(i).path);
			}
			mCheckImageAdapter.setData(listStr);
			mCheckImageAdapter.notifyDataSetChanged();
		}
		mCheckImageAdapter.notifyDataSetChanged();
	}

	private void postHeadImgTask(File[] fils, String[] strs) {
		showProgress();
		mOkHttpClientManager.postAsyn(ServersPort.getInstance().saveRepairInfo(),
				new OkHttpClientManager.ResultCallback<BaseBean2>() {
					@Override
					public void onError(Request request, Exception e) {
						hideProgress();
						showToast("失败");
					}

					@Override
					public void onResponse(BaseBean2 response) {
						hideProgress();
						if (response.getStatus() == 1) {
							// Clearing the singleton's selection keeps these images out of the
							// next form that uses the picker.
							AndroidImagePicker.getInstance().clearSelectedImages();
							showToast("成功");
							finish();
						} else {
							showToast(response.getShowMessage());
						}
					}
				}, fils, strs, TAG, requesParam);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The picker is a singleton, so its selection and listener are reset here; otherwise they
		// would outlive this screen.
		AndroidImagePicker.getInstance().clearSelectedImages();
		AndroidImagePicker.getInstance().setOnImagePickCompleteListener(null);
		mOkHttpClientManager.cancel(TAG);
	}

}
