/*
 * Looks up a location for the wearable identified by a uid on a private background thread and
 * reports it to FmmDataWatcher. AbsTask owns the thread: run() posts doWork() and a 30-second
 * timeout that calls onDestroy(), which cancels both and quits the thread.
 * UpdateLocationTask.doWork() first checks whether a new fix is needed at all. If it is, it either
 * asks the connected wearable for its location after 5 seconds or requests single updates from the
 * GPS and network providers on the task's looper. Each fix goes through updateLocation(), which
 * drops poor network fixes and stops listening once a fix is good enough.
 */
package com.samsung.android.hostmanager.fmm;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import com.samsung.android.hostmanager.fmm.utils.FmmDataUtils;
import com.samsung.android.hostmanager.fmm.utils.FmmUtils;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;

import java.lang.ref.WeakReference;

/**
 * Declares no members of its own and only nests the task classes.
 */
public abstract class FmmTask {
    /**
     * Base for a one-shot job that runs doWork() on its own HandlerThread and ends when
     * onDestroy() is called, either by the subclass or by the timeout.
     */
    private abstract static class AbsTask {
        private final static String TAG = "Fmm:" + AbsTask.class.getSimpleName();

        /**
         * Set only inside run(), so subclasses may use mHandler and mLooper from doWork() onward.
         */
        protected Handler mHandler;
        protected Looper mLooper;
        private HandlerThread mHandlerThread;

        /**
         * The context may be cleared at any time, so every use calls get() and checks the result
         * for null.
         */
        protected WeakReference<Context> mWrContext;
        private Runnable mMainRunnable;
        private Runnable mTimeoutRunnable;
        private long mTimeout;

        protected abstract void doWork();

        protected AbsTask(Context context) {
            mWrContext = new WeakReference<>(context.getApplicationContext());
            mMainRunnable = () -> doWork();
            // onDestroy() is overridable, so a timeout also runs any subclass cleanup, such as
            // removing location listeners.
            mTimeoutRunnable = () -> onDestroy();
            mTimeout = 30_000;
        }

        /**
         * doWork() is queued first and the timeout second on the same handler. Work that finishes
         * early must call onDestroy() itself; otherwise the timeout ends the task 30_000 ms later.
         */
        public final void run() {
            Log.i(TAG, "run");
            getHandler();
            if (mHandler == null) {
                Log.i(TAG, "run() error, mHandler = " + mHandler);
                onDestroy();
                return;
            }
            mHandler.post(mMainRunnable);
            mHandler.postDelayed(mTimeoutRunnable, mTimeout);
        }

        /**
         * The thread must be started before getLooper(), which waits until the thread's looper
         * exists.
         */
        private void getHandler() {
            mHandlerThread = new HandlerThread(TAG + "Thread");
            mHandlerThread.start();
            mLooper = mHandlerThread.getLooper();
            mHandler = new Handler(mHandlerThread.getLooper());
        }

        /**
         * Only the two runnables are removed by name. Any other delayed posts, such as the 5 s or
         * 2 s requests, are dropped when quit() discards the queue.
         */
        protected void onDestroy() {
            Log.i(TAG, "onDestroy");
            mHandler.removeCallbacks(mMainRunnable);
            mHandler.removeCallbacks(mTimeoutRunnable);
            mHandlerThread.quit();
            mHandlerThread = null;
        }
    }

    /**
     * Gets a location fix for mUid, preferring a recent cached fix, then the wearable's own
     * location, then the phone's providers.
     */
    public static class UpdateLocationTask extends AbsTask {
        private final static String TAG =  "Fmm:" + UpdateLocationTask.class.getSimpleName();
        private String mUid;
        private LocationManager mLocationManager;
        /**
         * True only while this task has switched location on itself. unregisterLocationChange()
         * switches it back off once and then clears the flag.
         */
        boolean isManualControl;

        public UpdateLocationTask(Context context, String uid) {
            super(context);
            this.mUid = uid;
            this.mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Log.i(TAG, "onCreate");
        }

        /**
         * The listener is removed and location restored before the thread quits. This method can
         * be reached from the timeout, from doWork() and from the listener path.
         */
        @Override
        protected synchronized void onDestroy() {
            unregisterLocationChange();
            super.onDestroy();
        }

        /**
         * Posted 2_000 ms after location is switched on, so the providers are requested on the
         * task thread after that delay.
         */
        private final Runnable mRequestLocationRunnable = () -> registerAndRequestLocationChange();

        /**
         * Callbacks arrive on mLooper because requestSingleUpdate() is given that looper, so they
         * run on the task thread.
         */
        private final LocationListener mLocationListener =  new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                Log.i(TAG, "onLocationChanged(): " + location.getLatitude() + ", " + location.getLongitude());
                if (location != null) {
                    updateLocation(location);
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };

        /**
         * Example: a network fix at 800 m is dropped if a location time is already stored for
         * mUid, and reported if the stored time is 0. A network fix at 30 m is reported and ends
         * listening. A GPS fix is always reported and ends listening.
         */
        private void updateLocation(Location location) {
            Log.i(TAG, "updateLocation(): " + location.getLatitude() + ", " + location.getLongitude()
                    + ", accurate = " + location.getAccuracy() + ", from: " + location.getProvider());

            if (mWrContext.get() == null) {
                return;
            }

            boolean isFromGps = location.getProvider().equalsIgnoreCase(LocationManager.GPS_PROVIDER);
            float accuracy = location.getAccuracy();
            // Stays 0 below Android O or when the fix has no vertical accuracy.
            float vAccuracy = 0f;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && location.hasVerticalAccuracy()) {
                vAccuracy = location.getVerticalAccuracyMeters();
            }

            if (!isFromGps && accuracy > 500
                    && FmmDataUtils.getInstance(mWrContext.get()).getLocationUpdatedTime(mUid) != 0) {
                Log.i(TAG, "accuracy from network_provider quite big. Ignore");
                return;
            }

            FmmDataWatcher.getInstance(mWrContext.get()).onLocationChange(mUid, location.getLatitude(),
                    location.getLongitude(), vAccuracy, accuracy, location.getProvider());

            // A network fix coarser than 50 m is still reported, but listening continues in case a
            // better fix arrives before the timeout.
            if (!isFromGps && accuracy > 50) {
                return;
            } else {
                Log.i(TAG, "Unregister location update: " + location.getProvider() + ", accuracy = " + accuracy);
                unregisterLocationChange();
            }
        }

        /**
         * Both providers share one listener, and each delivers at most one fix, so the first
         * accepted fix can end the wait for both.
         */
        private void registerAndRequestLocationChange() {
            Log.i(TAG, "registerAndRequestLocationChange()");
            mLocationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, mLocationListener, mLooper);
            mLocationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, mLocationListener, mLooper);
        }

        private void unregisterLocationChange() {
            Log.i(TAG, "unregisterLocationChange()");
            // One call cancels the pending single requests from both providers because they use
            // the same listener.
            mLocationManager.removeUpdates(mLocationListener);
            if (isManualControl && mWrContext.get() != null) {
                FmmUtils.enableLocationSamDevice(mWrContext.get(), false);
                isManualControl = false;
            }
        }

        /**
         * If the wearable is connected and lists a "gps" feature, the wearable is asked and the
         * task later ends by timeout. Otherwise the phone is asked. When no request is needed or
         * the device is unsupported, the task ends at once.
         */
        @Override
        protected void doWork() {
            if (needRequestNewLocation()
                    && (mWrContext.get() == null || FmmUtils.isDeviceSupportedFmm(mWrContext.get(), mUid))) {
                IUHostManager ium = IUHostManager.getInstance();
                if (FmmDataUtils.getInstance(mWrContext.get()).isConnectingWith(mUid) && ium != null) {
                    boolean canRequestFromGear = CommonUtils.getSupportFeatureByDeviceInfo(
                            ium.getWearableStatus(mUid), "gps") != null;

                    if (canRequestFromGear) {
                        Log.i(TAG, "Gear still connecting, send request get location to gear");
                        mHandler.postDelayed(UpdateLocationTask.this::requestGearLocation, 5_000);
                        return;
                    }
                    Log.i(TAG, "Gear isn't support get location. Get phone location");
                }
                requestPhoneLocation();
            } else {
                onDestroy();
            }
        }


        /**
         * Checks permission and recent location info;
         * if a recent location is known or was updated lately, don't try to get more
         */
        private boolean needRequestNewLocation() {
            if (mWrContext.get() == null) {
                Log.i(TAG, "requestSingleUpdateLocation Context is null. Return");
                return false;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mWrContext.get().
                    checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                Log.i(TAG, "run() - Using location must have ACCESS_FINE_LOCATION permission.");
                return false;
            }

            // Example: a GPS fix 90 s old is under 120000 ms, so it is reported directly and no
            // new request is made.
            Location lastLocation = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (lastLocation != null && (System.currentTimeMillis() - lastLocation.getTime()) < 2 * 60 * 1000L) {
                Log.i(TAG, "It is valid to use lastKnownLocation");
                updateLocation(lastLocation);
                return false;
            }

            // FmmDataUtils decides per uid whether another request is allowed now.
            if (!FmmDataUtils.getInstance(mWrContext.get()).isValidRequestLocation(mUid)) {
                Log.i(TAG, "Last location was update around 2 min, don't try to get more");
                return false;
            }

            return true;
        }

        /**
         * Sends "request" with code 5018 for mUid. Any exception, including a null IUHostManager
         * instance, is logged and ignored.
         */
        private void requestGearLocation() {
            try {
                Log.i(TAG, "Request find gear location: " + mUid);
                IUHostManager.getInstance().sendJSONDataFromApp(mUid, 5018, "request");
            } catch (Exception e) {
                Log.i(TAG, "Cannot request find gear location " + e.getMessage());
                e.printStackTrace();
            }
        }

        /**
         * There are three cases: GPS on, so both providers are requested now; location off on a
         * device where isSamsungDevice() holds, so location is switched on and the request follows
         * 2 s later; otherwise nothing is requested and the task ends at the timeout.
         */
        private void requestPhoneLocation() {
            if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                Log.i(TAG, "requestSingleUpdate() both NETWORK_PROVIDER &&& GPS_PROVIDER");
                registerAndRequestLocationChange();
            } else if (SharedCommonUtils.isSamsungDevice()) {
                Log.i(TAG, "Request location later. Turning location on for samsung device");
                isManualControl = true;
                FmmUtils.enableLocationSamDevice(mWrContext.get(), true);
                mHandler.postDelayed(mRequestLocationRunnable, 2_000);
            } else {
                Log.i(TAG, "Cannot enable location for non-samsung device");
                unregisterLocationChange();
            }
        }
    }
}
