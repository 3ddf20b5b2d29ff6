/*
 * Stand-in for the Samsung Health connectivity SDK (the client library of the Samsung Health app,
 * another program that is not rebuilt here): only the members the health providers call.
 */
package com.samsung.android.sdk.healthconnectivity;

import android.content.Context;
import android.content.Intent;

/** Opens Samsung Health at the given place, with the caller named. */
public class HealthConnectivityLaunch {
    public static void launchSamsungHealth(Context context, String packageName, String componentName,
            String serviceControllerId, String deviceId, String action, String destinationMenu) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.sec.android.app.shealth");
        if (intent == null) {
            throw new IllegalStateException("Samsung Health is not installed");
        }
        intent.putExtra("caller_package", packageName);
        intent.putExtra("caller_component", componentName);
        intent.putExtra("service_controller_id", serviceControllerId);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("action", action);
        intent.putExtra("destination_menu", destinationMenu);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
