/*
 * Settings screen that shows the app version and the size of the cache directory. Tapping the
 * feedback row opens MoreFeedbackActivity. Tapping the clear row asks for confirmation, wipes the
 * internal cache and sets the label to "0.0M".
 */
package tsou.frame.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylavik.yiwanjia.R;

import tsou.frame.Base.BaseFragmentActivity;
import tsou.frame.Base.BaseInterface;
import tsou.frame.Tools.DataCleanManager;
import tsou.frame.Tools.UXDialogUtils;
import tsou.frame.Utils.FileUtils;

public class MoreActivity extends BaseFragmentActivity implements BaseInterface,View.OnClickListener {
	private LinearLayout more_feedback_linear,more_clear_linear,more_version_linear;
	private TextView more_version_text,more_clear_text;
	/**
	 * Default label text, kept when the cache size is zero or when measuring it throws.
	 */
	String cachSize = "0.0";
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
		more_feedback_linear = (LinearLayout) findViewById(R.id.more_feedback_linear);
		more_clear_linear = (LinearLayout) findViewById(R.id.more_clear_linear);
		more_version_linear = (LinearLayout) findViewById(R.id.more_version_linear);
		more_version_text = (TextView) findViewById(R.id.more_version_text);
		more_clear_text = (TextView) findViewById(R.id.more_clear_text);
		
		more_feedback_linear.setOnClickListener(this);
		more_clear_linear.setOnClickListener(this);
		more_version_linear.setOnClickListener(this);
		
		more_version_text.setText("V "+getAppVersion());
		try {
			// Measures the cache directory once to test for content, then again to format it. An
			// exception during measurement leaves the default "0.0".
			if(FileUtils.getFileSize(getCacheDir())>0){
				cachSize = FileUtils.FormetFileSize(FileUtils.getFileSize(getCacheDir()));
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
		case R.id.more_feedback_linear:
			toNext(MoreFeedbackActivity.class);
			break;
		case R.id.more_clear_linear:
			// Only the right button clears the cache. The label is then set to a fixed value, not
			// re-measured.
			UXDialogUtils.createTipsAlertDialog(MoreActivity.this, "请确认是否清理",new UXDialogUtils.DialogonClick() {
				@Override
				public void onRightClick() {
					DataCleanManager.cleanInternalCache(MoreActivity.this);
					more_clear_text.setText("0.0M");
				}
				@Override
				public void onLeftClick() {}
			});
			break;
		
		
		}
	}

}
