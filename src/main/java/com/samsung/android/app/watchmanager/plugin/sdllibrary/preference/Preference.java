/*
 * Forwards a request to change a preference's summary color to the platform preference by calling
 * its setTwSummaryColorToColorPrimaryDark method through ReflectUtil with the given flag.
 */
package com.samsung.android.app.watchmanager.plugin.sdllibrary.preference;

import com.samsung.android.app.watchmanager.plugin.libinterface.preference.IPreferenceInterface;
import com.samsung.android.app.watchmanager.plugin.sdllibrary.reflectwrapper.ReflectUtil;

public class Preference implements IPreferenceInterface
{

    @Override
    public void
    setSummaryColorToColorPrimaryDark(android.preference.Preference pref, boolean isDarkColor)
    {

        ReflectUtil.callMethod(pref, "setTwSummaryColorToColorPrimaryDark", isDarkColor);
    }
}
