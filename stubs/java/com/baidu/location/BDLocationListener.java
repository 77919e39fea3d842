/*
 * Stand-in for the Baidu location SDK's BDLocationListener (no registry serves that SDK).
 * LocationClient calls it on the main thread with each fix.
 */
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
