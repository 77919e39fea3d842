/*
 * Shows short Toast messages from a string resource, a literal string, or the default no-network
 * resource string, through one shared instance. getInstance creates that instance with the first
 * Context it receives and ignores later ones; the public constructor makes separate instances.
 */
package com.sylavik.yiwanjia.Utils;

import android.content.Context;
import android.widget.Toast;

import com.sylavik.yiwanjia.R;

/**
 * 显示Toast的工具类
 */
public class ToastShow {

    private static ToastShow mToastShow;
    private Context mContext;

    public static ToastShow getInstance(Context context){
        if (mToastShow == null){
            mToastShow = new ToastShow(context);
        }
        return mToastShow;
    }

    public ToastShow(Context mContext) {
        this.mContext = mContext;
    }

    public void show(int strId){
        Toast.makeText(mContext, strId, Toast.LENGTH_SHORT).show();
    }

    public void show(String context){
        Toast.makeText(mContext, context, Toast.LENGTH_SHORT).show();
    }

    public void show(){
        Toast.makeText(mContext, R.string.waiting_no_net, Toast.LENGTH_SHORT).show();
    }
}
