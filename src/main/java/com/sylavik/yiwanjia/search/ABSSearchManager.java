/*
 * Holds the shared state of a paged search: a page counter starting at 1, a page size of 10, extra
 * request parameters and a type string. Subclasses supply the adapter, URL, parsing and click
 * handling. It also keeps up to five recent search strings in preferences under the key TAG, so a
 * subclass must set TAG and context before the record methods are called.
 */
package com.sylavik.yiwanjia.search;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sylavik.yiwanjia.Bean.SearchRecordBean;
import com.sylavik.yiwanjia.Utils.PreferenceUtil;

public abstract class ABSSearchManager {
	protected String TAG;
	protected Context context;
	protected int page = 1;
	protected int pageSize = 10;
	protected String type;
	protected Map<String, String> params = new HashMap<String, String>();

	public abstract void refresh();
	public abstract int getNumColumns();

	public abstract BaseAdapter getAdapter();

	public abstract Map<String, String> getRequesParam();

	public abstract String getBizUrl();

	public abstract void dealGetListTask(String data);

	public abstract void onItemClick(int position);

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Clears and refills the same map rather than keeping the caller's, so later changes to the
	 * caller's map have no effect here.
	 */
	public void setParams(Map<String, String> map) {
		this.params.clear();
		this.params.putAll(map);
	}

	/**
	 * Returns null, not an empty list, when nothing is stored under TAG.
	 */
	public List<String> getRecord() {
		SearchRecordBean srb = (SearchRecordBean) PreferenceUtil.readObject(
				context, TAG);
		if (null != srb && null != srb.record) {
			return srb.record;
		}
		return null;
	}

	/**
	 * Moves the string to the front, dropping any earlier copy, then trims the history to five.
	 * For example, [a,b,c,d,e] plus "f" gives [f,a,b,c,d,e] and the last entry, e, is removed.
	 * Adding "c" instead gives [c,a,b,d,e].
	 */
	public void writeRecord(String recordStr) {
		SearchRecordBean srb = (SearchRecordBean) PreferenceUtil.readObject(
				context, TAG);
		if (null == srb) {
			srb = new SearchRecordBean();
			srb.type = TAG;
		}
		if (srb.record.contains(recordStr)) {
			srb.record.remove(recordStr);
		}
		srb.record.add(0, recordStr);
		if (srb.record.size() > 5) {
			srb.record.remove(srb.record.size() - 1);
		}
		PreferenceUtil.writeObject(context, TAG, srb);
	}

	public void clearRecord() {
		PreferenceUtil.remove(context, TAG);
	}
}
