/*
 * Stand-in for the Umeng share SDK's Tencent Weibo handler (com.umeng.socialize.sso.TencentWBSsoHandler; no registry
 * serves that SDK). Stands for SHARE_MEDIA.TENCENT.
 */
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class TencentWBSsoHandler extends UMSsoHandler {

	public TencentWBSsoHandler() {
		super(SHARE_MEDIA.TENCENT);
	}
}
