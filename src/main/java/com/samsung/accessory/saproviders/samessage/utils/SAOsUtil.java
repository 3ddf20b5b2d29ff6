/*
 * Answers runtime permission questions for this app, caching checkSelfPermission results in a
 * shared table keyed by permission name. The API level is read once, when the class loads. Before
 * API 23 every permission is reported as held, since permissions there are granted at install
 * time. The named helpers wrap fixed permission sets.
 */
package com.samsung.accessory.saproviders.samessage.utils;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import com.samsung.accessory.saproviders.SAProvidersApp;

import java.util.Hashtable;

public class SAOsUtil {
    private static final String EXTERNAL_MESSAGING_API_PERMISSION = "com.google.android.apps.messaging.EXTERNAL_MESSAGING_API";
    /**
     * Computed once at class initialization; API 23 is the first release with runtime permissions.
     */
    private static boolean sIsAtLeastM = getApiVersion() >= Build.VERSION_CODES.M;
    private static Hashtable<String, Integer> sPermissions = new Hashtable();

    private static String[] sRequiredSMSReadPermissions = {
            Manifest.permission.READ_SMS
    };

    private static String[] sRequiredContactPermissions = {
            Manifest.permission.READ_CONTACTS
    };

    private static String[] sRequiredCallLogPermissions = {
            Manifest.permission.WRITE_CALL_LOG
    };

    public static boolean isAtLeastM()
    {
        return sIsAtLeastM;
    }

    public static int getApiVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * A granted result stays cached and is reused without asking the platform again. A missing or
     * denied entry is checked again on each call, so a grant made later is picked up. For example,
     * READ_SMS denied and then granted in settings returns false, then true on the next call.
     */
    public static boolean hasPermission(final String permission)
    {
        if (isAtLeastM()) {
            if (!sPermissions.containsKey(permission) || sPermissions.get(permission) == PackageManager.PERMISSION_DENIED) {
                final int r = SAProvidersApp.getContext().checkSelfPermission(permission);
                sPermissions.put(permission, r);
            }
            return sPermissions.get(permission) == PackageManager.PERMISSION_GRANTED;
        } else {
            return true;
        }
    }

    /**
     * Stops at the first permission not held; an empty array returns true.
     */
    public static boolean hasPermissions(final String[] permissions)
    {
        for (String permission: permissions) {
            if (!hasPermission(permission)) {
                return false;
            }
        }
        return true;

    }

    public static boolean hasSMSReadPermissions(){
        return hasPermissions(sRequiredSMSReadPermissions);
    }

    public static boolean hasContactPermission(){
        return hasPermissions(sRequiredContactPermissions);
    }

    public static boolean hasCallLogPermission(){
        return hasPermissions(sRequiredCallLogPermissions);
    }

    public static boolean hasPhonePermission(){
        return hasPermission(Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * A non-platform permission name goes through the same cached check as the platform ones.
     */
    public static boolean hasExternalMessagingApiPermission() {
        return hasPermission(EXTERNAL_MESSAGING_API_PERMISSION);
    }
}
