/*
 * Stand-in for the Baidu map SDK's Overlay (no registry serves that SDK): something the map was
 * given to draw. It keeps its zIndex and the extra Bundle the app attaches to it.
 */
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class Overlay {

	private final int zIndex;
	private Bundle extraInfo;

	Overlay(int zIndex) {
		this.zIndex = zIndex;
	}

	public int getZIndex() {
		return zIndex;
	}

	public void setExtraInfo(Bundle extraInfo) {
		this.extraInfo = extraInfo;
	}

	public Bundle getExtraInfo() {
		return extraInfo;
	}
}
