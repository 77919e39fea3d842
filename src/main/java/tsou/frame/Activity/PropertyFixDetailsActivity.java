/*
 * Shows the details of one repair request. The request id comes from the launching intent and is
 * posted to the repair-detail endpoint. On status 1 the returned bean fills the text views and the
 * image grid. initView must run before initData, because the request reads the id and the callback
 * writes into the views and adapter that initView creates. A network error or any other status
 * only shows a toast.
 */
package tsou.frame.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.sylavik.yiwanjia.R;

import tsou.frame.Base.BaseFragmentActivity;
import tsou.frame.Base.BaseInterface;
import tsou.frame.Bean.PropertyFixDetailsBean;
import tsou.frame.Config.ServersPort;
import tsou.frame.OkHttp.OkHttpClientManager;
import tsou.frame.Utils.Utils;

//物业详情
public class PropertyFixDetailsActivity extends BaseFragmentActivity implements View.OnClickListener,BaseInterface{

	private TextView proper_select_tittle_name,proper_select_tittle,proper_select_address_name,proper_select_mobile_name,proper_select_time_name,proper_text2,proper_text3;
	private GridView prope_grildview;
	private MyImageAdapter myimageadapter;
		private String id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}

	@Override
	public void initView() {
		setContentView(R.layout.propertyfixdetailsactivity);
 
		// The id is the only request parameter, and it is null here if the launching intent
		// carries no "id" extra.
		id = getIntent().getStringExtra("id");
		main_tittle.setText("物业报修");
		prope_grildview = (GridView) findViewById(R.id.prope_grildview);
		proper_select_tittle_name = (TextView) findViewById(R.id.proper_select_tittle_name);
		proper_select_tittle = (TextView) findViewById(R.id.proper_select_tittle);
		proper_select_address_name = (TextView) findViewById(R.id.proper_select_address_name);
		proper_select_mobile_name = (TextView) findViewById(R.id.proper_select_mobile_name);
		proper_select_time_name = (TextView) findViewById(R.id.proper_select_time_name);
		proper_text2 = (TextView) findViewById(R.id.proper_text2);
		proper_text3 = (TextView) findViewById(R.id.proper_text3);

		// The adapter is attached empty; showView later gives it the parsed image list once the
		// response arrives.
		myimageadapter = new MyImageAdapter();
		prope_grildview.setAdapter(myimageadapter);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void initData() {
		httpRequest();
	}

	private void httpRequest() {
		showProgress();
		// requesParam is an inherited map reused between requests, so it is cleared first to keep
		// keys from an earlier call from being sent again.
		requesParam.clear();
		requesParam.put("id", id);
		mOkHttpClientManager.postAsyn(ServersPort.getInstance().queryRepairDetailById(),new OkHttpClientManager.ResultCallback<PropertyFixDetailsBean>() {

					@Override
					public void onError(Request request, Exception e) {
						hideProgress();
						showToast(getResources().getString(R.string.net_error));
					}

					@Override
					public void onResponse(PropertyFixDetailsBean response) {
						hideProgress();
						// Only status 1 counts as success; for any other value the server's
						// showMessage is shown instead of the details.
						if(response.getStatus() == 1){
							showView(response.getData());
						}else{
							showToast(response.getShowMessage());
						}
					}
				}, requesParam);
	}

	private void showView(PropertyFixDetailsBean bean) {
		proper_select_tittle_name.setText(bean.getTitle());
		// A replyStatus of 1 shows "已回复" in the view's existing colour. Any other value, including
		// 0, turns the text to the opaque ARGB colour 0xffeb513d and shows "未回复".
		if(bean.getReplyStatus() ==1){

			proper_select_tittle.setText("已回复");
		}
		else
		{
			proper_select_tittle.setTextColor(0xffeb513d);
			proper_select_tittle.setText("未回复");
		}
		proper_select_address_name.setText(bean.getAddress());
		proper_select_mobile_name.setText(bean.getPhone());
		proper_select_time_name.setText(bean.getCreateTime());

		proper_text2.setText(bean.getReplyTime());
		proper_text3.setText(bean.getReplyContent());

		// The bean holds its images as one string, which Utils.getImages turns into the adapter's
		// data.
		String imgs = bean.getImages();
		myimageadapter.setData(Utils.getImages(imgs));
	}

}
