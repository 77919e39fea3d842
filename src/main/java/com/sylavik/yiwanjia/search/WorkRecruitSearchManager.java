/*
 * Runs the same paged flow as the commodity manager, but for recruitment entries from
 * getRecruitList. Results are shown through a WorkAdapter created with "type_recruit", and a click
 * opens JobDetailActivity. The response body is read directly as a JSON array, not from a "goods"
 * field.
 */
package com.sylavik.yiwanjia.search;

import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sylavik.yiwanjia.Activity.JobDetailActivity;
import com.sylavik.yiwanjia.Adapter.WorkAdapter;
import com.sylavik.yiwanjia.Bean.WorkBean;
import com.sylavik.yiwanjia.Config.ServersPort;
import com.sylavik.yiwanjia.Utils.ToastShow;

/**
 * 招聘管理器
 */
public class WorkRecruitSearchManager extends ABSSearchManager {
	private List<WorkBean> mlist = new ArrayList<WorkBean>();
	private WorkAdapter adapter;

	public WorkRecruitSearchManager(Context context) {
		TAG = WorkRecruitSearchManager.class.getSimpleName();
		adapter = new WorkAdapter(context, mlist, "type_recruit");
		this.context = context;
	}

	@Override
	public BaseAdapter getAdapter() {
		return adapter;
	}

	@Override
	public Map<String, String> getRequesParam() {
		// The copy constructor keeps page and pageSize out of the shared params map.
		Map<String, String> p = new HashMap<String, String>(params);
		p.put("page", page + "");
		p.put("pageSize", pageSize + "");
		return p;
	}

	@Override
	public String getBizUrl() {
		return ServersPort.getInstance().getRecruitList();
	}

	@Override
	public void dealGetListTask(String data) {
		Gson gson = new Gson();
		List<WorkBean> list = new ArrayList<WorkBean>();
		Type listtype = new TypeToken<ArrayList<WorkBean>>() {
		}.getType();
		// Gson returns null for an empty body, and the check below turns that into the
		// empty-result toast. Malformed JSON is not caught, so its JsonSyntaxException reaches the
		// caller.
		List<WorkBean> parsed = gson.fromJson(data, listtype);
		if (parsed != null) {
			list.addAll(parsed);
		}
		if (list.size() > 0) {
			mlist.addAll(list);
			page++;
		} else {
			if (page != 1) {
				ToastShow.getInstance(context).show("没有更多数据");
			} else {
				ToastShow.getInstance(context).show("搜索结果为空");
			}
		}
		// Notifies the adapter even when nothing was added, unlike the commodity manager when
		// "goods" is empty.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(int position) {

		Intent intent = new Intent(context, JobDetailActivity.class);
		// Sends recruit_id under the "id" extra. position must index the current mlist, which is
		// the adapter's order.
		intent.putExtra("id", mlist.get(position).recruit_id);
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
		// Returns 0, where the commodity manager returns 2.
		return 0;
	}
}
