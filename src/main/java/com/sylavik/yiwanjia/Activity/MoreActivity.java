/*
 * A settings screen that shows the app version and the size of the cache directory, opens the
 * feedback screen, and clears the internal cache after a confirmation dialog. The cache size is
 * measured once in initView. After that, only the clear action changes the label, by writing a
 * fixed value instead of measuring again.
 */
package com.sylavik.yiwanjia.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylavik.yiwanjia.Base.BaseFragmentActivity;
import com.sylavik.yiwanjia.Base.BaseInterface;
import com.sylavik.yiwanjia.R;
import com.sylavik.yiwanjia.Tools.DataCleanManager;
import com.sylavik.yiwanjia.Tools.UXDialogUtils;
import com.sylavik.yiwanjia.Utils.FileUtils;

public class MoreActivity extends BaseFragmentActivity implements BaseInterface ,View.OnClickListener{

	private LinearLayout more_feedback_linear;
	private LinearLayout more_clear_linear;
	private LinearLayout more_version_linear;
	private TextView more_version_text;
	private TextView more_clear_text;
	/**
	 * This default stays on screen when the cache is empty or when measuring it throws.
	 */
	String cachSize="0.0";
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}

	@Override
	public void initView() {
		setContentView(R.layout.moreactivity);
		main_tittle.setText("更多");
		more_feedback_linear=(LinearLayout) findViewById(R.id.more_feedback_linear);
		more_clear_linear=(LinearLayout) findViewById(R.id.more_clear_linear);
		more_version_linear=(LinearLayout) findViewById(R.id.more_version_linear);
		more_version_text=(TextView) findViewById(R.id.more_version_text);
		more_clear_text=(TextView) findViewById(R.id.more_clear_text);
		more_feedback_linear.setOnClickListener(this);
		more_clear_linear.setOnClickListener(this);
		more_version_linear.setOnClickListener(this);
		more_version_text.setText("V "+getAppVersion());
		
		// The size is read twice, first to test it and then to format it; only a positive size
		// replaces the default text.
		try {
			if (FileUtils.getFileSize(this.getCacheDir())>0) {
				cachSize = FileUtils.FormetFileSize(FileUtils.getFileSize(this.getCacheDir())); //缓存大小
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		more_clear_text.setText(cachSize);          
	}

	@Override
	public void initData() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more_feedback_linear://意见反馈
			toNext(MoreFeedbackActivity.class);
			break;
		case R.id.more_clear_linear://清理缓存
			
			UXDialogUtils.createTipsAlertDialog(MoreActivity.this, "请确认是否清理", new UXDialogUtils.DialogonClick() {
				@Override
				public void onRightClick() {
					// Once the confirm button is pressed, the cache is cleared and the label is
					// set to a fixed zero without measuring the directory again.
					DataCleanManager.cleanInternalCache(MoreActivity.this);
					more_clear_text.setText("0.0M");
				}

				@Override
				public void onLeftClick() {
				}
			});
			break;
		

		default:
			break;
		}
	}
}
