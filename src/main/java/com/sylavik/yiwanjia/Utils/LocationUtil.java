/*
 * Starts a high-accuracy location request for an Activity and hands the resulting fix to a
 * LocationCallBack. initLocation stores the callback, builds the client, registers the inner
 * listener and starts the client, so it must run before any fix can arrive. The listener turns the
 * coordinates into strings to reject zero values, passes latitude, longitude, city and district to
 * the callback, and then stops the client.
 */
package com.sylavik.yiwanjia.Utils;

import android.app.Activity;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/** 定位管理类
 * 
 * */
public class LocationUtil {

	private LocationClient mLocClient;// 声明LocationClient类

	private LocationCallBack callback;
	private Activity activity;
	private String lat,lon;

	public void initLocation(Activity activity, LocationCallBack callback) {
		this.callback = callback;
		this.activity = activity;
		mLocClient = new LocationClient(activity);
		mLocClient.registerLocationListener(new MyLocationListener());
		LocationClientOption option = new LocationClientOption();

		option.setOpenGps(true);// 打开gps

		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);

		// //可选，默认高精度，设置定位模式，高精度，低功耗，仅设备 //是否定位到街道
		option.setAddrType("all");

		// Repeat interval of 5000 ms; the listener stops the client on the first result it gets,
		// so at most one fix is handled per start.
		option.setScanSpan(5000);

		mLocClient.requestLocation();
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	/** 实现实位回调监听 */
	private class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Receive Location
			String district = location.getDistrict();
			lat ="" + location.getLatitude();
			lon ="" + location.getLongitude();
			
			String city = "";
			if("".equals(city)){
				// city starts empty, so this branch is always taken and city is the location's own
				// value.
				city = location.getCity(); // 获取城市
			}
			
			// The strings read "0.0" only when a coordinate is exactly zero, which is treated as
			// no fix; such a result is dropped, but the client is still stopped below.
			if (!"0.0".equals(lat) && !"0.0".equals(lon)) {
				callback.loctionCallback(location.getLatitude(), location.getLongitude(), city, location.getDistrict());
			}
			mLocClient.stop();
		}
	}

	/** 定位回调 */
	public interface LocationCallBack {
		// 结果处理方法
		void loctionCallback(double lattitude, double longitude, String city, String district);
	}

}
