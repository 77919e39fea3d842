/*
 * Stand-in for the Umeng share SDK's e-mail handler (com.umeng.socialize.sso.EmailHandler; no registry
 * serves that SDK). Stands for SHARE_MEDIA.EMAIL.
 */
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class EmailHandler extends UMSsoHandler {

	public EmailHandler() {
		super(SHARE_MEDIA.EMAIL);
	}
}
