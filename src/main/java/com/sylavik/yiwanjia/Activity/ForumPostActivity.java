/*
 * Lets the user write a forum post with optional pictures and send it to the server. Picked images
 * live in the AndroidImagePicker singleton, which is capped at three. This screen registers itself
 * as that singleton's completion listener so it can preview the paths in a grid. On send, the
 * text, the stored community id and the selected files go through one async upload. Success clears
 * the picker selection, broadcasts "MessageChange" and closes the screen. onDestroy clears the
 * selection, removes the listener and cancels the request by its tag.
 */
package com.sylavik.yiwanjia.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.squareup.okhttp.Request;
import com.sylavik.yiwanjia.Adapter.CheckImageAdapter;
import com.sylavik.yiwanjia.Base.BaseFragmentActivity;
import com.sylavik.yiwanjia.Base.BaseInterface;
import com.sylavik.yiwanjia.Bean.BaseBean2;
import com.sylavik.yiwanjia.Config.ServersPort;
import com.sylavik.yiwanjia.Interface.MyOnclick;
import com.sylavik.yiwanjia.OkHttp.OkHttpClientManager;
import com.sylavik.yiwanjia.R;
import com.sylavik.yiwanjia.Save_Value.Save_Value_Static;
import com.sylavik.yiwanjia.Utils.PreferenceUtil;
import com.sylavik.yiwanjia.Utils.imagepicker.AndroidImagePicker;
import com.sylavik.yiwanjia.Utils.imagepicker.bean.ImageItem;
import com.sylavik.yiwanjia.Utils.imagepicker.demo.ImagesGridActivity;
import com.sylavik.yiwanjia.View.GridViewForScrollView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/***
 * 发帖
 * 
 */

public class ForumPostActivity extends BaseFragmentActivity implements BaseInterface,View.OnClickListener,AndroidImagePicker.OnImagePickCompleteListener{
	 
	private EditText forum_post_container;

	/**
	 * Paths shown in the preview grid; rebuilt from scratch on every non-empty pick, so a new pick
	 * replaces the old preview rather than adding to it.
	 */
	private List<String> listStr = new ArrayList<>();

	private Button forum_post_btn;// 发送


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forum_post_activity);
		initView();
		
	}

	@Override
	public void initView() {
		this.main_tittle.setText("发帖");

		add_img_gridview = (GridViewForScrollView) findViewById(R.id.add_img_gridview);

		forum_post_container = (EditText) findViewById(R.id.forum_post_container);

		forum_post_btn = (Button) findViewById(R.id.forum_post_btn);
		forum_post_btn.setOnClickListener(this);

		mCheckImageAdapter = new CheckImageAdapter();
		add_img_gridview.setAdapter(mCheckImageAdapter);

		// The listener and limit are set on the shared singleton, so any other screen using the
		// picker sees them until onDestroy resets the listener.
		AndroidImagePicker.getInstance().setOnImagePickCompleteListener(this);
		AndroidImagePicker.getInstance().setSelectLimit(3);

		mCheckImageAdapter.setOnMyClickLister(new MyOnclick() {

			@Override
			public void Onclick() {
				Intent intent = new Intent();
				// The picked images come back through onImagePickComplete, not through
				// onActivityResult.
				final int REQ_IMAGE = 1433; // 请求代码图像
				AndroidImagePicker.getInstance().setSelectMode(AndroidImagePicker.MODE_MULTI);
				AndroidImagePicker.getInstance().setShouldShowCamera(true);
				intent.setClass(mContext, ImagesGridActivity.class);
				startActivityForResult(intent, REQ_IMAGE);
			}
		});
	}

	@Override
	public void initData() {
		
	}

	@Override
	public void onClick(View v) {
		// Trimming only for the check means whitespace-only text is rejected, yet the untrimmed
		// text is what gets sent.
		if("".equals(this.forum_post_container.getText().toString().trim()))
		{
			this.showToast("请输入发帖内容");
			return;
		}
		
		// requesParam is not cleared here, so repeated taps overwrite the same two keys instead of
		// piling up entries.
		requesParam.put("content", this.forum_post_container.getText().toString());
		
		String COMMUNITY_ID = PreferenceUtil.readStr(mContext, Save_Value_Static.USER_INFO.COMMUNITY_ID_KEY);
		requesParam.put("communityId", COMMUNITY_ID);
		
		// Files are read from the picker singleton, not from listStr. With two images, both arrays
		// have length 2 and each part is named "file"; with none, both are empty and only the text
		// fields are posted.
		int size = AndroidImagePicker.getInstance().getSelectedImages().size();
		
		File[] fils = new File[size];
		String[] filsName = new String[size];

		if (size > 0) {
			for (int i = 0; i < size; i++) {
				File mFile = new File(AndroidImagePicker.getInstance()
						.getSelectedImages().get(i).path);
				fils[i] = mFile;
				filsName[i] = "file";
			}
		}
	
		postHeadImgTask(fils, filsName);
	}

	private CheckImageAdapter mCheckImageAdapter;

	private GridViewForScrollView add_img_gridview;

	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		
		}

	}

	@Override
	public void onImagePickComplete(List<ImageItem> items) {
		// An empty result leaves the previous preview untouched.
		if (items.size() > 0) {
			listStr.clear();
			for (int i = 0; i < items.size(); i++) {
				listStr.add(items.get(i).path);
			}
			mCheckImageAdapter.setData(listStr);
			mCheckImageAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Tag attached to the upload so onDestroy can cancel it by name.
	 */
	private final String TAG = PersonageActivity.class.getSimpleName();

	private void postHeadImgTask(File[] fils, String[] strs) {
		this.showProgress();

		mOkHttpClientManager.postAsyn(ServersPort.getInstance().toPostForum(),
				new OkHttpClientManager.ResultCallback<BaseBean2>() {
					@Override
					public void onError(Request request, Exception e) {
						hideProgress();
						showToast("发帖失败");
					}

					@Override
					public void onResponse(BaseBean2 response) {
						hideProgress();
						// Status 1 means success; clearing the selection first keeps the shared
						// picker from carrying these images into the next post.
						if (response.getStatus() == 1) {
							AndroidImagePicker.getInstance()
							.clearSelectedImages();
							 Intent intent=new Intent();  
						        intent.setAction("MessageChange");  
						        sendBroadcast(intent);  
						        
							showToast("发帖成功");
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
		// Dropping the listener stops the singleton from calling back into a destroyed activity.
		AndroidImagePicker.getInstance().clearSelectedImages();
		AndroidImagePicker.getInstance().setOnImagePickCompleteListener(null);
		mOkHttpClientManager.cancel(TAG);
	}
}
