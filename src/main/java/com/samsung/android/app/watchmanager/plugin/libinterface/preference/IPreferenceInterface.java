package com.samsung.android.app.watchmanager.plugin.libinterface.preference;

import android.preference.Preference;

/**
 * Colours a preference summary with the theme's dark primary colour.
 */
public interface IPreferenceInterface {
    void setSummaryColorToColorPrimaryDark(Preference preference, boolean value);
}
