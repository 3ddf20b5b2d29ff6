/*
 * Drives the watch face category screen: it binds a WfCategoryListFragment, builds or refreshes a
 * WfCategoryCardAdapter from the category lists held by WFModelManager, and turns card taps into
 * set-idle, unhide, stub download or store actions. setUI and refreshUi both go through
 * setListener, which first drops and then re-registers the model event handlers, the fetch
 * broadcast receiver and the install progress handler, so repeated calls leave one set of each.
 * Model and watch events funnel into reloadCategoryViews, updateIdleWatchface or updateAdapter,
 * while work that must wait or retry goes through CategoryHandler messages. The fragment's
 * onDestroy callback tears this down and clears the fragment and adapter, so the null-guarded
 * paths do nothing afterwards.
 */
package com.samsung.android.gearoplugin.watchface.control.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.GalaxyApps;
import com.samsung.android.gearoplugin.activity.pm.appupdatecheck.AppUpdateCheckListener;
import com.samsung.android.gearoplugin.activity.pm.appupdatecheck.UpdateCheckListener;
import com.samsung.android.gearoplugin.commonui.CustomDialog;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.gearoplugin.util.SecurityUtils;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.gearoplugin.watchface.common.WfCustomDialog;
import com.samsung.android.gearoplugin.watchface.eventhandler.PromotionChangeEventHandler;
import com.samsung.android.gearoplugin.watchface.eventhandler.UpdateDetailSettingEventHandler;
import com.samsung.android.gearoplugin.watchface.eventhandler.WatchFaceEventHandler;
import com.samsung.android.gearoplugin.watchface.eventhandler.WatchfaceUninstallEventHandler;
import com.samsung.android.gearoplugin.watchface.modelclient.WFModelManager;
import com.samsung.android.gearoplugin.watchface.view.category.WfCategoryCardAdapter;
import com.samsung.android.gearoplugin.watchface.view.category.WfCategoryListFragment;
import com.samsung.android.gearoplugin.watchface.view.category.WfCategoryQueue;
import com.samsung.android.gearoplugin.watchface.view.category.WfCategoryUtils;
import com.samsung.android.hostmanager.aidl.CategoryList;
import com.samsung.android.hostmanager.aidl.CategoryLists;
import com.samsung.android.hostmanager.aidl.ClocksOrderSetup;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.aidl.WatchFacePromotion;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds per-screen state: the fragment and its adapter, the category lists and idle watch face
 * last read from the model, and the featured card built from promotion data.
 */
public class UiControlCategory extends UiControlBase {

    private static final String TAG = UiControlCategory.class.getSimpleName();
    /**
     * Category name of the featured card; insertSALog compares against this same value to leave
     * the featured card out of its download count.
     */
    static final String PROMOTION_CATEGORY = "c9";
    static final String PROMOTION_CATEGORY_NAME = "category_name_featured";
    static final String PROMOTION_CATEGORY_BG = "category_banner_09_featured";
    /**
     * Static, so the value set through setUseFeaturedCard is shared by every instance; it decides
     * whether the promotion handler and fetch receiver act and whether a tap at position 8 opens
     * the store.
     */
    private static boolean isPoromotionSupport = false;

    /**
     * What codes sent to CategoryHandler; the select and recover codes carry the package name in
     * msg.obj.
     */
    private static final int MSG_SELECT_WATCHFACE = 10111;
    private static final int MSG_RECOVER_HIDDEN_WATCHFACE = 10113;
    private static final int MSG_UPDATE_PROMOTION_ITEM = 10115;
    private static final int MSG_RELOAD_CATEGORY_DATAMODEL = 10116;

    private UiControlCategoryListener mUiControlCategoryListener;
    private CategoryHandler mCategoryHandler;

    private FragmentActivity mFragmentActivity;
    private WfCategoryListFragment mFragment;
    private WfCategoryCardAdapter mWfCategoryCardAdapter;
    private ArrayList<CategoryLists> mWatchFaceCategoryLists;
    private WatchFaceEventHandler mWatchFaceEventHandler;
    private WatchfaceUninstallEventHandler mWatchfaceUninstallEventHandler;
    private PromotionChangeEventHandler mPromotionChangeEventHandler;

    private UpdateDetailSettingEventHandler mUpdateDetailSettingEventHandler;

    /**
     * Default names for the featured card; setPromotionCategoryValues can replace them, and the
     * change takes effect the next time a promotion card is built.
     */
    private PromotionCategoryValues mPromotionCategoryValues = new PromotionCategoryValues(PROMOTION_CATEGORY, PROMOTION_CATEGORY_NAME, PROMOTION_CATEGORY_BG);

    private CustomDialog mStubDownloadConfirmDlg = null;
    private CustomDialog mWatchfaceUpdateDlg = null;

    protected ClocksSetup mIdleWatchface;

    /**
     * Featured card built by isFetchGearWatchFaceFromCache; stays null until a non-empty promotion
     * list has been processed.
     */
    private CategoryLists mPromitionCardItem = null;
    /**
     * Set for the duration of reloadCategoryViews so a nested call made while a load is running on
     * the same thread returns without loading again.
     */
    private boolean isLoading = false;

    private BroadcastReceiver mWatchFaceBroadcastReceiver = null;

    /**
     * Built on the constructing thread's looper; it holds the delayed re-enable of the preview
     * edit button so onSetIdleResFromWearable can cancel that runnable and enable the button at
     * once.
     */
    private Handler blockEditButtonClickHandler = new Handler();

    /**
     * Counts consecutive delayed retries after an empty category load; capped at 10 and reset to 0
     * by a successful load.
     */
    private int reloadTryCount = 0;


    public UiControlCategory(Context context, UiControlCategoryListener listener)
    {
        super(context, UiControlCategory.class.getSimpleName());
        this.mUiControlCategoryListener = listener;
    }

    @Override
    public void setUI(BaseFragment fragment)
    {
        // The cast means setUI only accepts a WfCategoryListFragment; any other BaseFragment fails
        // with ClassCastException before any listener is set.
        mFragment = (WfCategoryListFragment)fragment;
        mFragmentActivity = mFragment.getActivity();

        // Cleared here so a flag left set by an earlier screen cannot block the first reload of
        // this one.
        isLoading = false;
        setListener();
    }

    protected FragmentActivity getActivity()
    {
        return mFragmentActivity;
    }

    protected void setUseFeaturedCard(boolean support)
    {
        isPoromotionSupport = support;
    }

    /**
     * Unregisters before registering because each register step skips a handler that is already
     * non-null; without the unregister, a second setUI or refreshUi would keep stale handlers and
     * the old CategoryHandler.
     */
    protected void setListener() {
        WFLog.i(TAG, "setListener");
        if (mFragment != null) {
            mFragment.setListener(mWfCategoryListListener);
        }

        unRegisterEventListener();
        registerEventListener();
        installCallback();
    }

    private UpdateCheckListener mUpdateCheckListener = null;

    /**
     * Creates the update-check listener only once per registration cycle; it is attached after the
     * first successful load, and unRegisterEventListener removes and nulls it so the next
     * successful reload attaches a fresh one.
     */
    private void initUpdateCheckListner() {
        if (mUpdateCheckListener == null) {
            mUpdateCheckListener = new UpdateCheckListener() {
                @Override
                public void onDataChanged(boolean isRefreshSuccess) {
                    // Reloads only when a context still exists and the refresh succeeded, so a
                    // failed update check leaves the current cards as they are.
                    if (getContext() != null) {
                        if (isRefreshSuccess)
                        {
                            WFLog.d(TAG, "onDataChanged()");
                            reloadCategoryViews();
                        }
                    }
                }
            };

            AppUpdateCheckListener.getInstance().setUpdateCheckListener(mUpdateCheckListener);
        }
    }

    /**
     * Each step null-checks, releases and then nulls its field, so calling this twice does nothing
     * the second time and registerEventListener can rebuild every piece afterwards.
     */
    protected void unRegisterEventListener()
    {
        if (mWatchFaceEventHandler != null) {
            WFModelManager.getInstance().unregistListener(mWatchFaceEventHandler);
            mWatchFaceEventHandler = null;
        }

        if (mWatchfaceUninstallEventHandler != null) {
            WFModelManager.getInstance().unregistListener(mWatchfaceUninstallEventHandler);
            mWatchfaceUninstallEventHandler = null;
        }

        // The promotion handler is only released while the static support flag is on, mirroring
        // the condition under which registerEventListener creates it.
        if (isPoromotionSupport) {
            if (mPromotionChangeEventHandler != null) {
                WFModelManager.getInstance().unregistListener(mPromotionChangeEventHandler);
                mPromotionChangeEventHandler = null;
            }
        }

        if (mUpdateDetailSettingEventHandler != null)
        {
            WFModelManager.getInstance().unregistListener(mUpdateDetailSettingEventHandler);
            mUpdateDetailSettingEventHandler = null;
        }

        // unregisterReceiver needs a context; when getContext returns null the receiver field is
        // kept as it is.
        if (getContext() != null) {
            if (mWatchFaceBroadcastReceiver != null) {
                getContext().unregisterReceiver(mWatchFaceBroadcastReceiver);
                mWatchFaceBroadcastReceiver = null;
            }
        }

        if (mUpdateCheckListener != null) {
            AppUpdateCheckListener.getInstance().removeUpdateListener(mUpdateCheckListener);
            mUpdateCheckListener = null;
        }

        // Removing all callbacks and messages drops pending reload retries, queued select or
        // recover messages and the delayed 1500 ms recover runnable posted through this handler.
        if (mCategoryHandler != null) {
            mCategoryHandler.removeCallbacksAndMessages(null);
            mCategoryHandler = null;
        }
    }

    protected void registerEventListener() {
        // A new CategoryHandler is made on every call; the no-argument Handler constructor binds
        // it to the looper of the thread running registerEventListener.
        mCategoryHandler = new CategoryHandler();
        if (mWatchFaceBroadcastReceiver == null) {
            if (getContext() != null) {
                // Reacts only to the fetch action and only while promotion support is on,
                // rereading promotion data through checkPromotion.
                mWatchFaceBroadcastReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context mContext, Intent intent) {
                        String action = intent.getAction();
                        WFLog.d(TAG, "mWatchFaceBroadcastReceiver - message : " + action);
                        if (isPoromotionSupport && action.equalsIgnoreCase("com.samsung.android.gearoplugin.ACTION_FETCH_WATCH")) {
                            WFLog.d(TAG, "GearWatchFaceResponse()::A4U : install intent Received");
                            checkPromotion();
                        }
                    }
                };

                IntentFilter filter = new IntentFilter();
                filter.addAction("com.samsung.android.gearoplugin.ACTION_FETCH_WATCH");
                // Passing a broadcast permission means Android delivers the fetch action only from
                // senders holding that permission.
                getContext().registerReceiver(mWatchFaceBroadcastReceiver, filter, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
            }
        }

        // Watch face model events: updates and wearable icon changes redraw or reload the cards,
        // idle changes move the idle marker, and the remaining callbacks only log or do nothing.
        if (mWatchFaceEventHandler == null) {

            mWatchFaceEventHandler = new WatchFaceEventHandler();
            WFModelManager.getInstance().registListener(mWatchFaceEventHandler, new WatchFaceEventHandler.WatchfaceUpdateEventListener() {
                @Override
                public void onWatchFaceUpdated() {
                    WFLog.i(TAG, "onWatchFaceUpdated ");
                    if (mFragment != null) {
                        reloadCategoryViews();
                    }
                }

                @Override
                public void onIdleWatchFaceUpdated(String packageName)
                {
                    WFLog.i(TAG, "onIdleWatchFaceUpdated " + packageName);
                    // isNotify is false, so the marker moves without calling
                    // onSelectedCategoryWatch on the listener.
                    updateIdleWatchface(packageName, false);
                }

                @Override
                public void onUpdateReorderFromWearable() {

                }

                @Override
                public void onUpdateIconFromWearable(String packageName) {
                    WFLog.i(TAG, "onUpdateIconFromWearable " + packageName);
                    updateAdapter();
                }

                @Override
                public void onEnteredDetailSettingFromWearable() {
                    WFLog.i(TAG, "onEnteredDetailSettingFromWearable");
                }

                @Override
                public void onSetIdleFromWearable() {
                    WFLog.i(TAG, "onSetIdleFromWearable");
                    // A null package makes updateIdleWatchface read the current idle watch face
                    // from WFModelManager.
                    updateIdleWatchface(null, false);
                }

                @Override
                public void onSetIdleResFromWearable() {
                    WFLog.i(TAG, "onSetIdleResFromWearable");
                    // The watch has answered the set-idle request, so the 3000 ms fallback posted
                    // in watchfaceItemSelectedAction is cancelled and the edit button is enabled
                    // right away.
                    if (blockEditButtonClickHandler != null) {
                        blockEditButtonClickHandler.removeCallbacksAndMessages(null);
                    }
                    if (mUiControlCategoryListener != null) {
                        mUiControlCategoryListener.setPreviewEditButtonEnable(true);
                    }

                }

                @Override
                public void onWatchFaceOrderUpdated()
                {

                }

                @Override
                public void onReorderTypeReqFromWearable()
                {
                    WFLog.i(TAG, "onReorderTypeReqFromWearable");
                }

                @Override
                public void onReorderTypeSyncInitSettingResFromWearable()
                {
                    WFLog.i(TAG, "onReorderTypeSyncInitSettingResFromWearable");
                }
            });
        }

        if (mWatchfaceUninstallEventHandler == null)
        {
            mWatchfaceUninstallEventHandler = new WatchfaceUninstallEventHandler();
            // After an uninstall only the adapter is redrawn; the category lists are not reread
            // from the model.
            WFModelManager.getInstance().registListener(mWatchfaceUninstallEventHandler, new WatchfaceUninstallEventHandler.WatchfaceUninstallEventListener() {
                @Override
                public void onWatchfaceUninstallComplete(String packageName) {
                    if (mFragment != null)
                    {
                        updateAdapter();
                    }
                }
            });
        }

        if (isPoromotionSupport) {
            if (mPromotionChangeEventHandler == null)
            {
                mPromotionChangeEventHandler = new PromotionChangeEventHandler();
                // Created only with promotion support on; a promotion data change rebuilds the
                // featured card through checkPromotion.
                WFModelManager.getInstance().registListener(mPromotionChangeEventHandler, new PromotionChangeEventHandler.PromotionChangeEventListener() {
                    @Override
                    public void onPromotionDataChanged() {
                        checkPromotion();
                    }
                });
            }
        }

        if (mUpdateDetailSettingEventHandler == null)
        {
            mUpdateDetailSettingEventHandler = new UpdateDetailSettingEventHandler();
            // A detail setting change redraws the cards once an adapter exists; before the first
            // successful load there is nothing to redraw.
            WFModelManager.getInstance().registListener(mUpdateDetailSettingEventHandler, new UpdateDetailSettingEventHandler.UpdateDetailSettingEventListener() {
                @Override
                public void onDetailSettingChangeChanged(String packageName) {
                    WFLog.d(TAG, "onDetailSettingChangeChanged");
                    if (mWfCategoryCardAdapter != null)
                    {
                        updateAdapter();
                    }
                }

                @Override
                public void onEnteredCustomizeScreenfromWatch() {
                }
            });
        }
    }

    @Override
    protected void onWatchFaceTabSelected(boolean tabSelected) {
        super.onWatchFaceTabSelected(tabSelected);
        if (mWfCategoryCardAdapter != null) {
            mWfCategoryCardAdapter.setConnectedDevice(WatchfaceUtils.canWFTabBeEnabled(getContext()));
            updateAdapter();
        }
    }

    @Override
    protected void onConnectionChanged(boolean isConnected) {
        super.onConnectionChanged(isConnected);
        WFLog.d(TAG, "onConnectionChanged - " + isConnected);
        onCategoryConnectionUpdate(isConnected);
    }

    /**
     * Connecting triggers a full reload, whose updateDataModel also sets the connected state;
     * disconnecting only updates the adapter's enabled state and redraws the existing cards.
     */
    void onCategoryConnectionUpdate(boolean isConnected)
    {
        if (isConnected)
        {
            reloadCategoryViews();
        } else {
            if (mWfCategoryCardAdapter != null) {
                mWfCategoryCardAdapter.setConnectedDevice(WatchfaceUtils.canWFTabBeEnabled(getContext()));
                updateAdapter();
            }
        }
    }

    public void onUPSModeChanged(boolean isEnabled)
    {
        // The flag is true when UPS mode is off. Then the model is reloaded, as on reconnecting;
        // otherwise only the adapter's enabled state is refreshed.
        if (isEnabled) {
            reloadCategoryViews();
        } else {
            if (mWfCategoryCardAdapter != null) {
                mWfCategoryCardAdapter.setConnectedDevice(WatchfaceUtils.canWFTabBeEnabled(getContext()));
                updateAdapter();
            }
        }
    }

    public void updateBackgound()
    {
        if (mFragment != null) {
            mFragment.updateBackground();
        }
    }

    public void gotoTopPosition()
    {
        if (mFragment != null) {
            mFragment.goToTop();
        }
    }

    /**
     * Re-registers all handlers before reloading so events arriving during or after the reload
     * reach the current instance.
     */
    @Override
    protected void refreshUi() {
        WFLog.i(TAG, "refreshUi");
        setListener();
        reloadCategoryViews();
    }

    /**
     * Callbacks from the fragment's lifecycle and UI: requests to refresh, closing the preview,
     * and resume and destroy.
     */
    protected WfCategoryListFragment.WfCategoryListListener mWfCategoryListListener = new WfCategoryListFragment.WfCategoryListListener() {
        @Override
        public void onRequestToUpdateDataModel() {
            WFLog.i(TAG, "onRequestToUpdateDataModel");
            reloadCategoryViews();
        }

        @Override
        public void closePreview() {
            if (mUiControlCategoryListener != null)
            {
                mUiControlCategoryListener.closePreview();
            }
        }

        @Override
        public void onResume() {
            // On resume the idle watch face is reread from the model, in case it changed while the
            // screen was away.
            updateIdleWatchface(null, false);
        }

        @Override
        public void onDestroy() {
            WFLog.i(TAG, "onDestroy");
            // Logs the download count from the last lists before teardown, then unregisters
            // everything before clearing the adapter and fragment so no event reaches them in
            // between.
            insertSALog(mWatchFaceCategoryLists);
            unRegisterEventListener();

            if (mWfCategoryCardAdapter != null) {
                mWfCategoryCardAdapter.onDestroy();
            }
            mWfCategoryCardAdapter = null;
            mFragment = null;
        }
    };

    /**
     * Receives card taps and banner load failures from the adapter.
     */
    private WfCategoryCardAdapter.WfCategoryAdapterListener mWfCategoryAdapterListener = new WfCategoryCardAdapter.WfCategoryAdapterListener() {
        @Override
        public void onWFItemSelected(String pName, String cName, int position, boolean isUpdated, boolean isDownloaded) {
            WFLog.dw(TAG, "onWFItemSelected " + pName + "  " + cName + "  " + position + "  " + isUpdated + "  " + isDownloaded);
            watchfaceItemSelectedAction(pName, cName, position, isUpdated, isDownloaded);
        }

        @Override
        public void onBannerNetworkError() {
            Toast.makeText(getActivity(),
                    R.string.banner_card_error_msg, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Picks one of four actions for a tapped card. Position 8 goes to the store page if promotion
     * support is on; an item needing an update shows the update dialog; a downloaded item is made
     * idle, first unhidden if it sits in the hidden list; an item not yet downloaded starts a stub
     * download. Example: a downloaded, up-to-date face at position 2 found in the hidden list goes
     * through MSG_RECOVER_HIDDEN_WATCHFACE; if it is not hidden, through MSG_SELECT_WATCHFACE.
     */
    protected void watchfaceItemSelectedAction(final String pName, final String cName, int position, final boolean isUpdated, final boolean isDownloaded)
    {
        // With promotion support off, a tap at position 8 does nothing.
        if (position == 8) {
            if (isPoromotionSupport) {
                new GalaxyApps(getContext(), 13, "samsungapps://GearProductDetail/", pName, "watchface_item");
            }
        } else if (!isUpdated) {
            if (isDownloaded) {
                if (mUiControlCategoryListener != null) {
                    // The edit button stays disabled until the watch confirms through
                    // onSetIdleResFromWearable or the 3000 ms fallback below fires, whichever
                    // comes first.
                    mUiControlCategoryListener.setPreviewEditButtonEnable(false);
                }

                // handleShownStateOfWatchface has already sent the unhide request when it returns
                // true, so the message only chooses between recovering and selecting directly.
                if (handleShownStateOfWatchface(pName))
                {
                    sendAllHandler(MSG_RECOVER_HIDDEN_WATCHFACE, pName);
                } else {
                    sendAllHandler(MSG_SELECT_WATCHFACE, pName);
                }

                // Fallback that re-enables the edit button after 3000 ms if the watch never
                // answers; it is cancelled when the answer arrives first.
                blockEditButtonClickHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mUiControlCategoryListener != null)
                        {
                            mUiControlCategoryListener.setPreviewEditButtonEnable(true);
                        }
                    }
                }, 3000);


                SALogUtil.insertSALog("150", 1606L, "Select watch face_Magazine view", pName);

            } else {
                // add download queue , stub download
                if (!SharedCommonUtils.isDataNetworkAvailable(getContext())) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.no_network_connection_msg),
                            Toast.LENGTH_LONG).show();

                } else {
                    SALogUtil.insertSALog("150", 1607L, "Download Stub watch face", pName);
                    // Only the first stub download asks for confirmation; the dialog's OK clears
                    // that flag, so later taps download directly.
                    if (WfCategoryUtils.isFirstStubDownload(getContext())) {
                        showStubDownloadConfirmDialog(pName, cName);
                    } else {
                        downloadWatchface(pName, cName);
                        // Marking the package in WfCategoryQueue and redrawing happens right after
                        // the request; mInstallHandler later removes the entry through updateView.
                        WfCategoryQueue.getQueue().put(pName, true);
                        WFLog.i(TAG, "WfCategoryQueue " + WfCategoryQueue.getQueue().size() + "   add : " + pName + "  " + WfCategoryQueue.getQueue().get(pName));
                        updateAdapter();

                    }
                }
            }
        } else {
            // An item that needs an update opens a confirmation that leads to the store page
            // instead of selecting the face.
            showWatchfaceUpdateDialog(pName);
        }
    }

    /**
     * Returns true only when the package is in the hidden list; then the entry is moved into the
     * visible list and both lists are sent with sendUnHideReqeust. A null or empty hidden list, or
     * a package not in it, returns false and sends nothing.
     */
    public static boolean handleShownStateOfWatchface(String packageName) {
        ArrayList<ClocksOrderSetup> hiddenWatchFaceOrderList = WFModelManager.getInstance().getHiddenWatchFaceOrderList();

        if (hiddenWatchFaceOrderList == null || (hiddenWatchFaceOrderList != null && hiddenWatchFaceOrderList.isEmpty()))
            return false;
        ArrayList<ClocksOrderSetup> watchFaceList = WFModelManager.getInstance().getWatchFaceOrderList();
        if (moveItemFromOneListToAnother(packageName, hiddenWatchFaceOrderList, watchFaceList))
        {
            WFModelManager.getInstance().sendUnHideReqeust(watchFaceList, hiddenWatchFaceOrderList);
            return true;
        }
        return false;
    }

    /**
     * Matches package names ignoring case and moves only the first match to the end of the visible
     * list. The loop breaks right after remove, so the for-each iterator is never advanced past
     * the changed list.
     */
    private static boolean moveItemFromOneListToAnother(String packageName, ArrayList<ClocksOrderSetup> hiddenWatchFaceList, ArrayList<ClocksOrderSetup> watchFaceList) {
        boolean isHiddenItem = false;
        for (ClocksOrderSetup clockOrderSetup : hiddenWatchFaceList) {
            if (packageName.equalsIgnoreCase(clockOrderSetup.getPackageName())) {
                isHiddenItem = true;
                hiddenWatchFaceList.remove(clockOrderSetup);
                watchFaceList.add(clockOrderSetup);
                WFLog.i(TAG, packageName + "  moved successfully");
                break;
            }
        }

        if (!isHiddenItem) {
            WFLog.i(TAG, "Couldn't find the package name in the list");
            return false;
        }
        return true;
    }

    /**
     * Wraps a what code and package name into a Message; it dereferences mCategoryHandler
     * directly, so registerEventListener must have run first.
     */
    protected void sendAllHandler(int message, String obj)
    {
        Message m = new Message();
        m.what = message;
        m.obj = obj;
        mCategoryHandler.sendMessage(m);
    }

    /**
     * Confirmation for the first stub download; OK clears the first-download flag, starts the
     * download, queues the package and redraws, while cancel or a touch outside only closes the
     * dialog.
     */
    protected void showStubDownloadConfirmDialog (final String pName, final String cName) {
        WFLog.d(TAG, "mStubDownloadConfirmDlg()");
        mStubDownloadConfirmDlg = new WfCustomDialog(getActivity(), 29);
        mStubDownloadConfirmDlg.setCanceledOnTouchOutside(true);
        mStubDownloadConfirmDlg.setOkHandler( new Handler() {
            @Override
            public void handleMessage(Message msg) {
                WfCategoryUtils.setFirstStubDownload(getActivity(), false);
                downloadWatchface(pName, cName);
                WfCategoryQueue.getQueue().put(pName, true);
                WFLog.i(TAG, "WfCategoryQueue " + WfCategoryQueue.getQueue().size() + "   add : " + pName + "  " + WfCategoryQueue.getQueue().get(pName));
                mStubDownloadConfirmDlg.dismiss();
                updateAdapter();
            }
        });
        mStubDownloadConfirmDlg.setCancelHandler( new Handler() {
            @Override
            public void handleMessage(Message msg) {
                mStubDownloadConfirmDlg.dismiss();
            }
        });
        mStubDownloadConfirmDlg.show();
    }

    protected void showWatchfaceUpdateDialog(final String pName)
    {
        WFLog.d(TAG, "showWatchfaceUpdateDialog()");
        mWatchfaceUpdateDlg = new CustomDialog(getActivity(), 30);
        // The plural string is resolved for a count of 1, matching a single watch face.
        mWatchfaceUpdateDlg.setMessageText(getActivity().getResources().getQuantityString(R.plurals.app_on_your_gear, 1, 1));
        mWatchfaceUpdateDlg.setCanceledOnTouchOutside(true);
        mWatchfaceUpdateDlg.setOkHandler( new Handler() {
            @Override
            public void handleMessage(Message msg) {

                WFLog.d(TAG, "update dialog ok button is clicked.");
                mWatchfaceUpdateDlg.dismiss();
                // OK opens the store page for the package and redraws the cards; cancel only
                // closes the dialog.
                new GalaxyApps(getActivity(), 13, "samsungapps://GearProductDetail/", pName, "watchface_item");
                updateAdapter();
            }
        });
        mWatchfaceUpdateDlg.setCancelHandler( new Handler() {
            @Override
            public void handleMessage(Message msg) {
                mWatchfaceUpdateDlg.dismiss();
            }
        });
        mWatchfaceUpdateDlg.show();
    }

    /**
     * Passes 7 as the request origin, the same value mInstallHandler filters on, so progress for
     * this install reaches updateView.
     */
    protected void downloadWatchface(String pName, String cName)
    {
        HostManagerInterface.getInstance().installStubApp(pName, cName, 7);
        Toast.makeText(getActivity(), getActivity().getString(R.string.category_watchface_downloading), Toast.LENGTH_LONG).show();
    }

    /**
     * Seeds WfCategoryQueue with stub installs HostManagerInterface still reports, so installs
     * started before this screen attached are shown as queued too.
     */
    protected void checkDownloadQueue()
    {
        ArrayList<String> installStubAppList = HostManagerInterface.getInstance().getInstallStubAppList();
        if (installStubAppList != null && installStubAppList.size() > 0) {
            for (String pkgName : installStubAppList) {
                WFLog.dw(TAG, "checkDownloadQueue -  " + pkgName);
                WfCategoryQueue.getQueue().put(pkgName, true);
            }
        }
    }

    /**
     * The queue is seeded before the listener is set, so progress for those pending installs finds
     * and removes their entries.
     */
    protected void installCallback() {
        checkDownloadQueue();
        HostManagerInterface.getInstance().setInstallListener(mInstallHandler);
    }

    /**
     * Runs on the main looper; it reads package, progress, state and origin from the message
     * bundle and ignores messages from any origin but 7.
     */
    protected Handler mInstallHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

            Bundle bundle = msg.getData();
            String packageName = bundle.getString("packageName");
            int progress = bundle.getInt("progress");
            int installState = bundle.getInt("state");
            int requestFrom = bundle.getInt("from_where");
            // 7: install request coming from the watch face category
            if (requestFrom == 7) {
                WFLog.d(TAG, "installCallback - state : " + installState);
                // States 2, 5 and 6 all call updateView, which removes the package from the queue;
                // any other state, and the progress value, change nothing here.
                switch (installState) {
                    case 2:
                        updateView(2, packageName);
                        break;
                    case 5:
                        updateView(5, packageName);
                        break;
                    case 6:
                        updateView(6, packageName);
                        break;
                }
            }
        }
    };

    /**
     * The state is only logged; the package leaves WfCategoryQueue whatever the state, and remove
     * returns null when it was never queued.
     */
    protected void updateView(int state, String pName) {
        WFLog.dw(TAG, "updateView()::"+state+ "   " + pName);
        WFLog.dw(TAG, "Queue size::"+WfCategoryQueue.getQueue().size());
        Boolean poll = WfCategoryQueue.getQueue().remove(pName);

        if(poll != null) {
            WFLog.i(TAG, "pkgName(poll)::"+pName);
        } else {
            WFLog.i(TAG, "Queue is empty or not found : ");
        }
    }

    /**
     * Reads the category lists from WFModelManager. On a non-empty result it refreshes the idle
     * watch face and data model, resets the retry count and attaches the update-check listener; on
     * a null or empty result it schedules a retry.
     */
    protected void reloadCategoryViews() {
        WFLog.dw(TAG, "reloadCategoryViews isLoading : " + isLoading);
        if (!isLoading) {
            isLoading = true;
            mWatchFaceCategoryLists = WFModelManager.getInstance().getWatchFaceCategoryLists();

            if (mWatchFaceCategoryLists == null || (mWatchFaceCategoryLists != null && mWatchFaceCategoryLists.isEmpty()))
            {
                // Retries every 3000 ms for at most 10 tries, about 30 seconds; after the tenth
                // empty result no retry is queued until some other trigger loads successfully and
                // resets the count.
                if (mCategoryHandler != null && reloadTryCount < 10)
                {
                    mCategoryHandler.sendEmptyMessageDelayed(MSG_RELOAD_CATEGORY_DATAMODEL,3000);
                    reloadTryCount++;
                }
            } else {
                mIdleWatchface = WFModelManager.getInstance().getIdleWatchFace();
                updateDataModel();
                reloadTryCount = 0;
                initUpdateCheckListner();
            }
            isLoading = false;
        }
    }

    public void updateIdleWatchface(String packageName, boolean isNotify)
    {
        // Nothing happens until both the fragment and adapter exist, so idle events arriving
        // before the first successful load are dropped.
        if (mFragment == null || mWfCategoryCardAdapter == null)
            return;

        if (packageName == null)
        {
            // A null package means the current idle watch face is read from the model; if the
            // model has none, the method returns without redrawing.
            ClocksSetup idleWatchFace = WFModelManager.getInstance().getIdleWatchFace();
            if (idleWatchFace == null)
                return;

            packageName = idleWatchFace.getPackageName();
        }
        mWfCategoryCardAdapter.changeIdleClockPackageName(packageName);
        updateAdapter();
        // Only the select and recover paths pass true, so the listener hears about idle changes
        // the user made on this screen but not those reported by the watch.
        if (isNotify)
        {
            if (mUiControlCategoryListener != null)
            {
                mUiControlCategoryListener.onSelectedCategoryWatch(packageName);
            }
        }
    }

    /**
     * Builds the adapter on the first call and hands it, with the category titles, to the
     * fragment; later calls only replace the adapter data. Both paths refresh the connected state
     * and redraw, and end by logging the download count.
     */
    protected void updateDataModel() {
        if (mFragment == null) {
            WFLog.e(TAG, "mFragment is null");
            return;
        }

        if (mWfCategoryCardAdapter == null) {
            WFLog.e(TAG, "mWfCategoryCardAdapter is null");
            // With promotion support on, promotion data is checked before the adapter exists, so
            // the featured card can be built from data already cached.
            if (isPoromotionSupport) {
                checkPromotion();
            }

            mWfCategoryCardAdapter = new WfCategoryCardAdapter(getContext(), mWatchFaceCategoryLists, mIdleWatchface,
                    WFModelManager.getInstance().getWatchFaceListWithUpdateInfo(), mWfCategoryAdapterListener);
            // Titles are collected in the same order as mWatchFaceCategoryLists, so the fragment's
            // title list lines up with the adapter's categories.
            ArrayList<String> categoryTitle = new ArrayList<>();
            for (CategoryLists categoryList : mWatchFaceCategoryLists) {
                categoryTitle.add(categoryList.getCategoryTitle());
            }
            mFragment.updateDataModel(mWfCategoryCardAdapter, categoryTitle);
            mWfCategoryCardAdapter.setConnectedDevice(WatchfaceUtils.canWFTabBeEnabled(getContext()));
            updateAdapter();
        } else {
            WFLog.e(TAG, "GearWatchFaceAdapter is not null");
            mWfCategoryCardAdapter.setData(mWatchFaceCategoryLists, mIdleWatchface, WFModelManager.getInstance().getWatchFaceListWithUpdateInfo());
            mWfCategoryCardAdapter.setConnectedDevice(WatchfaceUtils.canWFTabBeEnabled(getContext()));
            updateAdapter();
        }
        insertSALog(mWatchFaceCategoryLists);
    }

    /**
     * Counts downloaded faces in every category except the featured one and records the count
     * under "1608". Example: a category with 3 downloaded of 5 items plus a featured card with 2
     * gives 3.
     */
    protected void insertSALog(ArrayList<CategoryLists> mWatchFaceCategoryLists) {
        long count = 0;
        try {
            for (CategoryLists list : mWatchFaceCategoryLists) {

                if (!list.getCategoryName().equals(PROMOTION_CATEGORY)) // skip promotion category - c9
                {
                    ArrayList<CategoryList> categoryItem = list.getCategoryContentList();
                    for (CategoryList clockInfo : categoryItem) {
                        if (clockInfo.getDownloadWatchFace()) {
                            count++;
                        }
                    }
                }
            }
            SALogUtil.registerPrefDetailSALog(getContext(), "1608", count);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Redraws only while both the fragment and adapter exist, which makes it a no-op before the
     * first load and after onDestroy.
     */
    protected void updateAdapter() {
        if (mFragment != null) {
            if (mWfCategoryCardAdapter != null) {
                mWfCategoryCardAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Builds the featured card from promotion data: null or empty data does nothing; more than 5
     * entries are cut to the first 6. Example: 8 entries yield 6 items, 4 entries yield all 4.
     * Each item keeps its product name, host app ID and icon URL.
     */
    protected void isFetchGearWatchFaceFromCache(ArrayList<WatchFacePromotion> appInfoPromotion) {
        WFLog.i(TAG, "isFetchGearWatchFaceFromCache() - " + appInfoPromotion);
        if (appInfoPromotion != null && !appInfoPromotion.isEmpty()) {
            ArrayList<CategoryList> promotionItemList = new ArrayList<>();
            List<WatchFacePromotion> promotionData = appInfoPromotion;
            if (appInfoPromotion.size() > 5) {
                promotionData = appInfoPromotion.subList(0, 6);
            }

            for (WatchFacePromotion promotion : promotionData) {
                String iconURL = promotion.getProductIconURL();
                String productName = promotion.getProductName();
                String packageName = promotion.getHostAppID();
                // The icon URL is rewritten by SecurityUtils.urlReplaceToHTTPS and parsed as a
                // URL; an entry that fails to parse is left out and the rest are still added.
                String src = SecurityUtils.urlReplaceToHTTPS(iconURL);
                try {
                    URL url = new URL(src);
                    promotionItemList.add(new CategoryList(productName, packageName, url.toString(), true));
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }
            // The card takes its category name, title resource name and banner from
            // mPromotionCategoryValues and replaces any earlier featured card before
            // MSG_UPDATE_PROMOTION_ITEM is sent.
            mPromitionCardItem = new CategoryLists(mPromotionCategoryValues.mCateogry, mPromotionCategoryValues.mCaegoryName, mPromotionCategoryValues.mCategoryBg, promotionItemList);
            mCategoryHandler.sendEmptyMessage(MSG_UPDATE_PROMOTION_ITEM);
        }
    }

    /**
     * Pushes the stored featured card into the fragment's title list and the adapter, each only if
     * present, then redraws; a null card makes it do nothing.
     */
    protected void updatePromotionWF()
    {
        if (mPromitionCardItem != null)
        {
            if (mFragment != null) {
                mFragment.addPromotionCategoryCardName(mPromitionCardItem.getCategoryTitle());
            }
            if (mWfCategoryCardAdapter != null) {
                mWfCategoryCardAdapter.updatePromotionData(mPromitionCardItem);
            }
            updateAdapter();
        }
    }

    /**
     * Bundles the category name, title resource name and banner name used when building the
     * featured card.
     */
    static class PromotionCategoryValues {
        String mCateogry;
        String mCaegoryName;
        String mCategoryBg;

        PromotionCategoryValues(String cateogry, String categoryName, String categoryBg) {
            mCateogry = cateogry;
            mCaegoryName = categoryName;
            mCategoryBg = categoryBg;
        }
    }

    /**
     * Runs deferred work on the looper it was created on: retried reloads, selecting a tapped
     * face, and recovering a hidden face before selecting it.
     */
    protected class CategoryHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            WFLog.i(TAG, "CagegoryHandler() - msg.what : " + msg.what);
            switch (msg.what) {
                case MSG_RELOAD_CATEGORY_DATAMODEL:
                    reloadCategoryViews();
                    break;

                case MSG_SELECT_WATCHFACE:
                    String packageName = (String) msg.obj;
                    WFLog.i(TAG, "CagegoryHandler() - msg.obj : " + packageName);
                    if (mWfCategoryCardAdapter != null) {
                        // Only acts once an adapter exists: sends the idle request to the watch,
                        // moves the idle marker with listener notification, and scrolls the list
                        // to the top.
                        setIdleWatchFaceToGear(packageName);
                        updateIdleWatchface(packageName, true);
                        gotoTopPosition();
                    }
                    break;

                case MSG_RECOVER_HIDDEN_WATCHFACE:
                    final String pkgName = (String) msg.obj;

                    if (mUiControlCategoryListener != null) {
                        // The listener is told to wait first; 1500 ms later the marker is moved
                        // with notification and the idle request is sent to the watch.
                        mUiControlCategoryListener.onWaitUntilHiddenWatchRecover(pkgName);
                    }
                    // give the watch time to restore the hidden watch face before setting it as idle
                    mCategoryHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateIdleWatchface(pkgName, true);
                            setIdleWatchFaceToGear(pkgName);
                        }
                    }, 1500);
                    break;
            }
        }
    }

    /**
     * Reads promotion data from WFModelManager; a null result leaves the featured card as it is,
     * and an empty list is ignored by isFetchGearWatchFaceFromCache.
     */
    protected void checkPromotion() {
        ArrayList<WatchFacePromotion> appInfoPromotion = WFModelManager.getInstance().getWatchFacePromotionData();
        WFLog.i(TAG, "handleDataModel() appInfoPromotion - " + appInfoPromotion);
        if (appInfoPromotion != null) {
            isFetchGearWatchFaceFromCache(appInfoPromotion);
        }
    }

    /**
     * Package-private accessors let same-package code replace the adapter or read the current
     * lists, fragment, listener and featured card.
     */
    void setWfCategoryCardAdapter(WfCategoryCardAdapter adapter)
    {
        mWfCategoryCardAdapter = adapter;
    }

    WfCategoryCardAdapter getWfCategoryCardAdapter()
    {
        return mWfCategoryCardAdapter;
    }

    ArrayList<CategoryLists> getWatchFaceCategoryLists()
    {
        return mWatchFaceCategoryLists;
    }

    WfCategoryCardAdapter.WfCategoryAdapterListener getCategoryAdapterListener()
    {
        return mWfCategoryAdapterListener;
    }

    WfCategoryListFragment getWfCategoryListFragment()
    {
        return mFragment;
    }

    CategoryLists getPromitionCardItem() {
        return mPromitionCardItem;
    }

    /**
     * Replaces the featured card's names; cards already built keep the values they were made with.
     */
    void setPromotionCategoryValues(PromotionCategoryValues values)
    {
        this.mPromotionCategoryValues = values;
    }

    /**
     * Callbacks to the hosting screen: closing the preview, waiting while a hidden face is
     * restored, reporting a face selected here, and enabling or disabling the preview edit button.
     */
    public interface UiControlCategoryListener
    {
        void closePreview();

        void onWaitUntilHiddenWatchRecover(String packageName);

        void onSelectedCategoryWatch(String packageName);

        void setPreviewEditButtonEnable(boolean enable);
    }
}
