/*
 * Writes notification UI log lines to android.util.Log under one fixed tag. Each level method
 * formats the line as "class.method-message". On non-engineering builds the message is first
 * masked by getPrivacyString. Any exception thrown while logging is caught and printed, so a
 * logging call never escapes to the caller.
 */
package com.samsung.android.gearoplugin.activity.notification.util.logging;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NSLog {

    /**
     * "GearN".replace("Gear", "") leaves "N", so the tag evaluates to "Notification4N_UI".
     */
    private static final String TAG = "Notification4" + "GearN".replace("Gear", "") + "_UI";

    /**
     * Matches four hex pairs in a row, each followed by ':' or '-'. replaceAll then masks only
     * those four pairs, so "AA:BB:CC:DD:EE:FF" becomes "##:##:##:##:EE:FF".
     */
    private static final Pattern BT_ADDRESS_PATTERN = Pattern.compile("([0-9A-Fa-f]{2}[:-]){4}");
    private static boolean isUserBinary() {
        // Every build type except "eng" counts as a user binary, so masking is on unless the build
        // type is exactly "eng".
        return !Build.TYPE.equals("eng");
    }

    private static String getPrivacyString(String log) {

        if (isUserBinary()
                && !TextUtils.isEmpty(log)) {

            Matcher matcher = BT_ADDRESS_PATTERN.matcher(log);
            log = matcher.replaceAll("##:##:##:##:");
        }

        return log;
    }

    /**
     * The same pattern repeats for d, v, w and e: build the line with the masked message and send
     * it at that level. A null msg skips masking and is concatenated as "null".
     */
    public static void i(String className, String methodName, String msg) {

        try {
            Log.i(TAG, className + "." + methodName + "-" + getPrivacyString(msg));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void d(String className, String methodName, String msg) {

        try {
            Log.d(TAG, className + "." + methodName + "-" + getPrivacyString(msg));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void v(String className, String methodName, String msg) {

        try {
            Log.v(TAG, className + "." + methodName + "-" + getPrivacyString(msg));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void w(String className, String methodName, String msg) {

        try {
            Log.w(TAG, className + "." + methodName + "-" + getPrivacyString(msg));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void e(String className, String methodName, String msg) {

        try {
            Log.e(TAG, className + "." + methodName + "-" + getPrivacyString(msg));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
