/*
 * Connects the four customization item views to a presenter and sets their enabled state and alpha
 * from connection and power-saving mode changes. Clicks pass to the presenter. When quick panel
 * resources are missing, the presenter calls back startWaitingProgress and startTimeoutHandler
 * here. onUpdate, once resources exist and a dialog is held, closes the dialog, cancels the
 * timeout and opens the quick panel if the dialog was showing. If the timeout fires first, it
 * requests another full sync and closes the dialog. onCreate must run first, since it stores the
 * activity and creates the presenter.
 */
package com.samsung.android.gearoplugin.maininfo.customization;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.samsung.android.gearoplugin.ConnectionManager;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.mirroring.quicksettings.QuickPanelFragment;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.maininfo.MainInfoAreaContract;
import com.samsung.android.gearoplugin.util.HostManagerUtils;

public class CustomizationAreaView implements MainInfoAreaContract.View, View.OnClickListener {
    private static final String TAG = CustomizationAreaView.class.getSimpleName();
    private CustomizationAreaPresenter customizationAreaPresenter;
    private AppCompatActivity mActivity;
    private Context mContext;
    private String mDeviceId;
    /**
     * Two minutes: 1000 ms times 120.
     */
    private static final int TIMEOUT = 1000 * 120;
    public CommonDialog mWaitingProgressDialog = null;
    public Handler mTimeoutHandler = null;
    public Runnable mRunnable = null;

    @Override
    public void onCreate(AppCompatActivity activity, String deviceId) {
        mActivity = activity;
        mContext = activity;
        mDeviceId = deviceId;

        activity.findViewById(R.id.customization_watchface_layout).setOnClickListener(this);
        mActivity.findViewById(R.id.customization_apps_layout).setOnClickListener(this);
        mActivity.findViewById(R.id.customization_widgets_layout).setOnClickListener(this);
        mActivity.findViewById(R.id.customization_quick_panel_layout).setOnClickListener(this);

        customizationAreaPresenter = new CustomizationAreaPresenter();
        customizationAreaPresenter.init(activity, this);
    }

    @Override
    public void onConfigurationChanged() {
        // Same wiring as onCreate; the existing presenter is kept, not recreated.
        mActivity.findViewById(R.id.customization_watchface_layout).setOnClickListener(this);
        mActivity.findViewById(R.id.customization_apps_layout).setOnClickListener(this);
        mActivity.findViewById(R.id.customization_widgets_layout).setOnClickListener(this);
        mActivity.findViewById(R.id.customization_quick_panel_layout).setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        // Cancels a pending timeout so the sync request and dialog close cannot run after destroy.
        if (mTimeoutHandler != null && mRunnable != null) {
            mTimeoutHandler.removeCallbacks(mRunnable);
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onConnectToCompanionService() {
        Log.i(TAG,"onConnectToCompanionService");
        // Skipped when no device id was given.
        if (mDeviceId != null) {
            updateMenuStatus(isConnected(mDeviceId));
        }
    }

    @Override
    public void onTransInlineCueCalled() {

    }

    public void setUPSMode(boolean upsMode) {
        Log.i(TAG,"setUPSMode: " + upsMode);
        // Power-saving mode on means not ready, so the items are disabled; updateMenuStatus also
        // reads the mode itself and disables them whenever it is on.
        boolean ReadyForUse = !upsMode;
        updateMenuStatus(ReadyForUse);
    }

    @Override
    public void onUpdate() {
        Log.i(TAG, "onUpdate");
        // Nothing happens until the presenter finds files in the settings folder.
        if (customizationAreaPresenter.isResourceExisted()) {
            if (mWaitingProgressDialog != null) {
                // Showing state is read before closing, because closing dismisses the dialog.
                boolean isShowing = mWaitingProgressDialog.isShowing();
                Log.i(TAG,"isShowing :"+isShowing);
                closeWaitingProgress();
                if (mTimeoutHandler != null && mRunnable != null) {
                    mTimeoutHandler.removeCallbacks(mRunnable);
                }
                // Opens the quick panel only if the waiting dialog was still up, not after it had
                // been dismissed.
                if (isShowing) {
                    Navigator.startActivityFromResult(mContext, QuickPanelFragment.class, null);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        customizationAreaPresenter.handleItemClicked(v);
    }

    @Override
    public void startWaitingProgress() {
        com.samsung.android.gearoplugin.util.Log.i(TAG, "startWaitingProgress()");
        if (mContext != null) {
            // Each call builds a new dialog and replaces any earlier reference.
            mWaitingProgressDialog = new CommonDialog(mContext, 0, 4, 0);
            mWaitingProgressDialog.createDialog();
            mWaitingProgressDialog.setMessage(mContext.getString(R.string.progressdialog_please_wait));
            mWaitingProgressDialog.setCanceledOnTouchOutside(false);
            mWaitingProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    Log.d(TAG, "mWaitingProgressDialog onDismissed");
                }
            });
        } else {
            Log.d(TAG, "context is null!!!");
        }
    }

    @Override
    public void closeWaitingProgress() {
        Log.d(TAG, "closeWaitingProgress()");
        if (mWaitingProgressDialog != null) {
            if (mWaitingProgressDialog.isShowing()) {
                mWaitingProgressDialog.dismiss();
                // The reference is cleared only when the dialog was showing; a dialog that is not
                // showing stays referenced.
                mWaitingProgressDialog = null;
            } else {
                Log.d(TAG, "closeWaitingProgress() - mWaitingProgressDialog is not showing!!!");
            }
        } else {
            Log.d(TAG, "closeWaitingProgress() - mWaitingProgressDialog is null!!!");
        }
    }

    @Override
    public void startTimeoutHandler() {
        // Each call creates a new handler and runnable and replaces the earlier references, so
        // onDestroy and onUpdate can cancel only the latest one.
        mTimeoutHandler = new Handler();
        mRunnable = new Runnable() {
            @Override
            public void run() {
                // On timeout, sends the same full sync request the presenter sends, then closes
                // the dialog.
                HostManagerInterface.getInstance().settingSync(113, null, null, "fullsync");
                closeWaitingProgress();
            }
        };
        mTimeoutHandler.postDelayed(mRunnable, TIMEOUT);
    }

    @Override
    public void notifyWatchConnectionStatusChanged(Boolean isConnected) {
        Log.i(TAG, "notifyWatchConnectionStatusChanged");
        updateMenuStatus(isConnected);
    }

    /**
     * true enables the quick panel, widgets and apps items at full alpha; false disables them at
     * 0.4 alpha. Power-saving mode forces false. The watch face item is not changed here.
     */
    private void updateMenuStatus(boolean shouldDisabled) {
        boolean isUPSMode = HostManagerUtils.getUPSMode(mContext);
        Log.i(TAG, "updateMenuStatus: shouldDisabled: " + shouldDisabled + " upsMode" + isUPSMode);
        if (isUPSMode) {
            shouldDisabled = false;
        }
        final float alpha;
        if (shouldDisabled) {
            alpha = 1.0f;
        } else {
            alpha = 0.4f;
        }

        ((Activity)mContext).findViewById(R.id.customization_quick_panel_layout).setEnabled(shouldDisabled);
        ((Activity)mContext).findViewById(R.id.customization_quick_panel_layout).setAlpha(alpha);
        ((Activity)mContext).findViewById(R.id.customization_widgets_layout).setEnabled(shouldDisabled);
        ((Activity)mContext).findViewById(R.id.customization_widgets_layout).setAlpha(alpha);
        ((Activity)mContext).findViewById(R.id.customization_apps_layout).setEnabled(shouldDisabled);
        ((Activity)mContext).findViewById(R.id.customization_apps_layout).setAlpha(alpha);
    }

    private boolean isConnected(String deviceId) {

        // Connected only when the connection manager reports a connection and the device's
        // connected type equals 1.
        return ((ConnectionManager.getInstance().getConnectionStatus()) &&
                (HostManagerUtils.getConnectedType(deviceId) == 1));

    }
}
