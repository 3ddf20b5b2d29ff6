package com.samsung.android.app.watchmanager.plugin.libfactory.sim;

import android.os.Build;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FeatureUtil;
import com.samsung.android.app.watchmanager.plugin.libinterface.sim.MultiSimManagerInterface;

/**
 * Hands out the selibrary implementation on the vendor platform (FeatureUtil.supportSem), and
 * otherwise the sdllibrary one that fits the API level (MultiSimManagerUnderL below Lollipop).
 */
public class MultiSimManagerFactory {
    public static MultiSimManagerInterface get() {
        if (FeatureUtil.supportSem()) {
            return new com.samsung.android.app.watchmanager.plugin.selibrary.sim.MultiSimManager();
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return new com.samsung.android.app.watchmanager.plugin.sdllibrary.sim.MultiSimManagerUnderL();
        }
        return new com.samsung.android.app.watchmanager.plugin.sdllibrary.sim.MultiSimManager();
    }
}
