/*
 * On any received broadcast, finds the connected Gear-type wearable and checks the
 * "release.version" feature it reports. Only when that value is "solis" does it migrate SOS data
 * and then send the primary contacts to that device.
 */
package com.samsung.android.hostmanager.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.hostmanager.jsoncontroller.SettingsJSONReceiver;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.utils.Log;
import com.samsung.android.hostmanager.utils.SOSUtil;

public class SOSContactSyncFotaReceiver extends BroadcastReceiver {

    private static final String TAG = SOSContactSyncFotaReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d(TAG, " onReceive SOSContactSyncFotaReceiver" );

        String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        // The match ignores case. Any other value, including null, skips both the migration and
        // the send.
        if("solis".equalsIgnoreCase(StatusUtils.getReleasFeatureWearable(deviceId,"release.version"))){
            SOSUtil.migrationData(context);
            SettingsJSONReceiver.getInstance().sendPrimaryContactsWithoutCheck(deviceId);
        }
    }
}
