package com.samsung.accessory.fotaprovider.controller;

import android.text.TextUtils;

import com.welveza.db.file.AccessoryInfo;
import com.welveza.db.file.AccessoryInfoAdapter;

/**
 * Readiness checks of the watch for each FOTA step.
 */
public abstract class AccessoryUtil {
    public abstract int getMinimumBatteryLevel();

    public abstract boolean isAvailableBatteryLevel();

    public abstract long getNeededFreeSpaceForDownload(long fileSize);

    public abstract long getNeededFreeSpaceForCopy(long fileSize);

    public abstract long getNeededFreeSpaceForInstall(long fileSize);

    public abstract boolean isAvailableFreeSpaceForDownload(long fileSize);

    public abstract boolean isAvailableFreeSpaceForCopy(long fileSize);

    public abstract boolean isAvailableFreeSpaceForInstall(long fileSize);

    /**
     * True when the reported model or sales code differs from the watch kept in the database.
     */
    public static boolean isDifferentDevice(ConsumerInfo info) {
        AccessoryInfoAdapter stored = new AccessoryInfoAdapter();
        AccessoryInfo reported = info.getAccessoryInfo();
        return !TextUtils.equals(stored.getModelNumber(), reported.getModelNumber())
                || !TextUtils.equals(stored.getSalesCode(), reported.getSalesCode());
    }
}
