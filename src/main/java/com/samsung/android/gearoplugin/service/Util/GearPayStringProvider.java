package com.samsung.android.gearoplugin.service.Util;

import android.content.Context;

import com.samsung.android.gearoplugin.R;

/**
 * The user-facing texts about the watch's payment plug-in app.
 */
public class GearPayStringProvider {
    public static String getAppNameString(Context context) {
        return context.getString(R.string.samsung_pay_app_name);
    }

    public static String getInstallingToastString(Context context) {
        return context.getString(R.string.gear_pay_installing_toast, getAppNameString(context));
    }
}
