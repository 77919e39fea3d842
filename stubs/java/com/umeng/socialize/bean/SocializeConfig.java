/*
 * Stand-in for the Umeng share SDK's configuration (what UMSocialService.getConfig() returns; no
 * registry serves that SDK). One configuration for the whole process: every platform handler that
 * is added (UMSsoHandler.addToSocialSDK() or setSsoHandler) is kept here under its request code,
 * and getSsoHandler(code) finds it again; a later handler with the same code replaces the earlier.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.HashMap;
import java.util.Map;

public class SocializeConfig {

	private static final SocializeConfig INSTANCE = new SocializeConfig();

	private final Map<Integer, UMSsoHandler> ssoHandlers = new HashMap<Integer, UMSsoHandler>();

	/** The process-wide configuration. */
	public static SocializeConfig getSocializeConfig() {
		return INSTANCE;
	}

	public synchronized void setSsoHandler(UMSsoHandler handler) {
		if (handler != null) {
			ssoHandlers.put(handler.getRequestCode(), handler);
		}
	}

	/** The handler added under this request code, or null. */
	public synchronized UMSsoHandler getSsoHandler(int requestCode) {
		return ssoHandlers.get(requestCode);
	}
}
