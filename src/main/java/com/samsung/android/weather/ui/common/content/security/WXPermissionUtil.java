package com.samsung.android.weather.ui.common.content.security;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class WXPermissionUtil {
    private static final String TAG = WXPermissionUtil.class.getSimpleName();
    public static final int ACTIVITY_FLAG_REQUEST_PERMISSION_RESULT_CODE = 27000;
    public static final String PREF_KEY_PERMISSION_CONFIG = "permission_config";
    public static final String PREF_KEY_REQEUSTED_PERMISSION_LIST = "requested_permission_list";

    // suppress default constructor for noninstantiability
    private WXPermissionUtil(){}

    /**
     * An empty array counts as all granted and returns true.
     */
    public static boolean verifyPermissions(int[] grantResults) {
        // Verify that each required permission has been granted, otherwise return false.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Below M this always returns true, whatever the input. On M and above, null gives false and
     * an empty array gives true.
     */
    public static boolean checkSelfPermission(Context context, String[] permissions){
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M){
            if(permissions == null){
                return false;
            }else{
                for(String permission : permissions){
                    if(ActivityCompat.checkSelfPermission(context, permission)
                        != PackageManager.PERMISSION_GRANTED){
                        return false;
                    }
                }
                return true;
            }
        }
        return true;
    }

    public static boolean checkSelfPermission(Context context, String permission){
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            return true;
        }else{
            return ActivityCompat.checkSelfPermission(context, permission)
                == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * Returns true when a system request was sent or the SDK is below M. Returns false when
     * permissions is null (the activity is also finished), when everything is already granted, or
     * when the alert path is taken.
     */
    public static boolean requestPermissions(Activity activity, String[] permissions, AlertDialog alert){
        if(permissions == null){
            Log.d(TAG, "permissions is null");
            activity.finish();
            return false;
        }else if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M){
            ArrayList<String> requestList = new ArrayList<>();
            for(String permission : permissions){
                if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    requestList.add(permission);
                }
            }

            if(requestList.isEmpty()) {
                Log.d(TAG, "Request permission activity was called even though all permissions are satisfied.");
                return false;
            } else {
                for (String permission : requestList) {
                    // The local check runs first and records the permission as requested, so a
                    // permission never asked before always proceeds. When it was asked before and
                    // the system also gives no rationale, it is treated as blocked. The alert is
                    // shown and nothing is requested, even for the other pending permissions.
                    if (!shouldShowRequestPermissionRationale(activity, permission)
                        && !activity.shouldShowRequestPermissionRationale(permission)) {
                        if (alert != null) {
                            alert.show();
                        }
                        return false;
                    }
                }

                // at least one of the required permissions is not granted, request them to user.
                ActivityCompat.requestPermissions(activity, requestList.toArray(new String[requestList.size()]), ACTIVITY_FLAG_REQUEST_PERMISSION_RESULT_CODE);
                return true;
            }
        }
        return true;
    }

    private static HashSet<String> getRequestedPermissionList(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREF_KEY_PERMISSION_CONFIG, Context.MODE_PRIVATE);
        Set<String> defaultValue = new HashSet<>();
        return (HashSet<String>) pref.getStringSet(PREF_KEY_REQEUSTED_PERMISSION_LIST, defaultValue);
    }

    private static void addRequestedPermission(Context context, String permission) {
        // Copy the stored set, since the instance returned by SharedPreferences must not be modified
        HashSet<String> oldList = new HashSet<>(getRequestedPermissionList(context));
        oldList.add(permission);

        SharedPreferences.Editor editor =
            context.getSharedPreferences(PREF_KEY_PERMISSION_CONFIG, Context.MODE_PRIVATE).edit();
        editor.putStringSet(PREF_KEY_REQEUSTED_PERMISSION_LIST, oldList);
        // apply() writes to disk asynchronously, but the in-memory preferences change at once, so
        // the next read in this process already sees the permission.
        editor.apply();
    }

    // This function is used to determine whether need to show the explanation to user for some permissions
    // true: the permission was never requested before (it is recorded as requested now)
    // false: the permission has already been requested before
    public static boolean shouldShowRequestPermissionRationale(Context context, String permission) {
        // This is not a pure query. Only the first call for a permission returns true, and every
        // later call returns false.
        HashSet<String> requestedList = getRequestedPermissionList(context);
        if (requestedList.contains(permission)) {
            // Not first time request, should not show a explanation
            return false;
        } else {
            // First time request, should show a explanation
            addRequestedPermission(context, permission);
            return true;
        }
    }
}
