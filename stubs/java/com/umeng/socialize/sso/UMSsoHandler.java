/*
 * Stand-in for the Umeng share SDK's platform handler base (com.umeng.socialize.sso.UMSsoHandler;
 * no registry serves that SDK). A handler stands for one platform: addToSocialSDK() registers it in
 * the process-wide SocializeConfig under its request code (1000 + the platform's position in
 * SHARE_MEDIA), and it keeps the link that shares to its platform point at. No platform client
 * is installed here, so no sign-in is ever started and authorizeCallBack has nothing to finish.
 */
package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;

public abstract class UMSsoHandler {

	private static final int REQUEST_CODE_BASE = 1000;

	protected SHARE_MEDIA platform;
	protected String targetUrl;

	protected UMSsoHandler(SHARE_MEDIA platform) {
		this.platform = platform;
	}

	/** Code under which this handler is registered and its sign-in result would come back. */
	public int getRequestCode() {
		return REQUEST_CODE_BASE + platform.ordinal();
	}

	public void addToSocialSDK() {
		SocializeConfig.getSocializeConfig().setSsoHandler(this);
	}

	/** Link that shares to this platform point at. */
	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	/**
	 * Result of a platform sign-in. None is started here (no client installed), so there is no
	 * pending sign-in to finish and the result is ignored.
	 */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
