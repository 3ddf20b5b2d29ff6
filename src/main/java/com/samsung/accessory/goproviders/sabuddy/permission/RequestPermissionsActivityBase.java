/*
 * Base activity that obtains runtime permissions before another screen runs. A guarded screen
 * calls startPermissionActivity, which, when permissions are missing, launches a subclass with the
 * screen's own intent as an extra and finishes the screen. The subclass requests the desired
 * permissions, or shows the settings popup for ones denied without a rationale, and relaunches the
 * saved intent once every required permission is granted, finishing otherwise. Subclasses supply
 * the desired list and the required list; only denials in the required list block the relaunch.
 */
package com.samsung.accessory.goproviders.sabuddy.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Trace;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;

public abstract class RequestPermissionsActivityBase extends Activity {

    private static final String TAG = "RuntimePermissions - RequestPermissionsActivityBase";

    private static final int PERMISSIONS_REQUEST_ALL_PERMISSIONS = 1;

    public static final String PREVIOUS_ACTIVITY_INTENT = "previous_intent";

    private Intent mPreviousActivityIntent;

    /**
     * Static so the launching screen can hand the request code and name to the permission
     * activity; if never set in this process they are 0, which equals REQUEST_FOR_APP, and null.
     */
    private static int mRequestCode;
    private static String mFunctionOrAppName;
    private ArrayList<String> neverShowAgainPermissions;
    private AlertDialog mAlertDialog;

    private String KEY_IS_DIALOG_SHOW = "is_dialog_showing";
    private boolean isShowingDialog = false;
    /**
     * Request code for the settings screen opened by PermissionsUtil; onActivityResult matches on
     * it.
     */
    public static int ACTIVITY_FLAG_REQUEST_PERMISSION_SETTING_RESULT_CODE = 99;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Bundle bundleForPreviousIntent = getIntent().getExtras();
        // The launching intent must carry the previous-intent extra, which startPermissionActivity
        // adds.
        mPreviousActivityIntent = (Intent)bundleForPreviousIntent.get(PREVIOUS_ACTIVITY_INTENT);

        // Permissions are requested only on first creation; after recreation the saved dialog flag
        // lets onResume rebuild the popup instead.
        if(savedInstanceState == null) {
            requestPermissions();
        } else {
            isShowingDialog = savedInstanceState.getBoolean(KEY_IS_DIALOG_SHOW);
        }
    }

    protected static boolean startPermissionActivity(final Activity activity, String[] requiredPermissions, Class<?> newActivityClass) {
        // Uses the application label as the name and REQUEST_FOR_APP as the code.
        return startPermissionActivity(activity, requiredPermissions, newActivityClass, PermissionsUtil.REQUEST_FOR_APP, activity.getResources().getString(activity.getApplicationInfo().labelRes));
    }

    public static boolean startPermissionActivity(final Activity activity, String[] requiredPermissions, Class<?> newActivityClass, int requestCodeNoyuse, String appName) {
        Log.i(TAG, "startPermissionActivity");

        if(!RequestPermissionsActivity.hasPermissions(activity, requiredPermissions)) {
            mRequestCode = requestCodeNoyuse;
            mFunctionOrAppName = appName;
            Intent permissionIntent = new Intent(activity, newActivityClass);
            // The caller's intent is stored so it can be relaunched unchanged after permissions
            // are granted.
            permissionIntent.putExtra(PREVIOUS_ACTIVITY_INTENT, (Intent) activity.getIntent());
            activity.startActivity(permissionIntent);
            // Returns true when it redirected to the permission activity and finished the caller;
            // false means the caller can continue.
            activity.finish();

            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResult) {
        Log.i(TAG, "onRequestPermissionsResult");

        // An empty result array is treated like a denial and finishes the activity.
        if(permission == null || permission.length <= 0 || !isAllGranted(permission, grantResult)) {
            finish();
        } else {
            startPreviousActivity();
        }
    }

    private void startPreviousActivity() {
        mPreviousActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        startActivity(mPreviousActivityIntent);
        finish();
        // Called after finish to suppress the closing transition too, matching the no-animation
        // flag on the relaunch.
        overridePendingTransition(0, 0);
    }

    private boolean isAllGranted(String[] permission, int[] grantResult) {

        // Assumes grantResult has an entry for every permission; a denied permission fails only if
        // it is in the required list, so optional ones can be refused.
        for(int i = 0; i < permission.length; i++) {
            if(grantResult[i] != PackageManager.PERMISSION_GRANTED) {
                if(isPermissionRequired(permission[i])) {
                    Log.i(TAG, "isAllGranted false");
                    return false;
                }
            }
        }

        Log.i(TAG, "isAllGranted true");
        return true;
    }

    private boolean isPermissionRequired(String permission) {
        Log.i(TAG, "isPermissionRequired : " + permission);

        return Arrays.asList(getRequiredPermissions()).contains(permission);
    }

    private void requestPermissions() {
        Trace.beginSection("requestPermissions");

        Log.i(TAG, "requestPermissions");
        try {
            final ArrayList<String> permissionToRequest = new ArrayList<>();
            neverShowAgainPermissions = new ArrayList<>();

            // Denied permissions without a rationale flag that were requested before (recorded in
            // this activity's preferences) are not requested here. They are listed in the settings
            // popup instead.
            SharedPreferences requestedBefore = getPreferences(MODE_PRIVATE);
            for(String permission : getDesiredPermissions()) {
                if(checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    // shouldShowRequestPermissionRationale is false both before the first request
                    // and after the user chose not to be asked again, so the stored flag tells
                    // them apart: a never-requested permission is requested and flagged, a flagged
                    // one without rationale goes to the popup.
                    if(shouldShowRequestPermissionRationale(permission) || !requestedBefore.getBoolean(permission, false)) {
                        permissionToRequest.add(permission);
                        requestedBefore.edit().putBoolean(permission, true).apply();
                    } else {
                        neverShowAgainPermissions.add(permission);
                    }
                }
            }

            // Reaching here with nothing missing means the activity was started needlessly, which
            // is treated as a programming error.
            if(permissionToRequest.size() == 0) {
                if(neverShowAgainPermissions.size() == 0) {
                    throw new RuntimeException("Request permission activity was called even though all permissions are satisfied.");
                } else {
                    // Passing true makes the popup finish this activity on cancel.
                    mAlertDialog = PermissionsUtil.showReqeustPermissionPopup(this, mRequestCode, mFunctionOrAppName, neverShowAgainPermissions, true);
                }
            } else {
                requestPermissions(permissionToRequest.toArray(new String[permissionToRequest.size()]), PERMISSIONS_REQUEST_ALL_PERMISSIONS);
            }
        } finally {
            Trace.endSection();
        }
    }

    public static boolean hasPermissions(Context context, String[] permissions) {
        Trace.beginSection("hasPermission");

        Log.i(TAG, "hasPermissions");
        try {
            // Stops at the first missing permission; an empty array returns true.
            for (String permission : permissions) {
                if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {

                    Log.i(TAG, "hasPermissions false - " + permission);
                    return false;
                }
            }

            Log.i(TAG, "hasPermissions true");
            return true;
        } finally {
            Trace.endSection();
        }
    }

    protected abstract String[] getDesiredPermissions();
    protected abstract String[] getRequiredPermissions();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if(ACTIVITY_FLAG_REQUEST_PERMISSION_SETTING_RESULT_CODE == requestCode) {
            // Back from settings: relaunch if the required set is now granted, otherwise run the
            // request flow again, which may show the popup once more.
            if(hasPermissions(this, getRequiredPermissions())) {
                startPreviousActivity();
            } else {
                requestPermissions();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        if( mAlertDialog != null) {
            // The key is written only when a dialog exists; onCreate reads it with a false default
            // otherwise.
            outState.putBoolean(KEY_IS_DIALOG_SHOW, mAlertDialog.isShowing());
        }
    }

    @Override
    protected void onResume() {

        super.onResume();

        // A dialog still showing is dismissed and the flag set, so the block below rebuilds the
        // state from the current grants.
        if ( mAlertDialog !=null && mAlertDialog.isShowing()){
            mAlertDialog.dismiss();
            isShowingDialog = true;
        }

        if (isShowingDialog){

            // While required permissions are missing the request flow is rerun; once they are all
            // granted the activity finishes rather than relaunching the previous intent.
            if(!hasPermissions(this, getRequiredPermissions())) {
                requestPermissions();
            } else {
                finish();
            }
        }
    }
}
