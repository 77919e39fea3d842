/*
 * Opens the share screen. Each of the three overloads builds an explicit intent for
 * ShareMainActivity and starts it from the given context.
 */
package com.sylavik.yiwanjia.Tools;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.sylavik.yiwanjia.Activity.ShareMainActivity;

public class ShareTool {
    public void setShare(Context mContext, String tittle, String context, String ImgeUrl) {
        Intent intent = new Intent(mContext, ShareMainActivity.class);
        // The new-task flag lets a non-activity context, such as the application, start an
        // activity without the platform throwing.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * Differs from the first overload only in taking the image as a Bitmap.
     */
    public void setShare(Context mContext, String tittle, String context, Bitmap ImgeUrl) {
        Intent intent = new Intent(mContext, ShareMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    public void setShare(Context mContext, String tittle, String context, int img_id) {
        Intent intent = new Intent(mContext, ShareMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
