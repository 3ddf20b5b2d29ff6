/*
 * Connects watch face model events to a toolbar UI listener and keeps the toolbar's title settings
 * so they can be sent again later. setToolBar caches the title, fixed name and drawer click
 * handler, and setUI sends them again to the current UiControlToolbarListener. setUI also
 * re-registers three event handlers with the WFModelManager singleton. Their callbacks either
 * fetch the idle watch face and pass it on, or send the download-exist notification. The listener
 * must be set through setListener(listener) first: until then, every notification is dropped
 * without error.
 */
package com.samsung.android.gearoplugin.watchface.control.ui;

import android.content.Context;
import android.view.View;

import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.watchface.eventhandler.UpdateDetailSettingEventHandler;
import com.samsung.android.gearoplugin.watchface.eventhandler.WatchFaceEventHandler;
import com.samsung.android.gearoplugin.watchface.eventhandler.WatchfaceInstallCompleteEventHandler;
import com.samsung.android.gearoplugin.watchface.modelclient.WFModelManager;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

/**
 @brief Handle to toolbar events and initialize between model and ui component
 **/
public class UiControlToolbar extends UiControlBase {
    private static final String TAG = "UiControlToolbar";
    /**
     * These handler instances are kept so unRegisterEventListener can remove the exact objects
     * that were registered; null means the handler is not currently registered.
     */
    private WatchFaceEventHandler mWatchFaceEventHandler;
    private UpdateDetailSettingEventHandler mUpdateDetailSettingEventHandler;
    private WatchfaceInstallCompleteEventHandler mWatchfaceInstallCompleteEventHandler;
    /**
     * Written only by setToolBar. setUI treats a non-null value as proof that toolbar settings
     * exist to send again.
     */
    protected String mtitleDeviceName;
    protected boolean misFixedName;
    protected String mfixedName;
    protected View.OnClickListener mdrawerOnClick;
    /**
     * When this is null, toolbar requests and model-driven updates are silently dropped, because
     * each forwarding path checks it first.
     */
    protected UiControlToolbarListener mUiControlToolbarListener = null;

    public UiControlToolbar(Context mContext) {
        // The simple class name, UiControlToolbar, is passed to the base class.
        super(mContext, UiControlToolbar.class.getSimpleName());
    }

    @Override
    public void setUI(BaseFragment uiBaseFragment) {
        WFLog.i(TAG, "setUI");
        // attach ui event listener
        setListener();

        if (mtitleDeviceName != null) {
            if(mUiControlToolbarListener != null) {
                WFLog.i(TAG, "setUI onRequestSetToolbarEvent call");
                mUiControlToolbarListener.onRequestSetToolbarEvent(mtitleDeviceName, mfixedName, misFixedName, mdrawerOnClick);
            }
        }

    }

    /**
     * Set toolbar with notification listener
     */
    public void setToolBar(String titleDeviceName, String fixedName, boolean isFixedName, View.OnClickListener drawerOnClick) {
        // The values are cached before forwarding, so a later setUI can send them again even if no
        // listener was attached yet. A null title is still forwarded here, but setUI will not send
        // it again.
        WFLog.i(TAG, "setToolBar titleDeviceName=" + titleDeviceName);
        mtitleDeviceName = titleDeviceName;
        mfixedName = fixedName;
        misFixedName = isFixedName;
        mdrawerOnClick = drawerOnClick;
        if(mUiControlToolbarListener != null)
            mUiControlToolbarListener.onRequestSetToolbarEvent(titleDeviceName, fixedName, isFixedName, drawerOnClick);
    }
    /**
     * it is an interface for toolbar ui event notification listener
     */
    public interface UiControlToolbarListener {
        /**
         * It notifies to the listener the idle watch face has been updated.
         *
         * @return void
         */
        void onRequestUpdateToolbarIdleWatchface(ClocksSetup idleWatchface);

        /**
         * It notifies to the listener toolbar preview action.
         *
         * @return void
         */
        void onRequestShowToolbar(boolean isShow);

        /**
         * Sent after a watch face list update, after a reorder reported by the wearable, and after
         * an install completes.
         */
        void onRequestSetDownloadExist();

        void onRequestSetToolbarEvent(String titleDeviceName, String fixedName, boolean isFixedName, View.OnClickListener drawerOnClick);
    }

    /**
     * Set toolbar UiControlToolbarListener to listener.
     */
    protected void setListener(UiControlToolbarListener listener) {
        // Passing null detaches the listener, which stops all forwarding from this class.
        mUiControlToolbarListener = listener;
    }

    /**
     * Set toolbar event listener to handle toolbar event
     */
    protected void setListener() {
        WFLog.i(TAG, "setListener registerEventListener");
        // Unregistering first keeps repeated setUI calls from leaving earlier handler instances
        // registered with the model manager.
        unRegisterEventListener();
        registerEventListener();
    }

    /**
     * Expand toolbar
     *
     * @return void
     */
    public void expandToolbar() {
        // Sends the opposite request value to closePreview.
        if(mUiControlToolbarListener != null) {
            // true asks the listener to show the toolbar; closePreview sends false for the
            // opposite request.
            mUiControlToolbarListener.onRequestShowToolbar(true);
        }

    }

    /**
     * ClosePreview toolbar
     *
     * @return void
     */
    public void closePreview() {
        if(mUiControlToolbarListener != null) {
            mUiControlToolbarListener.onRequestShowToolbar(false);
        }

    }

    protected void unRegisterEventListener(){
        if (mWatchFaceEventHandler != null) {
            // Each field is nulled after unregistering. The null checks in registerEventListener
            // depend on this to create fresh handlers.
            WFModelManager.getInstance().unregistListener(mWatchFaceEventHandler);
            mWatchFaceEventHandler = null;
        }

        if (mUpdateDetailSettingEventHandler != null) {
            WFModelManager.getInstance().unregistListener(mUpdateDetailSettingEventHandler);
            mUpdateDetailSettingEventHandler = null;
        }

        if (mWatchfaceInstallCompleteEventHandler != null) {
            WFModelManager.getInstance().unregistListener(mWatchfaceInstallCompleteEventHandler);
            mWatchfaceInstallCompleteEventHandler = null;
        }
    }

    protected void registerEventListener(){
        // This handler is always replaced, while the detail-setting and install handlers below are
        // created only when their field is null.
        mWatchFaceEventHandler = new WatchFaceEventHandler();
        WFModelManager.getInstance().registListener(mWatchFaceEventHandler,
                new WatchFaceEventHandler.WatchfaceUpdateEventListener() {

                    @Override
                    public void onWatchFaceUpdated() {
                        WFLog.i(TAG, "onWatchFaceUpdated ");
                        if(mUiControlToolbarListener != null) {
                            mUiControlToolbarListener.onRequestSetDownloadExist();
                        }
                    }

                    // Order changes made on this side are ignored here; reorders reported by the
                    // wearable are handled in onUpdateReorderFromWearable.
                    @Override
                    public void onWatchFaceOrderUpdated() {

                    }

                    @Override
                    public void onIdleWatchFaceUpdated(String packageName) {
                        WFLog.i(TAG, "onIdleWatchFaceUpdated " + packageName);
                        // Idle watch face changes all go through updateToobarIdleWatchface, which
                        // reads the current idle face from the model instead of using packageName.
                        updateToobarIdleWatchface();
                    }

                    @Override
                    public void onUpdateIconFromWearable(String packageName) {
                        WFLog.i(TAG, "onUpdateIconFromWearable : " + packageName);
                    }

                    @Override
                    public void onUpdateReorderFromWearable() {
                        WFLog.i(TAG, "onUpdateReorderFromWearable");
                        // A reorder reported by the wearable can change both the idle face and the
                        // list, so both the idle face and the download-exist state are refreshed.
                        updateToobarIdleWatchface();
                        if(mUiControlToolbarListener != null) {
                            mUiControlToolbarListener.onRequestSetDownloadExist();
                        }
                    }

                    @Override
                    public void onEnteredDetailSettingFromWearable() {
                        WFLog.i(TAG, "onEnteredDetailSettingFromWearable");

                    }

                    @Override
                    public void onSetIdleFromWearable() {
                        WFLog.i(TAG, "onSetIdleFromWearable");
                        // Both the idle set request and its response from the wearable refresh the
                        // toolbar, so whichever arrives last decides what is shown.
                        updateToobarIdleWatchface();
                    }

                    @Override
                    public void onSetIdleResFromWearable() {
                        WFLog.i(TAG, "onSetIdleResFromWearable");
                        updateToobarIdleWatchface();
                    }

                    @Override
                    public void onReorderTypeReqFromWearable() {
                        WFLog.i(TAG, "onReorderTypeReqFromWearable");

                    }

                    @Override
                    public void onReorderTypeSyncInitSettingResFromWearable() {
                        WFLog.i(TAG, "onReorderTypeSyncInitSettingResFromWearable");
                    }
                }
        );

        // This guard skips re-registration while a handler from an earlier call is still held.
        if (mUpdateDetailSettingEventHandler == null) {
            mUpdateDetailSettingEventHandler = new UpdateDetailSettingEventHandler();
            WFModelManager.getInstance().registListener(mUpdateDetailSettingEventHandler, new UpdateDetailSettingEventHandler
                    .UpdateDetailSettingEventListener() {
                @Override
                public void onDetailSettingChangeChanged(String packageName) {
                    WFLog.d(TAG, "onDetailSettingChangeChanged");
                    // A detail setting change may alter how the idle watch face looks, so its info
                    // is fetched again and sent to the listener.
                    updateToobarIdleWatchface();
                }

                @Override
                public void onEnteredCustomizeScreenfromWatch() {

                }
            });

        }

        if (mWatchfaceInstallCompleteEventHandler == null) {
            mWatchfaceInstallCompleteEventHandler = new WatchfaceInstallCompleteEventHandler();
            WFModelManager.getInstance().registListener(mWatchfaceInstallCompleteEventHandler, new WatchfaceInstallCompleteEventHandler
                    .WatchfaceInstallCompleteEventListener() {
                @Override
                public void onWatchfaceInstallComplete(String packageName) {
                    WFLog.d(TAG, "onWatchfaceInstallComplete" + packageName);
                    if(mUiControlToolbarListener != null) {
                        // An install completion only changes the download-exist state; the idle
                        // watch face is not refreshed here.
                        mUiControlToolbarListener.onRequestSetDownloadExist();
                    }
                }
            });

        }
    }

    protected void updateToobarIdleWatchface() {
        // The model is queried only when a listener exists, which avoids a lookup whose result
        // would be thrown away.
        if(mUiControlToolbarListener != null) {
            final ClocksSetup idleWatchfaceInfo = WFModelManager.getInstance().getIdleWatchFace();
            if (idleWatchfaceInfo == null) {
                // If the model reports no idle watch face, nothing is sent, and the toolbar keeps
                // the last idle face it was given.
                return;
            }
            mUiControlToolbarListener.onRequestUpdateToolbarIdleWatchface(idleWatchfaceInfo);
        }
    }

    UiControlToolbarListener getListener(){
        // Package-private so classes in the same package can read the current listener without
        // replacing it.
        return mUiControlToolbarListener;
    }
}
