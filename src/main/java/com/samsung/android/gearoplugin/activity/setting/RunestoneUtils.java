/*
 * Decides whether to open the Rubin settings screen, and which page to open. checkAvailability
 * needs an installed, enabled package whose version code is at least RUBIN_PKG_VERSION_1_5.
 * checkRubinStatus then asks the rubin state content provider for its state and maps the returned
 * string and flag to a CASE code, and that code to a target page. With no data network it shows a
 * toast. Otherwise launchRuneStoneSettingPage checks the package is still installed and enabled
 * before sending the CS_SETTINGS intent with the page as the targetPage extra.
 */
package com.samsung.android.gearoplugin.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

public class RunestoneUtils {

    public static final String TAG = RunestoneUtils.class.getSimpleName();

    private final int apiLevel = Build.VERSION.SDK_INT;
    private static final String METHOD_GET_RUBIN_STATE = "getRubinState";
    private static final String BUNDLE_CURRENT_RUBIN_STATE = "currentRubinState";
    private static final String BUNDLE_IS_ENABLED_IN_SUPPORTED_APPS = "isEnabledInSupportedApps";

    public static final String AUTHORITY = "com.samsung.android.rubin.state";
    private static final Uri AUTHORITY_URI = Uri.parse("content://" + AUTHORITY);

    private String RUBIN_PKG_NAME = "com.samsung.android.rubin.app";

    private static final String USER_NOT_ENABLE_RUBIN_IN_DEVICE = "USER_NOT_ENABLE_RUBIN_IN_DEVICE";
    private static final String CRITICAL_UPDATE_NEEDED = "CRITICAL_UPDATE_NEEDED";
    public static final String RESULT_OK = "OK";
    private static final String ACCOUNT_NOT_SIGNED_IN = "ACCOUNT_NOT_SIGNED_IN";
    private static final String USER_NOT_CONSENT_TO_COLLECT_DATA = "USER_NOT_CONSENT_TO_COLLECT_DATA";

    static final String RUBIN_CLIENT_PACKAGE = "com.samsung.android.rubin.app";
    static final long RUBIN_PKG_VERSION_1_5 = 150000000L;
    private static final long RUBIN_PKG_VERSION_2_3 = 230000006L;

    static final int CASE_PAUSED = 5;
    static final int CASE_UNUSED = 6;

    private static final int CASE_ACTIVE = 4;

    private static final int TARGET_PAGE_MAIN = 1;
    private static final int TARGET_PAGE_APPS = 2;
    public static final int TARGET_PAGE_SI = 4;

    /**
     * Returns true only when the package is installed and its enabled setting is ENABLED or
     * DEFAULT. Any disabled state gives false. A missing package logs the stack trace and also
     * gives false.
     */
    static boolean isRunestoneAvailable(Context context) {
        PackageManager pm = context.getPackageManager();
        boolean isAvailable = false;
        try {
            // throws NameNotFoundException when the package is not installed
            pm.getPackageInfo(RUBIN_CLIENT_PACKAGE, 0);
            int stateCode = pm.getApplicationEnabledSetting(RUBIN_CLIENT_PACKAGE);
            if((stateCode == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) || (stateCode == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT)){
                isAvailable = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "isRunestoneAvailable: "+ isAvailable);
        return isAvailable;
    }

    /**
     * Compares the int versionCode with the long threshold. For example, versionCode 150000000
     * against 150000000 gives true, while a disabled app gives false whatever its version. A
     * missing package is swallowed and gives false.
     */
    static boolean isSupportVersion(Context context, String targetpackage, long requiredVersionCode) {
        boolean ret = false;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(targetpackage, 0);
            if (pi != null) {
                if (pi.applicationInfo.enabled && pi.versionCode >= requiredVersionCode) {
                    ret = true;
                } else {
                    ret = false;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return ret;
    }

    /**
     * Uses an implicit intent with only an action, so whichever activity handles CS_SETTINGS gets
     * the page number as the targetPage extra.
     */
    private static void launchRunestoneSettings(Context context, int TARGET_PAGE) {
        Log.d(TAG, "launchRunestoneSettings: ");
        Intent intent = new Intent();
        intent.setAction("com.samsung.android.rubin.CS_SETTINGS");
        intent.putExtra("targetPage", TARGET_PAGE);
        context.startActivity(intent);
    }

    /**
     * Calls the provider's getRubinState method with no argument or extras and reads two keys from
     * the returned Bundle. getBoolean yields false when the flag is absent. For example, "OK" with
     * the flag false maps to CASE_PAUSED (5), and "OK" with the flag true maps to CASE_ACTIVE (4).
     * A state string that matches none of the five constants, or is null, leaves the result at 0.
     */
    static int getRubinState(Context context) {
        int iState = 0;
        Bundle bundle = context.getContentResolver().call(AUTHORITY_URI, METHOD_GET_RUBIN_STATE, null, null);
        String userCase = bundle.getString(BUNDLE_CURRENT_RUBIN_STATE);
        boolean isEnabledSupportedApps = bundle.getBoolean(BUNDLE_IS_ENABLED_IN_SUPPORTED_APPS);

        Log.d(TAG, "getRubinState userCase " + userCase + " ,isEnabledSupportedApps " + isEnabledSupportedApps);

        if (RESULT_OK.equals(userCase) && isEnabledSupportedApps) {
            iState = CASE_ACTIVE;
        } else if ((USER_NOT_ENABLE_RUBIN_IN_DEVICE.equals(userCase)) ||
                (CRITICAL_UPDATE_NEEDED.equals(userCase)) ||
                (RESULT_OK.equals(userCase) && !isEnabledSupportedApps)) {
            iState = CASE_PAUSED;
        } else if ((ACCOUNT_NOT_SIGNED_IN.equals(userCase)) ||
                (USER_NOT_CONSENT_TO_COLLECT_DATA.equals(userCase))) {
            iState = CASE_UNUSED;
        }

        Log.d(TAG, "getRubinState: " + iState);
        return iState;
    }

    static void checkAvailability(Context context) {
        Log.d(TAG, "checkAvailabilityAndStatus: ");
        boolean isVersionAbove1_5 = isSupportVersion(context, RUBIN_CLIENT_PACKAGE, RUBIN_PKG_VERSION_1_5);
        // The 2.3 check is only logged; the decision below depends on the 1.5 result alone.
        boolean isVersionAbove2_3 = isSupportVersion(context, RUBIN_CLIENT_PACKAGE, RUBIN_PKG_VERSION_2_3);

        Log.d(TAG, "checkAvailabilityAndStatus: isVersionAbove1_5 "+ isVersionAbove1_5);
        Log.d(TAG, "checkAvailabilityAndStatus: isVersionAbove2_3 "+ isVersionAbove2_3);

        if (isVersionAbove1_5) {
            Log.d(TAG, "version is supported, so proceeding with showing Rubin UI ");
            checkRubinStatus(context);
        } else {
            Log.d(TAG, "version is not supported, return");
            return;
        }

    }

    private static void checkRubinStatus(Context context) {
        Log.d(TAG, "checkRubinStatus: ");
        int iState = getRubinState(context);
        // A state of 0 matches neither branch, so targetPage stays 0 and is still sent if the
        // network is available.
        int targetPage = 0;

        if (iState == CASE_ACTIVE) {
            targetPage = TARGET_PAGE_APPS;
        } else if (iState == CASE_PAUSED || iState == CASE_UNUSED){
            targetPage = TARGET_PAGE_MAIN;
        }

        Log.d(TAG, "checkRubinStatus: " + targetPage);

        // The network check runs only after the provider has been queried, so the state lookup
        // happens even when only the toast is shown.
        if (!SharedCommonUtils.isDataNetworkAvailable(context)) {
            Toast.makeText(context, R.string.data_not_available, Toast.LENGTH_LONG).show();
        } else {
            launchRuneStoneSettingPage(targetPage, context);
        }
    }

    private static void launchRuneStoneSettingPage(int targetPage, Context context) {
        Log.d(TAG, "launchRuneStoneSettingPage: ");
        // Re-checks the enabled state here, so a package that passed the version check can still
        // be skipped.
        if (isRunestoneAvailable(context)) {
            launchRunestoneSettings(context, targetPage);
        }
    }

}
