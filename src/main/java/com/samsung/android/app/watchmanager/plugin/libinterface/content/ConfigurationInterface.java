package com.samsung.android.app.watchmanager.plugin.libinterface.content;

import android.content.res.Configuration;

/**
 * Whether a mobile keyboard covers the screen.
 */
public interface ConfigurationInterface {
    int MobileKeyboardCovered(Configuration config);

    int MOBILEKEYBOARD_COVERED_YES();
}
