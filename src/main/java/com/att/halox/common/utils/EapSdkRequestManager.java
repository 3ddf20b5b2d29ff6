package com.att.halox.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Asks another app that carries this SDK for an EAP-AKA token; its answer comes back to
 * EapAkaTokenManager.processSdkEapResponse.
 */
class EapSdkRequestManager {
    static final String ACTION_EAP_REQUEST = "com.att.halox.common.action.EAP_AKA_REQUEST";

    /**
     * The first of the other SDK apps that is installed, other than this one; "" when none is.
     */
    static String queryInstalledPackagesForEAPReceiver(Context context, String[] otherMKSdkApps, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        for (String app : otherMKSdkApps) {
            if (app == null || app.equals(packageName)) {
                continue;
            }
            try {
                packageManager.getPackageInfo(app, 0);
                return app;
            } catch (PackageManager.NameNotFoundException e) {
                LogUtils.d(EapSdkRequestManager.class.getSimpleName(), app + " is not installed");
            }
        }
        return "";
    }

    static void sendBroadcastRequestToOtherSdkInstance(Context context, String targetPackage, String env, int subId) {
        Intent intent = new Intent(ACTION_EAP_REQUEST);
        intent.setPackage(targetPackage);
        intent.putExtra("requester", context.getPackageName());
        intent.putExtra("env", env);
        intent.putExtra("subId", subId);
        context.sendBroadcast(intent);
    }
}
