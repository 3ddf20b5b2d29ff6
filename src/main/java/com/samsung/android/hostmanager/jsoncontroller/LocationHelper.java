/*
 * Gets a location fix for a caller by listening to whichever of the GPS and network providers are
 * enabled, and reports the first update to the LocationResult callback. If no update arrives
 * within 20 seconds, a timer task reads the providers' last known locations instead and reports
 * the newer one. The LocationManager, the enabled flags, the callback and the timer are fields
 * shared by getLocation, both listeners and the timer task. getLocation must therefore run first
 * to set them.
 */
package com.samsung.android.hostmanager.jsoncontroller;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.samsung.android.hostmanager.utils.Log;

import java.util.Timer;
import java.util.TimerTask;

public class LocationHelper {
	final String TAG = "LocationHelper";
	LocationManager lm;	
	boolean gps_enabled = false;
	boolean network_enabled = false;
	LocationResult locationResult;
	Timer timer1;
	/**
	 * Passed to requestLocationUpdates as the GPS minimum time between updates, in milliseconds.
	 */
	final static int GPS_INTERVAL_ID = 1001;

	public abstract static class LocationResult {
		public abstract void gotLocation(Location location);
	}

	public LocationHelper() {

	}

	/**
	 * Returns false, and registers nothing, when neither provider is enabled. Otherwise it returns
	 * true after registering the listeners and replacing any earlier timer with a new 20-second
	 * one. The callback is replaced on every call.
	 */
	public boolean getLocation(Context context, LocationResult result) {
		locationResult = result;
		if (lm == null) {
			lm = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
		}

		// If the check throws, the flag keeps its value from an earlier call, which is false on
		// first use.
		try {
			gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {
			network_enabled = lm
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// don't start listeners if no provider is enabled
		if (!gps_enabled && !network_enabled) {
			return false;
		}

		if (gps_enabled) {
			Log.e(TAG, "gps_enabled, requesting updates.");
			lm.requestLocationUpdates(LocationManager.GPS_PROVIDER,
					GPS_INTERVAL_ID, 0, locationListenerGps);
		}

		if (network_enabled) {
			Log.e(TAG, "network_enabled, requesting updates.");
			lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0,
					locationListenerNetwork);
		}
		if (timer1 != null) {
			timer1.cancel();
		}
		timer1 = new Timer("T:LocationHelper");
		timer1.schedule(new GetLastLocation(), 20000);
		return true;
	}

	public void stopGettingLocationUpdates() {
		try {
			lm.removeUpdates(locationListenerGps);
			lm.removeUpdates(locationListenerNetwork);
		} catch (Exception ex) {
		    ex.printStackTrace();
		}
	}

	LocationListener locationListenerGps = new LocationListener() {
		public void onLocationChanged(Location location) {
			// Cancelling the timer stops the last-known fallback from also reporting. The listener
			// stays registered, so further updates also reach the callback until
			// stopGettingLocationUpdates is called.
			timer1.cancel();
			locationResult.gotLocation(location);
		}

		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	LocationListener locationListenerNetwork = new LocationListener() {
		public void onLocationChanged(Location location) {
			timer1.cancel();
			locationResult.gotLocation(location);
		}

		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	class GetLastLocation extends TimerTask {
		@Override
		public void run() {
			timer1.cancel();
			 lm.removeUpdates(locationListenerGps);
			 lm.removeUpdates(locationListenerNetwork);

			Location net_loc = null, gps_loc = null;
			if (gps_enabled) {
				gps_loc = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			}
			if (network_enabled) {
				net_loc = lm
						.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}

			// if there are both values use the latest one
			if (gps_loc != null && net_loc != null) {
				// The newer fix by getTime() wins; on equal times the network fix is used, so GPS
				// at 1000 and network at 1000 gives the network one. If neither provider has a
				// last known location, the callback is never invoked.
				if (gps_loc.getTime() > net_loc.getTime()) {
					locationResult.gotLocation(gps_loc);
				} else {
					locationResult.gotLocation(net_loc);
				}
				return;
			}

			if (gps_loc != null) {
				locationResult.gotLocation(gps_loc);
				return;
			}
			if (net_loc != null) {
				locationResult.gotLocation(net_loc);
				return;
			}
		}
	}
}
