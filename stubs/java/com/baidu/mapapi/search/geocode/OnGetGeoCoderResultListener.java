/*
 * Stand-in for the Baidu map SDK's OnGetGeoCoderResultListener (no registry serves that SDK):
 * where a GeoCoder hands its answers, on the main thread.
 */
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {

	void onGetGeoCodeResult(GeoCodeResult result);

	void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
