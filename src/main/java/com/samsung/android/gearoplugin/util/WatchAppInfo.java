/*
 * Holds a watch app's name, package, version and preload flag, fixed at construction, with a
 * placeholder version when none is supplied.
 */
package com.samsung.android.gearoplugin.util;

import android.content.Context;

import com.samsung.android.hostmanager.aidl.MyAppsSetup;

import java.util.ArrayList;

public class WatchAppInfo {
    private static final String TAG = WatchAppInfo.class.getSimpleName();
    private static ArrayList<MyAppsSetup> mMyAppsSetupList;
    private String mAppName;
    private String mPackageName;
    private String mVersionName;
    private boolean mPreloadStatus;
    private Context mContext = null;
    private String mDeviceId =null;

    public WatchAppInfo(String appName, String versionName, String packageName, boolean prealoadStatus, String Classname) {
        mAppName = appName;
        mPackageName = packageName;
        // A null or empty version name is replaced with "0.0.1", so getVersionName never returns
        // null or an empty string.
        if (versionName == null || versionName.isEmpty()) {
            Log.d(TAG, "No version name is available for " + mAppName);
            mVersionName = "0.0.1";
        } else
            mVersionName = versionName;
        mPreloadStatus = prealoadStatus;
    }

    public String getAppName() {
        return mAppName;
    }

    public String getmPackageName() {
        return mPackageName;
    }

    public String getVersionName() {
        return mVersionName;
    }

    public boolean getPreloadStatus() {
        return mPreloadStatus;
    }

}
