/*
 * Hosts the app's five tab fragments behind a RadioGroup and, at startup, logs in silently when a
 * password is stored. The home list fragment is created in initView. The other four are created on
 * first selection, each added to its own container; manageFragment then shows the chosen one and
 * hides the one recorded in OldFragment. currentPosition records the selected tab (0–4) and routes
 * both the title bar's right button and the back key: on the cart tab (2) they go to the cart
 * fragment, while elsewhere the button opens a share and back behaves normally. While the static
 * login flag is false, the cart tab opens LoginActivity instead of switching.
 */
package tsou.frame.Activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;

import com.squareup.okhttp.Request;
import com.sylavik.yiwanjia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tsou.frame.Base.BaseFragmentActivity;
import tsou.frame.Base.BaseInterface;
import tsou.frame.Bean.PageServerList;
import tsou.frame.Bean.UserLoginBean;
import tsou.frame.Config.ServersPort;
import tsou.frame.Fragment.BaseFragment;
import tsou.frame.Fragment.Main_Fragment2;
import tsou.frame.Fragment.Main_Fragment3;
import tsou.frame.Fragment.Main_Fragment4;
import tsou.frame.Fragment.Main_List_Fragment;
import tsou.frame.Fragment.MoreFragment;
import tsou.frame.OkHttp.OkHttpClientManager;
import tsou.frame.Save_Value.Save_Value_Static;
import tsou.frame.Tools.ShareTool;
import tsou.frame.Utils.PreferenceUtil;
import tsou.frame.Utils.Utils;

public class MainActivity extends BaseFragmentActivity implements BaseInterface, View.OnClickListener {
	private RadioGroup main_new_radiogroup;
	private Main_List_Fragment main_List_Fragment;
	private MoreFragment morefragment;
	private BaseFragment OldFragment;
	private Main_Fragment2 main_Fragment2;
	private Main_Fragment3 main_Fragment3;
	private Main_Fragment4 main_Fragment4;
	private List<String> listStr = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}
	
	private void httpReques() {
		showProgress();
		requesParam.clear();
		requesParam.put("sortType", "10");
		requesParam.put("areaCode", "330100");
		requesParam.put("gpsX", "30.317939");
		requesParam.put("gpsY", "120.260071");
		requesParam.put("ticket", "");
		mOkHttpClientManager.postAsyn(ServersPort.getInstance().doJoinShopCar(),
				new OkHttpClientManager.ResultCallback<PageServerList>() {

					@Override
					public void onError(Request request, Exception e) {

					}

					@Override
					public void onResponse(PageServerList response) {

					}
				}, requesParam);
	}
	
	/**
	 * Tab index: 0 home, 1 nearby, 2 cart, 3 mine, 4 more. It is assigned only when a switch
	 * completes, so a cart tap that redirects to login leaves the previous value.
	 */
	private int currentPosition = 0;
	
	/**
	 * 初始化控件
	 */
	public void initView() {
		setContentView(R.layout.mainactivity);
		main_left_img.setVisibility(View.GONE);
		main_tittle.setText(getResources().getString(R.string.home_tittle));
		main_new_radiogroup = (RadioGroup) findViewById(R.id.main_new_radiogroup);
		main_new_radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
					case R.id.radio_one:	//首页
						main_tittle.setVisibility(View.VISIBLE);
						main_container_title2.setVisibility(View.GONE);
						right_text_button.setVisibility(View.GONE);
						main_tittle.setText(getResources().getString(R.string.home_tittle));
						manageFragment(main_List_Fragment);
						currentPosition = 0;
						break;
	
					case R.id.radio_two:	// 周边逛
						main_tittle.setVisibility(View.VISIBLE);
						main_container_title2.setVisibility(View.GONE);
						right_text_button.setVisibility(View.GONE);
						main_tittle.setText("周边逛");
						if (main_Fragment2 == null) {
							// Each lazy tab is fetched with getFragmentByClass and added once;
							// later selections reuse the instance and only show or hide it.
							main_Fragment2 = (Main_Fragment2) getFragmentByClass(Main_Fragment2.class);
							addFragment(R.id.add_fragment2, main_Fragment2);
							Save_Value_Static.isF3Refresh = false;
						}
						manageFragment(main_Fragment2);
						currentPosition = 1;
						break;
	
					case R.id.radio_three:	// 购物车
						// The cart requires a session. The handler returns before any title or
						// fragment change, so the current fragment stays visible while
						// LoginActivity opens.
						if(!Save_Value_Static.USER_INFO.isLogin){
							toNext(LoginActivity.class);
							return;
						}
						main_tittle.setVisibility(View.VISIBLE);
						main_container_title2.setVisibility(View.GONE);
						right_text_button.setVisibility(View.VISIBLE);
						right_text_button.setText("删除");
						main_tittle.setText("购物车");
						if (main_Fragment3 == null) {
							main_Fragment3 = (Main_Fragment3) getFragmentByClass(Main_Fragment3.class);
							addFragment(R.id.add_fragment3, main_Fragment3);
							// Clearing the shared flag right after creation means the check below
							// skips refresh() on the first visit. On later visits, refresh() runs
							// only if the flag has been set true elsewhere.
							Save_Value_Static.isF3Refresh = false;
						}
						manageFragment(main_Fragment3);
						currentPosition = 2;
						if(Save_Value_Static.isF3Refresh){
							main_Fragment3.refresh();
						}
	
						break;
	
					case R.id.radio_four:	// 我的
						main_tittle.setVisibility(View.VISIBLE);
						main_container_title2.setVisibility(View.GONE);
						right_text_button.setVisibility(View.GONE);
						main_tittle.setText("我的");
							if (main_Fragment4 == null) {
								main_Fragment4 = (Main_Fragment4) getFragmentByClass(Main_Fragment4.class);
								addFragment(R.id.add_fragment4, main_Fragment4);
							}
							manageFragment(main_Fragment4);
							currentPosition = 3;
						break;
					case R.id.radio_five:	// 更多
						main_tittle.setText("更多");
						if (morefragment == null) {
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
		// The home fragment is added eagerly and recorded as OldFragment, so the first switch to
		// another tab hides it.
		main_List_Fragment = (Main_List_Fragment) getFragmentByClass(Main_List_Fragment.class);
		addFragment(R.id.add_fragment1, main_List_Fragment);

		OldFragment = main_List_Fragment;

		right_text_button.setOnClickListener(this);

	}

	/**
	 * 控制Fragment
	 */
	private void manageFragment(BaseFragment Frag) {
		// The new fragment is shown before the old one is hidden. Reselecting the current tab
		// hides nothing, because the same instance is skipped.
		showFragment(Frag);
		if (OldFragment != null && OldFragment != Frag)
			hideFragment(OldFragment);
		OldFragment = Frag;

	}

	String username, password;

	/**
	 * 初始化数据
	 */
	@SuppressLint("NewApi")
	public void initData() {
		// Auto-login is attempted only when a saved password exists; the saved username is sent as
		// read, even if empty.
		username = PreferenceUtil.readStr(mContext, Save_Value_Static.USER_INFO.USER_NAME);
		password = PreferenceUtil.readStr(mContext, Save_Value_Static.USER_INFO.PASSWORD);
		if (!TextUtils.isEmpty(password)) {
			loginTask();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_text_button:// 购物车页删除，其他页分享
			// The right button acts as "delete" only on the cart tab, and only if the cart
			// fragment exists; on every other tab it opens a share with empty title, text and
			// link.
			switch (currentPosition) {
			case 2:
				if(main_Fragment3 != null){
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
	 * 登录接口调用
	 */
	private void loginTask() {
		// Same request shape as LoginActivity's login, but without a progress dialog, and errors
		// show the exception's own message.
		requesParam = new HashMap<String, String>();
		requesParam.put("username", username);
		requesParam.put("password", Utils.md5(password));
		mOkHttpClientManager.postAsyn(ServersPort.getInstance().getDO_LOGIN(), new OkHttpClientManager.ResultCallback<UserLoginBean>() {

			@Override
			public void onError(Request request, Exception e) {
				showToast(e.getMessage());
			}

			@Override
			public void onResponse(UserLoginBean response) {

				if (response.getStatus() == 1)
					showView(response.getData());
				else {
					showToast(response.getShowMessage());
				}
			}
		}, requesParam);
	}

	/**
	 * 数据赋值
	 */
	private void showView(UserLoginBean bean) {
		// Unlike LoginActivity, this path does not set USER_TYPE and does not finish; it refreshes
		// the session fields and re-saves the stored credentials and ticket.
		Save_Value_Static.USER_INFO.UID = bean.getUserid();
		Save_Value_Static.USER_INFO.TICKET = bean.getTicket();
		Save_Value_Static.USER_INFO.isLogin = true;

		PreferenceUtil.writeStr(mContext, Save_Value_Static.USER_INFO.USER_NAME, username);
		PreferenceUtil.writeStr(mContext, Save_Value_Static.USER_INFO.PASSWORD, password);
		PreferenceUtil.writeStr(mContext, Save_Value_Static.USER_INFO.TICKET_KEY, bean.getTicket());
	}

	@Override
	public void onBackPressed() {
		// On the cart tab, the cart fragment gets the back press first; a true return means it
		// consumed the press and the activity stays open.
		if(currentPosition==2&&main_Fragment3!=null&&main_Fragment3.onBackPressed()){
			return;
		}else {
			super.onBackPressed();
		}
	}
}
