/*
 * Stand-in for the Baidu map SDK's GeoCoder (no registry serves that SDK). There is no lookup
 * service here, so it answers from what it is given, always later on the main thread:
 * - reverseGeoCode: NO_ERROR, the given point, and an address written from its coordinates,
 *   e.g. "纬度30.317939 经度120.260071";
 * - geocode: an address written that way gives its point back (NO_ERROR); any other address is
 *   RESULT_NOT_FOUND.
 * Nothing is answered after destroy(), or when no listener is set.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GeoCoder {

	private static final Pattern COORDINATES = Pattern
			.compile("纬度\\s*(-?\\d+(?:\\.\\d+)?)\\s*经度\\s*(-?\\d+(?:\\.\\d+)?)");

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;
	private boolean destroyed;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	/** false, with no answer to come, when there is no point, no listener or the coder is destroyed. */
	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		if (destroyed || listener == null || option == null || option.location == null) {
			return false;
		}
		LatLng location = option.location;
		String address = String.format(Locale.US, "纬度%.6f 经度%.6f", location.latitude, location.longitude);
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult(SearchResult.ERRORNO.NO_ERROR, location,
				address, new ReverseGeoCodeResult.AddressComponent("", address), new ArrayList<PoiInfo>());
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed && listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	/** false, with no answer to come, when there is no address, no listener or the coder is destroyed. */
	public boolean geocode(GeoCodeOption option) {
		if (destroyed || listener == null || option == null || option.address == null) {
			return false;
		}
		Matcher m = COORDINATES.matcher(option.address);
		final GeoCodeResult result;
		if (m.find()) {
			LatLng location = new LatLng(Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2)));
			result = new GeoCodeResult(SearchResult.ERRORNO.NO_ERROR, location, option.address);
		} else {
			result = new GeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null, option.address);
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed && listener != null) {
					listener.onGetGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		destroyed = true;
	}
}
