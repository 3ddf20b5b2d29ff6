/*
 * Decides on each call whether to show the system permission dialog or a settings snackbar,
 * keeping the activity's private preferences as the record of what was requested. The dialog path
 * marks every permission as requested before asking. The snackbar path is posted on the main
 * looper through a static handler and debounced, so a second call within 100 ms replaces the
 * pending one. The snackbar's action opens the app's detail settings, and any dismissal finishes
 * the activity. The snackbar reference and the pending runnable are static, so all helper
 * instances share them.
 */
package com.samsung.accessory.goproviders.sagallery.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import androidx.core.app.ActivityCompat;

import com.google.android.material.snackbar.Snackbar;
import com.samsung.accessory.goproviders.R;

import java.lang.ref.WeakReference;
import java.util.Arrays;

/**
 * Requests runtime permissions. When the system gives no rationale for permissions already requested
 * (recorded in the activity's preferences), it shows a snackbar leading to app settings that
 * finishes the activity once dismissed.
 */
public class SAGalleryPermissionHelper {
    public static final String TAG;
    /**
     * Weak, so this static field does not by itself keep a shown snackbar, and through it the
     * activity, alive. Only the most recent snackbar is tracked.
     */
    private static WeakReference<Snackbar> sSnackBarReference;
    /**
     * The runnable waiting on sSnackBarHandler, or null once it has run; showSnackBar cancels it
     * when it is set.
     */
    private static Runnable sSnackBarRunnable;
    private static final Handler sSnackBarHandler = new Handler(Looper.getMainLooper());

    /**
     * Click handler for the snackbar action. As an inner class it calls back into the helper
     * instance that created it.
     */
    class SettingsActionListener implements View.OnClickListener {
        SettingsActionListener() {
        }

        public void onClick(View v) {
            SAGalleryPermissionHelper.this.launchApplicationDetailSettings(v);
        }
    }

    /**
     * Finishes the activity on every dismissal reason: timeout, swipe, the settings action, or
     * replacement by a newer snackbar in showSnackBarInternal.
     */
    class FinishOnDismissCallback extends Snackbar.Callback {
        final Activity activity;

        FinishOnDismissCallback(Activity activity) {
            this.activity = activity;
        }

        public void onDismissed(Snackbar transientBottomBar, int event) {
            super.onDismissed(transientBottomBar, event);
            this.activity.finish();
        }
    }

    class ShowSnackBarRunnable implements Runnable {
        final Context context;

        ShowSnackBarRunnable(Context context) {
            this.context = context;
        }

        /**
         * Clears the static pending slot after showing, so a later showSnackBar does not try to
         * remove a runnable that has already run.
         */
        public void run() {
            SAGalleryPermissionHelper.this.showSnackBarInternal(this.context);
            SAGalleryPermissionHelper.sSnackBarRunnable = null;
        }
    }

    static {
        TAG = "SAGalleryPermissionHelp";
        sSnackBarReference = new WeakReference<>(null);
        sSnackBarRunnable = null;
    }

    /**
     * shouldShowRequestPermissionRationale is false both before the first request and after a
     * permanent denial. The snackbar is shown instead of the system dialog only when every
     * permission was requested before.
     */
    public void acquirePermissions(Activity activity, String[] permissions) {
        Log.i(TAG, "acquirePermissions permissions= " + Arrays.toString(permissions));
        if (shouldShowRequestPermission(activity, permissions)) {
            showPermissionRequestDialog(activity, permissions);
        } else {
            showSnackBar(activity);
        }
    }

    public void acquireLaunchPermissions(Activity activity) {
        acquirePermissions(activity, RuntimePermissionUtil.getPermissionGroup());
    }

    private void showPermissionRequestDialog(Activity activity, String[] reqPermissionList) {
        Log.i(TAG, "showPermissionRequestDialog reqPermissionList= " + Arrays.toString(reqPermissionList));
        // Each permission is marked before the request is made. Without this mark,
        // shouldShowRequestPermission would treat a permanent denial as a first request and keep
        // showing the dialog.
        SharedPreferences.Editor requestedBefore = activity.getPreferences(Context.MODE_PRIVATE).edit();
        for (String permission : reqPermissionList) {
            requestedBefore.putBoolean(permission, true);
        }
        requestedBefore.apply();
        // 106 is the request code the activity receives in its permission result callback.
        ActivityCompat.requestPermissions(activity, reqPermissionList, 106);
    }

    /**
     * True as soon as any one permission needs a rationale or was never requested. An empty array
     * gives false.
     */
    private boolean shouldShowRequestPermission(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            Log.d(TAG, "shouldShowRequestPermission " + permission + " showRationale= " + showRationale);
            // For example, with a permission never requested, showRationale is false and the
            // stored flag defaults to false, so this returns true and the dialog is shown.
            if (showRationale || !activity.getPreferences(Context.MODE_PRIVATE).getBoolean(permission, false)) {
                return true;
            }
        }
        return false;
    }

    private void showSnackBar(Context context) {
        Handler handler = sSnackBarHandler;
        // Cancelling the earlier runnable means calls within 100 ms show a single snackbar, for
        // the context of the last call.
        if (sSnackBarRunnable != null) {
            handler.removeCallbacks(sSnackBarRunnable);
        }
        sSnackBarRunnable = new ShowSnackBarRunnable(context);
        handler.postDelayed(sSnackBarRunnable, 100);
    }

    private void showSnackBarInternal(Context context) {
        // The previous snackbar is dismissed first, and its callback then finishes the activity it
        // belonged to.
        Snackbar snackbar = sSnackBarReference.get();
        if (snackbar != null) {
            snackbar.dismiss();
        }
        // acquirePermissions passes an Activity here, so the cast holds on that path.
        Activity activity = (Activity) context;
        if (activity != null) {
            // Duration 0 is Snackbar.LENGTH_LONG, and the snackbar attaches to the activity's
            // content view.
            snackbar = Snackbar.make(activity.findViewById(android.R.id.content), context.getString(R.string.permission_rationale_toast_description), 0);
            snackbar.setAction(context.getString(R.string.gallery_permission_settings), new SettingsActionListener());
            snackbar.addCallback(new FinishOnDismissCallback(activity));
            sSnackBarReference = new WeakReference<>(snackbar);
            snackbar.show();
        }
    }

    private void launchApplicationDetailSettings(View v) {
        launchApplicationDetailSettings(v.getContext());
    }

    public void launchApplicationDetailSettings(Context context) {
        try {
            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            // NEW_TASK lets a non-activity context, such as a view's context, start the screen;
            // CLEAR_TASK clears any existing task for it first.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            Bundle bundle = new Bundle();
            bundle.putString(":settings:fragment_args_key", "permission_settings");
            // The bundle under ":settings:show_fragment_args" names "permission_settings" as the
            // fragment argument key for the settings screen.
            intent.putExtra(":settings:show_fragment_args", bundle);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "error= " + e.getMessage());
        }
    }
}
