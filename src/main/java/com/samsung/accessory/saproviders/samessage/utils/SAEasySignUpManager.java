package com.samsung.accessory.saproviders.samessage.utils;

import android.content.Context;

import com.samsung.android.coreapps.sdk.easysignup.EasySignUpManager;

/**
 * Asks the sign-up service about a service id (1 is the free message service); any failure of
 * the service counts as no support (-1) or not signed up (0).
 */
public class SAEasySignUpManager {
    public static int getSupportedFeatures(Context context, int serviceId) {
        try {
            return EasySignUpManager.getSupportedFeatures(context, serviceId);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    public static int getServiceStatus(Context context, int serviceId) {
        try {
            return EasySignUpManager.getServiceStatus(context, serviceId);
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
