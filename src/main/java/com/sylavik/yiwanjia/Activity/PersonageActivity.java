/*
 * Shows and edits the signed-in user's profile. initView binds the views, makes this activity the
 * click listener for each row, reads a UserInfoBean from the intent extra "data", and paints it
 * through showView. Clicks open the image picker, the password page or the name and sex editor for
 * a result. onActivityResult then uploads the last picked image as the avatar, or for request code
 * 10011 reloads the profile when the login flag is still set and closes the page otherwise. The
 * upload is tagged with TAG so that onDestroy can cancel it.
 */
package com.sylavik.yiwanjia.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.sylavik.yiwanjia.Base.BaseFragmentActivity;
import com.sylavik.yiwanjia.Base.BaseInterface;
import com.sylavik.yiwanjia.Bean.BaseBean2;
import com.sylavik.yiwanjia.Bean.UserInfoBean;
import com.sylavik.yiwanjia.Config.ServersPort;
import com.sylavik.yiwanjia.OkHttp.OkHttpClientManager;
import com.sylavik.yiwanjia.R;
import com.sylavik.yiwanjia.Save_Value.Save_Value_Static;
import com.sylavik.yiwanjia.Utils.PreferenceUtil;
import com.sylavik.yiwanjia.Utils.imagepicker.AndroidImagePicker;
import com.sylavik.yiwanjia.Utils.imagepicker.bean.ImageItem;
import com.sylavik.yiwanjia.Utils.imagepicker.demo.ImagesGridActivity;
import com.sylavik.yiwanjia.Widget.MyImageView;

import java.io.File;
import java.util.List;

/**
 * 个人信息
 */
public class PersonageActivity extends BaseFragmentActivity implements BaseInterface, View.OnClickListener, AndroidImagePicker.OnImagePickCompleteListener {

    private RelativeLayout updata_password_re;
    private RelativeLayout updata_password_sex;
    private RelativeLayout updata_password_name;
    private TextView mobile_text;
    private TextView et_name;
    private TextView sex_text2;
    private MyImageView head_img;
    private TextView up_load;

    /**
     * Request code that links the image-picker launch to its branch in onActivityResult.
     */
    private final int REQ_IMAGE = 1433;
    /**
     * Besides naming the class, TAG serves as the network tag of the avatar upload, which
     * onDestroy cancels by it.
     */
    private final String TAG = PersonageActivity.class.getSimpleName();

    private UserInfoBean bean;
    private TextView personage_exit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public void initView() {
        // onCreate does not set a layout, so it is set here, before any findViewById call.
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
        // The bean is null when the extra is absent, and showView then leaves every view as laid
        // out.
        bean = (UserInfoBean) getIntent().getSerializableExtra("data");
        showView();
    }

    private void showView() {
        if (bean != null) {
            et_name.setText(bean.getNickname());
            mobile_text.setText(bean.getPhone());
            head_img.setImageUrl(bean.getHead_img(), true);
            // Codes 0, 1 and 2 map to the secret, male and female labels; any other value keeps
            // the label's current text.
            switch (bean.getSex()) {
                case 0:
                    sex_text2.setText("保密");
                    break;
                case 1:
                    sex_text2.setText("男");
                    break;
                case 2:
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
                int requestCode = REQ_IMAGE;
                // The picker is a shared singleton, so single-select mode and the camera tile are
                // set on it before the grid activity starts.
                AndroidImagePicker.getInstance().setSelectMode(AndroidImagePicker.MODE_SINGLE);
                AndroidImagePicker.getInstance().setShouldShowCamera(true);
                intent.setClass(PersonageActivity.this, ImagesGridActivity.class);
                startActivityForResult(intent, requestCode);
                break;
            case R.id.updata_password_re:
                // The password, name and sex pages all use request code
                // Save_Value_Static.personal; the name and sex editors are told apart by the
                // "page" extra, 0 or 1.
                intent = new Intent(mContext, EditPasswordActivity.class);
                startActivityForResult(intent, Save_Value_Static.personal);
                break;
            case R.id.updata_password_name:
                intent = new Intent(mContext, EditextPersonal_CenterActivity.class);
                intent.putExtra("page", 0);
                intent.putExtra("tittle", "姓名");
                startActivityForResult(intent, Save_Value_Static.personal);
                break;

            case R.id.updata_password_sex:
                intent = new Intent(mContext, EditextPersonal_CenterActivity.class);
                intent.putExtra("page", 1);
                intent.putExtra("tittle", "性别");
                startActivityForResult(intent, Save_Value_Static.personal);
                break;
            case R.id.personage_exit:
                // Logout clears the in-memory flag and ticket plus the saved password, ticket
                // and community id. Other saved values stay.
                Save_Value_Static.USER_INFO.isLogin = false;
                Save_Value_Static.USER_INFO.TICKET = "";
                PreferenceUtil.writeStr(mContext, Save_Value_Static.USER_INFO.PASSWORD, "");
                PreferenceUtil.writeStr(mContext, Save_Value_Static.USER_INFO.TICKET_KEY, "");
                PreferenceUtil.writeStr(mContext, Save_Value_Static.USER_INFO.COMMUNITY_ID_KEY, "");
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_IMAGE:
                if (requestCode == REQ_IMAGE && resultCode == RESULT_OK) {
                    // The selection is read from the picker singleton, not from the result intent,
                    // and only the last item is uploaded: with [a, b] selected, b is sent.
                    int size = AndroidImagePicker.getInstance().getSelectedImages().size();
                    if (size > 0) {
                        postHeadImgTask(AndroidImagePicker.getInstance().getSelectedImages().get(size - 1).path);
                    }
                }
                break;
            // On this code the profile is refetched while the login flag is set; after a logout
            // elsewhere the flag is false, so the page closes.
            case 10011:
                if (Save_Value_Static.USER_INFO.isLogin) {
                    httpRequest();
                } else {
                    finish();
                }
                break;

        }
    }

    private void postHeadImgTask(String path) {
        // The map is cleared so the upload carries no leftover fields, only the file.
        requesParam.clear();
        showProgress();
        mOkHttpClientManager.postAsyn(ServersPort.getInstance().saveAvatar(), new OkHttpClientManager.ResultCallback<BaseBean2>() {
            @Override
            public void onError(Request request, Exception e) {
                hideProgress();
                showToast("头像上传失败");
            }

            @Override
            public void onResponse(BaseBean2 response) {
                hideProgress();
                if (response.getStatus() == 1) {
                    // On success the payload's string form is used as the new avatar URL; on
                    // failure the old image stays and the server's message is shown.
                    head_img.setImageUrl(response.getData().toString(), true);
                    showToast("头像上传成功");
                } else {
                    showToast(response.getShowMessage());
                }
            }
        }, new File[]{new File(path)}, new String[]{path}, TAG, requesParam);
    }

    /**
     * Fetches the profile again, replaces bean with the returned data, and repaints through
     * showView.
     */
    private void httpRequest() {
        showProgress();
        requesParam.clear();
        mOkHttpClientManager.postAsyn(ServersPort.getInstance().getUserInfo(),
                new OkHttpClientManager.ResultCallback<UserInfoBean>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        hideProgress();
                        // The raw exception message is shown as the toast.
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
        // Sets the avatar from the first picked item as a local file, without uploading it; an
        // empty list changes nothing.
        if (items.size() > 0) {
            head_img.setImageUrl(new File(items.get(0).path), true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the calls tagged TAG, which here is the avatar upload.
        mOkHttpClientManager.cancel(TAG);
    }
}
