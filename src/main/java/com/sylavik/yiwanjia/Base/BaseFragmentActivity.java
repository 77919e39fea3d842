/*
 * FragmentActivity base that wraps every subclass layout inside basefragmentactivity, which holds
 * a title bar and a content container. onCreate stores the screen size in Save_Value_Static and
 * fetches the ServersPort and OkHttpClientManager singletons. It also starts GeTuiInit and
 * registers a receiver for the Message action, which onDestroy unregisters. setContentView binds
 * the title views and appends the subclass layout, so those fields are null until it runs. Each
 * fragment helper opens and commits its own transaction, while switchContent hides the fragment
 * tracked in mCurrFragment and adds or shows the target.
 */
package com.sylavik.yiwanjia.Base;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylavik.yiwanjia.R;

import java.util.HashMap;
import java.util.Map;

import com.sylavik.yiwanjia.Config.ServersPort;
import com.sylavik.yiwanjia.Getui.GeTuiInit;
import com.sylavik.yiwanjia.OkHttp.OkHttpClientManager;
import com.sylavik.yiwanjia.Save_Value.Save_Value_Static;
import com.sylavik.yiwanjia.Utils.CustomDialog;
import com.sylavik.yiwanjia.Utils.ToastShow;

@SuppressLint("NewApi")
public class BaseFragmentActivity extends FragmentActivity {
	protected LinearLayout main_container_title2;
	protected TextView main_tittle;
	protected ImageButton main_left_img;					//左边图像按钮
	protected Button right_text_button;						//标题栏右部文字按钮
	protected ImageButton right_img_button;					//标题栏右部图片按钮
	
	protected LinearLayout add_main_context;				//主页面内容部分
	
	protected Context mContext;
	protected ServersPort mServersPort;
	protected CustomDialog mDialog;
	protected OkHttpClientManager mOkHttpClientManager;
	protected Map<String, String> requesParam;
	protected MyBoradCastReceiver myboradcastreceiver;
	protected FragmentManager mManager;
	/**
	 * Holds only the most recent transaction, because every helper overwrites it.
	 */
	protected FragmentTransaction mTransaction;		//事物管理者
	
	private View decorView = null;
	/**
	 * The fragment switchContent hides next. It is set only by addFragment and switchContent.
	 */
	private Fragment mCurrFragment;
	private ListerBroadC listerbroadc;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// mContext is the application context, not the activity. The progress dialog is therefore
		// built with the activity instead.
		mContext = getApplicationContext() ;
		mManager = getSupportFragmentManager();
		requesParam = new HashMap<String, String>();
		// Width and height go into shared static fields, so other code can read them once any
		// subclass has been created.
		Save_Value_Static.mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();//获得手机宽高
		Save_Value_Static.mScreenHeight = getWindowManager().getDefaultDisplay().getHeight();
		initGtui();
	}
	
	@Override
	public void setContentView(int layoutID) {
		// The base layout is always set first. initView must run before addView because
		// add_main_context is found there.
		super.setContentView(R.layout.basefragmentactivity);
		initView() ;
		// Inflating with a null parent drops the root layout params of the subclass layout inside
		// the container.
		add_main_context.addView(getLayoutInflater().inflate(layoutID, null));
	}
	
	/**
	 *  初始化基本类
	 */
	private void initGtui(){
		mServersPort = ServersPort.getInstance();
		mOkHttpClientManager = OkHttpClientManager.getInstance(mContext);
		new GeTuiInit(mContext);
		initBroadCastReceiver() ;
	}
	/**
	 * 初始化view
	 */
	private void initView(){
		add_main_context = (LinearLayout)findViewById(R.id.add_main_context) ;
		main_container_title2 = (LinearLayout)findViewById(R.id.main_container_title2) ;
		main_tittle = (TextView)findViewById(R.id.main_title_tv);
		right_text_button = (Button)findViewById(R.id.right_text_button) ;
		right_img_button = (ImageButton)findViewById(R.id.right_img_button) ;
		main_left_img = (ImageButton)findViewById(R.id.main_left_img) ;
		//左边图片按钮点击事件
		if (backFlage) {
			main_left_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}
		
	/**
	 * Defaults to true, which makes the left image button finish the activity.
	 */
	boolean backFlage = true ;

	/**
	 * 设置左边按钮是否关闭当前页面
	 * @param backFlage
	 * 
	 */
	public void setBack(boolean backFlage) {
		this.backFlage = backFlage ;
	}
	/**
	 * 获取主布局内容
	 * @return add_main_context
	 */
	private View getMainView() {
		return add_main_context ;
	}
	
	/**
	 * 添加fragment
	 * @param addId
	 * @param fragment
	 */
	public void addFragment(int addId,Fragment fragment) {
		// Records this fragment as current so switchContent has one to hide. switchContent relies
		// on this having been called first.
		mCurrFragment = fragment ;
		mTransaction = mManager.beginTransaction();
		mTransaction.add(addId, fragment, fragment.getClass().getSimpleName());
		mTransaction.commit();
	}

	public void switchContent(int addId, Fragment to) {
		// Example: going from A to B, when B is not yet added, hides A and adds B. Going back to A
		// finds it added, so B is hidden and A shown. Switching to the current fragment does
		// nothing.
		if (mCurrFragment != to) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			if (!to.isAdded()) { 
				transaction.hide(mCurrFragment).add(addId, to).commit();
			} else {
				transaction.hide(mCurrFragment).show(to).commit(); 
			}
		}
		mCurrFragment = to;
	}
	
	/**
	 * Same transaction as addFragment, but mCurrFragment is left unchanged.
	 */
	public void addFragment_AndAnimation(int addId, Fragment fragment) {
		mTransaction = mManager.beginTransaction();
		mTransaction.add(addId, fragment, fragment.getClass().getSimpleName());
		mTransaction.commit();
	}
	
	public void addBackFragment(int addId, Fragment fragment) {
		mTransaction = mManager.beginTransaction();
		mTransaction.add(addId, fragment, fragment.getClass().getSimpleName());
		// 返回 
		mTransaction.addToBackStack(null);
		mTransaction.commit();
	}
	
	public void replaceFragment(int addId, Fragment fragment) {
		mTransaction = mManager.beginTransaction();
		mTransaction.replace(addId, fragment, fragment.getClass().getSimpleName());
		mTransaction.commit();
	}
	
	public void attachFragment(Fragment fragment) {
		mTransaction = mManager.beginTransaction();
		mTransaction.attach(fragment);
		mTransaction.commit();
	}
	
	public void detachFragment(Fragment fragment) {
		mTransaction = mManager.beginTransaction();
		mTransaction.detach(fragment);
		mTransaction.commit();
	}
	
	
	public void removeFragment(Fragment fragment) {
		// Hides the soft keyboard first, so it does not stay open after the fragment it served is
		// gone.
		closeDecor();
		mTransaction = mManager.beginTransaction();
		mTransaction.remove(fragment);
		mTransaction.commit();
	}
	
	public void showFragment(Fragment fragment) {
		mTransaction = mManager.beginTransaction();
		mTransaction.show(fragment);
		mTransaction.commit();
	}
	
	public void hideFragment(Fragment fragment) {
		mTransaction = mManager.beginTransaction();
		mTransaction.hide(fragment);
		mTransaction.commit();
	}
	
	public Fragment getFragmentByClass(Class<?> clazz) {
		// Builds a new instance by class name on every call and never looks up an existing
		// fragment.
		return Fragment.instantiate(mContext, clazz.getName());
	}
	
	public Fragment findFragmentByTag(Class<?> clazz) {
		// Finds fragments added by the add and replace helpers, which tag them with the simple
		// class name. Fragments added by switchContent have no tag and are not found.
		return mManager.findFragmentByTag(clazz.getSimpleName());
	}

	/**
	 * 跳转
	 * 
	 * @param clazz
	 *            调整的Class
	 */
	public void toNext(Class<?> clazz) {
		toNext(clazz, null);
	}

	/**
	 * 跳转
	 * 
	 * @param clazz
	 *            调整的Class
	 * @param data
	 *            跳转携带的数据
	 */
	public void toNext(Class<?> clazz, Bundle data) {
		Intent intent = new Intent(mContext, clazz);
		if (data != null) {
			intent.putExtras(data);
		}
		startActivity(intent);
	}

	public void showProgress() {
		if (mDialog == null) {
			// Uses the activity rather than mContext, because a dialog needs an activity window.
			mDialog = new CustomDialog(BaseFragmentActivity.this);
		}
		mDialog.setCanceledOnTouchOutside(false);
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
	}
	
	public void hideProgress() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
	
	public void showToast(String message) {
		ToastShow toast = ToastShow.getInstance(mContext);
		toast.show(message);
	}
	
	public void closeDecor() {
		// peekDecorView returns null when the window has no decor yet, and then nothing is hidden.
		decorView = this.getWindow().peekDecorView();
		if (decorView != null) {
			InputMethodManager inputmanger = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
		}
	}

	//创建广播接收器	
	protected class MyBoradCastReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Passes the extra named context to the listener set through setOnListerBroadCast.
			// With no listener, the broadcast is dropped.
			String content = intent.getStringExtra("context");
			if(listerbroadc!=null){
				listerbroadc.Onclick(content);
			}
		}
	}
	
	/**
	 * 添加广播接收器
	 */
	protected void initBroadCastReceiver(){
		//实例化过滤器
		myboradcastreceiver = new MyBoradCastReceiver();
		// Only broadcasts with the Message action reach the receiver.
		IntentFilter filter=new IntentFilter();
		//添加过滤器
		filter.addAction("Message");
		//注册广播
		registerReceiver(myboradcastreceiver, filter);
	}
	
	/**
	 * 注销广播接收器
	 */
	protected void DestoryBroadCastReceiver() {
		if (myboradcastreceiver != null) {
			unregisterReceiver(myboradcastreceiver);
		}
	}
	
	/**
	 * 广播传递内容的回调方法;
	 */
	public interface ListerBroadC{
		public void Onclick(String content);
	}
	
	protected void setOnListerBroadCast(ListerBroadC listerbroadc){
		this.listerbroadc=listerbroadc;
	}
	
	/**
	 * Returns null when the package lookup fails.
	 */
	protected String getAppVersion() {
		String verName = null;
		try {
			verName = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return verName;
	}

	protected String getVERSION() {
		String VERSION1 = Build.VERSION.RELEASE;
		return VERSION1;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each activity instance registers its own receiver in onCreate, and this releases it.
		DestoryBroadCastReceiver();
	}

}
