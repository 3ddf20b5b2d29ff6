package com.samsung.android.app.watchmanager.plugin.libinterface.audio;

import android.media.AudioManager;

/**
 * The volume index above which the platform warns about hearing damage.
 */
public interface AudioManagerInterface {
    int getEarProtectLimitIndex(AudioManager audioManager);
}
