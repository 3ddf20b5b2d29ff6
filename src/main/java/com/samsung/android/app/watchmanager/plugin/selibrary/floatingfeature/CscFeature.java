/*
 * Exposes CSC feature flags by forwarding each lookup to the SemCscFeature singleton, which is
 * fetched again on every call, so no state lives here. The one-argument overloads leave the
 * default to SemCscFeature, while the two-argument ones pass the caller's fallback straight
 * through.
 */
package com.samsung.android.app.watchmanager.plugin.selibrary.floatingfeature;

import com.samsung.android.app.watchmanager.plugin.libinterface.floatingfeature.CscFeatureInterface;
import com.samsung.android.feature.SemCscFeature;

public class CscFeature implements CscFeatureInterface {

    @Override
    public boolean getBoolean(String name) {
        return SemCscFeature.getInstance().getBoolean(name);
    }

    @Override
    public boolean getBoolean(String name, boolean value) {
        return SemCscFeature.getInstance().getBoolean(name, value);
    }

    @Override
    public String getString(String name) {
        return SemCscFeature.getInstance().getString(name);
    }

    @Override
    public String getString(String name, String value) {
        return SemCscFeature.getInstance().getString(name, value);
    }

    @Override
    public int getInt(String name) {
        return SemCscFeature.getInstance().getInt(name);
    }

    @Override
    public int getInt(String name, int value) {
        return SemCscFeature.getInstance().getInt(name, value);
    }

    @Override
    public boolean getEnableStatus(String tag) {
        // Same lookup as getBoolean(tag): the enable status is simply the boolean flag.
        return SemCscFeature.getInstance().getBoolean(tag);
    }

    @Override
    public boolean getEnableStatus(String tag, boolean defaultValue) {
        // Alias of getBoolean(tag, defaultValue).
        return SemCscFeature.getInstance().getBoolean(tag, defaultValue);
    }
}
