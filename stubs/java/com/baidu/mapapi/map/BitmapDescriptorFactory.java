/*
 * Stand-in for the Baidu map SDK's BitmapDescriptorFactory (no registry serves that SDK): makes
 * marker icons. The app makes them in field initialisers, before any Context exists, so an icon
 * only records its resource id.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {

	private BitmapDescriptorFactory() {
	}

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
