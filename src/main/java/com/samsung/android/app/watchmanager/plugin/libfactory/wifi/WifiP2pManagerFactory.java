package com.samsung.android.app.watchmanager.plugin.libfactory.wifi;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FeatureUtil;
import com.samsung.android.app.watchmanager.plugin.libinterface.wifi.WifiP2pManagerInterface;

/**
 * Hands out the selibrary implementation on the vendor platform (FeatureUtil.supportSem), and the
 * sdllibrary one otherwise.
 */
public class WifiP2pManagerFactory {
    public static WifiP2pManagerInterface get() {
        if (FeatureUtil.supportSem()) {
            return new com.samsung.android.app.watchmanager.plugin.selibrary.wifi.WifiP2pManager();
        }
        return new com.samsung.android.app.watchmanager.plugin.sdllibrary.wifi.WifiP2pManager();
    }
}
