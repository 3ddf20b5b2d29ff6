/*
 * Gets the device's position and reports it to a service Handler as Message objects.
 * startRequestLocation registers this object as a LocationListener on the network provider if it
 * is on, or else on GPS, and arms a 30-second LocationResponseTask on a Handler of the calling
 * thread. When the network stage times out, GPS may be added and a second 30-second timer armed.
 * Each fix is reverse-geocoded and sent as what 100 with a Bundle; setup failures, failed
 * geocoding and the final timeout send a bare what 200. The caller must call stopRequestLocation
 * when done, because only it cancels the pending timers and the listener registration.
 */
package com.samsung.accessory.goproviders.safindmyphone;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own LocationListener, so every registration made here, including the one the timeout
 * task adds, is dropped at once by removeUpdates(this); only onLocationChanged does any work.
 */
public class SAFMDLocationHelper implements LocationListener {
    private static final String TAG = "SAFindMyPhoneLocationHelper";

    private final Context mContext;
    private Handler mServiceHandler;
    private Geocoder geocoder;

    // flag for GPS status
    private boolean isGPSEnabled = false;

    // flag for network status
    private boolean isNetworkEnabled = false;

    // The minimum distance to change Updates in meters
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; // 10 meters

    // The minimum time between updates in milliseconds
    private static final long MIN_TIME_BW_UPDATES = 5000; // 5 seconds

    /**
     * Length of each provider stage in seconds, multiplied by 1000 when posted: 30 * 1000 = 30000
     * ms. With the network stage followed by GPS, the final what 200 arrives about 60 s after the
     * start.
     */
    private int LOCATION_TIMEOUT_DURATION=30; // seconds

    // Declaring a Location Manager
    private LocationManager locationManager;


    /**
     * Runs the timeout tasks and is created in startRequestLocation on the calling thread's
     * Looper. stopRequestLocation clears its pending tasks, and it stays null if the
     * LocationManager lookup fails.
     */
    private Handler handler;


    /**
     * Keeps the context for system services, resources and the Geocoder, and the handler that
     * receives every result message; no location work starts until startRequestLocation.
     */
    SAFMDLocationHelper(Context context, Handler handler) {
        mContext = context;
        mServiceHandler =  handler;
    }

    /**
     * Call stopRequestLocation before calling this again: this method replaces handler, and stop
     * clears only the newest one, so timeouts posted on an earlier handler would stay pending.
     */
    void startRequestLocation() {
        Log.i(TAG, "startRequestLocation");
        try {

            locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            if(locationManager == null) {
                Log.e(TAG, "Unable to get LocationManager reference");
                Message.obtain(mServiceHandler, 200).sendToTarget();
                return;
            }

            // new Handler() binds to the current thread's Looper, and updates for a listener
            // registered without a Looper are delivered there too. On a thread with no Looper it
            // throws, and the catch below sends 200.
            handler = new Handler();

            // getting GPS status
            isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            // getting network status
            isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // Network is tried first. Its timeout task gets true, so after 30 s without a stop GPS
            // is checked and added instead of failure being reported at once.
            if (isNetworkEnabled) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                Log.i(TAG, "requestLocationUpdates():NETWORK_PROVIDER");
                handler.postDelayed(new LocationResponseTask(true), LOCATION_TIMEOUT_DURATION * 1000);
            } else if (isGPSEnabled) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                Log.i(TAG, "requestLocationUpdates():GPS_PROVIDER");
                // With GPS alone the task gets false, so after 30 s without a stop the service
                // handler receives 200 directly.
                handler.postDelayed(new LocationResponseTask(false), LOCATION_TIMEOUT_DURATION * 1000);
            } else {
                // Neither provider is on, so no updates and no timeout; only 200 reaches the
                // service handler.
                Log.e(TAG, "isGPSEnabled=" + isGPSEnabled + " isNetworkEnabled=" + isNetworkEnabled);
                Message.obtain(mServiceHandler, 200).sendToTarget();
            }

        } catch (Exception e) {
            // Failures here, such as a missing location permission, are printed and the
            // service handler gets 200.
            e.printStackTrace();
            Message.obtain(mServiceHandler, 200).sendToTarget();
        }
    }

    void stopRequestLocation() {
        Log.i(TAG, "stopRequestLocation");
        if (handler != null) {
            // A null token removes every pending runnable and message, so the first timeout and a
            // chained second one are both cancelled.
            handler.removeCallbacksAndMessages(null);
        }
        if (locationManager != null) {
            // Removes this listener's registrations for network and GPS alike. The manager is
            // nulled, so a later start must look it up again.
            locationManager.removeUpdates(this);
            locationManager = null;
        }
    }

    @Override
    public void onLocationChanged(Location loc) {
        // Every fix is reported, not just the first. With updates at most every 5000 ms and 10 m,
        // each one sends its own message until stopRequestLocation is called.
        Log.i(TAG, "onLocationChanged: loc=" + loc.toString());
        sendLocationToHandler(loc);
    }
    /**
     * Builds the success message: result 0, both setting values fixed at 1, the coordinates, the
     * fix time and the four geocoded strings. If geocoding yields nothing, a what 200 is sent in
     * place of the location.
     */
    private void sendLocationToHandler(Location loc) {
        Message msg = Message.obtain(mServiceHandler, 100);
        Bundle bundle = new Bundle();
        bundle.putInt("msgResult", 0);
        bundle.putInt("msgHMLocSetting", 1);
        bundle.putInt("msgPhoneLocSetting", 1);
        bundle.putDouble("latitude", loc.getLatitude());
        bundle.putDouble("logitude", loc.getLongitude());

        // Geocoding runs synchronously on the callback thread, so a slow lookup delays this
        // message.
        String getLocDetails[] = getLocationDetails(loc);
        if(getLocDetails != null) {
            bundle.putString("address", getLocDetails[0]);
            bundle.putString("city", getLocDetails[1]);
            bundle.putString("country", getLocDetails[2]);
            bundle.putLong("time", loc.getTime());
            bundle.putString("countryCode", getLocDetails[3]);
            msg.setData(bundle);
            msg.sendToTarget();
        } else {
            Log.e(TAG, "location details is null");
            Message.obtain(mServiceHandler, 200).sendToTarget();
        }
    }

    /**
     * Returns {address line, locality, country name, country code} for the first geocoder match.
     * It returns null when the location is null, the lookup throws IOException, or the result list
     * is null or empty.
     */
    private String[] getLocationDetails(Location location) {
        List<Address> addressList = null;
        if (null != location) {
            // The Geocoder is created once, with the locale current at first use, and reused for
            // later fixes.
            if (geocoder == null) {
                Locale locale = mContext.getResources().getConfiguration().locale;
                geocoder = new Geocoder(mContext, locale);
            }
            try {
                // Asks for at most one result; only index 0 is read below.
                addressList = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                Log.i(TAG,"get address success");
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            return null;
        }

        String []address = null;
        if (null != addressList && !addressList.isEmpty()) {
            address = new String[4];
            // The first address line, the locality and the country name fill address, city and
            // country; missing values become "", but the country code can stay null.
            address[0] = (addressList.get(0).getAddressLine(0) == null) ? "" : addressList.get(0).getAddressLine(0);
            address[1] = (addressList.get(0).getLocality() == null) ? "" : addressList.get(0).getLocality();
            address[2] = (addressList.get(0).getCountryName() == null) ? "" : addressList.get(0).getCountryName();
            address[3] = addressList.get(0).getCountryCode();
        }
        return address;
    }
    /**
     * Provider on/off and status events are ignored, so a provider switched off during a request
     * is handled only by the timeout.
     */
    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    // Below code will send location response message to request sender on the basis of enabling GPS.

    //  If second provider is GPS still we are not getting location then this thread will trigger another thread for sending location response message.

    private class LocationResponseTask implements Runnable {

        /**
         * True for the network-stage timeout, which may add GPS; false for the final timeout,
         * which sends 200.
         */
        boolean mCheckGPS = false;
        LocationResponseTask(boolean checkGPS)
        {
            mCheckGPS = checkGPS;
        }

        @Override
        public void run() {
            if(mCheckGPS) {
                // GPS state is read again when the timeout fires, so a GPS turned on after the
                // start is used. If the lookup returns null, the value from startRequestLocation
                // is kept.
                locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
                if (locationManager != null) {
                    // getting GPS status
                    isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                }
                if (isGPSEnabled) {
                    if (locationManager != null) {
                        // Network updates stay registered, so during the second stage fixes can
                        // arrive from either provider.
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, SAFMDLocationHelper.this);
                    }
                    Log.i(TAG, "LocationResponseTask():GPS_PROVIDER");
                    // Chains the final 30-second stage on the same handler, so stopRequestLocation
                    // still cancels it.
                    handler.postDelayed(new LocationResponseTask(false), LOCATION_TIMEOUT_DURATION * 1000);
                }
            } else {
                // Time ran out with no stop call, so a bare 200 is sent. The listener stays
                // registered, and fixes can still arrive afterwards until the caller stops.
                Log.i(TAG, "LocationResponseTask:run()");
                Message.obtain(mServiceHandler, 200).sendToTarget();
            }
        }
    }

}
