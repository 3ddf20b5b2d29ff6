/*
 * Queries whether a network type is supported and whether mobile data is enabled through
 * reflective vendor calls on ConnectivityManager and TelephonyManager. Both methods default to
 * false when the call yields null or throws inside the try block, and log the reason. A
 * non-Boolean result fails the cast inside the try, so it is logged and mapped to false as well.
 */
package com.samsung.android.app.watchmanager.plugin.selibrary.connectivitymanager;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.samsung.android.app.watchmanager.plugin.libinterface.connectivitymanager.ConnectivityManagerInterface;
import com.samsung.android.app.watchmanager.plugin.selibrary.ReflectUtil;

public class ConnectivityManager implements ConnectivityManagerInterface {
    @Override
    public boolean isNetworkSupported(android.net.ConnectivityManager connectivityManager, int
            networkType) {
        try {
            Object result = ReflectUtil.callMethod(connectivityManager, "semIsNetworkSupported",
                    networkType);
            // The null check has to come before the cast, because unboxing null with (boolean)
            // would throw NullPointerException.
            if (result == null) {
                Log.i("ConnectivityManager", "isNetworkSupported is null. so return.");
                return false;
            }
            return (boolean) result;
        } catch (Exception e) {
            Log.i("ConnectivityManager", "semIsNetworkSupported exception : " + e);
        }
        return false;
    }

    @Override
    public boolean isMobileDataEnabled(Context context) {
        // The telephony service is fetched outside the try block, so a failure there reaches the
        // caller instead of turning into false.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context
                .TELEPHONY_SERVICE);
        Log.i("ConnectivityManager", "libse semGetDataEnabled");
        try {
            Object result = ReflectUtil.callMethod(telephonyManager, "semGetDataEnabled");
            if (result == null) {
                Log.i("ConnectivityManager", "isMobileDataEnabled is null. so return.");
                return false;
            }
            return (boolean) result;
        } catch (Exception e) {
            Log.i("ConnectivityManager", "semGetDataEnabled exception : " + e);
        }
        return false;
    }
}
