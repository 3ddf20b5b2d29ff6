/*
 * Listens for app-op changes and reacts only to the package given at construction. When the
 * manufacturer matches SAMSUNG_MANUFACTURE (ignoring case), it asks SystemAlertPermission to
 * force-grant the overlay op. On other devices it posts the warning notification if the app cannot
 * draw overlays, and cancels that notification once it can.
 */
package com.samsung.android.hostmanager.sharedlib.permission;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

public class SystemAlertListener implements AppOpsManager.OnOpChangedListener {

    private static final String TAG = SystemAlertListener.class.getSimpleName();
    private static final String SAMSUNG_MANUFACTURE = "SAMSUNG";

    private Context mContext = null;
    private String mPackageName = "";

    public SystemAlertListener(Context context, String packageName) {
        mContext = context;
        mPackageName = packageName;
    }

    @Override
    public void onOpChanged(String op, String packageName) {
        Log.i(TAG, "onOpChanged : " + packageName);
        // The callback can deliver a null package, so this check must come before equals.
        if (packageName == null) return;
        if(packageName.equals(mPackageName)){
            if (Build.MANUFACTURER.equalsIgnoreCase(SAMSUNG_MANUFACTURE)) {
                SystemAlertPermission.checkAndrRequestPermissionForce(mContext, mPackageName);
            }else{
                // Checking the current state on every change lets one listener both raise and
                // retract the same notification.
                if(!SystemAlertPermission.isEnabledPermission(mContext)){
                    Log.w(TAG, "onOpChanged - No Permission");
                    SystemAlertPermission.makeWarnningSystemAlertNotification(mContext);
                }else{
                    SystemAlertPermission.clearWarningSystemAlertNotification(mContext);
                }
            }
        }
    }
}
