package com.samsung.android.app.watchmanager.plugin.libinterface.floatingfeature;

/**
 * Device feature values by tag; each overload with a second argument returns it for an absent tag.
 */
public interface FloatingFeatureInterface {
    boolean getBoolean(String tag);

    boolean getBoolean(String tag, boolean defaultValue);

    String getString(String tag);

    String getString(String tag, String defaultValue);

    int getInt(String tag);

    int getInt(String tag, int defaultValue);

    boolean getEnableStatus(String tag);

    boolean getEnableStatus(String tag, boolean defaultValue);
}
