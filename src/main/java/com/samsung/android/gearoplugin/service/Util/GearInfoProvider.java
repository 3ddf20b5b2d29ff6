package com.samsung.android.gearoplugin.service.Util;

import com.samsung.android.gearoplugin.service.GearPayPluginService;

/**
 * Holds the watch information that the payment services share (GearPayPluginService.gear_info).
 */
public class GearInfoProvider {
    /** Forgets the watch information, so the next check reads it from the host manager again. */
    public static void clearGearInfo() {
        GearPayPluginService.gear_info = new GearPayPluginService.GEAR_INFO();
        GearPayPluginService.vender = null;
    }
}
