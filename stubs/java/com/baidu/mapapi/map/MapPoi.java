/*
 * Stand-in for the Baidu map SDK's MapPoi (no registry serves that SDK): a named place on the
 * base map that the user tapped. Tests make one to hand to BaiduMap.performMapPoiClick.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapPoi {

	private final String name;
	private final LatLng position;

	public MapPoi(String name, LatLng position) {
		this.name = name;
		this.position = position;
	}

	public String getName() {
		return name;
	}

	public LatLng getPosition() {
		return position;
	}
}
