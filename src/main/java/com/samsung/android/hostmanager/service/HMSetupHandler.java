package com.samsung.android.hostmanager.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;

/**
 * Hands the host manager's setup results to the screens, on the main thread: each message goes to
 * the listeners as a wearable request with its what and its data flattened to "key:value/" pairs,
 * as HMeSIMHandler does for the eSIM messages. A message without "deviceId" is the connected
 * watch's.
 */
public class HMSetupHandler extends Handler {
    private static final String TAG = "HMSetupHandler";

    private HMSetupHandler() {
        super(Looper.getMainLooper());
    }

    public static HMSetupHandler getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final HMSetupHandler INSTANCE = new HMSetupHandler();
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle data = msg.getData();
        String deviceId = data.getString("deviceId");
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        }
        StringBuilder dataString = new StringBuilder();
        for (String key : data.keySet()) {
            Object value = data.get(key);
            dataString.append(key).append(':').append(value == null ? "" : value).append('/');
        }
        Log.d(TAG, "handleMessage " + msg.what + " " + dataString);
        IUHostManager.getInstance().sendWearableRequestToAppWithStringData(deviceId, msg.what, dataString.toString());
    }
}
