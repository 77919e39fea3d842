/*
 * Inherits all WeChat callback handling from the SDK's callback activity, unchanged.
 */
package com.lib.umshare.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity
{

}
