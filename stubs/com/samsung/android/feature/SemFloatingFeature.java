// Stand-in for the vendor's device feature table (SEP framework), which no registry serves: values
// are put by tag and read back, an absent tag gives the default.
package com.samsung.android.feature;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SemFloatingFeature {
    private static final SemFloatingFeature sInstance = new SemFloatingFeature();
    private final Map<String, String> mValues = new ConcurrentHashMap<>();

    public static SemFloatingFeature getInstance() {
        return sInstance;
    }

    public void put(String tag, String value) {
        mValues.put(tag, value);
    }

    public String getString(String tag) {
        return getString(tag, "");
    }

    public String getString(String tag, String def) {
        String value = tag == null ? null : mValues.get(tag);
        return value == null ? def : value;
    }

    public boolean getBoolean(String tag) {
        return getBoolean(tag, false);
    }

    public boolean getBoolean(String tag, boolean def) {
        String value = getString(tag, null);
        return value == null ? def : Boolean.parseBoolean(value);
    }

    public int getInt(String tag) {
        return getInt(tag, 0);
    }

    public int getInt(String tag, int def) {
        try {
            return Integer.parseInt(getString(tag, String.valueOf(def)));
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
