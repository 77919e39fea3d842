/*
 * Stand-in for the Umeng share SDK's SMS handler (com.umeng.socialize.sso.SmsHandler; no registry
 * serves that SDK). Stands for SHARE_MEDIA.SMS.
 */
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SmsHandler extends UMSsoHandler {

	public SmsHandler() {
		super(SHARE_MEDIA.SMS);
	}
}
