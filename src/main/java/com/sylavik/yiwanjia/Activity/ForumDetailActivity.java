/*
 * Shows one forum post, its images and its first page of comments, and lets the user reply and
 * toggle a like. onCreate builds the views, then initData loads the post by the "id" intent extra;
 * when the post has comments, that callback chains into getCommentList. toComment and toSupport
 * post to the server and, on success, update the screen locally and broadcast "MessageChange" so
 * other screens can reload. Every request first clears the inherited requesParam map and reuses
 * it, so each call must fill in all of its own keys.
 */
package com.sylavik.yiwanjia.Activity;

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
import com.sylavik.yiwanjia.Adapter.ForumCommentAdapter;
import com.sylavik.yiwanjia.Base.BaseFragmentActivity;
import com.sylavik.yiwanjia.Base.BaseInterface;
import com.sylavik.yiwanjia.Bean.BaseBean2;
import com.sylavik.yiwanjia.Bean.CommentBean;
import com.sylavik.yiwanjia.Bean.ForumDetailBean;
import com.sylavik.yiwanjia.Config.ServersPort;
import com.sylavik.yiwanjia.OkHttp.OkHttpClientManager;
import com.sylavik.yiwanjia.R;
import com.sylavik.yiwanjia.Save_Value.Save_Value_Static;
import com.sylavik.yiwanjia.Utils.DisplayUtil;
import com.sylavik.yiwanjia.Utils.ToastShow;
import com.sylavik.yiwanjia.View.GridViewForScrollView;
import com.sylavik.yiwanjia.Widget.MyImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ForumDetailActivity extends BaseFragmentActivity implements BaseInterface, View.OnClickListener
{
    private TextView forum_support, forum_date, forum_comment, forum_des, forum_reply;
    private EditText forum_txt;
    private TextView forum_name;
    private Button forum_btn;
    private GridViewForScrollView forum_list;
    private MyImageView forum_pic, forum_pic1, forum_pic2, forum_pic3;
    private ForumCommentAdapter mCommAdapter;
    private List<CommentBean> mCommList;
    private ForumDetailBean fdb;
    private LinearLayout forum_reply_container;
    /**
     * Mirrors whether the current user has liked the post; set from praizeId on load and flipped
     * by each successful toSupport.
     */
    private boolean isSupport;
    /**
     * Local copy of the like count, adjusted by one on each toggle so the label changes without
     * reloading the post.
     */
    private int likeCount;
    private ImageView forum_comment_icon, forum_support_icon;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forum_detail_activity);
        initView();
        initData();
        // Any non-null "showinput" extra opens the keyboard at once; the list screen sends it when
        // the comment button on a row is tapped.
        String is_show = getIntent().getStringExtra("showinput");
        if (is_show != null)
        {
            showInput();
        }
    }

    public void showInput()
    {
        // Focus has to be granted and requested before showSoftInput, or the keyboard has no
        // target view to attach to.
        forum_txt.setFocusable(true);
        forum_txt.setFocusableInTouchMode(true);
        forum_txt.requestFocus();
        // Delay so the soft keyboard opens after the layout is ready
        final Timer timer = new Timer();
        timer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                InputMethodManager inputManager = (InputMethodManager) forum_txt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(forum_txt, 0);
                // Cancelling after the single run ends the timer's background thread.
                timer.cancel();
            }

        }, 500);
    }

    @Override
    public void initView()
    {
        RelativeLayout mRoot = (RelativeLayout) findViewById(R.id.forum_container);
        mRoot.setVisibility(View.VISIBLE);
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
        // One listener serves all three controls; onClick tells them apart by view id.
        forum_btn.setOnClickListener(this);
        forum_support_icon.setOnClickListener(this);
        forum_comment_icon.setOnClickListener(this);
    }

    @Override
    public void initData()
    {
        showProgress();
        requesParam.clear();
        // The post id comes only from the launching intent and is re-read for each request instead
        // of being stored.
        requesParam.put("id", getIntent().getStringExtra("id"));
        mOkHttpClientManager.postAsyn(ServersPort.getInstance().getForumDetail(), new OkHttpClientManager.ResultCallback<ForumDetailBean>()
        {

            @Override
            public void onError(Request request, Exception e)
            {
                hideProgress();
                showToast(getResources().getString(R.string.net_error));
            }

            @Override
            public void onResponse(ForumDetailBean response)
            {
                hideProgress();
                // Only status 1 counts as success; any other status shows the server's message and
                // leaves the views unfilled.
                if (response.getStatus() == 1)
                {
                    fdb = response.getData();
                    forum_pic.setImageUrl(fdb.headUrl, true);
                    forum_date.setText(fdb.createTime);
                    forum_name.setText(fdb.username);
                    forum_des.setText(fdb.content);
                    forum_comment.setText(fdb.commentCount + "");
                    forum_support.setText(fdb.likeCount + "");
                    likeCount = fdb.likeCount;
                    // A non-null praizeId means the user has already liked the post; isSupport
                    // stays false otherwise, so the first toggle adds a like.
                    if (fdb.praizeId != null)
                    {
                        forum_support_icon.setImageResource(R.drawable.forum_support_icon_2);
                        isSupport = true;
                    }
                    else
                    {
                        forum_support_icon.setImageResource(R.drawable.forum_support_icon_title);
                    }
                    String pic = fdb.imgs;
                    // An empty imgs string skips the thumbnail block, so the three image views
                    // keep their layout defaults.
                    if (!"".equals(pic))
                    {
                        String[] img_path = fdb.imgs.split(",");
                        if (img_path != null && img_path.length != 0)
                        {
                            // Three thumbnails share the screen width minus margins
                            int dis = DisplayUtil.dip2px(mContext, 40);
                            // For example, a 1080 px wide screen with 40 dp converting to 120 px
                            // gives (1080 - 120) / 3 = 320 px square thumbnails.
                            int pingjun = (Save_Value_Static.mScreenWidth - dis) / 3;
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                    pingjun, pingjun);
                            lp.rightMargin = DisplayUtil.dip2px(mContext, 10);
                            forum_pic1.setLayoutParams(lp);
                            forum_pic2.setLayoutParams(lp);
                            forum_pic3.setLayoutParams(lp);

                            // All three are hidden first so that a post with fewer images shows
                            // only as many as it has; INVISIBLE rather than GONE keeps their space
                            // in the row.
                            forum_pic1.setVisibility(View.INVISIBLE);
                            forum_pic2.setVisibility(View.INVISIBLE);
                            forum_pic3.setVisibility(View.INVISIBLE);
                            // The switch has no default, so paths beyond the third are not shown,
                            // though the full list is still passed to the image pager on click.
                            for (int i = 0; i < img_path.length; i++)
                            {
                                String path = img_path[i];
                                switch (i)
                                {
                                    case 0:
                                        forum_pic1.setVisibility(View.VISIBLE);
                                        forum_pic1.setImageUrl(path);
                                        // Each view's id is overwritten with its index, which the
                                        // click handler reads as the page to open in the pager.
                                        forum_pic1.setId(0);
                                        forum_pic1.setOnClickListener(new imgOnClickList(0));
                                        break;
                                    case 1:
                                        forum_pic2.setVisibility(View.VISIBLE);
                                        forum_pic2.setImageUrl(path);
                                        forum_pic2.setId(1);
                                        forum_pic2.setOnClickListener(new imgOnClickList(1));
                                        break;
                                    case 2:
                                        forum_pic3.setVisibility(View.VISIBLE);
                                        forum_pic3.setImageUrl(path);
                                        forum_pic3.setId(2);
                                        forum_pic3.setOnClickListener(new imgOnClickList(2));
                                        break;
                                }
                            }
                        }
                    }
                    // With no comments the reply section is hidden and no comment request is sent.
                    if (fdb.commentCount == 0)
                    {
                        forum_reply_container.setVisibility(View.GONE);
                    }
                    else
                    {
                        forum_reply_container.setVisibility(View.VISIBLE);
                        forum_reply.setText("回复(" + fdb.commentCount + ")");
                        // This list is replaced by the response data inside getCommentList, so it
                        // only guarantees a non-null list until that request returns.
                        mCommList = new ArrayList<CommentBean>();
                        getCommentList();
                    }

                }
                else
                {
                    showToast(response.getShowMessage());
                }
            }
        }, requesParam);
    }

    /**
     * Loads a fixed first page of 20 comments for the post; it runs after the detail loads and
     * again after each successful reply.
     */
    public void getCommentList()
    {
        showProgress();
        requesParam.clear();
        if (mCommList != null)
        {
            mCommList.clear();
        }
        requesParam.put("id", getIntent().getStringExtra("id"));
        // The page and size are fixed, so comments beyond the first 20 are never loaded.
        requesParam.put("page", "1");
        requesParam.put("pageSize", "20");
        mOkHttpClientManager.postAsyn(ServersPort.getInstance().getForumDetailCommentList(), new OkHttpClientManager.ResultCallback<CommentBean>()
        {

            @Override
            public void onError(Request request, Exception e)
            {
                // A failure only hides the progress indicator; the previous comment list stays on
                // screen.
                hideProgress();
            }

            @Override
            public void onResponse(CommentBean response)
            {
                hideProgress();
                if (response.getStatus() == 1)
                {
                    mCommList = response.getData();
                    // The adapter is created once and then fed new data, so a reload after a reply
                    // refreshes the same grid.
                    if (mCommAdapter == null)
                    {
                        mCommAdapter = new ForumCommentAdapter(mCommList);
                        forum_list.setAdapter(mCommAdapter);
                    }
                    else
                    {
                        mCommAdapter.setData(mCommList);
                    }
                }
                else
                {
                    showToast(response.getShowMessage());
                }
            }
        }, requesParam);
    }

    /**
     * Sends the text in the input box as a reply to the post; onClick only calls this when the
     * text is not empty.
     */
    public void toComment()
    {
        showProgress();
        requesParam.clear();
        requesParam.put("id", getIntent().getStringExtra("id"));
        requesParam.put("content", forum_txt.getText().toString());
        mOkHttpClientManager.postAsyn(ServersPort.getInstance().ToCommentList(), new OkHttpClientManager.ResultCallback<CommentBean>()
        {

            @Override
            public void onError(Request request, Exception e)
            {
                hideProgress();
            }

            @Override
            public void onResponse(CommentBean response)
            {
                hideProgress();
                if (response.getStatus() == 1)
                {
                    // The section is made visible here because it was hidden when the post had no
                    // comments when it loaded.
                    forum_reply_container.setVisibility(View.VISIBLE);
                    getCommentList();
                    Intent intent = new Intent();
                    // ForumListActivity listens for this action and reloads its first page, so its
                    // counts pick up the new reply.
                    intent.setAction("MessageChange");
                    sendBroadcast(intent);
                }
                else
                {
                    showToast(response.getShowMessage());
                }
            }
        }, requesParam);
    }

    /**
     * Sends one like request for the given post id; the reply carries only a status, so the new
     * state is worked out on the device from isSupport.
     */
    public void toSupport(String id)
    {
        showProgress();
        requesParam.clear();
        requesParam.put("id", id);
        mOkHttpClientManager.postAsyn(ServersPort.getInstance().toSupport(), new OkHttpClientManager.ResultCallback<BaseBean2>()
        {

            @Override
            public void onError(Request request, Exception e)
            {
                hideProgress();
            }

            @Override
            public void onResponse(BaseBean2 response)
            {
                hideProgress();
                if (response.getStatus() == 1)
                {
                    showToast("操作成功");
                    // The same request toggles the like on and off
                    if (isSupport)
                    {
                        forum_support_icon.setImageResource(R.drawable.forum_support_icon_title);
                        isSupport = false;
                        // For example, a liked post showing 5 drops to 4 and gets the plain icon;
                        // the else branch takes an unliked 5 to 6 with the filled icon.
                        likeCount = likeCount - 1;
                        forum_support.setText(likeCount + "");
                    }
                    else
                    {
                        forum_support_icon.setImageResource(R.drawable.forum_support_icon_2);
                        isSupport = true;
                        likeCount = likeCount + 1;
                        forum_support.setText(likeCount + "");
                    }
                    Intent intent = new Intent();
                    // Tells the list screen to reload so its like counts and icons follow this
                    // change.
                    intent.setAction("MessageChange");
                    sendBroadcast(intent);
                }
                else
                {
                    showToast(response.getShowMessage());
                }
            }
        }, requesParam);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.forum_btn:
                // Only an exactly empty string is blocked; text made only of spaces is still sent.
                if (forum_txt.getText().toString().equals(""))
                {
                    ToastShow.getInstance(mContext).show("请输入回复内容！");
                }
                else
                {
                    toComment();
                }
                break;
            case R.id.forum_comment_icon:
                showInput();
                break;
            case R.id.forum_support_icon:
                // The like always targets the post from the intent, which is the one shown on this
                // screen.
                toSupport(getIntent().getStringExtra("id"));
                break;
        }
    }

    /**
     * Opens the full-screen image pager when a thumbnail is tapped. fdb is set before these
     * listeners are attached, so it is non-null when a click arrives.
     */
    public class imgOnClickList implements View.OnClickListener
    {
        /**
         * Set from the constructor but not read in onClick, which takes the index from the view id
         * instead.
         */
        private int mPosition = 0;

        public imgOnClickList(int position)
        {
            mPosition = position;
        }

        @Override
        public void onClick(View v)
        {
            // The view id was set to the image's index
            int imageId = v.getId();
            // The paths are split again from fdb.imgs so the pager gets the full list in the same
            // order as the thumbnails.
            String[] img_path = fdb.imgs.split(",");
            Intent intent = new Intent(ForumDetailActivity.this, ImagePageActivity.class);
            intent.putExtra("IMAGE_PAGE", imageId);
            intent.putExtra("IMAGE_SIZE", img_path.length);
            Bundle bundle = new Bundle();
            bundle.putSerializable("IMAGE_LIST", img_path);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }
}
