package com.samsung.android.hostmanager.setup;

import com.samsung.android.hostmanager.aidl.SettingsSetup;

/**
 * The setup data that one watch has sent: its settings snapshot.
 */
public class SetupManager {
    private SettingsSetup mSettingsSetup;

    /** The watch's settings, or null before the watch has sent them. */
    public SettingsSetup getSettingsSetup() {
        return mSettingsSetup;
    }
}
