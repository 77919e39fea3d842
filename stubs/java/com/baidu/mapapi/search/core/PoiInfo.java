/*
 * Stand-in for the Baidu map SDK's PoiInfo (no registry serves that SDK): a named place near a
 * geocoded point.
 */
package com.baidu.mapapi.search.core;

public class PoiInfo {

	public String name;

	public PoiInfo(String name) {
		this.name = name;
	}
}
