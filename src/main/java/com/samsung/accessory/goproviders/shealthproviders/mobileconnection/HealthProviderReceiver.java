/*
 * Listens for package install and removal broadcasts. When the changed package is
 * com.sec.android.app.shealth, it asks a new ManagerToDeviceCapability to send a capability
 * request. registerBroadcast registers one shared static instance on the application context at
 * runtime, and the isRegister flag keeps repeated calls from registering it twice.
 */
package com.samsung.accessory.goproviders.shealthproviders.mobileconnection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.samsung.accessory.goproviders.shealthproviders.capability.ManagerToDeviceCapability;
import com.samsung.accessory.goproviders.shealthproviders.util.WLOG;
import com.samsung.accessory.goproviders.shealthproviders.view.ShealthProvidersApplication;

public class HealthProviderReceiver extends BroadcastReceiver {

    private static final String TAG = "SHealth_Provider - " + HealthProviderReceiver.class.getSimpleName();

    private static BroadcastReceiver mBroadcastReceiver = new HealthProviderReceiver();

    /**
     * Set only after a successful registerReceiver call and never reset here, so the receiver is
     * registered at most once per process.
     */
    private static boolean isRegister = false;

    public static void registerBroadcast() {

        if (!isRegister) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            // The package actions carry package: URIs, so without this data scheme the filter
            // would match none of them.
            filter.addDataScheme("package");

            ShealthProvidersApplication.getAppContext().registerReceiver(mBroadcastReceiver, filter);
            isRegister = true;
            WLOG.i(TAG, "registerBroadcast() Register dynamic receiver");
        } else {
            WLOG.i(TAG, "registerBroadcast()  Already registered");
        }

    }


    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent == null) {
            WLOG.e(TAG, "onReceive() : Intent is Null");
            return;
        }

        WLOG.i(TAG, "onReceive() : Action = " + intent.getAction());

        switch (intent.getAction()) {
            case Intent.ACTION_PACKAGE_ADDED:
                /* falls through */
            case Intent.ACTION_PACKAGE_REMOVED:
                // For a package: URI the scheme-specific part is the package name.
                String pkg = intent.getData().getSchemeSpecificPart();
                // Installing and removing this package both lead to the same capability request.
                if ("com.sec.android.app.shealth".equals(pkg)) {
                    new ManagerToDeviceCapability().sendRequestCapability();
                } else {
                    WLOG.i(TAG, "onReceive() : This is not samsung health package.");
                }
                break;

            default:
                break;
        }
    }
}
