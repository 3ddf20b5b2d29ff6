/*
 * Drives a watch-face list settings screen. It keeps three shared models: a map of watch-face
 * setups keyed by package name, a map of preview bitmaps under the same keys, and an ordered list
 * of order entries. It feeds these to a grid adapter bound to the fragment given through setUI.
 * Listeners registered with the model manager at construction rebuild the models when the list or
 * order changes, and move the selection when the idle watch face changes. A tap picks a new idle
 * watch face and blocks further input until a response or a 5-second timer releases it. A long
 * press starts a drag whose drop or exit passes the current order to an inherited send call, and
 * unsetUI drops the fragment and releases the models and adapters.
 */
package com.samsung.android.gearoplugin.watchface.control.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.view.DragEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.appinfopromotion.GearWatchFaceAdapter;
import com.samsung.android.gearoplugin.activity.clocks.ManageWatchfacesFragment;
import com.samsung.android.gearoplugin.activity.pm.apprating.AppRatingSettings;
import com.samsung.android.gearoplugin.constant.GlobalConst;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.utils.LoggerUtil;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.gearoplugin.watchface.eventhandler.WatchFaceEventHandler;
import com.samsung.android.gearoplugin.watchface.eventhandler.WatchFaceListDataEventHandler;
import com.samsung.android.gearoplugin.watchface.modelclient.WFModelManager;
import com.samsung.android.gearoplugin.watchface.view.WfListSettingAdapter;
import com.samsung.android.gearoplugin.watchface.view.WfListSettingFragment;
import com.samsung.android.gearoplugin.watchface.view.share.WfShareListFragment;
import com.samsung.android.gearoplugin.watchface.view.uninstall.WfUninstallFragment;
import com.samsung.android.hostmanager.aidl.ClocksOrderSetup;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.aidl.WatchfaceSetting;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * getContext, getDeviceID, isDeviceConnected, isWatchFaceTapSelected and the send calls used below
 * are not declared here, so they come from UiControlMyWfBase or its parents.
 */
public class UiControlMyWfSetting extends UiControlMyWfBase {
    private static final String TAG = "UiControlMyWfSetting";

    private WfListSettingFragment mFragment;
    private WatchFaceEventHandler mWatchFaceEventHandler;
    private WatchFaceListDataEventHandler mWatchFaceListDataEventHandler;
    /**
     * Display order of the grid: grid positions index into this list, and each entry's package
     * name is the key into mWatchFaceMap and mBitmapMap.
     */
    private ArrayList<ClocksOrderSetup> mWatchFaceOrderList = null;
    private GearWatchFaceAdapter mGearWatchFaceAdapter = null;
    /**
     * True while a tap's selection is pending; onItemClick ignores taps while it is set, and
     * setBlockItemClick sets and clears it.
     */
    private boolean mItemClicked = false;
    private boolean mCreatingWatchFace = false;
    private static final int MAX_WIDTH_ITEM = 4;
    private WfListSettingAdapter mWfListSettingAdapter = null;
    /**
     * Carries the 3-second re-enable of the preview edit button after a tap;
     * onSetIdleResFromWearable cancels its pending callbacks. Handler() binds to the looper of the
     * constructing thread.
     */
    private Handler blockEditButtonClickHandler = new Handler();
    
    /**
     * LinkedHashMap keeps the keys in the order the model manager's list delivered them.
     */
    private LinkedHashMap<String, ClocksSetup> mWatchFaceMap = null;
    /**
     * Filled in step with mWatchFaceMap by updateDataModel, one bitmap per package name.
     */
    private LinkedHashMap<String, Bitmap> mBitmapMap = null;

    /**
     * Every use is null-checked, so the control runs without a host listener, with preview and
     * activity requests simply skipped.
     */
    private OnRequestToMainControlListener mMainControlListener;

    /**
     * onRequestStartActivity, which the menu handlers call, is not declared here and so comes
     * through UiControlBase.UiControlListener.
     */
    public interface OnRequestToMainControlListener extends UiControlBase.UiControlListener {
        void updateWatchFacePreview();
        void onIdleWatchFaceChanged(String pkgName);
        void setPreviewVisible(boolean state);
        void blockPreviewInput(boolean state);
        void setPreviewEditButtonEnable(boolean enable);
    }

    public UiControlMyWfSetting(Context context) {
        super(context, UiControlMyWfSetting.class.getSimpleName());
        // Listeners are registered before any UI is bound, so model callbacks can arrive while
        // mFragment is still null; the list-data callbacks check for that.
        setListener();
    }

    private void setItemClicked(boolean value) {
        mItemClicked = value;
    }

    public void setMainControlListener(OnRequestToMainControlListener listener) {
        mMainControlListener = listener;
    }

    /**
     * Returns 4 when the display size reported for the activity is at least 530, otherwise -1; for
     * example, 540 gives 4 and 480 gives -1. mFragment must be set.
     */
    private int getWidthMaxItemCount() {
        float width = WatchfaceUtils.getDisPlaySize(mFragment.getActivity());
        int count = -1;
        if (width >= 530) {
            count = 4;
        }
        WFLog.i(TAG, "getWidthMaxItemCount " +  count + " mWidth " + width);
        return count;
    }

    @Override
    public void setUI(BaseFragment uiView) {
        WFLog.i(TAG, "setUI()");
        // Throws ClassCastException if any other BaseFragment subtype is passed in.
        this.mFragment = (WfListSettingFragment)uiView;
        mFragment.setWfListSettingEventListener(mWfListSettingListener);
        // Loads the sort-by setting for the current device into the fragment, which later
        // isSortByRecent checks rely on.
        mFragment.loadSortBySettings(getDeviceID());
    }

    @Override
    public void unsetUI() {
        WFLog.i(TAG, "unsetUI()");
        // Nulling the fragment first makes isSafe and the null-checking callbacks treat the UI as
        // gone.
        mFragment = null;
        if (mWatchFaceOrderList != null) {
            // The map is released only inside the order-list branch, so it is left alone when the
            // order list is already null.
            if (mWatchFaceMap != null) {
                ClocksSetup watchFaceSetup;
                for (int i = 0; i < mWatchFaceOrderList.size(); i++) {
                    watchFaceSetup = mWatchFaceMap.get(mWatchFaceOrderList.get(i).getPackageName());
                    if (watchFaceSetup != null) {
                        // Only setups reachable through the order list are cleared; map entries
                        // not in the order list are just dropped by clear().
                        watchFaceSetup.clear();
                    }
                }
                mWatchFaceMap.clear();
                mWatchFaceMap = null;
            }
            mWatchFaceOrderList.clear();
            mWatchFaceOrderList = null;
        }
        if (mGearWatchFaceAdapter != null) {
            mGearWatchFaceAdapter.clear();
            mGearWatchFaceAdapter = null;
        }
        if (mWfListSettingAdapter != null) {
            mWfListSettingAdapter.clear();
            mWfListSettingAdapter = null;
        }
        if (mBitmapMap != null) {
            mBitmapMap.clear();
            mBitmapMap = null;
        }
    }

    /**
     * Takes the order list fresh from the model manager.
     */
    private void refreshDataModel() {
        WFLog.i(TAG, "refreshDataModel");
        ArrayList<ClocksOrderSetup> watchFaceOrderList = WFModelManager.getInstance().getWatchFaceOrderList();
        refreshDataModel(watchFaceOrderList);
    }

    /**
     * The watch-face list is always refetched with update info; only the order list comes from the
     * caller. The adapter and enabled state change only when both lists are non-null.
     */
    private void refreshDataModel(ArrayList<ClocksOrderSetup> watchFaceOrderList) {
        WFLog.i(TAG, "refreshDataModel watchFaceOrderList" + watchFaceOrderList);
        ArrayList<ClocksSetup> clocksSetupList = WFModelManager.getInstance().getWatchFaceListWithUpdateInfo();
        boolean isUpdated = updateDataModel(clocksSetupList, watchFaceOrderList);
        if (isUpdated) {
            setAdapter();
            setEnableFragment(WatchfaceUtils.canWFTabBeEnabled(getContext()));
        }
    }

    /**
     * True only after a full updateDataModel has built both maps and stored an order list.
     */
    private boolean checkDataReady() {
        boolean isDataReady = ((mWatchFaceMap != null) && (mBitmapMap != null) && (mWatchFaceOrderList != null));
        return isDataReady;
    }

    /**
     * Does nothing while the fragment is not attached, so neither the fragment state nor the
     * preview visibility changes then.
     */
    private void setEnableFragment(boolean enable) {
        if (!isSafe()) {
            return;
        }
        if (mFragment != null) {
            // The fragment learns whether data is ready before it is told to enable, so it can
            // tell an empty model from a disabled tab.
            mFragment.setDataReady(checkDataReady());
            mFragment.setEnableFragment(enable);
        }
        if (mMainControlListener != null) {
            mMainControlListener.setPreviewVisible(enable);
        }
    }

    private void notifyDataModelChanged() {
        WFLog.i(TAG, "notifyDataModelChanged " + mWfListSettingAdapter);
        if (mWfListSettingAdapter != null) {
            mWfListSettingAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds both maps from watchFaceList and stores the order list. It returns false and leaves
     * every model as it was when either list is null.
     */
    private boolean updateDataModel(ArrayList<ClocksSetup> watchFaceList, ArrayList<ClocksOrderSetup> watchFaceOrderList) {
        WFLog.i(TAG, "updateDataModel " + watchFaceList + " " + watchFaceOrderList);
        if ((watchFaceList == null) || (watchFaceOrderList == null)) {
            WFLog.i(TAG, "updateDataModel is null");
            return false;
        }
        // Bitmaps are fetched before the maps are cleared. Bitmap i is paired with watch face i,
        // so the list is taken as index-aligned with watchFaceList.
        ArrayList<Bitmap> bitmapList = WatchfaceUtils.getClockBitmap(getContext(), HostManagerUtils.getCurrentDeviceID(getContext()), watchFaceList);
        if (mWatchFaceMap != null) {
            mWatchFaceMap.clear();
        } else {
            mWatchFaceMap = new LinkedHashMap<String, ClocksSetup>();
        }
        if (mBitmapMap != null) {
            mBitmapMap.clear();
        } else {
            mBitmapMap = new LinkedHashMap<String, Bitmap>();
        }
        for (int i = 0; i < watchFaceList.size(); i++) {
            ClocksSetup watchFace = watchFaceList.get(i);
            // A duplicate package name keeps its first position but the later value; for example,
            // [a, b, a] gives keys a, b, with a mapped to the third item.
            mWatchFaceMap.put(watchFace.getPackageName(), watchFace);
            mBitmapMap.put(watchFace.getPackageName(), bitmapList.get(i));
        }
        
        if (mWatchFaceOrderList != null) {
            mWatchFaceOrderList.clear();
            mWatchFaceOrderList = null;
        }
        // Stores the caller's list object as is, not a copy, after emptying the previous one.
        mWatchFaceOrderList = watchFaceOrderList;
        return true;
    }

    private boolean updateDataModel(ArrayList<ClocksOrderSetup> watchFaceOrderList) {
        WFLog.i(TAG, "updateDataModel " + watchFaceOrderList);
        if ((mWatchFaceMap == null) || (watchFaceOrderList == null)){
            WFLog.e(TAG, "updateDataModel null");
            return false;
        }
        if (mWatchFaceOrderList != null) {
            mWatchFaceOrderList.clear();
            mWatchFaceOrderList = null;
        }
        mWatchFaceOrderList = watchFaceOrderList;
        return true;
    }

    /**
     * Creates the adapter on the first call and afterwards pushes the current models into it. In
     * both cases the model manager's idle watch face is marked selected. It only logs when no
     * fragment is bound.
     */
    private void setAdapter() {
        WFLog.i(TAG, "setAdapter " + mWfListSettingAdapter + " mFragment " + mFragment);
        if (mFragment != null) {
            ClocksSetup idleClock = WFModelManager.getInstance().getIdleWatchFace();
            if (mWfListSettingAdapter == null) {
                mWfListSettingAdapter = new WfListSettingAdapter(getContext(), mWatchFaceMap, mBitmapMap, mWatchFaceOrderList, false);
                mWfListSettingAdapter.setOnUIEventListener(mOnUIEventListener);
                mWfListSettingAdapter.setSelectedClock(idleClock);
                mFragment.setAdapter(mWfListSettingAdapter);
                // The -1 or 4 from getWidthMaxItemCount is handed over only when the adapter is
                // first created, not on later refreshes.
                mFragment.setWidthMaxItemCount(getWidthMaxItemCount());
            } else {
                mWfListSettingAdapter.setWatchFaceOrderList(mWatchFaceOrderList);
                mWfListSettingAdapter.setWatchFaceModel(mWatchFaceMap);
                mWfListSettingAdapter.setBitmapModel(mBitmapMap);
                mWfListSettingAdapter.setSelectedClock(idleClock);
                mWfListSettingAdapter.notifyDataSetChanged();
            }
        } else {
            WFLog.e(TAG, "UI is null");
        }
    }

    /**
     * position indexes mWatchFaceOrderList. A long press starts a drag in custom order, and a tap
     * makes the tapped face the idle one.
     */
    public void onItemClick(View v, int position, boolean longClicked) {
    
    WFLog.i(TAG, "onItemClick : " + position + " LongClicked " + longClicked);
    
        // Goes on only when the watch-face tab is selected or the host is the second-level
        // activity; otherwise the event is dropped.
        if(!isWatchFaceTapSelected() && !(mFragment.getActivity() instanceof HMSecondFragmentActivity)) {
            WFLog.d(TAG, "Gear is not connected");
            return;
        }
        
        if(longClicked) {
            // In recent-use order a long press is ignored, so no drag starts.
            if(mFragment.isSortByRecent()) {
                return;
            }
            WFLog.i(TAG, "mOnGridItemLongClickListener() Long Click event - ");
            // Marks the pressed cell as the vacant slot before dragging, so the drag animations
            // know where the gap starts.
            mFragment.setVacantPosition(position);
            // startDragAndDrop replaces startDrag from API 24. The pressed view is passed as local
            // state, which onDrag reads back with getLocalState.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                v.startDragAndDrop(null, new View.DragShadowBuilder(v), v, 0);
            } else {
                v.startDrag(null, new View.DragShadowBuilder(v), v, 0);
            }
            // Hides the original cell so only the shadow shows; ACTION_DRAG_ENDED in onDrag then
            // calls setGridViewVisibility.
            v.setVisibility(View.INVISIBLE);
            
        } else { // Click event
            WFLog.i(TAG, "mOnGridItemClickListener() Click event executed - position : " + position);
            // mItemClicked drops repeated taps until it is released, either by a wearable response,
            // by the 5-second timer, or at once when the tap sends no watch face.
            if (mItemClicked) {
                WFLog.i(TAG, "mOnGridItemClickListener() Ignore additional touch event ");
                return;
            }
            mItemClicked = true;

            if (mMainControlListener != null) {
                mMainControlListener.setPreviewEditButtonEnable(false);
            }
            // The edit button comes back after 3 seconds, or sooner when onSetIdleResFromWearable
            // cancels this callback and enables it directly.
            blockEditButtonClickHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mMainControlListener != null) {
                        mMainControlListener.setPreviewEditButtonEnable(true);
                    }
                }
            }, 3000L);

            String packageName = mWatchFaceOrderList.get(position).getPackageName();
            WFLog.e(TAG, "onItemClick : " + mCreatingWatchFace + " " + packageName);
            
            if (mCreatingWatchFace) {//creating an new clock
                WFLog.e(TAG, "Creating a new clock!!!, Please wait...!!!");
                return;
            } else {
                // Adds a count of 1 to the app-rating settings for every tap that gets this far,
                // even when the entry is then rejected below.
                AppRatingSettings.addCount(getContext(), 1, true);
                ClocksSetup watchFaceSetup = mWatchFaceMap.get(packageName);
                // The create-clock entry is not applied as a watch face. For it, or for a package
                // missing from the map, the tap lock is released at once.
                if ((watchFaceSetup != null) && !"com.samsung.create-clock".equals(watchFaceSetup.getPackageName())) {
                    
                    // The local model and preview are updated first, then the host listener is
                    // told, then the choice is sent on. updateShownStateOfWatchFaceMap also arms
                    // the 5-second input block.
                    updateShownStateOfWatchFaceMap(packageName);
                    
                    if (mMainControlListener != null) {
                        mMainControlListener.onIdleWatchFaceChanged(packageName);
                    }
                    
                    setIdleWatchFaceToGear(packageName);
                    decisionShowUninstallButton();
                } else {
                    setItemClicked(false);
                }
            }
        }
    }
    
    /**
     * Makes target the only shown face among the order-list entries, selects it in the adapter and
     * refreshes the preview. Every order-list package and target must be in the map, and the
     * adapter and fragment must be set.
     */
    private void updateShownStateOfWatchFaceMap(String target) {
        WFLog.i(TAG, "updateShownStateOfWatchFaceMap() - " + target);
        
        for (ClocksOrderSetup curr : mWatchFaceOrderList) {
            mWatchFaceMap.get(curr.getPackageName()).setShownState(false);
        }
        
        mWatchFaceMap.get(target).setShownState(true);
        mWfListSettingAdapter.setSelectedClock(mWatchFaceMap.get(target));
        if (mMainControlListener != null) {
            mMainControlListener.updateWatchFacePreview();
		}
        if (mFragment.isSortByRecent()) {
            WFLog.d(TAG, "updateShownStateToClockSetupList() - set recent animation");
            // need run animation when sort by recently.
            // find index of target.
            int index = getClocksOrderSetupListPosition(target);
            // Index 0 means the face is already first, and -1 means it was not found; both skip
            // the animation and the move. For example, index 3 animates from slot 3 and then moves
            // that entry to the front.
            if (index <= 0) {
                WFLog.d(TAG, "updateShownStateToClockSetupList() - already recent");
            } else {
                mFragment.runAnimation(index);
                // set target first position, by model change
                setClockFirstPosition(target);
            }
        } 
        // change target clock, always need update orderList.
        mWfListSettingAdapter.notifyDataSetChanged();
        // Blocks taps and preview input until setBlockItemClick(false) comes from a response
        // callback or the 5-second timer.
        setBlockItemClick(true);
    }

    /**
     * Moves the first entry whose package name equals pkgName, case-sensitively, to index 0 and
     * hands the list to the adapter. For example, [a, b, c] with c becomes [c, a, b]. With no
     * match the list and adapter are left untouched.
     */
    private void setClockFirstPosition(String pkgName) {
        WFLog.i(TAG, "setClockFirstPosition() - pkgName : " + pkgName);
        // set target clock first of list
        for( int i = 0; i < mWatchFaceOrderList.size(); i++) {
            ClocksOrderSetup curr = mWatchFaceOrderList.get(i);
            if (pkgName.equals(curr.getPackageName())) {
                mWatchFaceOrderList.remove(i);
                mWatchFaceOrderList.add(0, curr);

                mWfListSettingAdapter.setWatchFaceOrderList(mWatchFaceOrderList);
                return;
            }
        }
    }

    /**
     * Returns true as soon as one order-list entry's setup reports preloaded state false. It
     * returns false for null or empty models, and every order-list package must be a key in the
     * map.
     */
    private boolean hasDeletableClock() {
        if (mWatchFaceMap != null && mWatchFaceOrderList != null && !mWatchFaceMap.isEmpty()) {
            final int clocksSetupList_size = mWatchFaceMap.size();
            WFLog.i(TAG, "hasDeletableClock() - clocksSetupList_size : " + clocksSetupList_size);
            String pkgName;
            for( int i = 0; i < mWatchFaceOrderList.size(); i++) {
                pkgName = mWatchFaceOrderList.get(i).getPackageName();
                if (!mWatchFaceMap.get(pkgName).getPreloadedState()) {
                    WFLog.i(TAG, "hasDeletableClock() - true");
                    return true;
                }
            }
        }
        WFLog.i(TAG, "hasDeletableClock() - false");
        return false;
    }

    private void decisionShowUninstallButton() {
           WFLog.i(TAG, "decisionShowUninstallButton() TODO:");
    }

    /**
     * The flag and the grid's enabled state always change together. The 5-second auto-release and
     * its cancel run only while mMainControlListener is set, so without a listener a block lasts
     * until released explicitly.
     */
    public void setBlockItemClick(boolean value) {
        WFLog.d(TAG, "setBlockItemClick() - " + value);
        mItemClicked = value;
        if(mFragment != null) {
            mFragment.setGridViewChildren(!value);
        }
        if (mMainControlListener != null) {
            mMainControlListener.blockPreviewInput(value);
            if (value) {
                mBlockItemHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setBlockItemClick(false);
                    }
                }, 5000);
            } else {
                // Releasing drops any pending auto-release, so a timer left over from an earlier
                // block cannot clear a later one early.
                mBlockItemHandler.removeCallbacksAndMessages(null);
            }
        }
    }

    private void setListener() {
        WFLog.i(TAG, "setListener");
        registerEventListener();
    }

    /**
     * Both handlers are registered on the model manager singleton: the first for watch-face and
     * idle events, the second for list and order data.
     */
    private void registerEventListener() {
        mWatchFaceEventHandler = new WatchFaceEventHandler();

        WFModelManager.getInstance().registListener(mWatchFaceEventHandler, new WatchFaceEventHandler.WatchfaceUpdateEventListener() {

            @Override
            public void onWatchFaceUpdated() {
                WFLog.i(TAG, "onWatchFaceUpdated ");
            }

            @Override
            public void onWatchFaceOrderUpdated() {
                WFLog.i(TAG, "onWatchFaceOrderUpdated ");
            }

            @Override
            public void onIdleWatchFaceUpdated(String watchfaceId) {
                WFLog.i(TAG, "onIdleWatchFaceUpdated " + watchfaceId);
                if (mWfListSettingAdapter != null) {
                    if (mFragment.isSortByRecent()) {
                        setClockFirstPosition(watchfaceId);
                    }
                    mWfListSettingAdapter.setSelectedClock(mWatchFaceMap.get(watchfaceId));
                    mWfListSettingAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onUpdateIconFromWearable(String pkgName) {
                WFLog.i(TAG, "onUpdateIconFromWearable : " + pkgName);
            }

            @Override
            public void onUpdateReorderFromWearable() {
                WFLog.i(TAG, "onUpdateReorderFromWearable + " + mItemClicked);
                setBlockItemClick(false);
                ArrayList<ClocksOrderSetup> legacyWatchFaceOrderList = WFModelManager.getInstance().getWatchFaceOrderList();
                refreshDataModel(legacyWatchFaceOrderList);
            }

            @Override
            public void onEnteredDetailSettingFromWearable() {
                WFLog.i(TAG, "onEnteredDetailSettingFromWearable");
            }

            @Override
            public void onSetIdleFromWearable() {
                WFLog.i(TAG, "onSetIdleFromWearable");
            }

            @Override
            public void onSetIdleResFromWearable() {
                WFLog.i(TAG, "onSetIdleResFromWearable");
                ArrayList<ClocksOrderSetup> legacyWatchFaceOrderList = WFModelManager.getInstance().getWatchFaceOrderList();
                boolean same = compareOrderList(legacyWatchFaceOrderList, mWatchFaceOrderList);
                if (same) {
                    setBlockItemClick(false);
                }
                if (blockEditButtonClickHandler != null) {
                    blockEditButtonClickHandler.removeCallbacksAndMessages(null);
                }
                if (mMainControlListener != null) {
                    mMainControlListener.setPreviewEditButtonEnable(true);
                }
            }

            @Override
            public void onReorderTypeReqFromWearable() {
                if (mFragment != null) {
                    WFLog.i(TAG, "onReorderTypeReqFromWearable" + mFragment.isSortByRecent());
                }
            }

            @Override
            public void onReorderTypeSyncInitSettingResFromWearable() {
                WFLog.i(TAG, "onReorderTypeSyncInitSettingResFromWearable");
            }
        });

        mWatchFaceListDataEventHandler = new WatchFaceListDataEventHandler();

        WFModelManager.getInstance().registListener(mWatchFaceListDataEventHandler, new WatchFaceListDataEventHandler.WatchfaceUpdateEventListener() {
            @Override
            public void onWatchFaceListUpdated(ArrayList<ClocksSetup> legacyWatchFaceList) {
                WFLog.i(TAG, "onWatchFaceListUpdated " + legacyWatchFaceList);
                if (mFragment != null) {
                    ArrayList<ClocksOrderSetup> legacyWatchFaceOrderList = WFModelManager.getInstance().getWatchFaceOrderList();
                    boolean isUpdated = updateDataModel(legacyWatchFaceList, legacyWatchFaceOrderList);
                    if (isUpdated) {
                        setAdapter();
                        setEnableFragment(WatchfaceUtils.canWFTabBeEnabled(getContext()));
                    }
                } else {
                    WFLog.d(TAG, "onWatchFaceListUpdated UI is null");
                }
            }

            @Override
            public void onWatchFaceOrderListUpdated(ArrayList<ClocksOrderSetup> legacyWatchFaceOrderList) {
                WFLog.i(TAG, "onWatchFaceOrderListUpdated " + legacyWatchFaceOrderList);
                if (mFragment != null) {
                    refreshDataModel(legacyWatchFaceOrderList);
                } else {
                    WFLog.d(TAG, "onWatchFaceOrderListUpdated UI is null");
                }
            }

        });
    }

    /**
     * True only when both lists are non-null, equal in size and agree at every index by package
     * name, ignoring case. For example, [a, B] against [A, b] is true, and [a, b] against [b, a]
     * is false. Every index is still compared and logged after a mismatch.
     */
    private boolean compareOrderList(ArrayList<ClocksOrderSetup> orderList1, ArrayList<ClocksOrderSetup> orderList2) {
        boolean result = false;
        if (orderList1 != null && orderList2 != null) {
            if (orderList1.size() == orderList2.size()) {
                result = true;
                for (int i=0; i < orderList1.size(); i++) {
                    String order1 = orderList1.get(i).getPackageName();
                    String order2 = orderList2.get(i).getPackageName();
                    WFLog.i(TAG, "compareOrderList i = " + i + " , " + order1 + " vs " + order2);
                    if (!order1.equalsIgnoreCase(order2)) {
                        result = false;
                    }
                }
            }
        }
        WFLog.i(TAG, "compareOrderList " + result);
        return result;
    }

    /**
     * dragView is the cell receiving the event, and the local state is the pressed cell set in
     * onItemClick. It returns true only for DRAG_STARTED, DRAG_EXITED and a drop onto a different
     * cell.
     */
    public boolean onDrag(View dragView, DragEvent dropEvent) {
        WFLog.i(TAG, "onDrag() " + dropEvent.getAction());
        boolean isHandledEvent = false;
        boolean handleScroll = false;

        View viewSource = (View) dropEvent.getLocalState();
        GridView viewTarget = null;
        if (viewSource != null) {
            // The pressed view's parent is taken to be the grid. index is dragView's child index
            // there, or 0 when there is no local state.
            viewTarget = (GridView) viewSource.getParent();
        }

        int index = 0;
        if (viewTarget != null) {
            index = viewTarget.indexOfChild(dragView);
        }
        
        switch (dropEvent.getAction()) {
        case DragEvent.ACTION_DRAG_STARTED:
            isHandledEvent = true;
            break;
        case DragEvent.ACTION_DRAG_ENTERED:
            // Entering a cell animates the vacant slot toward that cell's index. ENTERED, EXITED
            // and unlisted actions also make the grid scroll smoothly.
            mFragment.runAnimation(-1, index);
            handleScroll = true;
            break;
        case DragEvent.ACTION_DRAG_EXITED:
            // Records that the drag left a cell, so DRAG_ENDED sends the order even when no drop
            // on another cell happened.
            mIsDragExited = true;
            isHandledEvent = true;
            handleScroll = true;
            break;
        case DragEvent.ACTION_DROP:
            // A drop on another cell sends the order and clears the exit flag, so the DRAG_ENDED
            // that follows does not send it a second time.
            if (viewSource != dragView) { // if not drop to itself.
                onDragDrop();
                isHandledEvent = true;
                mIsDragExited = false;
            }
            break;
        case DragEvent.ACTION_DRAG_ENDED:
            // DRAG_ENDED reaches every cell that returned true for DRAG_STARTED. Because this flag
            // is shared and reset on first use, the order is sent at most once per drag.
            if (mIsDragExited) {
                onDragEnded();
                mIsDragExited = false;
            }
            mFragment.setGridViewVisibility(dragView);
            break;
        default:
            handleScroll = true;
            break;
        }

        if (handleScroll) {
            mFragment.smoothScroll();
        }

        return isHandledEvent;
    }
    
    /**
     * Shared by all grid cells. Starting at true means the first drag sends the order on end even
     * if no exit was seen.
     */
    private boolean mIsDragExited = true;

    private void onDragDrop() {
        WFLog.i(TAG, "onDragDrop");
        onDragEnded();        
    }

    /**
     * Sends the whole order list as the onAnimateToLeft and onAnimateToRight callbacks have left
     * it, records the reorder in both analytics logs, then redraws the grid.
     */
    private void onDragEnded() {
        WFLog.i(TAG, "onDragEnded");
        sendWatchFaceOrderListToGear(mWatchFaceOrderList);
        SALogUtil.insertSALog("150", 1633, "Custom_Reorder");
        LoggerUtil.insertLog(getContext(), "W001", "Reorder Watch list");
        notifyDataModelChanged();
    }

    /**
     * Case-insensitive search that returns the first matching index, or -1 when nothing matches or
     * the list is null.
     */
    public int getClocksOrderSetupListPosition(String target) {
        WFLog.i(TAG, "getClocksOrderSetupListPosition() - target : " + target);

        if (mWatchFaceOrderList != null) {
            for( int i = 0; i < mWatchFaceOrderList.size(); i++) {
                if (target.equalsIgnoreCase(mWatchFaceOrderList.get(i).getPackageName())) {
                    return i;
                }
            }
            WFLog.d(TAG, "getClocksOrderSetupListPosition() - cannot found packagename : " + target);
        }
        
        return -1;
    }

    /**
     * Acts only when the reported state differs from isDeviceConnected(). Connecting also rebuilds
     * the models from the model manager, while disconnecting only disables the fragment and leaves
     * the preview as it is.
     */
    @Override
    protected void onConnectionChanged(boolean isConnected) {
        WFLog.i(TAG, "onConnectionChanged() - status : " + isConnected);
        if (!isSafe()) {
            WFLog.i(TAG, "onConnectionChanged no safe");
            return;
        }

        if ((isDeviceConnected() != isConnected) ) {
            mFragment.setEnableFragment(isConnected);
            if (isConnected) {
                refreshDataModel();
            }
        }
    }

    /**
     * Passes the flag straight to the fragment without touching the models or the preview.
     */
    public void onUPSModeChanged(boolean isEnabled) {
        if (mFragment != null) {
            mFragment.setEnableFragment(isEnabled);
        }
    }

    /**
     * Returns false when no fragment is bound, or when it is being removed, is detached, is not
     * added or has no activity.
     */
    private boolean isSafe() {
        if (mFragment == null || mFragment.isRemoving() || mFragment.isDetached() || !mFragment.isAdded()|| mFragment.getActivity() == null) {
            return false;
        }
        return true;
    }

    private boolean hasDeletableWatchFace() {
        for( int i = 0; i < mWatchFaceOrderList.size(); i++) {
            String pkgName = mWatchFaceOrderList.get(i).getPackageName();
            if (!mWatchFaceMap.get(pkgName).getPreloadedState()) {
                WFLog.i(TAG, "hasDeletableClock() - true");
                return true;
            }
        }
        return false;
    }
    
    /**
     * Routes the adapter's grid events into this control: drags to onDrag, and taps and long
     * presses to onItemClick with longClicked false or true.
     */
    WfListSettingAdapter.OnUIEventListener mOnUIEventListener = new WfListSettingAdapter.OnUIEventListener() {
        
        @Override
        public void onSetUiDisabled() {
            WFLog.i(TAG, "onSetUiDisabled");
        }
        
        @Override
        public boolean onUiDrag(View dragView, DragEvent dropEvent) {
            WFLog.i(TAG, "onUiDrag " + dragView + " event " + dropEvent.getAction());
            return onDrag(dragView, dropEvent);
        }
        
        @Override
        public void onUiClicked(View clickedView, int position) {
            WFLog.i(TAG, "onUiClicked " + position);
            onItemClick(clickedView, position, false);
        }
        
        @Override
        public void onUiLongClicked(View clickedView, int position) {
            WFLog.i(TAG, "onUiLongClicked " + position);
            onItemClick(clickedView, position, true);
        }
    };

    /**
     * Public menu handler. Share and uninstall go through the host listener with first argument 2
     * and an intent extra "type" of 8 or 9. Manage watch faces opens ManageWatchfacesFragment as a
     * second-level screen.
     */
    public void onOptionsItemSelected(MenuItem item) {
        WFLog.i(TAG, "onOptionsItemSelected() " + item.getItemId());
        switch (item.getItemId()) {
            case R.id.menu_tab_aod:
            case R.id.menu_aod:
                WFLog.d(TAG, "onOptionsItemSelected() - AOD option selected");
                // Sends the inverse of the current always-on value through settingSync, then
                // redraws the menu item from a fresh read of the setting.
                boolean state = !getAodEnabled();
                HostManagerInterface.getInstance().settingSync(111, "watchAlwaysOn", "watchface", String.valueOf(state));
                mFragment.setAodMenuVisible(getAodEnabled(), true);
                break;
            case R.id.menu_tab_share:
            case R.id.menu_share:
                Navigator.IntentHandler shareHandler = new Navigator.IntentHandler() {
                    @Override
                    public void addDataToIntent(Intent intent) {
                        intent.putExtra("type", 8);
                    }
                };
                if (mMainControlListener != null) {
                    mMainControlListener.onRequestStartActivity(2, shareHandler);
                }
                break;
            case R.id.menu_tab_uninstall:
            case R.id.menu_uninstall:
                Navigator.IntentHandler uninstallHandler = new Navigator.IntentHandler() {
                    @Override
                    public void addDataToIntent(Intent intent) {
                        intent.putExtra("type", 9);
                    }
                };
                if (mMainControlListener != null) {
                    mMainControlListener.onRequestStartActivity(2, uninstallHandler);
                }
                break;
            case R.id.menu_tab_sortby:
            case R.id.menu_sortby:
                WFLog.d(TAG, "onOptionsItemSelected() - Sort_by option selected");
                // The dialog is preselected with 0 when the current order is recent and with 1
                // otherwise.
                int selection = mFragment.isSortByRecent() ? 0 : 1;
                mFragment.showReorderTypeSelectionDialog(selection);
                break;
            case R.id.menu_manage_watchface:
                Navigator.startSecondLvlFragment(mFragment.getActivity(), ManageWatchfacesFragment.class, null);
                break;
            default:
                break;
        }

    }

    /**
     * Fragment-side callbacks: data refresh requests, drag animation steps that each move one
     * entry by one slot, menu building and selection, and sort-order changes.
     */
    WfListSettingFragment.WfListSettingEventListener mWfListSettingListener = new WfListSettingFragment.WfListSettingEventListener() {

        @Override
        public void onRequestToNotifyAdapter() {
            WFLog.i(TAG, "onRequestToNotifyAdapter");
        }

        @Override
        public void onRequestUpdateDataModel() {
            WFLog.i(TAG, "onRequestUpdateDataModel");
            refreshDataModel();
        }

        @Override
        public void onAnimateToRight(int index) {
             WFLog.i(TAG, "onAnimateToRight");
             if (mWatchFaceOrderList != null) {
                 ClocksOrderSetup t = mWatchFaceOrderList.get(index);
                 mWatchFaceOrderList.remove(index);
                 mWatchFaceOrderList.add(index+1, t);

                 mWfListSettingAdapter.setWatchFaceOrderList(mWatchFaceOrderList);
                 mWfListSettingAdapter.notifyDataSetChanged();
             }
        }

        @Override
        public void onAnimateToLeft(int index) {
            WFLog.i(TAG, "onAnimateToLeft");
            if (mWatchFaceOrderList != null) {
                ClocksOrderSetup t = mWatchFaceOrderList.get(index);
                mWatchFaceOrderList.remove(index);
                mWatchFaceOrderList.add(index-1, t);

                mWfListSettingAdapter.setWatchFaceOrderList(mWatchFaceOrderList);
                mWfListSettingAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onRequestUpdateMenu() {
            WFLog.i(TAG, "onRequestUpdateMenu");
            if (mFragment != null && mFragment.getActivity() instanceof HMSecondFragmentActivity) {
                mFragment.showMenuItem(getAodEnabled(), hasDeletableClock());
            }
        }

        @Override
        public void onOptionsItemSelected(MenuItem item) {
            WFLog.i(TAG, "onOptionsItemSelected() " + item.getItemId());
            switch (item.getItemId()) {
                case R.id.menu_tab_aod:
                case R.id.menu_aod:
                    WFLog.d(TAG, "onOptionsItemSelected() - AOD option selected");
                    boolean state = !getAodEnabled();
                    HostManagerInterface.getInstance().settingSync(111, "watchAlwaysOn", "watchface", String.valueOf(state));
                    mFragment.setAodMenuVisible(getAodEnabled(), true);
                    break;
                case R.id.menu_manage_watchface:
                    if (mMainControlListener != null) {
                        mMainControlListener.onRequestStartActivity(3, null);
                    }
                    break;
                case R.id.menu_tab_share:
                case R.id.menu_share:
                    Navigator.startActivityFromResult(mFragment.getActivity(), WfShareListFragment.class, null);
                    break;
                case R.id.menu_tab_sortby:
                case R.id.menu_sortby:
                    WFLog.d(TAG, "onOptionsItemSelected() - Sort_by option selected");
                    int selection = mFragment.isSortByRecent() ? 0 : 1;
                    mFragment.showReorderTypeSelectionDialog(selection);
                    break;
                case R.id.menu_tab_uninstall:
                case R.id.menu_uninstall:
                    Navigator.startActivityFromResult(mFragment.getActivity(), WfUninstallFragment.class, null);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPrepareOptionsMenu() {
            WFLog.i(TAG, "onPrepareOptionsMenu");
            // The menu is prepared from the tab selection, the always-on state and whether any
            // listed face is not preloaded.
            mFragment.prepareOptionsMenu(isWatchFaceTapSelected(), getAodEnabled(), hasDeletableClock());
        }

        @Override
        public void onRequestUpdateSortByRecent(boolean isRecent) {
            WFLog.i(TAG, "onRequestUpdateSortByRecent " + isRecent);
            String watchfacePrefFileName = WatchfaceUtils.getWatchfacePrefFileName(getDeviceID());
            HostManagerInterface.getInstance().setPreferenceBooleanWithFilename(getDeviceID(),
                    watchfacePrefFileName, GlobalConst.PREF_IS_WATCHFACE_RECENTS_REORDER_SELECTED_KEY, isRecent);
            HostManagerInterface.getInstance().sendJSONDataFromApp(getDeviceID(), 1307, null);
           mFragment.loadSortBySettings(getDeviceID());
        }
    };

	/**
	 * Reads always-on from the host's watch-face setting, and returns false when no setting is
	 * available.
	 */
	private boolean getAodEnabled() {
        WatchfaceSetting setting = HostManagerInterface.getInstance().getWatchfaceSetting();
        if (setting != null) {
            WFLog.d(TAG, "watch always on : " + setting.isWatchAlwaysOn());
            return setting.isWatchAlwaysOn();
        } else {
            return false;
        }
    }

    /**
     * Carries the 5-second auto-release that setBlockItemClick posts. Field initializers run
     * before the constructor body, so it exists before any listener can fire.
     */
    private Handler mBlockItemHandler = new Handler();
}
