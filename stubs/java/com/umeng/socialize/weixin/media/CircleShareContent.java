/*
 * Stand-in for the Umeng share SDK's WeChat Circle content (com.umeng.socialize.weixin.media; no
 * registry serves that SDK): the text, link and title of a post to WeChat Circle.
 */
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.UMediaObject;

public class CircleShareContent implements UMediaObject {

	private String shareContent;
	private String targetUrl;
	private String title;

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String toString() {
		return "CircleShareContent[" + title + ", " + shareContent + ", " + targetUrl + "]";
	}
}
