package com.samsung.android.app.watchmanager.plugin.libinterface.bluetooth;

import android.bluetooth.le.ScanSettings;

/**
 * Vendor BLE scan settings: custom interval and window, and an RSSI threshold for scan filters.
 */
public interface ScanSettingsBuilderInterface {
    void setCustomScanParams(ScanSettings.Builder builder, int scanInterval, int scanWindow);

    ScanSettings.Builder setScanFilterRssiThreshold(ScanSettings.Builder builder, int threshold);
}
