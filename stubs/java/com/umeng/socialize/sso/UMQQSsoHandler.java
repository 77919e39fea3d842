/*
 * Stand-in for the Umeng share SDK's QQ handler (com.umeng.socialize.sso.UMQQSsoHandler; no registry
 * serves that SDK). Stands for SHARE_MEDIA.QQ; the app id and key would sign in to QQ, which is
 * not installed here, so they are not used.
 */
package com.umeng.socialize.sso;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMQQSsoHandler extends UMSsoHandler {

	public UMQQSsoHandler(Activity activity, String appId, String appKey) {
		super(SHARE_MEDIA.QQ);
	}
}
