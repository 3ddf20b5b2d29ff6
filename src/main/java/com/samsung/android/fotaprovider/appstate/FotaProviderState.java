package com.samsung.android.fotaprovider.appstate;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.samsung.android.fotaagent.FotaIntentInterface;
import com.samsung.android.fotaprovider.FotaProviderInitializer;
import com.welveza.db.file.XDBFumoAdp;

/**
 * State of the FOTA provider kept in its preference file, which the host also reads (badge count,
 * push registration id).
 */
public final class FotaProviderState {
    public static final String PREFERENCE = "FOTAPROVIDER_PREFERENCE";
    private static final String KEY_DEVICE_REGISTERED = "FOTAPROVIDER_DEVICE_REGISTERED";
    public static final String KEY_PUSH_ID = "FOTAPROVIDER_FCM_REG_ID";
    public static final String KEY_BADGE_COUNT = "FOTAPROVIDER_FOTA_BADGECOUNT";

    private FotaProviderState() {
    }

    public static SharedPreferences getPreferences() {
        return FotaProviderInitializer.getContext().getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
    }

    public static boolean isDeviceRegisteredDB() {
        return getPreferences().getBoolean(KEY_DEVICE_REGISTERED, false);
    }

    public static void setDeviceRegisteredDB(boolean registered) {
        getPreferences().edit().putBoolean(KEY_DEVICE_REGISTERED, registered).apply();
    }

    /** Keeps the number of pending watch updates for the host's badge and broadcasts it. */
    public static void setBadgeCount(int count) {
        getPreferences().edit().putString(KEY_BADGE_COUNT, String.valueOf(count)).apply();
        notifyBadgeCount();
    }

    public static void notifyBadgeCount() {
        Context context = FotaProviderInitializer.getContext();
        context.sendBroadcast(new Intent(FotaIntentInterface.INTENT_FOTA_BADGE_COUNT).setPackage(context.getPackageName())
                .putExtra("badgeCount", getPreferences().getString(KEY_BADGE_COUNT, "0")));
    }

    /**
     * The watch may bring the update to the phone's screen only while no package is on its way to
     * the watch or being installed there.
     */
    public static boolean isAvailableShowOnPhone(int fumoStatus) {
        return fumoStatus == XDBFumoAdp.FUMO_STATUS_NONE || fumoStatus == XDBFumoAdp.FUMO_STATUS_UPDATE_AVAILABLE;
    }
}
