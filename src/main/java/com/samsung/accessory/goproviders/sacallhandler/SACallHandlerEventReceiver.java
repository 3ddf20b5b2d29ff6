package com.samsung.accessory.goproviders.sacallhandler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.samsung.accessory.goproviders.sacallhandler.utils.CSLog;
import com.samsung.android.sdk.accessory.SAAgentV2;

/**
 * Starts the call handler agent when a call comes in, and opens this app's permission settings
 * when the user taps the call permission notification.
 */
public class SACallHandlerEventReceiver extends BroadcastReceiver {
    private static final String TAG = "SACallHandlerEventReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        CSLog.i(TAG, "onReceive " + action);
        if ("GEAR_RUNTIME_PERMISSION_FOR_CALL".equals(action)) {
            Intent settings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", context.getPackageName(), null));
            settings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(settings);
        } else if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) {
            SAAgentV2.requestAgent(context.getApplicationContext(), SACallHandlerService.class.getName(), null);
        }
    }
}
