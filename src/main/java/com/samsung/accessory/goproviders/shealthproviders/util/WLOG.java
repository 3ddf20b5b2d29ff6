/*
 * Static logging facade: d, debug, i, w, e and logThrowable all forward to the Logger constant
 * held in sLogger. ANDROID_LOGGER passes each call to android.util.Log, and DISABLE_LOGGER drops
 * it. Changing sLogger therefore turns all output through this class on or off at once. A separate
 * flag records whether a platform-specific Log class can be loaded.
 */
package com.samsung.accessory.goproviders.shealthproviders.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;

public class WLOG {
    public static final String prefix = "SHealth_Provider - ";
    private static final String LOG_DELIMITER = "-----<<<<<";
    private static final String TAG = prefix + WLOG.class.getSimpleName();

    /**
     * Starts as ANDROID_LOGGER, so logging is on from class load, before anything else runs.
     */
    private static Logger sLogger = Logger.ANDROID_LOGGER;

    private static boolean mIsSamsungLogSupported = false;

    /**
     * Each constant implements the six abstract methods. The public static methods only pick the
     * tag or message and leave the priority mapping to the constant.
     */
    private enum Logger {
        ANDROID_LOGGER {
            @Override
            void v(final String tag, final String message) {
                Log.v(tag, message);
            }

            @Override
            void d(final String tag, final String message) {
                // Debug calls are written at info priority, so they show up wherever info messages
                // do.
                Log.i(tag, message);
            }

            @Override
            void i(final String tag, final String message) {
                Log.i(tag, message);
            }

            @Override
            void w(final String tag, final String message) {
                Log.w(tag, message);
            }

            @Override
            void e(final String tag, final String message) {
                Log.e(tag, message);
            }

            @Override
            void e(final String tag, final String message, final Throwable throwable) {
                Log.e(tag, message, throwable);
            }
        },

        DISABLE_LOGGER {
            @Override
            void v(final String tag, final String message) {
            }

            @Override
            void d(final String tag, final String message) {
            }

            @Override
            void i(final String tag, final String message) {
            }

            @Override
            void w(final String tag, final String message) {
            }

            @Override
            void e(final String tag, final String message) {
            }

            @Override
            void e(final String tag, final String message, final Throwable throwable) {
            }
        };

        abstract void v(final String tag, final String message);

        abstract void d(final String tag, final String message);

        abstract void i(final String tag, final String message);

        abstract void w(final String tag, final String message);

        abstract void e(final String tag, final String message);

        abstract void e(final String tag, final String message, final Throwable throwable);
    }

    private WLOG() {

    }

    /**
     * Picks a Logger only while sLogger is null, based on the marker file that isEnableLog checks.
     * The choice is then logged through the newly chosen Logger, so when logging is disabled that
     * line is dropped too.
     */
    private static void setLogger() {
        if (null == sLogger) {
            if (isEnableLog()) {
                sLogger = Logger.ANDROID_LOGGER;

                i(TAG, "isEnableLog() is true");
            } else {
                sLogger = Logger.DISABLE_LOGGER;

                i(TAG, "isEnableLog() is false");
            }
        }
    }

    public static void d(final String tag, final String message) {
        sLogger.d(tag, message);
    }

    public static void debug(final String tag, final String message) {
        // Prefixes the tag rather than the message, so these lines keep d's priority but can be
        // filtered by tag.
        sLogger.d("[DEBUG] " + tag, message);
    }

    public static void i(final String tag, final String message) {
        sLogger.i(tag, message);
    }

    public static void w(final String tag, final String message) {
        sLogger.w(tag, message);
    }

    public static void e(final String tag, final String message) {
        sLogger.e(tag, message);
    }

    public static void logThrowable(final String tag, final Throwable throwable) {
        // The message is the delimiter followed by the throwable's canonical class name, which is
        // what each "caused by" entry in the chain shows.
        logThrowable(tag, LOG_DELIMITER + throwable.getClass().getCanonicalName(), throwable);
    }

    public static void logThrowable(final String tag, final String message, final Throwable throwable) {
        // Walks the cause chain by recursion. For A caused by B, it writes A with the given
        // message, then a delimiter line "Was caused by", then B under its own class-name message.
        sLogger.e(tag, message, throwable);

        final Throwable cause = throwable.getCause();
        if (cause != null) {
            sLogger.e(tag, LOG_DELIMITER + "Was caused by");
            logThrowable(tag, cause);
        }
    }

    public static boolean isSecLogSupported() {
        // Returns only what isSamsungLogSupported last stored. It stays false until that check
        // runs.
        return mIsSamsungLogSupported;
    }

    @SuppressWarnings("unused")
    private static boolean isSamsungLogSupported() {
        // The answer depends only on whether a class with this name can be loaded. The flag is
        // stored so isSecLogSupported can answer later without loading again.
        final String name = "android.util.secutil.Log";
        try {
            Class.forName(name);
        } catch (final ClassNotFoundException e) {
            mIsSamsungLogSupported = false;
            return false;
        }
        mIsSamsungLogSupported = true;
        return true;
    }

    private static boolean isEnableLog() {
        // Logging counts as enabled only when a file with this name exists at the root of external
        // storage.
        File debugLog = new File(Environment.getExternalStorageDirectory(), "._debug_log_ged_");

        return debugLog.exists();
    }
}
