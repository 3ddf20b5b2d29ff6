package com.samsung.android.gearoplugin.activity.numbersync.custom.syncedwatch;

import android.widget.LinearLayout;

/**
 * What a synced watch row asks its screen to do: switch the watch's twinning on or off, or end
 * it. The row's loading layout is shown until the screen hides it.
 */
public interface SyncedWatchContract {
    void updateStatus(int position, Boolean newStatus, LinearLayout loadingLayout);

    void removeFromSyncedWatchList(int position, LinearLayout loadingLayout);
}
