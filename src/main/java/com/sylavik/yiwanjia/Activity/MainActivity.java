/*
 * Hosts a five-tab home screen, where a RadioGroup switches between fragments. Each fragment is
 * created on first selection and added to its own container; manageFragment then shows it and
 * hides the one recorded in OldFragment. currentPosition records the visible tab and decides what
 * the shared right title button and the back key do. At startup, if a saved password exists,
 * loginTask posts the stored credentials, and it runs again when a "refresh_userinfo" broadcast
 * arrives. A successful login fills the static user info and persists the ticket; a failed request
 * clears login state and the saved password, ticket and community id.
 */
package com.sylavik.yiwanjia.Activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;

import com.squareup.okhttp.Request;
import com.sylavik.yiwanjia.Base.BaseFragmentActivity;
import com.sylavik.yiwanjia.Base.BaseInterface;
import com.sylavik.yiwanjia.Bean.PageServerList;
import com.sylavik.yiwanjia.Bean.UserLoginBean;
import com.sylavik.yiwanjia.Config.ServersPort;
import com.sylavik.yiwanjia.Fragment.BaseFragment;
import com.sylavik.yiwanjia.Fragment.Main_Fragment2;
import com.sylavik.yiwanjia.Fragment.Main_Fragment3;
import com.sylavik.yiwanjia.Fragment.Main_Fragment4;
import com.sylavik.yiwanjia.Fragment.Main_List_Fragment;
import com.sylavik.yiwanjia.Fragment.MoreFragment;
import com.sylavik.yiwanjia.OkHttp.OkHttpClientManager;
import com.sylavik.yiwanjia.R;
import com.sylavik.yiwanjia.Save_Value.Save_Value_Static;
import com.sylavik.yiwanjia.Tools.ShareTool;
import com.sylavik.yiwanjia.Utils.PreferenceUtil;
import com.sylavik.yiwanjia.Utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MainActivity extends BaseFragmentActivity implements BaseInterface, View.OnClickListener {

	private RadioGroup main_new_radiogroup;
	/**
	 * The fragment currently shown, which manageFragment hides when another takes its place;
	 * initView sets it to the list fragment so the first switch hides that one.
	 */
	private BaseFragment OldFragment;

	private Main_List_Fragment main_List_Fragment; // 首页列表
	private Main_Fragment2 main_Fragment2;
	private Main_Fragment3 main_Fragment3;
	private Main_Fragment4 main_Fragment4;
	private MoreFragment morefragment;

	private List<String> listStr = new ArrayList<String>();

	/**
	 * Index 0 to 4 of the visible tab, read by onClick and onBackPressed and used as a RadioGroup
	 * child index when a cart selection is reverted.
	 */
	private int currentPosition = 0; // 当前的页面

	/**
	 * Read from preferences in initData and sent by loginTask; only the request carries the MD5 of
	 * the password, while showView writes the plain value back.
	 */
	String username;
	String password;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// initView sets the layout and adds the first fragment before initData may start a login
		// whose callbacks show toasts and hide progress.
		initView();
		initData();
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		regReceiver();
	}

	private void regReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("refresh_userinfo");
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("refresh_userinfo")) {
				// Reruns the login with the username and password already held in the fields.
				loginTask();
			}
		}
	};

	/**
	 * Shows progress and posts a fixed sort type, area code, coordinates and an empty ticket;
	 * neither callback does anything with the result.
	 */
	private void httpReques() {
		showProgress();
		// requesParam is a shared map, so it is cleared before filling; loginTask instead replaces
		// it with a new map.
		requesParam.clear();
		requesParam.put("sortType", "10");
		requesParam.put("areaCode", "330100");
		requesParam.put("gpsX", "30.317939");
		requesParam.put("gpsY", "120.260071");
		requesParam.put("ticket", "");
		mOkHttpClientManager.postAsyn(ServersPort.getInstance()
				.doJoinShopCar(), new OkHttpClientManager.ResultCallback<PageServerList>() {

			@Override
			public void onError(Request request, Exception e) {
			}

			@Override
			public void onResponse(PageServerList response) {

			}
		}, requesParam);
	}

	@Override
	public void initView() {
		setContentView(R.layout.mainactivity);
		main_left_img.setVisibility(View.GONE);
		main_tittle.setText(getResources().getString(R.string.home_tittle));

		main_new_radiogroup = (RadioGroup) findViewById(R.id.main_new_radiogroup);
		// Every case sets the title, the second title and the right button for its tab, creates
		// the tab's fragment on first selection, switches to it with manageFragment and records
		// its index.
		main_new_radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.radio_one:
							main_tittle.setVisibility(View.VISIBLE);
							main_container_title2.setVisibility(View.GONE);
							right_text_button.setVisibility(View.GONE);
							main_tittle.setText("泰合e家");
							// The list fragment is added in initView, so this case needs no null
							// check.
							manageFragment(main_List_Fragment);
							currentPosition = 0;
							break;
						case R.id.radio_two:
							main_tittle.setVisibility(View.VISIBLE);
							main_container_title2.setVisibility(View.GONE);
							main_tittle.setText("周边逛");
							right_text_button.setVisibility(View.GONE);
							if (null == main_Fragment2) {
								main_Fragment2 = (Main_Fragment2) getFragmentByClass(Main_Fragment2.class);
								addFragment(R.id.add_fragment2, main_Fragment2);
							}
							manageFragment(main_Fragment2);
							currentPosition = 1;
							break;
						case R.id.radio_three:
							// The cart tab requires login: without it the login screen opens and
							// the selection is undone.
							if (!Save_Value_Static.USER_INFO.isLogin) {
								toNext(LoginActivity.class);
								// 选中回当前显示的页签（不再走切换），登录回来再点购物车才会切过去
								group.setOnCheckedChangeListener(null);
								group.check(group.getChildAt(currentPosition).getId());
								group.setOnCheckedChangeListener(this);
								return;
							}
							main_tittle.setVisibility(View.VISIBLE);
							main_container_title2.setVisibility(View.GONE);

							right_text_button.setVisibility(View.VISIBLE);
							right_text_button.setText("删除");
							main_tittle.setText("购物车");
							if (null == main_Fragment3) {
								main_Fragment3 = (Main_Fragment3) getFragmentByClass(Main_Fragment3.class);
								addFragment(R.id.add_fragment3, main_Fragment3);
								// A fragment created just now has the flag reset, so the refresh
								// below is skipped on its first showing.
								Save_Value_Static.isF3Refresh = false;
							}
							manageFragment(main_Fragment3);
							currentPosition = 2;
							// 如果需要刷新，再刷新购物车
							if (Save_Value_Static.isF3Refresh) {
								main_Fragment3.refresh();
							}
							break;
						case R.id.radio_four:
							main_tittle.setVisibility(View.VISIBLE);
							main_container_title2.setVisibility(View.GONE);
							right_text_button.setVisibility(View.GONE);
							main_tittle.setText("我的");
							if (null == main_Fragment4) {
								main_Fragment4 = (Main_Fragment4) getFragmentByClass(Main_Fragment4.class);
								addFragment(R.id.add_fragment4, main_Fragment4);
							}
							manageFragment(main_Fragment4);
							currentPosition = 3;
							break;
						// Unlike the other cases, this one leaves the visibility of main_tittle
						// and main_container_title2 as the previous tab set it.
						case R.id.radio_five:
							main_tittle.setText("更多");
							right_text_button.setVisibility(View.VISIBLE);
							right_text_button.setText("分享");
							if (null == morefragment) {
								morefragment = (MoreFragment) getFragmentByClass(MoreFragment.class);
								addFragment(R.id.add_fragment5, morefragment);
							}
							manageFragment(morefragment);
							currentPosition = 4;
							break;
						default:
							break;
						}
					}
				});
		// The first tab is added eagerly and becomes OldFragment, so the first tab switch hides
		// it.
		main_List_Fragment = (Main_List_Fragment) getFragmentByClass(Main_List_Fragment.class);
		addFragment(R.id.add_fragment1, main_List_Fragment);
		OldFragment = main_List_Fragment;
		right_text_button.setText("分享");
		right_text_button.setOnClickListener(this);
	}

	@SuppressLint("NewApi")
	@Override
	public void initData() {
		username = PreferenceUtil.readStr(mContext,
				Save_Value_Static.USER_INFO.USER_NAME);
		password = PreferenceUtil.readStr(mContext,
				Save_Value_Static.USER_INFO.PASSWORD);
		// Only a non-empty saved password triggers an automatic login; the username is not
		// checked.
		if (!TextUtils.isEmpty(password)) {
			loginTask();
		}
	}

	/**
	 * 管理Fragment的显示与隐藏
	 * 
	 * @param Fragment
	 *            要显示的Fragment
	 */
	private void manageFragment(BaseFragment Fragment) {
		// Shows the new fragment before hiding the old one, then records it so the next call knows
		// what to hide.
		showFragment(Fragment);
		if (null != OldFragment) {
			hideFragment(OldFragment);
		}
		OldFragment = Fragment;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_text_button:
			// On the cart tab (index 2) the button acts on the cart fragment; every other tab
			// falls through to sharing with empty strings.
			switch (currentPosition) {
			case 2:
				// 如果当前处于购物车界面
				if (main_Fragment3 != null) {
					main_Fragment3.onRightClick();
				}
				break;

			default:
				new ShareTool().setShare(mContext, "", "", "");
				break;
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 登录任务
	 */
	private void loginTask() {
		// A fresh map replaces the shared requesParam, holding the username and the MD5 of the
		// password.
		requesParam = new HashMap<String, String>();
		requesParam.put("username", username);
		requesParam.put("password", Utils.md5(password));

		mOkHttpClientManager.postAsyn(ServersPort.getInstance().getDO_LOGIN(),
				new OkHttpClientManager.ResultCallback<UserLoginBean>() {
					@Override
					public void onError(Request request, Exception e) {
						hideProgress();

						// The error body is parsed as JSON only to show its showMessage; a parse
						// failure is swallowed so the logout below still runs.
						try {
							JSONObject json = new JSONObject(
									mOkHttpClientManager.getErrorRes());
							showToast(json.optString("showMessage"));
						} catch (Exception e2) {
						}

						// A failed request logs the user out in memory and in preferences; the
						// username is kept, but with the password cleared initData will not log in
						// on the next start.
						Save_Value_Static.USER_INFO.isLogin = false;
						Save_Value_Static.USER_INFO.TICKET = "";
						PreferenceUtil.writeStr(mContext,
								Save_Value_Static.USER_INFO.PASSWORD, "");
						PreferenceUtil.writeStr(mContext,
								Save_Value_Static.USER_INFO.TICKET_KEY, "");
						PreferenceUtil.writeStr(mContext,
								Save_Value_Static.USER_INFO.COMMUNITY_ID_KEY, "");
					}

					@Override
					public void onResponse(UserLoginBean response) {
						hideProgress();
						// Status 1 means success; any other status only shows the server message
						// and, unlike onError, leaves the stored state untouched.
						if (response.getStatus() == 1) {
							// 设置 相关值
							showView(response.getData());
						} else {
							showToast(response.getShowMessage());
						}
					}
				}, requesParam);
	}

	private void showView(UserLoginBean bean) {
		Save_Value_Static.USER_INFO.UID = bean.getUserid();
		Save_Value_Static.USER_INFO.TICKET = bean.getTicket();
		Save_Value_Static.USER_INFO.USER_TYPE = bean.getType();// 用户的类型
		Save_Value_Static.USER_INFO.OWED_STATUS = bean.getOwedStatus();// 是否欠缴物业费

		// The community id comes from the first asset only; with no assets, ASSETS and
		// COMMUNITY_ID keep whatever values they held before.
		if (bean.getAssets() != null && bean.getAssets().size() > 0) {
			// 设置 用户资产
			Save_Value_Static.USER_INFO.ASSETS = bean.getAssets();
			// 设置社区ID
			Save_Value_Static.USER_INFO.COMMUNITY_ID = bean.getAssets().get(0)
					.getCommunityId() + "";
		}
		Save_Value_Static.USER_INFO.AUDITSTATUS = bean.getAuditStatus();

		// isLogin is what the cart tab checks before opening.
		Save_Value_Static.USER_INFO.isLogin = true;

		// The credentials and ticket are persisted so initData can log in again on the next
		// launch.
		PreferenceUtil
				.writeStr(mContext, Save_Value_Static.USER_INFO.USER_NAME,
						username);
		PreferenceUtil
				.writeStr(mContext, Save_Value_Static.USER_INFO.PASSWORD,password);
		PreferenceUtil.writeStr(mContext, Save_Value_Static.USER_INFO.TICKET_KEY,
				bean.getTicket());
	}

	@Override
	public void onBackPressed() {
		// On the cart tab the fragment handles the key first, and a true result consumes it;
		// otherwise the default back behaviour runs.
		if (currentPosition == 2) {
			if (main_Fragment3 != null && main_Fragment3.onBackPressed()) {
				return;
			} else {
				super.onBackPressed();
			}
		} else {
			super.onBackPressed();
		}
	}
}
