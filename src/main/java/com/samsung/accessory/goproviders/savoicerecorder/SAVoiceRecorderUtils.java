package com.samsung.accessory.goproviders.savoicerecorder;

import android.util.Log;

import java.io.File;

/**
 * File helpers of the voice memo provider.
 */
public class SAVoiceRecorderUtils {
    private static final String TAG = "SAVoiceRecorderUtils";

    public static boolean isFileExist(String path) {
        return path != null && new File(path).exists();
    }

    /** The recording that a file of the same name belongs to: its path with the .m4a extension. */
    public static String getOriginalM4APath(String path) {
        int dot = path.lastIndexOf('.');
        int slash = path.lastIndexOf('/');
        return (dot > slash ? path.substring(0, dot) : path) + ".m4a";
    }

    public static void log(String message) {
        Log.i(TAG, message);
    }
}
