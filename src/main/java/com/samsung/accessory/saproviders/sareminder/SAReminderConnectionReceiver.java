/*
 * Reacts to two broadcasts about watch connections and forwards them to the reminder content
 * provider. On a disconnect it passes the device address through a provider call, but only when
 * the reminder package is installed; on a connect it hands the device name to
 * SAReminderHelper.initGmIgnore. Any other action is only logged.
 */
package com.samsung.accessory.saproviders.sareminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.samsung.accessory.saproviders.sareminder.utils.SALog;

public class SAReminderConnectionReceiver extends BroadcastReceiver {
    private static final String TAG = "SAReminderConn";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        SALog.i(TAG, "onReceive action: " + action);

        String disconnectedDevice = "";

        if("com.samsung.android.wearable.action.WEARABLE_DEVICE_DISCONNECTED".equals(action)) {
            PackageManager packageManager = context.getPackageManager();
            try {
                // getPackageInfo throws NameNotFoundException when the package is absent, so the
                // catch below also handles an uninstalled reminder app; IllegalArgumentException
                // covers a provider call whose authority cannot be resolved.
                if (packageManager.getPackageInfo("com.samsung.android.app.reminder", 0) != null) {
                    int disconnectedType = intent.getIntExtra("device_connect_type", 0);
                    String disconnectedAddress = intent.getStringExtra("device_address");
                    disconnectedDevice = intent.getStringExtra("device_name");
                    SALog.i(TAG, disconnectedDevice + " is disconnected. connectType: " + disconnectedType);

                    Bundle extras = new Bundle();
                    extras.putString("device_address", disconnectedAddress);
                    context.getContentResolver().call(SAReminderConstants.AUTHORITY_URI_REMINDER, "gear-method-command", "gear-update-connection-info", extras);
                }
            } catch (PackageManager.NameNotFoundException | IllegalArgumentException e) {
                SALog.e(TAG, "onReceive: " + e);
            }
        } else if("com.samsung.android.app.watchmanager.widget.SAPCONNECT".equals(action)) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                disconnectedDevice = extras.getString("deviceName", null);
                SAReminderHelper.initGmIgnore(context, disconnectedDevice);
            } else {
                SALog.e(TAG, "ACTION_SAP_CONNECTED extras is null");
            }
        }

        // Logs the name set by whichever branch ran; it stays "" for other actions and may be null
        // if the extra is missing.
        SALog.i(TAG, "onReceive Done: " + disconnectedDevice);
    }

}
