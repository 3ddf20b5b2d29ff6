package com.samsung.android.weather.infrastructure.system.lib;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * System settings that the weather configuration reads.
 */
public class WXSettingInterface {
    private static final WXSettingInterface INSTANCE = new WXSettingInterface();

    public static WXSettingInterface get() {
        return INSTANCE;
    }

    /** True when a theme other than the default one is applied. */
    public boolean isApplyTheme(Context context) {
        return !TextUtils.isEmpty(Settings.System.getString(context.getContentResolver(), "current_sec_active_themepackage"));
    }
}
