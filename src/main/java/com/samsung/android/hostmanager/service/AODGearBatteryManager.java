package com.samsung.android.hostmanager.service;

import android.content.Context;
import android.os.BatteryManager;

import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.status.StatusUtils;

/**
 * Tells a connected watch with an always-on display whether the phone is charging, so that the
 * watch can show it; only a change of the state goes to the watch.
 */
public class AODGearBatteryManager {
    private static final String TAG = "AODGearBatteryManager";
    private static final String FEATURE_AOD_PHONE_BATTERY = "support.aod.phonebattery";
    private static AODGearBatteryManager sInstance;
    private String mLastState;

    public static synchronized AODGearBatteryManager getInstance() {
        if (sInstance == null) {
            sInstance = new AODGearBatteryManager();
        }
        return sInstance;
    }

    private static String getDeviceId() {
        return WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
    }

    /** Whether a watch is connected that shows the phone's battery on its always-on display. */
    public boolean isSupportFeature() {
        return StatusUtils.isSupportFeatureWearable(getDeviceId(), FEATURE_AOD_PHONE_BATTERY);
    }

    /** batteryStatus is BatteryManager's EXTRA_STATUS; a full battery still on the charger counts as charging. */
    public synchronized void checkAndSendBatteryState(Context context, int batteryStatus) {
        boolean charging = batteryStatus == BatteryManager.BATTERY_STATUS_CHARGING
                || batteryStatus == BatteryManager.BATTERY_STATUS_FULL;
        String state = charging ? "charging" : "discharging";
        if (state.equals(mLastState)) {
            return;
        }
        mLastState = state;
        Log.d(TAG, "checkAndSendBatteryState() " + state);
        JSONSender.getInstance().sendNotSecureMessage(
                JSONUtil.toJSON(JSONUtil.HMMessage.MGR_HOST_BATTERY_STATE_IND, getDeviceId(), state).toString());
    }
}
