package com.samsung.android.hostmanager.jsoncontroller;

import org.json.JSONObject;

import java.util.concurrent.ConcurrentHashMap;

/**
 * A handler of watch messages. JSONController calls onCreate and initMessageMap once, then
 * onDataAvailable(deviceId, msgId, json text, message) for each message whose id the map holds,
 * on the thread that the map names, and tells the receiver when a watch connects or drops.
 */
public abstract class JSONReceiver2 {
    protected ConcurrentHashMap<String, JSONController.WorkType> mMessageMap = new ConcurrentHashMap<>();

    public void onCreate() {
    }

    public void onDestroy() {
    }

    public abstract ConcurrentHashMap<String, JSONController.WorkType> initMessageMap();

    public abstract void onDataAvailable(String deviceId, String msgId, String json, JSONObject jsonObj);

    public void onWearableConnected(String deviceId) {
    }

    public void onWearableDisconnected(String deviceId, int reason) {
    }
}
