/*
 * Shows a grid of the user's downloaded (non-preloaded) watch faces and lets each one be shared.
 * initRecyclerView sizes the grid, and loadWatchFaceList then builds the adapter from the cached
 * clock lists. After that, refreshWatchFaceList reloads in the background when view-model results
 * arrive, when an install broadcast or uninstall event comes in, or when the configuration
 * changes. Both load paths filter the order list against a package-name map of setup entries,
 * keeping the order list's sequence. The two downloaded collections are shared with the adapter:
 * refreshes refill them on the main thread, and onDestroy nulls them, which the posted work checks
 * for.
 */
package com.samsung.android.gearoplugin.watchface.presentation.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.clocks.ClockUtils;
import com.samsung.android.gearoplugin.activity.clocks.watchfacecategory.HandlerManager;
import com.samsung.android.gearoplugin.util.ClockArrayList;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.utils.LoggerUtil;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.gearoplugin.watchface.constant.WatchFaceUIConstant;
import com.samsung.android.gearoplugin.watchface.eventhandler.WatchfaceUninstallEventHandler;
import com.samsung.android.gearoplugin.watchface.modelclient.WFModelManager;
import com.samsung.android.gearoplugin.watchface.presentation.adapter.CustomListViewDialog;
import com.samsung.android.gearoplugin.watchface.presentation.adapter.DialogRecyclerAdapter;
import com.samsung.android.gearoplugin.watchface.presentation.adapter.WatchFaceShareRecyclerAdapter;
import com.samsung.android.gearoplugin.watchface.presentation.viewmodel.IdleWatchFaceViewModel;
import com.samsung.android.gearoplugin.watchface.presentation.viewmodel.MyWatchFaceViewModel;
import com.samsung.android.gearoplugin.watchface.util.CustomGridItemDecoration;
import com.samsung.android.hostmanager.aidl.ClocksOrderSetup;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * onCreateView must run before onViewCreated's helpers, because initRecyclerView and
 * loadWatchFaceList read mRootView and mContext, which are set there.
 */
public class WatchFaceShareFragment extends BaseFragment {
    private String TAG = WatchFaceShareFragment.class.getSimpleName();
    private ClockArrayList<ClocksSetup> mClocksSetupList;
    private String mDeviceId;

    /**
     * Stays 0 until initRecyclerView computes it; onViewCreated calls that first so the first
     * adapter gets the real width.
     */
    private int mItemSize = 0;
    /**
     * Column counts for the grid: 3 normally, 5 once the screen width in dp reaches
     * WatchFaceUIConstant.DEVICE_LAYOUT_SW523.
     */
    private static int MAX_WIDTH_ITEM_NORMAL = 3;
    private static int MAX_WIDTH_ITEM_SW523 = 5;

    private RecyclerView mShownItemsGridView;
    /**
     * Package name to setup for downloaded faces only, in order-list sequence; the same instance
     * is handed to the adapter, so it is refilled in place rather than replaced.
     */
    private LinkedHashMap<String, ClocksSetup> mDownloadedClocksSetupMap = new LinkedHashMap<>();
    /**
     * Created on the first share and cleared on later ones, so it only ever holds entries for the
     * package being shared.
     */
    private LinkedHashMap<String, ClocksSetup> mDialogClocksSetupMap;
    private WatchFaceShareRecyclerAdapter mShownItemsRecyclerAdapter;
    /**
     * Full order list from ClockUtils, preloaded faces included; the downloaded list below is
     * filtered from it.
     */
    private ArrayList<ClocksOrderSetup> mShownclocksOrderSetupList;
    /**
     * Adapter positions index into this list, so it must stay in the same sequence as the
     * adapter's data.
     */
    private ArrayList<ClocksOrderSetup> mDownloadedClocksOrderSetupList = new ArrayList<>();
    private WatchfaceUninstallEventHandler mClocksUninstallHandler;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread creating the
     * fragment; refresh results and delayed work come back through it.
     */
    private final Handler mHandler = new Handler();
    private MyWatchFaceViewModel mWatchFaceViewModel;
    private IdleWatchFaceViewModel mIdleWatchFaceViewModel;
    private Context mContext;
    private View mRootView;

    //Share button listener of each watch face item
    WatchFaceShareRecyclerAdapter.AdapterActionButtonListener mAdapterActionButtonListener = index -> {
        // The index comes from the adapter and is a position in mDownloadedClocksOrderSetupList;
        // the null check covers clicks arriving after onDestroy has cleared the list.
        WFLog.i(TAG,"onActionButtonClick: index = " + index);
        if (mDownloadedClocksOrderSetupList == null) {
            WFLog.e(TAG,"mDownloadedClocksOrderSetupList is null");
            return;
        }
        shareWatchFace(mDownloadedClocksOrderSetupList.get(index).getPackageName());
    };

    /**
     * Only the install action is registered, so each delivery reloads the list and forwards code
     * 10112 with the installed package name to every handler known to HandlerManager.
     */
    private BroadcastReceiver mWatchFaceBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getAction();
            WFLog.e(TAG,"mWatchFaceBroadcastReceiver - message : " + message);

            if (message.equalsIgnoreCase("com.samsung.android.gearoplugin.ACTION_WATCH_INSTALLED")) {
                String pkgName = intent.getStringExtra("packageName");
                WFLog.e(TAG,"mWatchFaceBroadcastReceiver - pkgName : " + pkgName);
                refreshWatchFaceList();
                sendAllHandler(10112, pkgName);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WFLog.i(TAG, "onCreateView()");
        // The hosting activity serves as context for resources, dialogs, the receiver and the
        // background refresh.
        mContext = getActivity();
        mRootView = inflater.inflate(R.layout.fragment_share_watchfaces, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        WFLog.i(TAG,"onViewCreated");
        initActionBar(getResources().getString(R.string.clocks_title_share), Boolean.valueOf(false));
        // initRecyclerView must come before loadWatchFaceList, which calls setAdapter on the grid
        // and passes mItemSize to the adapter.
        initRecyclerView();
        loadWatchFaceList();
        registerEventListener();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.samsung.android.gearoplugin.ACTION_WATCH_INSTALLED");
        // Passing a broadcast permission means only senders holding it are delivered; a null
        // scheduler runs onReceive on the main thread. onDestroy undoes this registration.
        mContext.registerReceiver(mWatchFaceBroadcastReceiver, intentFilter,
                "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER",
                null);
    }

    /**
     * The view models are scoped to the activity, and observers are bound to the view lifecycle,
     * which exists by now. Each observer is attached before its load is triggered, and every
     * SUCCESS result leads to a separate refresh.
     */
    public void onActivityCreated(Bundle savedInstanceState) {
        WFLog.i(TAG, "onActivityCreated()") ;
        super.onActivityCreated(savedInstanceState);

        //myWatchFaces Observer
        mWatchFaceViewModel = new ViewModelProvider(requireActivity()).get(MyWatchFaceViewModel.class);
        observeMyWatchFaces();
        mWatchFaceViewModel.getMyWatchFaces();

        //watch face order type Observer
        observeWatchFaceOrderType();
        mWatchFaceViewModel.getWatchFaceOrderType();

        //Idle watch face Observer
        mIdleWatchFaceViewModel = new ViewModelProvider(requireActivity()).get(IdleWatchFaceViewModel.class);
        // No load is started for the idle watch face here; the observer only reacts to results
        // from loads started elsewhere on the shared view model.
        observeIdleWatchFace();
    }

    public void onResume() {
        WFLog.i(TAG,"onResume()");
        super.onResume();
    }

    public void onPause() {
        WFLog.i(TAG,"onPause()");
        super.onPause();
    }

    public void onStop() {
        WFLog.i(TAG,"onStop()");
        super.onStop();
    }

    public void onDestroy() {
        WFLog.i(TAG,"onDestroy()");

        // Unregistering the receiver and the uninstall listener first stops new refreshes. The
        // collections are then nulled, and refresh posts still queued see the nulls and return
        // without touching the adapter.
        if (mContext != null) {
            mContext.unregisterReceiver(mWatchFaceBroadcastReceiver);
        }
        unRegisterEventListener();

        mDownloadedClocksSetupMap = null;
        mShownclocksOrderSetupList = null;
        mDownloadedClocksOrderSetupList = null;
        mDialogClocksSetupMap = null;
        if (mShownItemsGridView != null) {
            mShownItemsGridView.setAdapter(null);
            mShownItemsGridView = null;
        }
        mShownItemsRecyclerAdapter = null;
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        WFLog.i(TAG,"onConfigurationChanged()");

        // The column count can switch between 3 and 5, so the grid is rebuilt and
        // loadWatchFaceList creates a new adapter with the new item width. A refresh 100 ms later
        // reloads the data after initClocksSetupList rebuilds the cache.
        initRecyclerView();
        loadWatchFaceList();
        mHandler.postDelayed(() -> {
            refreshWatchFaceList();
        }, 100);
    }

    private void initRecyclerView() {
        WFLog.i(TAG,"initRecyclerView");

        mShownItemsGridView = (RecyclerView) mRootView.findViewById(R.id.shownClockGridview);
        Resources resources = mContext.getResources();
        int numColumns = MAX_WIDTH_ITEM_NORMAL;
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();

        int widthMargin = HostManagerUtils.measureWidthMargin(mContext);
        // The int cast truncates; for example, 1080 px at density 2.625 gives 411.4, which becomes
        // 411 dp.
        int screenWidthDp = (int) (displayMetrics.widthPixels / displayMetrics.density);

        int selected_Border_width = resources.getDimensionPixelOffset(R.dimen.wf_managewatchface_item_selected_border);
        int itemSideMargin = resources.getDimensionPixelOffset(R.dimen.wf_managewatchface_item_side_margin);
        int sidePadding = resources.getDimensionPixelSize(R.dimen.wf_managewatchface_item_side_padding);
        int topMargin = resources.getDimensionPixelOffset(R.dimen.wf_managewatchface_item_vertical_margin);
        // Leaves room for the selection border above and below; for example, a 24 px margin with a
        // 3 px border gives 24 - 6 = 18 px.
        int topPadding = topMargin - (selected_Border_width * 2);

        if (screenWidthDp >= WatchFaceUIConstant.DEVICE_LAYOUT_SW523) {
            numColumns = MAX_WIDTH_ITEM_SW523;
        }

        // The dimensions are computed before this check, but nothing is applied, and mItemSize
        // keeps its previous value when the view is missing.
        if (mShownItemsGridView == null) {
            WFLog.e(TAG,"mShownItemsGridView is null");
            return;
        }

        mShownItemsGridView.setNestedScrollingEnabled(false);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, numColumns);
        mShownItemsGridView.setLayoutManager(gridLayoutManager);
        // This method adds exactly one decoration, so removing the one at index 0 stops repeated
        // calls on configuration change from stacking spacing.
        if (mShownItemsGridView.getItemDecorationCount() > 0) {
            mShownItemsGridView.removeItemDecorationAt(0);
        }
        mItemSize = WatchfaceUtils.getItemWidthAtPixelForDynamicWidth(displayMetrics, itemSideMargin, widthMargin, numColumns, 1, 3);
        // The decoration spaces cells by the item width plus a border on each side; for example,
        // 200 px with a 3 px border gives 206 px.
        mShownItemsGridView.addItemDecoration(new CustomGridItemDecoration(mContext, numColumns, (mItemSize + (selected_Border_width * 2)), Boolean.valueOf(false), sidePadding, topPadding));
    }

    private void observeMyWatchFaces() {
        // Only SUCCESS triggers a reload, which re-reads ClockUtils rather than using the result's
        // data; RUNNING and ERROR only log.
        mWatchFaceViewModel.watchFaces.observe(getViewLifecycleOwner(), res -> {
            switch (res.getStatus()) {
                case RUNNING:
                    WFLog.i(TAG, "observeMyWatchFaces Status : Loading");
                    break;
                case SUCCESS:
                    WFLog.i(TAG, "observeMyWatchFaces Status : Completed");
                    refreshWatchFaceList();
                    break;
                case ERROR:
                    WFLog.e(TAG,"observeMyWatchFaces Status : Error " + res.getError().getMessage());
                    break;
                default:
                    break;
            }
        });
    }

    private void observeWatchFaceOrderType() {
        mWatchFaceViewModel.watchFaceOrderType.observe(getViewLifecycleOwner(), stringStateLiveData -> {
            switch (stringStateLiveData.getStatus()) {
                case RUNNING:
                    WFLog.i(TAG,"observeWatchFaceOrderType Status : Loading");
                    break;
                case SUCCESS:
                    // The order type value is only logged; the reload re-reads the order list from
                    // ClockUtils, which reflects any new ordering.
                    WFLog.i(TAG,"observeWatchFaceOrderType Status : Completed. value = " + stringStateLiveData.getData());
                    refreshWatchFaceList();
                    break;
                case ERROR:
                    WFLog.e(TAG,"observeWatchFaceOrderType Status : Error " + stringStateLiveData.getError().getMessage());
                    break;
                default:
                    WFLog.i(TAG,"observeWatchFaceOrderType Status : Not started");
                    break;
            }

        });
    }

    private void observeIdleWatchFace() {
        mIdleWatchFaceViewModel.idleWatchFace.observe(getViewLifecycleOwner(), idleWatchFaceStateLiveData -> {
            switch (idleWatchFaceStateLiveData.getStatus()) {
                case RUNNING:
                    WFLog.i(TAG,"observeIdleWatchFace() : Loadinng");
                    break;
                case SUCCESS:
                    WFLog.i(TAG,"observeIdleWatchFace() : Completed");
                    refreshWatchFaceList();
                    break;
                case ERROR:
                    WFLog.e(TAG,"observeIdleWatchFace() : Error");
                    break;
                case NONE:
                    WFLog.i(TAG,"observeIdleWatchFace() : Not started");
                    break;
                default:
                    break;
            }

        });
    }

    /**
     * Runs synchronously on the caller's thread and reads the cached lists without rebuilding
     * them. If either list is null it returns early and leaves the previous adapter, or none, in
     * place.
     */
    private void loadWatchFaceList() {
        WFLog.i(TAG,"loadWatchFaceList()");
        mClocksSetupList = ClockUtils.getClockSetupList(mContext);
        if (mClocksSetupList == null) {
            WFLog.i(TAG,"mClocksSetupList null");
            return;
        }
        mShownclocksOrderSetupList = ClockUtils.getClockOrderSetupList();
        if (mShownclocksOrderSetupList == null) {
            WFLog.i(TAG,"mShownclocksOrderSetupList is null");
            return;
        } else {
            WFLog.w(TAG,"loadWatchFaceList() - mShownclocksOrderSetupList : " + mShownclocksOrderSetupList.size());
        }
        // The collections are cleared and refilled rather than reallocated, because the same
        // instances go to the new adapter and are later refilled by refreshWatchFaceList.
        mDownloadedClocksSetupMap.clear();
        mDownloadedClocksOrderSetupList.clear();
        Map<String, ClocksSetup> clockMap = createClockListMap(mClocksSetupList);
        // Walking the order list keeps the user's ordering. For example, order [A, B, C] with A
        // downloaded, B preloaded and C missing from the setups gives map {A} and list [A].
        for (ClocksOrderSetup order : mShownclocksOrderSetupList) {
            ClocksSetup clocksSetup = clockMap.get(order.getPackageName());
            if (clocksSetup != null && !clocksSetup.getPreloadedState()) {
                mDownloadedClocksSetupMap.put(clocksSetup.getPackageName(), clocksSetup);
                mDownloadedClocksOrderSetupList.add(order);
            }
        }
        WFLog.i(TAG,"loadWatchFaceList() : mDownloadedClocksOrderSetupList size = " + mDownloadedClocksOrderSetupList.size());
        WFLog.i(TAG,"loadWatchFaceList() : mDownloadedClocksSetupMap size = " + mDownloadedClocksSetupMap.size());
        if (mShownItemsRecyclerAdapter != null) {
            // The old adapter's listener is detached, so a stale adapter cannot start a share with
            // positions from earlier data.
            mShownItemsRecyclerAdapter.setActionButtonListener(null);
        }
        mShownItemsRecyclerAdapter = new WatchFaceShareRecyclerAdapter(mContext, mDownloadedClocksSetupMap, mDownloadedClocksOrderSetupList, mItemSize);
        mShownItemsRecyclerAdapter.setActionButtonListener(mAdapterActionButtonListener);
        mShownItemsGridView.setAdapter(mShownItemsRecyclerAdapter);
        mShownItemsRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * Unlike loadWatchFaceList, this rebuilds the cache with initClocksSetupList, does the work
     * off the main thread where possible, and keeps the existing adapter instead of creating one.
     */
    private void refreshWatchFaceList() {
        WFLog.i(TAG,"refreshWatchfaceList()");
        bestEffortBackendRun(() -> {
            ClockUtils.initClocksSetupList(mContext);
            mClocksSetupList = ClockUtils.getClockSetupList(mContext);
            if (mClocksSetupList == null) {
                WFLog.e(TAG,"mClocksSetupList null");
                return;
            }
            mShownclocksOrderSetupList = ClockUtils.getClockOrderSetupList();
            if (mShownclocksOrderSetupList == null) {
                WFLog.e(TAG,"mShownclocksOrderSetupList is null ");
                return;
            } else {
                WFLog.i(TAG,"refreshWatchfaceList - mShownclocksOrderSetupList : " + mShownclocksOrderSetupList.size());
            }
            // The new collections are built locally and copied into the adapter's collections on
            // the main thread. onDestroy nulls those, so the copy checks for that.
            final LinkedHashMap<String, ClocksSetup> downloadedClocksSetupMap = new LinkedHashMap<>();
            final ArrayList<ClocksOrderSetup> downloadedClocksOrderSetupList = new ArrayList<>();
            // Results go into local collections first, so the adapter's data is not changed while
            // the worker thread is still building.
            Map<String, ClocksSetup> clockMap = createClockListMap(mClocksSetupList);
            for (ClocksOrderSetup order : mShownclocksOrderSetupList) {
                ClocksSetup clocksSetup = clockMap.get(order.getPackageName());
                if (clocksSetup != null && !clocksSetup.getPreloadedState()) {
                    downloadedClocksSetupMap.put(clocksSetup.getPackageName(), clocksSetup);
                    downloadedClocksOrderSetupList.add(order);
                }
            }
            WFLog.i(TAG,"refreshWatchFaceList() : mDownloadedClocksOrderSetupList size = " + downloadedClocksOrderSetupList.size());
            WFLog.i(TAG,"refreshWatchFaceList() : mDownloadedClocksSetupMap size = " + downloadedClocksSetupMap.size());
            for (Map.Entry<String, ClocksSetup> entry : downloadedClocksSetupMap.entrySet()) {
                WFLog.i(TAG,"mDownloadedClocksSetupMap items = " + entry.getKey());
            }

            // The swap into the shared collections and the adapter notification both run on the
            // main thread, after the build has finished.
            mHandler.post(() -> {
                if (mDownloadedClocksSetupMap == null || mDownloadedClocksOrderSetupList == null) {
                    return;
                }
                mDownloadedClocksSetupMap.clear();
                mDownloadedClocksSetupMap.putAll(downloadedClocksSetupMap);
                mDownloadedClocksOrderSetupList.clear();
                mDownloadedClocksOrderSetupList.addAll(downloadedClocksOrderSetupList);
                if (mShownItemsRecyclerAdapter == null) {
                    WFLog.i(TAG,"mShownItemsRecyclerAdapter is null");
                    return;
                }
                // The same shared instances are passed again, and the width is re-sent because a
                // configuration change may have updated mItemSize since the adapter was made.
                mShownItemsRecyclerAdapter.setClockSetupMap(mDownloadedClocksSetupMap);
                mShownItemsRecyclerAdapter.setClocksOrderSetupList(mDownloadedClocksOrderSetupList);
                mShownItemsRecyclerAdapter.setItemWidth(mItemSize);
                mShownItemsRecyclerAdapter.notifyDataSetChanged();
            });
        });
    }

    /**
     * If runOnSecThread reports failure, the whole reload, initClocksSetupList included, runs
     * later on the main thread, and its inner post queues after it.
     */
    private void bestEffortBackendRun(Runnable runnable) {
        final boolean bRunning = HostManagerApplication.runOnSecThread(runnable);
        if (!bRunning) {
            WFLog.i(TAG,"Unable to run task : " + runnable + " so running on main thread!!");
            mHandler.post(runnable);
        }
    }

    private void sendAllHandler(int msg, Object object) {
        // The second message argument is always 0; only the message code and the object vary.
        HandlerManager.getInstance().sendAllHandler(msg, 0, object);
    }

    /**
     * If a package name repeats, the later setup overwrites the earlier one. An empty list gives
     * an empty map, so every order entry is then filtered out.
     */
    private Map<String, ClocksSetup> createClockListMap(ClockArrayList<ClocksSetup> clocksSetupList) {
        Map<String, ClocksSetup> clockMap = new HashMap<>();
        for (ClocksSetup setup : clocksSetupList) {
            clockMap.put(setup.getPackageName(), setup);
        }
        return clockMap;
    }

    /**
     * Collects every downloaded entry with this package name. The dialog is shown when more than
     * one is found; otherwise a plain-text ACTION_SEND chooser is opened with a link built
     * from the package name, and the share is logged.
     */
    private void shareWatchFace(String packageName) {
        WFLog.i(TAG,"shareWatchFace Package Name : " + packageName);
        if (mDialogClocksSetupMap == null) {
            mDialogClocksSetupMap = new LinkedHashMap<>();
        } else {
            mDialogClocksSetupMap.clear();
        }
        ArrayList<ClocksOrderSetup> clocksOrderSetupList = new ArrayList<>();
        // Matching is by package name, and since the dialog map is keyed the same way, it holds at
        // most one entry however many order entries match.
        if (mDownloadedClocksOrderSetupList != null && mDownloadedClocksSetupMap != null) {
            for (ClocksOrderSetup setup : mDownloadedClocksOrderSetupList) {
                if ((setup != null) && (setup.getPackageName().equals(packageName))) {
                    clocksOrderSetupList.add(setup);
                    mDialogClocksSetupMap.put(setup.getPackageName(), mDownloadedClocksSetupMap.get(setup.getPackageName()));
                }
            }
        }
        // More than one match happens only when the downloaded order list holds the same package
        // name several times; one or zero matches take the chooser path.
        if (clocksOrderSetupList.size() > 1) {
            final DialogRecyclerAdapter customDialogRecyclerAdapter = new DialogRecyclerAdapter(mContext, clocksOrderSetupList, mDialogClocksSetupMap);
            ClocksSetup clockSetupData = mDialogClocksSetupMap.get(packageName);
            // The image path joins the device folder path from WatchfaceUtils with the entry's
            // image file name.
            String clockImagePath = WatchfaceUtils.getGMDeviceFolderFullPath(mContext) + clockSetupData.getClockImageName();
            CustomListViewDialog mCustomListViewDialog = new CustomListViewDialog(mContext, customDialogRecyclerAdapter, packageName, 1, clockImagePath, clockSetupData.getClockName());
            mCustomListViewDialog.show();
            mCustomListViewDialog.setCanceledOnTouchOutside(false);
        } else {
            // The chooser path needs no matching entry, so it still opens even if nothing in the
            // downloaded lists matched the package name.
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "https://apps.samsung.com/gear/appDetail.as?appId=" + packageName);
            mContext.startActivity(Intent.createChooser(shareIntent, mContext.getResources().getString(R.string.watchface_share_via)));
            // Both logging calls run only on the chooser path; showing the dialog logs nothing
            // here.
            LoggerUtil.insertLog(mContext, "G052", packageName);
            SALogUtil.insertSALog("152", 1517L, "Share watch faces", packageName);
        }
    }

    /**
     * The null guard means repeated calls register a single handler. Its uninstall callback
     * ignores the message and just reloads the list.
     */
    private void registerEventListener() {
        if (mClocksUninstallHandler == null) {
            mClocksUninstallHandler = new WatchfaceUninstallEventHandler();
            WFModelManager.getInstance().registListener(mClocksUninstallHandler, new WatchfaceUninstallEventHandler.WatchfaceUninstallEventListener() {
                @Override
                public void onWatchfaceUninstallComplete(String message) {
                    refreshWatchFaceList();
                }
            });
        }
    }

    private void unRegisterEventListener() {
        if (mClocksUninstallHandler != null) {
            // Clearing the field after unregistering lets a later registerEventListener call
            // create and register a new handler.
            WFModelManager.getInstance().unregistListener(mClocksUninstallHandler);
            mClocksUninstallHandler = null;
        }
    }
}
