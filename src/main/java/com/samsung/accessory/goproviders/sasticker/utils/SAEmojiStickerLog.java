/*
 * Logs sticker messages under a shared "[STICKER]_" prefix. The d, e, i and w methods go straight
 * to the Android log with the prefix joined to the caller's tag. The wd, we and wi methods pass
 * the prefix, tag and message separately to the host's logger under the sticker category.
 */
package com.samsung.accessory.goproviders.sasticker.utils;

import android.util.Log;

import com.samsung.android.hostmanager.sharedlib.log.LongLifeLogger;
import com.samsung.android.hostmanager.sharedlib.log.WMLog;

public class SAEmojiStickerLog {

    private static final String MAIN_TAG = "[STICKER]_";
    private static final LongLifeLogger.Category CATEGORY = LongLifeLogger.Category.STICKER;

    public static void d(String addTag, String msg) {
        Log.d(MAIN_TAG + addTag, msg);
    }

    public static void e(String addTag, String msg) {
        Log.e(MAIN_TAG + addTag, msg);
    }

    public static void i(String addTag, String msg) {
        Log.i(MAIN_TAG + addTag, msg);
    }

    public static void w(String addTag, String msg) {
        Log.w(MAIN_TAG + addTag, msg);
    }

    public static void wd(String addTag, String msg) {
        WMLog.d(CATEGORY, MAIN_TAG, addTag, msg);
    }

    public static void we(String addTag, String msg) {
        WMLog.e(CATEGORY, MAIN_TAG, addTag, msg);
    }

    public static void wi(String addTag, String msg) {
        WMLog.i(CATEGORY, MAIN_TAG, addTag, msg);
    }

}
