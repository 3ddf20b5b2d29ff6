package com.samsung.android.hostmanager.jsoncontroller;

import android.os.Handler;
import android.os.HandlerThread;

import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.service.SAPHolder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each JSON message from a watch to the receivers that registered its id: on the calling
 * (socket) thread for CURRENT_THREAD, on the controller's worker thread for SUB_THREAD.
 */
public class JSONController {
    private static final String TAG = "JSONController";
    private static JSONController sInstance;

    public enum WorkType {
        CURRENT_THREAD, SUB_THREAD
    }

    private final List<JSONReceiver2> mReceivers = new CopyOnWriteArrayList<>();
    private Handler mSubHandler;

    public static synchronized JSONController getInstance() {
        if (sInstance == null) {
            sInstance = new JSONController();
        }
        return sInstance;
    }

    /** Creates the receiver and takes its message map; a receiver registers once. */
    public void register(JSONReceiver2 receiver) {
        if (!mReceivers.contains(receiver)) {
            receiver.onCreate();
            receiver.initMessageMap();
            mReceivers.add(receiver);
        }
    }

    /** A message from the watch with this id. */
    public void onReceive(final String deviceId, final String json) {
        final JSONObject obj;
        try {
            obj = new JSONObject(json);
        } catch (JSONException e) {
            Log.e(TAG, "onReceive: not JSON: " + e);
            return;
        }
        final String msgId = obj.optString(JSONUtil.MSG_ID);
        Log.d(TAG, "onReceive " + msgId + " from " + deviceId);
        if (JSONUtil.HMMessage.MSG_INITIAL_DONE.getMsgId().equals(msgId)) {
            SAPHolder.setGearInitialed(deviceId, true);
        }
        for (final JSONReceiver2 receiver : mReceivers) {
            WorkType type = receiver.mMessageMap.get(msgId);
            if (type == WorkType.CURRENT_THREAD) {
                receiver.onDataAvailable(deviceId, msgId, json, obj);
            } else if (type == WorkType.SUB_THREAD) {
                getSubHandler().post(() -> receiver.onDataAvailable(deviceId, msgId, json, obj));
            }
        }
    }

    /** Handles a message that the phone itself made as if the watch had sent it. */
    public void callMessageInternally(String deviceId, String json) {
        onReceive(deviceId, json);
    }

    public void onWearableConnected(String deviceId) {
        for (JSONReceiver2 receiver : mReceivers) {
            receiver.onWearableConnected(deviceId);
        }
    }

    public void onWearableDisconnected(String deviceId, int reason) {
        for (JSONReceiver2 receiver : mReceivers) {
            receiver.onWearableDisconnected(deviceId, reason);
        }
    }

    private synchronized Handler getSubHandler() {
        if (mSubHandler == null) {
            HandlerThread thread = new HandlerThread("JSONControllerSub");
            thread.start();
            mSubHandler = new Handler(thread.getLooper());
        }
        return mSubHandler;
    }
}
