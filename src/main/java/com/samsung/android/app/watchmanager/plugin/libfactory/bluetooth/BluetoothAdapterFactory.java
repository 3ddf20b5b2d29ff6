package com.samsung.android.app.watchmanager.plugin.libfactory.bluetooth;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FeatureUtil;
import com.samsung.android.app.watchmanager.plugin.libinterface.bluetooth.BluetoothAdapterInterface;

/**
 * Hands out the selibrary implementation on the vendor platform (FeatureUtil.supportSem), and the
 * sdllibrary one otherwise.
 */
public class BluetoothAdapterFactory {
    public static BluetoothAdapterInterface get() {
        if (FeatureUtil.supportSem()) {
            return new com.samsung.android.app.watchmanager.plugin.selibrary.bluetooth.BluetoothAdapterManager();
        }
        return new com.samsung.android.app.watchmanager.plugin.sdllibrary.bluetooth.BluetoothAdapterManager();
    }
}
