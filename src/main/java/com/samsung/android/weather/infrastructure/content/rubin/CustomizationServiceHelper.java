/*
 * Reads the state of a customization service and turns it into a label. isAvailable checks that
 * the service's package is installed and enabled, and that the device runs API 26 or later.
 * getState asks the service's content provider for its state and reduces the answer to 0, 1 or 2.
 * getStatusDescription combines both into a localized string, or returns null when the service is
 * unavailable.
 */
package com.samsung.android.weather.infrastructure.content.rubin;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.samsung.android.weather.infrastructure.R;
import com.samsung.android.weather.infrastructure.content.account.SamsungAccountQueryHelper;
import com.samsung.android.weather.infrastructure.debug.SLog;

/**
 * Utilities to retrieve data from CustomizationService.
 */
public class CustomizationServiceHelper {
    /**
     * Returns 0 when in use, 1 when paused and 2 when not in use.
     */
    public static int getState(Context context) {
        int state;
        // A null context skips the query and reports 2.
        if (context == null) {
            return 2;
        }
        try {
            Bundle bundle = context.getContentResolver().call(CustomizationServiceConstant.AUTHORITY_URI, "getRubinState", context.getPackageName(), null);
            // A null bundle or a null state string makes this switch throw NullPointerException,
            // which the catch below turns into 2.
            switch (bundle.getString("currentRubinState")) {
                case "USER_NOT_ENABLE_RUBIN_IN_DEVICE":
                    state = 2;
                    break;
                case "ACCOUNT_NOT_SIGNED_IN":
                    state = 0;
                    break;
                case "USER_NOT_CONSENT_TO_COLLECT_DATA":
                    state = 1;
                    break;
                case "CRITICAL_UPDATE_NEEDED":
                    state = 3;
                    break;
                case "OK":
                    state = 4;
                    break;
                default:
                    state = -1;
                    break;
            }
            // The intermediate codes are folded back: 0 and 1 (not signed in, no consent) return
            // 2, code 2 (not enabled on the device) returns 1, and 3, 4 or an unknown string
            // follow isEnabledInSupportedApps, so "OK" with that flag true returns 0 and false
            // returns 1.
            if (state != 0 && state != 1) {
                if (state != 2) {
                    return bundle.getBoolean("isEnabledInSupportedApps") ? 0 : 1;
                } else {
                    return 1;
                }
            }
            return 2;
        } catch (Exception e) {
            SLog.e("", e.getLocalizedMessage() + "");
        }
        return 2;
    }

    public static boolean isAvailable(Context context) {
        boolean isInstalled = false;
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo("com.samsung.android.rubin.app", 0);
            int setting = pm.getApplicationEnabledSetting("com.samsung.android.rubin.app");
            // Only the enabled and default enabled-states count; a missing package throws
            // NameNotFoundException and leaves isInstalled false.
            isInstalled = setting == PackageManager.COMPONENT_ENABLED_STATE_ENABLED || setting == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT;
        } catch (PackageManager.NameNotFoundException e) {
            SLog.e("", e.getLocalizedMessage() + "");
        }
        return isInstalled && Build.VERSION.SDK_INT >= 26;
    }

    public static String getStatusDescription(Context context) {
        if (isAvailable(context)) {
            int accountStatus = getState(context);
            // Code 0 shows the account name through the signed_in_as format string, 1 shows
            // paused, and anything else shows not in use.
            if ( 0 == accountStatus) {
                String accountName = SamsungAccountQueryHelper.getAccountName(context);
                return String.format(context.getString(R.string.signed_in_as), accountName);
            } else if (1 == accountStatus) {
                return context.getString(R.string.paused);
            } else {
                return context.getString(R.string.not_in_use);
            }
        }
        return null;
    }
}
