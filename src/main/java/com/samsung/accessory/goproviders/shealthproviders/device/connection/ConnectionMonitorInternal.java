/*
 * A process-wide singleton that passes connected-device queries and status sends on to the
 * DeviceStatusMonitorInternal singleton and adds only logging. The instance is created eagerly
 * when the class loads, so getInstance never returns null.
 */
package com.samsung.accessory.goproviders.shealthproviders.device.connection;

import com.samsung.accessory.goproviders.shealthproviders.device.DeviceInfo;
import com.samsung.accessory.goproviders.shealthproviders.device.DeviceStatusMonitorInternal;
import com.samsung.accessory.goproviders.shealthproviders.util.FunctionUtil;
import com.samsung.accessory.goproviders.shealthproviders.util.WLOG;

import java.util.List;

public class ConnectionMonitorInternal {
    private static final String TAG = "SHealth_Provider - ConnectionMonitorInternal";
    private static ConnectionMonitorInternal mInstance = new ConnectionMonitorInternal();

    private ConnectionMonitorInternal() {
        WLOG.i(TAG, "ConnectionMonitorInternal");
    }

    public static ConnectionMonitorInternal getInstance() {
        return mInstance;
    }

    @Deprecated
    public boolean onReceiveConnectionChangeEvent(String id) {
        if (id == null) {
            WLOG.e(TAG, "Invalid id. " + id);
            return false;
        } else {
            WLOG.i(TAG, "onReceiveConnectionChangeEvent() " + FunctionUtil.getUnidentifiableString(id));
        }

        return true;
    }

    /**
     * The result comes entirely from DeviceStatusMonitorInternal, including the case where no
     * device of that type is connected.
     */
    public DeviceInfo getConnectedDevice(int deviceType) {
        return DeviceStatusMonitorInternal.getInstance().getConnectedDevice(deviceType);
    }

    public List<DeviceInfo> getConnectedDeviceList() {
        return DeviceStatusMonitorInternal.getInstance().getConnectedDeviceList();
    }

    public void sendCurrentDeviceStatus() {
        WLOG.i(TAG, "sendCurrentDeviceStatus ");
        DeviceStatusMonitorInternal.getInstance().sendCurrentDeviceStatus();
    }
}
