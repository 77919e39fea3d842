/*
 * Wraps one page of HomeServListBean items with a total count behind getters and setters. dataList
 * is package-visible, so same-package code can bypass them; totalResult defaults to zero.
 */
package tsou.frame.Bean;

import java.util.List;

public class PageServerList extends BaseBean<PageServerList> {

	private static final long serialVersionUID = 1L;
	
	List<HomeServListBean> dataList;//服务板块列表
	private int totalResult;
	public List<HomeServListBean> getDataList() {
		return dataList;
	}
	public void setDataList(List<HomeServListBean> dataList) {
		this.dataList = dataList;
	}
	public int getTotalResult() {
		return totalResult;
	}
	public void setTotalResult(int totalResult) {
		this.totalResult = totalResult;
	}
}
