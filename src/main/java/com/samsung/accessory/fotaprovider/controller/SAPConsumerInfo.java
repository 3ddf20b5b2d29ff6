/*
 * Copies accessory identity values into the inherited accessoryInfo and turns an integer
 * background-update code into the inherited isRunBgUpdate flag. Free memory and battery level are
 * kept in static fields instead, so every instance shares the last values set.
 */
package com.samsung.accessory.fotaprovider.controller;

import com.samsung.accessory.fotaprovider.controller.status.RunBgUpdateState;

public class SAPConsumerInfo extends ConsumerInfo {
    /**
     * Static, so set without an instance; reads return 0 until a setter has run, and each later
     * write replaces the value for all readers.
     */
    private static long remainedInternalMemory;
    private static int batteryLevel;

    public void setDeviceId(String deviceId) {
        accessoryInfo.setDeviceId(deviceId);
    }

    public void setSalesCode(String salesCode) {
        accessoryInfo.setSalesCode(salesCode);
    }

    public void setModelNumber(String modelNumber) {
        accessoryInfo.setModelNumber(modelNumber);
    }

    public void setFirmwareVersion(String firmwareVersion) {
        accessoryInfo.setFirmwareVersion(firmwareVersion);
    }

    public void setUniqueNumber(String uniqueNumber) {
        accessoryInfo.setUniqueNumber(uniqueNumber);
    }

    public void setSerialNumber(String serialNumber) {
        accessoryInfo.setSerialNumber(serialNumber);
    }

    public void setRunBgUpdate(int runBgUpdate) {
        // True only when the code equals EXIST_UPDATE's value; any other code, known or not, sets
        // the flag to false.
        isRunBgUpdate = (runBgUpdate == RunBgUpdateState.EXIST_UPDATE.getValue());
    }

    public static long getRemainedInternalMemory() {
        return remainedInternalMemory;
    }

    public static void setRemainedInternalMemory(long remainedInternalMemory) {
        SAPConsumerInfo.remainedInternalMemory = remainedInternalMemory;
    }

    public static int getBatteryLevel() {
        return batteryLevel;
    }

    public static void setBatteryLevel(int batteryLevel) {
        SAPConsumerInfo.batteryLevel = batteryLevel;
    }
}
