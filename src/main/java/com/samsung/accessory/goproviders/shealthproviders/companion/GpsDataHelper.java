/*
 * Holds GPS sample lists keyed by exercise id in one static map shared by every instance. The
 * first instance created makes the map under the class lock, and later instances reuse it. Lookups
 * scan the map's entries for a matching id, and clearGPSData empties the map.
 */
package com.samsung.accessory.goproviders.shealthproviders.companion;

import com.samsung.accessory.goproviders.shealthproviders.util.WLOG;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GpsDataHelper {
    private static final String TAG;
    /**
     * Static, so clearing through any instance empties the data all instances see. clearGPSData
     * locks the instance, while the constructor locks the class.
     */
    private static HashMap<Long, List<GPSData>> GPSExerciseMap = null;

    public GpsDataHelper() {
        synchronized (GpsDataHelper.class) {
            if (GPSExerciseMap == null) {
                GPSExerciseMap = new HashMap<>();
            }
        }
    }

    /**
     * Returns null both when the map is missing or empty and when no entry matches, so callers
     * cannot tell these cases apart. The key is unboxed for the comparison, so equal values match
     * even when they are different Long objects.
     */
    public List<GPSData> getGPSAllDataById(long execid) {
        List<GPSData> mlist;
        if (GPSExerciseMap == null || GPSExerciseMap.size() <= 0) {
            mlist = null;
        } else {
            mlist = null;
            for (Map.Entry<Long, List<GPSData>> entry : GPSExerciseMap.entrySet()) {
                if (entry.getKey().longValue() == execid) {
                    WLOG.i(TAG, "getGPSAllDataById exerciseID Found, will return list");
                    mlist = entry.getValue();
                    break;
                }
            }
        }
        return mlist;
    }

    public synchronized void clearGPSData() {
        WLOG.i(TAG, "clearGPSData");
        if (GPSExerciseMap != null) {
            WLOG.i(TAG, "clearGPSData size of List ::" + GPSExerciseMap.size());
            GPSExerciseMap.clear();
        }
    }

    static {
        TAG = "SHealth_Provider - " + GpsDataHelper.class.getSimpleName();
    }
}
