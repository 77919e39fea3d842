/*
 * Comment dialog with a message field and confirm and cancel buttons that report to a
 * CommentCallback. The constructor keeps the context and callback; onCreate inflates the layout
 * and fixes the panel width to the window width less 40 dp. Either button first hides the soft
 * keyboard for the message field and then calls the callback. The dialog never dismisses itself
 * here, so closing it is left to the callback.
 */
package com.sylavik.yiwanjia.View;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylavik.yiwanjia.AppApplication;
import com.sylavik.yiwanjia.R;
import com.sylavik.yiwanjia.Utils.WindowUtil;

/**
 * 评论dialog
 */
public class AdvisoryDialog extends Dialog {

	private final String TAG = AdvisoryDialog.class.getSimpleName();

	private Context context;
	private EditText et_message;
	private TextView btn_comfirm, btn_cancel;
	private LinearLayout container;

	private CommentCallback callback;

	public AdvisoryDialog(Context context, CommentCallback callback) {
		super(context, R.style.mydialog);
		this.context = context;
		this.callback = callback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_comment, null);
		setContentView(view);

		et_message = (EditText) findViewById(R.id.et_message);
		btn_comfirm = (TextView) findViewById(R.id.btn_comfirm);
		btn_cancel = (TextView) findViewById(R.id.btn_cancel);
		container = (LinearLayout) findViewById(R.id.container);
		// The cast holds only while the container's parent is a LinearLayout; the width set here
		// overrides the one in the layout file.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) container.getLayoutParams();
		params.width = AppApplication.getIns().getWindowWidth() - WindowUtil.dp2px(context, 40);
		container.setLayoutParams(params);

		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hiding the keyboard before the callback runs keeps it from lingering if the
				// callback closes the dialog.
				WindowUtil.hideSoftInputFromWindow(AdvisoryDialog.this.et_message, context);
				callback.onCancel();
			}
		});

		btn_comfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WindowUtil.hideSoftInputFromWindow(AdvisoryDialog.this.et_message, context);
				// Text is passed as typed, possibly empty; any check on it is up to the callback.
				callback.onComfirm(et_message.getText().toString());
			}
		});
	}

	public interface CommentCallback {
		void onCancel();

		void onComfirm(String content);
	}
}
