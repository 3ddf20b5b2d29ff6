package com.samsung.android.uhm.framework.ui.base;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.uhm.framework.appregistry.RegistryDbManagerWithProvider;
import com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Caches the device registry data to avoid repeated access to the DB or Provider.
 */
public class DataCacheManager {

    private static String TAG = "DataCacheManager";

    /**
     * Null means not loaded. A list that is present but empty may still be kept by
     * getCachedAllDeviceData.
     */
    private ArrayList<DeviceRegistryData> mCacheAllDeviceData = null;
    //Device data cached per package name and per device id
    private HashMap<String, ArrayList<DeviceRegistryData>> mDeviceByPackageName = new HashMap<String, ArrayList<DeviceRegistryData>>();
    private HashMap<String ,ArrayList<DeviceRegistryData>> mDeviceByDeviceId = new HashMap<String, ArrayList<DeviceRegistryData>>();

    /*
     * Returns all cached device data.
     * The uhm DB is queried only when nothing is cached yet.
     */
    public ArrayList<DeviceRegistryData> getCachedAllDeviceData(Context context){
        Log.d(TAG, "getCachedAllDeviceData() starts");

        if (mCacheAllDeviceData == null) {
            Log.d(TAG, "getCachedAllDeviceData() mCacheAllDeviceData is null, try to get data from uhmDB query");
            // The query result must be an ArrayList for this cast. An empty result is kept, so the
            // DB is not queried again until resetCachedAllDeviceData.
            mCacheAllDeviceData = (ArrayList<DeviceRegistryData>)new RegistryDbManagerWithProvider().queryAllDeviceRegistryData(context);
        } else {
            Log.d(TAG, "getCachedAllDeviceData() no need to query from uhmDB");
        }

        return mCacheAllDeviceData;
    }

    /*
     * Returns the cached device data of the given package name.
     * If nothing is cached for it, the entries are collected from [getCachedAllDeviceData].
     */
    public ArrayList<DeviceRegistryData> getCachedDeviceRegistryDataByPackageName(Context context, String packageName){
        Log.d(TAG, "getCachedDeviceRegistryDataByPackageName() starts, packageName [" + packageName + "]");

        ArrayList<DeviceRegistryData> ret = mDeviceByPackageName.get(packageName);
        // An empty list counts as a miss. A package with no entries is therefore rescanned on
        // every call, but the DB is queried only while the full list is null.
        if (ret == null || ret.size() == 0) {
            getCachedAllDeviceData(context);
            ret = new ArrayList<DeviceRegistryData>();
            Log.d(TAG, "getCachedDeviceRegistryDataByPackageName, don't have this packageName in Cache, let's request from Provider");
            for (DeviceRegistryData cachedDeviceRegistryData : mCacheAllDeviceData) {
                // A null or empty packageName matches nothing and yields an empty list.
                if ((!TextUtils.isEmpty(cachedDeviceRegistryData.packagename)) && TextUtils.equals(cachedDeviceRegistryData.packagename, packageName)) {
                    ret.add(cachedDeviceRegistryData);
                }
            }

            mDeviceByPackageName.put(packageName, ret);
        }

        Log.d(TAG,"getCachedDeviceRegistryDataByPackageName(), size = " + (ret == null ? -1 : ret.size()));

        return ret;
    }

    /*
     * Returns the cached device data of the given device id.
     * If nothing is cached for it, the first matching entry is taken from [getCachedAllDeviceData].
     */
    public ArrayList<DeviceRegistryData> getCachedDeviceRegistryDataByDeviceId(Context context, String deviceBtId){
        Log.d(TAG, "getCachedDeviceRegistryDataByDeviceId() starts, deviceId [" + deviceBtId + "]");

        ArrayList<DeviceRegistryData> ret = mDeviceByDeviceId.get(deviceBtId);

        // At most the first matching entry is cached per device id. A miss is not stored, so it is
        // searched again on every call.
        if (ret == null || ret.isEmpty()) {
            getCachedAllDeviceData(context);
            ret = new ArrayList<DeviceRegistryData>();
            if (!mCacheAllDeviceData.isEmpty()) {
                Log.d(TAG, "getCachedDeviceRegistryDataByDeviceId() use query");
                for (DeviceRegistryData cachedDeviceRegistryData : mCacheAllDeviceData) {
                    if ((!TextUtils.isEmpty(cachedDeviceRegistryData.deviceBtID)) &&
                            TextUtils.equals(cachedDeviceRegistryData.deviceBtID, deviceBtId)) {
                        ret.add(cachedDeviceRegistryData);
                        mDeviceByDeviceId.put(deviceBtId, ret);
                        break;
                    }
                }
            }
        }

        Log.d(TAG,"getCachedDeviceRegistryDataByDeviceId() size = " + (ret == null ? -1 : ret.size()));

        return ret;
    }

    /*
     * Clears the device data cached per package name.
     */
    public void resetCachedDeviceDataByPackageName(){
        Log.d(TAG, "resetCachedDeviceDataByPackageName() starts");
        mDeviceByPackageName.clear();
    }

    /*
     * Clears the device data cached per device id.
     */
    public void resetCachedDeviceDataByDeviceId(){
        Log.d(TAG, "resetCachedDeviceDataByDeviceId() starts");
        mDeviceByDeviceId.clear();
    }

    /*
     * Reloads [mCacheAllDeviceData] from the uhm DB; an empty result leaves it null.
     */
    public void resetCachedAllDeviceData(Context context){
        Log.d(TAG, "resetCachedAllDeviceData() starts");
        if (mCacheAllDeviceData != null) {
            // Clearing in place also empties any list a caller got earlier from
            // getCachedAllDeviceData.
            mCacheAllDeviceData.clear();
        }

        mCacheAllDeviceData = (ArrayList<DeviceRegistryData>)new RegistryDbManagerWithProvider().queryAllDeviceRegistryData(context);

        // Unlike getCachedAllDeviceData, an empty result is dropped to null, so the next read
        // queries the DB again.
        if (mCacheAllDeviceData.isEmpty()) {
            mCacheAllDeviceData = null;
            Log.d(TAG, "resetCachedAllDeviceData() query failed or result is empty. mCacheAllDeviceData sets to null");
        }
    }
}
