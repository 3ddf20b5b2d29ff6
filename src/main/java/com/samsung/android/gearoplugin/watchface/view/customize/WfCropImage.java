/*
 * Hosts an image crop screen for a watch face photo: it puts a WfCropView into the GL root, picks
 * the clock setup for the action bar based on the connected device, and wires the cancel and save
 * buttons to the shared menu handler. The save path ends in doHandlerSave, which returns the
 * handler's Intent with the source URI attached as RESULT_OK. The cancel path sends its own
 * message and closes the screen at once.
 */
package com.samsung.android.gearoplugin.watchface.view.customize;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.samsung.android.gearnplugin.R;
import com.samsung.android.gearoplugin.activity.clocks.ClockUtils;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.gearoplugin.watchface.modelclient.WFModelManager;
import com.samsung.android.hostmanager.aidl.ClocksSetup;

import java.util.List;

public class WfCropImage extends WfCropBaseActivity {
    private static final String TAG = "WfCropImage";

    /**
     * Set once in onCreate from the current device ID, and decides which clock setup the action
     * bar is built from.
     */
    private boolean isTizen5 = false;

    final private View.OnClickListener mActionBarListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the cancel and save buttons use this listener, so the else branch is always
            // cancel. Save posts message 103 and leaves the activity open. Cancel posts 104 and
            // then finishes immediately.
            if (v.getId() == R.id.save_btn) {
                mMenuHandler.sendEmptyMessage(103);
            } else {
                mMenuHandler.sendEmptyMessage(104);
                finish();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(com.samsung.android.gearoplugin.R.layout.cropimage);
        isMyStyle = false;

        mCropView = new WfCropView(this, false);
        getGLRoot().setContentPane(mCropView);

        // The intent value of this flag holds only while the action bar and buttons are set up,
        // because it is reset to false right after.
        isFromShareVia = getIntent().getBooleanExtra("isFromShareVia", false);

        // Devices with new watch face support use the My Photo setup
        String deviceID = HostManagerUtils.getCurrentDeviceID(getApplicationContext());
        isTizen5 = WatchfaceUtils.isNewWatchfaceSupport(deviceID);
        if (isTizen5) {
            // getMyPhotoSetup returns null when no My Photo watch face is in the list, and that
            // null is passed to setActionBar unchanged.
            setActionBar(getMyPhotoSetup());
        } else {
            setActionBar(ClockUtils.getIdleClockSetup(getApplicationContext()));
        }

        View cancelButton = findViewById(R.id.cancel_btn);
        View saveButton = findViewById(R.id.save_btn);
        cancelButton.setOnClickListener(mActionBarListener);
        saveButton.setOnClickListener(mActionBarListener);
        isFromShareVia = false;

        initMainHandler();
        setCropParameters();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A disabled done view is dimmed to 60% opacity again after each configuration change, so
        // it keeps its disabled look.
        if (!mIsDoneActionViewEnabled && mDoneActionView != null) {
            mDoneActionView.setAlpha(0.6f);
        }
    }

    /**
     * Returns the My Photo watch face setup, or null if none is found.
     */
    private ClocksSetup getMyPhotoSetup() {
        // Returns the first entry whose package is a My Photo package, in list order, so later
        // matches are ignored.
        final List<ClocksSetup> clocksSetupList = WFModelManager.getInstance().getWatchFaceListWithUpdateInfo();
        for (final ClocksSetup clocksSetup : clocksSetupList) {
            if (WatchfaceUtils.isMyPhotoPackage(clocksSetup.getPackageName())) {
                return clocksSetup;
            }
        }
        return null;
    }

    @Override
    protected void doHandlerSave(Message message) {
        // The message object must be an Intent, or the cast throws. The crop source URI is added
        // under "src_uri" before the result is set and the screen is closed.
        Intent intent = (Intent) message.obj;
        intent.putExtra("src_uri", mSrcUri);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
