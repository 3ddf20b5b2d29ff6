package com.samsung.accessory.saproviders.samessage.setting;

import android.content.Context;
import android.os.Bundle;
import android.telephony.SmsManager;

import com.samsung.accessory.saproviders.samessage.debug.Log;
import com.samsung.accessory.saproviders.samessage.utils.SAMessagePermissionCheck;

/**
 * Settings used when Android Messages is the default app: the MMS configuration of the carrier
 * and the user's consent, which is the grant of the external messaging API to this app.
 */
public class SAAndroidMessageSetting {
    private static final String TAG = "GM/SAAmSetting";

    private static boolean sAutoRetrieve = true;
    private static boolean sGroupMms = true;
    private static boolean sUserConsent = false;

    public static void initMmsConfig(Context context) {
        try {
            Bundle config = SmsManager.getDefault().getCarrierConfigValues();
            if (config != null) {
                sGroupMms = config.getBoolean(SmsManager.MMS_CONFIG_GROUP_MMS_ENABLED, true);
            }
        } catch (Exception e) {
            Log.e(TAG, "initMmsConfig e : " + e.getMessage());
        }
    }

    public static void initUserConsentSetting() {
        sUserConsent = SAMessagePermissionCheck.hasExternalMessagingApiPermissionCheck();
    }

    static boolean getAutoRetrieve(Context context) {
        return sAutoRetrieve;
    }

    static boolean getGroupMmsStatus(Context context) {
        return sGroupMms;
    }

    public static boolean getUserConsentSetting() {
        return sUserConsent;
    }
}
