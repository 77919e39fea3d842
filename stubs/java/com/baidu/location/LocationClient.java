/*
 * Stand-in for the Baidu location SDK's LocationClient (no registry serves that SDK; it is a
 * device). The device's position is a setting: the system properties location.latitude,
 * location.longitude, location.city and location.district, read at each fix, defaulting to
 * Hangzhou (30.2741, 120.1551, "杭州市", "西湖区").
 * start() posts a fix to the registered listeners on the main thread and then, while the option's
 * scan span is 1000 ms or more, one every scan span. requestLocation() posts one more fix, but
 * only while started. stop() drops the pending fixes and stops further ones.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private static final double DEFAULT_LATITUDE = 30.2741;
	private static final double DEFAULT_LONGITUDE = 120.1551;
	private static final String DEFAULT_CITY = "杭州市";
	private static final String DEFAULT_DISTRICT = "西湖区";

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted;

	/** The periodic fix: delivers, then comes back after the scan span while started. */
	private final Runnable mScan = new Runnable() {
		@Override
		public void run() {
			if (!mStarted) {
				return;
			}
			deliver();
			if (mStarted && mOption.scanSpan >= 1000) {
				mHandler.postDelayed(this, mOption.scanSpan);
			}
		}
	};

	/** A single fix asked for with requestLocation. */
	private final Runnable mOnce = new Runnable() {
		@Override
		public void run() {
			if (mStarted) {
				deliver();
			}
		}
	};

	public LocationClient(Context context) {
	}

	/** A listener registered twice still gets each fix once. */
	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		mListeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option != null ? option : new LocationClientOption();
	}

	public void start() {
		if (mStarted) {
			return;
		}
		mStarted = true;
		mHandler.post(mScan);
	}

	public void requestLocation() {
		if (mStarted) {
			mHandler.post(mOnce);
		}
	}

	public void stop() {
		mStarted = false;
		mHandler.removeCallbacks(mScan);
		mHandler.removeCallbacks(mOnce);
	}

	private void deliver() {
		boolean withAddress = "all".equals(mOption.addrType);
		BDLocation location = new BDLocation(
				number("location.latitude", DEFAULT_LATITUDE),
				number("location.longitude", DEFAULT_LONGITUDE),
				withAddress ? System.getProperty("location.city", DEFAULT_CITY) : null,
				withAddress ? System.getProperty("location.district", DEFAULT_DISTRICT) : null);
		// A listener may stop the client or register another one while it is called.
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
			listener.onReceiveLocation(location);
		}
	}

	private static double number(String key, double fallback) {
		String value = System.getProperty(key);
		if (value == null) {
			return fallback;
		}
		try {
			return Double.parseDouble(value.trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}
}
