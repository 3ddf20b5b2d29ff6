package com.samsung.android.gearoplugin.watchface.common;

import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.HostManagerInterface;

/**
 * Prefixes every tag with "[WF]_". Only dw, ww and e also forward the message, under the
 * unprefixed tag, to the host manager's watch-face log (HostManagerInterface.WFlogging, which WFModelManager.WFlogging also calls). The d, i and w variants write to the log only.
 */
public class WFLog {
    private static final String TAG = "[WF]_";

    /**
     * Despite the name, this writes at info level.
     */
    public static void dw(String tag, String msg) {
        HostManagerInterface.getInstance().WFlogging(tag, msg);
        Log.i(TAG + tag, msg);
    }

    public static void ww(String tag, String msg) {
        HostManagerInterface.getInstance().WFlogging(tag, msg);
        Log.w(TAG + tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(TAG + tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(TAG + tag, msg);
        HostManagerInterface.getInstance().WFlogging(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(TAG + tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(TAG + tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        Log.w(TAG + tag, msg, tr);
    }

    public static int w(String tag, Throwable tr) {
        return Log.w(TAG + tag, tr);
    }
}
