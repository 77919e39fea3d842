/*
 * Base support fragment that, in onCreate, caches the host activity cast to BaseFragmentActivity,
 * the application context, the shared HTTP and toast singletons and an empty request-parameter
 * map, then reads an optional "from" argument. Navigation, fragment show/hide and toasts are
 * forwarded to that host activity, so the host must be a BaseFragmentActivity and these helpers
 * only work after onCreate has run. It also offers a lazily built progress dialog, activity
 * launching with optional extras, a version-name lookup and a dial intent.
 */
package com.sylavik.yiwanjia.Fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.sylavik.yiwanjia.Base.BaseFragmentActivity;
import com.sylavik.yiwanjia.OkHttp.OkHttpClientManager;
import com.sylavik.yiwanjia.Utils.CustomDialog;
import com.sylavik.yiwanjia.Utils.ToastShow;

import java.util.HashMap;
import java.util.Map;

public class BaseFragment extends Fragment
{
    protected FragmentManager mManager;
    protected FragmentTransaction mTransaction;

    protected Context mContext;
    protected BaseFragmentActivity mActivity;
    protected OkHttpClientManager mOkHttpClientManager;
    protected ToastShow mToastShow;
    protected Map<String, String> requesParam;
    public CustomDialog mDialog;
    public String from;

    /**
     * The support Fragment of this library has no getContext(); the host activity serves.
     */
    public Context getContext() {
        return getActivity();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast throws ClassCastException for any other host; every forwarding helper below
        // dereferences mActivity, so calling one before onCreate fails with a
        // NullPointerException.
        mActivity = (BaseFragmentActivity) getActivity();
        // mContext holds the application context, not the activity; toNext and the singletons
        // below are built from it.
        mContext = mActivity.getApplicationContext();
        mOkHttpClientManager = OkHttpClientManager.getInstance(mContext);
        mToastShow = ToastShow.getInstance( mContext );
        // Subclasses fill this single map for each request, so they must clear it first, as
        // Main_Fragment2.httpReques does.
        requesParam = new HashMap<String, String>();
        getBundleData();
    }

    /**
     * The dialog is built once and reused across calls; the later isShowing check shows it again
     * only if the first show did not take effect.
     */
    public void showProgress(){
        if (mDialog == null)
            mDialog = new CustomDialog(getActivity());
        mDialog.show();
        mDialog.setCanceledOnTouchOutside(false);
        if (!mDialog.isShowing())
            mDialog.show();
    }

    public void hideProgress(){
        if (mDialog != null && mDialog.isShowing())
            mDialog.dismiss();
    }
    @SuppressLint("NewApi")
    private void getBundleData() {
        Bundle argus = getArguments();
        // from stays null when there are no arguments or the "from" key is absent.
        if (argus != null)
            from = argus.getString("from");
    }
    /**
     * The helpers from here down to showToast only delegate to the host activity and add no logic
     * of their own.
     */
    protected void addFragment(int viewId, Fragment fragment) {
        mActivity.addFragment(viewId, fragment);
    }
    protected void switchContent(int viewId, Fragment fragment) {
        mActivity.switchContent(viewId, fragment);
    }
    protected void addBackFragment(int viewId, Fragment fragment) {
        mActivity.addBackFragment(viewId, fragment);
    }
    public void attachFragment(Fragment fragment) {
        mActivity.attachFragment(fragment);

    }
    public void detachFragment(Fragment fragment) {
        mActivity.detachFragment(fragment);
    }
    public void removeFragment(Fragment fragment) {
        mActivity.removeFragment(fragment);
    }
    public void showFragment(Fragment fragment) {
        mActivity.showFragment(fragment);
    }
    public void hideFragment(Fragment fragment) {
        mActivity.hideFragment(fragment);
    }
    public Fragment getFragmentByClass(Class<?> cls) {
        return mActivity.getFragmentByClass(cls);
    }
    public Fragment findFragmentByTag(Class<?> cls) {
        return mActivity.findFragmentByTag(cls);
    }
    public void showToast(String str){
        mActivity.showToast(str);
    }
    public void toNext(Class<?> cls) {
        toNext(cls, null);
    }

    /**
     * The intent is built from the application context; extras are copied only when data is
     * non-null, and toNext(cls) passes null.
     */
    public void toNext(Class<?> cls, Bundle data) {
        Intent intent = new Intent(mContext, cls);
        if (data != null)
            intent.putExtras(data);
        startActivity(intent);
    }
    /**
     * Returns null when the package lookup throws NameNotFoundException, so callers must handle a
     * null version.
     */
    protected String getAppVersion() {
        String verName = null;
        try {
            verName = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verName;
    }

    /**
     * A null or empty number shows a toast and returns; otherwise ACTION_DIAL opens the dialer
     * with the number filled in and does not place the call.
     */
    public void call(String mobile){
        if (mobile == null || mobile.equals("")){
            showToast("暂无电话");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile));
        mActivity.startActivity(intent);
    }
}
