package com.samsung.android.hostmanager.setting;

import android.content.Context;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;

/**
 * Syncing "do not disturb" between the phone and the watch: which side changed it last, and when.
 */
public class SyncDNDManager {
    private static final String PREF_NAME = "sync_dnd";
    private static SyncDNDManager sInstance;

    public static synchronized SyncDNDManager getInstance() {
        if (sInstance == null) {
            sInstance = new SyncDNDManager();
        }
        return sInstance;
    }

    /** Records that side (0 the phone, 1 the watch) changed the setting last, now. */
    public void saveLastModified(Context context, int side) {
        FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
                .putInt("last_modified_by", side).putLong("last_modified_time", System.currentTimeMillis()).apply();
    }
}
