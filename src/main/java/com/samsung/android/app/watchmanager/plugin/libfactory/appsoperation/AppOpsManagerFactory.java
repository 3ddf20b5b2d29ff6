package com.samsung.android.app.watchmanager.plugin.libfactory.appsoperation;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FeatureUtil;
import com.samsung.android.app.watchmanager.plugin.libinterface.appsoperation.AppOpsInterface;

/**
 * Hands out the selibrary implementation on the vendor platform (FeatureUtil.supportSem), and the
 * sdllibrary one otherwise.
 */
public class AppOpsManagerFactory {
    public static AppOpsInterface get() {
        if (FeatureUtil.supportSem()) {
            return new com.samsung.android.app.watchmanager.plugin.selibrary.appsoperation.AppOpsManager();
        }
        return new com.samsung.android.app.watchmanager.plugin.sdllibrary.appsoperation.AppOpsManager();
    }
}
