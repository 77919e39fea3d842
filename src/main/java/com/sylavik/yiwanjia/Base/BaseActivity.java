/*
 * Abstract Activity base that removes the title bar, keeps the soft keyboard hidden and stores the
 * activity itself as the shared context. Subclasses must declare initView and initData, which this
 * class does not call. It adds helpers for click listeners and text, a lazily created progress
 * dialog, a foreground check and a login gate that opens LoginActivity.
 */
package com.sylavik.yiwanjia.Base;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import com.sylavik.yiwanjia.Activity.LoginActivity;
import com.sylavik.yiwanjia.OkHttp.OkHttpClientManager;
import com.sylavik.yiwanjia.Save_Value.Save_Value_Static;
import com.sylavik.yiwanjia.Utils.CustomDialog;
import com.sylavik.yiwanjia.Utils.ToastShow;

public abstract class BaseActivity extends Activity{
	
	protected Context context;

	protected OkHttpClientManager httpManager;
	protected Intent intent; 
	private CustomDialog dialog;
	
	protected Map<String, String> requesParam;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature only works before content is set, so subclasses must call
		// super.onCreate before their own setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		context=this;
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		
	}
	
	
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}
	
	@Override
	protected void onStop() {
		
		super.onStop();
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
	}
	
	/**
	 * Returns true only if a running process has this package's name and foreground importance. A
	 * null process list returns false.
	 */
	public boolean isAppOnForeground() {  
		ActivityManager activityManager =
	    (ActivityManager)getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
	    String packageName = getApplicationContext().getPackageName();
	    
	    List<ActivityManager.RunningAppProcessInfo> appProcesses =activityManager .getRunningAppProcesses();
	    if (appProcesses == null)
	    	return false;
	    
	    for (final ActivityManager.RunningAppProcessInfo appProcess : appProcesses){
	    	if (appProcess.processName.equals(packageName) &&
	    			appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
	    			return true;
	    }
	    return false; 
	}
	
	protected abstract void initView();
	protected abstract void initData();
	
	/**
	 * res must exist in the current content view, because the findViewById result is used
	 * directly.
	 */
	protected void setOnClick(int res,View.OnClickListener listener){
			findViewById(res).setOnClickListener(listener);
	}
	
	protected void setText(int res,String text){
		((TextView)findViewById(res)).setText(text);
	}
	
	/**
	 * One dialog is created on first use and reused afterwards. Touching outside it does not
	 * dismiss it.
	 */
	public void showProgress() {
		if (dialog == null) {
			dialog = new CustomDialog(context);
		}
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}
	
	/**
	 * Reuses the same dialog as showProgress(), but flag decides whether the back key may cancel
	 * it.
	 */
	public void showProgress(boolean flag) {
		if (dialog == null) {
			dialog = new CustomDialog(context);
		}
		dialog.show();
		dialog.setCancelable(flag);
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	
	/**
	 * 隐藏进度条
	 */
	public void hideProgress() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	
	public void initWebView(WebView webview){
		
	}
	
	/**
	 * Reads the shared login flag. When it is false, this shows a toast, starts LoginActivity and
	 * returns false, so callers should abandon their action on false.
	 */
	public boolean isLogin() {
		boolean islogin = true;
		if (!Save_Value_Static.USER_INFO.isLogin) {
			ToastShow.getInstance(context).show("请先登录");
			islogin = false;
			intent = new Intent(context, LoginActivity.class);
			startActivity(intent);
		}
		return islogin;
	}

}
