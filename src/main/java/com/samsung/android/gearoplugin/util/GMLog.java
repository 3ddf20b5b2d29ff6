/*
 * Filters log messages by a process-wide level and sends them to Log under one shared tag,
 * prefixing each with the caller's tag and method. A message at level L prints only when the
 * current level is at least L, so higher numbers let more through. The first check sets the level
 * lazily; setLogLevel, updateLogLevel and setDebugging set it explicitly. A separate pair of
 * calls, ps and pe, times sections by tag when performance testing is switched on.
 */
package com.samsung.android.gearoplugin.util;

import android.content.pm.ApplicationInfo;
import android.os.SystemClock;
import android.util.SparseArray;

import com.samsung.android.gearoplugin.HostManagerApplication;

public class GMLog {
    /**
     * Read by isDebug; while it is true, both the lazy default and getDefaultLogLevel pick
     * USER_INFO.
     */
    private static boolean isForceDedugMode = true;
    private static boolean isInitialized = false;
    private static final String PRINT_TAG = "GearManager";
    private static int sLogLevel = LogLevel.INFO;
    private static boolean isTestingPerformance = false;
    private static final String PERFORMANCE_TAG = "Performance";
    private static final SparseArray<Long> PERFORMANCE_MAP = new SparseArray<Long>();

    /**
     * Numeric levels used in comparisons, plus the strings updateLogLevel accepts. USER_INFO is
     * the most verbose at 5 and ERROR the least at 0.
     */
    private static class LogLevel {
        public static final int USER_INFO = 5;
        public static final int VERBOSE = 4;
        public static final int DEBUG = 3;
        public static final int INFO = 2;
        public static final int WARNING = 1;
        public static final int ERROR = 0;

        public static final String STR_USER_INFO = "USER_INFO";
        public static final String STR_VERBOSE = "VERBOSE";
        public static final String STR_DEBUG = "DEBUG";
        public static final String STR_INFO = "INFO";
        public static final String STR_WARNING = "WARNING";
        public static final String STR_ERROR = "ERROR";
    }

    public static int getLogLevel() {
        return sLogLevel;
    }

    public static int updateLogLevel(String level) {
        // A string that matches none of the names, including null, keeps the current level but
        // still goes through setLogLevel.
        int logLevel = sLogLevel;
        if (LogLevel.STR_USER_INFO.equals(level)) {
            logLevel = LogLevel.USER_INFO;
        } else if (LogLevel.STR_ERROR.equals(level)) {
            logLevel = LogLevel.ERROR;
        } else if (LogLevel.STR_WARNING.equals(level)) {
            logLevel = LogLevel.WARNING;
        } else if (LogLevel.STR_INFO.equals(level)) {
            logLevel = LogLevel.INFO;
        } else if (LogLevel.STR_DEBUG.equals(level)) {
            logLevel = LogLevel.DEBUG;
        } else if (LogLevel.STR_VERBOSE.equals(level)) {
            logLevel = LogLevel.VERBOSE;
        }
        Log.i(PRINT_TAG, "updateLogLevel : level - " + level);
        setLogLevel(logLevel);
        return logLevel;
    }

    public static void setLogLevel(int level) {
        sLogLevel = level;
        // Changing the level also drops every pending performance start time, so a later pe finds
        // nothing to report.
        PERFORMANCE_MAP.clear();
        Log.i(PRINT_TAG, "setLogLevel : level - " + level);
    }

    public static void v(String tag, String method) {
        v(tag, method, "");
    }

    public static void v(String tag, String method, String text) {
        if (checkPrintableLogLevel(LogLevel.VERBOSE)) {
            Log.v(PRINT_TAG, "[" + tag + "] " + method + " >> " + text);
        }
    }

    public static void d(String tag, String method) {
        d(tag, method, "");
    }

    public static void d(String tag, String method, String text) {
        if (checkPrintableLogLevel(LogLevel.DEBUG)) {
            Log.d(PRINT_TAG, "[" + tag + "] " + method + " >> " + text);
        }
    }

    public static void i(String tag, String method) {
        i(tag, method, "");
    }

    public static void i(String tag, String method, String text) {
        if (checkPrintableLogLevel(LogLevel.INFO)) {
            Log.i(PRINT_TAG, "[" + tag + "] " + method + " >> " + text);
        }
    }

    public static void w(String tag, String method) {
        w(tag, method, "");
    }

    public static void w(String tag, String method, String text) {
        if (checkPrintableLogLevel(LogLevel.WARNING)) {
            Log.w(PRINT_TAG, "[" + tag + "] " + method + " >> " + text);
        }
    }

    public static void e(String tag, String method) {
        e(tag, method, "");
    }

    public static void e(String tag, String method, String text) {
        if (checkPrintableLogLevel(LogLevel.ERROR)) {
            Log.e(PRINT_TAG, "[" + tag + "] " + method + " >> " + text);
        }
    }

    public static void e(String tag, String method, String text, Throwable t) {
        if (checkPrintableLogLevel(LogLevel.ERROR)) {
            Log.e(PRINT_TAG, "[" + tag + "] " + method + " >> " + text, t);
        }
    }

    public static void u(String tag, String method, String text) {
        // USER_INFO messages need the highest level, 5, yet they are written at verbose priority.
        if (checkPrintableLogLevel(LogLevel.USER_INFO)) {
            Log.v(PRINT_TAG, "[" + tag + "] " + method + " >> " + text);
        }
    }

    public static void clearPerformanceLog() {
        if (isTestingPerformance) {
            Log.v(PERFORMANCE_TAG, "clear performance tag");
            PERFORMANCE_MAP.clear();
        }
    }

    // Starts a performance measurement for the given tag
    public static void ps(String tag) {
        if (isTestingPerformance) {
            long time = SystemClock.elapsedRealtime();
            Log.v(PERFORMANCE_TAG, "[" + tag + "] profiling start. time - " + time);
            // Keyed by the tag's hashCode, so two tags with equal hash codes share one slot. A
            // second ps for the same tag replaces the earlier start time.
            PERFORMANCE_MAP.put(tag.hashCode(), Long.valueOf(time));
        }
    }

    // Ends the performance measurement started by ps() and logs the elapsed time
    public static void pe(String tag, String method) {
        if (isTestingPerformance && tag != null) {
            Long startTime = PERFORMANCE_MAP.get(tag.hashCode());
            if (startTime != null) {
                long endTime = SystemClock.elapsedRealtime();
                Log.v(PERFORMANCE_TAG, "[" + tag + "] profiling end. time - " + endTime
                        + ". it takes " + (endTime - startTime) + " ms. " + method);
                // The entry is removed, so each ps pairs with one pe; a second pe for the same tag
                // logs nothing.
                PERFORMANCE_MAP.remove(tag.hashCode());
            }
        }
    }

    public static boolean checkPrintableLogLevel(int level) {
        if (!isInitialized) {
            initLogLevel();
        }
        // Example: at INFO (2), a d call (3) is skipped while w (1) and e (0) print.
        return sLogLevel >= level;
    }

    private static void initLogLevel() {
        // The flag is set first, so this runs only once per process, even though setLogLevel is
        // called from inside it.
        isInitialized = true;
        if (isDebug()) {
            setLogLevel(LogLevel.USER_INFO);
        } else {
            // When debug mode is not forced, an app whose info carries FLAG_DEBUGGABLE still gets
            // USER_INFO, and any other app gets INFO.
            if ((HostManagerApplication.getAppContext().getApplicationInfo().flags
                    & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                setLogLevel(LogLevel.USER_INFO);
            } else {
                setLogLevel(LogLevel.INFO);
            }
        }
    }

    public static void setDebugging(boolean isDebugging) {
        Log.i(PRINT_TAG, "setDebugging - " + isDebugging);
        // The new level comes from getDefaultLogLevel alone; isDebugging only appears in the log
        // line.
        setLogLevel(getDefaultLogLevel());
    }

    public static boolean isDebug() {
        return isForceDedugMode;
    }

    public static int getDefaultLogLevel() {
        // Outside debug mode the default is VERBOSE (4), one step below USER_INFO. This differs
        // from the INFO that initLogLevel picks for apps that are not debuggable.
        return isDebug() ? LogLevel.USER_INFO : LogLevel.VERBOSE;
    }
}
