/*
 * Shows one forum post whose id comes from the launching intent's "id" extra, and lets the user
 * reply to it or like and unlike it. onCreate binds the views and requests the post detail. That
 * response fills the header, the like state, up to three pictures and the reply count, and when
 * there are replies it chains a second request for the first page of comments. Each request first
 * clears the inherited requesParam map and refills it, so no parameters carry over between calls.
 * A successful like toggle flips the local state and sends a "MessageChange" broadcast, which
 * ForumListActivity listens for to reload its list.
 */
package tsou.frame.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.sylavik.yiwanjia.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import tsou.frame.Adapter.ForumCommentAdapter;
import tsou.frame.Base.BaseFragmentActivity;
import tsou.frame.Base.BaseInterface;
import tsou.frame.Bean.BaseBean2;
import tsou.frame.Bean.CommentBean;
import tsou.frame.Bean.ForumDetailBean;
import tsou.frame.Config.ServersPort;
import tsou.frame.OkHttp.OkHttpClientManager;
import tsou.frame.Save_Value.Save_Value_Static;
import tsou.frame.Utils.DisplayUtil;
import tsou.frame.Utils.ToastShow;
import tsou.frame.View.GridViewForScrollView;
import tsou.frame.Widget.MyImageView;

/***
 * 论坛详情
 *
 */
public class ForumDetailActivity extends BaseFragmentActivity implements BaseInterface, View.OnClickListener {

    /**
     * Filled from the detail response; forum_reply holds the "回复(n)" label and forum_comment and
     * forum_support hold the raw counts.
     */
    private TextView forum_date, forum_name, forum_des, forum_reply, forum_comment, forum_support;
    private Button forum_btn;
    private EditText forum_txt;
    private ImageView forum_support_icon, forum_comment_icon;
    private MyImageView forum_pic, forum_pic1, forum_pic2, forum_pic3;
    private List<CommentBean> mCommList;
    private GridViewForScrollView forum_list;
    private ForumCommentAdapter mCommAdapter;
    private LinearLayout forum_reply_container;
    /**
     * Detail of the post currently shown; null until the first successful detail response.
     */
    private ForumDetailBean fdb;
    /**
     * Local like state, set from praizeId on load and flipped after each successful like request;
     * the flip direction depends on it.
     */
    private boolean isSupport;
    /**
     * Running like count, seeded from fdb.likeCount and changed by one on each successful toggle,
     * so the label updates without another fetch.
     */
    private int likeCount;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.forum_detail_activity);
        initView();
        initData();

        // Any non-null value opens the keyboard; ForumListActivity passes this extra only from an
        // item's comment button.
        String is_show = getIntent().getStringExtra("showinput");
        if (is_show != null) {
            showInput();
        }

    }

    /**
     * Focuses the reply field, then asks for the soft keyboard 500 ms later on a Timer. The task
     * cancels the timer after its single run, which ends the timer's thread.
     */
    public void showInput() {
        forum_txt.setFocusable(true);
        forum_txt.setFocusableInTouchMode(true);
        forum_txt.requestFocus();
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) forum_txt.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(forum_txt, 0);
                timer.cancel();
            }
        }, 500);
    }

    @Override
    public void initView() {
        ((RelativeLayout) findViewById(R.id.forum_container)).setVisibility(View.VISIBLE);
        forum_comment_icon = (ImageView) findViewById(R.id.forum_comment_icon);
        forum_support_icon = (ImageView) findViewById(R.id.forum_support_icon);
        main_tittle.setText("详情");
        forum_comment = (TextView) findViewById(R.id.forum_comment);
        forum_support = (TextView) findViewById(R.id.forum_support);
        forum_date = (TextView) findViewById(R.id.forum_date);
        forum_name = (TextView) findViewById(R.id.forum_name);
        forum_des = (TextView) findViewById(R.id.forum_des);
        forum_reply = (TextView) findViewById(R.id.forum_reply);
        forum_txt = (EditText) findViewById(R.id.forum_txt);
        forum_pic = (MyImageView) findViewById(R.id.forum_pic);
        forum_pic1 = (MyImageView) findViewById(R.id.forum_pic1);
        forum_pic2 = (MyImageView) findViewById(R.id.forum_pic2);
        forum_pic3 = (MyImageView) findViewById(R.id.forum_pic3);
        forum_list = (GridViewForScrollView) findViewById(R.id.forum_list);
        forum_reply_container = (LinearLayout) findViewById(R.id.forum_reply_container);
        forum_btn = (Button) findViewById(R.id.forum_btn);
        // The reply button and both icons share onClick, which dispatches on the view id.
        forum_btn.setOnClickListener(this);
        forum_support_icon.setOnClickListener(this);
        forum_comment_icon.setOnClickListener(this);
    }


    @Override
    public void initData() {
        // The progress indicator stays up until either callback hides it; an error only hides it
        // and leaves the views empty.
        showProgress();
        requesParam.clear();
        requesParam.put("id", getIntent().getStringExtra("id"));
        mOkHttpClientManager.postAsyn(ServersPort.getInstance().getForumDetail(),
                new OkHttpClientManager.ResultCallback<ForumDetailBean>() {
                    @Override
                    public void onError(Request request, Exception exception) {
                        hideProgress();
                    }

                    @Override
                    public void onResponse(ForumDetailBean arg0) {
                        hideProgress();
                        // Status 1 is treated as success; any other status only shows the server's
                        // message.
                        if (arg0.getStatus() == 1) {
                            fdb = arg0.getData();
                            forum_pic.setImageUrl(fdb.headUrl, true);
                            forum_date.setText(fdb.createTime);
                            forum_name.setText(fdb.username);
                            forum_des.setText(fdb.content);
                            forum_comment.setText(fdb.commentCount + "");
                            forum_support.setText(fdb.likeCount + "");
                            likeCount = fdb.likeCount;
                            // A non-null praizeId marks the post as already liked by the user;
                            // otherwise isSupport keeps its default of false.
                            if (fdb.praizeId != null) {
                                forum_support_icon.setImageResource(R.drawable.forum_support_icon_2);
                                isSupport = true;
                            } else {
                                forum_support_icon.setImageResource(R.drawable.forum_support_icon_title);
                            }
                            String pic = fdb.imgs;
                            // An empty imgs string means there are no pictures and the three slots
                            // keep their layout defaults.
                            if (!"".equals(pic)) {
                                String[] img_path = fdb.imgs.split(",");
                                if (img_path != null && img_path.length != 0) {
                                    // Square side for each picture: with a screen width of 1080
                                    // and dip2px(40) returning 120, pingjun = (1080 - 120) / 3 =
                                    // 320, so each slot is 320 by 320 with a right margin of
                                    // dip2px(10).
                                    int dis = DisplayUtil.dip2px(mContext, 40);
                                    int pingjun = (Save_Value_Static.mScreenWidth - dis) / 3;
                                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(pingjun, pingjun);
                                    lp.rightMargin = DisplayUtil.dip2px(mContext, 10);
                                    forum_pic1.setLayoutParams(lp);
                                    forum_pic2.setLayoutParams(lp);
                                    forum_pic3.setLayoutParams(lp);
                                    // All three slots are hidden first, so a post with one or two
                                    // paths leaves the rest invisible. INVISIBLE still keeps their
                                    // space in the row.
                                    forum_pic1.setVisibility(View.INVISIBLE);
                                    forum_pic2.setVisibility(View.INVISIBLE);
                                    forum_pic3.setVisibility(View.INVISIBLE);

                                    // Paths map to slots by index; only the first three are shown
                                    // and any further ones fall to default.
                                    for (int i = 0; i < img_path.length; i++) {
                                        String path = img_path[i];
                                        switch (i) {
                                            case 0:
                                                forum_pic1.setVisibility(View.VISIBLE);
                                                forum_pic1.setImageUrl(path);
                                                break;
                                            case 1:
                                                forum_pic2.setVisibility(View.VISIBLE);
                                                forum_pic2.setImageUrl(path);
                                                break;
                                            case 2:
                                                forum_pic3.setVisibility(View.VISIBLE);
                                                forum_pic3.setImageUrl(path);
                                                break;

                                            default:
                                                break;
                                        }
                                    }
                                }
                            }
                            // With zero comments the reply section is hidden and no comment
                            // request is made.
                            if (fdb.commentCount == 0) {
                                forum_reply_container.setVisibility(View.GONE);
                            } else {
                                forum_reply_container.setVisibility(View.VISIBLE);
                                forum_reply.setText("回复(" + fdb.commentCount + ")");
                                // The list must exist before getCommentList runs, because that
                                // method calls mCommList.clear() first and would fail on null.
                                mCommList = new ArrayList<CommentBean>();
                                getCommentList();
                            }
                        } else {
                            showToast(arg0.getShowMessage());
                        }
                    }
                }, requesParam);
    }

    /**
     * Requests comments for the post with page fixed at "1" and pageSize at "20", so at most the
     * first page is ever shown. The response replaces mCommList; the adapter is created once and
     * later given the new list through setData.
     */
    public void getCommentList() {
        showProgress();
        requesParam.clear();
        mCommList.clear();
        requesParam.put("id", getIntent().getStringExtra("id"));
        requesParam.put("page", "1");
        requesParam.put("pageSize", "20");
        mOkHttpClientManager.postAsyn(ServersPort.getInstance().getForumDetailCommentList(),
                new OkHttpClientManager.ResultCallback<CommentBean>() {
                    @Override
                    public void onError(Request request, Exception exception) {
                        hideProgress();
                    }

                    @Override
                    public void onResponse(CommentBean arg0) {
                        hideProgress();
                        if (arg0.getStatus() == 1) {
                            // The payload is cast unchecked from getData() to a List of
                            // CommentBean.
                            mCommList = (List) arg0.getData();
                            if (mCommAdapter == null) {
                                mCommAdapter = new ForumCommentAdapter(mCommList);
                                forum_list.setAdapter(mCommAdapter);
                            } else
                                mCommAdapter.setData(mCommList);
                        } else {
                            showToast(arg0.getShowMessage());
                        }
                    }
                }, requesParam);
    }

    /**
     * Posts the text in forum_txt as "content" for the current post id. Success and failure both
     * only show the server's message.
     */
    public void toComment() {
        showProgress();
        requesParam.clear();
        requesParam.put("id", getIntent().getStringExtra("id"));
        requesParam.put("content", forum_txt.getText().toString());
        mOkHttpClientManager.postAsyn(ServersPort.getInstance().ToCommentList(),
                new OkHttpClientManager.ResultCallback<CommentBean>() {
                    @Override
                    public void onError(Request request, Exception exception) {
                        hideProgress();
                    }

                    @Override
                    public void onResponse(CommentBean arg0) {
                        hideProgress();
                        if (arg0.getStatus() == 1) {
                            showToast(arg0.getShowMessage());
                        } else {
                            showToast(arg0.getShowMessage());
                        }
                    }
                }, requesParam);
    }


    /**
     * 点赞
     */
    public void toSupport(String id) {
        // The same endpoint serves liking and unliking and carries only the id; which way the
        // local state flips is decided by isSupport, not by the response.
        showProgress();
        requesParam.clear();
        requesParam.put("id", id);
        mOkHttpClientManager.postAsyn(ServersPort.getInstance().toSupport(),
                new OkHttpClientManager.ResultCallback<BaseBean2>() {
                    @Override
                    public void onError(Request request, Exception exception) {
                        hideProgress();
                    }

                    @Override
                    public void onResponse(BaseBean2 arg0) {
                        hideProgress();
                        if (arg0.getStatus() == 1) {
                            showToast("操作成功");
                            // Example: liked with likeCount 5 becomes unliked with 4 and the plain
                            // icon; unliked with 5 becomes liked with 6 and forum_support_icon_2.
                            if (isSupport) {
                                forum_support_icon.setImageResource(R.drawable.forum_support_icon_title);
                                isSupport = false;
                                likeCount--;
                                forum_support.setText(likeCount + "");
                            } else {
                                forum_support_icon.setImageResource(R.drawable.forum_support_icon_2);
                                isSupport = true;
                                likeCount++;
                                forum_support.setText(likeCount + "");
                            }
                            // The "MessageChange" action is received by ForumListActivity's
                            // DataReceiver, which reloads its first page so the list shows the new
                            // like state.
                            Intent intent = new Intent();
                            intent.setAction("MessageChange");
                            sendBroadcast(intent);
                        } else {
                            showToast(arg0.getShowMessage());
                        }
                    }
                }, requesParam);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forum_btn:
                // Only an exactly empty field is rejected; whitespace-only text is still posted.
                if ((forum_txt.getText().toString().equals(""))) {
                    ToastShow.getInstance(mContext).show("请输入回复内容！");
                } else {
                    toComment();
                }
                break;
            case R.id.forum_comment_icon:
                showInput();
                break;
            case R.id.forum_support_icon:
                // The like always targets the post id from the intent, not fdb, so it works before
                // the detail has loaded.
                toSupport(getIntent().getStringExtra("id"));
                break;

            default:
                break;
        }
    }

}
