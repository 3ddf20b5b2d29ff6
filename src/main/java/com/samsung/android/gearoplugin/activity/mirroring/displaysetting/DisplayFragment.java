package com.samsung.android.gearoplugin.activity.mirroring.displaysetting;

import com.samsung.android.gearoplugin.activity.mirroring.common.SettingFragment;

/**
 * Base of the watch's display setting screens; SettingFragment does the loading, the host messages
 * and the waiting dialog.
 */
public abstract class DisplayFragment extends SettingFragment {
}
