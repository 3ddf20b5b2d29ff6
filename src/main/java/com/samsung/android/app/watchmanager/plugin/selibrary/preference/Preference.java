package com.samsung.android.app.watchmanager.plugin.selibrary.preference;

import com.samsung.android.app.watchmanager.plugin.libinterface.preference.IPreferenceInterface;

/**
 * @hide
 */
public class Preference implements IPreferenceInterface {
    @Override
    public void setSummaryColorToColorPrimaryDark(android.preference.Preference preference, boolean value) {
        // Forwards to the platform-specific Preference method; preference must not be null.
        preference.semSetSummaryColorToColorPrimaryDark(value);
    }
}
