/*
 * Helpers for runtime permission handling: resolving the group label of a permission, and showing
 * a dialog that lists denied permission groups and can send the user to the app's settings page.
 * The settings screen is launched with a request code defined in RequestPermissionsActivityBase,
 * so that activity's onActivityResult re-checks permissions when the user comes back.
 */
package com.samsung.accessory.goproviders.sabuddy.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import com.samsung.accessory.goproviders.R;

import java.util.ArrayList;
import java.util.Iterator;

public class PermissionsUtil {

    private static final String TAG = "RuntimePermissions - PermissionsUtil";

    public static final String CONTACTS = "android.permission.READ_CONTACTS";
    public static final int REQUEST_FOR_APP = 0;

    /**
     * Resolves the permission to its PermissionInfo, then its group, then the group's label
     * resource; returns null when there is no package manager or a name is not found.
     */
    public static String getPermissionGroupString(Context context ,String permissionString){

        String permissionGroupString = null;

        try {
            PackageManager packageManager = context.getPackageManager();

            if (packageManager == null){
                return null;
            }

            PermissionInfo permissionInfo = packageManager.getPermissionInfo(permissionString, PackageManager.GET_PERMISSIONS);
            PermissionGroupInfo permissionGroupInfo = packageManager.getPermissionGroupInfo(permissionInfo.group, PackageManager.GET_PERMISSIONS);

            // The label resource id is resolved against the caller's own resources.
            permissionGroupString = context.getResources().getString(permissionGroupInfo.labelRes);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return permissionGroupString;
    }

    public static AlertDialog showReqeustPermissionPopup(final Activity activity, int requestCodeNoyuse, String appName, ArrayList<String> permissionDeniedList, final boolean needToFinish) {

        AlertDialog alertDialog;

        StringBuilder permissionText = new StringBuilder();

        // Each denied permission adds a new line starting with "-" followed by its group label.
        for (Iterator iter = permissionDeniedList.iterator(); iter.hasNext(); ) {
            permissionText.append("\n-"+getPermissionGroupString(activity, (String)iter.next()));
        }

        String message = null;

        // REQUEST_FOR_APP selects the whole-app message; any other code selects the per-function
        // one, both formatted with appName.
        if (requestCodeNoyuse == REQUEST_FOR_APP){
            message = activity.getString(R.string.permission_popup_app, appName) + permissionText.toString();
        } else {
            message = activity.getString(R.string.permission_popup_function, appName) + permissionText.toString();
        }


        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);

        dialogBuilder.setMessage(message);
        dialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // When needToFinish is set, both the cancel button and a back-key cancel finish
                // the activity, so it does not stay open behind a closed dialog.
                if (needToFinish){
                    activity.finish();
                }
            }
        });

        dialogBuilder.setPositiveButton(R.string.action_settings, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                startPermissionSettingActivity(activity);
            }
        });

        dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (needToFinish){
                    activity.finish();
                }
            }
        });
        alertDialog = dialogBuilder.create();
        // Touching outside does not close the dialog, so the user must pick a button or press
        // back.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        // The dialog is returned so the caller can track whether it is still showing.
        return alertDialog;

    }

    private static void startPermissionSettingActivity(Activity activity) {

        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The "package:" URI points the app details screen at this app.
        intent.setData(Uri.parse("package:" + activity.getPackageName()));

        try {
            activity.startActivityForResult(intent, RequestPermissionsActivityBase.ACTIVITY_FLAG_REQUEST_PERMISSION_SETTING_RESULT_CODE);

        } catch (ActivityNotFoundException e) {
            // When no activity handles the settings intent, the failure is only logged.
            Log.w(TAG, "No app can handle android.intent.action.MANAGE_APP_PERMISSIONS");
        }
    }
}
