package com.samsung.android.gearoplugin.esim.android.model;

/**
 * The carrier's feature switches for the set-up screens (one instance). Every switch is off until
 * a carrier turns it on.
 */
public class GMFeatureInfo {
    private static GMFeatureInfo sInstance;

    private boolean mNoEnabled;
    private boolean mEnableWhenActivated;
    private boolean mDisableWhenDeactivated;
    private boolean mOneNumberOnly;
    private boolean mNoDownloadNonSamsung;
    private boolean mProfileBackgroundDownload;

    public static synchronized GMFeatureInfo getInstance() {
        if (sInstance == null) {
            sInstance = new GMFeatureInfo();
        }
        return sInstance;
    }

    public boolean isNoEnabled() {
        return mNoEnabled;
    }

    public boolean isEnableWhenActivated() {
        return mEnableWhenActivated;
    }

    public boolean isDisableWhenDeactivated() {
        return mDisableWhenDeactivated;
    }

    public boolean isOneNumberOnly() {
        return mOneNumberOnly;
    }

    public boolean isNoDownloadNonSamsung() {
        return mNoDownloadNonSamsung;
    }

    public boolean isProfileBackgroundDownload() {
        return mProfileBackgroundDownload;
    }
}
