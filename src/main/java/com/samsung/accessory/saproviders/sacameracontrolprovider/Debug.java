/*
 * Tagged logging helper. Each call site passes a freshly created Exception, and the helper reads
 * the first frame of that exception's stack trace to prefix the message with the thread id, the
 * short class name, the method and the call-site position. Level numbers 0 to 4 map to verbose,
 * debug, info, warn and error, all under one log tag.
 */
package com.samsung.accessory.saproviders.sacameracontrolprovider;

import android.util.Log;

public class Debug {
    /**
     * Global switch: when false, log returns at once and no stack trace is read.
     */
    public static boolean D = true;
    private static final int LOG_D = 1;
    private static final int LOG_E = 4;
    private static final int LOG_I = 2;
    private static final int LOG_V = 0;
    private static final int LOG_W = 3;

    /**
     * Frame 0 is where the caller created the Exception, so the prefix names the caller rather
     * than this class. A null or empty msg omits the " - " separator and text.
     */
    private static void log(int level, Exception e, String msg) {
        if (D) {
            StackTraceElement stack = e.getStackTrace()[0];
            String className = stack.getClassName();
            // Keeps the text after the last dot: "a.b.AidlStubBinder" becomes "AidlStubBinder". A
            // name with no dot gives -1 + 1 = 0 and is kept whole.
            className = className.substring(className.lastIndexOf(".") + 1);
            String methodName = stack.getMethodName();
            int line = stack.getLineNumber();
            StringBuilder sb = new StringBuilder();
            sb.append("[").append(Thread.currentThread().getId()).append("]").append(className).append(".").append(methodName).append("():").append(line);
            if (!(msg == null || msg.isEmpty())) {
                sb.append(" - ").append(msg);
            }
            String logMsg = sb.toString();
            // Any level outside 0 to 4 is silently discarded.
            switch (level) {
                case 0:
                    Log.v("CAMERA_CONTROLLER", logMsg);
                    return;
                case 1:
                    Log.d("CAMERA_CONTROLLER", logMsg);
                    return;
                case 2:
                    Log.i("CAMERA_CONTROLLER", logMsg);
                    return;
                case 3:
                    Log.w("CAMERA_CONTROLLER", logMsg);
                    return;
                case 4:
                    Log.e("CAMERA_CONTROLLER", logMsg);
                    return;
                default:
                    return;
            }
        }
    }

    public static void logv(Exception e, String msg) {
        log(0, e, msg);
    }

    public static void logd(Exception e, String msg) {
        log(1, e, msg);
    }

    public static void logi(Exception e, String msg) {
        log(2, e, msg);
    }

    public static void logw(Exception e, String msg) {
        log(3, e, msg);
    }

    public static void loge(Exception e, String msg) {
        log(4, e, msg);
    }

    /**
     * Writes at error level, the same as loge.
     */
    public static void logtemp(Exception e, String msg) {
        log(4, e, msg);
    }
}
