/*
 * Shows a two-pane service picker: a fixed list of four top categories on the left, and a grid on
 * the right holding the subcategories fetched from the server for the selected category. initData
 * builds the left list with the first entry checked and loads its grid. Tapping a left row moves
 * the check mark and calls getData with the matching key. leftMsg and rightMsg are parallel by
 * index, and setIntent switches on that same index, so getData's response handler re-wires the
 * grid's click target for whichever category it just loaded. rightList is shared by the grid
 * adapter and every grid click handler.
 */
package tsou.frame.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.squareup.okhttp.Request;
import com.sylavik.yiwanjia.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tsou.frame.Adapter.LifeServicesLeftAdapter;
import tsou.frame.Adapter.LifeServicesRightAdapter;
import tsou.frame.Base.BaseFragmentActivity;
import tsou.frame.Base.BaseInterface;
import tsou.frame.Bean.LifeServicesLeftBean;
import tsou.frame.Bean.LifeServicesRightBean;
import tsou.frame.Config.ServersPort;
import tsou.frame.OkHttp.OkHttpClientManager;

public class LifeServicesActivity extends BaseFragmentActivity implements BaseInterface{

	private ListView life_services_left;
	private GridView life_services_right;
	
	private List<LifeServicesLeftBean> leftList;
	private List<LifeServicesRightBean> rightList;
	private LifeServicesLeftAdapter leftAdapter;
	private LifeServicesRightAdapter rightAdapter;
	
	/**
	 * Display labels for the left list; entry i pairs with rightMsg[i], so both arrays must keep
	 * the same order and the length the loop in initData expects.
	 */
	private String[] leftMsg = {"家政服务","招聘服务","婚庆服务","装修服务"};
	/**
	 * Flags sent as the request's flag parameter; their positions 0..3 are the cases in setIntent,
	 * for example zp_index at 1 routes grid taps to WorkListActivity.
	 */
	private String[] rightMsg = {"jz_index","zp_index","hq_index","zx_index"};
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.life_services_container_activity);
		initView();
		initData();
	}

	@Override
	public void initView() {
		
		main_tittle.setText("生活服务");
		
		life_services_left = (ListView) findViewById(R.id.life_services_left);
		life_services_right = (GridView) findViewById(R.id.life_services_right);
		life_services_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only one left row is checked at a time: every flag is cleared before the tapped
				// one is set, then the list goes back to the adapter to redraw the highlight.
				for (int i = 0; i < leftList.size(); i++) {
					leftList.get(i).isCheck = false;
				}
				leftList.get(position).isCheck = true;
				leftAdapter.setData(leftList);
				// The grid click target is swapped when the new data arrives. Until the response
				// lands, rightList still holds the previous category's items.
				getData(rightMsg[position]);
			}
		});
	}
	
	/**
	 * Replaces the grid's item-click listener according to the category index num. Cases 0, 2 and
	 * 3 open the list screen with their own type flag, the tapped subcategory's id and name, and
	 * the whole rightList so that screen can offer the sibling subcategories. Case 1 opens
	 * WorkListActivity without extras. Any other num, such as -1 from indexOf, leaves the current
	 * listener in place.
	 */
	public void setIntent(final int num){
		//设置跳转监听
		switch (num) {
		case 0:
			life_services_right.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(mContext,LifeServicesListActivity.class);
					intent.putExtra("type", "jz_index");//请求数据参数
					intent.putExtra("classifyId", rightList.get(position).id); //类别id
					// Only the tapped subcategory is marked before the list is serialized, so the
					// receiving screen sees which entry is current.
					for (int i = 0; i < rightList.size(); i++) {
						rightList.get(i).isCheck = false;
					}
					rightList.get(position).isCheck = true;
					intent.putExtra("title", rightList.get(position).name); //列表对应标题
					Bundle bundle = new Bundle();
					bundle.putSerializable("rightList", (Serializable)rightList);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
			break;
		case 1:
			life_services_right.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(mContext,WorkListActivity.class);
					startActivity(intent);
				}
			});
			break;
		case 2:
			life_services_right.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(mContext,LifeServicesListActivity.class);
					intent.putExtra("type", "hq_index");
					intent.putExtra("classifyId", rightList.get(position).id);
					for (int i = 0; i < rightList.size(); i++) {
						rightList.get(i).isCheck = false;
					}
					rightList.get(position).isCheck = true;
					intent.putExtra("title", rightList.get(position).name);
					Bundle bundle = new Bundle();
					bundle.putSerializable("rightList", (Serializable)rightList);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
			break;
		case 3:
			life_services_right.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(mContext,LifeServicesListActivity.class);
					intent.putExtra("type", "zx_index");
					intent.putExtra("classifyId", rightList.get(position).id);
					for (int i = 0; i < rightList.size(); i++) {
						rightList.get(i).isCheck = false;
					}
					rightList.get(position).isCheck = true;
					intent.putExtra("title", rightList.get(position).name);
					Bundle bundle = new Bundle();
					bundle.putSerializable("rightList", (Serializable)rightList);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
			break;

		default:
			break;
		}
	}

	@Override
	public void initData() {
		leftList = new ArrayList<LifeServicesLeftBean>();
		// Four rows, one per leftMsg entry; row 0 starts checked to match the jz_index request and
		// the case 0 listener set just below.
		for (int i = 0; i < 4; i++) {
			LifeServicesLeftBean lslb = new LifeServicesLeftBean();
			if(i == 0){
				lslb.isCheck = true;
			}
			lslb.name = leftMsg[i];
			leftList.add(lslb);
		}
		leftAdapter = new LifeServicesLeftAdapter(mContext,leftList);
		life_services_left.setAdapter(leftAdapter);
		rightList = new ArrayList<LifeServicesRightBean>();
		
		getData("jz_index");
		setIntent(0);
	}
	
	/**
	 * Posts flag to the life-services list endpoint and refills the grid when the status is 1.
	 * requesParam is cleared first because it is a shared map reused across requests. A failed
	 * request only hides the progress indicator; any other status shows the server's message and
	 * leaves the grid as it was.
	 */
	public void getData(final String flag){
		showProgress();
		requesParam.clear();
		requesParam.put("flag", flag);
		mOkHttpClientManager.postAsyn(ServersPort.getInstance().getLifeServicesList(), new OkHttpClientManager.ResultCallback<LifeServicesRightBean>() {

			@Override
			public void onError(Request request, Exception e) {
				hideProgress();
			}

			@Override
			public void onResponse(LifeServicesRightBean response) {
				hideProgress();
				if(response.getStatus() == 1){
					rightList.clear();
					// The zp_index category ignores the returned data and shows a single locally
					// built tile, whose tap (case 1) opens the job list.
					if("zp_index".equals(flag)){
						LifeServicesRightBean lsrb = new LifeServicesRightBean();
						lsrb.name = "招聘服务";
						rightList.add(lsrb);
					} else {						
						rightList = response.getData();
					}
					// The adapter is created on the first successful response only; later
					// responses hand it the new list.
					if(rightAdapter == null){						
						rightAdapter = new LifeServicesRightAdapter(rightList);
						life_services_right.setAdapter(rightAdapter);
					} else {
						rightAdapter.setData(rightList);
					}
					// flag always comes from rightMsg here, so indexOf yields 0..3 and picks the
					// matching click handler; hq_index, for example, gives 2.
					setIntent(Arrays.asList(rightMsg).indexOf(flag));
				} else {
					showToast(response.getShowMessage());
				}
			}
		}, requesParam);
	}

}
