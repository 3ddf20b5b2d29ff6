/*
 * Handles connectivity and battery broadcasts. When a data network is available, it asks the push
 * service to register only if no registration id exists yet. A battery change is passed on as its
 * status extra to AODGearBatteryManager, and only when that manager reports its feature as
 * supported.
 */
package com.samsung.android.hostmanager.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.BatteryManager;

import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.pushService.PushService;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

public class SystemStateReceiver extends BroadcastReceiver {

    public static final String TAG = SystemStateReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action  = intent.getAction();
        Log.d(TAG, "onReceive() action : " + action);

        switch (action){
            case ConnectivityManager.CONNECTIVITY_ACTION:
                // Losing the network or having no data network only logs, and push registration is
                // left untouched.
                if (SharedCommonUtils.isDataNetworkAvailable(context)) {
                    registerAfterNetworkConnected();
                } else {
                    Log.d(TAG, "onReceive() Network is not connected.");
                }
                break;
            case Intent.ACTION_BATTERY_CHANGED:
                if (AODGearBatteryManager.getInstance().isSupportFeature()) {
                    // Falls back to BATTERY_STATUS_UNKNOWN when the intent has no status extra.
                    int batteryStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
                    AODGearBatteryManager.getInstance().checkAndSendBatteryState(context, batteryStatus);
                }
                break;
        }
    }

    /**
     * An empty registration id means no id is held yet; only then is registration requested, with
     * false as its argument.
     */
    private void registerAfterNetworkConnected(){
        if(PushService.getRegistrationId().isEmpty()){
            Log.d("[PUSH]" + TAG, "registerAfterNetworkConnected() SPP case should request registration");
            PushService.RegisterAtThePushServiceIfRequired(false);
        } else {
            Log.d("[PUSH]" + TAG, "registerAfterNetworkConnected() regId already exists");
        }
    }
}
