/*
 * Stand-in for the Baidu location SDK's BDLocation (no registry serves that SDK).
 * One position fix as LocationClient hands it to its listeners: latitude and longitude in
 * bd09ll, and the city and district when the client was asked for addresses.
 */
package com.baidu.location;

public class BDLocation {

	private final double latitude;
	private final double longitude;
	private final String city;
	private final String district;

	BDLocation(double latitude, double longitude, String city, String district) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.city = city;
		this.district = district;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** The city, e.g. "杭州市"; null unless the option's address type is "all". */
	public String getCity() {
		return city;
	}

	/** The district, e.g. "西湖区"; null unless the option's address type is "all". */
	public String getDistrict() {
		return district;
	}
}
