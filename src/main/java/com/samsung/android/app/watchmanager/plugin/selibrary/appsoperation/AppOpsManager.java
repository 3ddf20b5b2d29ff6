/*
 * Reads and sets app-op modes for SMS writing and system alert windows by calling sem-prefixed
 * AppOpsManager methods by name with the caller's uid and package. The check methods map a null
 * result to -1, and the setters ignore any result.
 */
package com.samsung.android.app.watchmanager.plugin.selibrary.appsoperation;

import com.samsung.android.app.watchmanager.plugin.libinterface.appsoperation.AppOpsInterface;
import com.samsung.android.app.watchmanager.plugin.selibrary.ReflectUtil;

public class AppOpsManager implements AppOpsInterface {

    @Override
    public int checkOpWriteSms(android.app.AppOpsManager mAppOpsManager, int callingUid, String bluetoothPackageName) {
        Object result = ReflectUtil.callMethod(mAppOpsManager, "semCheckOpWriteSms", callingUid, bluetoothPackageName);
        // Casting an Object with (int) goes through Integer, so a non-Integer result throws
        // ClassCastException rather than giving -1.
        return result == null ? -1 : (int) result;
    }

    @Override
    public void setModeWriteSms(android.app.AppOpsManager mAppOpsManager, int callingUid, String bluetoothPackageName, int mode) {
        ReflectUtil.callMethod(mAppOpsManager, "semSetModeWriteSms", callingUid, bluetoothPackageName, mode);
    }

    @Override
    public int checkOpWriteSystemAlertWindow(android.app.AppOpsManager mAppOpsManager, int callingUid, String bluetoothPackageName) {
        // The framework name has no "Write" here: it is semCheckOpSystemAlertWindow, and the
        // setter below calls semSetModeSystemAlertWindow.
        Object result = ReflectUtil.callMethod(mAppOpsManager, "semCheckOpSystemAlertWindow", callingUid, bluetoothPackageName);
        return result == null ? -1 : (int) result;
    }

    @Override
    public void setModeWriteSystemAlertWindow(android.app.AppOpsManager mAppOpsManager, int callingUid, String bluetoothPackageName, int mode) {
        ReflectUtil.callMethod(mAppOpsManager, "semSetModeSystemAlertWindow", callingUid, bluetoothPackageName, mode);
    }

}
