package com.samsung.android.app.watchmanager.plugin.libfactory.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Tells whether the device runs the vendor platform whose Sem* APIs selibrary wraps. The factories
 * hand out the selibrary implementation then, and the sdllibrary one otherwise (also before init).
 */
public final class FeatureUtil {
    private static final String FEATURE_SEP = "com.samsung.feature.samsung_experience_mobile";
    private static final String FEATURE_SEP_LITE = "com.samsung.feature.samsung_experience_mobile_lite";
    private static boolean sSupportSem;

    public static void init(Context context) {
        PackageManager pm = context.getPackageManager();
        sSupportSem = pm.hasSystemFeature(FEATURE_SEP) || pm.hasSystemFeature(FEATURE_SEP_LITE);
    }

    public static boolean supportSem() {
        return sSupportSem;
    }
}
