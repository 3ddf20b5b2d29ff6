package com.samsung.android.weather.ui.common.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.samsung.android.weather.infrastructure.debug.SLog;

/**
 * Starts screens of other apps; a screen that is not installed is logged.
 */
public class WXSafetyIntent {
    private WXSafetyIntent() {
    }

    /** False when no app has the screen. */
    public static boolean startActivityForResult(Activity activity, Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (ActivityNotFoundException e) {
            SLog.e("", "no screen for " + intent + " : " + e.getLocalizedMessage());
            return false;
        }
    }
}
