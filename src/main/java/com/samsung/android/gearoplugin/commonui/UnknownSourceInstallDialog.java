/*
 * Shows a confirmation dialog for the package named in the launching intent's extras, then
 * broadcasts the user's answer with that package name and a device id under a fixed result action.
 * onCreate resolves the package's label and has showDialog build the dialog, but nothing there
 * calls show(). onResume, which runs next, is what displays it. The dialog sits in a static field
 * shared by all instances. Its dismiss listener clears that field and finishes the activity, so
 * each button press ends with one broadcast and the activity closing.
 */
package com.samsung.android.gearoplugin.commonui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;

public class UnknownSourceInstallDialog extends Activity {

    public UnknownSourceInstallDialog() {
    }

    private static final String TAG = "PM:" + UnknownSourceInstallDialog.class.getSimpleName();

    /**
     * Extra key read from the launching intent and written again into the result broadcast, so the
     * receiver gets the same package name back.
     */
    public static final String H_PACKAGE_NAME = "h_packageName";

    public static final String DEVICE_ID = "deviceID";

    private static final String UNKNOWN_SOURCE_RESULT_ACTION =
            "com.samsung.android.hostmanager.UNKNOWN_SOURCE_RESULT";

    private static final String RESULT_VALUE = "result";

    /**
     * Result codes stored under RESULT_VALUE: YES when the standard prompt is confirmed, NO on
     * cancel, and VUL when OK is pressed on the vulnerable-app variant.
     */
    private static final int YES = 1;

    private static final int NO = 2;

    private static final int VUL = 3;

    /**
     * Static, so it is shared across instances of this activity: showDialog replaces it, the
     * dismiss listener sets it back to null, and onResume shows it when it is set but hidden.
     */
    private static CommonDialog mCommonDialog;

    private Context mContext;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // lock orientation to portrait
        HostManagerUtils.setRequestedOrientation(this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        mContext = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        final Bundle extras = getIntent().getExtras();

        if (extras != null) {
            final String packageName = extras.getString(H_PACKAGE_NAME);
            final String deviceId = extras.getString(DEVICE_ID);
            // Bundle.getBoolean returns false when the key is absent, so a caller that omits it
            // gets the standard prompt.
            final boolean isVulnerableApp = extras.getBoolean("isVulnerableApp");
            PackageManager pm = null;
            ApplicationInfo ai = null;
            String ApplicationLabel = null;

            pm = getPackageManager();
            // A null or empty package name logs an error and finishes without building a dialog.
            if (null != packageName && (packageName.length() > 0)) {
                try {
                    ai = pm.getApplicationInfo(packageName, 0);
                } catch (final PackageManager.NameNotFoundException e) {
                }
                // A package that isn't installed throws NameNotFoundException, which is swallowed;
                // ai stays null and the label falls back to "(unknown)".
                ApplicationLabel = (ai != null ? pm.getApplicationLabel(ai) : "(unknown)").toString();
                Log.d(TAG, "H Package: " + packageName + ", Application Label : " + ApplicationLabel);
                showDialog(ApplicationLabel, isVulnerableApp, packageName, deviceId);

            } else {
                Log.e(TAG, "Dialog created without Extras!");
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On first launch this is where the dialog built in onCreate is first shown, and it is
        // shown again whenever the activity resumes with the dialog set but hidden. If the
        // activity is finishing, or showing fails with BadTokenException, the activity finishes
        // instead.
        if (mCommonDialog != null) {

            if (mCommonDialog.isShowing() == false) {
                if (mContext == null || ((Activity) mContext).isFinishing()) {
                    finish();
                } else {
                    try {
                        mCommonDialog.show();
                    } catch (final WindowManager.BadTokenException e) {
                        e.printStackTrace();
                        finish();
                    }
                }
            }
        }
    }

    private void showDialog(final String applicationName, final boolean isVulnerableApp, final String h_packageName,
                            final String deviceId) {
        // The fourth argument is 1 for a vulnerable app and 3 otherwise, and createDialog runs
        // before any of the setters below.
        mCommonDialog = new CommonDialog(mContext, 1, 0, isVulnerableApp ? 1 : 3);

        mCommonDialog.createDialog();

        mCommonDialog.setTitle(getResources().getString(
                (isVulnerableApp) ? R.string.unknown_sources_new_titile_vulnerable
                : R.string.unknown_sources_new_titile));
        // The application label is passed as the format argument of whichever message string is
        // chosen.
        mCommonDialog.setMessage((isVulnerableApp) ? getResources().getString(
                R.string.unknown_sources_msg_new_vulnerable, applicationName)
                               : getResources().getString(R.string.unknown_sources_msg_new, applicationName));

        mCommonDialog.setTextToOkBtn(getResources()
                .getString((isVulnerableApp) ? R.string.ok : R.string.install_gear_manager_positive_button));
        // Touches outside the dialog do not dismiss it, so a stray tap sends no broadcast.
        mCommonDialog.setCanceledOnTouchOutside(false);
        mCommonDialog.setOkBtnListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(final View view) {

                // The vulnerable variant answers VUL (3) rather than YES (1); either way dismiss()
                // then fires the dismiss listener, which finishes the activity.
                if (isVulnerableApp) {
                    BroadcastHelper.sendBroadcast(mContext, prepareIntent(h_packageName, deviceId, VUL));
                } else {
                    BroadcastHelper.sendBroadcast(mContext, prepareIntent(h_packageName, deviceId, YES));
                    Log.d(TAG,
                            "Sending unknown source install broadcast from plugin back to Hostmanager - install confirmed");
                }
                mCommonDialog.dismiss();
            }
        });

        mCommonDialog.setCancelBtnListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // Cancel reports NO; dismissing runs onDismiss, which finishes the activity.
                BroadcastHelper.sendBroadcast(mContext, prepareIntent(h_packageName, deviceId, NO));
                Log.d(TAG,
                        "Sending unknown source install broadcast from plugin back to Hostmanager - do not install");

                mCommonDialog.dismiss();
            }
        });

        mCommonDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(final DialogInterface dialog) {
                // Clearing the static reference stops a later onResume from re-showing a dialog
                // that was already answered.
                mCommonDialog = null;
                finish();
            }
        });
    }

    /**
     * Builds the result broadcast; for example, a confirmed install carries result 1 alongside the
     * same package name and device id the dialog was started with.
     */
    private Intent prepareIntent(final String h_packageName, final String deviceId, final int yerOrNo) {
        Intent intent = new Intent();

        intent.setAction(UNKNOWN_SOURCE_RESULT_ACTION);
        intent.putExtra(H_PACKAGE_NAME, h_packageName);
        intent.putExtra(DEVICE_ID, deviceId);
        intent.putExtra(RESULT_VALUE, yerOrNo);

        return intent;
    }
}
