package com.samsung.android.app.watchmanager.plugin.libfactory.userhandle;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FeatureUtil;
import com.samsung.android.app.watchmanager.plugin.libinterface.userhandle.UserHandleInterface;

/**
 * Hands out the selibrary implementation on the vendor platform (FeatureUtil.supportSem), and the
 * sdllibrary one otherwise.
 */
public class UserHandleFactory {
    public static UserHandleInterface get() {
        if (FeatureUtil.supportSem()) {
            return new com.samsung.android.app.watchmanager.plugin.selibrary.userhandle.UserHandle();
        }
        return new com.samsung.android.app.watchmanager.plugin.sdllibrary.userhandle.UserHandle();
    }
}
