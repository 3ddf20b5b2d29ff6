/*
 * Customize-menu control for preview capture, where each selection change asks for the preview to
 * be drawn again. Clock type, clock icon, wallpaper, background colour and plain preview refresh
 * all go through requestComplicationDraw. That call hands the current custom data to
 * WFModelManager, turns off the save/cancel buttons and the tab layout, and asks the main control
 * to show drawing progress at a given position. A delayed runnable turns those controls back on if
 * it is not cancelled before the timeout ends; stopping cancels it and resets the timeout to 5000
 * ms.
 */
package com.samsung.android.gearoplugin.watchface.control.ui;

import android.content.Context;
import android.os.Handler;

import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.watchface.modelclient.WFModelManager;
import com.samsung.android.gearoplugin.watchface.view.customize.WfClockColorPickingBackgroundAdapter;
import com.samsung.android.gearoplugin.watchface.view.customize.WfHomeBGWallpapersAdapter;
import com.samsung.android.hostmanager.aidl.SettingsItemInfo;

public class UiControlCustomizeForPreviewCapture extends UiControlCustomizeMenu {
    private static final String TAG = UiControlCustomizeForPreviewCapture.class.getSimpleName();
    public UiControlCustomizeForPreviewCapture(Context context, OnRequestToMainControlListener mainControlListener) {
        super(context, mainControlListener);
    }

    @Override
    protected void handleClockTypeSelected(SettingsItemInfo clockInfo) {
        // A null clock info draws at the "default" position; otherwise the setting's name is used
        // as the position.
        String draw_position = clockInfo != null ? clockInfo.getName() : "default";
        requestComplicationDraw(draw_position);
    }

    @Override
    protected void handleWallPaperUpdated(WfHomeBGWallpapersAdapter holder) {
        if (holder != null) {
            getWallpaperAdapter().setSelectionProgess(true);
        }
        // Wallpaper, colour-background and preview-refresh requests always use the "none"
        // position.
        String bottom_position = "none";
        requestComplicationDraw(bottom_position);
    }

    @Override
    protected void requestPreviewUpdate(){
        String bottom_position = "none";
        requestComplicationDraw(bottom_position);
    }

    @Override
    protected void handleColorPickingBackground(WfClockColorPickingBackgroundAdapter holder) {
        String bottom_position = "none";
        requestComplicationDraw(bottom_position);
        if (holder != null) {
            holder.setSelectionProgress(true);
        }
    }

    @Override
    protected void handleClockIconSelected(SettingsItemInfo clockInfo) {
        String draw_position = clockInfo != null ? clockInfo.getName(): "default";
        requestComplicationDraw(draw_position);
    }

    public void requestComplicationDraw(String drawPosition) {
        WFModelManager.getInstance().makeSelecedDataToSendGear(mCustomData);
        // The controls stay off until the delay runnable runs or other code turns them back on.
        enableSaveCancelButtons(false);
        enableTabLayout(false);
        mMainControlListener.onRequestDrawProgressInPreview(true, drawPosition);
    }

    @Override
    protected void stopScreenCaptureResponseDelayHanlder(){
        WFLog.d(TAG,"stopScreenCaptureResponseDelayHanlder");
        // Cancels any pending timeout so the controls are not turned back on after the response
        // has been handled.
        if (mScreenaptureResponseDelayHandler != null) {
            mScreenaptureResponseDelayHandler.removeCallbacks(screenCaptureResponseDelayRunnable);
        }
        // Resetting the timeout means the next start waits 5000 ms, whatever value it held before.
        mScreenCaptureResponseTimeout = 5000L;
    }

    protected void startScreenCaptureResponseDelayHanlder() {
        WFLog.d(TAG,"startScreenCaptureResponseDelayHanlder : mScreenCaptureResponseTimeout : " + mScreenCaptureResponseTimeout);
        // The Handler is created lazily with the no-argument constructor, so it binds to the
        // calling thread's Looper, which that thread must have.
        if (mScreenaptureResponseDelayHandler == null) {
            mScreenaptureResponseDelayHandler = new Handler();
        }
        if (mScreenaptureResponseDelayHandler != null) {
            // Removing before posting keeps at most one timeout pending and restarts the countdown
            // on each call.
            mScreenaptureResponseDelayHandler.removeCallbacks(screenCaptureResponseDelayRunnable);
            mScreenaptureResponseDelayHandler.postDelayed(screenCaptureResponseDelayRunnable, mScreenCaptureResponseTimeout);
        }
    }

    /**
     * Turns back on exactly the two controls that requestComplicationDraw turned off.
     */
    Runnable screenCaptureResponseDelayRunnable = new Runnable() {
        @Override
        public void run() {
            enableSaveCancelButtons(true);
            enableTabLayout(true);
        }
    };
}
