package com.samsung.android.app.watchmanager.plugin.sdllibrary.storagemanager;

import android.content.Context;
import android.os.storage.StorageVolume;

import com.samsung.android.app.watchmanager.plugin.libinterface.storagemanager.StorageManagerInterface;

public class StorageManager implements StorageManagerInterface {
    /**
     * The root of the first mounted removable volume, for example "/storage/1234-ABCD". Without one
     * it throws, and callers fall back to their no-SD-card path.
     */
    @Override
    public String getSdCardPath(Context context) {
        android.os.storage.StorageManager storageManager = context.getSystemService(android.os.storage.StorageManager.class);
        for (StorageVolume volume : storageManager.getStorageVolumes()) {
            if (volume.isRemovable() && volume.getDirectory() != null) {
                return volume.getDirectory().getPath();
            }
        }
        throw new IllegalStateException("no SD card mounted");
    }
}
