/*
 * Collects a new repair request (community, address, phone, title, content and optional photos)
 * and posts it to the server. initData loads the community list, whose first entry becomes the
 * default choice and which the selection dialog offers later. Photos come from the shared image
 * picker, whose completion callback refreshes the thumbnail grid. On submit, check validates
 * address and phone, the form fields go into requesParam and every selected image is attached
 * under the part name "file"; success clears the picker selection and closes the screen.
 */
package tsou.frame.Activity;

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
import com.sylavik.yiwanjia.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tsou.frame.Adapter.CheckImageAdapter;
import tsou.frame.Base.BaseFragmentActivity;
import tsou.frame.Base.BaseInterface;
import tsou.frame.Bean.BaseBean2;
import tsou.frame.Bean.CommunityListBean;
import tsou.frame.Config.ServersPort;
import tsou.frame.Interface.MyOnclick;
import tsou.frame.OkHttp.OkHttpClientManager;
import tsou.frame.Utils.Utils;
import tsou.frame.Utils.imagepicker.AndroidImagePicker;
import tsou.frame.Utils.imagepicker.bean.ImageItem;
import tsou.frame.Utils.imagepicker.demo.ImagesGridActivity;
import tsou.frame.View.wheel.ChannelPopupWindow;

/**
 * 新增物业报修
 */
public class PropertyFixAddActivity extends BaseFragmentActivity implements View.OnClickListener,BaseInterface, AndroidImagePicker.OnImagePickCompleteListener{
	private TextView proper_fix_submit;
	private TextView proper_select_home_name;
	private EditText proper_select_address_name;
	private EditText proper_select_mobile_name;
	private EditText proper_text;
	private EditText proper_text2;
	private GridView add_img_gridview;
	private RelativeLayout proper_select_home_re;
	private final int REQ_IMAGE = 1433;
	private CheckImageAdapter mCheckImageAdapter;
	/**
	 * Community list from the server; it stays null until a load succeeds, and until then the
	 * selector click does nothing.
	 */
	List<CommunityListBean> mCommunityListBean;

	/**
	 * Sent as communityId; it stays 0 if no community has loaded, otherwise it follows the default
	 * first entry or the dialog choice.
	 */
	private int select_xq_id = 0;
	/**
	 * Paths handed to the thumbnail adapter, rebuilt on each completed pick.
	 */
	List<String> listStr = new ArrayList<String>();
	/**
	 * Tag for the upload, cancelled in onDestroy; it holds the simple name of PersonageActivity.
	 */
	private final String TAG = PersonageActivity.class.getSimpleName();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}

	private void httpRequest() {
		showProgress();
		// A fresh map replaces the inherited one; the submit step later puts its form fields into
		// this same map.
		requesParam = new HashMap<>();
		mOkHttpClientManager.postAsyn(ServersPort.getInstance()
				.queryAllCommunityList(),
				new OkHttpClientManager.ResultCallback<CommunityListBean>() {
					@Override
					public void onError(Request request, Exception e) {
						hideProgress();
						showToast(getResources().getString(R.string.net_error));
					}

					@Override
					public void onResponse(CommunityListBean response) {
						hideProgress();
						if (response.getStatus() == 1) {
							showView((List) response.getData());

						} else {
							showToast(response.getShowMessage());
						}

					}
				}, requesParam);
	}

	private void showView(List<CommunityListBean> data) {
		// A null or empty list leaves the selector text and select_xq_id untouched, though the
		// field is still assigned below.
		if(data!=null&&data.size()>0){
			proper_select_home_name.setText(data.get(0).getCommunityName());
			select_xq_id = data.get(0).getId();
		}
		mCommunityListBean = data;
	}

	/**
	 * 选择地区
	 */
	private void ShowAddressDialog(final List<CommunityListBean> list,String title) {
		// Names are built in list order, so the dialog's pos_select indexes straight back into
		// list; picking the third name stores the id of list.get(2).
		String[] strs = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			strs[i] = list.get(i).getCommunityName();
		}
		ChannelPopupWindow pop = new ChannelPopupWindow(mContext, title, strs, 0,
				new ChannelPopupWindow.MyOnClickListener() {
			@Override
			public void onresult(int pos_select, String content) {
				proper_select_home_name.setText(content);
				select_xq_id = list.get(pos_select).getId();
			}
		});
		pop.setAnimationStyle(R.style.popupwindow_anim_style);
		pop.showAtLocation(add_main_context, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.proper_fix_submit:
			boolean b = check();
			if (b) {
				String address = proper_select_address_name.getText().toString();
				String mobile = proper_select_mobile_name.getText().toString();
				String proper = proper_text.getText().toString();
				String proper2 = proper_text2.getText().toString();
				// Form values go into the map created by httpRequest, which is the map passed to
				// the upload.
				requesParam.put("communityId", select_xq_id+"");
				requesParam.put("address", address);
				requesParam.put("phone", mobile);
				requesParam.put("title", proper);
				requesParam.put("content", proper2+"");
				// Files are taken from the picker's current selection, not from listStr; with
				// nothing selected both arrays have length 0 and the form is still sent.
				int len = AndroidImagePicker.getInstance().getSelectedImages().size();
				File[] fils = new File[len];
				String[] filsName = new String[len];
				if (len > 0){
					for (int i = 0; i < len; i++) {
						String headPath =  AndroidImagePicker.getInstance().getSelectedImages().get(i).path;
						File mFile = new File(headPath);
						fils[i] = mFile;
						// Every image uses the same part name "file".
						filsName[i] = "file";
					}
				}
				postHeadImgTask(fils, filsName);
			}
			break;
		case R.id.proper_select_home_re:
			if(mCommunityListBean!=null){
				ShowAddressDialog(mCommunityListBean,"选择小区");
			}
			break;

		default:
			break;
		}

	}

	@SuppressLint("NewApi")
	private boolean check() {
		// Returns true only when the address is non-empty and the phone is non-empty and passes
		// Utils.isMobileNO; checks run in that order and each failure shows its own toast, while
		// title and content are not validated.
		boolean b = false;
		String address = proper_select_address_name.getText().toString();
		String mobile = proper_select_mobile_name.getText().toString();
		String proper = proper_text.getText().toString();
		String proper2 = proper_text2.getText().toString();
		if (address.isEmpty()) {
			showToast("详细地址不能为空");
		} else if (mobile.isEmpty()) {
			showToast("手机号不能为空");
		} else if (Utils.isMobileNO(mobile)){
			b = true;
		}else{
			showToast("手机号不正确");
		}
		return b;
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

		// Registers this screen on the shared picker so onImagePickComplete refreshes the grid.
		AndroidImagePicker.getInstance().setOnImagePickCompleteListener(this);
		// The adapter's click callback opens the image grid; onActivityResult handles no request
		// code here, and thumbnails are updated only in onImagePickComplete.
		mCheckImageAdapter.setOnMyClickLister(new MyOnclick() {
			@Override
			public void Onclick() {
				Intent intent = new Intent();
				AndroidImagePicker.getInstance().setSelectMode(1);
				AndroidImagePicker.getInstance().setShouldShowCamera(true);//设置拍照
				intent.setClass(PropertyFixAddActivity.this, ImagesGridActivity.class);
				startActivityForResult(intent, REQ_IMAGE);
			}
		});
	}

	@Override
	public void initData() {
		httpRequest();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		}
	}

	@Override
	public void onImagePickComplete(List<ImageItem> items) {
		if (items.size() > 0){
			// Earlier paths are replaced, not appended, so the grid shows only the latest pick; an
			// empty pick keeps the old thumbnails.
			listStr.clear();
			for (int i = 0; i < items.size(); i++) {
				listStr.add(items.get(i).path);
			}
			mCheckImageAdapter.setData(listStr);
			mCheckImageAdapter.notifyDataSetChanged();
		}else{
			return;
		}
	}
	/**
	 * Posts the form to the save endpoint with the files, names, TAG and requesParam; status 1
	 * counts as success, and any other status shows the server message and keeps the form open.
	 */
	private void postHeadImgTask(File[] strings,String[] fileName) {
		showProgress();
		mOkHttpClientManager.postAsyn(ServersPort.getInstance()
				.saveRepairInfo(), new OkHttpClientManager.ResultCallback<BaseBean2>() {
					@Override
					public void onError(Request request,
							Exception e) {
						hideProgress();
						showToast("失败");
					}
					@Override
					public void onResponse(BaseBean2 response) {
						hideProgress();
						if (response.getStatus() == 1) {
							// Clearing the shared selection on success stops these photos from
							// carrying over into the next pick.
							AndroidImagePicker.getInstance().clearSelectedImages();
							showToast("成功");
							finish();
						} else {
							showToast(response.getShowMessage());
						}
					}
				}, strings,fileName,  TAG,requesParam);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing again here drops photos still selected when the form is closed without a
		// successful submit.
		AndroidImagePicker.getInstance().clearSelectedImages();
		mOkHttpClientManager.cancel(TAG);
	}
}
