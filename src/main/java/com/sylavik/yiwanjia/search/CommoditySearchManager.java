/*
 * Searches commodities page by page. getRequesParam sends the shared params plus the page and page
 * size to getCommodityList, and dealGetListTask appends each returned page to the list the adapter
 * shows. The page counter advances only when a page brings items. refresh empties the list and
 * resets to page 1 before a new search, and a click opens CommodityDetailActivity for that entry.
 */
package com.sylavik.yiwanjia.search;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.BaseAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.sylavik.yiwanjia.Activity.CommodityDetailActivity;
import com.sylavik.yiwanjia.Adapter.CommodityAdapter;
import com.sylavik.yiwanjia.Bean.CommodityBean;
import com.sylavik.yiwanjia.Config.ServersPort;
import com.sylavik.yiwanjia.Utils.ToastShow;

public class CommoditySearchManager extends ABSSearchManager {
	/**
	 * This is the same list instance the adapter was built on, so adding to it or clearing it
	 * changes the grid once notifyDataSetChanged runs.
	 */
	private List<CommodityBean> mlist = new ArrayList<CommodityBean>();
	private CommodityAdapter adapter;

	public CommoditySearchManager(Context context) {
		TAG = CommoditySearchManager.class.getSimpleName();
		adapter = new CommodityAdapter(context, mlist);
		this.context = context;
	}

	@Override
	public BaseAdapter getAdapter() {
		return adapter;
	}

	@Override
	public Map<String, String> getRequesParam() {
		// Copies params into a new map so the page keys never enter the shared map. On page 3 this
		// sends page "3" and pageSize "10".
		Map<String, String> p = new HashMap<String, String>();
		p.putAll(params);
		p.put("page", page + "");
		p.put("pageSize", pageSize + "");
		return p;
	}

	@Override
	public String getBizUrl() {
		return ServersPort.getInstance().getCommodityList();
	}

	@Override
	public void dealGetListTask(String data) {

		try {
			JSONObject json = new JSONObject(data);

			// optString gives an empty string when "goods" is missing, and that case takes the
			// empty-result toast below.
			String goods = json.optString("goods");
			Gson gson = new Gson();
			List<CommodityBean> list = new ArrayList<CommodityBean>();
			Type listtype = new TypeToken<ArrayList<CommodityBean>>() {
			}.getType();
			
			if(!TextUtils.isEmpty(goods)){
				
			list.addAll((List<CommodityBean>) gson.fromJson(goods, listtype));

			if (list.size() > 0) {
				mlist.addAll(list);
				page++;
			} else {
				// An empty page after the first means there are no more items. On page 1 it means
				// the search found nothing.
				if (page != 1) {
					ToastShow.getInstance(context).show("没有更多数据");
				} else {
					ToastShow.getInstance(context).show("搜索结果为空");
				}
			}
			
			adapter.notifyDataSetChanged();
			
			}else {
				// The adapter is not notified on this path, so the displayed list stays as it was.
				ToastShow.getInstance(context).show("搜索结果为空");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onItemClick(int position) {
		Intent intent = new Intent(context, CommodityDetailActivity.class);
		intent.putExtra("mdf", mlist.get(position).mainGoodsMdf);
		intent.putExtra("id", mlist.get(position).id);
		context.startActivity(intent);
	}

	@Override
	public void refresh() {
		mlist.clear();
		page = 1;
		adapter.notifyDataSetChanged();
	}
	@Override
	public int getNumColumns() {
		return 2;
	}

}
