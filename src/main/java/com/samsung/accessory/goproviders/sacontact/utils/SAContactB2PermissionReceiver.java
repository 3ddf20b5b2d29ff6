package com.samsung.accessory.goproviders.sacontact.utils;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens this app's permission settings when the user taps the contacts permission notification,
 * and takes the notification away.
 */
public class SAContactB2PermissionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (SAContactB2PermissionsNoti.GEAR_RUNTIME_PERMISSION_SETTINGS.equals(intent.getAction())) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel("Sacontacts Permission", 11);
            Intent settings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", context.getPackageName(), null));
            settings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(settings);
        }
    }
}
