package com.samsung.android.app.watchmanager.plugin.libinterface.connectivitymanager;

import android.content.Context;
import android.net.ConnectivityManager;

/**
 * Whether a network type exists on the device and whether mobile data is on.
 */
public interface ConnectivityManagerInterface {
    boolean isNetworkSupported(ConnectivityManager connectivityManager, int networkType);

    boolean isMobileDataEnabled(Context context);
}
