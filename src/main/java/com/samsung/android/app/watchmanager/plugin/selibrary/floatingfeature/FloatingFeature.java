/*
 * Exposes floating feature flags by forwarding each lookup to the SemFloatingFeature singleton,
 * which is fetched again on every call, so no state lives here. The one-argument overloads leave
 * the default to SemFloatingFeature, while the two-argument ones pass the caller's fallback
 * straight through.
 */
package com.samsung.android.app.watchmanager.plugin.selibrary.floatingfeature;

import com.samsung.android.app.watchmanager.plugin.libinterface.floatingfeature.FloatingFeatureInterface;
import com.samsung.android.feature.SemFloatingFeature;

public class FloatingFeature implements FloatingFeatureInterface {

    @Override
    public boolean getBoolean(String name) {
        return SemFloatingFeature.getInstance().getBoolean(name);
    }

    @Override
    public boolean getBoolean(String name, boolean value) {
        return SemFloatingFeature.getInstance().getBoolean(name, value);
    }

    @Override
    public String getString(String name) {
        return SemFloatingFeature.getInstance().getString(name);
    }

    @Override
    public String getString(String name, String value) {
        return SemFloatingFeature.getInstance().getString(name, value);
    }

    @Override
    public int getInt(String name) {
        return SemFloatingFeature.getInstance().getInt(name);
    }

    @Override
    public int getInt(String name, int value) {
        return SemFloatingFeature.getInstance().getInt(name, value);
    }

    @Override
    public boolean getEnableStatus(String tag) {
        // Same lookup as getBoolean(tag): the enable status is simply the boolean flag.
        return SemFloatingFeature.getInstance().getBoolean(tag);
    }

    @Override
    public boolean getEnableStatus(String tag, boolean defaultValue) {
        // Alias of getBoolean(tag, defaultValue), with the caller's default passed unchanged.
        return SemFloatingFeature.getInstance().getBoolean(tag, defaultValue);
    }
}
