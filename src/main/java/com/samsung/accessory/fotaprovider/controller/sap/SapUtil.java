/*
 * Checks the accessory's resources against values reported by SAPConsumerInfo. Battery must be at
 * least 15 percent. Free internal memory must strictly exceed a requirement that is never below 30
 * MB: twice the file size for download and copy, and the file size itself for install.
 */
package com.samsung.accessory.fotaprovider.controller.sap;

import com.samsung.accessory.fotaprovider.controller.AccessoryUtil;
import com.samsung.accessory.fotaprovider.controller.SAPConsumerInfo;
import com.samsung.android.fotaprovider.log.Log;

public final class SapUtil extends AccessoryUtil {

    /**
     * Inclusive bound: a reported level of exactly 15 passes isAvailableBatteryLevel, while 14
     * fails.
     */
    private int MINIMUM_BATTERY_LEVEL = 15;
    // 30 MB
    private long MINIMUM_FREE_SPACE = 31457280L;

    @Override
    public int getMinimumBatteryLevel() {
        return MINIMUM_BATTERY_LEVEL;
    }

    @Override
    public boolean isAvailableBatteryLevel() {
        int batteryLevel = SAPConsumerInfo.getBatteryLevel();
        Log.I("Accessory Battery Level : " + batteryLevel);
        return batteryLevel >= getMinimumBatteryLevel();
    }

    @Override
    public long getNeededFreeSpaceForDownload(long fileSize) {
        // Example: a 10 MB delta needs max(20 MB, 30 MB) = 30 MB, while a 20 MB delta needs 40 MB.
        return Math.max(fileSize * 2, MINIMUM_FREE_SPACE);
    }

    @Override
    public long getNeededFreeSpaceForCopy(long fileSize) {
        return Math.max(fileSize * 2, MINIMUM_FREE_SPACE);
    }

    @Override
    public long getNeededFreeSpaceForInstall(long fileSize) {
        // Install needs only the file size: a 40 MB package needs 40 MB, and a 10 MB package falls
        // back to the 30 MB floor.
        return Math.max(fileSize, MINIMUM_FREE_SPACE);
    }

    @Override
    public boolean isAvailableFreeSpaceForDownload(long fileSize) {
        long freeSpace = SAPConsumerInfo.getRemainedInternalMemory();
        Log.I("Accessory FreeSpace : " + freeSpace);
        Log.I("Delta Size   : " + fileSize);
        // The comparison is strict, so free space exactly equal to the requirement fails the
        // check.
        return freeSpace > getNeededFreeSpaceForDownload(fileSize);
    }

    @Override
    public boolean isAvailableFreeSpaceForCopy(long fileSize) {
        long freeSpace = SAPConsumerInfo.getRemainedInternalMemory();
        Log.I("Accessory FreeSpace : " + freeSpace);
        Log.I("Delta Size   : " + fileSize);
        return freeSpace > getNeededFreeSpaceForCopy(fileSize);
    }

    @Override
    public boolean isAvailableFreeSpaceForInstall(long fileSize) {
        long freeSpace = SAPConsumerInfo.getRemainedInternalMemory();
        Log.I("Accessory FreeSpace : " + freeSpace);
        Log.I("Delta Size   : " + fileSize);
        return freeSpace > getNeededFreeSpaceForInstall(fileSize);
    }
}
