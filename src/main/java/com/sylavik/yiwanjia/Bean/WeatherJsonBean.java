/*
 * Holds a city and four weather entries, exposed through getters and setters.
 */
package com.sylavik.yiwanjia.Bean;

public class WeatherJsonBean {
	private WeatherCity city;
	/**
	 * weather0 starts null, while weather1 to weather3 start as empty WeatherInfo objects. Before
	 * any setter runs, only getWeather0 can return null.
	 */
	private WeatherInfo weather0;
	private WeatherInfo weather1 = new WeatherInfo();
	private WeatherInfo weather2 = new WeatherInfo();
	private WeatherInfo weather3 = new WeatherInfo();
	
	public WeatherCity getCity() {
		return city;
	}
	public void setCity(WeatherCity city) {
		this.city = city;
	}
	public WeatherInfo getWeather0() {
		return weather0;
	}
	public void setWeather0(WeatherInfo weather0) {
		this.weather0 = weather0;
	}
	public WeatherInfo getWeather1() {
		return weather1;
	}
	public void setWeather1(WeatherInfo weather1) {
		this.weather1 = weather1;
	}
	public WeatherInfo getWeather2() {
		return weather2;
	}
	public void setWeather2(WeatherInfo weather2) {
		this.weather2 = weather2;
	}
	public WeatherInfo getWeather3() {
		return weather3;
	}
	public void setWeather3(WeatherInfo weather3) {
		this.weather3 = weather3;
	}
	
	
}
