/*
 * Stand-in for the Baidu map SDK's BitmapDescriptor (no registry serves that SDK): the icon a
 * marker is drawn with. Here it keeps the drawable resource it was made from; nothing is decoded
 * or drawn.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptor {

	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	/** The drawable resource this icon was made from. */
	public int getResourceId() {
		return resourceId;
	}
}
