/*
 * Builds one shared Intent, aimed at the package named by
 * HostManagerApplication.getTuhmPackageName, and starts activities from it in three modes: plain,
 * manage-device and update-notification. Each start method adds its own extra flag. If no activity
 * can handle the intent, it logs an error instead of throwing.
 */
package com.samsung.android.gearoplugin.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.gearoplugin.HostManagerApplication;

public abstract class tUHMUtilities {
    
    private static String TAG = "tUHMUtilities";
    
    public static void startNewDeviceActivity(Context context, boolean connstatus){
        Log.i(TAG, "startNewDeviceActivity(" + connstatus + ")");
        Intent intent = getstartUHMIntent(connstatus);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "can not find activity, intent[" + intent + "]");
        }
    }
    
    public static void startManageDevicesActivity(Context context, boolean connstatus){
        Log.i(TAG, "startManageDevicesActivity(" + connstatus + ")");
        Intent intent = getstartUHMIntent(connstatus);
        // The isManageDevice extra is the only thing that sets this call apart from
        // startNewDeviceActivity.
        intent.putExtra("isManageDevice", true);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "can not find activity, intent[" + intent + "]");
        }
    }
    public static void startUpdateModuleActivity(Context context, boolean connstatus){
        Log.i(TAG,  "startUpdateModuleActivity(" + connstatus + ")");
        Intent intent = getstartUHMIntent(connstatus);
        // The isFromUpdateNotification extra marks this start as coming from an update
        // notification.
        intent.putExtra("isFromUpdateNotification", true);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "can not find activity, intent[" + intent + "]");
        }
    }
    
    private static Intent getstartUHMIntent(boolean connstatus){
        Intent intent = new Intent();
        intent.setPackage(HostManagerApplication.getTuhmPackageName());
        intent.putExtra("connstatus", connstatus);
        intent.putExtra("isFromPlugin", true);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a non-Activity Context, such as the
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
