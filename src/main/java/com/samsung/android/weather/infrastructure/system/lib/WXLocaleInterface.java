package com.samsung.android.weather.infrastructure.system.lib;

import android.content.Context;

import java.util.Locale;

/**
 * The locale that the user chose for the device.
 */
public class WXLocaleInterface {
    private static final WXLocaleInterface INSTANCE = new WXLocaleInterface();

    public static WXLocaleInterface get() {
        return INSTANCE;
    }

    public Locale getLocale(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0);
    }
}
