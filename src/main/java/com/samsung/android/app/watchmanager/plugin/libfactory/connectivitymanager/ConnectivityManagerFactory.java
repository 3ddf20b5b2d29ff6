package com.samsung.android.app.watchmanager.plugin.libfactory.connectivitymanager;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FeatureUtil;
import com.samsung.android.app.watchmanager.plugin.libinterface.connectivitymanager.ConnectivityManagerInterface;

/**
 * Hands out the selibrary implementation on the vendor platform (FeatureUtil.supportSem), and the
 * sdllibrary one otherwise.
 */
public class ConnectivityManagerFactory {
    public static ConnectivityManagerInterface get() {
        if (FeatureUtil.supportSem()) {
            return new com.samsung.android.app.watchmanager.plugin.selibrary.connectivitymanager.ConnectivityManager();
        }
        return new com.samsung.android.app.watchmanager.plugin.sdllibrary.connectivitymanager.ConnectivityManager();
    }
}
