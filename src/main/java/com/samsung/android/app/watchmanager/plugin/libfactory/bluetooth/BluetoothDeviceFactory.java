package com.samsung.android.app.watchmanager.plugin.libfactory.bluetooth;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FeatureUtil;
import com.samsung.android.app.watchmanager.plugin.libinterface.bluetooth.BluetoothDeviceInterface;

/**
 * Hands out the selibrary implementation on the vendor platform (FeatureUtil.supportSem), and the
 * sdllibrary one otherwise.
 */
public class BluetoothDeviceFactory {
    public static BluetoothDeviceInterface get() {
        if (FeatureUtil.supportSem()) {
            return new com.samsung.android.app.watchmanager.plugin.selibrary.bluetooth.BluetoothDeviceManager();
        }
        return new com.samsung.android.app.watchmanager.plugin.sdllibrary.bluetooth.BluetoothDeviceManager();
    }
}
