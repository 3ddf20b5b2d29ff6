package com.samsung.android.app.watchmanager.plugin.libinterface.appsoperation;

import android.app.AppOpsManager;

/**
 * App-op checks and modes for writing SMS and drawing over other apps.
 */
public interface AppOpsInterface {
    int checkOpWriteSms(AppOpsManager appOpsManager, int uid, String packageName);

    void setModeWriteSms(AppOpsManager appOpsManager, int uid, String packageName, int mode);

    int checkOpWriteSystemAlertWindow(AppOpsManager appOpsManager, int uid, String packageName);

    void setModeWriteSystemAlertWindow(AppOpsManager appOpsManager, int uid, String packageName, int mode);
}
