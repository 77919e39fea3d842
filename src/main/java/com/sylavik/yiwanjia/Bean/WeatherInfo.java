/*
 * One day's weather, kept entirely as text with plain accessors and no parsing, temperatures
 * included. logo holds a resource name, so turning it into an icon needs a lookup by name.
 */
package com.sylavik.yiwanjia.Bean;

/**
 * 一天的天气：最低、最高气温（摄氏度），天气情况，和天气图标的名字（res/raw 里的资源名）
 */
public class WeatherInfo {
	private String lowest;
	private String highest;
	private String status;
	private String logo;

	public String getLowest() {
		return lowest;
	}
	public void setLowest(String lowest) {
		this.lowest = lowest;
	}
	public String getHighest() {
		return highest;
	}
	public void setHighest(String highest) {
		this.highest = highest;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
}
