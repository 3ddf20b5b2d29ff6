package com.samsung.android.app.watchmanager.plugin.libfactory.systemproperty;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FeatureUtil;
import com.samsung.android.app.watchmanager.plugin.libinterface.systemproperty.AndroidSystemInterface;

/**
 * Hands out the selibrary implementation on the vendor platform (FeatureUtil.supportSem), and the
 * sdllibrary one otherwise.
 */
public class SystemPropertyFactory {
    public static AndroidSystemInterface getAndroidSystemProperty() {
        if (FeatureUtil.supportSem()) {
            return new com.samsung.android.app.watchmanager.plugin.selibrary.systemproperty.AndroidSystemProperties();
        }
        return new com.samsung.android.app.watchmanager.plugin.sdllibrary.systemproperty.AndroidSystemProperties();
    }
}
