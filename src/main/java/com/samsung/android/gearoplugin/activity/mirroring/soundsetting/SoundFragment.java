package com.samsung.android.gearoplugin.activity.mirroring.soundsetting;

import com.samsung.android.gearoplugin.activity.mirroring.common.SettingFragment;

/**
 * Base of the watch's sound setting screens; SettingFragment does the loading, the host messages
 * and the waiting dialog.
 */
public abstract class SoundFragment extends SettingFragment {
}
