// Stand-in for the Baidu Location SDK's LocationClient: reports the position given by the system properties
// baidu.location.lat / baidu.location.lng / baidu.location.radius (default central Shanghai) on the main looper.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private BDLocation lastLocation;
	private final Runnable fix = new Runnable() {
		@Override
		public void run() {
			lastLocation = new BDLocation(Double.parseDouble(System.getProperty("baidu.location.lat", "31.2304")),
					Double.parseDouble(System.getProperty("baidu.location.lng", "121.4737")),
					Float.parseFloat(System.getProperty("baidu.location.radius", "30")));
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(lastLocation);
			}
			if (option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	/**
	 * Sends a fix at once, then one every scan span until stop().
	 */
	public void start() {
		handler.removeCallbacks(fix);
		handler.post(fix);
	}

	public void stop() {
		handler.removeCallbacks(fix);
	}

	/**
	 * The last fix sent, or null before the first one.
	 */
	public BDLocation getLastKnownLocation() {
		return lastLocation;
	}
}
