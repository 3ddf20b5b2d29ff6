/*
 * Base class for the watch-face UI controls, holding a context, a device ID and two state flags
 * that subclasses read. The constructor falls back to the application context when none is given,
 * looks up the device ID, and subscribes to tab-change and connection events. It then sets the
 * tab-selected and connected flags from their current values. Later events update those flags and
 * call the onWatchFaceTabSelected and onConnectionChanged hooks that subclasses override. The
 * helpers send the idle watch face through WFModelManager, check for the create-clock XML file,
 * and remove the create-clock entry from a list.
 */
package com.samsung.android.gearoplugin.watchface.control.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.samsung.android.gearoplugin.ConnectionManager;
import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.activity.HMTabsSubscriber;
import com.samsung.android.gearoplugin.activity.ITabs;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.gearoplugin.watchface.modelclient.WFModelManager;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public abstract class UiControlBase {
    private static final String TAG = UiControlBase.class.getSimpleName();
    private Context mContext;
    private String mDeviceID = null;
    private boolean mWatchFaceTapSelected; // Set true when your wf tab is selected
    private boolean mDeviceConnected;
    public interface UiControlListener {
        void onRequestStartActivity(int p_requestedPageIndex, Navigator.IntentHandler endCallback);

    }

    /**
     * On any tab change, currentTab itself is not used; the flag is worked out again from
     * canWFTabBeEnabled.
     */
    private final ITabs.IConnectTabListener mConnectedTabListener = new ITabs.IConnectTabListener() {
        @Override
        public void action(int currentTab) {
            WFLog.d(TAG, " mConnectedTabListener=" + currentTab);

            mWatchFaceTapSelected = WatchfaceUtils.canWFTabBeEnabled(mContext);
            onWatchFaceTabSelected(mWatchFaceTapSelected);

        }
    };

    private ConnectionManager.IEvents mConnectionEvents = new ConnectionManager.IEvents() {

        @Override
        public void onReceived(Intent msg) {
        }

        @Override
        public void onConnected() {
            WFLog.dw(TAG, "onConnected");
            // The hook runs before mDeviceConnected is updated, so an override that calls
            // isDeviceConnected here still sees the previous state. The same order applies on
            // disconnect.
            onConnectionChanged(true);
            mDeviceConnected = true;
        }

        @Override
        public void onDisconnected() {
            WFLog.dw(TAG, "onDisconnected");
            onConnectionChanged(false);
            mDeviceConnected = false;
        }
    };

    public UiControlBase(Context p_context, String tag) {

        WFLog.i(TAG, "UiControlBase " + tag);
        // A null context falls back to the application context, so mContext is set once the
        // constructor finishes.
        if (p_context != null) {
            mContext = p_context;
        }

        if (mContext == null) {
            mContext = HostManagerApplication.getAppContext();
        }

        // mDeviceID is still null at this point, so the ID is always looked up while the object is
        // being built.
        if (TextUtils.isEmpty(mDeviceID)) {
            mDeviceID = HostManagerUtils.getCurrentDeviceID(p_context);
        }

        HMTabsSubscriber.getInstance().subscribe(mConnectedTabListener);
        ConnectionManager.getInstance().subscribe(mConnectionEvents);

        mWatchFaceTapSelected =  WatchfaceUtils.canWFTabBeEnabled(mContext);
        WFLog.i(TAG, "mWatchFaceTapSelected " + mWatchFaceTapSelected);

        // A null device ID counts as disconnected without asking HostManagerInterface.
        mDeviceConnected = mDeviceID == null ? false : HostManagerInterface.getInstance().isConnected(mDeviceID);
        WFLog.dw(TAG, "mDeviceConnected " + mDeviceConnected);
    }

    protected Context getContext() {
        return mContext;
    }

    public abstract void setUI(BaseFragment fragment);

    public void unsetUI() {

    }

    /**
     * Changing the ID does not recompute mDeviceConnected; that flag changes only through the
     * connection callbacks.
     */
    public void setDeviceID(String deviceID) {
        mDeviceID = deviceID;
    }

    protected String getDeviceID() {
        return mDeviceID;
    }

    protected void refreshUi() {

    }

    protected void onConnectionChanged(boolean isConnected) {

    }

    /**
     * When called from the tab listener, the field is already set; this assignment matters when a
     * subclass calls the hook directly.
     */
    protected void onWatchFaceTabSelected(boolean watchFaceTabSelected) {
        WFLog.i(TAG, "onWatchFaceTabSelected " + watchFaceTabSelected);
        mWatchFaceTapSelected = watchFaceTabSelected;
    }

    protected boolean isDeviceConnected() {
        WFLog.i(TAG, "ismDeviceConnected " + mDeviceConnected);
        return mDeviceConnected;
    }

    protected boolean isWatchFaceTapSelected() {

        WFLog.i(TAG, "isWatchFaceTapSelected " + mWatchFaceTapSelected);
        return mWatchFaceTapSelected;

    }


    protected void setIdleWatchFaceToGear(String idleWatchFace) {
        WFLog.i(TAG, "setIdleWatchFaceToGear() - idleWatchFace : " + idleWatchFace);
        WFModelManager.getInstance().setIdleWatchFaceToGear(idleWatchFace);
    }


    protected boolean isExistCreateClockXml(Context p_context) {
        String rootPath = WatchfaceUtils.getGMDeviceFolderFullPath(p_context);
        // The file name is appended with no separator, so the check finds the file only if the
        // root path already ends with one.
        String ccXmlPath = rootPath + "create_clocklist.xml";
        File ccXmlFile = new File(ccXmlPath);
        if (ccXmlFile.exists()) {
            WFLog.i(TAG, "isExistCreateClockXml() - " + true);
            return true;
        }
        WFLog.i(TAG, "isExistCreateClockXml() - " + false);
        return false;
    }

    protected void addCreateClockTemplateToList(Context context) {
        WFLog.d(TAG, "TODO : addCreateClockTemplateToList() ");
    }

    /**
     * Removes only the first entry whose package name matches, and leaves the list unchanged if
     * none does.
     */
    protected void removeCreateClockTemplateToList(ArrayList<ClocksSetup> clocksSetupList){
        WFLog.i(TAG, "removeCreateClockTemplateToList()");
        if(clocksSetupList != null){
            Iterator<ClocksSetup> iterator = clocksSetupList.iterator();
            while (iterator.hasNext()) {
                ClocksSetup clocksSetup = iterator.next();
                if(clocksSetup.getPackageName().equals("com.samsung.create-clock")){
                    WFLog.d(TAG,"removeCreateClockTemplateToList() - remove \"add template\" item to list.");
                    clocksSetupList.remove(clocksSetup);
                    // Breaking right after removing through the list, not the iterator, avoids the
                    // ConcurrentModificationException that the next iterator call would throw.
                    break;
                }
            }
        } else {
            WFLog.e(TAG, "removeCreateClockTemplateToList() - clocksSetupList is null!!!");
        }
    }
}
