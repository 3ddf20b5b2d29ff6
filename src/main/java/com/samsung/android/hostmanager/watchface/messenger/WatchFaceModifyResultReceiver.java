package com.samsung.android.hostmanager.watchface.messenger;

/**
 * Told when the watch has answered a watch-face modify request (with the package, where known).
 */
public interface WatchFaceModifyResultReceiver {
    void onWatchFaceModifyResultReceived(String packageName);
}
