/*
 * Adds a comment count, a WorkerBean and a ShopInfoBean to the fields inherited from BaseBean.
 */
package tsou.frame.Bean;

public class HouseKeepingBean extends BaseBean<HouseKeepingBean> {
	/**
	 * 评论数量
	 */
	public String commentCount;
	/**
	 * 服务人员
	 */
	public WorkerBean worker;
	/**
	 * 店铺信息
	 */
	public ShopInfoBean shopInfo;
}
