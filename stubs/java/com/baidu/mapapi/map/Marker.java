/*
 * Stand-in for the Baidu map SDK's Marker (no registry serves that SDK): a pin that the map
 * holds, keeping what its MarkerOptions said. BaiduMap.performMarkerClick acts as a tap on it.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {

	private final LatLng position;
	private final BitmapDescriptor icon;
	private final String title;
	private final boolean draggable;

	Marker(LatLng position, BitmapDescriptor icon, String title, int zIndex, boolean draggable) {
		super(zIndex);
		this.position = position;
		this.icon = icon;
		this.title = title;
		this.draggable = draggable;
	}

	public LatLng getPosition() {
		return position;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public String getTitle() {
		return title;
	}

	public boolean isDraggable() {
		return draggable;
	}
}
