package com.samsung.android.app.watchmanager.plugin.libinterface.systemproperty;

import android.content.Context;

/**
 * System properties, and whether the device can make voice calls.
 */
public interface AndroidSystemInterface {
    String get(String key);

    String get(String key, String defaultValue);

    int getInt(String key, int defaultValue);

    boolean isVoiceCapable(Context context);
}
