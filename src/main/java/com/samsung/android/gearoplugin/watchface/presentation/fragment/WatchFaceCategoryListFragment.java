/*
 * Shows the watch face catalogue as a RecyclerView of category cards and turns a tap on a card
 * item into one of these actions: setting the idle face, unhiding it, opening a store update page,
 * or downloading a stub app. onActivityCreated subscribes to connection and UPS events and wires
 * the view models. It observes category-list and idle-face LiveData and then requests the category
 * lists. Each SUCCESS runs refreshWatchFaceCategoryList, which reloads the data, sorts it and
 * either builds the adapter or pushes new data into it. The map returned by
 * WfCategoryQueue.getQueue() holds a per-package pending-download flag. The disconnect handler,
 * the install callback, checkDownloadQueue and the download paths all write to it.
 */
package com.samsung.android.gearoplugin.watchface.presentation.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SeslRecyclerView;

import com.samsung.android.gearoplugin.ConnectionManager;
import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.GalaxyApps;
import com.samsung.android.gearoplugin.activity.clocks.ClockUtils;
import com.samsung.android.gearoplugin.activity.clocks.watchfacecategory.LinearLayoutManagerWithSmoothScroller;
import com.samsung.android.gearoplugin.commonui.CustomDialog;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.gearoplugin.watchface.common.WfCustomDialog;
import com.samsung.android.gearoplugin.watchface.eventhandler.PromotionChangeEventHandler;
import com.samsung.android.gearoplugin.watchface.eventhandler.WatchFaceEventHandler;
import com.samsung.android.gearoplugin.watchface.eventhandler.WatchfaceUninstallEventHandler;
import com.samsung.android.gearoplugin.watchface.modelclient.WFModelManager;
import com.samsung.android.gearoplugin.watchface.presentation.adapter.WatchFaceCategoryCardAdapter;
import com.samsung.android.gearoplugin.watchface.presentation.viewmodel.DeviceInfoViewModel;
import com.samsung.android.gearoplugin.watchface.presentation.viewmodel.IdleWatchFaceViewModel;
import com.samsung.android.gearoplugin.watchface.presentation.viewmodel.MyWatchFaceViewModel;
import com.samsung.android.gearoplugin.watchface.repository.WatchFaceRepository;
import com.samsung.android.gearoplugin.watchface.view.category.WfCategoryQueue;
import com.samsung.android.gearoplugin.watchface.view.category.WfCategoryUtils;
import com.samsung.android.hostmanager.aidl.CategoryList;
import com.samsung.android.hostmanager.aidl.CategoryLists;
import com.samsung.android.hostmanager.aidl.ClocksOrderSetup;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class WatchFaceCategoryListFragment extends BaseFragment {
    private String TAG = WatchFaceCategoryListFragment.class.getSimpleName();

    /**
     * Delay in milliseconds that unhideIdleMyWatchFaceList waits before setting the idle face,
     * after an unhide request has been sent.
     */
    private static final long SET_IDLE_WATCH_FACE_MS = 1500;

    private Context mContext;
    private DeviceInfoViewModel mDeviceInfoViewModel;
    private MyWatchFaceViewModel myWatchFaceViewModel;
    private IdleWatchFaceViewModel mIdleWatchFaceViewModel;

    private RecyclerView mCategoryRecyclerView;
    private WatchFaceCategoryCardAdapter mCategoryCardAdapter;
    private LinearLayoutManagerWithSmoothScroller mLayoutManager;

    /**
     * Replaced wholesale by each refresh and handed to the adapter; starts empty so the field is
     * never null before the first load.
     */
    private List<CategoryLists> mWatchFaceCategoryLists = new ArrayList<>();
    /**
     * Idle face as last loaded by refreshWatchFaceCategoryList; passed to the adapter alongside
     * the category lists.
     */
    private ClocksSetup mIdleWatchFace;
    /**
     * Installed watch faces from the latest refresh; refresh keys them by package name to rank
     * category items.
     */
    private ArrayList<ClocksSetup> mWatchFaceList = new ArrayList<>();

    /**
     * Gates registration of the promotion handler and the store link for items at position 8.
     */
    private boolean mIsPoromotionSupport = false;
    /**
     * Seeded in onActivityCreated and overwritten by mUPSEvents; while true,
     * watchFaceItemSelectedAction only shows a toast and returns.
     */
    private boolean mIsUPSMode = false;
    /**
     * Seeded from ConnectionManager in onActivityCreated and then kept current by the
     * mConnectionManager callbacks.
     */
    private boolean mIsDeviceConnected = false;

    private PromotionChangeEventHandler mPromotionChangeEventHandler;
    private WatchfaceUninstallEventHandler mWatchfaceUninstallEventHandler;
    private WatchFaceEventHandler mWatchFaceEventHandler;

    private String mDeviceId;

    /**
     * Kept in fields so the dialog's own OK and cancel handlers can dismiss it.
     */
    private CustomDialog mUpdateDialog = null;
    private CustomDialog mStubDownloadConfirmDlg = null;

    /**
     * Receives connection state from ConnectionManager after onActivityCreated subscribes it;
     * onDestroy unsubscribes it.
     */
    private ConnectionManager.IEvents mConnectionManager = new ConnectionManager.IEvents() {
        @Override
        public void onReceived(Intent msg) {
            WFLog.i(TAG, "mConnectionManager onReceived");
        }

        @Override
        public void onConnected() {
            WFLog.i(TAG, "mConnectionManager onConnected");
            mIsDeviceConnected = true;
        }

        @Override
        public void onDisconnected() {
            WFLog.i(TAG, "mConnectionManager onDisconnected");
            // On disconnect, every package flagged true in the queue is reset to false, but the
            // entries stay in the map.
            mIsDeviceConnected = false;

            Map<String, Boolean> map = WfCategoryQueue.getQueue();
            for (Map.Entry<String, Boolean> entry : map.entrySet()) {
                boolean value = entry.getValue();
                if (value == true) {
                    // setValue through the entry set changes the map in place without a structural
                    // change, so iterating while writing raises no
                    // ConcurrentModificationException.
                    entry.setValue(false);
                }
            }
        }
    };

    private ConnectionManager.IUPSEvents mUPSEvents = new ConnectionManager.IUPSEvents() {
        @Override
        public void onStateCanged(boolean ifUPSmode) {
            WFLog.i(TAG, "mUPSEvents " + ifUPSmode);
            mIsUPSMode = ifUPSmode;
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        WFLog.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        WFLog.i(TAG, "onCreateView()");

        // Only the RecyclerView is looked up here; its layout manager and adapter are set later,
        // on the first successful refresh.
        View rootView = inflater.
                inflate(R.layout.fragment_wf_category_view, container, false);
        mCategoryRecyclerView = rootView.findViewById(R.id.categoryRecyclerView);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        WFLog.i(TAG, "onActivityCreated()");
        // ConnectionManager is initialised before the listeners are subscribed and before its
        // connection status is read below.
        ConnectionManager.getInstance().init();
        ConnectionManager.getInstance().subscribe(mConnectionManager);
        ConnectionManager.getInstance().subscribeupslistener(mUPSEvents);

        mContext = getContext();
        mDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);
        // Seeds the UPS and connection flags with current values; the subscribed callbacks
        // overwrite them afterwards.
        mIsUPSMode = HostManagerUtils.getUPSMode(mContext);
        mIsDeviceConnected = ConnectionManager.getInstance().getConnectionStatus();
        // The model manager gets the application context here, before refresh or any event handler
        // calls its getters.
        WFModelManager.getInstance().setContext(HostManagerApplication.getAppContext());
        WatchFaceRepository.getInstance();

        // View models are scoped to the activity, so other fragments of that activity share the
        // same instances and LiveData.
        mDeviceInfoViewModel =
                new ViewModelProvider(requireActivity()).get(DeviceInfoViewModel.class);
        myWatchFaceViewModel =
                new ViewModelProvider(requireActivity()).get(MyWatchFaceViewModel.class);

        // The observer is attached before the request, so the SUCCESS state produced by
        // getCategoryLists reaches refreshWatchFaceCategoryList.
        observeCategoryLists();
        myWatchFaceViewModel.getCategoryLists();

        mIdleWatchFaceViewModel = new ViewModelProvider(requireActivity()).get(IdleWatchFaceViewModel.class);
        observeIdleWatchFace();

        registerEventListener();

        // Seeds the download queue with stub apps already installing, then listens for install
        // progress.
        installCallback();
    }

    @Override
    public void onStart() {
        super.onStart();
        WFLog.i(TAG, "onStart()");
    }

    @Override
    public void onResume() {
        super.onResume();
        WFLog.i(TAG, "onResume()");
    }

    @Override
    public void onPause() {
        super.onPause();
        WFLog.i(TAG, "onPause()");
    }

    @Override
    public void onStop() {
        super.onStop();
        WFLog.i(TAG, "onStop()");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        WFLog.i(TAG, "onDestroyView()");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        WFLog.i(TAG, "onDestroy()");
        // Releases the model-manager handlers and unsubscribes both ConnectionManager listeners
        // registered in onActivityCreated.
        unRegisterEventListener();
        ConnectionManager.getInstance().unsubscribe(mConnectionManager);
        ConnectionManager.getInstance().unsubscribeupslistener(mUPSEvents);
    }

    private void setListener() {
    }

    /**
     * Called from the first-build branch of refreshWatchFaceCategoryList, just before the adapter
     * is attached. It installs the smooth-scrolling layout manager and turns on the go-to-top
     * button.
     */
    private void initCategoryCardView() {
        WFLog.i(TAG, "initCategoryCardView()");
        mCategoryRecyclerView.setHasFixedSize(true);
        SeslRecyclerView.seslSetGoToTopEnabled(mCategoryRecyclerView, true);
        mLayoutManager = new LinearLayoutManagerWithSmoothScroller(getContext());
        mLayoutManager.setAutoMeasureEnabled(true);
        mCategoryRecyclerView.setLayoutManager(mLayoutManager);

        mCategoryRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    private void observeCategoryLists() {
        // Bound to the view lifecycle, so updates stop after onDestroyView.
        myWatchFaceViewModel.categoryLists.observe(getViewLifecycleOwner(),
                listsStateLiveData -> {
                    switch (listsStateLiveData.getStatus()) {
                        case RUNNING:
                            WFLog.i(TAG, "observeCategoryLists() : RUNNING");
                            break;
                        case SUCCESS:
                            WFLog.i(TAG, "observeCategoryLists() : SUCCESS");
                            // refreshWatchFaceCategoryList reloads the lists from its own source
                            // right after this. The value stored here survives only when the XML
                            // read in that method throws.
                            mWatchFaceCategoryLists = listsStateLiveData.getData();

                            refreshWatchFaceCategoryList();
                            break;
                        case ERROR:
                            WFLog.e(TAG, "observeCategoryLists() : ERROR");
                            break;
                        default:
                            WFLog.i(TAG, "observeCategoryLists() : Not started");
                            break;
                    }
                });
    }

    private void observeIdleWatchFace() {
        // The SUCCESS payload is not read. The full refresh reloads the idle face from the model
        // manager or ClockUtils and redraws every card.
        mIdleWatchFaceViewModel.idleWatchFace.observe(getViewLifecycleOwner(),
                stateLiveData -> {
                    switch (stateLiveData.getStatus()) {
                        case RUNNING:
                            WFLog.i(TAG, "observeIdleWatchFace() : RUNNING");
                            break;
                        case NONE:
                            WFLog.i(TAG, "observeIdleWatchFace() : NONE");
                            break;
                        case ERROR:
                            WFLog.e(TAG, "observeIdleWatchFace() : ERROR");
                            break;
                        case SUCCESS:
                            WFLog.i(TAG, "observeIdleWatchFace() : SUCCESS");
                            refreshWatchFaceCategoryList();
                            break;

                    }
                });
    }

    private void observeWatchFaceItemsSelected() {
        // A new adapter brings a new LiveData, so this runs each time refresh builds an adapter.
        // The adapter's isUpdated field feeds the isUpdable parameter.
        mCategoryCardAdapter.onWatchFaceItemsSelected.observe(getViewLifecycleOwner(),
                infoLiveData ->
                        watchFaceItemSelectedAction(
                                infoLiveData.packageName,
                                infoLiveData.appName,
                                infoLiveData.position,
                                infoLiveData.isUpdated,
                                infoLiveData.isDownloaded
                        )
        );
    }

    /**
     * Selection sort, in place, by rank. Installed items with getDownloadWatchFace false rank 0,
     * installed items with it true rank 1, and items not installed rank 2. Trace: ranks [2,0,2,1]
     * give index 1 at i=0, then [0,2,2,1]. At i=1, index 3 gives [0,1,2,2]. Ties keep the first
     * one found because the test is a strict less-than, but swaps can reorder equal ranks. An
     * empty or one-item list skips the loop. The same list object is returned.
     */
    private ArrayList<CategoryList> sortCategoryList(ArrayList<CategoryList> categoryList, HashMap<String, ClocksSetup> watchFaceMap) {
        for (int i = 0; i < categoryList.size() - 1; i++) {
            int index = i;

            for (int j = i + 1; j < categoryList.size(); j++) {
                int currentRank = 0, previousRank = 0;
                // The map is keyed by package name, and a category item's app id is looked up in
                // it.
                if (watchFaceMap.containsKey(categoryList.get(j).getAppId())) {
                    currentRank = categoryList.get(j).getDownloadWatchFace() ? 1 : 0;
                } else {
                    currentRank = 2;
                }
                if (watchFaceMap.containsKey(categoryList.get(index).getAppId())) {
                    previousRank = categoryList.get(index).getDownloadWatchFace() ? 1 : 0;
                } else {
                    previousRank = 2;
                }
                if (currentRank < previousRank) {
                    index = j;
                }
            }

            // Swapping with itself when index stays at i leaves the list unchanged.
            Collections.swap(categoryList, i, index);
        }
        return categoryList;
    }

    private void refreshWatchFaceCategoryList() {
        WFLog.i(TAG, "refreshWatchFaceCategoryList()");

        // The data source depends on the current device. Model-manager getters are used for
        // new-style devices; the device folder's CategoryLists.xml and ClockUtils are used
        // otherwise.
        if (WatchfaceUtils.isNewWatchfaceSupport(
                mDeviceId)) {
            // retrieve content from new watch face db
            mWatchFaceCategoryLists = WFModelManager.getInstance().getWatchFaceCategoryLists();
            mWatchFaceList = WFModelManager.getInstance().getWatchFaceListWithUpdateInfo();
            mIdleWatchFace = WFModelManager.getInstance().getIdleWatchFace();
        } else {
            // retrieve content from xml file
            String xmlPath = ClockUtils.getGMDeviceFolderFullPath(mContext) + "CategoryLists.xml";

            try {
                // If the read throws, the exception is only printed and the earlier list value
                // stays in place.
                mWatchFaceCategoryLists = com.samsung.android.hostmanager.utils.ClockUtils.readCategoryListXML(xmlPath);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            mWatchFaceList = ClockUtils.getClockSetupList(HostManagerApplication.getAppContext());
            mIdleWatchFace = ClockUtils.getIdleClockSetup(HostManagerApplication.getAppContext());
        }


        // A null list ends the refresh before the adapter is touched, so the screen keeps whatever
        // it showed before.
        if (mWatchFaceCategoryLists == null) {
            WFLog.e(TAG, "mWatchFaceCategoryLists is null");
            return;
        }

        // A package appearing twice in mWatchFaceList keeps the later ClocksSetup; a null or empty
        // list leaves the map empty, so every item ranks 2.
        HashMap<String, ClocksSetup> watchFaceMap = new HashMap<String, ClocksSetup>();

        if (mWatchFaceList != null && !mWatchFaceList.isEmpty()) {
            for (ClocksSetup setup : mWatchFaceList) {
                watchFaceMap.put(setup.getPackageName(), setup);
                WFLog.d(TAG, "Adding into map: package - " + setup.getPackageName());
            }
        }

        // Each category's content list is sorted and reassigned, so the adapter receives the
        // ranked order.
        for (CategoryLists categoryList : mWatchFaceCategoryLists) {
            categoryList.mCategoryContentList = sortCategoryList(categoryList.mCategoryContentList, watchFaceMap);
        }

        // The adapter is rebuilt when none exists yet or the RecyclerView has lost it. Rebuilding
        // also re-observes item selection and reconfigures the RecyclerView before attaching.
        if (mCategoryCardAdapter == null || mCategoryRecyclerView.getAdapter() == null) {
            WFLog.e(TAG, "mCategoryCardAdapter is null");

            mCategoryCardAdapter = new WatchFaceCategoryCardAdapter(getContext(), mWatchFaceCategoryLists, mIdleWatchFace, mWatchFaceList);
            observeWatchFaceItemsSelected();
            initCategoryCardView();

            mCategoryRecyclerView.setAdapter(mCategoryCardAdapter);
            mCategoryCardAdapter.notifyDataSetChanged();
        } else {
            // setData returns the adapter, so the idle face can be set in the same chain before
            // every category is redrawn.
            mCategoryCardAdapter.setData(mWatchFaceCategoryLists, mIdleWatchFace, mWatchFaceList).setIdleWatchface(mIdleWatchFace);
            mCategoryCardAdapter.refreshAllCategory();
        }
    }

    private void registerEventListener() {
        // The null check keeps repeated calls from registering a second uninstall handler. An
        // uninstall completion triggers a full list refresh.
        if (mWatchfaceUninstallEventHandler == null) {
            mWatchfaceUninstallEventHandler = new WatchfaceUninstallEventHandler();
            WFModelManager.getInstance().registListener(mWatchfaceUninstallEventHandler,
                    new WatchfaceUninstallEventHandler.WatchfaceUninstallEventListener() {

                        @Override
                        public void onWatchfaceUninstallComplete(String strContent) {
                            WFLog.i(TAG, "onWatchfaceUninstallComplete");
                            refreshWatchFaceCategoryList();
                        }
                    });
        }

        if (mIsPoromotionSupport) {

            // Registered only when promotion is supported. Its listener body is empty, so
            // promotion changes trigger no refresh here.
            if (mPromotionChangeEventHandler == null) {
                mPromotionChangeEventHandler = new PromotionChangeEventHandler();
                WFModelManager.getInstance().registListener(mPromotionChangeEventHandler,
                        new PromotionChangeEventHandler.PromotionChangeEventListener() {
                            @Override
                            public void onPromotionDataChanged() {
                            }
                        });
            }
        }
    }

    private void unRegisterEventListener() {

        WFLog.i(TAG, "unRegisterEventListener()");

        // Each handler is unregistered and nulled, so a later registerEventListener call creates
        // and registers a fresh one.
        if (mWatchFaceEventHandler != null) {
            WFModelManager.getInstance().unregistListener(mWatchFaceEventHandler);
            mWatchFaceEventHandler = null;
        }

        if (mWatchfaceUninstallEventHandler != null) {
            WFModelManager.getInstance()
                    .unregistListener(mWatchfaceUninstallEventHandler);
            mWatchfaceUninstallEventHandler = null;
        }

        if (mIsPoromotionSupport && mPromotionChangeEventHandler != null) {
            WFModelManager.getInstance()
                    .unregistListener(mPromotionChangeEventHandler);
            mPromotionChangeEventHandler = null;
        }
    }

    private void installCallback() {

        // add all watchface list of stub downloading queue
        checkDownloadQueue();

        // The Handler runs on the main looper, so the refresh it triggers touches the views from
        // the UI thread.
        HostManagerInterface.getInstance().setInstallListener(new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {

                Bundle b = msg.getData();
                String pkgName = b.getString("packageName");
                // Progress is read but discarded; only the state and source drive the logic.
                b.getInt("progress");
                int installState = b.getInt("state");
                int installFrom = b.getInt("from_where");

                // 7: install request coming from the watch face category screen
                if (installFrom == 7) {
                    WFLog.i(TAG, "installCallback - state : " + installState);

                    // Only the states logged as DOWNLOAD_FAIL, INSTALL_SUCCESS and INSTALL_FAIL
                    // are handled. Each removes the package from the queue so its card stops
                    // showing as pending; other states are ignored.
                    switch (installState) {
                        case 2:
                            WFLog.d(TAG, "installCallback - state : DOWNLOAD_FAIL, packageName : " + pkgName);

                            // update queue ui
                            WfCategoryQueue.getQueue().remove(pkgName);

                            // The callback can arrive after the view is gone, and refresh uses the
                            // RecyclerView, so it runs only while a view exists.
                            if (getView() != null) refreshWatchFaceCategoryList();
                            break;
                        case 5:
                            WFLog.d(TAG, "installCallback - state : INSTALL_SUCCESS, packageName : " + pkgName);

                            // update queue ui
                            WfCategoryQueue.getQueue().remove(pkgName);

                            if (getView() != null) refreshWatchFaceCategoryList();
                            break;
                        case 6:
                            WFLog.d(TAG, "installCallback - state : INSTALL_FAIL, packageName : " + pkgName);
                            // update queue ui
                            WfCategoryQueue.getQueue().remove(pkgName);

                            if (getView() != null) refreshWatchFaceCategoryList();
                            break;
                        default:

                            break;
                    }
                }
            }
        });
    }

    private void checkDownloadQueue() {
        WFLog.i(TAG, "checkDownloadQueue()");

        // Marks each stub app the host reports as installing as pending (true), overwriting any
        // existing flag. A null or empty list leaves the queue untouched.
        ArrayList<String> preInstallingStubAppList = HostManagerInterface.getInstance().getInstallStubAppList();

        if (preInstallingStubAppList != null && preInstallingStubAppList.size() > 0) {
            for (String pkg : preInstallingStubAppList) {
                WFLog.i(TAG, "checkDownloadQueue -  " + pkg);

                WfCategoryQueue.getQueue().put(pkg, true);
            }
        }
    }

    /**
     * Guards run in a fixed order, and the first that matches returns: UPS mode, connection type,
     * the position-8 promotion slot, an available update, an already-downloaded face, then network
     * availability. Only then does the item download. Example: a downloaded face that is hidden is
     * unhidden, and it becomes the idle face 1500 ms later.
     */
    private void watchFaceItemSelectedAction(
            String pkgName,
            String appName,
            int position,
            boolean isUpdable,
            boolean isDownloaded
    ) {
        WFLog.i(TAG, "watchFaceItemSelectedAction()");
        if (mIsUPSMode) {
            WatchfaceUtils.showMessage(getActivity(), getString(R.string.category_item_select_on_ups_status_toast_text));
            return;
        }

        // Reads the current device id again here instead of using mDeviceId cached in
        // onActivityCreated. Type 2 is logged as SCS and -1 as NONE; both block the action with a
        // toast.
        int connectedType = HostManagerUtils.getConnectedType(HostManagerUtils.getCurrentDeviceID(mContext));
        if (connectedType == 2) {
            WFLog.i(TAG, "watchFaceItemSelectedAction() : connectedType = CONNECT_TYPE_SCS");
            WatchfaceUtils.showMessage(getActivity(), getString(R.string.watch_device_remotely_connected_state));
            return;
        } else if (connectedType == -1) {
            WFLog.i(TAG, "watchFaceItemSelectedAction() : connectedType = CONNECT_TYPE_NONE");
            WatchfaceUtils.showMessage(getActivity(), getString(R.string.watch_device_disconnected_state));
            return;
        }

        // Position 8 always returns. When promotion is off, the tap does nothing and never reaches
        // the update or download paths.
        if (position == 8) {
            if (mIsPoromotionSupport) {
                new GalaxyApps(getContext(), 13, "samsungapps://GearProductDetail/", pkgName, "watchface_item");
            }
            return;
        }

        if (isUpdable) {
            WFLog.i(TAG, "isUpdateAvailable true");
            showWatchfaceUpdateDialog(pkgName);
            return;
        }

        if (isDownloaded) {
            // An unhide that succeeds sets the idle face after a delay; otherwise the idle face is
            // set at once. Both paths log the same analytics event.
            if (handleShownStateOfWatchface(pkgName)) {
                unhideIdleMyWatchFaceList(pkgName);
            }
            else {
                updateIdleWatchface(pkgName);
            }

            SALogUtil.insertSALog("150", 1606L, "Select watch face_Magazine view", pkgName);
            return;
        }

        // Network is checked only on the download path; selecting or updating installed faces does
        // not need it.
        if (!SharedCommonUtils.isDataNetworkAvailable(getContext())) {
            WatchfaceUtils.showMessage(getActivity(), getString(R.string.no_network_connection_msg));
            return;
        }

        SALogUtil.insertSALog("WF000", "WF0004", "Install Stub WF", pkgName);

        // The first stub download goes through the confirmation dialog, which then performs these
        // same steps. Later downloads start at once, mark the package pending and redraw the
        // cards.
        if (WfCategoryUtils.isFirstStubDownload(getContext())) {
            showStubDownloadConfirmDialog(pkgName, appName);
        } else {
            downloadWatchface(pkgName, appName);

            WfCategoryQueue.getQueue().put(pkgName, true);
            WFLog.i(TAG, "WfCategoryQueue " + WfCategoryQueue.getQueue().size()
                    + "   add : " + pkgName +"  " + String.valueOf(WfCategoryQueue.getQueue().get(pkgName)));
            mCategoryCardAdapter.refreshAllCategory();
            return;
        }
    }

    /**
     * Returns true only when the package was found in the hidden list. In that case it is moved to
     * the watch-face order list and both lists are sent in the unhide request. A null or empty
     * hidden list returns false without fetching the order list.
     */
    public boolean handleShownStateOfWatchface(String pkgName) {
        ArrayList<ClocksOrderSetup> hiddenItemList = WFModelManager.getInstance().getHiddenWatchFaceOrderList();

        if (hiddenItemList != null && !hiddenItemList.isEmpty()) {
            ArrayList<ClocksOrderSetup> clockOrderSetupList = WFModelManager.getInstance().getWatchFaceOrderList();

            if (moveItemFromOneListToAnother(pkgName, hiddenItemList, clockOrderSetupList)) {
                WFModelManager.getInstance().sendUnHideReqeust(clockOrderSetupList, hiddenItemList);
                return true;
            }
        }

        return false;
    }

    /**
     * Matches package names ignoring case and moves only the first match, appending it to the end
     * of destList. The method returns right after srcList.remove, so the iterator is never
     * advanced over the modified list.
     */
    private boolean moveItemFromOneListToAnother(String pkgName, ArrayList<ClocksOrderSetup> srcList, ArrayList<ClocksOrderSetup> destList) {
        Iterator<ClocksOrderSetup> itr = srcList.iterator();
        while (itr.hasNext()) {
            ClocksOrderSetup clockObject = itr.next();
            if (pkgName.equalsIgnoreCase(clockObject.getPackageName())) {
                srcList.remove(clockObject);
                destList.add(clockObject);
                WFLog.i(TAG, pkgName + "  moved successfully");
                return true;
            }
        }

        WFLog.i(TAG, "Couldn't find the package name in the list");
        return false;
    }

    private void showWatchfaceUpdateDialog(String pkgName) {
        WFLog.i(TAG, "showWatchfaceUpdateDialog()");

        // The plural message is built with quantity 1 for a single app. OK dismisses the dialog,
        // opens the store detail page for the package and redraws the cards; cancel only
        // dismisses.
        mUpdateDialog = new CustomDialog(getActivity(), 30);
        mUpdateDialog.setMessageText(getActivity().getResources().getQuantityString(R.plurals.app_on_your_gear, 1, 1));

        // A touch outside closes the dialog like cancel, with no store page opened.
        mUpdateDialog.setCanceledOnTouchOutside(true);
        mUpdateDialog.setOkHandler(new Handler() {

            @Override
            public void handleMessage(Message msg) {
                WFLog.i(TAG, "update dialog ok button is clicked.");
                mUpdateDialog.dismiss();
                new GalaxyApps(getActivity(), 13, "samsungapps://GearProductDetail/", pkgName, "watchface_item");
                mCategoryCardAdapter.refreshAllCategory();
            }
        });
        mUpdateDialog.setCancelHandler(new Handler() {

            @Override
            public void handleMessage(Message msg) {
                mUpdateDialog.dismiss();
            }
        });
        mUpdateDialog.show();
    }

    /**
     * OK clears the first-download flag, so later downloads skip this dialog, then starts the
     * download and marks the package pending. Cancel leaves the flag set, so the next attempt asks
     * again.
     */
    protected void showStubDownloadConfirmDialog(final String pkgName, final String appName) {
        WFLog.i(TAG, "mStubDownloadConfirmDlg()");

        mStubDownloadConfirmDlg = new WfCustomDialog(getActivity(), 29);
        mStubDownloadConfirmDlg.setCanceledOnTouchOutside(true);
        mStubDownloadConfirmDlg.setOkHandler(new Handler() {

            @Override
            public void handleMessage(Message msg) {

                WfCategoryUtils.setFirstStubDownload(getActivity(), false);

                downloadWatchface(pkgName, appName);

                WfCategoryQueue.getQueue().put(pkgName, true);
                WFLog.i(TAG, "WfCategoryQueue " + WfCategoryQueue.getQueue().size()
                        + "   add : " + pkgName +"  " + String.valueOf(WfCategoryQueue.getQueue().get(pkgName)));

                mStubDownloadConfirmDlg.dismiss();
                mCategoryCardAdapter.refreshAllCategory();
            }
        });

        mStubDownloadConfirmDlg.setCancelHandler(new Handler() {

            @Override
            public void handleMessage(Message msg) {

                mStubDownloadConfirmDlg.dismiss();
            }
        });
        mStubDownloadConfirmDlg.show();
    }

    private void unhideIdleMyWatchFaceList(final String pkgName) {
        // Posted on the RecyclerView's message queue, so the idle face is set 1500 ms after the
        // unhide request rather than immediately.
        mCategoryRecyclerView.postDelayed(() -> updateIdleWatchface(pkgName), SET_IDLE_WATCH_FACE_MS);
    }

    private void updateIdleWatchface(String pkgName) {
        WFLog.i(TAG, "updateIdleWatchface");

        // The adapter is told the new idle package at once, before the view model's SUCCESS state
        // triggers a full refresh through observeIdleWatchFace.
        mIdleWatchFaceViewModel.setIdleWatchFace(pkgName);

        if (mCategoryCardAdapter != null) {
            mCategoryCardAdapter.setIdleWatchfacePkgName(pkgName);
            mCategoryCardAdapter.refreshAllCategory();
        }
    }

    private void downloadWatchface(String pkgName, String watchfaceName) {
        // The source code 7 matches the installFrom filter in installCallback, so progress for
        // this request reaches that handler.
        HostManagerInterface.getInstance().installStubApp(pkgName, watchfaceName, 7);
        WatchfaceUtils.showMessage(getActivity(), getActivity().getString(R.string.category_watchface_downloading));
    }

    private void updateCategoryLists() {
        WFLog.i(TAG, "updateCategoryLists()");

        // Refresh categories after 3 sec
        mCategoryRecyclerView.postDelayed(() -> myWatchFaceViewModel.getCategoryLists(), 3000L);
    }
}
