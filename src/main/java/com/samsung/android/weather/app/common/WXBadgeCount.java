package com.samsung.android.weather.app.common;

import android.content.Context;
import android.content.Intent;

/**
 * The number on the app's launcher icon, set through the launchers' badge broadcast.
 */
public class WXBadgeCount {
    private WXBadgeCount() {
    }

    /** 1 while an app update waits in the store, else 0. */
    public static void setMarketUpdateBadgeCount(Context context, int count) {
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        if (launcher != null && launcher.getComponent() != null) {
            intent.putExtra("badge_count_class_name", launcher.getComponent().getClassName());
        }
        context.sendBroadcast(intent);
    }
}
