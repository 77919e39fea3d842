/*
 * Stand-in for the Umeng share SDK's share service (com.umeng.socialize.controller.UMSocialService;
 * no registry serves that SDK). Sharing goes through a social platform's client app or sign-in,
 * and none is installed or reachable here (no WeChat, QQ or Weibo client). So the service keeps the
 * text and media it is given (logged with each share), and directShare answers every platform "not shared": on the main
 * thread it calls the listener's onStart(), then onComplete(platform, 40000, entity). Status 200
 * would mean shared; 40000 (any other code) means the share was not done.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMediaObject;

public class UMSocialService {

	private static final String TAG = "UMSocialService";

	/** Status of a share that was not done: no platform client is installed here. */
	private static final int ST_CODE_NOT_SHARED = 40000;

	private final SocializeEntity entity;
	private String shareContent;
	private UMediaObject shareMedia;

	UMSocialService(String descriptor) {
		this.entity = new SocializeEntity(descriptor);
	}

	public SocializeConfig getConfig() {
		return SocializeConfig.getSocializeConfig();
	}

	/** Text for the next share. */
	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	/** Media for the next share; null shares text only. */
	public void setShareMedia(UMediaObject shareMedia) {
		this.shareMedia = shareMedia;
	}

	/**
	 * Shares the current text and media to the platform. No platform client exists here, so the
	 * listener (if any) gets onStart() and then onComplete(platform, 40000, entity), both posted to
	 * the main thread after this call returns.
	 */
	public void directShare(Activity activity, final SHARE_MEDIA platform,
			final SocializeListeners.SnsPostListener listener) {
		Log.i(TAG, "not shared to " + platform + " (no client installed): " + shareContent
				+ (shareMedia == null ? "" : " + " + shareMedia));
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
				listener.onComplete(platform, ST_CODE_NOT_SHARED, entity);
			}
		});
	}
}
