/*
 * Stand-in for the Baidu map SDK's MarkerOptions (no registry serves that SDK): a pin at a
 * position, drawn with an icon, with a title and a zIndex. Each setter returns these options so
 * calls can be chained.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {

	private LatLng position;
	private BitmapDescriptor icon;
	private String title;
	private int zIndex;
	private boolean draggable;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions zIndex(int zIndex) {
		this.zIndex = zIndex;
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		this.draggable = draggable;
		return this;
	}

	@Override
	Overlay newOverlay() {
		if (position == null || icon == null) {
			// the SDK refuses a marker without a position or an icon
			throw new IllegalArgumentException("marker's position and icon can not be null");
		}
		return new Marker(position, icon, title, zIndex, draggable);
	}
}
