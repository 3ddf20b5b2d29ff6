/*
 * Static helpers that move the setup wizard forward by casting the given Activity to
 * HMLaunchActivity and asking it to show a fragment picked by an integer code, sometimes with a
 * Bundle of arguments. The helpers that return a boolean switch fragments only when their
 * condition holds, and they report whether they did, so a caller can go on to the next step when
 * they return false. Every helper expects the activity to be an HMLaunchActivity, and any other
 * Activity fails with a ClassCastException.
 */
package com.samsung.android.gearoplugin.activity.setupwizard.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.activity.HMLaunchActivity;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

public class SetupWizardLaunchUtils {
    private static final String TAG = SetupWizardLaunchUtils.class.getSimpleName();

    public static void launchCompleteActivity(Activity activity) {
        ((HMLaunchActivity) activity).launchCompleteActivity();
    }

    /**
     * Reads the watch's reactivation-lock flag from the "scs_pref_RL" preference file and treats a
     * missing or empty value as "false". It then passes that flag, the device id and the
     * legal-agreement data to fragment 2004, with isSupportReactivationLock always set to false.
     */
    public static void launchSALoginActivity(Activity activity, String target, String legal_agreement_data) {
        HMLaunchActivity hmLaunchActivity = ((HMLaunchActivity) activity);
        String isLockedGear = HostManagerInterface.getInstance().getPreferenceWithFilename(target, "scs_pref_RL", "isReactivationlocked");

        if(TextUtils.isEmpty(isLockedGear)) {
            HostManagerInterface.getInstance().HMlogging(TAG, "RL::OnClickNextButton() pref value is invalid" + isLockedGear);
            isLockedGear = "false";
        }

        HostManagerInterface.getInstance().HMlogging(TAG, "RL::OnClickNextButton() = " + isLockedGear);

        Bundle params = new Bundle();
        params.putString("deviceId", target);
        // When target is null or empty, the current device id from HostManagerUtils overwrites the
        // value stored just above, so the key always holds some id.
        if (!TextUtils.isEmpty(target)) {
            params.putString("deviceId", target);
        } else {
            params.putString("deviceId", HostManagerUtils.getCurrentDeviceID(activity));
        }
        params.putString("isLockedGear", isLockedGear);
        params.putString("legal_agreement_data", legal_agreement_data);
        params.putBoolean("isSupportReactivationLock", false);
        hmLaunchActivity.updateFragment(2004, params);
    }

    /**
     * China-model phones get fragment 2014 instead of 2003. Both fragments receive the id under
     * "device_address", not under the "deviceId" key the other helpers use.
     */
    public static void launchOOBETermsAndCondition(Activity activity, String deviceId) {
        HMLaunchActivity hmLaunchActivity = ((HMLaunchActivity) activity);
        Bundle params = new Bundle();
        params.putString("device_address", deviceId);
        if(SharedCommonUtils.isChinaModel(activity)) {
            hmLaunchActivity.updateFragment(2014, params);
        } else {
            hmLaunchActivity.updateFragment(2003, params);
        }
    }

    /**
     * Returns true only when it switched to the accessibility fragment, so false means this step
     * was skipped.
     */
    public static boolean launchOOBEAccessibility(Context context, Activity activity, String deviceId) {
        if (HostManagerUtils.shouldShowSetupWizardAccessibility(context, deviceId)) {
            ((HMLaunchActivity) activity).updateFragment(2011, null);
            return true;
        }
        return false;
    }

    public static boolean launchOOBEBatteryOptimization(Context context, Activity activity) {
        // isIgnoringBatteryOptimizations exists only from API 23 (M), so older devices always skip
        // this step and get false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

            // The check is made for the package named in this call, and the prompt fragment is
            // shown only while that package is still subject to battery optimization.
            boolean isOptimizationIgnored = powerManager.isIgnoringBatteryOptimizations("com.samsung.accessory");

            if(!isOptimizationIgnored) {
                ((HMLaunchActivity) activity).updateFragment(2007, null);
                return true;
            }
        }
        return false;
    }

    /**
     * Adds deviceId and the count to the caller's Bundle, which must be non-null whenever the
     * count is positive. A count of zero or less leaves the Bundle untouched and returns false.
     */
    public static boolean launchOOBEMoveGearContacts(Activity activity, String deviceId, int number_of_contact, Bundle params) {
        if(number_of_contact > 0) {
            HMLaunchActivity hmLaunchActivity = ((HMLaunchActivity) activity);
            params.putString("deviceId", deviceId);
            params.putInt("number_of_contacts", number_of_contact);
            hmLaunchActivity.updateFragment(2005, params);
            return true;
        } else {
            return false;
        }
    }
}
