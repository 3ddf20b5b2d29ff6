package com.samsung.android.gearoplugin.esim.android.packagemanager;

/**
 * Told the result code of the system's install screen.
 */
public interface InstallationCallback {
    void onInstallationResult(int resultCode);
}
