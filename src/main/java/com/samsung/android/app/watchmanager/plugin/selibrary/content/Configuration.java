/*
 * Reads the vendor mobile-keyboard-covered field from a Configuration by reflection, unboxing it
 * as an int, and supplies 1 as the value named for the covered state.
 */
package com.samsung.android.app.watchmanager.plugin.selibrary.content;

import com.samsung.android.app.watchmanager.plugin.libinterface.content.ConfigurationInterface;
import com.samsung.android.app.watchmanager.plugin.selibrary.ReflectUtil;

public class Configuration implements ConfigurationInterface {
    @Override
    public int MobileKeyboardCovered(android.content.res.Configuration config){
        return (int) ReflectUtil.callField(config, "semMobileKeyboardCovered");
    }

    @Override
    public int MOBILEKEYBOARD_COVERED_YES() {
        return 1;
    }

}
