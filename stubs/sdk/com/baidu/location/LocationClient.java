// Stand-in for the Baidu location SDK (com.baidu.location.LocationClient).
// The fix comes from the system properties baidu.location.latitude, baidu.location.longitude and
// baidu.location.city (read at each report); with no city property nothing is reported.
// Reports reach the listeners on the main looper.
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			String city = System.getProperty("baidu.location.city");
			if (city == null) {
				return;
			}
			BDLocation location = new BDLocation(readDouble("baidu.location.latitude"),
					readDouble("baidu.location.longitude"), city);
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public boolean isStarted() {
		return started;
	}

	/** Starts locating; one fix is reported at once on the main looper. */
	public void start() {
		started = true;
		handler.post(report);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(report);
	}

	/**
	 * Asks for another fix, reported after the option's scan span (as the SDK's periodic scan would).
	 * @return 0 when requested, 1 when the client is not started
	 */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		handler.removeCallbacks(report);
		handler.postDelayed(report, Math.max(0, option.scanSpan));
		return 0;
	}

	private static double readDouble(String key) {
		try {
			return Double.parseDouble(System.getProperty(key, "0"));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
