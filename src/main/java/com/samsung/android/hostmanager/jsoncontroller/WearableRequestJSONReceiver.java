package com.samsung.android.hostmanager.jsoncontroller;

import com.samsung.android.hostmanager.fmm.FmmDataWatcher;
import com.samsung.android.hostmanager.fmm.FmmRequestRounter;
import com.samsung.android.hostmanager.fmm.utils.FmmDataUtils;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.service.IUHostManager;

import org.json.JSONObject;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The watch's answers to the screens' requests (sent as "mgr_json_data_from_app" with a request id): the watch
 * names the screens' message id as "requestid" and its answer as "data", handed to the screens' listeners.
 * Find My Watch: 4004 ring started ("success"/"failure"), 4003 ring stopped on the watch, 4016 the watch's call
 * state, 4034 lock result ("success"/"fail"), 4051 the lock's random value, 6000 the watch's location
 * ({"result": 0 found / 1 failed / 2 sharing off, "latitude", "longitude"}).
 */
public class WearableRequestJSONReceiver extends JSONReceiver2 {
    private static final String TAG = "WearableRequestJSONReceiver";
    static final String JSON_DATA_TO_APP = "mgr_json_data_to_app";
    private static final int RING_RES = 4004;
    private static final int ALERT_START_RES = 4016;
    private static final int LOCK_RANDOM_RES = 4051;
    private static final int LOCATION_RES = 6000;
    private static final int LOCK_REQ = 4033;
    private static final int LOCK_RES = 4034;
    /** The lock request (4033) that each watch still has to answer: its "lockInfo". */
    private final ConcurrentHashMap<String, String> mLockRequests = new ConcurrentHashMap<>();
    private static WearableRequestJSONReceiver sInstance;

    public static synchronized WearableRequestJSONReceiver getInstance() {
        if (sInstance == null) {
            sInstance = new WearableRequestJSONReceiver();
        }
        return sInstance;
    }

    @Override
    public ConcurrentHashMap<String, JSONController.WorkType> initMessageMap() {
        mMessageMap.put(JSON_DATA_TO_APP, JSONController.WorkType.CURRENT_THREAD);
        return mMessageMap;
    }

    /** A screen's request to the watch (IUHostManager.sendJSONDataFromApp): a lock request is kept for its answer. */
    public void onRequestToWatch(String deviceId, int requestId, String json) {
        if (requestId == LOCK_REQ && deviceId != null) {
            try {
                mLockRequests.put(deviceId, new JSONObject(json).optString("lockInfo"));
            } catch (org.json.JSONException e) {
                Log.e(TAG, "lock request " + e);
            }
        }
    }

    @Override
    public void onDataAvailable(String deviceId, String msgId, String json, JSONObject jsonObj) {
        int id = jsonObj.optInt("requestid");
        Log.i(TAG, "onDataAvailable " + id);
        IUHostManager host = IUHostManager.getInstance();
        // Find My Mobile's requests in progress (FmmRequestRounter) take the same answers
        android.content.Context context = com.samsung.android.hostmanager.HMApplication.getAppContext();
        FmmDataWatcher fmm = FmmDataWatcher.getInstance(context);
        if (id == RING_RES || id == ALERT_START_RES) {
            fmm.onRequestResult(deviceId, "RING", id == RING_RES ? "success".equals(jsonObj.optString("data")) : jsonObj.optInt("data") == 0);
        } else if (id == LOCK_RES) {
            fmm.onRequestResult(deviceId, "LOCK", "success".equals(jsonObj.optString("data")));
        } else if (id == LOCK_RANDOM_RES && FmmDataUtils.getInstance(context).isValidSendResponse(deviceId, "LOCK")) {
            new FmmRequestRounter.HostRequest(context).onRandomKeyResponse(deviceId, jsonObj.optString("data"));
        }
        if (id == LOCATION_RES) {
            JSONObject loc = jsonObj.optJSONObject("data") != null ? jsonObj.optJSONObject("data") : new JSONObject();
            if (loc.optInt("result", 1) == 0) {
                fmm.onLocationChange(deviceId, loc.optDouble("latitude", 0), loc.optDouble("longitude", 0), 0, 0, null);
            }
            host.onWearableLocationResultReceived(loc.optInt("result", 1), loc.optDouble("latitude", 0),
                    loc.optDouble("longitude", 0), loc.optLong("time"), loc.optString("address"));
        } else if (id == LOCK_RES && "success".equals(jsonObj.optString("data"))
                && "lock".equals(mLockRequests.remove(deviceId))) {
            // the lock screens read the watch's remote lock from this preference ("gearLock": locked)
            com.samsung.android.hostmanager.utils.PrefUtils.setPreferenceWithFilename(
                    com.samsung.android.hostmanager.HMApplication.getAppContext(), deviceId, "screenlock", "screenlock_key", "gearLock");
            host.sendWearableRequestToAppWithStringData(deviceId, id, "RESULT:success");
        } else if (id == ALERT_START_RES) {
            host.sendWearableRequestToAppWithIntData(deviceId, id, jsonObj.optInt("data"));
        } else {
            // the screens read the answer as "RESULT", the random value as "RANDOM" ("key:value", HostManagerInterface)
            host.sendWearableRequestToAppWithStringData(deviceId, id,
                    (id == LOCK_RANDOM_RES ? "RANDOM:" : "RESULT:") + jsonObj.optString("data"));
        }
    }
}
