/*
 * Adapts ScanSettings.Builder calls, forwarding custom scan timing to ReflectUtil by method name.
 */
package com.samsung.android.app.watchmanager.plugin.sdllibrary.bluetooth;

import android.bluetooth.le.ScanSettings;

import com.samsung.android.app.watchmanager.plugin.libinterface.bluetooth.ScanSettingsBuilderInterface;

public class ScanSettingsBuilderManager implements ScanSettingsBuilderInterface {



    @Override
    public ScanSettings.Builder setScanFilterRssiThreshold(ScanSettings.Builder builder, int threshold) {

        return null;
    }

    public void setCustomScanParams(ScanSettings.Builder builder, int interval, int window) {
        // Passes interval and window in that order. The builder is changed in place, and the
        // reflected result is ignored.
        ReflectUtil.callMethod(builder, "setCustomScanParams", interval, window);
    }

}
