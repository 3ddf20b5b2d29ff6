/*
 * Sends the module's log calls to WMLog under one category and one prefix tag. pii masks personal
 * strings before they reach the logs.
 */
package com.samsung.accessory.goproviders.sacallhandler.utils;

import com.samsung.android.hostmanager.sharedlib.log.LongLifeLogger;
import com.samsung.android.hostmanager.sharedlib.log.WMLog;

public class CSLog {
    private static final String TAG = "GearModuleS$Call$";
    private static final LongLifeLogger.Category CATEGORY = LongLifeLogger.Category.CS;

    public static void d(String tag, String message) {
        WMLog.d(CATEGORY, TAG, tag, message);
    }

    public static void e(String tag, String message) {
        WMLog.e(CATEGORY, TAG, tag, message);
    }

    public static void i(String tag, String message) {
        WMLog.i(CATEGORY, TAG, tag, message);
    }

    public static void w(String tag, String message) {
        WMLog.w(CATEGORY, TAG, tag, message);
    }

    private static boolean isEngBuild() {
        return !WMLog.isUserBinary;
    }

    /**
     * Null or empty input gives "<Empty>", and when WMLog.isUserBinary is false the text is
     * returned as is. Otherwise text of 11 or more characters keeps 3 at each end, so
     * "abcdefghijk" becomes "abc*****ijk". Shorter text keeps (length+1)/4 at each end, so 7
     * characters keep 2 and 1 or 2 characters become all stars.
     */
    public static String pii(String info) {
        if (info == null || info.equals("")) {
            return "<Empty>";
        }
        //for debugging
        if (isEngBuild()) {
            return info;
        }

        int length = info.length();
        // keep 3 characters at each end for 11 or more characters, otherwise about a quarter
        int partLength = length >= 11 ? 3 : (length + 1) / 4;
        String infoNoPii = getStarNumber(info, partLength);

        return infoNoPii;

    }

    private static String getStarNumber(String number, int partLength) {

        int length = number.length();
        // The part lengths that pii passes keep re_length at zero or more, because twice the part
        // never exceeds the length.
        int re_length = length - (partLength * 2);

        StringBuilder builder = new StringBuilder();
        builder.append(number.substring(0, partLength));
        for (int i = 0; i < re_length; i++) {
            builder.append("*");
        }
        builder.append(number.substring(length - partLength, length));

        return builder.toString();
    }
}
