/*
 * Stand-in for the Baidu map SDK's MapStatusUpdateFactory (no registry serves that SDK): makes
 * MapStatusUpdates.
 */
package com.baidu.mapapi.map;

public class MapStatusUpdateFactory {

	private MapStatusUpdateFactory() {
	}

	public static MapStatusUpdate newMapStatus(MapStatus status) {
		return new MapStatusUpdate(status);
	}
}
