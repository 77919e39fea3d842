/*
 * Shows the More page: a feedback entry, the app cache size with a clear action, and the app
 * version. The cache size is measured once while the view is built; afterwards only the clear
 * action changes it, by writing a fixed label instead of measuring again.
 */
package com.sylavik.yiwanjia.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylavik.yiwanjia.Activity.MoreFeedbackActivity;
import com.sylavik.yiwanjia.Base.BaseInterface;
import com.sylavik.yiwanjia.R;
import com.sylavik.yiwanjia.Tools.DataCleanManager;
import com.sylavik.yiwanjia.Tools.UXDialogUtils;
import com.sylavik.yiwanjia.Utils.FileUtils;

/**
 * 更多
 */
public class MoreFragment extends BaseFragment implements BaseInterface,
		View.OnClickListener {
	private View view;
	private LinearLayout more_feedback_linear, more_clear_linear, more_version_linear;
	private TextView more_version_text;
	private TextView more_clear_text;
	/**
	 * Label shown when the cache measures zero or measuring throws.
	 */
	String cachSize = "0.0";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.moreactivity, null);
		// Only initView runs here; initData is empty and not called.
		initView();
		return view;
	}

	@Override
	public void initView() {
		more_feedback_linear = (LinearLayout) view.findViewById(R.id.more_feedback_linear);
		more_clear_linear = (LinearLayout) view.findViewById(R.id.more_clear_linear);
		more_version_linear = (LinearLayout) view.findViewById(R.id.more_version_linear);
		more_version_text = (TextView) view.findViewById(R.id.more_version_text);
		more_clear_text = (TextView) view.findViewById(R.id.more_clear_text);
		more_feedback_linear.setOnClickListener(this);
		more_clear_linear.setOnClickListener(this);
		more_version_linear.setOnClickListener(this);
		// Version label is "V " followed by getAppVersion().
		more_version_text.setText("V "+getAppVersion());
		try {
			// A size above zero is formatted for display; zero keeps the default, and any
			// exception is caught and printed, leaving the default too.
			if (FileUtils.getFileSize(mContext.getCacheDir())>0){
				cachSize = FileUtils.FormetFileSize(FileUtils.getFileSize(mContext.getCacheDir()));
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
				// Confirmation dialog: the right button clears the internal cache and sets the
				// label to "0.0M" without re-measuring; the left button does nothing.
				UXDialogUtils.createTipsAlertDialog(mActivity,
						"请确认是否清理", new UXDialogUtils.DialogonClick() {
							@Override
							public void onRightClick() {
								DataCleanManager.cleanInternalCache(mActivity);
								more_clear_text.setText("0.0M");
							}

							@Override
							public void onLeftClick() {

							}
						});
				break;
			case R.id.more_version_linear://版本
				break;
		}
	}
}
