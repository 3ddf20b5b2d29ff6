/*
 * Static logging helpers that prefix every tag with "GearContacts_". secF always logs through
 * WMLog under the CT category, passing the app tag and the tag as separate arguments. The other
 * sec* methods write to android.util.Log only when the system property persist.log.seclevel is
 * "1". The upper-case methods always write to android.util.Log.
 */
package com.samsung.accessory.goproviders.sacontact.utils;

import android.util.Log;

import com.samsung.android.app.watchmanager.plugin.libfactory.systemproperty.SystemPropertyFactory;
import com.samsung.android.hostmanager.sharedlib.log.LongLifeLogger;
import com.samsung.android.hostmanager.sharedlib.log.WMLog;

/**
 * Secure Log Utility
 */
public class SAContactB2LogUtil {
    private static final String APP_TAG = "GearContacts_";
    /**
     * The property is read once, when the class loads, so later changes to it are not picked up.
     */
    private static boolean mIsSECLogEnabled = "1".equals(SystemPropertyFactory.getAndroidSystemProperty().get("persist.log.seclevel"));
    private static final LongLifeLogger.Category CATEGORY = LongLifeLogger.Category.CT;

    /**
     * Unlike the other sec* methods, this one does not depend on mIsSECLogEnabled.
     */
    public static void secF(final String tag, final String msg) {
        WMLog.i(CATEGORY, APP_TAG, tag, msg);
    }

    public static void secI(final String tag, final String msg) {
        if (mIsSECLogEnabled) {
            Log.i(APP_TAG + tag, msg);
        }
    }

    public static void secV(final String tag, final String msg) {
        if (mIsSECLogEnabled) {
            Log.v(APP_TAG + tag, msg);
        }
    }

    public static void secD(final String tag, final String msg) {
        if (mIsSECLogEnabled) {
            Log.d(APP_TAG + tag, msg);
        }
    }

    public static void secW(final String tag, final String msg) {
        if (mIsSECLogEnabled) {
            Log.w(APP_TAG + tag, msg);
        }
    }

    public static void secE(final String tag, final String msg) {
        if (mIsSECLogEnabled) {
            Log.e(APP_TAG + tag, msg);
        }
    }

    /**
     * Package-private, unlike the other overloads.
     */
    static void secE(final String tag, final String msg, final Exception e) {
        if (mIsSECLogEnabled) {
            Log.e(APP_TAG + tag, msg, e);
        }
    }

    /**
     * The upper-case methods log whatever the property is set to.
     */
    public static void I(final String tag, final String msg) {
        Log.i(APP_TAG + tag, msg);
    }

    public static void V(final String tag, final String msg) {
        Log.v(APP_TAG + tag, msg);
    }

    public static void D(final String tag, final String msg) {
        Log.d(APP_TAG + tag, msg);
    }

    public static void W(final String tag, final String msg) {
        Log.w(APP_TAG + tag, msg);
    }

    public static void E(final String tag, final String msg) {
        Log.e(APP_TAG + tag, msg);
    }

    public static void E(final String tag, final String msg, final Exception e) {
        Log.e(APP_TAG + tag, msg, e);
    }

}
