/*
 * Reads carrier sales codes from the phone's "ro.csc.sales_code" system property and from the
 * watch's stored device info, and compares them case-insensitively with fixed codes. The phone and
 * watch checks are independent of each other.
 */
package com.samsung.android.hostmanager.notification.util;

import android.content.Context;

import com.samsung.android.app.watchmanager.plugin.libfactory.systemproperty.SystemPropertyFactory;
import com.samsung.android.hostmanager.utils.PrefUtils;

import java.util.Arrays;
import java.util.List;

public class CscUtil {
    private static String getMobilePhoneCscCode() {
        return SystemPropertyFactory.getAndroidSystemProperty().get("ro.csc.sales_code");
    }

    //Check Mobile device's CSC
    static boolean isAttMobilePhoneCsc() {
        String phoneSalesCode = getMobilePhoneCscCode();
        return phoneSalesCode != null && ("ATT".equalsIgnoreCase(phoneSalesCode));
    }

    //Check Watch's CSC
    public static String getWatchCscCode(Context context, String deviceId) {
        // emptyIfNull turns a missing CSC entry into "", so isAttWatchCsc gets false rather than
        // failing.
        return Utils.emptyIfNull(PrefUtils.getPreferenceWithFilename(context, deviceId, "bnr_wearableinfoforsamsungapps", "CSC"));
    }

    public static boolean isAttWatchCsc(Context context, String deviceId) {
        return "ATT".equalsIgnoreCase(getWatchCscCode(context, deviceId));
    }

    private static final List<String> SAMSUNG_SKT_CSC = Arrays.asList("SKT", "SKC", "SKO");
    /**
     * CSC must not be null, since equalsIgnoreCase is called on it; for example, "skc" matches
     * "SKC" and returns true.
     */
    public static boolean isSkt(String CSC) {
        for(String s : SAMSUNG_SKT_CSC) {
            if(CSC.equalsIgnoreCase(s))
                return true;
        }
        return false;
    }

}
