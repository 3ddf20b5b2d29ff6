package com.samsung.accessory.goproviders.shealthproviders.util;

/**
 * Whether a sync with the watch is under way; stopped when the connection fails or the data has
 * been handed on.
 */
public class TimerManager {
    private static final TimerManager sInstance = new TimerManager();
    private boolean mExecuting = false;

    public static TimerManager getInstance() {
        return sInstance;
    }

    public boolean isExecuting() {
        return mExecuting;
    }

    public void stopTimer() {
        mExecuting = false;
    }
}
