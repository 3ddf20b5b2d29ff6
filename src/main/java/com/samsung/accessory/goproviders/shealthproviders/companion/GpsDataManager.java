/*
 * Lazy singleton that creates one GpsDataHelper in its private constructor and forwards lookups of
 * GPS data by exercise id to it.
 */
package com.samsung.accessory.goproviders.shealthproviders.companion;

import java.util.List;

public class GpsDataManager {
    /**
     * Static, but assigned only in the constructor, which getInstance runs at most once under the
     * class lock.
     */
    private static GpsDataHelper mGpsDataHelper = null;
    private static GpsDataManager mGpsDataManager = null;

    public static GpsDataManager getInstance() {
        GpsDataManager gpsDataManager;
        synchronized (GpsDataManager.class) {
            if (mGpsDataManager == null) {
                mGpsDataManager = new GpsDataManager();
            }
            gpsDataManager = mGpsDataManager;
        }
        return gpsDataManager;
    }

    private GpsDataManager() {
        mGpsDataHelper = new GpsDataHelper();
    }

    public List<GPSData> getGPSAllDataById(long exeId) {
        return mGpsDataHelper.getGPSAllDataById(exeId);
    }
}
