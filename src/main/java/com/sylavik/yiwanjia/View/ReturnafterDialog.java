/*
 * Dialog that shows a supplied text with a single confirm button for an after-sales request. The
 * constructor keeps the text, and onCreate puts it into the inflated view. Confirm calls the
 * callback only when one was given and leaves dismissal to it.
 */
package com.sylavik.yiwanjia.View;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sylavik.yiwanjia.R;

/**
 * 申请售后的dialog
 */
public class ReturnafterDialog extends Dialog {

	private final String TAG = ReturnafterDialog.class.getSimpleName();

	private Context context;

	private CheckPayDialogCallback callback;

	private TextView btn_comfirm, mEt_content;

	private String mContent;

	public ReturnafterDialog(Context context, String content, CheckPayDialogCallback callback) {
		super(context, R.style.mydialog);
		this.context = context;
		this.callback = callback;
		mContent = content;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_return_after, null);
		// Looked up on the inflated view because this happens before setContentView; the button
		// below is found only after it.
		mEt_content = (TextView) view.findViewById(R.id.et_content);
		mEt_content.setText(mContent);
		setContentView(view);
		btn_comfirm = (TextView) findViewById(R.id.btn_comfirm);
		btn_comfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.onComfirm();
				}
			}
		});
	}

	public interface CheckPayDialogCallback {
		void onComfirm();
	}
}
