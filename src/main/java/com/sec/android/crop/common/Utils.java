package com.sec.android.crop.common;

import android.util.Log;

import java.io.Closeable;
import java.io.IOException;

/**
 * Helpers of the crop screens.
 */
public class Utils {
    private static final String TAG = "Utils";

    /** Closes the stream, if any, and only logs a failure. */
    public static void closeSilently(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            Log.w(TAG, "close fail", e);
        }
    }
}
