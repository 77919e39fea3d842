/*
 * Stand-in for the Baidu map SDK's ReverseGeoCodeResult (no registry serves that SDK): the
 * address found for a point. With no lookup service here, GeoCoder fills it from the point's own
 * coordinates: the address is that text, the address detail has it as the street and an empty
 * district, and there are no nearby places (empty POI list).
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {

	/** The parts of an address. */
	public static class AddressComponent {
		public String district;
		public String street;

		public AddressComponent(String district, String street) {
			this.district = district;
			this.street = street;
		}
	}

	private final LatLng location;
	private final String address;
	private final AddressComponent addressDetail;
	private final List<PoiInfo> poiList;

	ReverseGeoCodeResult(ERRORNO error, LatLng location, String address, AddressComponent addressDetail,
			List<PoiInfo> poiList) {
		super(error);
		this.location = location;
		this.address = address;
		this.addressDetail = addressDetail;
		this.poiList = poiList;
	}

	public LatLng getLocation() {
		return location;
	}

	public String getAddress() {
		return address;
	}

	public AddressComponent getAddressDetail() {
		return addressDetail;
	}

	public List<PoiInfo> getPoiList() {
		return poiList;
	}
}
