package com.samsung.android.app.watchmanager.plugin.libfactory.storagemanager;

import com.samsung.android.app.watchmanager.plugin.libinterface.storagemanager.StorageManagerInterface;

/**
 * Only sdllibrary implements the SD card lookup, which uses the public storage API on every platform.
 */
public class StorageManagerFactory {
    public static StorageManagerInterface get() {
        return new com.samsung.android.app.watchmanager.plugin.sdllibrary.storagemanager.StorageManager();
    }
}
