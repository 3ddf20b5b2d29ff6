package com.samsung.android.app.watchmanager.plugin.libinterface.storagemanager;

import android.content.Context;

/**
 * Where the removable SD card is mounted.
 */
public interface StorageManagerInterface {
    String getSdCardPath(Context context);
}
