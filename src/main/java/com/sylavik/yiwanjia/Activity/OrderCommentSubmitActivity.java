/*
 * Collects a star rating, a written review, an anonymity flag and picked photos for one order,
 * posts them as one multipart request, and reports success back to the order list. onCreate reads
 * the order and goods identifiers from the launching Intent and registers this screen as the image
 * picker's listener. Tapping any image slot opens the picker grid. onImagePickComplete replaces
 * the shared image list and redraws the slots. Submit validates input, builds a JSON body and
 * uploads it with files taken from that same list. onDestroy cancels requests tagged with TAG and
 * unregisters the listener.
 */
package com.sylavik.yiwanjia.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.bumptech.glide.Glide;
import com.squareup.okhttp.Request;
import com.sylavik.yiwanjia.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sylavik.yiwanjia.Base.BaseActivity;
import com.sylavik.yiwanjia.Config.ServersPort;
import com.sylavik.yiwanjia.OkHttp.OkHttpClientManager;
import com.sylavik.yiwanjia.Utils.LogUtil;
import com.sylavik.yiwanjia.Utils.ToastShow;
import com.sylavik.yiwanjia.Utils.imagepicker.AndroidImagePicker;
import com.sylavik.yiwanjia.Utils.imagepicker.bean.ImageItem;
import com.sylavik.yiwanjia.Utils.imagepicker.demo.ImagesGridActivity;

public class OrderCommentSubmitActivity extends BaseActivity implements View.OnClickListener,
        AndroidImagePicker.OnImagePickCompleteListener {
    private final String TAG = OrderCommentSubmitActivity.class.getSimpleName();
    private final int REQ_IMAGE = 1433;

    private ImageView img1, img2, img3, img4;
    private EditText et_content;
    private RatingBar rating;
    private CheckBox box;
    /**
     * Current picked images, replaced on every pick; getFileList and getFileKeys both read it at
     * submit time, so file i always pairs with key "img"+i.
     */
    private List<ImageItem> list=new ArrayList<>();

    /**
     * mdf is sent as orderMdf; goodsMdf is a comma-separated list, and each of its parts gets its
     * own entry in commentList.
     */
    private String mdf,goodsMdf;
    /**
     * Echoed back in the refresh_order_comment broadcast after a successful post; defaults to 0
     * when the Intent has no such extra.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commodity_comment_submit);

        position = getIntent().getIntExtra("position", 0);

        mdf = getIntent().getStringExtra("mdf");
        goodsMdf = getIntent().getStringExtra("goodsMdf");

        // The picker is a shared instance, so this registration is undone in onDestroy to stop
        // callbacks reaching a finished screen.
        AndroidImagePicker.getInstance().setOnImagePickCompleteListener(this);
        // Must be set before any request is made or cancelled, since postCommentTask and onDestroy
        // both use it.
        httpManager = OkHttpClientManager.getInstance(context);
        initView();
    }

    @Override
    protected void initView() {
        setText(R.id.main_title_tv, "订单");
        setOnClick(R.id.main_left_img, this);
        setOnClick(R.id.btn_submit, this);

        img1 = (ImageView) findViewById(R.id.img1);
        img1.setOnClickListener(this);
        img2 = (ImageView) findViewById(R.id.img2);
        img2.setOnClickListener(this);
        img3 = (ImageView) findViewById(R.id.img3);
        img3.setOnClickListener(this);
        img4 = (ImageView) findViewById(R.id.img4);
        img4.setOnClickListener(this);

        rating = (RatingBar) findViewById(R.id.rating);
        box = (CheckBox) findViewById(R.id.box);
        et_content = (EditText) findViewById(R.id.et_content);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_left_img:
                onBackPressed();
                break;
            case R.id.btn_submit:
                // Nothing is sent unless checkInput passes; a JSONException while building the
                // body shows a toast instead of propagating.
                if (checkInput()) {
                    try {
                        postCommentTask();
                    } catch (JSONException e) {
                        ToastShow.getInstance(context).show(R.string.json_error);
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.img1:
            case R.id.img2:
            case R.id.img3:
            // Every slot opens the same multi-select picker with a camera option, and the result
            // replaces the whole selection, not just the tapped slot.
            case R.id.img4: {
                Intent intent = new Intent();
                AndroidImagePicker.getInstance().setSelectMode(AndroidImagePicker.MODE_MULTI);
                AndroidImagePicker.getInstance().setShouldShowCamera(true);
                intent.setClass(this, ImagesGridActivity.class);
                startActivityForResult(intent, REQ_IMAGE);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onImagePickComplete(List<ImageItem> items) {
        // Clearing first makes each pick a full replacement rather than an append.
        list.clear();
        list.addAll(items);
        // The nested checks fill slots in order and put the classify50 add icon in the first free
        // slot, hiding the rest. With 2 items, img1 and img2 show photos, img3 shows the icon and
        // img4 is GONE. With four or more, all four show photos and no icon appears; items past
        // the fourth are not shown but are still uploaded.
        if (list.size() >= 1) {
            Glide.with(context).load(new File(list.get(0).path)).centerCrop().dontAnimate().thumbnail(0.5f)
                    .placeholder(R.drawable.icon_loading).error(R.drawable.icon_loading).into(img1);
            if (list.size() >= 2) {
                img2.setVisibility(View.VISIBLE);
                Glide.with(context).load(new File(list.get(1).path)).centerCrop().dontAnimate().thumbnail(0.5f)
                        .placeholder(R.drawable.icon_loading).error(R.drawable.icon_loading).into(img2);
                if (list.size() >= 3) {
                    img3.setVisibility(View.VISIBLE);
                    Glide.with(context).load(new File(list.get(2).path)).centerCrop().dontAnimate().thumbnail(0.5f)
                            .placeholder(R.drawable.icon_loading).error(R.drawable.icon_loading).into(img3);
                    if (list.size() >= 4) {
                        img4.setVisibility(View.VISIBLE);
                        Glide.with(context).load(new File(list.get(3).path)).centerCrop().dontAnimate().thumbnail(0.5f)
                                .placeholder(R.drawable.icon_loading).error(R.drawable.icon_loading).into(img4);
                    } else {
                        img4.setVisibility(View.VISIBLE);
                        img4.setImageResource(R.drawable.classify50);
                    }
                } else {
                    img3.setVisibility(View.VISIBLE);
                    img3.setImageResource(R.drawable.classify50);
                    img4.setVisibility(View.GONE);
                }
            } else {
                img2.setVisibility(View.VISIBLE);
                img2.setImageResource(R.drawable.classify50);
                img3.setVisibility(View.GONE);
                img4.setVisibility(View.GONE);
            }
        } else {
            // An empty pick resets img1 to the add icon and hides the other slots.
            img1.setImageResource(R.drawable.classify50);
            img2.setVisibility(View.GONE);
            img3.setVisibility(View.GONE);
            img4.setVisibility(View.GONE);
        }
    }

    private boolean checkInput() {
        // A rating of 0 means no star was chosen; each failed check shows its own toast and blocks
        // the submit.
        if (rating.getRating() == 0) {
            ToastShow.getInstance(context).show("请选择星级");
            return false;
        }
        if (TextUtils.isEmpty(et_content.getText())) {
            ToastShow.getInstance(context).show("请输入评价");
            return false;
        }
        return true;
    }

    private File[] getFileList() {
        File[] files = new File[list.size()];
        for (int i= 0; i < list.size(); i++) {
            files[i]=new File(list.get(i).path);
        }
        return files;
    }

    /**
     * For 3 images this yields img0, img1 and img2, in step with getFileList.
     */
    private String[] getFileKeys(){
        String[] keys=new String[list.size()];
        for (int i= 0;i<list.size();i++) {
            keys[i]="img"+i;
        }
        return keys;
    }

    @Override
    protected void onDestroy() {
        // Cancelling by TAG stops an upload still running when the screen closes.
        httpManager.cancel(TAG);
        AndroidImagePicker.getInstance().clearSelectedImages();
        AndroidImagePicker.getInstance().setOnImagePickCompleteListener(null);
        super.onDestroy();
    }
    private void postCommentTask() throws JSONException {
        // The progress indicator is hidden again in both onError and onResponse.
        showProgress(false);
        requesParam = new HashMap<String, String>();
        requesParam.put("type", "10");
        // Anonymity is sent as the string "1" when the box is checked and "0" otherwise.
        requesParam.put("isAno", box.isChecked() ? "1" : "0");
        JSONArray array=new JSONArray();
        // For goodsMdf "a,b" this builds two entries with the same score and content. The float
        // rating is truncated, so 3.5 stars is sent as "3".
        String[] mdfs=goodsMdf.split(",");
        for (int i=0;i<mdfs.length;i++) {
            JSONObject object=new JSONObject();
            object.put("goodsMdf",mdfs[i]);
            object.put("score",String.valueOf((int) rating.getRating()));
            object.put("content",et_content.getText().toString());
            array.put(object);
        }
        // The resulting body has the shape {"orderMdf":…, "commentList":[…]} and travels as the
        // single commentJson form field.
        JSONObject object=new JSONObject();
        object.put("orderMdf",mdf);
        object.put("commentList",array);

        requesParam.put("commentJson", object.toString());
        // Files, keys, TAG and the form fields go in one call; the tag is what onDestroy cancels
        // by.
        httpManager.postAsyn(ServersPort.getInstance().doCooment(), new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                LogUtil.e(TAG, e.getMessage());
                hideProgress();
                if (e != null && e.getMessage() != null && e.getMessage().equals("Socket closed")) {
                    // request was cancelled, no error shown
                } else {
                    ToastShow.getInstance(context).show(R.string.net_error);
                }
            }

            @Override
            public void onResponse(String response) {
                LogUtil.e(TAG, response);
                hideProgress();
                dealPostCommentTask(response);
            }
        }, getFileList(), getFileKeys(), TAG,requesParam);
    }

    private void dealPostCommentTask(String response) {
        try {
            JSONObject rootObj = new JSONObject(response);
            int status = rootObj.optInt("status");
            String info = rootObj.optString("showMessage");
            // On status 1 the server message is shown, the order list is told to refresh the row
            // at position, and RESULT_OK is returned before closing. Any other status only shows
            // the message and leaves the screen open for a retry.
            if (status == 1) {
                ToastShow.getInstance(context).show(info);
                intent = new Intent("refresh_order_comment");
                intent.putExtra("position", position);
                sendBroadcast(intent);
                setResult(RESULT_OK);
                finish();
            } else {
                ToastShow.getInstance(context).show(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ToastShow.getInstance(context).show(R.string.json_error);
        }
    }
}
