/*
 * Shows the settings tab: a feedback entry, the app version and the size of the cache directory
 * with an action that clears it. initView fills the version text and measures the cache once, when
 * the view is created. onClick opens the feedback screen or asks for confirmation before clearing
 * the cache.
 */
package tsou.frame.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylavik.yiwanjia.R;

import tsou.frame.Activity.MoreFeedbackActivity;
import tsou.frame.Base.BaseInterface;
import tsou.frame.Tools.DataCleanManager;
import tsou.frame.Tools.UXDialogUtils;
import tsou.frame.Utils.FileUtils;

public class MoreFragment extends BaseFragment implements BaseInterface,View.OnClickListener {

	private View view;
	private LinearLayout more_feedback_linear;
	private LinearLayout more_clear_linear;
	private LinearLayout more_version_linear;
	private TextView more_version_text;
	private TextView more_clear_text;
	/**
	 * Shown as is when the cache directory measures zero bytes or measuring throws.
	 */
	String cachSize = "0.0";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view =inflater.inflate(R.layout.moreactivity, null);
		initView();
		return view;
	}

	@Override
	public void initView() {
		more_feedback_linear = (LinearLayout)view.findViewById(R.id.more_feedback_linear);
		more_clear_linear = (LinearLayout)view.findViewById(R.id.more_clear_linear);
		more_version_linear = (LinearLayout)view.findViewById(R.id.more_version_linear);
		
		more_version_text = (TextView) view.findViewById(R.id.more_version_text);
		more_clear_text = (TextView) view.findViewById(R.id.more_clear_text);
		
		more_feedback_linear.setOnClickListener(this);
		more_clear_linear.setOnClickListener(this);
		more_version_linear.setOnClickListener(this);
		more_version_text.setText("V "+getAppVersion());
		
		// The directory is measured twice, once for the zero test and once for formatting. Any
		// exception is only printed, which keeps the "0.0" default.
		try {
			if (FileUtils.getFileSize(mContext.getCacheDir()) > 0 ) {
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
		case R.id.more_feedback_linear://我要反馈
			toNext(MoreFeedbackActivity.class);
			break;
		case R.id.more_clear_linear:
			// The right button clears the internal cache and writes "0.0M" directly instead of
			// measuring again. The left button just closes the dialog without clearing.
			UXDialogUtils.createTipsAlertDialog(mActivity, "请确认是否清理", new UXDialogUtils.DialogonClick() {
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
		default:
			break;
		}
	}


}
