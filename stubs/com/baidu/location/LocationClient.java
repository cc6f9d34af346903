/*
 * Stand-in for the Baidu location SDK's client (the location device and service can't be had here).
 * The device reports a city only when the setting baidu.location.city (a system property) names one;
 * otherwise the request fails as it does without a fix.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private boolean mStarted;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public void start() {
		mStarted = true;
		final BDLocation location = new BDLocation();
		String city = System.getProperty("baidu.location.city");
		if (city != null && city.length() > 0) {
			location.setCity(city);
			location.setLocType(BDLocation.TypeNetWorkLocation);
		}
		// Each start() posts one result to the main thread and no more; the Baidu SDK can keep
		// reporting at the interval its options set.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mStarted) {
					for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
						listener.onReceiveLocation(location);
					}
				}
			}
		});
	}

	public void stop() {
		mStarted = false;
	}
}
