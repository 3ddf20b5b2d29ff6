/*
 * Preview control for this UI variant, extending UiControlPreview. It additionally listens for
 * resource transfer completion to toggle the loading UI, and captures the screen using the idle
 * watch face package. It skips the bezel background for the customise preview and supplies the
 * analytics activity id and the preview height dimension.
 */
package com.samsung.android.gearoplugin.watchface.control.ui;

import android.content.Context;
import android.view.View;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.gearoplugin.watchface.eventhandler.WatchFaceResourceTransferEventHandler;
import com.samsung.android.gearoplugin.watchface.modelclient.WFModelManager;
import com.samsung.android.gearoplugin.watchface.view.N_WfPreviewFragment;
import com.samsung.android.hostmanager.aidl.ClocksSetup;

public class N_UiControlPreview extends UiControlPreview {

    private static final String TAG = N_UiControlPreview.class.getSimpleName();
    private WatchFaceResourceTransferEventHandler mWatchFaceResourceTransferEventHandler;

    public N_UiControlPreview(Context context) {
        super(context);
    }

    @Override
    public void registerListener() {
        super.registerListener();
        // The extra handler is registered at most once; unRegisterListener sets it back to null so
        // it can be registered again.
        if (mWatchFaceResourceTransferEventHandler == null) {
            mWatchFaceResourceTransferEventHandler = new WatchFaceResourceTransferEventHandler();
            WFModelManager.getInstance().registListener(mWatchFaceResourceTransferEventHandler, new WatchFaceResourceTransferEventHandler.WatchFaceResourceTransferEventListener() {
                @Override
                public void onResourceTransferCompleted() {
                    // The loading state comes from the model rather than the event, and the
                    // preview fragment must be an N_WfPreviewFragment for the cast to succeed.
                    WFLog.i(TAG, "onResourceTransferCompleted");
                    ((N_WfPreviewFragment) getPreviewFragment()).setLoadingUI(WFModelManager.getInstance().isLoadingUiForResourceSync());
                }
            });
        }
    }

    @Override
    public void unRegisterListener() {
        super.unRegisterListener();
        if (mWatchFaceResourceTransferEventHandler != null) {
            WFModelManager.getInstance().unregistListener(mWatchFaceResourceTransferEventHandler);
            mWatchFaceResourceTransferEventHandler = null;
        }
    }

    @Override
    public void doScreenCapture(Runnable clockCapturedAction, String clockId) {
        WFLog.i(TAG, "doScreenCapture");
        // With no idle watch face, the method returns without capturing and clockCapturedAction is
        // not run. Otherwise the capture is requested for the idle face's package name.
        ClocksSetup idle = WFModelManager.getInstance().getIdleWatchFace();
        if (idle == null) {
            WFLog.e(TAG, "doScreenCapture idle is null !!!");
            return;
        }
        getPreviewFragment().doScreenCapture(clockCapturedAction, idle.getPackageName());
    }

    public void showCurrentFocusedSettingType(String settingName, String settingUiType) {
        WFLog.i(TAG, "showCurrentFocusedSettingType");
        ((N_WfPreviewFragment) getPreviewFragment()).showFocusedAreaInPreview(settingName, settingUiType);
    }

    @Override
    protected void setBackgroundBasedWatchConnected() {
        View parentPerviewLayout = getPreviewFragment().getPreviewLayout();

        // Preview UI type 3 is the customise preview
        if(WatchfaceUtils.isNewWatchfaceSupport && getPreviewFragment().getPreviewUiType()== 3){
            WFLog.d(TAG, "Bezel not needed for customise preview in nobless");
            ((N_WfPreviewFragment) getPreviewFragment()).getFocusedBGView(parentPerviewLayout);
        }else {
            super.setBackgroundBasedWatchConnected();
        }
    }

    @Override
    protected void requestScreenshotPrepareToGear() {
        WFModelManager.getInstance().requestScreenshotPrepareToGear(getDeviceID(), "enabled");
    }

    @Override
    protected int getActivityIDFragment(String appId) {
        // Activity id for the analytics log: "3rd-edit" in any letter case, e.g. "3RD-EDIT", gives
        // 31; every other appId, including null, gives 30.
        int activityIdForPluginSAlog = 30;
        if ("3rd-edit".equalsIgnoreCase(appId)) {
            activityIdForPluginSAlog = 31;
        }
        return activityIdForPluginSAlog;
    }

    @Override
    protected int getWatchfacePreviewLayoutHegightSizeDimenId() {
        return R.dimen.clock_preview_n_layout_height;
    }
}
