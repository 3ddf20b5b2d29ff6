/*
 * Implements AppOpsInterface. The write-SMS check and set pass straight to the platform
 * AppOpsManager with the OP_WRITE_SMS op code.
 */
package com.samsung.android.app.watchmanager.plugin.sdllibrary.appsoperation;

import com.samsung.android.app.watchmanager.plugin.libinterface.appsoperation.AppOpsInterface;

/* *
 * @brief AppOpsManager Class
 */

public class AppOpsManager implements AppOpsInterface {

    @Override
    public int checkOpWriteSms(android.app.AppOpsManager mAppOpsManager, int uid, String packageName) {
        // Returns the mode the platform reports for write-SMS for this uid and package pair.
        return mAppOpsManager.checkOp(android.app.AppOpsManager.OP_WRITE_SMS, uid, packageName);
    }

    @Override
    public void setModeWriteSms(android.app.AppOpsManager mAppOpsManager, int uid, String packageName, int mode) {
        // Sets the write-SMS mode for the given uid and package pair to the given mode.
        mAppOpsManager.setMode(android.app.AppOpsManager.OP_WRITE_SMS, uid, packageName, mode);
    }

    @Override
    public int checkOpWriteSystemAlertWindow(android.app.AppOpsManager mAppOpsManager, int applicationUid, String publicDeviceName) {
        return 0;
    }

    @Override
    public void setModeWriteSystemAlertWindow(android.app.AppOpsManager mAppOpsManager, int applicationUid, String publicDeviceName, int newMode) {

    }
}
