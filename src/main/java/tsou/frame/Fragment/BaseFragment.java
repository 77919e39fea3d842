/*
 * Base for fragments hosted by a BaseFragmentActivity. onCreate captures the host, the application
 * context, the shared HTTP and toast singletons and the "from" argument before subclasses use
 * them. Fragment-management, toast and navigation calls are forwarded to the host activity.
 * showProgress and hideProgress share one lazily created CustomDialog.
 */
package tsou.frame.Fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.HashMap;
import java.util.Map;

import tsou.frame.Base.BaseFragmentActivity;
import tsou.frame.OkHttp.OkHttpClientManager;
import tsou.frame.Utils.CustomDialog;
import tsou.frame.Utils.ToastShow;

public class BaseFragment extends Fragment {
	protected BaseFragmentActivity mActivity;
	protected Context mContext;
	protected ToastShow mToastShow;
	protected FragmentManager mManager;
	protected FragmentTransaction mTransaction;

	protected OkHttpClientManager mOkHttpClientManager;
	/**
	 * Reusable request map created in onCreate. Subclasses clear it before filling each request.
	 */
	protected Map<String, String> requesParam; // 需要提交请求的参数

	/**
	 * Copied from the "from" argument. It stays null when the fragment has no arguments.
	 */
	public String from; //操作

	public CustomDialog mDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Throws ClassCastException if the host is not a BaseFragmentActivity. Every forwarding
		// method below depends on mActivity.
		mActivity = (BaseFragmentActivity) getActivity();
		mContext = mActivity.getApplicationContext();

		mOkHttpClientManager = OkHttpClientManager.getInstance(mContext);
		mToastShow = ToastShow.getInstance(mContext);
		requesParam = new HashMap<String, String>();

		// Runs after the singletons are set, so subclasses can use both once super.onCreate
		// returns.
		getBundleData();


	}

	public void showProgress() {
		// The dialog is built once against the current activity and reused on later calls.
		if (mDialog == null) {
			mDialog = new CustomDialog(getActivity());
		}
		mDialog.show();
		mDialog.setCanceledOnTouchOutside(false);
		if (!mDialog.isShowing()){
			mDialog.show();
		}
	}

	public void hideProgress() {
		// Does nothing if the dialog was never created or is not showing.
		if (mDialog != null) {
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}
		}
	}

	@SuppressLint("NewApi")
	private void getBundleData() {
		Bundle data = getArguments();
		if (data!= null){
			from = data.getString("from");
		}
	}

	protected void addFragment(int contanerId, Fragment fragment) {
		mActivity.addFragment(contanerId, fragment);
	}

	protected void switchContent(int contanerId, Fragment fragment) {
		mActivity.switchContent(contanerId, fragment);
	}

	// 添加的同时加入堆栈管理
	protected void addBackFragment(int contanerId, Fragment fragment) {
		mActivity.addBackFragment(contanerId, fragment);
	}

	// 恢复已经存在的Fragment
	public void attachFragment(Fragment fragment) {
		mActivity.attachFragment(fragment);
	}

	// 去掉已存在的Fragment的UI
	public void detachFragment(Fragment fragment) {
		mActivity.detachFragment(fragment);
	}

	// 从FragmewntManager移除已存在的Fragment
	public void removeFragment(Fragment fragment) {
		mActivity.removeFragment(fragment);
	}

	// 显示已存在的Fragment
	public void showFragment(Fragment fragment) {
		mActivity.showFragment(fragment);
	}

	// 隐藏已存在的Fragment
	public void hideFragment(Fragment fragment) {
		mActivity.hideFragment(fragment);
	}

	public Fragment getFragmentByClass(Class<?> clazz) {
		return mActivity.getFragmentByClass(clazz);
	}

	public Fragment findFragmentByTag(Class<?> clazz) {
		return mActivity.findFragmentByTag(clazz);
	}


	public void showToast(String str){
		mActivity.showToast(str);
	}
	
	
	/**
	 * 跳转
	 */
	public void toNext(Class<?> clazz) {
		toNext(clazz, null);
	}

	/**
	 * 跳转 有Bundle数据
	 */
	public void toNext(Class<?> clazz, Bundle data) {
		// The intent is built with the application context but started through the fragment, so
		// the host activity launches it.
		Intent _intent = new Intent(mContext, clazz);
		if (data != null) {
			_intent.putExtras(data);
		}
		this.startActivity(_intent);
	}


	protected String getAppVersion() {
		// Returns null when the package lookup throws NameNotFoundException.
		String verName = null;
		try {
			verName = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return verName;
	}

	//调起拨号
	public void call(String tel) {
		// A null or empty number shows the "no phone" toast. ACTION_DIAL only opens the dialer
		// with the number filled in and does not place the call.
		if (tel!= null&& !tel.equals("")){
			Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:"
					+ tel));
			mActivity.startActivity(intent);
		}else{
			showToast("暂无电话");
		}
	}	
}
