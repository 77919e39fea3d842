/*
 * City entry of a weather reply: a single name with accessors.
 */
package com.sylavik.yiwanjia.Bean;

/**
 * 天气应答里的城市
 */
public class WeatherCity {
	private String name;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
