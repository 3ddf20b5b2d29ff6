package com.samsung.android.app.watchmanager.plugin.libfactory.wifi;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FeatureUtil;
import com.samsung.android.app.watchmanager.plugin.libinterface.wifi.WifiAPDataInterface;

/**
 * Hands out the selibrary implementation on the vendor platform (FeatureUtil.supportSem), and the
 * sdllibrary one otherwise.
 */
public class WifiAPDataFactory {
    public static WifiAPDataInterface get() {
        if (FeatureUtil.supportSem()) {
            return new com.samsung.android.app.watchmanager.plugin.selibrary.wifi.WifiApData();
        }
        return new com.samsung.android.app.watchmanager.plugin.sdllibrary.wifi.WifiApData();
    }
}
