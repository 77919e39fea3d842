/*
 * Shows the user's favorited goods and favorited shops in two grids, loaded from the same
 * collection-list endpoint with collectType "20" and "60", and a radio group switches which grid
 * is visible. The right title button toggles an edit mode in which taps mark items instead of
 * opening them. The delete bar joins the marked records' ids with commas and posts them for
 * removal, then leaves edit mode and reloads only the list on the current tab. Both grids share
 * the delete flag, the page index and one selection array, so switching tabs always resets the
 * selection.
 */
package tsou.frame.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.squareup.okhttp.Request;
import com.sylavik.yiwanjia.R;

import java.util.List;

import tsou.frame.Adapter.CollectGoodsAdapter;
import tsou.frame.Adapter.CollectShopAdapter;
import tsou.frame.Base.BaseFragmentActivity;
import tsou.frame.Base.BaseInterface;
import tsou.frame.Bean.BaseBean2;
import tsou.frame.Bean.CollectGoodsBean;
import tsou.frame.Bean.CollectShopBean;
import tsou.frame.Config.ServersPort;
import tsou.frame.OkHttp.OkHttpClientManager;

/**
 * 我的收藏
 */
public class MyConllectActivity extends BaseFragmentActivity implements
		BaseInterface, View.OnClickListener {
	private GridView my_collect_gridview;
	private LinearLayout collect_delete;
	private GridView my_shop_gridview;
	private CollectGoodsAdapter collectgoodsadapter;
	private List<CollectGoodsBean>  collectgoodslist;//商品集合数据
	private RadioGroup main_new_radiogroup;
	private CollectShopAdapter collectshopadapter;
	List<CollectShopBean> collectshopbeanlist;
	/**
	 * 0 while the goods grid is visible, 1 for the shop grid; onClick and removeCollect read it to
	 * pick which list the shared selection array refers to.
	 */
	private int page = 0;
	/**
	 * True while edit mode is on; taps then toggle selection flags instead of opening a detail
	 * screen.
	 */
	private boolean delete = false;
	/**
	 * One flag per position of the list on the current tab, shared by both grids; null outside
	 * edit mode, and also null after entering edit mode if that tab's list had not loaded yet.
	 */
	private boolean[] selectPositionList;
	private StringBuffer strbuf = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// initView has to run before the loads because their callbacks fill the adapters it
		// creates.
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
							// The page value must follow the visible grid, since deletion uses it
							// to choose between the goods and the shop list.
							page = 0;
							break;
						case R.id.radio_two:
							my_collect_gridview.setVisibility(View.GONE);
							my_shop_gridview.setVisibility(View.VISIBLE);
							page = 1;
							break;
						default:
							break;
						}
						// Ending edit mode on every tab change keeps flags sized for one list from
						// being applied to the other.
						selectInit();
					}
				});
		// grid 事件
		my_collect_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// In edit mode a tap toggles the item's flag instead of opening it. The array
				// length was fixed from the list size when edit mode began, or at the first tap
				// if the list arrived later.
				if (delete) {
					if (selectPositionList == null) {
						selectPositionList = new boolean[collectgoodslist.size()];
					}
					if (selectPositionList[position]) {
						selectPositionList[position] = false;
					} else {
						selectPositionList[position] = true;
					}
					collectgoodsadapter.setSeclect(selectPositionList);
					collectgoodsadapter.notifyDataSetChanged();
				} else {
					// 商品详情页面：
					Intent intent = new Intent(mContext,
							CommodityDetailActivity.class);
					// The detail screen gets the item's link id, while deletion uses the collect
					// record id from getId.
					intent.putExtra("id", collectgoodslist.get(position).getLink_id());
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
					// 店铺页面：
					Intent intent = new Intent(mContext,
							ShopActivity.class);
					intent.putExtra("id", collectshopbeanlist.get(position).getLink_id());
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void initData() {

	}

	/**
	 * Leaves edit mode: clears the flag array on both adapters, restores the button text and hides
	 * the delete bar.
	 */
	private void selectInit() {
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
			// Cleared first so both branches start with no selection; when entering edit mode it
			// stays null if the current tab's list has not loaded.
			selectPositionList = null;
			if (delete) {
				selectInit();
			} else {
				delete = true;
				right_text_button.setText("完成");
				collect_delete.setVisibility(View.VISIBLE);
				// For example, on the goods tab with five loaded items this creates five false
				// flags, and the adapter shows them as unselected.
				if((collectgoodslist != null) && page == 0){
				selectPositionList = new boolean[collectgoodslist
						.size()];
				collectgoodsadapter.setSeclect(selectPositionList);
				collectgoodsadapter.notifyDataSetChanged();
				} else if ((collectshopbeanlist != null) && page == 1){
				selectPositionList = new boolean[collectshopbeanlist
						.size()];
				collectshopadapter.setSeclect(selectPositionList);
				collectshopadapter.notifyDataSetChanged();
			}
			}
			break;
		case R.id.collect_delete:
			// Without a flag array there is nothing to map back to list items, so the delete tap
			// is ignored.
			if (selectPositionList == null) {
				break;
			}
			strbuf = null;
			strbuf = new StringBuffer();
			// 选中项的id以逗号分隔
			if (page == 0) {
				for (int i = 0; i < selectPositionList.length; i++) {
					boolean flage = selectPositionList[i];
					if (flage) {
						// The first selected id is added without a separator; with flags [true,
						// false, true] and ids 7, 9, 12 the result is "7,12".
						if(strbuf.length() == 0){
							strbuf.append(collectgoodslist.get(i).getId());
						} else {
							strbuf.append("," + collectgoodslist.get(i).getId());
						}
					}
				}
			} else {
				for (int i = 0; i < selectPositionList.length; i++) {
					boolean flage = selectPositionList[i];
					if (flage) {
						if(strbuf.length() == 0){
							strbuf.append(collectshopbeanlist.get(i).getId());
						} else {
						strbuf.append("," + collectshopbeanlist.get(i).getId());
						}
					}
				}
			}
			// A flag array with no true entry still reaches here and sends an empty string.
			removeCollect(strbuf.toString());
			
			break;
		default:
			break;
		}
	}
	
	/******************************************************************************
	 * action
	 ******************************************************************************/

	public void setGoodsData() { // 获取收藏商品列表数据
		// requesParam is one map reused by all three requests, so it is cleared before each call
		// to keep keys from an earlier request out.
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
						// Status 1 is treated as success; any other status shows the server's
						// message and keeps the old list.
						if (response.getStatus() == 1) {
							// Replacing the list does not resize the selection array, so a reload
							// while in edit mode keeps the old array length.
							collectgoodslist = response.getData();
							collectgoodsadapter.setData(collectgoodslist);
							collectgoodsadapter.notifyDataSetChanged();
						} else {
							showToast(response.getShowMessage());
						}
					}
				}, requesParam);
	}
	
	public void setShopData(){ // 获取收藏商铺列表数据
		// The progress indicator is shown only for the shop load, and both callbacks hide it
		// again.
		showProgress();
		requesParam.clear();
		requesParam.put("collectType", "60");
		mOkHttpClientManager.postAsyn(ServersPort.getInstance()
				.getCollectionList(),
				new OkHttpClientManager.ResultCallback<CollectShopBean>() {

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
	
	private void removeCollect(String collectId) { // 删除收藏
		showProgress();
		requesParam.clear();
		// collectId carries the comma-separated id string built in onClick.
		requesParam.put("collectId", collectId + "");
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
					// Edit mode is reset before reloading so the stale flag array is not applied
					// to the refreshed list.
					selectInit();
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
