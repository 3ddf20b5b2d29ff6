package com.samsung.android.hostmanager.jsoncontroller;

import com.google.gson.Gson;
import com.samsung.android.hostmanager.aidl.WearableBatteryUsageInfo;
import com.samsung.android.hostmanager.aidl.WearableRamCleanedInfo;
import com.samsung.android.hostmanager.aidl.WearableRamUsageInfo;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.service.IUHostManager;

import org.json.JSONObject;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The watch's smart-manager answers (battery usage, memory usage, memory cleaned, storage status), each carrying the
 * fields of its info by name, as the screens save them: handed to the screens' listeners.
 */
public class SmartManagerJSONReceiver extends JSONReceiver2 {
    private static final String TAG = "SmartManagerJSONReceiver";
    static final String BATTERY_USAGE_RES = "mgr_wearable_battery_usage_res";
    static final String RAM_USAGE_RES = "mgr_wearable_ram_usage_res";
    static final String RAM_CLEAN_RES = "mgr_wearable_ram_clean_res";
    static final String STATUS_RES = "mgr_wearable_status_res";
    private static SmartManagerJSONReceiver sInstance;

    public static synchronized SmartManagerJSONReceiver getInstance() {
        if (sInstance == null) {
            sInstance = new SmartManagerJSONReceiver();
        }
        return sInstance;
    }

    @Override
    public ConcurrentHashMap<String, JSONController.WorkType> initMessageMap() {
        mMessageMap.put(BATTERY_USAGE_RES, JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(RAM_USAGE_RES, JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(RAM_CLEAN_RES, JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(STATUS_RES, JSONController.WorkType.CURRENT_THREAD);
        return mMessageMap;
    }

    @Override
    public void onDataAvailable(String deviceId, String msgId, String json, JSONObject jsonObj) {
        Log.i(TAG, "onDataAvailable " + msgId);
        Gson gson = new Gson();
        if (BATTERY_USAGE_RES.equals(msgId)) {
            IUHostManager.getInstance().onWearableBatteryUsageInfo(gson.fromJson(json, WearableBatteryUsageInfo.class));
        } else if (RAM_USAGE_RES.equals(msgId)) {
            IUHostManager.getInstance().onWearableRamUsageInfo(gson.fromJson(json, WearableRamUsageInfo.class));
        } else if (RAM_CLEAN_RES.equals(msgId)) {
            IUHostManager.getInstance().onWearableRamCleanedInfo(gson.fromJson(json, WearableRamCleanedInfo.class));
        } else if (STATUS_RES.equals(msgId)) {
            IUHostManager.getInstance().onWearableStatusInfo(gson.fromJson(json, com.samsung.android.hostmanager.aidl.WearableStatusInfo.class));
        }
    }
}
