/*
 * Drives a watch face uninstall screen. It takes the watch faces from the model, keeps the ones
 * that are not preloaded, splits them into shown and hidden sections for two recycler adapters,
 * tracks which are checked, and sends the checked packages to the host manager for removal. Both
 * adapters and this controller share one checked-status map, so a toggle in the list and
 * select-all here change the same state, while mCheckedCount and mTotalItemCount follow it for the
 * action bar title. setUI must run first to bind the fragment, then setListener registers
 * callbacks and setDataModel fills the data. Per-package results shrink the lists, batch results
 * close the progress dialog, and onDestroyControl clears all of it.
 */
package com.samsung.android.gearoplugin.watchface.control.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.fragment.app.FragmentActivity;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.watchface.modelclient.WFModelManager;
import com.samsung.android.gearoplugin.watchface.view.uninstall.WfUninstallFragment;
import com.samsung.android.gearoplugin.watchface.view.uninstall.WfUninstallRecyclerAdapter;
import com.samsung.android.hostmanager.aidl.ClocksOrderSetup;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.aidl.UninstallApp;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class UiControlUninstallWf extends UiControlBase {

    private static final String TAG = "UiControlUninstallWf";
    private FragmentActivity mFragmentActivity = null;

    /**
     * Keyed by package name in the order of the model's list; holds only entries that are not
     * preloaded, and is the lookup both section lists are filtered against.
     */
    private LinkedHashMap<String, ClocksSetup> mDeletableClocksSetupMap = null;
    /**
     * Rebuilt from the checked-status map each time uninstall is confirmed, so it holds the
     * packages sent in the latest request.
     */
    private ArrayList<String> checkedWatchfacesList = null;

    private ArrayList<ClocksOrderSetup> shownclocksOrderSetupList;
    private ArrayList<ClocksOrderSetup> hiddenclocksOrderSetupList;
    private ArrayList<ClocksSetup> mClocksSetupList = null;
    private WfUninstallFragment mFragment;
    private ArrayList<String> deletableShownclocksOrderSetupList;
    private ArrayList<String> deletableHiddenclocksOrderSetupList;
    /**
     * The same map object is handed to both adapters, which flip its values when a checkbox is
     * tapped; the listeners and select-all here read and write it directly rather than keeping a
     * copy.
     */
    private LinkedHashMap<String, Boolean> mCheckedSatusMap = null;
    private WfUninstallRecyclerAdapter shownItemsRecyclerAdapter, hiddenItemsRecyclerAdapter;
    private ClocksUninstallHandler mHandler = null;
    private Handler mMultipleHandler = null;
    /**
     * Kept in step with the number of true values in the checked-status map, by adjusting it on
     * each toggle, select-all and removal rather than recounting.
     */
    private int mCheckedCount = 0;
    /**
     * Sum of the two deletable section sizes; when it is exactly 1, a successful removal closes
     * the screen.
     */
    private int mTotalItemCount = 0;
    /**
     * Decides whether a new idle watch face is requested from the host before uninstalling.
     */
    boolean currentWatchfaceSelected = false;

    /**
     * Receives single-package results that the host manager posts once this handler is registered
     * in setListener; msg.obj carries a package name or a failure reason.
     */
    private class ClocksUninstallHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            WFLog.i(TAG, "ClocksUninstallHandler() - msg.what : " + msg.what);

            // The first group of codes is only logged; the second group counts as a success for
            // the package in msg.obj and updates the screen.
            switch (msg.what) {
                case 1998:
                case 1991:
                case 2002: {
                    String reason = msg.obj.toString();
                    WFLog.ww(TAG, "uninstall Failed:" + reason);
                    break;
                }
                case 1501:
                case 1990:
                case 2001:
                    String bPackageName = msg.obj.toString();
                    try {
                        handleClockUninstallResult(bPackageName, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public UiControlUninstallWf(Context context) {
        super(context, UiControlUninstallWf.class.getSimpleName());
    }

    @Override
    public void setUI(BaseFragment baseFragment) {
        WFLog.i(TAG, "setUI");

        // The cast requires the bound fragment to be a WfUninstallFragment; the listener and the
        // data setup both depend on mFragment being set here.
        mFragment = (WfUninstallFragment) baseFragment;
        mFragmentActivity = mFragment.getActivity();
        setListener();
        setDataModel();
    }

    @Override
    protected void refreshUi() {
        WFLog.i(TAG, "refreshUi");

        // Tearing down first unregisters both host handlers and resets the counts to zero, so the
        // rebuild below starts from an empty state and registers fresh handlers.
        onDestroyControl();
        setListener();
        setDataModel();
    }

    @Override
    protected void onConnectionChanged(boolean isConnected) {
        // Only a disconnect is handled; a reconnect leaves state as it is until the next refresh.
        if (!isConnected) {
            onDestroyControl();
        }
    }

    private void setDataModel() {
        WFLog.i(TAG, "setDataModel");

        // A null list leaves the adapters and section lists unbuilt, so nothing is shown and the
        // action bar title is not updated.
        mClocksSetupList = WFModelManager.getInstance().getWatchFaceListWithUpdateInfo();
        if (mClocksSetupList == null) {
            WFLog.w(TAG, "mClocksSetupList null");
            return;
        }

        shownclocksOrderSetupList = WFModelManager.getInstance().getWatchFaceOrderList();
        hiddenclocksOrderSetupList = WFModelManager.getInstance().getHiddenWatchFaceOrderList();

        WFLog.w(TAG, "loadData - shownclocksOrderSetupList : " + shownclocksOrderSetupList.size() + " hiddenclocksOrderSetupList : " + hiddenclocksOrderSetupList.size());

        // Fresh maps are made on each load; every package that is not preloaded starts unchecked.
        mDeletableClocksSetupMap = new LinkedHashMap<>();
        mCheckedSatusMap = new LinkedHashMap<>();

        for (ClocksSetup clocksSetup : mClocksSetupList) {
            // Preloaded watch faces are left out everywhere below, so they can never be checked or
            // uninstalled from this screen.
            if (!clocksSetup.getPreloadedState()) {
                mDeletableClocksSetupMap.put(clocksSetup.getPackageName(), clocksSetup);
                mCheckedSatusMap.put(clocksSetup.getPackageName(), false);
            }
        }

        // Each section keeps the order of the model's order list but drops packages absent from
        // the deletable map, e.g. shown order [a, b, c] with only b not preloaded gives [b].
        deletableShownclocksOrderSetupList = new ArrayList<>();
        if(shownclocksOrderSetupList != null) {
            for (ClocksOrderSetup clocksOrderSetup : shownclocksOrderSetupList) {
                ClocksSetup clocksSetup = mDeletableClocksSetupMap.get(clocksOrderSetup.getPackageName());
                if (clocksSetup != null) {
                    deletableShownclocksOrderSetupList.add(clocksOrderSetup.getPackageName());
                }
            }
        }

        deletableHiddenclocksOrderSetupList = new ArrayList<>();
        for (ClocksOrderSetup clocksOrderSetup : hiddenclocksOrderSetupList) {
            ClocksSetup clocksSetup = mDeletableClocksSetupMap.get(clocksOrderSetup.getPackageName());
            if (clocksSetup != null) {
                deletableHiddenclocksOrderSetupList.add(clocksOrderSetup.getPackageName());
            }
        }
        // With 2 deletable shown and 3 deletable hidden faces, the title starts as 0 of 5.
        mTotalItemCount = deletableHiddenclocksOrderSetupList.size() + deletableShownclocksOrderSetupList.size();
        checkedWatchfacesList = new ArrayList<>();
        // Both adapters get the same deletable map and checked-status map, so each list can render
        // any package but only shows those in its own section list.
        shownItemsRecyclerAdapter = new WfUninstallRecyclerAdapter(getContext(), deletableShownclocksOrderSetupList, mDeletableClocksSetupMap, mCheckedSatusMap);
        hiddenItemsRecyclerAdapter = new WfUninstallRecyclerAdapter(getContext(), deletableHiddenclocksOrderSetupList, mDeletableClocksSetupMap, mCheckedSatusMap);

        // callback for checkbox button to update no of items checked
        WfUninstallRecyclerAdapter.AdapterActionButtonListener adapterActionShownItemButtonListener = new WfUninstallRecyclerAdapter.AdapterActionButtonListener() {
            @Override
            public void onActionButtonClick(int position) {
                // The adapter has already flipped the value by the time this runs, so true means
                // the item was just checked: from 2 checked, checking one gives 3 and unchecking
                // one gives 1.
                String packageName = deletableShownclocksOrderSetupList.get(position);
                if (mCheckedSatusMap.get(packageName)) {
                    mCheckedCount++;
                } else {
                    mCheckedCount--;
                }
                // True while any checked item is the shown watch face.
                currentWatchfaceSelected = isShownWatchfaceChecked();
                mFragment.changeActionBarTitle(mCheckedCount, mTotalItemCount);
            }
        };

        shownItemsRecyclerAdapter.setActionButtonListener(adapterActionShownItemButtonListener);


        // callback for checkbox button to update no of items checked
        WfUninstallRecyclerAdapter.AdapterActionButtonListener adapterActionHiddenItemButtonListener = new WfUninstallRecyclerAdapter.AdapterActionButtonListener() {
            @Override
            public void onActionButtonClick(int position) {
                // Same counting as the shown section, but the current-watchface flag is not
                // recomputed here.
                String packageName = deletableHiddenclocksOrderSetupList.get(position);
                if (mCheckedSatusMap.get(packageName)) {
                    mCheckedCount++;
                } else {
                    mCheckedCount--;
                }
                mFragment.changeActionBarTitle(mCheckedCount, mTotalItemCount);
            }
        };

        hiddenItemsRecyclerAdapter.setActionButtonListener(adapterActionHiddenItemButtonListener);
        // The adapters are attached before the sections are hidden and before the title is set.
        mFragment.setDataView(shownItemsRecyclerAdapter, hiddenItemsRecyclerAdapter);


        if (deletableShownclocksOrderSetupList.size() == 0) {
            mFragment.hideShownItemGridView();
        } else if (deletableHiddenclocksOrderSetupList.size() == 0) {
            mFragment.hideHiddenItemsLayout();
        }

        // Both lists are redrawn after the section visibility is decided.
        shownItemsRecyclerAdapter.notifyDataSetChanged();
        hiddenItemsRecyclerAdapter.notifyDataSetChanged();


        mFragment.changeActionBarTitle(mCheckedCount, mTotalItemCount);

        // If an uninstall is already running when the screen is rebuilt, the progress dialog is
        // shown again so the user cannot start another one.
        boolean isUninstallInProgress = HostManagerInterface.getInstance().getValue(12);
        WFLog.w(TAG, "isUninstallInProgress:" + isUninstallInProgress);

        if (isUninstallInProgress) {
            mFragment.showUninstallProgressDialog();
        }
    }

    private FragmentActivity getActivity() {
        return mFragmentActivity;
    }

    /**
     * Scans every checked entry and returns on the first package whose setup reports it as shown;
     * a key with no setup is skipped.
     */
    private boolean isShownWatchfaceChecked() {
        for (Map.Entry<String, Boolean> entry : mCheckedSatusMap.entrySet()) {
            ClocksSetup clocksSetup = mDeletableClocksSetupMap.get(entry.getKey());
            if (entry.getValue() && clocksSetup != null && clocksSetup.getShownState()) {
                return true;
            }
        }
        return false;
    }

    private void setListener() {

        WFLog.i(TAG, "setListener");
        if (mFragment != null) {
            mFragment.setListener(new WfUninstallFragment.WfUninstallFragmentListener() {
                @Override
                public void onClickUninstall() {
                    WFLog.w(TAG, "onClickUninstall");
                    StringBuilder SAStringBuilder = new StringBuilder();
                    // The list is rebuilt in the checked-status map's insertion order, and the log
                    // string holds the same packages each followed by a comma, e.g. "a,b,".
                    checkedWatchfacesList = new ArrayList<>();
                    for (Map.Entry<String, Boolean> entry : mCheckedSatusMap.entrySet()) {
                        String key = entry.getKey();
                        Boolean value = entry.getValue();
                        if (value) {
                            checkedWatchfacesList.add(key);
                            SAStringBuilder.append(key).append(",");
                        }
                    }

                    SALogUtil.insertSALog("152", 1515L, "Popup_uninstall", SAStringBuilder.toString());
                    // The host is asked for the next idle watch face before the uninstall request
                    // is sent, with the full list of checked packages.
                    if (currentWatchfaceSelected) {
                        WFLog.ww(TAG, "currentWatchfaceSelected setNextIdleWatchface");
                        HostManagerInterface.getInstance().setNextIdleWatchface(checkedWatchfacesList, getDeviceID());
                    }

                    ArrayList<UninstallApp> uninstallApps = new ArrayList<UninstallApp>();

                    for (int i = 0; i < checkedWatchfacesList.size(); i++) {

                        UninstallApp app = new UninstallApp(checkedWatchfacesList.get(i), 2);
                        uninstallApps.add(app);

                    }

                    // All checked packages go out in one request; results come back through the
                    // two handlers registered in setListener.
                    HostManagerInterface.getInstance().uninstallApps(getDeviceID(), uninstallApps);

                }

                public void onDestroy() {
                    WFLog.i(TAG, "onDestroy");
                    // Clears the single-result handler right away; onDestroyControl then clears
                    // both handlers again and drops all data.
                    HostManagerInterface.getInstance().setUninstallClockHandler(null);
                    onDestroyControl();
                }

                public void onClickDeleteButton() {
                    WFLog.i(TAG, "onClickDeleteButton");
                    // With nothing checked the confirmation popup is not shown.
                    if (mCheckedCount == 0) {
                        return;
                    }
                    mFragment.showUninstallConfirmationPopUp(mCheckedCount);
                }

                public void onClickSelectAll() {
                    WFLog.w(TAG, "onClickSelectAll");
                    // Checks everything unless all are already checked: with 2 of 5 checked it
                    // sets all 5 true and the count to 5; pressed again at 5 of 5 it sets all
                    // false and the count to 0.
                    boolean isCheckAll = (mTotalItemCount > mCheckedCount) ? true : false;
                    for (Map.Entry<String, Boolean> entry : mCheckedSatusMap.entrySet()) {
                        String key = entry.getKey();
                        mCheckedSatusMap.put(key, isCheckAll);
                    }

                    // The count is set straight to the total rather than counted from the map,
                    // then the current-watchface flag is recomputed from the updated map.
                    mCheckedCount = isCheckAll ? mTotalItemCount : 0;
                    currentWatchfaceSelected = isShownWatchfaceChecked();
                    mFragment.changeActionBarTitle(mCheckedCount, mTotalItemCount);
                    shownItemsRecyclerAdapter.notifyDataSetChanged();
                    hiddenItemsRecyclerAdapter.notifyDataSetChanged();
                }
            });
        }
        // A new single-result handler replaces any earlier one on each call, and the batch handler
        // is registered right after it.
        mHandler = new ClocksUninstallHandler();
        HostManagerInterface.getInstance().setUninstallClockHandler(mHandler);
        addMutipleUninstallResultHandler();
    }

    private void unRegisterListener() {
        if (mFragment != null) {
            mFragment.setListener(null);
        }
        HostManagerInterface.getInstance().setUninstallClockHandler(null);
        HostManagerInterface.getInstance().setMultipleUninstallHandler(null);
    }

    protected void addMutipleUninstallResultHandler() {
        WFLog.i(TAG, "addMutipleUninstallResultHandler");
        // Bound to the main looper so the fragment's dialog and message calls run on the UI thread
        // whichever thread posts the result.
        mMultipleHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {

                Bundle extras = msg.getData();
                String[] successList = extras.getStringArray("successList");
                String[] failureList = extras.getStringArray("failureList");

                int failedCount = 0, successCount = 0;
                if (successList != null) {
                    successCount = successList.length;
                }
                boolean isSuccess = false;
                // A non-empty failure list marks the batch as failed and passes its length;
                // otherwise it counts as success and the success list length is passed, e.g. three
                // succeeded and none failed gives true and 3.
                if (failureList != null && (failedCount = failureList.length) > 0) {
                    isSuccess = false;
                } else {
                    failedCount = successCount;
                    isSuccess = true;
                }

                // The progress dialog is closed before the completion message appears.
                mFragment.dismissUninstallProgressDialog();
                mFragment.showUninstallCompletedMessage(isSuccess, failedCount);
            }
        };
        HostManagerInterface.getInstance().setMultipleUninstallHandler(mMultipleHandler);
    }

    private void handleClockUninstallResult(String packageName, boolean bResult) {
        WFLog.w(TAG, "handleClockUninstallResult() - bPackageName : " + packageName + ", uninstallComplete : " + bResult);
        if (bResult) {

            // Removing the last deletable item closes the screen at once and skips the list
            // updates below.
            if (mTotalItemCount == 1) {
                onDestroyControl();
                mFragment.getActivity().finish();
                return;
            }
            mDeletableClocksSetupMap.remove(packageName);
            if (deletableShownclocksOrderSetupList != null) {
                deletableShownclocksOrderSetupList.remove(packageName);
            }
            if (deletableHiddenclocksOrderSetupList != null) {
                deletableHiddenclocksOrderSetupList.remove(packageName);
            }
            // The count drops only if the removed package was checked: with 2 of 5 checked and a
            // checked package removed, the title becomes 1 of 4.
            if (Boolean.TRUE.equals(mCheckedSatusMap.remove(packageName))) {
                mCheckedCount--;
            }
            // The total drops for every successful removal, whether or not the package was
            // checked.
            mTotalItemCount--;
            mFragment.changeActionBarTitle(mCheckedCount, mTotalItemCount);
            shownItemsRecyclerAdapter.notifyDataSetChanged();
            hiddenItemsRecyclerAdapter.notifyDataSetChanged();
            if (deletableShownclocksOrderSetupList != null && deletableShownclocksOrderSetupList.size() == 0) {
                mFragment.hideShownItemGridView();
            } else if (deletableHiddenclocksOrderSetupList != null && deletableHiddenclocksOrderSetupList.size() == 0) {
                mFragment.hideHiddenItemsLayout();
            }

        }
    }

    /**
     * Unregisters the fragment listener and both host handlers, then drops all lists, maps and
     * adapters and resets counts and the flag, so the next setDataModel starts from zero.
     */
    private void onDestroyControl() {
        unRegisterListener();
        mDeletableClocksSetupMap = null;
        checkedWatchfacesList = null;
        shownclocksOrderSetupList = null;
        hiddenclocksOrderSetupList = null;
        mClocksSetupList = null;
        deletableShownclocksOrderSetupList = null;
        deletableHiddenclocksOrderSetupList = null;
        mCheckedSatusMap = null;
        shownItemsRecyclerAdapter = null;
        hiddenItemsRecyclerAdapter = null;
        mHandler = null;
        mMultipleHandler = null;
        mCheckedCount = 0;
        mTotalItemCount = 0;
        currentWatchfaceSelected = false;
    }
}
