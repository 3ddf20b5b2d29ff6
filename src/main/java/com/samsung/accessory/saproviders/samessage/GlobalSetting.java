package com.samsung.accessory.saproviders.samessage;

import android.content.Context;
import android.provider.Settings;

/**
 * Reads a per-SIM value of the global settings: the first SIM's under the key itself, the others
 * under the key followed by the slot number.
 */
public class GlobalSetting {
    public static String getGlobalSettings(Context context, String key, int simSlot) {
        String name = simSlot > 0 ? key + simSlot : key;
        return Settings.Global.getString(context.getContentResolver(), name);
    }
}
