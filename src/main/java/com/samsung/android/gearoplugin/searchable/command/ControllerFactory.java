/*
 * Turns a control click id into a Controller; the switch has only a default branch, so every id is
 * logged as an error and null is returned.
 */
package com.samsung.android.gearoplugin.searchable.command;

import android.content.Context;

import com.samsung.android.gearoplugin.searchable.util.SearchLog;

public class ControllerFactory {
    private static final String TAG = "ControllerFactory";

    public static Controller create(Context context, String controlClickId) {
        switch (controlClickId) {
            default:
                SearchLog.e(TAG, "No action controller found for click id " + controlClickId);
                return null;
        }
    }
}
