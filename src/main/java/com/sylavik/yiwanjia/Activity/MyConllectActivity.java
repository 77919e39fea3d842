/*
 * Shows the user's favorited goods and favorited shops in two grids, with only one grid visible at
 * a time, switched by a radio group. Both lists come from the same collection-list endpoint,
 * differing only in the collectType value. `page` records the visible tab and decides which list
 * edit mode, deletion and the reload after removal act on. The title-bar button toggles edit mode;
 * while it is on, item taps flip entries in selectPositionList instead of opening a detail screen.
 * The delete bar joins the selected ids with commas and posts them to removeCollection.
 */
package com.sylavik.yiwanjia.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.squareup.okhttp.Request;
import com.sylavik.yiwanjia.Adapter.CollectGoodsAdapter;
import com.sylavik.yiwanjia.Adapter.CollectShopAdapter;
import com.sylavik.yiwanjia.Base.BaseFragmentActivity;
import com.sylavik.yiwanjia.Base.BaseInterface;
import com.sylavik.yiwanjia.Bean.BaseBean2;
import com.sylavik.yiwanjia.Bean.CollectGoodsBean;
import com.sylavik.yiwanjia.Bean.CollectShopBean;
import com.sylavik.yiwanjia.Config.ServersPort;
import com.sylavik.yiwanjia.OkHttp.OkHttpClientManager;
import com.sylavik.yiwanjia.R;

import java.util.List;

public class MyConllectActivity extends BaseFragmentActivity implements
		BaseInterface, View.OnClickListener {

	private GridView my_shop_gridview, my_collect_gridview;
	/**
	 * 0 while the goods grid is shown and 1 while the shop grid is shown; only the radio group
	 * listener changes it.
	 */
	private int page = 0;
	/**
	 * True while edit mode is on; both grid click listeners read it to choose between toggling a
	 * selection and navigating.
	 */
	private boolean delete = false;
	private CollectGoodsAdapter collectgoodsadapter;
	private List<CollectGoodsBean> collectgoodslist;
	private CollectShopAdapter collectshopadapter;
	List<CollectShopBean> collectshopbeanlist;
	private RadioGroup main_new_radiogroup;
	private LinearLayout collect_delete;
	/**
	 * One flag per item of the visible list, indexed by grid position; null outside edit mode.
	 * Both tabs share this array, which is why every tab switch clears it.
	 */
	private boolean selectPositionList[];
	private StringBuffer strbuf = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before the two loads, because their callbacks use the adapters created in
		// initView.
		initView();
		setGoodsData();
		setShopData();
	}

	@Override
	public void initView() {
		setContentView(R.layout.myconllectactivity);
		main_tittle.setText("收藏");
		right_text_button.setText("编辑");
		my_collect_gridview = (GridView) findViewById(R.id.my_collect_gridview);
		my_shop_gridview = (GridView) findViewById(R.id.my_shop_gridview);
		collect_delete = (LinearLayout) findViewById(R.id.collect_delete);
		collectgoodsadapter = new CollectGoodsAdapter();
		collectshopadapter = new CollectShopAdapter();
		my_collect_gridview.setAdapter(collectgoodsadapter);
		my_shop_gridview.setAdapter(collectshopadapter);
		right_text_button.setOnClickListener(this);
		collect_delete.setOnClickListener(this);

		main_new_radiogroup = (RadioGroup) findViewById(R.id.main_new_radiogroup);
		main_new_radiogroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {

						switch (checkedId) {
						case R.id.radio_one:
							my_collect_gridview.setVisibility(View.VISIBLE);
							my_shop_gridview.setVisibility(View.GONE);
							page = 0;
							break;
						case R.id.radio_two:
							my_collect_gridview.setVisibility(View.GONE);
							my_shop_gridview.setVisibility(View.VISIBLE);
							page = 1;
							break;
						}
						// Leaving edit mode on every switch keeps an array sized for one list from
						// being applied to the other.
						selectInit();
					}
				});

		my_collect_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (delete) {
					// Allocated here when edit mode started before this list had loaded, since
					// onClick only sizes the array for a non-null list. The length equals the list
					// size, so position indexes it directly.
					if (selectPositionList == null) {
						selectPositionList = new boolean[collectgoodslist.size()];
					}
					// Each tap inverts the flag, so tapping position 2 twice goes false, true,
					// false.
					if (selectPositionList[position]) {
						selectPositionList[position] = false;
					} else {
						selectPositionList[position] = true;
					}
					// The adapter receives the same array reference on each tap and redraws from
					// it.
					collectgoodsadapter.setSeclect(selectPositionList);
					collectgoodsadapter.notifyDataSetChanged();
				} else {
					Intent intent = new Intent(mContext,
							CommodityDetailActivity.class);
					// Navigation uses link_id, while deletion uses getId.
					intent.putExtra("id",
							collectgoodslist.get(position).getLink_id());
					intent.putExtra("isShowShop", true);
					startActivity(intent);
				}
			}
		});

		my_shop_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				if (delete) {
					if (selectPositionList == null) {
						selectPositionList = new boolean[collectshopbeanlist.size()];
					}
					if (selectPositionList[position]) {
						selectPositionList[position] = false;
					} else {
						selectPositionList[position] = true;
					}
					collectshopadapter.setSeclect(selectPositionList);
					collectshopadapter.notifyDataSetChanged();
				} else {
					Intent intent = new Intent(mContext, ShopActivity.class);
					intent.putExtra("id", collectshopbeanlist.get(position)
							.getLink_id());
					startActivity(intent);
				}

			}
		});
	}

	@Override
	public void initData() {

	}

	/**
	 * 退出编辑模式并清除选中状态
	 */
	private void selectInit() {
		// Passing null to both adapters clears the highlights on both grids, whichever tab is
		// visible.
		delete = false;
		selectPositionList = null;
		collectgoodsadapter.setSeclect(null);
		collectgoodsadapter.notifyDataSetChanged();
		collectshopadapter.setSeclect(null);
		collectshopadapter.notifyDataSetChanged();
		right_text_button.setText("编辑");
		collect_delete.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_text_button:
			// Any earlier selection is dropped on each press, whether edit mode is being entered
			// or left.
			selectPositionList = null;
			if (delete) {
				selectInit();
			} else {
				delete = true;
				right_text_button.setText("完成");
				collect_delete.setVisibility(View.VISIBLE);
				// The array is only allocated when the visible tab's list has already loaded;
				// otherwise it stays null until the first item tap creates it.
				if (collectgoodslist != null && page == 0) {
					selectPositionList = new boolean[collectgoodslist.size()];
					collectgoodsadapter.setSeclect(selectPositionList);
					collectgoodsadapter.notifyDataSetChanged();
				} else if (collectshopbeanlist != null && page == 1) {
					selectPositionList = new boolean[collectshopbeanlist.size()];
					collectshopadapter.setSeclect(selectPositionList);
					collectshopadapter.notifyDataSetChanged();
				}
			}
			break;
		case R.id.collect_delete:
			strbuf = null;
			strbuf = new StringBuffer();
			// Builds a comma-separated id list; flags [true, false, true] over ids 5, 8, 9 give
			// "5,9". A comma is added only after the buffer has content, so there is never a
			// leading comma.
			if (page == 0) {
				// With no selection array the loop does nothing, and removeCollect still runs with
				// an empty string.
				for (int i = 0; selectPositionList != null && i < selectPositionList.length; i++) {
					boolean flage = selectPositionList[i];
					if (flage) {
						if (strbuf.length() == 0) {
							strbuf.append(collectgoodslist.get(i).getId());
						} else {
							strbuf.append("," + collectgoodslist.get(i).getId());
						}
					}
				}
			} else {
				for (int i = 0; selectPositionList != null && i < selectPositionList.length; i++) {
					boolean flage = selectPositionList[i];
					if (flage) {
						if (strbuf.length() == 0) {
							strbuf.append(collectshopbeanlist.get(i).getId());
						} else {
							strbuf.append("," + collectshopbeanlist.get(i).getId());
						}
					}
				}
			}
			removeCollect(strbuf.toString());
			break;
		}
	}

	/**
	 * Posts collectType "20" and, on status 1, replaces both the goods list and the adapter data;
	 * any other status shows the server's message. Unlike setShopData, it shows no progress
	 * indicator.
	 */
	public void setGoodsData() {
		requesParam.clear();
		requesParam.put("collectType", "20");
		mOkHttpClientManager.postAsyn(ServersPort.getInstance()
				.getCollectionList(),
				new OkHttpClientManager.ResultCallback<CollectGoodsBean>() {

					@Override
					public void onError(Request request, Exception e) {
						showToast(getString(R.string.net_error));
					}

					@Override
					public void onResponse(CollectGoodsBean response) {

						if (response.getStatus() == 1) {
							collectgoodslist = response.getData();
							collectgoodsadapter.setData(collectgoodslist);
							collectgoodsadapter.notifyDataSetChanged();
						} else {
							showToast(response.getShowMessage());
						}
					}
				}, requesParam);
	}

	/**
	 * Same endpoint with collectType "60". Progress is shown before the post and hidden in both
	 * callbacks, so it cannot be left on screen.
	 */
	public void setShopData() {
		showProgress();
		requesParam.clear();
		requesParam.put("collectType", "60");
		mOkHttpClientManager.postAsyn(ServersPort.getInstance()
				.getCollectionList(), new OkHttpClientManager.ResultCallback<CollectShopBean>() {

			@Override
			public void onError(Request request, Exception e) {
				hideProgress();
				showToast(getString(R.string.net_error));
			}

			@Override
			public void onResponse(CollectShopBean response) {
				hideProgress();
				if (response.getStatus() == 1) {
					collectshopbeanlist = response.getData();
					collectshopadapter.setData(collectshopbeanlist);
					collectshopadapter.notifyDataSetChanged();
				} else {
					showToast(response.getShowMessage());
				}
			}

		}, requesParam);
	}

	/**
	 * Sends the comma-joined ids as collectId; on status 1 the flow continues into the reload
	 * below.
	 */
	private void removeCollect(String collectId) {
		showProgress();
		requesParam.clear();
		requesParam.put("collectId", "" + collectId);
		mOkHttpClientManager.postAsyn(ServersPort.getInstance()
				.removeCollection(), new OkHttpClientManager.ResultCallback<BaseBean2>() {

			@Override
			public void onError(Request request, Exception e) {
				hideProgress();
				showToast(getString(R.string.net_error));
			}

			@Override
			public void onResponse(BaseBean2 response) {
				hideProgress();
				if (response.getStatus() == 1) {
					// After a successful removal only the current tab's list is reloaded. Edit
					// mode ends, so no selection sized for the old list is kept.
					selectInit();
					// The reload is chosen by `page`, so only the tab the user deleted from is
					// fetched again.
					if (page == 1) {
						setShopData();
					} else {
						setGoodsData();
					}
				} else {
					showToast(response.getShowMessage());
				}
			}
		}, requesParam);

	}
}
