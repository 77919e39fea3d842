package com.sylavik.yiwanjia.Utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.sylavik.yiwanjia.R;

/**
 * 加载中的进度对话框：一个转圈的进度条和一行提示文字。
 * show/dismiss/isShowing/setCancelable/setCanceledOnTouchOutside come from Dialog.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
		// The window feature has to be requested before the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_progress);
	}
}
