/*
 * Builds the account tab of the main screen: a header with the user's profile, a grid of account
 * entries, and an owner/community section whose rows depend on the user's type. The profile comes
 * from an async user-info request; showView fills the header from the response and keeps the bean
 * in mBean, and showView2 resets everything to the logged-out look. Most entries read the global
 * Save_Value_Static.USER_INFO.isLogin flag and send logged-out users to LoginActivity. Two lazily
 * built popups handle owner verification and switching the current community. The "Login" and
 * "LogOut" broadcasts, and returns from login, decide which of those two header paths runs.
 */
package com.sylavik.yiwanjia.Fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.sylavik.yiwanjia.Activity.AddressListActivity;
import com.sylavik.yiwanjia.Activity.LoginActivity;
import com.sylavik.yiwanjia.Activity.MoneyResidueActivity;
import com.sylavik.yiwanjia.Activity.MyBookActivity;
import com.sylavik.yiwanjia.Activity.MyCommentActivity;
import com.sylavik.yiwanjia.Activity.MyCommentLinearActivity;
import com.sylavik.yiwanjia.Activity.MyConllectActivity;
import com.sylavik.yiwanjia.Activity.MyForumListActivity;
import com.sylavik.yiwanjia.Activity.MyHelpeActivity;
import com.sylavik.yiwanjia.Activity.MyMealsActivity;
import com.sylavik.yiwanjia.Activity.MyOrderActivity;
import com.sylavik.yiwanjia.Activity.PaymentRecordsActivity;
import com.sylavik.yiwanjia.Activity.PersonageActivity;
import com.sylavik.yiwanjia.Activity.PropertyFixActivity;
import com.sylavik.yiwanjia.Activity.SingleWebviewActivity;
import com.sylavik.yiwanjia.Adapter.VillagePopAdapter;
import com.sylavik.yiwanjia.Base.BaseInterface;
import com.sylavik.yiwanjia.Bean.AdsBean;
import com.sylavik.yiwanjia.Bean.AssetsBean;
import com.sylavik.yiwanjia.Bean.BaseBean2;
import com.sylavik.yiwanjia.Bean.UserInfoBean;
import com.sylavik.yiwanjia.Config.ServersPort;
import com.sylavik.yiwanjia.OkHttp.OkHttpClientManager;
import com.sylavik.yiwanjia.R;
import com.sylavik.yiwanjia.Save_Value.Save_Value_Static;
import com.sylavik.yiwanjia.Utils.PreferenceUtil;
import com.sylavik.yiwanjia.Widget.MyImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for every header and menu view, so all routing lives in one
 * switch in onClick.
 */
public class Main_Fragment4 extends BaseFragment implements BaseInterface, OnClickListener {
    private View view;
    //头布局
    private TextView user_name, collect_numb;//用户姓名 //计次
    private MyImageView head_img;//头像
    private TextView user_updatd;//会员等级
    private TextView my_comment;//评论
    //中布局
    private TextView money_text;//金额板块
    private ImageView my_address, my_book;//地址管理 //我的订单
    private ImageView my_unpaid;
    private LinearLayout my_abuot, my_help_linear;//关于 //帮助中心
    private ImageView my_propertyfixactivity;
    //我的评论 我的投诉 我的套餐 我的帖子
    private LinearLayout my_comment_linear, my_like_linear, addres_linear, my_post_linear;
    private LinearLayout user_type_container_user, user_type_container_worker;
    //高级会员
    private LinearLayout village_container;
    private TextView village_status_txt;
    private RelativeLayout village_status, village_change, village_list;
    /**
     * Last profile received from the server; null while logged out or before the first response.
     * The balance entry and the personal-centre intent depend on it.
     */
    protected UserInfoBean mBean;
    //状态广播接收器
    private DataReceiver mReceiver;

    /**
     * Both popups and their content views are created on first use and reused afterwards, so field
     * values typed into the owner form survive between openings.
     */
    private PopupWindow title1_pop, title2_pop;
    private View popView1, popView2;
    //个人中心信息提交认证
    private EditText home_name, home_card;
    private Button home_sure;
    private ImageView home_close;
    //小区切换
    private ImageView village_close;
    private android.widget.ListView village_pop_list;
    /**
     * User type from the last profile: 2, 5 or anything else picks one of three layouts in
     * showView. It is 0 after logout.
     */
    private int type = 0;
    private VillagePopAdapter mAdapter;
    /**
     * Replaced by the global ASSETS list on every community-switch click. The switch popup and its
     * row listener read it, so its index positions must match the adapter rows.
     */
    private List<AssetsBean> mList = new ArrayList<AssetsBean>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so the root's XML layout parameters are not applied. The
        // result is kept in the view field that initView searches.
        view = inflater.inflate(R.layout.main_fragment4, null);
        // Binds all views and, when already logged in, starts the profile request. That is why
        // view must be set on the line above.
        initView();
        // Only these two actions reach DataReceiver, so its onReceive never sees any other action.
        IntentFilter filter = new IntentFilter();
        filter.addAction("Login");
        filter.addAction("LogOut");
        mReceiver = new DataReceiver();
        // Registered on the host activity for the life of this view. onDestroyView is the matching
        // unregister, and a new receiver is made each time the view is recreated.
        getActivity().registerReceiver(mReceiver, filter);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check and the reset below keep a second onDestroyView from unregistering twice,
        // which Android rejects with an IllegalArgumentException.
        if (mReceiver != null) {
            getActivity().unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    @Override
    public void initView() {
        user_name = (TextView) view.findViewById(R.id.user_name);
        collect_numb = (TextView) view.findViewById(R.id.collect_numb);
        head_img = (MyImageView) view.findViewById(R.id.head_img);
        user_updatd = (TextView) view.findViewById(R.id.user_updatd);
        money_text = (TextView) view.findViewById(R.id.money_text);
        my_address = (ImageView) view.findViewById(R.id.my_address);
        my_comment = (TextView) view.findViewById(R.id.my_comment);
        my_propertyfixactivity = (ImageView) view.findViewById(R.id.my_propertyfixactivity);
        user_name.setOnClickListener(this);
        my_unpaid = (ImageView) view.findViewById(R.id.my_unpaid);
        my_book = (ImageView) view.findViewById(R.id.my_book);
        my_abuot = (LinearLayout) view.findViewById(R.id.my_abuot);
        my_help_linear = (LinearLayout) view.findViewById(R.id.my_help_linear);
        my_unpaid.setOnClickListener(this);
        my_book.setOnClickListener(this);
        money_text.setOnClickListener(this);
        my_address.setOnClickListener(this);
        my_comment.setOnClickListener(this);
        my_help_linear.setOnClickListener(this);
        collect_numb.setOnClickListener(this);
        my_propertyfixactivity.setOnClickListener(this);
        view.findViewById(R.id.user_info).setOnClickListener(this);
        // A user who is already logged in gets the profile loaded as soon as the tab is built,
        // without waiting for a broadcast.
        if (Save_Value_Static.USER_INFO.isLogin) {
            httpRequest();
        }
        my_abuot.setOnClickListener(this);
        my_comment_linear = (LinearLayout) view.findViewById(R.id.my_comment_linear);
        my_like_linear = (LinearLayout) view.findViewById(R.id.my_like_linear);
        addres_linear = (LinearLayout) view.findViewById(R.id.addres_linear);
        my_post_linear = (LinearLayout) view.findViewById(R.id.my_post_linear);
        my_comment_linear.setOnClickListener(this);
        my_like_linear.setOnClickListener(this);
        addres_linear.setOnClickListener(this);
        my_post_linear.setOnClickListener(this);
        user_type_container_user = (LinearLayout) view.findViewById(R.id.user_type_container_user);
        user_type_container_worker = (LinearLayout) view.findViewById(R.id.user_type_container_worker);
        view.findViewById(R.id.my_meals_linear).setOnClickListener(this);
        //高级会员
        village_container = (LinearLayout) view.findViewById(R.id.village_container);
        village_status_txt = (TextView) view.findViewById(R.id.village_status_txt);
        village_status = (RelativeLayout) view.findViewById(R.id.village_status);
        village_change = (RelativeLayout) view.findViewById(R.id.village_change);
        village_list = (RelativeLayout) view.findViewById(R.id.village_list);
        village_status.setOnClickListener(this);
        village_change.setOnClickListener(this);
        village_list.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        // Each case either opens its screen or, where the login flag is checked and is false,
        // opens LoginActivity instead. village_status, village_change, village_list, my_abuot and
        // my_help_linear skip that check.
        switch (v.getId()) {
            case R.id.user_info://头布局
                if (!Save_Value_Static.USER_INFO.isLogin) {
                    toNext(LoginActivity.class);
                } else {
                    //跳转到个人中心
                    Intent intent1 = new Intent(mContext, PersonageActivity.class);
                    intent1.putExtra("data", mBean);
                    // Started for a result so onActivityResult can decide whether to reload the
                    // profile or reset the header when the personal centre closes.
                    startActivityForResult(intent1, Save_Value_Static.LoginActivity);
                    return;
                }
                break;
            case R.id.user_name:
                if (!Save_Value_Static.USER_INFO.isLogin) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    // Unlike the other login redirects, this one is started for a result, so
                    // returning from login can trigger the refresh in onActivityResult. A
                    // logged-in tap on the name does nothing here; the header container may handle
                    // it instead.
                    startActivityForResult(intent, Save_Value_Static.LoginActivity);
                    return;
                }
                break;

            case R.id.money_text:
                if (!Save_Value_Static.USER_INFO.isLogin) {
                    toNext(LoginActivity.class);
                } else if (mBean != null) {
                    Intent intent = new Intent(mContext, MoneyResidueActivity.class);
                    // mBean is set only by showView, so this opens only once a user-info response
                    // has arrived after login.
                    intent.putExtra("money", "" + mBean.getBalance());
                    startActivityForResult(intent, Save_Value_Static.LoginActivity);
                }
                return;
            case R.id.collect_numb:
                if (!Save_Value_Static.USER_INFO.isLogin) {
                    toNext(LoginActivity.class);
                } else {
                    toNext(MyConllectActivity.class);
                }
                return;
            case R.id.my_comment:
                if (!Save_Value_Static.USER_INFO.isLogin) {
                    toNext(LoginActivity.class);
                } else {
                    Intent intent = new Intent(mContext, MyCommentActivity.class);
                    startActivity(intent);
                }
                return;
            case R.id.my_unpaid://未支付
                if (!Save_Value_Static.USER_INFO.isLogin) {
                    toNext(LoginActivity.class);
                } else {
                    Intent intent = new Intent(mContext, MyOrderActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.my_propertyfixactivity://物业报修
                if (!Save_Value_Static.USER_INFO.isLogin) {
                    toNext(LoginActivity.class);
                } else {
                    Intent intent = new Intent(mContext, PropertyFixActivity.class);
                    intent.putExtra("page", 1);
                    startActivity(intent);
                }

                break;
            case R.id.my_address://地址管理
                if (!Save_Value_Static.USER_INFO.isLogin) {
                    toNext(LoginActivity.class);
                } else {
                    Intent intent = new Intent(mContext, AddressListActivity.class);
                    startActivity(intent);
                }

                break;
            case R.id.my_book://我的订单
                if (!Save_Value_Static.USER_INFO.isLogin) {
                    toNext(LoginActivity.class);
                } else {
                    Intent intent = new Intent(mContext, MyBookActivity.class);
                    startActivity(intent);
                }

                break;

            case R.id.my_comment_linear://我的评论
                if (!Save_Value_Static.USER_INFO.isLogin) {
                    toNext(LoginActivity.class);
                } else {
                    Intent intent = new Intent(mContext, MyCommentLinearActivity.class);
                    startActivity(intent);
                }

                break;
            case R.id.my_like_linear://我的投诉
                if (!Save_Value_Static.USER_INFO.isLogin) {
                    toNext(LoginActivity.class);
                } else {
                    Bundle bun = new Bundle();
                    AdsBean ab = new AdsBean();
                    ab.title = "我的投诉";
                    // The complaint list is a web page on the web server, shown by the generic
                    // webview activity under the "adb" key.
                    ab.url = ServersPort.getInstance().port_serve_web + "app/complaint/queryComplaintList.do";
                    bun.putSerializable("adb", ab);
                    toNext(SingleWebviewActivity.class, bun);
                }
                break;
            // Two ids share one case, so both the worker's visit entry and the package entry open
            // MyMealsActivity.
            case R.id.my_meals_linear://我的上门(家政服务师)
            case R.id.addres_linear://我的套餐
                if (!Save_Value_Static.USER_INFO.isLogin) {
                    toNext(LoginActivity.class);
                } else {
                    Intent intent = new Intent(mContext, MyMealsActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.my_post_linear://我的帖子(高级会员)
                if (!Save_Value_Static.USER_INFO.isLogin) {
                    toNext(LoginActivity.class);
                } else {
                    Intent intent = new Intent(mContext, MyForumListActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.village_status://业主认证
                // The first click builds and shows the form. Later clicks toggle it: they dismiss
                // it if it is showing, or show it again centred over the status row.
                if (title1_pop == null) {
                    showPopwindow();
                } else {
                    if (title1_pop.isShowing()) {
                        title1_pop.dismiss();
                    } else {
                        title1_pop.showAtLocation((View) view.findViewById(R.id.village_status), Gravity.CENTER, 0, 0);
                    }
                }
                break;
            case R.id.village_change://小区切换
                // A null list means the user has no communities, so only a toast appears. An empty
                // but non-null list still opens the popup with no rows.
                mList = Save_Value_Static.USER_INFO.ASSETS;
                if (mList != null) {
                    if (title2_pop == null) {
                        showPopwindow2();
                    } else {
                        if (title2_pop.isShowing()) {
                            title2_pop.dismiss();
                        } else {
                            title2_pop.showAtLocation((View) view.findViewById(R.id.village_change), Gravity.CENTER, 0, 0);
                        }
                    }
                } else {
                    showToast("尚未有小区选择");
                }
                break;
            case R.id.village_list://缴费记录
                Intent intent = new Intent(mContext, PaymentRecordsActivity.class);
                startActivity(intent);
                break;
            case R.id.my_abuot://关于我们
                Bundle bu = new Bundle();
                AdsBean adb = new AdsBean();
                adb.title = "关于";
                adb.url = ServersPort.getInstance().port_serve_web + "view/h5/system/user/about_us.html";
                bu.putSerializable("adb", adb);
                toNext(SingleWebviewActivity.class, bu);
                break;
            case R.id.my_help_linear://帮助中心
                Bundle bu2 = new Bundle();
                AdsBean adb2 = new AdsBean();
                adb2.title = "帮助中心";
                // This bundle carries only a title and no url, unlike the other webview bundles;
                // MyHelpeActivity receives it under the same "adb" key.
                bu2.putSerializable("adb", adb2);
                toNext(MyHelpeActivity.class, bu2);
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10010 is handled. It reloads the profile if the login flag is now set,
        // or shows the logged-out header otherwise. Any other code is ignored here.
        switch (requestCode) {
            case 10010://登录返回
                if (Save_Value_Static.USER_INFO.isLogin) {
                    httpRequest();
                } else {
                    showView2();
                }
                break;
        }
    }


    /**
     * Clears the shared requesParam map first, so no values left from an earlier request, such as
     * the verification form, are sent. The user-info call then posts with no parameters. A
     * response with status 1 goes to showView; any other status, or a failed request, only shows a
     * toast and leaves the header as it was.
     */
    private void httpRequest() {
        showProgress();
        requesParam.clear();
        mOkHttpClientManager.postAsyn(ServersPort.getInstance().getUserInfo(), new OkHttpClientManager.ResultCallback<UserInfoBean>() {
            @Override
            public void onError(Request request, Exception e) {
                hideProgress();
                showToast(e.getMessage());
            }

            @Override
            public void onResponse(UserInfoBean response) {
                hideProgress();
                if (response.getStatus() == 1) {
                    showView(response.getData());
                } else {
                    showToast(response.getShowMessage());
                }
            }
        }, requesParam);
    }

    /**
     * Also publishes the type globally as text, e.g. type 5 gives USER_TYPE "5". In short, type 2
     * shows the owner-verification row, type 5 shows community switching, payment records and
     * posts, and any other type gets the worker container with the community section hidden.
     */
    private void showView(UserInfoBean bean) {
        mBean = bean;
        user_name.setText(bean.getNickname());
        head_img.setImageUrl(bean.getHead_img(), true);
        collect_numb.setText("收藏  " + bean.getCollectCount());
        money_text.setText("余额  " + bean.getBalance());
        my_comment.setText("评论" + bean.getCommentCount());
        type = bean.getType();
        Save_Value_Static.USER_INFO.USER_TYPE = "" + type;
        if (bean.getType() == 2) {
            user_updatd.setText("普通会员");
            my_post_linear.setVisibility(View.GONE);
            user_type_container_user.setVisibility(View.VISIBLE);
            user_type_container_worker.setVisibility(View.GONE);
            village_container.setVisibility(View.VISIBLE);
            village_status.setVisibility(View.VISIBLE);
            // The audit status comes from the global user info, not from this bean. "-1", "0" and
            // "2" have their own labels, and any other value, including null, shows the approved
            // label. "-1" and the fallback share one text color; "0" and "2" share the other.
            String auditStatus = Save_Value_Static.USER_INFO.AUDITSTATUS;
            if ("-1".equals(auditStatus)) {
                village_status_txt.setText("未审核");
                village_status_txt.setTextColor(0xffEF7244);
            } else if ("0".equals(auditStatus)) {
                village_status_txt.setText("未提交");
                village_status_txt.setTextColor(0xffAEABA5);
            } else if ("2".equals(auditStatus)) {
                village_status_txt.setText("审核失败");
                village_status_txt.setTextColor(0xffAEABA5);
            } else {
                village_status_txt.setText("审核通过");
                village_status_txt.setTextColor(0xffEF7244);
            }
            // Type 2 users cannot switch communities or view payment records; those rows are only
            // for type 5.
            village_change.setVisibility(View.GONE);
            village_list.setVisibility(View.GONE);
        } else if (bean.getType() == 5) {
            user_updatd.setText("高级会员");
            my_post_linear.setVisibility(View.VISIBLE);
            user_type_container_user.setVisibility(View.VISIBLE);
            user_type_container_worker.setVisibility(View.GONE);
            village_container.setVisibility(View.VISIBLE);
            village_status.setVisibility(View.GONE);
            village_change.setVisibility(View.VISIBLE);
            village_list.setVisibility(View.VISIBLE);
        } else {
            user_updatd.setText("家政服务师");
            my_post_linear.setVisibility(View.GONE);
            user_type_container_user.setVisibility(View.GONE);
            user_type_container_worker.setVisibility(View.VISIBLE);
            village_container.setVisibility(View.GONE);
        }
    }

    /**
     * Logged-out header: it resets name, avatar, collect count, balance, comment count, type, both
     * type containers and the owner section.
     */
    private void showView2() {
        user_name.setText("注册/登录");
        head_img.setImageResource(R.drawable.head);
        collect_numb.setText("收藏   0 ");
        money_text.setText("余额");
        my_comment.setText("评论");
        village_container.setVisibility(View.GONE);
        mBean = null;
        type = 0;
        user_updatd.setText("普通会员");
        user_type_container_user.setVisibility(View.GONE);
        user_type_container_worker.setVisibility(View.GONE);
    }

    private void toQualification() {
        showProgress();
        requesParam.clear();
        // Sends the name and ID number exactly as typed. The form's sure button rejects empty
        // fields before this is called.
        requesParam.put("realName", home_name.getText().toString());
        requesParam.put("idCardNo", home_card.getText().toString());
        mOkHttpClientManager.postAsyn(ServersPort.getInstance().toPostHomeOwner(), new OkHttpClientManager.ResultCallback<BaseBean2>() {
            @Override
            public void onError(Request request, Exception e) {
                hideProgress();
                showToast("提交失败,请重试");
            }

            @Override
            public void onResponse(BaseBean2 response) {
                hideProgress();
                // Both branches show the server's message, so success and rejection differ only in
                // its text. The audit label in the header is not updated here.
                if (response.getStatus() == 1) {
                    showToast(response.getShowMessage());
                } else {
                    showToast(response.getShowMessage());
                }
            }
        }, requesParam);
    }

    /**
     * Builds the verification form once, wires its buttons, then shows the popup centred over the
     * status row on every call.
     */
    public void showPopwindow() {
        if (popView1 == null) {

            popView1 = LayoutInflater.from(mContext).inflate(
                    R.layout.home_owner_dialog_activity, null, false);

            home_name = (EditText) popView1.findViewById(R.id.home_name);
            home_card = (EditText) popView1.findViewById(R.id.home_card);
            home_sure = (Button) popView1.findViewById(R.id.home_sure);
            home_close = (ImageView) popView1.findViewById(R.id.home_close);

            home_close.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    title1_pop.dismiss();
                }
            });
            home_sure.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Validates the name first, then the ID number, so only one toast appears even
                    // when both fields are empty. The popup stays open until both have text.
                    if(TextUtils.isEmpty(home_name.getText().toString())){
                        showToast("业主姓名不能为空");
                        return;
                    }else if(TextUtils.isEmpty(home_card.getText().toString())){
                        showToast("身份证不能为空");
                        return;
                    }
                    title1_pop.dismiss();
                    toQualification();
                }
            });
        }
        if (title1_pop == null) {
            title1_pop = new PopupWindow();
            title1_pop.setContentView(popView1);
            // 设置弹出窗体可获取焦点
            title1_pop.setFocusable(true);
            title1_pop.setOutsideTouchable(false);

            title1_pop.setBackgroundDrawable(new BitmapDrawable());
            // 设置弹出窗体动画效果
            title1_pop.setAnimationStyle(R.style.AnimBottom);

            title1_pop.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
            title1_pop.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
            // This ColorDrawable replaces the BitmapDrawable set a few lines earlier and becomes
            // the popup's final background.
            title1_pop.setBackgroundDrawable(new ColorDrawable(0x55000000));

        }
        title1_pop.showAtLocation((View) view.findViewById(R.id.village_status),
                Gravity.CENTER, 0, 0);
    }

    /**
     * Builds the community list once from the current mList, preselects a row, then shows the
     * popup centred over the change row on every call.
     */
    public void showPopwindow2() {
        if (popView2 == null) {

            popView2 = LayoutInflater.from(mContext).inflate(
                    R.layout.village_change_dialog_activity, null, false);

            village_close = (ImageView) popView2.findViewById(R.id.village_close);
            village_pop_list = (ListView) popView2.findViewById(R.id.village_pop_list);
            // The community chosen last, saved under COMMUNITY_ID_KEY.
            String COMMUNITY_ID = PreferenceUtil.readStr(mContext, Save_Value_Static.USER_INFO.COMMUNITY_ID_KEY);
            // Defaults to the first row when no id is saved or no entry matches. For example, a
            // saved "12" with community ids [7, 12] gives num 1; with ids [7, 9] it stays 0.
            int num = 0;
            if (!TextUtils.isEmpty(COMMUNITY_ID)) {
                for (int i = 0; i < mList.size(); i++) {
                    // Ids are compared as strings, so the numeric community id is turned into text
                    // to match the saved value.
                    if (COMMUNITY_ID.equals("" + mList.get(i).getCommunityId())) {
                        num = i;
                        break;
                    }
                }
            }
            // Guards the empty list, where marking index 0 would throw.
            if (mList.size() > 0) {
                mList.get(num).isCheck = true;
            }
            mAdapter = new VillagePopAdapter(mList);
            village_pop_list.setAdapter(mAdapter);
            mAdapter.mClickListen = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter's row view carries its list position as an Integer tag, which is
                    // unboxed here to index mList.
                    int position = (int) v.getTag();
                    // Clearing every flag before setting one keeps exactly one community checked.
                    for (int i = 0; i < mList.size(); i++) {
                        mList.get(i).isCheck = false;
                    }
                    mList.get(position).isCheck = true;
                    mAdapter.setData(mList);
                    // 物业服务, repairs and the forum read the saved id.
                    Save_Value_Static.USER_INFO.COMMUNITY_ID = "" + mList.get(position).getCommunityId();
                    // Saving under the same key that the preselection reads means the chosen
                    // community is the one marked when the list is built.
                    PreferenceUtil.writeStr(mContext, Save_Value_Static.USER_INFO.COMMUNITY_ID_KEY, "" + mList.get(position).getCommunityId());
                    title2_pop.dismiss();
                }
            };
            village_close.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    title2_pop.dismiss();
                }
            });
        }
        if (title2_pop == null) {
            title2_pop = new PopupWindow();
            title2_pop.setContentView(popView2);
            // 设置弹出窗体不获取焦点
            title2_pop.setFocusable(false);
            title2_pop.setOutsideTouchable(false);

            title2_pop.setBackgroundDrawable(new BitmapDrawable());
            // 设置弹出窗体动画效果
            title2_pop.setAnimationStyle(R.style.AnimBottom);

            title2_pop.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
            title2_pop.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
            title2_pop.setBackgroundDrawable(new ColorDrawable(0x55000000));

        }
        title2_pop.showAtLocation((View) view.findViewById(R.id.village_change),
                Gravity.CENTER, 0, 0);
    }

    /**
     * 广播接收器
     */
    private class DataReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("Login".equals(action)) {
                httpRequest();
            } else if ("LogOut".equals(action)) {
                showView2();
            }
        }
    }
}
