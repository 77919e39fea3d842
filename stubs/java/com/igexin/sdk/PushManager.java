/*
 * Stand-in for the Getui push SDK's PushManager (no registry serves that SDK).
 * It only remembers what the app hands it: whether it was initialized and the alias bound to
 * this device. No push service is contacted.
 */
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

	private static PushManager instance;
	private boolean initialized;
	private String alias;

	public static synchronized PushManager getInstance() {
		if (instance == null) {
			instance = new PushManager();
		}
		return instance;
	}

	public void initialize(Context context) {
		initialized = true;
	}

	public boolean bindAlias(Context context, String alias) {
		this.alias = alias;
		return initialized;
	}
}
