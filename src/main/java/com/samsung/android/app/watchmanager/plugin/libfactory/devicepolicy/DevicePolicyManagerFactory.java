package com.samsung.android.app.watchmanager.plugin.libfactory.devicepolicy;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FeatureUtil;
import com.samsung.android.app.watchmanager.plugin.libinterface.devicepolicy.DevicePolicyManagerInterface;

/**
 * Hands out the selibrary implementation on the vendor platform (FeatureUtil.supportSem), and the
 * sdllibrary one otherwise.
 */
public class DevicePolicyManagerFactory {
    public static DevicePolicyManagerInterface get() {
        if (FeatureUtil.supportSem()) {
            return new com.samsung.android.app.watchmanager.plugin.selibrary.devicepolicy.DevicePolicyManager();
        }
        return new com.samsung.android.app.watchmanager.plugin.sdllibrary.devicepolicy.DevicePolicyManager();
    }
}
