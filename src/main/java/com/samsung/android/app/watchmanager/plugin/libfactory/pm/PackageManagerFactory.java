package com.samsung.android.app.watchmanager.plugin.libfactory.pm;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FeatureUtil;
import com.samsung.android.app.watchmanager.plugin.libinterface.pm.PackageManagerInterface;

/**
 * Hands out the selibrary implementation on the vendor platform (FeatureUtil.supportSem), and the
 * sdllibrary one otherwise.
 */
public class PackageManagerFactory {
    public static PackageManagerInterface get() {
        if (FeatureUtil.supportSem()) {
            return new com.samsung.android.app.watchmanager.plugin.selibrary.pm.PackageManager();
        }
        return new com.samsung.android.app.watchmanager.plugin.sdllibrary.pm.PackageManager();
    }
}
