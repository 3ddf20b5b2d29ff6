/*
 * Sets whether a preference's summary uses the primary-dark colour by calling the vendor method
 * semSetSummaryColorToColorPrimaryDark on it reflectively, and ignores whatever the call returns.
 */
package com.samsung.android.app.watchmanager.plugin.selibrary.preference;

import com.samsung.android.app.watchmanager.plugin.libinterface.preference.IPreferenceInterface;
import com.samsung.android.app.watchmanager.plugin.selibrary.ReflectUtil;

/**
 * @hide
 */
public class Preference implements IPreferenceInterface {
    @Override
    public void setSummaryColorToColorPrimaryDark(android.preference.Preference preference, boolean value) {
        ReflectUtil.callMethod(preference, "semSetSummaryColorToColorPrimaryDark", value);
    }
}
