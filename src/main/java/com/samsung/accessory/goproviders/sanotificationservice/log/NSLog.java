/*
 * Static logging front end that sends every message through WMLog under one fixed tag and the
 * NS_GO long-life category, so all callers share them. The level methods forward directly, while
 * d2 and p decide per call from WMLog.isUserBinary how much detail to write, and privateInfo
 * instead uses the ro.debuggable system property read once at class load.
 */
package com.samsung.accessory.goproviders.sanotificationservice.log;

import android.util.Log;

import com.samsung.android.app.watchmanager.plugin.libfactory.systemproperty.SystemPropertyFactory;
import com.samsung.android.hostmanager.sharedlib.log.LongLifeLogger;
import com.samsung.android.hostmanager.sharedlib.log.WMLog;

public class NSLog {

    private static final String TAG = "Notification4" + "GearN".replace("Gear", "") + "_GO";
    private static final LongLifeLogger.Category CATEGORY = LongLifeLogger.Category.NS_GO;

    /**
     * Registers the listener on the same NS_GO category that every logging method here writes to,
     * so it receives all of this class's long-life entries.
     */
    public static void subscribeDumpListener(LongLifeLogger.LongLifeLogListener dumpListener) {
        LongLifeLogger.subscribe(LongLifeLogger.Category.NS_GO, dumpListener);
    }

    /**
     * Read once when the class loads; only a value of exactly 1 counts as debuggable, and a
     * missing property falls back to 0, which gives false.
     */
    private static final boolean DEBUG = SystemPropertyFactory.getAndroidSystemProperty().getInt("ro.debuggable", 0) == 1;

    public static void d(String className, String methodName, String msg) {
        WMLog.d(CATEGORY, TAG, className, methodName, msg);
    }

    public static void d(String className, String msg) {
        WMLog.d(CATEGORY, TAG, className, msg);
    }

    /**
     * Writes nothing on a user binary; on other builds it logs at warning level with an eng-only
     * prefix on the message.
     */
    public static void d2(String className, String msg) {
        if (isEngBuild()) {
            WMLog.w(CATEGORY, TAG, className, "eng-only : " + msg);
        }
    }

    public static void d2(String className, String methodName, String msg) {
        if (isEngBuild()) {
            // Here the eng-only prefix goes in front of the method name rather than the message.
            WMLog.w(CATEGORY, TAG, className, "eng-only : " + methodName, msg);
        }
    }

    public static void e(String className, String methodName, String msg) {
        WMLog.e(CATEGORY, TAG, className, methodName, msg);
    }

    public static void e(String className, String msg) {
        WMLog.e(CATEGORY, TAG, className, msg);
    }

    public static void e(String className, String msg, Exception e) {
        WMLog.e(CATEGORY, TAG, className, msg, e);
    }

    public static void i(String className, String methodName, String msg) {
        WMLog.i(CATEGORY, TAG, className, methodName, msg);
    }

    public static void i(String className, String msg) {
        WMLog.i(CATEGORY, TAG, className, msg);
    }

    public static void m(String className, String msg) {
        WMLog.m(CATEGORY, TAG, className, msg);
    }

    public static void v(String className, String methodName, String msg) {
        WMLog.v(CATEGORY, TAG, className, methodName, msg);
    }

    public static void v(String className, String msg) {
        WMLog.v(CATEGORY, TAG, className, msg);
    }

    public static void w(String className, String msg) {
        WMLog.w(CATEGORY, TAG, className, msg);
    }

    public static void w(String className, String methodName, String msg) {
        WMLog.w(CATEGORY, TAG, className, methodName, msg);
    }

    public static void w(String className, String msg, Exception e) {
        WMLog.w(CATEGORY, TAG, className, msg, e);
    }

    public static void privateInfo(String className, String forTestDevice, String forUserDevice) {
        // Where ro.debuggable is 1 the test-device text is logged, on any other device the
        // user-device text; both go out at info level.
        i(className, !DEBUG ? forUserDevice : forTestDevice);
    }

    public static void p(String className, String title, String value) {
        // On a user binary the value is never written: logcat and the long-life log get only the
        // class, the title and "is privacy". Other builds also write the value, at error level in
        // logcat.
        if (!isEngBuild()) {
            Log.d(TAG, className + "." + title + " is privacy");
            LongLifeLogger.addLog(CATEGORY, "[" + className + "]" + title + " is privacy");
        } else {
            Log.e(TAG, className + ". eng-only : " + title + " " + value);
            LongLifeLogger.addLog(CATEGORY, "[" + className + "] - " + title + " " + value);
        }
    }

    private static boolean isEngBuild() {
        return !WMLog.isUserBinary;
    }
}
