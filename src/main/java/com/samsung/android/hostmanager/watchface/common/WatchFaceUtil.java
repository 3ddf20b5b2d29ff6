package com.samsung.android.hostmanager.watchface.common;

/**
 * Watch-face file and value helpers.
 */
public class WatchFaceUtil {
    private static final String TAG = "WatchFaceUtil";

    /** The number in the text, or null when it is none. */
    public static Float toFloat(String value) {
        try {
            return Float.parseFloat(value);
        } catch (NullPointerException | NumberFormatException e) {
            WFLog.e(TAG, "toFloat() - not a float value : " + value);
            return null;
        }
    }

    /** Cuts a background name at its complication postfix: "bg01_com_on_vi_off_2" gives "bg01". */
    public static String removeBackgroundPostFix(String filePath) {
        if (filePath.contains("_com_off_vi_off")) {
            return filePath.split("_com_off_vi_off")[0];
        } else if (filePath.contains("_com_on_vi_off")) {
            return filePath.split("_com_on_vi_off")[0];
        }
        return filePath;
    }
}
