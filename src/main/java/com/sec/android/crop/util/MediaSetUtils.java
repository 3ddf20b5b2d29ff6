/*
 * Tells whether a path lies on the removable SD card by matching a fixed directory prefix.
 */
package com.sec.android.crop.util;

import android.os.Build;

public class MediaSetUtils {
    /**
     * The prefix is chosen once at class load by SDK level.
     */
    private static final String REMOVABLE_SD_DIR_PATH = Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2
            ? Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 ? "/storage/extSdCard/" : "/mnt/extSdCard/" : "/mnt/sdcard/extStorages/";

    public static boolean isSDCardPath(String filepath) {
        return (filepath != null && filepath.startsWith(REMOVABLE_SD_DIR_PATH));
    }
}
