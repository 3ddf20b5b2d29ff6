/*
 * Chooses where preference data is stored, based on whether the device uses per-user file-based
 * encryption, and reports whether the user has unlocked it. isSupportFBE gates both
 * getEncryptionContext and isUserUnlocked. It requires Android N or later, a Samsung manufacturer
 * string and an active per-user encryption status. When it holds, callers get device-protected
 * storage, which stays readable before the user unlocks. isWearableSupportFBE reads its flag
 * through getEncryptionContext, so it only sees a value saved in the storage that method picks.
 */
package com.samsung.android.app.watchmanager.plugin.libfactory.util;

import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.UserHandle;
import android.os.UserManager;
import android.util.Log;

public final class FileEncryptionUtils {
    private static final String TAG = FileEncryptionUtils.class.getSimpleName();
    private static final String PREF_DEVICE_FEATURE_SUPPORT = "device_feature_support";
    private static final String PREF_DEVICE_FEATURE_SUPPORT_KEY_DIRECT_BOOTMODE = "is_support_direct_bootmode";
    private static final String SAMSUNG_MANUFACTURE = "SAMSUNG";
    /**
     * Read once at class load, then compared case-insensitively, so "samsung" and "Samsung" both
     * match.
     */
    private static final String MANUFACTURER = Build.MANUFACTURER;

    /**
     * Returns the device-protected storage context when isSupportFBE holds, otherwise the given
     * context unchanged. A null context returns null.
     */
    public static Context getEncryptionContext(Context context) {
        if (context == null) {
            Log.i(TAG, "encryptionContext is null. so return");
            return null;
        }
        Context encryptionContext = context;
        if (isSupportFBE(context)) {
            encryptionContext = context.createDeviceProtectedStorageContext();
        }
        return encryptionContext;
    }

    /**
     * The short-circuit order matters: isFBEDevice only queries the device policy service on
     * Samsung devices running N or later. createDeviceProtectedStorageContext also needs API level
     * N, which the SDK check covers.
     */
    private static boolean isSupportFBE(Context context) {
        boolean isSamsung = MANUFACTURER.equalsIgnoreCase(SAMSUNG_MANUFACTURE);
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) && isSamsung && isFBEDevice(context);
    }

    /**
     * True only when the storage encryption status is exactly ENCRYPTION_STATUS_ACTIVE_PER_USER.
     * Any other status, or an IllegalStateException, gives false.
     */
    public static boolean isFBEDevice(Context context) {
        DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        /* returns false when IllegalStateException occurs. */
        try {
            if (DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE_PER_USER == dpm.getStorageEncryptionStatus()) {
                return true;
            }
        } catch (IllegalStateException e) {
            Log.i(TAG, "isFBEDevice - java.lang.IllegalStateException: Unmatching package name");
        }
        return false;
    }

    /**
     * Returns false for a null context or null preferences. When the key has never been written,
     * the default of false applies.
     */
    public static boolean isWearableSupportFBE(Context context) {
        if (context == null) {
            Log.i(TAG, "isWearableSupportFBE - context is null, so return");
            return false;
        }
        Context encryptionContext = getEncryptionContext(context);
        if (encryptionContext == null) {
            Log.i(TAG, "isWearableSupportFBE - encryptionContext is null, so return");
            return false;
        }
        SharedPreferences sp = encryptionContext.getSharedPreferences(PREF_DEVICE_FEATURE_SUPPORT, Context.MODE_PRIVATE);
        if (sp == null) {
            Log.i(TAG, "isWearableSupportFBE - sharedPreferences is null");
            return false;
        }
        return sp.getBoolean(PREF_DEVICE_FEATURE_SUPPORT_KEY_DIRECT_BOOTMODE, false);
    }

    public static boolean isUserUnlocked(Context context) {
        return isUserUnlocked(context, null, false);
    }

    public static boolean isUserUnlockedAllType(Context context) {
        return isUserUnlocked(context, null, true);
    }

    /**
     * Starts as unlocked and queries UserManager only when FBE is supported or isAllType is set. A
     * null userHandler checks the calling user. For example, a non-Samsung device with isAllType
     * false returns true with no query, while isAllType true returns the real state. A null
     * UserManager leaves the result true.
     */
    public static boolean isUserUnlocked(Context context, UserHandle userHandler, boolean isAllType) {
        boolean isUnlocked = true;
        boolean support = isSupportFBE(context);
        if (support || isAllType) {
            UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
            if (userManager != null) {
                isUnlocked = ((userHandler == null) ? userManager.isUserUnlocked() : userManager.isUserUnlocked(userHandler));
            }
            if (isUnlocked) {
                Log.i(TAG, "isUserUnlocked is true : unlocked.");
            } else {
                Log.i(TAG, "isUserUnlocked is false : on direct boot mode.");
            }
        }
        return isUnlocked;
    }
}
