/*
 * Dialog that builds its three choice rows from parallel arrays: the view id at index i gets
 * SEXES[i], and a click reports i, so both arrays must keep the order of the sex codes. The
 * listener may be set before or after showing, because each click reads mOnItenClick at click
 * time. Every choice, and cancel, dismisses the dialog first and only then notifies.
 */
package com.sylavik.yiwanjia.Utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sylavik.yiwanjia.Interface.DialogOnclickInterface;
import com.sylavik.yiwanjia.R;

/**
 * 选择性别的dialog：保密、男、女三项和取消。
 * 选中一项时把它的编号（0 保密，1 男，2 女，和用户资料里的 sex 一致）和文字交给回调，然后关闭。
 */
public class DialogSex extends Dialog {

	private static final String[] SEXES = { "保密", "男", "女" };

	private Context context;
	private DialogOnclickInterface mOnItenClick;

	public DialogSex(Context context) {
		super(context, R.style.mydialog);
		this.context = context;
	}

	public void setOnItenClick(DialogOnclickInterface onItenClick) {
		this.mOnItenClick = onItenClick;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_sex, null);
		setContentView(view);
		int[] ids = { R.id.sex_secret, R.id.sex_male, R.id.sex_female };
		for (int i = 0; i < ids.length; i++) {
			// Copied to a final local so each listener keeps its own index.
			final int position = i;
			TextView item = (TextView) findViewById(ids[i]);
			item.setText(SEXES[i]);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					if (mOnItenClick != null) {
						mOnItenClick.OnItenClick(position, SEXES[position]);
					}
				}
			});
		}
		findViewById(R.id.sex_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
