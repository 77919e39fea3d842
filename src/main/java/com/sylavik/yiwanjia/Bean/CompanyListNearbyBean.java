/*
 * Get/set bean for a nearby shop, also used as the answer whose data lists the shops. lat and lng
 * are primitive doubles, so a shop sent without coordinates keeps 0.0 rather than null, which
 * looks the same as a real zero. score and orderCount are text and must be parsed before any
 * arithmetic.
 */
package com.sylavik.yiwanjia.Bean;

import java.util.List;

/**
 * 附近的商家：整个应答（status、showMessage、data）和 data 里的每一家都用这个类。
 * lat 是纬度，lng 是经度（百度坐标）；score 是评分的文字，例如 "4.5"。
 */
public class CompanyListNearbyBean extends BaseBean<List<CompanyListNearbyBean>> {

	private String id;
	private String shopName;
	private String logoPic;
	private String score;
	private String orderCount;
	private double lat;
	private double lng;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getLogoPic() {
		return logoPic;
	}

	public void setLogoPic(String logoPic) {
		this.logoPic = logoPic;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getOrderCount() {
		return orderCount;
	}

	public void setOrderCount(String orderCount) {
		this.orderCount = orderCount;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}
}
