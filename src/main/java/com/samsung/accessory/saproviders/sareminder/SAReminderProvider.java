package com.samsung.accessory.saproviders.sareminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.accessory.saproviders.sareminder.utils.SALog;

/**
 * Receives the data that the Reminder app has for the watch (DEVICE_DATA_RECEIVED) and hands it
 * to SAReminderJobService. The Reminder app names the lowest interface version it supports in
 * min_interface_support_version; it is kept for the way data goes back to the app.
 */
public class SAReminderProvider extends BroadcastReceiver {
    private static final String TAG = "SAReminderProvider";
    private static final String PREF_NAME = "SAReminderProvider";

    @Override
    public void onReceive(Context context, Intent intent) {
        SALog.i(TAG, "onReceive: " + intent.getAction());
        if (!"com.samsung.android.app.reminder.DEVICE_DATA_RECEIVED".equals(intent.getAction())) {
            return;
        }
        if (intent.hasExtra(SAReminderConstants.GEAR_PROVIDER_CALL_KEY_MIN_INTERFACE_SUPPORT_VERSION)) {
            int version = intent.getIntExtra(SAReminderConstants.GEAR_PROVIDER_CALL_KEY_MIN_INTERFACE_SUPPORT_VERSION, 0);
            context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
                    .putInt(SAReminderConstants.GEAR_PROVIDER_CALL_KEY_MIN_INTERFACE_SUPPORT_VERSION, version).apply();
        }
        SAReminderJobService.scheduleJob(context, intent);
    }

    /**
     * The interface version the Reminder app last named, 0 when it never did.
     */
    public static int getReminderInterfaceVersion(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .getInt(SAReminderConstants.GEAR_PROVIDER_CALL_KEY_MIN_INTERFACE_SUPPORT_VERSION, 0);
    }
}
