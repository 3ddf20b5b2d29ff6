package com.samsung.accessory.goproviders.shealthproviders.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.samsung.accessory.goproviders.shealthproviders.view.ShealthProvidersApplication;

/**
 * The health providers' stored settings: the pedometer sync period, the pedometer clock's date
 * and text colour, and Samsung Health's capability per device.
 */
public class SharedPreferencesHelper {
    private static final String AUTO_PERIOD = "AUTO_PERIOD";
    private static final String SHOW_DATE = "SHOW_DATE";
    private static final String TEXT_COLOUR = "TEXT_COLOUR";
    private static final String MOBILE_SHEALTH_CAPABILITY = "MOBILE_SHEALTH_CAPABILITY_";
    private static SharedPreferencesHelper sInstance;

    public static synchronized SharedPreferencesHelper getInstance() {
        if (sInstance == null) {
            sInstance = new SharedPreferencesHelper();
        }
        return sInstance;
    }

    public static SharedPreferencesHelper getSharedHelper() {
        return getInstance();
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(ShealthProvidersApplication.getAppContext());
    }

    /** The sync period index, -1 when none is stored. */
    public int getAutoPeriod() {
        return prefs().getInt(AUTO_PERIOD, -1);
    }

    public boolean getShowDate() {
        return prefs().getBoolean(SHOW_DATE, true);
    }

    public void SetShowDate(boolean showDate) {
        prefs().edit().putBoolean(SHOW_DATE, showDate).apply();
    }

    public int getTextColour() {
        return prefs().getInt(TEXT_COLOUR, 0);
    }

    public void SetTextColour(int colourIndex) {
        prefs().edit().putInt(TEXT_COLOUR, colourIndex).apply();
    }

    /** "" when nothing is stored for the device. */
    public String getMobileSamsungHealthCapability(String id) {
        return prefs().getString(MOBILE_SHEALTH_CAPABILITY + id, "");
    }

    public void setMobileSamsungHealthCapability(String id, String capability) {
        prefs().edit().putString(MOBILE_SHEALTH_CAPABILITY + id, capability).apply();
    }
}
