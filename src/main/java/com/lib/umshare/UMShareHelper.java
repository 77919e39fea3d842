/*
 * Wraps the Umeng social SDK so an Activity can share a text message, with the share URL appended,
 * to one of eight platforms. Construction registers SSO handlers for seven platforms and builds
 * the ordered list of name, icon and platform entries that fills the grid. showGridUI shows that
 * list in a popup. A tap sets the text or media on the static controller and then calls
 * directShare. Content, URL and media live in public fields that are read at share time, so
 * setters take effect on the next share. onActivityResult hands SSO results back to the SDK's
 * matching handler.
 */
package com.lib.umshare;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.lib.umshare.adapter.ShareGridAdapter;
import com.lib.umshare.bean.UMShareInfo;
import com.lib.umshare.widget.MyGridView2;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMediaObject;
import com.umeng.socialize.sso.EmailHandler;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;

import java.util.ArrayList;
import java.util.List;

public class UMShareHelper
{

    private static final String WX_APPID = "YOUR_WX_APPID";
    private static final String WX_APPSecret = "YOUR_WX_APPSECRET";

    private static final String QQ_APPID = "YOUR_QQ_APPID";
    private static final String QQ_APPKEY = "YOUR_QQ_APPKEY";

    private static final String SINA_SOS = "新浪微博";
    private static final String TENCENT_SOS = "腾讯微博";
    private static final String QQZOOM = "QQ空间";
    private static final String QQ = "QQ";
    private static final String WEIXIN_CIRCLE = "微信朋友圈";
    private static final String WEIXIN = "微信";
    private static final String SMS = "短信";
    private static final String EMAIL = "邮件";

    /**
     * Static, so it is shared by every helper and holds whatever content and media were last set
     * on it. Each share path sets both right before directShare.
     */
    final public static UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

    private Activity mActivity;
    private static UMShareHelper mInstance;
    /**
     * Static, so each two-argument constructor replaces the popup anchor for all instances.
     */
    private static View dependView;

    private List<UMShareInfo> umShareInfos = new ArrayList<UMShareInfo>();
    /**
     * Every handler registered in initSocialSDK, kept so setShareURL can push a new target URL to
     * all of them. Each constructor creates this list before initSocialSDK fills it.
     */
    private List<UMSsoHandler> umSsoHandlers;

    /**
     * Registers seven handlers: QQ, Qzone, WeChat, WeChat Moments, SMS, email and Tencent Weibo.
     * Sina appears in the grid but gets no handler here. Each constructor runs this again, so
     * every new helper registers another set.
     */
    private void initSocialSDK() {

        // QQ appid appKey
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(mActivity, QQ_APPID, QQ_APPKEY);
        qqSsoHandler.addToSocialSDK();
        umSsoHandlers.add(qqSsoHandler);

        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(mActivity, QQ_APPID, QQ_APPKEY);
        qZoneSsoHandler.addToSocialSDK();
        umSsoHandlers.add(qZoneSsoHandler);
        // 添加微信平台
        UMWXHandler wxHandler = new UMWXHandler(mActivity, WX_APPID, WX_APPSecret);
        wxHandler.addToSocialSDK();
        umSsoHandlers.add(wxHandler);

        // 添加微信朋友圈
        UMWXHandler wxCircleHandler = new UMWXHandler(mActivity, WX_APPID, WX_APPSecret);
        // Uses the same credentials as the WeChat handler; only this flag makes it post to
        // Moments.
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
        umSsoHandlers.add(wxCircleHandler);

        // 添加短信
        SmsHandler smsHandler = new SmsHandler();
        smsHandler.addToSocialSDK();
        umSsoHandlers.add(smsHandler);

        // 添加email
        EmailHandler emailHandler = new EmailHandler();
        emailHandler.addToSocialSDK();
        umSsoHandlers.add(emailHandler);

        // 腾讯微博
        TencentWBSsoHandler tencentWBSsoHandler = new TencentWBSsoHandler();
        // Tencent Weibo is attached through the controller's config rather than through
        // addToSocialSDK.
        mController.getConfig().setSsoHandler(tencentWBSsoHandler);
        umSsoHandlers.add(tencentWBSsoHandler);
    }

    /**
     * Grid order is insertion order, and the item click indexes this list by adapter position, so
     * the two must stay in step. The display names also act as keys for the branches in the click
     * handler.
     */
    private void initPlatformMap() {
        umShareInfos.add(new UMShareInfo(SINA_SOS, R.drawable.umshare_sina, SHARE_MEDIA.SINA));
        umShareInfos.add(new UMShareInfo(TENCENT_SOS, R.drawable.umshare_tx, SHARE_MEDIA.TENCENT));
        umShareInfos.add(new UMShareInfo(QQ, R.drawable.umshare_qq, SHARE_MEDIA.QQ));
        umShareInfos.add(new UMShareInfo(QQZOOM, R.drawable.umshare_qzone, SHARE_MEDIA.QZONE));
        umShareInfos.add(new UMShareInfo(WEIXIN, R.drawable.umshare_wechat, SHARE_MEDIA.WEIXIN));
        umShareInfos.add(new UMShareInfo(WEIXIN_CIRCLE, R.drawable.umshare_wxcircle, SHARE_MEDIA.WEIXIN_CIRCLE));
        umShareInfos.add(new UMShareInfo(SMS, R.drawable.umshare_sms, SHARE_MEDIA.SMS));
        umShareInfos.add(new UMShareInfo(EMAIL, R.drawable.umshare_gmail, SHARE_MEDIA.EMAIL));
    }

    /**
     * dependView is the anchor that showGridUI passes to PopWindowHelper.
     */
    public UMShareHelper(Activity mActivity, View dependView) {
        this.mActivity = mActivity;
        this.dependView = dependView;
        umSsoHandlers = new ArrayList<UMSsoHandler>();
        initSocialSDK();
        initPlatformMap();
    }

    /**
     * Does not touch dependView, so showGridUI uses whatever value was stored last.
     */
    public UMShareHelper(Activity mActivity) {
        this.mActivity = mActivity;
        umSsoHandlers = new ArrayList<UMSsoHandler>();
        initSocialSDK();
        initPlatformMap();
    }

    /**
     * Chooses content by type. Type 1 sends text plus shareMedia, type 2 sends Moments content,
     * type 3 sends text with no media, and any other value keeps what the controller already
     * holds. It then shares directly through SMS.
     */
    public void shareMessage(int type) {
        switch (type) {

        case 1:
            mController.setShareContent(shareContent + " 下载地址：" + shareUrl);
            mController.setShareMedia(shareMedia);
            break;

        case 2:
            // 设置分享内容
            CircleShareContent circleMedia = new CircleShareContent();
            circleMedia.setShareContent(shareContent + " 下载地址：" + shareUrl);
            circleMedia.setTargetUrl(shareUrl);
            // 设置朋友圈title
            circleMedia.setTitle("微信朋友圈分享");
            mController.setShareMedia(circleMedia);
            break;
        case 3:
            mController.setShareContent(shareContent + " 下载地址：" + shareUrl);
            mController.setShareMedia(null);
            break;
        default:
            break;
        }

        mController.directShare(mActivity, SHARE_MEDIA.SMS, mShareListener);
    }

    /**
     * Field initializers run before either constructor body, so these defaults hold until a setter
     * or a direct assignment replaces them.
     */
    public String shareContent = "百度";
    public String shareUrl = "www.baidu.com";
    public UMediaObject shareMedia;

    /**
     * w and h go unchanged to PopWindowHelper. The grid is filled from umShareInfos, and the popup
     * is shown before the listeners are attached.
     */
    public void showGridUI(final int w, final int h) {

        View umshareGridView = View.inflate(mActivity, R.layout.pop_umshare_grid, null);
        MyGridView2 grid = (MyGridView2) umshareGridView.findViewById(R.id.umshare_grid);
        LinearLayout llHide = (LinearLayout) umshareGridView.findViewById(R.id.umshare_ll_hide);
        ShareGridAdapter shareGridAdapter = new ShareGridAdapter(mActivity);

        grid.setAdapter(shareGridAdapter);
        shareGridAdapter.refresh(umShareInfos);

        // Declared final so both listeners below can dismiss this same popup.
        final PopWindowHelper popWindowHelper = new PopWindowHelper(dependView, umshareGridView, w, h);

        popWindowHelper.showAtLocation();
        llHide.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popWindowHelper.dismiss();
            }
        });

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position maps straight into umShareInfos because the adapter was refreshed
                // with this same list.
                final UMShareInfo umShareInfo = umShareInfos.get(position);

                // SMS and email get plain text with media cleared, so a media object set by an
                // earlier share is not attached.
                if (SMS.equals(umShareInfo.getName()) || EMAIL.equals(umShareInfo.getName())) {
                    mController.setShareContent(shareContent + " 下载地址：" + shareUrl);
                    mController.setShareMedia(null);

                } else if (WEIXIN_CIRCLE.equals(umShareInfo.getName())) {
                    // 设置分享内容
                    CircleShareContent circleMedia = new CircleShareContent();
                    circleMedia.setShareContent(shareContent + " 下载地址：" + shareUrl);
                    circleMedia.setTargetUrl(shareUrl);
                    // 设置朋友圈title
                    circleMedia.setTitle("微信朋友圈分享");
                    mController.setShareMedia(circleMedia);

                } else {
                    mController.setShareContent(shareContent + " 下载地址：" + shareUrl);
                    mController.setShareMedia(shareMedia);
                }
                // The target platform comes from the tapped entry, and the popup closes after
                // directShare returns.
                mController.directShare(mActivity, umShareInfo.getMedia(), mShareListener);

                popWindowHelper.dismiss();
            }
        });

    }

    /**
     * Only stores the value; the controller sees it at the next share.
     */
    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void setShareMedia(UMediaObject shareMedia) {
        this.shareMedia = shareMedia;
    }

    /**
     * Unlike the other setters, this also pushes the URL to every registered handler right away,
     * besides feeding the text built at share time.
     */
    public void setShareURL(String shareUrl) {
        this.shareUrl = shareUrl;
        for (UMSsoHandler uMSsoHandler : umSsoHandlers) {
            uMSsoHandler.setTargetUrl(shareUrl);

        }
    }

    /**
     * Looks up a handler through the controller config and forwards the result to it. Nothing
     * happens when the lookup returns null.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        UMSsoHandler mSsoHandler = mController.getConfig().getSsoHandler(resultCode);
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
    /**
     * Passed to every directShare call. Both callbacks are empty, so share start and completion
     * trigger nothing.
     */
    public SocializeListeners.SnsPostListener mShareListener = new SocializeListeners.SnsPostListener() {

        @Override
        public void onStart() {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {

        }
    };
}
