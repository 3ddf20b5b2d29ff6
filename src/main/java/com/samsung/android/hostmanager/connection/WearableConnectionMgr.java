package com.samsung.android.hostmanager.connection;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.HandlerThread;
import android.os.Looper;

import com.samsung.android.hostmanager.log.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The phone's side of the wearable connections: the thread that all socket traffic runs on, the
 * auto-switch setting of each watch and the bonded-device check.
 */
public class WearableConnectionMgr {
    private static final String TAG = "WearableConnectionMgr";
    private final HandlerThread mSocketThread;
    private final Map<String, Boolean> mAutoSwitch = new ConcurrentHashMap<>();

    public WearableConnectionMgr() {
        mSocketThread = new HandlerThread("HMSocketThread");
        mSocketThread.start();
    }

    public Looper getSocketThreadLooper() {
        return mSocketThread.getLooper();
    }

    /** A null device id sets the value that watches without their own one follow. */
    public void setAutoSwitchOffOn(String deviceId, boolean on) {
        Log.d(TAG, "setAutoSwitchOffOn " + deviceId + " " + on);
        mAutoSwitch.put(deviceId == null ? "" : deviceId, on);
    }

    /** Whether the device with this Bluetooth address is bonded to the phone. */
    public boolean checkBondedList(String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || address == null) {
            return false;
        }
        try {
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                if (address.equalsIgnoreCase(device.getAddress())) {
                    return true;
                }
            }
        } catch (SecurityException e) {
            Log.e(TAG, "checkBondedList: " + e);
        }
        return false;
    }
}
