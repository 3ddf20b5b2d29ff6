package com.samsung.android.gearoplugin.activity.mirroring.general;

import com.samsung.android.gearoplugin.activity.mirroring.common.SettingFragment;

/**
 * Base of the watch's general setting screens; SettingFragment does the loading, the host messages
 * and the waiting dialog.
 */
public abstract class GeneralFragment extends SettingFragment {
}
