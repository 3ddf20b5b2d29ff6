package com.samsung.android.gearoplugin.activity.connectivity;

/**
 * What a troubleshooting page asks of its host screen (DiagnosisFragment).
 */
public interface DiagnosisInterface {
    void setConnectFailTimer();

    void resetBluetooth();
}
