/*
 * Builds the account tab: it inflates the layout, wires click handlers and, while the shared login
 * flag is set, fetches the user's profile asynchronously and fills in name, avatar, counts,
 * balance and membership label. Clicks open other screens, and most of them first check the login
 * flag and send logged-out users to LoginActivity instead. When a screen started for a result
 * returns with request code 10010, the fragment either fetches the profile again or resets to the
 * logged-out view. showView and showView2 keep the type field, mBean and the shared
 * USER_INFO.USER_TYPE string in step.
 */
package tsou.frame.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.sylavik.yiwanjia.R;

import tsou.frame.Activity.AddressListActivity;
import tsou.frame.Activity.LoginActivity;
import tsou.frame.Activity.MoneyResidueActivity;
import tsou.frame.Activity.MyBookActivity;
import tsou.frame.Activity.MyCommentActivity;
import tsou.frame.Activity.MyCommentLinearActivity;
import tsou.frame.Activity.MyConllectActivity;
import tsou.frame.Activity.MyMealsActivity;
import tsou.frame.Activity.MyOrderActivity;
import tsou.frame.Activity.PersonageActivity;
import tsou.frame.Activity.PropertyFixActivity;
import tsou.frame.Activity.SingleWebviewActivity;
import tsou.frame.Base.BaseInterface;
import tsou.frame.Bean.AdsBean;
import tsou.frame.Bean.UserInfoBean;
import tsou.frame.Config.ServersPort;
import tsou.frame.OkHttp.OkHttpClientManager;
import tsou.frame.Save_Value.Save_Value_Static;
import tsou.frame.Widget.MyImageView;

public class Main_Fragment4 extends BaseFragment implements BaseInterface,View.OnClickListener {

	/**
	 * Root view set in onCreateView; initView looks up every widget from it, so it must be
	 * assigned before initView runs.
	 */
	private View view;
	/**
	 * Profile from the last successful request. It is null before that and after showView2, which
	 * is why the balance click checks it before reading the balance.
	 */
	protected UserInfoBean mBean;

	//初始化控件
	private TextView user_name,money_text,my_comment,collect_numb,user_updatd;
	private MyImageView head_img;

	private ImageView my_unpaid,my_book;

	private LinearLayout my_comment_linear,my_like_linear,addres_linear,my_abuot,my_help_linear,user_type_container_user,user_type_container_worker;;

	private ImageView my_address,my_propertyfixactivity;//地址管理

	/**
	 * Copied from the response in showView. The upgrade click compares it with 5: type 2 opens the
	 * level page, while type 5 only shows a toast.
	 */
	private int type = 0 ;//0表示未登录  2表示普通用户 5表示高级用户

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the view is not attached here; the fragment adds the
		// returned view itself.
		view = inflater.inflate(R.layout.main_fragment4, null);

		initView();

		return view;
	}

	@Override
	public void initView() {
		user_name = (TextView) view.findViewById(R.id.user_name);
		collect_numb = (TextView) view.findViewById(R.id.collect_numb);
		head_img = (MyImageView) view.findViewById(R.id.head_img);
		user_updatd = (TextView) view.findViewById(R.id.user_updatd);
		money_text = (TextView) view.findViewById(R.id.money_text);
		my_address = (ImageView) view.findViewById(R.id.my_address);
		my_comment = (TextView) view.findViewById(R.id.my_comment);
		my_propertyfixactivity = (ImageView) view.findViewById(R.id.my_propertyfixactivity);
		user_name.setOnClickListener(this);


		my_unpaid = (ImageView) view.findViewById(R.id.my_unpaid);
		my_book = (ImageView) view.findViewById(R.id.my_book);
		my_abuot = (LinearLayout) view.findViewById(R.id.my_abuot);
		my_help_linear = (LinearLayout) view.findViewById(R.id.my_help_linear);
		user_updatd.setOnClickListener(this);
		my_unpaid.setOnClickListener(this);
		my_book.setOnClickListener(this);
		money_text.setOnClickListener(this);
		my_address.setOnClickListener(this);

		my_comment.setOnClickListener(this);
		my_help_linear.setOnClickListener(this);
		collect_numb.setOnClickListener(this);
		my_propertyfixactivity.setOnClickListener(this);
		view.findViewById(R.id.user_info).setOnClickListener(this);
		// The response handler showView also uses the two type containers looked up at the end of
		// this method, so those lookups must stay in initView.
		if(Save_Value_Static.USER_INFO.isLogin){
			httpRequest();
		}


		my_abuot.setOnClickListener(this);
		my_comment_linear = (LinearLayout) view.findViewById(R.id.my_comment_linear);
		my_like_linear = (LinearLayout) view.findViewById(R.id.my_like_linear);
		addres_linear = (LinearLayout) view.findViewById(R.id.addres_linear);
		my_comment_linear.setOnClickListener(this);
		my_like_linear.setOnClickListener(this);
		addres_linear.setOnClickListener(this);

		user_type_container_user = (LinearLayout) view.findViewById(R.id.user_type_container_user);
		user_type_container_worker = (LinearLayout) view.findViewById(R.id.user_type_container_worker);

	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Acts only while logged in and passes mBean as the "data" extra, which can still be
			// null if the profile request has not finished.
			case R.id.user_info:
				//跳转到个人信息
				if(Save_Value_Static.USER_INFO.isLogin){
					Intent intent = new Intent(mContext, PersonageActivity.class);
					intent.putExtra("data", mBean);
					startActivityForResult(intent, Save_Value_Static.LoginActivity);
				}
				break;

			// The name is a login entry only while logged out; when logged in, this click does
			// nothing.
			case R.id.user_name:
				if(!Save_Value_Static.USER_INFO.isLogin){
					//登录
					Intent intent = new Intent(mContext, LoginActivity.class);
					startActivityForResult(intent, Save_Value_Static.LoginActivity);
				}

				break;

			case R.id.user_updatd://点击去升级

				if(!Save_Value_Static.USER_INFO.isLogin){
					toNext(LoginActivity.class);
					break;
				}
					// Every type except 5 opens the level page, including worker types, and it is
					// started for a result so the profile can be refreshed on return.
					if(type != 5){
						Bundle bundle = new Bundle();
						AdsBean adb3 = new AdsBean();
						adb3.title = "我的等级";
				adb3.url = ServersPort.getInstance().port_serve_web + "app/user/memberLevel.do";
				Intent intent = new Intent(mContext, SingleWebviewActivity.class);
						intent.putExtra("adb", adb3);
						startActivityForResult(intent, Save_Value_Static.LoginActivity);
					}else{
						showToast("您已经是最高等级了");
					}
					break;

			case R.id.money_text:

				if(!Save_Value_Static.USER_INFO.isLogin){
					toNext(LoginActivity.class);
					break;
				}
				// The balance is not known yet, so the click retries the fetch instead of opening
				// the balance screen; the user must tap again once it has loaded.
				if(mBean == null){
					httpRequest();
					break;
				}
				Intent intent  = new Intent(mContext, MoneyResidueActivity.class);
				// The balance is turned into a string by concatenating it with an empty string.
				intent.putExtra("money", mBean.getBalance()+"");
				startActivityForResult(intent, Save_Value_Static.LoginActivity);

				break;

			case R.id.collect_numb://跳转到我的收藏页面

				if(!Save_Value_Static.USER_INFO.isLogin){
					toNext(LoginActivity.class);
					break;
				}
				toNext(MyConllectActivity.class);

				break;

			case R.id.my_comment://评论

				if(!Save_Value_Static.USER_INFO.isLogin){
					toNext(LoginActivity.class);
					break;
				}
				Intent intent_comment = new Intent(mContext,MyCommentActivity.class);
				startActivity(intent_comment);
				break;


			case R.id.my_unpaid://我的订单

				if(!Save_Value_Static.USER_INFO.isLogin){
					toNext(LoginActivity.class);
					break;
				}
				Intent intent_order = new Intent(mContext,MyOrderActivity.class);
				startActivity(intent_order);

				break;


			case R.id.my_propertyfixactivity://我报修的订单

				if(!Save_Value_Static.USER_INFO.isLogin){
					toNext(LoginActivity.class);
					break;
				}
				Intent intent_repair = new Intent(mContext,PropertyFixActivity.class);
				intent_repair.putExtra("page", 1);
				startActivity(intent_repair);

				break;


			case R.id.my_address://我的地址

				if(!Save_Value_Static.USER_INFO.isLogin){
					toNext(LoginActivity.class);
					break;
				}
				Intent intent_add = new Intent(mContext,AddressListActivity.class);
				startActivity(intent_add);

				break;

			case R.id.my_book://我的预约

				if(!Save_Value_Static.USER_INFO.isLogin){
					toNext(LoginActivity.class);
					break;
				}
				Intent intent_book = new Intent(mContext,MyBookActivity.class);
				startActivity(intent_book);

				break;

			case R.id.my_comment_linear://我的评论

				if(!Save_Value_Static.USER_INFO.isLogin){
					toNext(LoginActivity.class);
					break;
				}
				Intent intent_my_comment = new Intent(mContext,MyCommentLinearActivity.class);
				startActivity(intent_my_comment);

				break;

			// Opens the complaint list web page by passing the AdsBean under "adb" in a Bundle
			// through toNext, unlike the upgrade case, which puts it straight on an Intent.
			case R.id.my_like_linear://投诉

				if(!Save_Value_Static.USER_INFO.isLogin){
					toNext(LoginActivity.class);
					break;
				}
				Bundle my_like_linear = new Bundle();
				AdsBean ab = new AdsBean();
				ab.title = "我的投诉";
				ab.url = ServersPort.getInstance().port_serve_web + "app/complaint/queryComplaintList.do";
				my_like_linear.putSerializable("adb", ab);
				toNext(SingleWebviewActivity.class, my_like_linear);

				break;

			case R.id.addres_linear://我的收餐信息

				if(!Save_Value_Static.USER_INFO.isLogin){
					toNext(LoginActivity.class);
					break;
				}
				Intent intent_meal = new Intent(mContext,MyMealsActivity.class);
				startActivity(intent_meal);

				break;

			// The about and help pages open without any login check.
			case R.id.my_abuot://关于

				Bundle bu = new Bundle();
				AdsBean adb = new AdsBean();
				adb.title = "关于";
				adb.url = ServersPort.getInstance().port_serve_web + "view/h5/system/user/about_us.html";
				bu.putSerializable("adb", adb);
				toNext(SingleWebviewActivity.class ,bu);

				break;

			case R.id.my_help_linear://帮助

				Bundle bundle_help = new Bundle();
				AdsBean adb2 = new AdsBean();
				adb2.title = "帮助中心";
				adb2.url = ServersPort.getInstance().port_serve_web + "app/h/help.do";
				bundle_help.putSerializable("adb", adb2);
				toNext(SingleWebviewActivity.class , bundle_help);

				break;


			default:
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 10010 is acted on; every other code is ignored.
		switch (requestCode) {
			case 10010:
				//判断是否退出过登录
				if(Save_Value_Static.USER_INFO.isLogin){
					//重新请求
					httpRequest();
				}else{
					showView2();
				}

				break;

			default:
				break;
		}
	}

	/**
	 * 网络请求,获取用户的个人信息
	 */
	private void httpRequest() {
		// The progress indicator shown here is hidden in both callbacks, on error and on response
		// alike.
		showProgress();
		// The shared parameter map is cleared and nothing is added, so the request carries no
		// parameters of its own.
		requesParam.clear();
		mOkHttpClientManager.postAsyn(ServersPort.getInstance().getUserInfo(), new OkHttpClientManager.ResultCallback<UserInfoBean>() {
			@Override
			public void onError(Request request, Exception e) {
				hideProgress();
				// On failure only the exception message is shown; mBean and the displayed values
				// stay as they were.
				showToast(e.getMessage());
			}
			@Override
			public void onResponse(UserInfoBean response) {
				hideProgress();
				// Status 1 means success; any other status shows the server's message and leaves
				// the view unchanged.
				if(response.getStatus()==1){
					showView(response.getData());
				}else{
					showToast(response.getShowMessage());
				}
			}
		}, requesParam);
	}

	/**
	 *显示控件  提供给网络请求使用的
	 */
	private void showView(UserInfoBean bean) {
		// Kept so that later clicks, such as the balance screen and personal info, can reuse the
		// profile without another request.
		this.mBean = bean;
		user_name.setText(bean.getNickname());
		head_img.setImageUrl(bean.getHead_img(), true);
		collect_numb.setText("收藏  " + bean.getCollectCount());
		money_text.setText("余额  "+bean.getBalance());
		my_comment.setText("评论" + bean.getCommentCount());

		//2表示普通用户 5表示高级用户 其他表示家政服务师
		type = bean.getType();
		// Stored as a string in shared state for use outside this fragment; for example, type 5
		// becomes "5".
		Save_Value_Static.USER_INFO.USER_TYPE = type+"";
		//判断是否是普通用户或者是高级用户
		if(bean.getType() == 2){
			user_updatd.setText("普通会员");
			user_type_container_user.setVisibility(View.VISIBLE);
			user_type_container_worker.setVisibility(View.GONE);
		}else if(bean.getType() == 5){
			user_updatd.setText("高级会员");
			user_type_container_user.setVisibility(View.VISIBLE);
			user_type_container_worker.setVisibility(View.GONE);
		}else {

			user_updatd.setText("家政服务师");
			user_type_container_user.setVisibility(View.GONE);
			user_type_container_worker.setVisibility(View.VISIBLE);

		}

	}

	//取消登录的

	private void showView2() {
		// Logged-out defaults: zero counts, the default avatar and type 0 stored as "0".
		user_name.setText("注册/登录");
		head_img.setImageResource(R.drawable.head);
		collect_numb.setText("收藏   0 ");
		money_text.setText("余额  0");
		my_comment.setText("评论0");
		mBean = null;
		type = 0;
		Save_Value_Static.USER_INFO.USER_TYPE = type+"";
		user_updatd.setText("普通会员");
		// Both containers are hidden, so neither the user section nor the worker section shows
		// while logged out.
		user_type_container_user.setVisibility(View.GONE);
		user_type_container_worker.setVisibility(View.GONE);
	}

}
