package com.samsung.android.hostmanager.manager;

import android.os.Handler;

import com.samsung.android.hostmanager.pm.model.IWearableApplication;

/**
 * The phone side of a watch's package manager: installs, removes and launches watch apps on one
 * watch. An external install handler (HMWatchAppInstallService's) hears of each request and its
 * result: what 1986 / 2500 when an install / removal starts, 1981 / 2504 with "hPackageName" and
 * "returnCode" when it is done, 2505 when an app was launched.
 */
public interface IPackageManager {
    void setExternalInstallHandler(Handler handler);

    Handler getExternalInstallHandler();

    void installApp(IWearableApplication application);

    void executeApp(String packageName);

    void uninstallApp(String appId, String packageName, int fromWhere, boolean keepData);

    String getWGTOnlyVersionName(String packageName);
}
