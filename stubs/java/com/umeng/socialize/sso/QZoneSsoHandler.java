/*
 * Stand-in for the Umeng share SDK's QQ空间 (QZone) handler (com.umeng.socialize.sso.QZoneSsoHandler; no registry
 * serves that SDK). Stands for SHARE_MEDIA.QZONE; the app id and key would sign in to QQ, which is
 * not installed here, so they are not used.
 */
package com.umeng.socialize.sso;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class QZoneSsoHandler extends UMSsoHandler {

	public QZoneSsoHandler(Activity activity, String appId, String appKey) {
		super(SHARE_MEDIA.QZONE);
	}
}
