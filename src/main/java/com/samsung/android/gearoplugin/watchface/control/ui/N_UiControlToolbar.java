/*
 * Toolbar control that re-registers its event listener on every setUI call and pushes the stored
 * title, fixed-name settings and drawer click handler to the toolbar listener whenever the
 * connection state changes.
 */
package com.samsung.android.gearoplugin.watchface.control.ui;

import android.content.Context;

import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.watchface.modelclient.WFModelManager;
import com.samsung.android.hostmanager.aidl.ClocksOrderSetup;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.ArrayList;

public class N_UiControlToolbar extends UiControlToolbar {
    private static final String TAG = N_UiControlToolbar.class.getSimpleName();
    private boolean isOptionMenuReady = false;

    public N_UiControlToolbar(Context p_context) {
        super(p_context);
    }

    @Override
    public void setUI(BaseFragment p_fragment) {

        // Unregistering before setListener registers again keeps repeated setUI calls on a single
        // registration path.
        unRegisterEventListener();
        setListener();

    }
    @Override
    protected void setListener() {
            WFLog.i(TAG, "setListener");
            registerEventListener();
    }

    public void updateToolbar() {

        // Nothing is sent until both the device title and the toolbar listener are set, so
        // connection events that arrive earlier do not update the toolbar.
        if(mtitleDeviceName == null || mUiControlToolbarListener == null){
            return;
        }
            WFLog.i(TAG, "updateToolbar ");
            mUiControlToolbarListener.onRequestSetToolbarEvent(mtitleDeviceName, mfixedName, misFixedName, mdrawerOnClick);

    }

    /**
     * Returns true at the first order entry whose preloaded state is false; a null or empty order
     * list gives false.
     */
    private boolean checkDownloadedWatchface(){
    ArrayList<ClocksOrderSetup> clocksOrderSetups = WFModelManager.getInstance().getWatchFaceOrderList();
        if(clocksOrderSetups != null && !clocksOrderSetups.isEmpty()){
            for (ClocksOrderSetup cSetup :clocksOrderSetups){
                if(!cSetup.getPreloadedState()){
                    WFLog.i(TAG, "checkDownloadedWatchface() - true");
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void onConnectionChanged(boolean isConnected) {
        // The superclass handles the change first, and then the toolbar is pushed again with the
        // current values.
        super.onConnectionChanged(isConnected);
        WFLog.i(TAG, "onConnectionChanged() - " + isConnected);
        updateToolbar();
    }
}
