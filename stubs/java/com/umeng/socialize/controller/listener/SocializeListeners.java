/*
 * Stand-in for the Umeng share SDK's listener holder (com.umeng.socialize.controller.listener;
 * no registry serves that SDK): the share listener that UMSocialService.directShare reports to.
 */
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

public class SocializeListeners {

	/** Told when a share starts and how it ended (stCode 200: shared; any other: not shared). */
	public interface SnsPostListener {
		void onStart();

		void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity);
	}
}
