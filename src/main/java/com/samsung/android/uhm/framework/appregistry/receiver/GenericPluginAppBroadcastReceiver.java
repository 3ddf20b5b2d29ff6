/*
 * Answers a package-information request broadcast by broadcasting this app's package name and
 * application label under a reply action. The reply is sent through BroadcastHelper.
 */
package com.samsung.android.uhm.framework.appregistry.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;

public class GenericPluginAppBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "GenericPluginAppBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent == null) {
            return;
        }
        if (intent.getAction().equals("com.samsung.uhm.request.package.information")) {
            Log.i(TAG, "Received Action REQUEST_PLUGIN_APK_INFORMATION");
            // Uses the application context's PackageManager to look up the label of this same
            // package.
            PackageManager pManager = context.getApplicationContext().getPackageManager();
            String pkg = context.getPackageName();
            Intent sendInfo = new Intent("com.samsung.uhm.send.package.information");
            // A plain package name has no ':', so indexOf returns -1 and the substring keeps the
            // whole name.
            pkg = pkg.substring(pkg.indexOf(":") + 1);
            String appName = null;
            ApplicationInfo appInfo;
            try {
                appInfo = pManager.getApplicationInfo(pkg, 0);
                appName = pManager.getApplicationLabel(appInfo).toString();
            } catch (PackageManager.NameNotFoundException nnfe) {
                Log.e(TAG, "Application not found!!");
                nnfe.printStackTrace();
            }
            sendInfo.putExtra("package_name", pkg);
            sendInfo.putExtra("application_name", appName);
            Log.i(TAG, "Package Name:" + pkg + " App Name:" + appName);
            BroadcastHelper.sendBroadcast(context, sendInfo);
        } else {
            Log.i(TAG, "Action not defined so not supposed to receive it ");
        }
    }

}
