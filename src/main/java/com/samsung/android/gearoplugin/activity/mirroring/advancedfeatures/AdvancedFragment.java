package com.samsung.android.gearoplugin.activity.mirroring.advancedfeatures;

import com.samsung.android.gearoplugin.activity.mirroring.common.SettingFragment;

/**
 * Base of the watch's advanced feature setting screens; SettingFragment does the loading, the host messages
 * and the waiting dialog.
 */
public abstract class AdvancedFragment extends SettingFragment {
}
