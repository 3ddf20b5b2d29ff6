package com.samsung.android.app.watchmanager.plugin.libinterface.emergencymode;

import android.content.Context;

/**
 * The number that emergency mode calls.
 */
public interface EmergencyInterface {
    String getEmergencyModeNumber(Context context);
}
