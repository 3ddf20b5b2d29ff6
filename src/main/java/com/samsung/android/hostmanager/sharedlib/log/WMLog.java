/*
 * Wraps Android logcat and a persistent per-category log kept by LongLifeLogger. Each call first
 * masks Bluetooth-style addresses on non-eng builds. It then writes "className.message" to logcat
 * and "className@message" to the long-life log. The five-argument overloads fold a method name
 * into the message and delegate to the four-argument form. Every path catches its own exceptions,
 * so a logging call never throws into the caller.
 */
package com.samsung.android.hostmanager.sharedlib.log;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.util.regex.Pattern;

public class WMLog {
    public static final String MSG_DELIM = " - ";
    public static final String CLASS_DELIM = "@";

    /**
     * Any build type other than "eng" counts as a user binary, so masking is on and d2 skips the
     * long-life log.
     */
    public static final boolean isUserBinary = !Build.TYPE.equals("eng");

    /**
     * Matches four consecutive pairs of hex digits, each followed by ':' or '-'. Only the first
     * four octets of an address are hidden.
     */
    private static final Pattern BT_ADDRESS_PATTERN = Pattern.compile("([0-9A-Fa-f]{2}[:-]){4}");

    /**
     * Non-user builds and empty or null messages pass through unchanged. For example,
     * "AA:BB:CC:DD:EE:FF" becomes "##:##:##:##:EE:FF", and "aa-bb-cc-dd-ee-ff" becomes
     * "##:##:##:##:ee-ff".
     */
    private static String getPrivacyString(String message) {
        if (isUserBinary && !TextUtils.isEmpty(message)) {
            message = BT_ADDRESS_PATTERN.matcher(message).replaceAll("##:##:##:##:");
        }
        return message;
    }

    /**
     * Joins method and message with '-'. For className "Foo", methodName "connect" and message
     * "ok", logcat gets "Foo.connect-ok" and the long-life log gets "Foo@connect-ok".
     */
    public static void d(LongLifeLogger.Category category, String tag, String className, String methodName, String message) {
        d(category, tag, className, methodName + "-" + message);
    }

    public static void d(LongLifeLogger.Category category, String tag, String className, String message) {
        // Masking happens before both sinks, so neither logcat nor the long-life log ever sees the
        // raw address.
        try {
            message = getPrivacyString(message);
            Log.i(tag, className + "." + message);
            LongLifeLogger.addLog(category, className + CLASS_DELIM + message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The long-life entry appends " - " plus the throwable's toString(). A null throwable throws
     * there, so that entry is lost and the catch prints the trace instead.
     */
    public static void d(LongLifeLogger.Category category, String tag, String className, String message, Throwable throwable) {
        try {
            message = getPrivacyString(message);
            Log.i(tag, className + "." + message, throwable);
            LongLifeLogger.addLog(category, className + CLASS_DELIM + message + MSG_DELIM + throwable.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like d, except the long-life entry is kept only on eng builds; user builds write logcat
     * alone.
     */
    public static void d2(LongLifeLogger.Category category, String tag, String className, String message) {
        try {
            message = getPrivacyString(message);
            Log.i(tag, className + "." + message);
            if (!isUserBinary) {
                LongLifeLogger.addLog(category, className + CLASS_DELIM + message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same method-name joining as the d overload, routed to error priority.
     */
    public static void e(LongLifeLogger.Category category, String tag, String className, String methodName, String message) {
        e(category, tag, className, methodName + "-" + message);
    }

    public static void e(LongLifeLogger.Category category, String tag, String className, String message) {
        try {
            message = getPrivacyString(message);
            Log.e(tag, className + "." + message);
            LongLifeLogger.addLog(category, className + CLASS_DELIM + message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logcat receives the throwable's stack trace. The long-life log stores only its toString(),
     * so stack frames are not persisted.
     */
    public static void e(LongLifeLogger.Category category, String tag, String className, String message, Throwable throwable) {
        try {
            message = getPrivacyString(message);
            Log.e(tag, className + "." + message, throwable);
            LongLifeLogger.addLog(category, className + CLASS_DELIM + message + MSG_DELIM + throwable.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void i(LongLifeLogger.Category category, String tag, String className, String methodName, String message) {
        i(category, tag, className, methodName + "-" + message);
    }

    public static void i(LongLifeLogger.Category category, String tag, String className, String message) {
        try {
            message = getPrivacyString(message);
            Log.i(tag, className + "." + message);
            LongLifeLogger.addLog(category, className + CLASS_DELIM + message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void i(LongLifeLogger.Category category, String tag, String className, String message, Throwable throwable) {
        try {
            message = getPrivacyString(message);
            Log.i(tag, className + "." + message, throwable);
            LongLifeLogger.addLog(category, className + CLASS_DELIM + message + MSG_DELIM + throwable.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same method-name joining, routed to verbose priority.
     */
    public static void v(LongLifeLogger.Category category, String tag, String className, String methodName, String message) {
        v(category, tag, className, methodName + "-" + message);
    }

    public static void v(LongLifeLogger.Category category, String tag, String className, String message) {
        try {
            message = getPrivacyString(message);
            Log.v(tag, className + "." + message);
            LongLifeLogger.addLog(category, className + CLASS_DELIM + message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void v(LongLifeLogger.Category category, String tag, String className, String message, Throwable throwable) {
        try {
            message = getPrivacyString(message);
            Log.v(tag, className + "." + message, throwable);
            LongLifeLogger.addLog(category, className + CLASS_DELIM + message + MSG_DELIM + throwable.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void w(LongLifeLogger.Category category, String tag, String className, String methodName, String message) {
        w(category, tag, className, methodName + "-" + message);
    }

    public static void w(LongLifeLogger.Category category, String tag, String className, String message) {
        try {
            message = getPrivacyString(message);
            Log.w(tag, className + "." + message);
            LongLifeLogger.addLog(category, className + CLASS_DELIM + message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Java overload resolution picks this form for an Exception argument, the Error form below for
     * an Error, and the Throwable form for any other Throwable. This form appends only
     * getMessage() to logcat and leaves the exception out of the long-life entry.
     */
    public static void w(LongLifeLogger.Category category, String tag, String className, String message, Exception exception) {
        try {
            message = getPrivacyString(message);
            Log.w(tag, className + "." + message + ":" + exception.getMessage());
            LongLifeLogger.addLog(category, className + CLASS_DELIM + message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors the Exception overload for Error arguments: logcat gets ":" plus getMessage(), and
     * the long-life entry is the bare message.
     */
    public static void w(LongLifeLogger.Category category, String tag, String className, String message, Error exception) {
        try {
            message = getPrivacyString(message);
            Log.w(tag, className + "." + message + ":" + exception.getMessage());
            LongLifeLogger.addLog(category, className + CLASS_DELIM + message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any Throwable that is neither an Exception nor an Error resolves here.
     */
    public static void w(LongLifeLogger.Category category, String tag, String className, String message, Throwable throwable) {
        try {
            message = getPrivacyString(message);
            Log.w(tag, className + "." + message, throwable);
            LongLifeLogger.addLog(category, className + CLASS_DELIM + message + MSG_DELIM + throwable.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same method-name joining, feeding the memory variant below.
     */
    public static void m(LongLifeLogger.Category category, String tag, String className, String methodName, String message) {
        m(category, tag, className, methodName + "-" + message);
    }

    /**
     * Writes the same "className@message" string to both the persistent log and LongLifeLogger's
     * memory log, in that order. If addLog throws, the memory entry is skipped.
     */
    public static void m(LongLifeLogger.Category category, String tag, String className, String message) {
        try {
            message = getPrivacyString(message);
            Log.i(tag, className + "." + message);
            LongLifeLogger.addLog(category, className + CLASS_DELIM + message);
            LongLifeLogger.addMemoryLog(category, className + CLASS_DELIM + message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both long-life sinks receive the identical string, including the throwable's toString().
     */
    public static void m(LongLifeLogger.Category category, String tag, String className, String message, Throwable throwable) {
        try {
            message = getPrivacyString(message);
            Log.i(tag, className + "." + message, throwable);
            LongLifeLogger.addLog(category, className + CLASS_DELIM + message + MSG_DELIM + throwable.toString());
            LongLifeLogger.addMemoryLog(category, className + CLASS_DELIM + message + MSG_DELIM + throwable.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Skips logcat entirely and needs no tag; only the masked message reaches the long-life log.
     */
    public static void add(LongLifeLogger.Category category, String className, String message) {
        try {
            LongLifeLogger.addLog(category, className + CLASS_DELIM + getPrivacyString(message));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers the listener with LongLifeLogger for that category without any masking or
     * exception handling.
     */
    public static void subscribeDumpListener(LongLifeLogger.Category category,
                                             LongLifeLogger.LongLifeLogListener listener) {
        LongLifeLogger.subscribe(category, listener);
    }

}
