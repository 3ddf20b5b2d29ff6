package com.samsung.android.gearoplugin.activity.findwearable;

import com.samsung.android.gearoplugin.activity.mirroring.general.HMResetFragment;

/**
 * The watch's reset page as Find My Watch's remote control opens it: the settings' reset page.
 */
public class HMResetGearFromFMG extends HMResetFragment {
}
