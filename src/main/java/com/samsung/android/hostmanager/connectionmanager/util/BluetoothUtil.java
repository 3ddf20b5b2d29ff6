package com.samsung.android.hostmanager.connectionmanager.util;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.samsung.android.app.watchmanager.plugin.libfactory.bluetooth.BluetoothAdapterFactory;

/**
 * Bluetooth helpers of the connection manager.
 */
public class BluetoothUtil {
    private static final String TAG = "BluetoothUtil";

    /** Turns the HCI snoop log for bug reports on or off; false where the platform cannot. */
    public static boolean configHciSnoopLogForExternal(boolean enable, Context context) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return false;
        }
        try {
            return BluetoothAdapterFactory.get().configHciSnoopLogForExternal(adapter, enable);
        } catch (NoSuchMethodException | RuntimeException e) {
            DLog.w(TAG, "configHciSnoopLogForExternal: " + e);
            return false;
        }
    }
}
