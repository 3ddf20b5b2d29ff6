/*
 * Drives the watch face management screen, where installed faces are split into a shown list and a
 * hidden list that the user moves items between. setUI binds the fragment, registers the fragment
 * and model listeners, then setDataModel loads both order lists and the full watch face list from
 * WFModelManager into two WfManageRecyclerAdapter instances that share one package-name map. Hide
 * and unhide taps move entries between the two lists in memory and raise orderChanged, and
 * changeClockOrderSetups pushes both lists to the device only when that flag is set.
 * onDestroyControl drops all state and unregisters the model listener, and refreshUi relies on it
 * to force a full rebuild.
 */
package com.samsung.android.gearoplugin.watchface.control.ui;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.fragment.app.FragmentActivity;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.gearoplugin.watchface.eventhandler.WatchFaceEventHandler;
import com.samsung.android.gearoplugin.watchface.modelclient.WFModelManager;
import com.samsung.android.gearoplugin.watchface.view.WfManageRecyclerAdapter;
import com.samsung.android.gearoplugin.watchface.view.manage.WfManageFragment;
import com.samsung.android.hostmanager.aidl.ClocksOrderSetup;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class UiControlManageWf extends UiControlBase {
    private static final String TAG = "UiControlManageWf";

    private WfManageFragment mFragment;
    private FragmentActivity mFragmentActivity;

    private WatchFaceEventHandler mWatchFaceEventHandler;
    /**
     * Set by any hide or unhide tap and cleared after sending or on teardown, so unchanged lists
     * are not written back to the device.
     */
    private boolean orderChanged = false;

    /**
     * Both adapters are created together and nulled together; setDataModel rebuilds them only when
     * either one is null.
     */
    private WfManageRecyclerAdapter shownItemsRecyclerAdapter;
    private WfManageRecyclerAdapter hiddenItemsRecyclerAdapter;
    private ArrayList<ClocksSetup> mClocksSetupList = null;
    private LinkedHashMap<String, Bitmap> mBitmapsMap = null;
    /**
     * Package name to ClocksSetup lookup shared by both adapters; entries of the order lists are
     * resolved against it by package name.
     */
    private LinkedHashMap<String, ClocksSetup> mClocksSetupMap = null;
    /**
     * Live lists handed to the adapters; the tap listeners change them in place and
     * changeClockOrderSetups sends them as they stand.
     */
    private ArrayList<ClocksOrderSetup> shownclocksOrderSetupList;
    private ArrayList<ClocksOrderSetup> hiddenclocksOrderSetupList;

    public UiControlManageWf(Context context) {
        super(context, UiControlManageWf.class.getSimpleName());
    }

    @Override
    public void setUI(BaseFragment view) {
        WFLog.i(TAG, "setListener");
        // The cast requires view to be a WfManageFragment; any other BaseFragment throws
        // ClassCastException here.
        mFragment = (WfManageFragment) view;
        mFragmentActivity = mFragment.getActivity();
        // Must run after mFragment is set, because setListener attaches the fragment listener only
        // when mFragment is non-null.
        setListener();
        setDataModel();
    }

    @Override
    protected void refreshUi() {
        WFLog.i(TAG, "refreshUi");
        // Teardown nulls both adapters, so the following setDataModel takes the creation branch
        // and hands fresh adapters to the fragment through setDataView; it also unregisters the
        // old model listener before setListener registers a new one.
        onDestroyControl();
        setListener();
        setDataModel();
    }

    /**
     * Runs on first bind, on refresh and on several model events, so every step here must tolerate
     * being repeated on existing state.
     */
    private void setDataModel() {
        WFLog.i(TAG, "setDataModel");
        shownclocksOrderSetupList = WFModelManager.getInstance().getWatchFaceOrderList();
        hiddenclocksOrderSetupList = WFModelManager.getInstance().getHiddenWatchFaceOrderList();

        // Records the current shown and hidden counts; onDestroyControl records them again on
        // teardown.
        SALogUtil.registerPrefDetailSALog(getContext(), "1644", shownclocksOrderSetupList.size());
        SALogUtil.registerPrefDetailSALog(getContext(), "1645", hiddenclocksOrderSetupList.size());

        WFLog.w(TAG, "loadData - shownclocksOrderSetupList : " + shownclocksOrderSetupList.size() +
                " hiddenclocksOrderSetupList : " + hiddenclocksOrderSetupList.size());

        // May be null; both loops below then skip, leaving isDeletable false and the map empty.
        mClocksSetupList = WFModelManager.getInstance().getWatchFaceListWithUpdateInfo();

        // Uninstall is offered only when at least one non-preloaded watch face exists
        boolean isDeletable = false;
        // Stops at the first non-preloaded entry: for faces [preloaded, user-installed, preloaded]
        // the loop sets isDeletable on the second entry and breaks.
        if (mClocksSetupList != null) {
            for (ClocksSetup clocksSetup : mClocksSetupList) {
                if (!clocksSetup.getPreloadedState()) {
                    isDeletable = true;
                    break;
                }
            }
        }

        // Cleared in place rather than replaced, so adapters that already hold this map see the
        // new contents on the reuse path.
        if (mClocksSetupMap == null) {
            mClocksSetupMap = new LinkedHashMap<>();
        } else {
            mClocksSetupMap.clear();
        }

        if (mClocksSetupList != null) {
            for (ClocksSetup clocksSetup : mClocksSetupList) {
                // If two entries share a package name, the later one wins.
                mClocksSetupMap.put(clocksSetup.getPackageName(), clocksSetup);
            }
        }

        // Stays false when there is no idle watch face; the flag reaches the adapters only when
        // they are created.
        boolean shuffleModeOn = false;
        ClocksSetup idleClocksSetup = WFModelManager.getInstance().getIdleWatchFace();
        if (idleClocksSetup != null) {
            shuffleModeOn = WatchfaceUtils.isShuffleWatchface(idleClocksSetup.getPackageName());
        }

        // Either adapter being null, on first load or after onDestroyControl, rebuilds both.
        if (shownItemsRecyclerAdapter == null || hiddenItemsRecyclerAdapter == null) {
            shownItemsRecyclerAdapter = new WfManageRecyclerAdapter(getContext(), "shown", shownclocksOrderSetupList, mClocksSetupMap, getContext().getDrawable(R.drawable.ic_watchface_remove));
            shownItemsRecyclerAdapter.setIsCurrentWFShuffle(shuffleModeOn);
            WfManageRecyclerAdapter.AdapterActionButtonListener shownItemsRecyclerAdapterActionButtonListener = new WfManageRecyclerAdapter.AdapterActionButtonListener() {
                @Override
                public void onActionButtonClick(int index) {
                    WFLog.ww(TAG, "removeActionButtonListener index : " + index);
                    // The index is resolved against the field at click time, so after a reload it
                    // refers to the current shown list.
                    String packageName = shownclocksOrderSetupList.get(index).getPackageName();
                    // A face whose ClocksSetup reports a shown state stays in the shown list; the
                    // tap is ignored and orderChanged is not raised.
                    if (mClocksSetupMap.get(packageName).getShownState()) {
                        return;
                    }

                    orderChanged = true;
                    // The hidden section is made visible before the item arrives, since the hidden
                    // list may have been empty.
                    mFragment.setHiddenItemsLayout(true);
                    ClocksOrderSetup clocksOrderSetup = shownclocksOrderSetupList.remove(index);
                    hiddenclocksOrderSetupList.add(clocksOrderSetup);

                    // Both adapters refresh because the move changes two lists.
                    shownItemsRecyclerAdapter.notifyDataSetChanged();
                    hiddenItemsRecyclerAdapter.notifyDataSetChanged();
                    SALogUtil.insertSALog("164", 1643L, "Hide watchface", packageName);
                }
            };
            shownItemsRecyclerAdapter.setActionButtonListener(shownItemsRecyclerAdapterActionButtonListener);

            hiddenItemsRecyclerAdapter = new WfManageRecyclerAdapter(getContext(), "hidden", hiddenclocksOrderSetupList, mClocksSetupMap, getContext().getDrawable(R.drawable.ic_watchface_add));
            hiddenItemsRecyclerAdapter.setIsCurrentWFShuffle(shuffleModeOn);
            WfManageRecyclerAdapter.AdapterActionButtonListener hiddenItemsRecyclerAdapterActionButtonListener = new WfManageRecyclerAdapter.AdapterActionButtonListener() {
                @Override
                public void onActionButtonClick(int index) {
                    WFLog.ww(TAG, "addActionButtonListener index : " + index);
                    // Checked before the add: an empty shown list means its section is currently
                    // collapsed, so it is revealed to receive the item.
                    if (shownclocksOrderSetupList.isEmpty()) {
                        mFragment.setShownItemsLayout(true);
                    }

                    orderChanged = true;
                    ClocksOrderSetup clocksOrderSetup = hiddenclocksOrderSetupList.remove(index);
                    // Unhidden faces are appended at the end of the shown order.
                    shownclocksOrderSetupList.add(clocksOrderSetup);

                    shownItemsRecyclerAdapter.notifyDataSetChanged();
                    hiddenItemsRecyclerAdapter.notifyDataSetChanged();

                    // Once the last hidden face has been moved out, the hidden section is
                    // collapsed.
                    if (hiddenclocksOrderSetupList.size() == 0) {
                        mFragment.setHiddenItemsLayout(false);
                    }

                    SALogUtil.insertSALog("164", 1646L, "Unhide watchface", clocksOrderSetup.getPackageName());
                }
            };
            hiddenItemsRecyclerAdapter.setActionButtonListener(hiddenItemsRecyclerAdapterActionButtonListener);
            mFragment.setDataView(shownItemsRecyclerAdapter, hiddenItemsRecyclerAdapter, isDeletable);
        } else {
            // Reuse path: the adapters keep the shared map and take the newly fetched lists, and
            // only the uninstall button state is updated on the fragment.
            shownItemsRecyclerAdapter.setClockOrderList(shownclocksOrderSetupList);
            hiddenItemsRecyclerAdapter.setClockOrderList(hiddenclocksOrderSetupList);
            mFragment.setUninstallButton(isDeletable);
        }

        // Section visibility follows list emptiness on every reload, overriding what the tap
        // listeners set earlier.
        if (shownclocksOrderSetupList.isEmpty()) {
            mFragment.setShownItemsLayout(false);
        } else {
            mFragment.setShownItemsLayout(true);
        }
        if (hiddenclocksOrderSetupList.isEmpty()) { // no hidden clocksorderSetup
            mFragment.setHiddenItemsLayout(false);
        } else {
            mFragment.setHiddenItemsLayout(true);
        }
        shownItemsRecyclerAdapter.notifyDataSetChanged();
        hiddenItemsRecyclerAdapter.notifyDataSetChanged();
    }

    private FragmentActivity getActivity() {
        return mFragmentActivity;
    }

    private void setListener() {
        WFLog.i(TAG, "setListener");
        if (mFragment != null) {
            mFragment.setListener(new WfManageFragment.WfManageFragmentListener() {
                @Override
                public void orderChanged() {
                    WFLog.i(TAG, "orderChanged");
                    // Persists pending hide and unhide moves; does nothing if none were made.
                    changeClockOrderSetups();
                }

                @Override
                public void refreshUI() {
                    WFLog.i(TAG, "refreshUI");
                    setDataModel();

                }

                @Override
                public void onClickUninstallButton() {
                    WFLog.i(TAG, "onClickUninstallButton");
                    // Pending moves are sent before the uninstall screen opens, so the device
                    // order matches what the user left here.
                    changeClockOrderSetups();
                    mFragment.startUninstallFragment();
                    SALogUtil.insertSALog("164", 1640L, "Uninstall watchface");
                }

                @Override
                public void onDestroy() {
                    WFLog.i(TAG, "onDestroy");
                    onDestroyControl();
                }
            });
        }

        // A new handler is created on every call, and onDestroyControl unregisters only the one
        // stored in this field.
        mWatchFaceEventHandler = new WatchFaceEventHandler();
        // Order, idle, icon and reorder updates each trigger a full setDataModel reload; the
        // remaining callbacks only log.
        WFModelManager.getInstance().registListener(mWatchFaceEventHandler, new WatchFaceEventHandler.WatchfaceUpdateEventListener() {
            @Override
            public void onWatchFaceUpdated() {
                WFLog.i(TAG, "onWatchFaceUpdated ");
            }

            @Override
            public void onWatchFaceOrderUpdated() {
                WFLog.i(TAG, "onWatchFaceOrderUpdated ");
                setDataModel();
            }

            @Override
            public void onIdleWatchFaceUpdated(String packageName) {
                WFLog.i(TAG, "onIdleWatchFaceUpdated " + packageName);
                setDataModel();
            }

            @Override
            public void onEnteredDetailSettingFromWearable() {

            }

            @Override
            public void onUpdateIconFromWearable(String packageName) {
                WFLog.i(TAG, "onUpdateIconFromWearable - " + packageName);
                setDataModel();
            }

            @Override
            public void onUpdateReorderFromWearable() {
                WFLog.i(TAG, "onUpdateReorderFromWearable");
                setDataModel();
            }

            @Override
            public void onSetIdleFromWearable() {
                WFLog.i(TAG, "onSetIdleFromWearable");
            }

            @Override
            public void onSetIdleResFromWearable() {
                WFLog.i(TAG, "onSetIdleResFromWearable");
            }

            @Override
            public void onReorderTypeReqFromWearable() {
                WFLog.i(TAG, "onReorderTypeReqFromWearable");
            }

            @Override
            public void onReorderTypeSyncInitSettingResFromWearable() {
                WFLog.i(TAG, "onReorderTypeSyncInitSettingResFromWearable");
            }
        });
    }

    /**
     * Sends shown and hidden order together in one call; the flag is cleared even when nothing was
     * sent.
     */
    public void changeClockOrderSetups() {
        WFLog.w(TAG, "changeClockOrderSetups - orderChanged : " + orderChanged);
        if (orderChanged) {
            WFModelManager.getInstance().setWatchfaceOrderHiddenOrderToDevice(shownclocksOrderSetupList, hiddenclocksOrderSetupList);
        }
        orderChanged = false;
    }

    /**
     * Counts are logged before the lists are nulled, and orderChanged is cleared so a later
     * changeClockOrderSetups does not send the nulled lists.
     */
    private void onDestroyControl() {
        if (shownclocksOrderSetupList != null) {
            SALogUtil.registerPrefDetailSALog(getContext(), "1644", shownclocksOrderSetupList.size());
        }
        if (hiddenclocksOrderSetupList != null) {
            SALogUtil.registerPrefDetailSALog(getContext(), "1645", hiddenclocksOrderSetupList.size());
        }
        orderChanged = false;
        shownclocksOrderSetupList = null;
        hiddenclocksOrderSetupList = null;
        mClocksSetupList = null;
        mBitmapsMap = null;
        mClocksSetupMap = null;
        shownItemsRecyclerAdapter = null;
        hiddenItemsRecyclerAdapter = null;
        WFModelManager.getInstance().unregistListener(mWatchFaceEventHandler);
    }
}
