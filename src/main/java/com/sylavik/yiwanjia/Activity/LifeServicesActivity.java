/*
 * Shows a two-pane browser: a fixed list of four categories on the left and, on the right, a grid
 * of sub-items fetched from the server for the chosen category. leftMsg and rightMsg are parallel,
 * so a category's position picks both its label and the flag sent to the server. Choosing a
 * category marks it checked and calls getData. When the reply arrives, setIntent installs the grid
 * click handler that belongs to that category. Grid clicks open LifeServicesListActivity with the
 * type, the item id, its title and the whole item list, except in the recruitment category, which
 * opens WorkListActivity.
 */
package com.sylavik.yiwanjia.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.squareup.okhttp.Request;
import com.sylavik.yiwanjia.Adapter.LifeServicesLeftAdapter;
import com.sylavik.yiwanjia.Adapter.LifeServicesRightAdapter;
import com.sylavik.yiwanjia.Base.BaseFragmentActivity;
import com.sylavik.yiwanjia.Base.BaseInterface;
import com.sylavik.yiwanjia.Bean.LifeServicesLeftBean;
import com.sylavik.yiwanjia.Bean.LifeServicesRightBean;
import com.sylavik.yiwanjia.Config.ServersPort;
import com.sylavik.yiwanjia.OkHttp.OkHttpClientManager;
import com.sylavik.yiwanjia.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LifeServicesActivity extends BaseFragmentActivity implements
		BaseInterface {
	private ListView life_services_left;
	private GridView life_services_right;
	private LifeServicesLeftAdapter leftAdapter;
	private LifeServicesRightAdapter rightAdapter;
	private List<LifeServicesLeftBean> leftList;
	private List<LifeServicesRightBean> rightList;
	/**
	 * leftMsg and rightMsg must keep the same length and order, and the cases in setIntent assume
	 * this order too.
	 */
	private String[] leftMsg = { "家政服务", "招聘服务", "婚庆服务", "装修服务" };
	private String[] rightMsg = { "jz_index", "zp_index", "hq_index",
			"zx_index" };
	/**
	 * Holds the flag of the most recent request, so replies to earlier requests can be told apart
	 * and dropped.
	 */
	private String currentFlag;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		this.setContentView(R.layout.life_services_container_activity);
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
				// All categories are unchecked first, so exactly one stays checked after the
				// click.
				for (int i = 0; i < leftList.size(); i++) {
					leftList.get(i).isCheck = false;
				}
				leftList.get(position).isCheck = true;
				leftAdapter.setData(leftList);
				// Each category needs its own grid click behaviour, so the grid listener is
				// replaced when the selected category's data is shown.
				getData(rightMsg[position]);
			}
		});

	}

	/**
	 * Replaces the grid's click listener to match category num. Cases 0, 2 and 3 differ only in
	 * the type they send, while case 1 opens WorkListActivity whatever item is tapped. A num
	 * outside 0–3, such as -1, leaves the previous listener in place.
	 */
	public void setIntent(int num) {

		switch (num) {
		case 0:
			life_services_right
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							Intent intent = new Intent(mContext,
									LifeServicesListActivity.class);
							// 家政type
							intent.putExtra("type",
									rightMsg[0]);
							// 家政列表id
							intent.putExtra("classifyId", rightList.get(position).id);
							// The checked flag is set before the list goes into the bundle, so the
							// serialized list marks the tapped item as the only checked one.
							for (int i = 0; i < rightList.size(); i++) {
								rightList.get(i).isCheck = false;
							}
							rightList.get(position).isCheck = true;
							intent.putExtra("title", rightList.get(position).name);

							Bundle bundle = new Bundle();
							// The cast needs the list's runtime class to implement Serializable,
							// or putSerializable fails to compile-check at runtime with a
							// ClassCastException.
							bundle.putSerializable("rightList",
									(Serializable) rightList);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					});
			break;
		case 1:
			life_services_right
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							Intent intent = new Intent(mContext,
									WorkListActivity.class);
							startActivity(intent);
						}
					});
			break;
		case 2:
			life_services_right
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							Intent intent = new Intent(mContext,
									LifeServicesListActivity.class);
							intent.putExtra("type",
									rightMsg[2]);
							intent.putExtra("classifyId", rightList.get(position).id);
							for (int i = 0; i < rightList.size(); i++) {
								rightList.get(i).isCheck = false;
							}
							rightList.get(position).isCheck = true;
							intent.putExtra("title", rightList.get(position).name);
							Bundle bundle = new Bundle();
							bundle.putSerializable("rightList",
									(Serializable) rightList);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					});
			break;
		case 3:
			life_services_right
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							Intent intent = new Intent(mContext,
									LifeServicesListActivity.class);
							intent.putExtra("type",
									rightMsg[3]);
							intent.putExtra("classifyId", rightList.get(position).id);
							for (int i = 0; i < rightList.size(); i++) {
								rightList.get(i).isCheck = false;
							}
							rightList.get(position).isCheck = true;
							intent.putExtra("title", rightList.get(position).name);
							Bundle bundle = new Bundle();
							bundle.putSerializable("rightList",
									(Serializable) rightList);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					});
			break;

		}
	}

	@Override
	public void initData() {
		leftList = new ArrayList<LifeServicesLeftBean>();
		// Four categories are built, and the first is pre-checked to match the jz_index load
		// started below.
		for (int i = 0; i < 4; i++) {
			LifeServicesLeftBean lslb = new LifeServicesLeftBean();
			if (i == 0) {
				lslb.isCheck = true;
			}
			lslb.name = leftMsg[i];
			leftList.add(lslb);
		}
		leftAdapter = new LifeServicesLeftAdapter(mContext, leftList);
		life_services_left.setAdapter(leftAdapter);

		rightList = new ArrayList<LifeServicesRightBean>();

		// The first category's listener is installed at once, while rightList is still empty; it
		// is installed again when the reply arrives.
		getData("jz_index");
		setIntent(0);
	}

	public void getData(final String flag) {
		showProgress();
		// requesParam is a shared map from the base class, so clearing it drops the previous
		// request's flag.
		requesParam.clear();
		requesParam.put("flag", flag);
		currentFlag = flag;
		mOkHttpClientManager.postAsyn(
				ServersPort.getInstance().getLifeServicesList(),
				new OkHttpClientManager.ResultCallback<LifeServicesRightBean>() {

					@Override
					public void onError(Request request, Exception e) {
						// On failure the grid keeps its previous contents and no message is shown.
						hideProgress();
					}

					@Override
					public void onResponse(LifeServicesRightBean response) {
						hideProgress();
						// Suppose the user taps 婚庆服务 and then 装修服务. If the hq_index reply arrives
						// after currentFlag has become zx_index, it is discarded, so the grid
						// always shows the last choice. The progress indicator is still hidden for
						// the stale reply.
						if (!flag.equals(currentFlag)) {
							return;
						}
						if (response.getStatus() == 1) {
							rightList.clear();
							// Recruitment gets a single local item named 招聘服务 instead of server
							// data; tapping it goes through case 1 of setIntent.
							if ("zp_index".equals(flag)) {
								LifeServicesRightBean lsrb = new LifeServicesRightBean();
								lsrb.name = "招聘服务";
								rightList.add(lsrb);
							} else {
								// This replaces the list reference rather than filling it. The
								// click handlers read the rightList field at click time, so they
								// see the new list.
								rightList = response.getData();
							}
							// The adapter is created on the first successful reply and given new
							// data on later ones.
							if (rightAdapter == null) {
								rightAdapter = new LifeServicesRightAdapter(
										rightList);
								life_services_right.setAdapter(rightAdapter);
							} else {
								rightAdapter.setData(rightList);
							}
							// indexOf maps the flag back to its position; for example, "hq_index"
							// gives 2, which installs case 2's listener.
							setIntent(Arrays.asList(rightMsg).indexOf(flag));

						} else {
							showToast(response.getShowMessage());
						}

					}

				}, requesParam);
	}
}
