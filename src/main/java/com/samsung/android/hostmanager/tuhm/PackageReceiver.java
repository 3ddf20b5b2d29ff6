/*
 * Reacts to package-removal broadcasts by tearing down the wearable connection state tied to the
 * removed manager app. Removals that are part of an update are ignored. When the package named by
 * HMApplication.getTuhmPackageName() is removed, a stored "connected_wearable" value containing
 * "gear" is blanked along with its id. An "UHM.UNINSTALLED" activity is then started unless a stub
 * package is installed, and the connected device of type "Gear" is disconnected. Removing one
 * other named package only triggers the disconnect.
 */
package com.samsung.android.hostmanager.tuhm;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.provider.Settings;
import com.samsung.android.hostmanager.service.SAPHolder;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.utils.Log;

public class PackageReceiver extends BroadcastReceiver {
    private final String TAG = "HMPackageReceiver";

    public PackageReceiver(){
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ( intent != null) {
            String action = intent.getAction();
            Log.d(TAG, "onReceive:" + action);
            // Only ACTION_PACKAGE_REMOVED is handled; any other action does nothing beyond the log
            // line.
            if (action != null && action.equals(Intent.ACTION_PACKAGE_REMOVED)){
                Uri uri = intent.getData();
                if (uri != null) {
                    // Package broadcasts carry a "package:<name>" data URI, so the scheme-specific
                    // part is the bare package name.
                    String pkgName = uri.getSchemeSpecificPart();
                    // A removal that is half of an update arrives with EXTRA_REPLACING set;
                    // returning here keeps the connection state through app updates.
                    if (isReplacing(intent)) {
                        Log.e(TAG, "This package will be replaced = " + pkgName);
                        return;
                    }
                    Log.d(TAG, "ACTION_PACKAGE_REMOVED = " + pkgName);
                    Log.d("CrossConnection", "Package removed : " + pkgName);
                    if (HMApplication.getTuhmPackageName().equalsIgnoreCase(pkgName)) {
                        String connected_wearable = null;
                        // From API 23 the value is read through the app's own Settings wrapper,
                        // which can throw SettingNotFoundException; older releases read the
                        // platform system settings directly.
                        if (Build.VERSION.SDK_INT >= 23) {
                            try {
                                connected_wearable = Settings.System.getString(context, "connected_wearable");
                            } catch (android.provider.Settings.SettingNotFoundException ex) {
                                ex.printStackTrace();
                            }

                        } else {
                            connected_wearable = android.provider.Settings.System.getString(
                                context.getContentResolver(), "connected_wearable");
                        }

                        // The match is case-insensitive because of toLowerCase, so "Gear" in any
                        // casing qualifies; null or empty values are left as they are.
                        if (connected_wearable != null && connected_wearable.length() > 0 &&
                            connected_wearable.toLowerCase().contains("gear") == true) {

                            Log.d("CrossConnection", "Gear Manager removed. Write null");
                            if (Build.VERSION.SDK_INT >= 23) {
                                Settings.System.putString(context, "connected_wearable", "");
                                Settings.System.putString(context, "connected_wearable_id", "");
                                // On API 23 and later, the app's settings are always cleared, and
                                // the platform settings are cleared too on devices that pass
                                // SharedCommonUtils' device check. A failed platform write is
                                // logged and does not stop the steps below.
                                if(SharedCommonUtils.isSamsungDevice()){
                                    try {
                                        android.provider.Settings.System.putString(context.getContentResolver(), "connected_wearable", "");
                                        android.provider.Settings.System.putString(context.getContentResolver(), "connected_wearable_id", "");
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        com.samsung.android.hostmanager.log.Log.d(TAG, "CM::write setting exeption = " +
                                                ex.toString());
                                    }
                                }
                            } else {
                                android.provider.Settings.System.putString(context.getContentResolver(), "connected_wearable", "");
                                android.provider.Settings.System.putString(context.getContentResolver(), "connected_wearable_id", "");
                            }
                        }

                        // Starting an activity from a receiver context requires
                        // FLAG_ACTIVITY_NEW_TASK. If no activity handles the action, the exception
                        // is caught and the disconnect below still runs.
                        if(!SharedCommonUtils.isInstalledApplication(context, "com.samsung.android.app.watchmanagerstub")) {
                            Intent uninstalledIntent = new Intent("UHM.UNINSTALLED");
                            uninstalledIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                context.startActivity(uninstalledIntent);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                        }

                        // This runs whether or not the setting was cleared above.
                        SAPHolder.disconnectDevice(WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear"));


                    } else if ("com.samsung.android.app.twatchmanager".equalsIgnoreCase(pkgName)) {
                        SAPHolder.disconnectDevice(WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear"));

                    }
                }
            }
        }
    }

    private boolean isReplacing(Intent intent) {
        boolean isReplace = false;
        // An absent extra and a false extra both count as a real removal, because getBooleanExtra
        // defaults to false.
        if(intent.hasExtra(Intent.EXTRA_REPLACING) && intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            isReplace = true;
            Log.e(TAG, "this package will be replased, skip this package");
        }
        return isReplace;
    }

}
