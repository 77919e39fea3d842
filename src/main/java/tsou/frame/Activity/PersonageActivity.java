/*
 * Shows the signed-in user's profile from the launching intent and lets the user replace the
 * avatar, open the password, name and sex editors, or sign out. Clicks start other activities for
 * a result. onActivityResult sends a picked image to postHeadImgTask and, for request code 10011,
 * refetches the profile through httpRequest, which replaces bean and redraws through showView.
 * Both network calls clear and reuse the inherited requesParam map and report through the
 * inherited progress and toast helpers.
 */
package tsou.frame.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.sylavik.yiwanjia.R;

import java.io.File;
import java.util.List;

import tsou.frame.Base.BaseFragmentActivity;
import tsou.frame.Base.BaseInterface;
import tsou.frame.Bean.BaseBean2;
import tsou.frame.Bean.UserInfoBean;
import tsou.frame.Config.ServersPort;
import tsou.frame.OkHttp.OkHttpClientManager;
import tsou.frame.Save_Value.Save_Value_Static;
import tsou.frame.Utils.PreferenceUtil;
import tsou.frame.Utils.imagepicker.AndroidImagePicker;
import tsou.frame.Utils.imagepicker.bean.ImageItem;
import tsou.frame.Utils.imagepicker.demo.ImagesGridActivity;
import tsou.frame.Widget.MyImageView;

public class PersonageActivity extends BaseFragmentActivity implements
		BaseInterface, View.OnClickListener, AndroidImagePicker.OnImagePickCompleteListener {
	private TextView personage_exit;
	private MyImageView head_img;
	private TextView mobile_text;
	private TextView sex_text2;
	private TextView et_name;
	private RelativeLayout updata_password_re, updata_password_sex,
			updata_password_name;
	/**
	 * Request code for the image grid; onActivityResult matches on it to start the avatar upload.
	 */
	private final int REQ_IMAGE = 1433;
	private TextView up_load;
	private final String TAG = PersonageActivity.class.getSimpleName();
	/**
	 * Profile shown on screen; it starts as the "data" extra and is replaced by each successful
	 * refetch in httpRequest.
	 */
	private UserInfoBean bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	@Override
	public void initView() {
		setContentView(R.layout.personageactivity);
		main_tittle.setText("个人信息");
		personage_exit = (TextView) findViewById(R.id.personage_exit);
		up_load = (TextView) findViewById(R.id.up_load);
		mobile_text = (TextView) findViewById(R.id.mobile_text);
		et_name = (TextView) findViewById(R.id.et_name);
		head_img = (MyImageView) findViewById(R.id.head_img);
		updata_password_re = (RelativeLayout) findViewById(R.id.updata_password_re);
		updata_password_sex = (RelativeLayout) findViewById(R.id.updata_password_sex);
		updata_password_name = (RelativeLayout) findViewById(R.id.updata_password_name);
		updata_password_sex.setOnClickListener(this);
		updata_password_name.setOnClickListener(this);
		updata_password_re.setOnClickListener(this);
		sex_text2 = (TextView) findViewById(R.id.sex_text2);
		personage_exit.setOnClickListener(this);
		up_load.setOnClickListener(this);
		// The extra may be absent, in which case bean is null and showView leaves the layout's
		// default texts.
		bean = (UserInfoBean) getIntent().getSerializableExtra("data");
		showView();
	}

	private void showView() {
		if (bean != null) {
			et_name.setText(bean.getNickname());
			mobile_text.setText(bean.getPhone());
			head_img.setImageUrl(bean.getHead_img(), true);
			// Codes 0, 1 and 2 pick the labels below; any other code leaves sex_text2 unchanged,
			// so a refetch with an unknown code keeps the earlier label.
			switch (bean.getSex()) {
			case 0:// 保密
				sex_text2.setText("保密");
				break;
			case 1:// 男
				sex_text2.setText("男");
				break;
			case 2:// 女
				sex_text2.setText("女");
				break;
			}
		}
	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.up_load:

			Intent intent = new Intent();
			// getInstance returns the shared picker, so its mode and camera flag are set again
			// before each launch.
			AndroidImagePicker.getInstance().setSelectMode(0);
			AndroidImagePicker.getInstance().setShouldShowCamera(true);// 设置拍照
			intent.setClass(PersonageActivity.this, ImagesGridActivity.class);
			startActivityForResult(intent, REQ_IMAGE);
			break;
		case R.id.updata_password_re:// 修改密码
			Intent intent2 = new Intent(mContext, EditPasswordActivity.class);
			startActivityForResult(intent2, Save_Value_Static.personal);
			break;
		case R.id.updata_password_name:// 修改姓名
			Intent intent3 = new Intent(mContext,
					EditextPersonal_CenterActivity.class);
			intent3.putExtra("page", 0);
			intent3.putExtra("tittle", "姓名");
			startActivityForResult(intent3, Save_Value_Static.personal);
			break;
		case R.id.updata_password_sex:// 修改性别
			Intent intent4 = new Intent(mContext,
					EditextPersonal_CenterActivity.class);
			intent4.putExtra("page", 1);
			intent4.putExtra("tittle", "性别");
			startActivityForResult(intent4, Save_Value_Static.personal);
			break;
		// Sign-out clears the in-memory login flag and ticket, writes empty strings under the
		// password and ticket preference keys, then closes the screen.
		case R.id.personage_exit:
			// 清除用户缓存信息
			Save_Value_Static.USER_INFO.isLogin = false;
			Save_Value_Static.USER_INFO.TICKET = "";
			PreferenceUtil.writeStr(mContext,
					Save_Value_Static.USER_INFO.PASSWORD, "");
			PreferenceUtil.writeStr(mContext,
					Save_Value_Static.USER_INFO.TICKET_KEY, "");
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQ_IMAGE:
			if (requestCode == REQ_IMAGE && resultCode == RESULT_OK) {
				// The picker's selection is read after it returns; only the last entry is
				// uploaded, so with three images selected only index 2 is sent.
				int len = AndroidImagePicker.getInstance().getSelectedImages()
						.size();
				if (len > 0)
					postHeadImgTask(AndroidImagePicker.getInstance()
							.getSelectedImages().get(len - 1).path);
			}
			break;
		// For request code 10011, a signed-out state closes the screen; otherwise the profile is
		// fetched again so edited fields show up.
		case 10011:
			if (!Save_Value_Static.USER_INFO.isLogin) {
				finish();
				return;
			}
			httpRequest();
			break;
		}
	}

	/**
	 * 更新头像信息
	 */
	private void postHeadImgTask(String path) {
		// Clearing the shared map keeps fields from an earlier request out of the upload.
		requesParam.clear();
		showProgress();
		// Uploads the one file, paired with its own path in the name array, under TAG so onDestroy
		// can cancel it; a status other than 1 shows the server message and leaves the avatar as
		// it was.
		mOkHttpClientManager.postAsyn(ServersPort.getInstance().saveAvatar(),
				new OkHttpClientManager.ResultCallback<BaseBean2>() {

					@Override
					public void onError(Request request,
							Exception e) {
						hideProgress();
						showToast("头像上传失败");
					}

					@Override
					public void onResponse(BaseBean2 response) {
						hideProgress();
						if (response.getStatus() == 1) {
							// On status 1 the response data, turned into text with toString, is
							// used as the new avatar address and shown at once.
							head_img.setImageUrl(response.getData().toString(),
									true);
							showToast("头像上传成功");
						} else {
							showToast(response.getShowMessage());
						}

					}
				}, new File[] { new File(path) },
				new String[] { path }, TAG, requesParam);
	}

	private void httpRequest() {
		showProgress();
		requesParam.clear();
		// Fetches the profile with an empty parameter map and no tag; on status 1 the returned
		// data replaces bean and showView redraws texts and avatar, while a failure toasts the
		// exception message.
		mOkHttpClientManager.postAsyn(ServersPort.getInstance().getUserInfo(),
				new OkHttpClientManager.ResultCallback<UserInfoBean>() {

					@Override
					public void onError(Request request,
							Exception e) {
						hideProgress();
						showToast(e.getMessage());
					}

					@Override
					public void onResponse(UserInfoBean response) {
						hideProgress();
						if (response.getStatus() == 1) {
							bean = response.getData();
							showView();
						} else {
							showToast(response.getShowMessage());
						}

					}
				}, requesParam);
	}

	@Override
	public void onImagePickComplete(List<ImageItem> items) {
		// Previews the first picked file from local storage; an empty list changes nothing.
		if (items.size() > 0)
			head_img.setImageUrl(new File(items.get(0).path), true);
	}

	protected void onDestroy() {
		super.onDestroy();
		// Cancels requests issued under TAG, which in this screen is the avatar upload.
		mOkHttpClientManager.cancel(TAG);
	}

}
