/*
 * Stand-in for the Umeng share SDK's WeChat handler (com.umeng.socialize.weixin.controller; no
 * registry serves that SDK). Stands for SHARE_MEDIA.WEIXIN, or SHARE_MEDIA.WEIXIN_CIRCLE after
 * setToCircle(true), so the two handlers register under different request codes. The app id and
 * secret would talk to WeChat, which is not installed here, so they are not used.
 */
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {

	public UMWXHandler(Context context, String appId, String appSecret) {
		super(SHARE_MEDIA.WEIXIN);
	}

	/** true: share to WeChat Circle; false: to a WeChat chat. Call before addToSocialSDK(). */
	public void setToCircle(boolean toCircle) {
		platform = toCircle ? SHARE_MEDIA.WEIXIN_CIRCLE : SHARE_MEDIA.WEIXIN;
	}
}
