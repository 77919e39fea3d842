/*
 * Stand-in for the Baidu location SDK's LocationClientOption (no registry serves that SDK).
 * Holds what the app asks of the client. The stand-in client acts on two of the settings: the
 * scan span (repeat a fix every so many milliseconds, from 1000 up; below that one fix per
 * start) and the address type ("all" adds city and district to each fix). The rest are kept
 * only, as a device here has no GPS, cache or service to tune.
 */
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy, Battery_Saving, Device_Sensors
	}

	boolean openGps;
	String coorType = "gcj02";
	LocationMode locationMode = LocationMode.Hight_Accuracy;
	String addrType = "";
	int scanSpan;
	String serviceName;
	int priority;
	boolean cacheDisabled;
	boolean locationNotify;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setLocationMode(LocationMode locationMode) {
		this.locationMode = locationMode;
	}

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void disableCache(boolean disable) {
		this.cacheDisabled = disable;
	}

	public void setLocationNotify(boolean locationNotify) {
		this.locationNotify = locationNotify;
	}
}
