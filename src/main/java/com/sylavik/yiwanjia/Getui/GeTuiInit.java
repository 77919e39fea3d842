/*
 * Starts the push SDK as soon as it is constructed, and can then bind a user name as this device's
 * alias.
 */
package com.sylavik.yiwanjia.Getui;

import android.content.Context;

import com.igexin.sdk.PushManager;

/**
 * 个推 初始化，绑定用户
 *
 */
public class GeTuiInit {
    protected Context context;

    public GeTuiInit(Context context) {
        this.context = context;
        // init push service
        PushManager.getInstance().initialize(context);
    }

    public void setAlias(String userName) {
        // Concatenation turns a null name into the text "null".
        PushManager.getInstance().bindAlias(context, "" + userName);
    }
}
