package com.sylavik.yiwanjia.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.lib.umshare.UMShareHelper;
import com.sylavik.yiwanjia.R;

/**
 * Share picker screen: the left image closes it, and the two WeChat rows call
 * UMShareHelper.shareMessage with the codes 2 and 1. The weibo, sina and QQ rows are given click
 * listeners but fall to the default case, so tapping them does nothing.
 */
public class ShareMainActivity extends Activity implements View.OnClickListener {
	UMShareHelper mUMShareHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sharemainactivity);
		initView();
		// The helper is built with this activity and is used only by the two WeChat cases in
		// onClick.
		mUMShareHelper = new UMShareHelper(this);
	}

	private void initView() {
		findViewById(R.id.main_left_img).setOnClickListener(this);
		findViewById(R.id.share_weibo_linear).setOnClickListener(this);
		findViewById(R.id.share_sina_linear).setOnClickListener(this);
		findViewById(R.id.share_weichatfriend_linear).setOnClickListener(this);
		findViewById(R.id.share_weichar_linear).setOnClickListener(this);
		findViewById(R.id.share_qq_linear).setOnClickListener(this);

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_left_img:
			finish();
			break;

		case R.id.share_weichatfriend_linear:

			mUMShareHelper.shareMessage(2);
			break;
		case R.id.share_weichar_linear:

			mUMShareHelper.shareMessage(1);
			break;

		default:
			break;
		}
	}

	private void share_Tongxunl() {
	}

}
