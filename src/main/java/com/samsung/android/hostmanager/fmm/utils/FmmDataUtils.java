package com.samsung.android.hostmanager.fmm.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.samsung.android.hostmanager.manager.WearableDeviceFactory;

/**
 * What Find My Mobile is told about each watch, kept in the "fmm_data" preferences under
 * "<uid>_<name>": the requests in progress, the watch's identity, battery, location and lock
 * state. A request stays marked until its response goes out or REQUEST_TIMEOUT has passed.
 */
public class FmmDataUtils {
    private static final String PREF_NAME = "fmm_data";
    public static final long REQUEST_TIMEOUT = 30_000L;
    private static final long BATTERY_VALID_TIME = 60_000L;
    private static final long LOCATION_VALID_TIME = 2 * 60_000L;
    private static FmmDataUtils sInstance;
    private final SharedPreferences mPref;

    private FmmDataUtils(Context context) {
        mPref = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized FmmDataUtils getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FmmDataUtils(context);
        }
        return sInstance;
    }

    private static String key(String uid, String name) {
        return uid + "_" + name;
    }

    private String getString(String uid, String name) {
        return mPref.getString(key(uid, name), null);
    }

    private long getLong(String uid, String name) {
        return mPref.getLong(key(uid, name), 0L);
    }

    private double getDouble(String uid, String name) {
        return Double.longBitsToDouble(mPref.getLong(key(uid, name), Double.doubleToLongBits(0d)));
    }

    // Requests in progress

    public void markRequested(String uid, String operation) {
        mPref.edit().putLong(key(uid, "req_" + operation), System.currentTimeMillis()).apply();
    }

    public void unmarkRequested(String uid, String operation) {
        mPref.edit().remove(key(uid, "req_" + operation)).apply();
    }

    private boolean isRequesting(String uid, String operation) {
        long time = getLong(uid, "req_" + operation);
        return time != 0L && System.currentTimeMillis() - time < REQUEST_TIMEOUT;
    }

    /** A request may start when the same request is not still in progress. */
    public boolean isValidRequest(String uid, String operation) {
        return !isRequesting(uid, operation);
    }

    /** A response goes out only for a request in progress. */
    public boolean isValidSendResponse(String uid, String operation) {
        return isRequesting(uid, operation);
    }

    // Identity, kept when the watch connects

    public void saveDeviceInfo(String uid, String modelName, String modelNumber, String serialNumber, String softwareVersion) {
        SharedPreferences.Editor editor = mPref.edit()
                .putString(key(uid, "model_name"), modelName)
                .putString(key(uid, "model_number"), modelNumber)
                .putString(key(uid, "serial_number"), serialNumber)
                .putString(key(uid, "sw_version"), softwareVersion);
        if (getRegisteredDate(uid) == 0L) {
            editor.putLong(key(uid, "registered_date"), System.currentTimeMillis());
        }
        editor.apply();
    }

    /** Forgets everything about a watch that was detached. */
    public void clearDevice(String uid) {
        SharedPreferences.Editor editor = mPref.edit();
        for (String k : mPref.getAll().keySet()) {
            if (k.startsWith(uid + "_")) {
                editor.remove(k);
            }
        }
        editor.apply();
    }

    public boolean isDeviceInfoAvailable(String uid) {
        return getModelName(uid) != null;
    }

    public String getModelName(String uid) {
        return getString(uid, "model_name");
    }

    public String getModelNumber(String uid) {
        return getString(uid, "model_number");
    }

    public String getSerialNumber(String uid) {
        return getString(uid, "serial_number");
    }

    public String getSoftwareVersion(String uid) {
        return getString(uid, "sw_version");
    }

    public long getRegisteredDate(String uid) {
        return getLong(uid, "registered_date");
    }

    public boolean isConnectingWith(String uid) {
        return WearableDeviceFactory.getInstance().getConnectedType(uid) != 0;
    }

    // Operations every watch takes: ringing, the phone's location, remote lock; reactivation lock
    // only where the watch reports it.

    public boolean isSupportRing(String uid) {
        return true;
    }

    public boolean isSupportLocation(String uid) {
        return true;
    }

    public boolean isSupportRemoteLock(String uid) {
        return true;
    }

    public boolean isSupportReactivationLock(String uid) {
        return com.samsung.android.hostmanager.status.StatusUtils.isSupportFeatureWearable(uid, "support.reactivationlock");
    }

    // Battery

    public int getBatteryLevel(String uid) {
        return mPref.getInt(key(uid, "battery"), -1);
    }

    public long getBatteryUpdatedTime(String uid) {
        return getLong(uid, "battery_time");
    }

    public boolean isValidToUseOldBatteryVal(String uid) {
        long time = getBatteryUpdatedTime(uid);
        return time != 0L && System.currentTimeMillis() - time < BATTERY_VALID_TIME;
    }

    // Location

    public void saveLocation(String uid, double latitude, double longitude, double verAccurate, double horAccurate, String provider) {
        mPref.edit().putLong(key(uid, "latitude"), Double.doubleToLongBits(latitude))
                .putLong(key(uid, "longitude"), Double.doubleToLongBits(longitude))
                .putLong(key(uid, "ver_accurate"), Double.doubleToLongBits(verAccurate))
                .putLong(key(uid, "hor_accurate"), Double.doubleToLongBits(horAccurate))
                .putString(key(uid, "provider"), provider)
                .putLong(key(uid, "location_time"), System.currentTimeMillis()).apply();
    }

    public double getLatitude(String uid) {
        return getDouble(uid, "latitude");
    }

    public double getLongitude(String uid) {
        return getDouble(uid, "longitude");
    }

    public double getLocationVerAccurate(String uid) {
        return getDouble(uid, "ver_accurate");
    }

    public double getLocationHorAccurate(String uid) {
        return getDouble(uid, "hor_accurate");
    }

    public String getLocationProvider(String uid) {
        return getString(uid, "provider");
    }

    public long getLocationUpdatedTime(String uid) {
        return getLong(uid, "location_time");
    }

    /** A new location is worth asking for when the last one is older than two minutes. */
    public boolean isValidRequestLocation(String uid) {
        return System.currentTimeMillis() - getLocationUpdatedTime(uid) >= LOCATION_VALID_TIME;
    }

    // Locks

    public void saveRequestLockInfo(String uid, String passcode, String message) {
        mPref.edit().putString(key(uid, "lock_passcode"), passcode).putString(key(uid, "lock_message"), message).apply();
    }

    public String getRemoteLockPasscode(String uid) {
        return getString(uid, "lock_passcode");
    }

    public String getRemoteLockMessage(String uid) {
        return getString(uid, "lock_message");
    }

    /** A lock may be asked for where the watch takes remote locks (a LOCK still in progress is refused before, as 3). */
    public boolean isValidToRequestLock(String uid) {
        return isSupportRemoteLock(uid);
    }

    public void setRemoteLockStatus(String uid, String status) {
        mPref.edit().putString(key(uid, "remote_lock_status"), status).apply();
    }

    public String getRemoteLockStatus(String uid) {
        return getString(uid, "remote_lock_status");
    }

    public void setReactivationLockAction(String uid, boolean status) {
        mPref.edit().putBoolean("reactivation_lock_status", status).apply();
    }

    public boolean getReactivationLockStatus() {
        return mPref.getBoolean("reactivation_lock_status", false);
    }
}
