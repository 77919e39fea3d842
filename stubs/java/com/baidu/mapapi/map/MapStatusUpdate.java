/*
 * Stand-in for the Baidu map SDK's MapStatusUpdate (no registry serves that SDK): a change of map
 * status, here always "go to this status".
 */
package com.baidu.mapapi.map;

public class MapStatusUpdate {

	final MapStatus status;

	MapStatusUpdate(MapStatus status) {
		this.status = status;
	}
}
