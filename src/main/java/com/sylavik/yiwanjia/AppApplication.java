package com.sylavik.yiwanjia;

import android.app.Application;

/**
 * 应用的 Application：保存实例，供不在界面里的代码（如对话框）取屏幕宽度。
 */
public class AppApplication extends Application {

	private static AppApplication mInstance;

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
	}

	/**
	 * The instance set in onCreate; null before the application has been created.
	 */
	public static AppApplication getIns() {
		return mInstance;
	}

	/**
	 * 屏幕宽度（像素），取自当前的显示参数，横竖屏切换后跟着变。
	 */
	public int getWindowWidth() {
		return getResources().getDisplayMetrics().widthPixels;
	}
}
