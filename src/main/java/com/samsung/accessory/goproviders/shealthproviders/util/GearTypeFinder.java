package com.samsung.accessory.goproviders.shealthproviders.util;

import com.samsung.accessory.goproviders.shealthproviders.constants.Constants;
import com.samsung.accessory.goproviders.shealthproviders.device.DeviceInfo;
import com.samsung.accessory.goproviders.shealthproviders.device.DeviceStatusMonitorInternal;

import java.util.List;

/**
 * Finds the manager device type (1000 Gear 1 ... 1006 Gear S3, or a table entry) of the connected
 * watch from its model name, as the host manager lists it. The type is kept until
 * resetConnectedGearType; -1 while no known watch is connected.
 */
public class GearTypeFinder {
    private static final GearTypeFinder sInstance = new GearTypeFinder();

    /** Model name of the connected watch, shown in the Samsung Health prompts. */
    public static String fixedName = "";

    private int mWearableType = -1;
    private String mWearableBtId = null;

    public static GearTypeFinder getInstance() {
        return sInstance;
    }

    public synchronized int getWearableType() {
        if (mWearableType == -1) {
            List<DeviceInfo> devices = DeviceStatusMonitorInternal.getInstance().getConnectedDeviceList();
            for (DeviceInfo device : devices) {
                int type = getManagerDeviceType(device.getName());
                if (type != -1) {
                    mWearableType = type;
                    mWearableBtId = device.getId();
                    fixedName = device.getName();
                    break;
                }
            }
        }
        return mWearableType;
    }

    public synchronized String getWearableBtId() {
        getWearableType();
        return mWearableBtId;
    }

    public synchronized void resetConnectedGearType() {
        mWearableType = -1;
        mWearableBtId = null;
    }

    private static int getManagerDeviceType(String modelName) {
        if (modelName == null) {
            return -1;
        }
        for (Constants.DeviceInformationBackward device : Constants.DeviceInformationBackward.values()) {
            if (device.getModelName().equals(modelName)) {
                return device.getManagerDeviceType();
            }
        }
        for (Constants.DeviceInformation device : Constants.DeviceInformation.values()) {
            if (device.getModelName().equals(modelName)) {
                return device.getManagerDeviceType();
            }
        }
        return -1;
    }
}
