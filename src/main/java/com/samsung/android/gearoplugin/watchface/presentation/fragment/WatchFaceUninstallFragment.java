/*
 * Lists the watch faces that are not preloaded as a grid of checkable tiles and uninstalls the
 * checked ones from the connected watch. The grid's rows come from joining the shown-order list
 * with the clock setup list by package name. The list is rebuilt at start and on configuration
 * change, and again off the main thread whenever a view model or an install broadcast reports new
 * data. Check state lives in a package-to-boolean map that the grid adapter shares, and a running
 * checked count drives the action-bar title, the select-all box and the bottom buttons. Uninstall
 * asks for confirmation, sends one batch request through HostManagerInterface and shows a blocking
 * progress dialog. Result handlers registered with HostManagerInterface close that dialog, finish
 * the activity and report the outcome.
 */
package com.samsung.android.gearoplugin.watchface.presentation.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.clocks.ClockUtils;
import com.samsung.android.gearoplugin.activity.clocks.watchfacecategory.HandlerManager;
import com.samsung.android.gearoplugin.activity.setting.items.LargeSizeTextView;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.util.ClockArrayList;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.MapCompat;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.gearoplugin.watchface.constant.WatchFaceUIConstant;
import com.samsung.android.gearoplugin.watchface.presentation.adapter.CustomListViewDialog;
import com.samsung.android.gearoplugin.watchface.presentation.adapter.DialogRecyclerAdapter;
import com.samsung.android.gearoplugin.watchface.presentation.adapter.WatchFaceUninstallRecyclerAdapter;
import com.samsung.android.gearoplugin.watchface.presentation.viewmodel.IdleWatchFaceViewModel;
import com.samsung.android.gearoplugin.watchface.presentation.viewmodel.MyWatchFaceViewModel;
import com.samsung.android.gearoplugin.watchface.util.CustomGridItemDecoration;
import com.samsung.android.hostmanager.aidl.ClocksOrderSetup;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.aidl.UninstallApp;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class WatchFaceUninstallFragment extends BaseFragment {
    private String TAG = WatchFaceUninstallFragment.class.getSimpleName();
    /**
     * Held in a static field, so it outlives this instance. onDestroy and
     * dismissUninstallProgressDialog reset it to null, and showUninstallProgressDialog creates a
     * new one only while it is null.
     */
    private static Dialog mUninstallProgressDialog = null;
    private RecyclerView mRecyclerView;
    private View mRootView;
    /**
     * Grid span counts. The wider value is used when the device width in dp reaches
     * WatchFaceUIConstant.DEVICE_LAYOUT_SW523; the other is used otherwise.
     */
    private static int MAX_WIDTH_ITEM_NORMAL = 3;
    private static int MAX_WIDTH_ITEM_SW523 = 5;

    /**
     * Receives single-package uninstall results and also runs the UI work posted by
     * refreshWatchFaceList and bestEffortBackendRun. It must exist before any refresh runs.
     */
    private ClocksUninstallHandler mHandler;
    /**
     * Receives the batch uninstall result bundle on the main looper.
     */
    private Handler mMultipleHandler;
    private CommonDialog mUninstallDialog;
    private CheckBox mCheckBox;

    /**
     * Alpha values for the bottom buttons: half while nothing is checked, full once at least one
     * item is checked.
     */
    private static float DIM_50 = 0.5f;
    private static float FULL_BRIGHTNESS = 1.0f;

    /**
     * Order in which the watch shows its faces. The deletable row list is filtered from it and
     * keeps the same order.
     */
    private ArrayList<ClocksOrderSetup> mShownclocksOrderSetupList;
    private ClockArrayList<ClocksSetup> mClocksSetupList;
    /**
     * Non-preloaded watch faces keyed by package name. The adapter holds this same instance, so
     * refreshes change its content in place instead of replacing it.
     */
    private Map<String, ClocksSetup> mDeletableClocksSetupMap = new HashMap<>();
    private HostManagerInterface mHostManagerInterface;
    private ArrayList<Bitmap> mBitmapsMap;
    /**
     * Grid rows: the deletable entries of the shown-order list, in display order. Adapter
     * positions index into this list.
     */
    private ArrayList<ClocksOrderSetup> mDeletableShownClocksOrderSetupList = new ArrayList<>();
    /**
     * Entries offered by the per-item dialog in uninstallWatchface. The map is insertion ordered
     * and is cleared and reused on each call.
     */
    private LinkedHashMap<String, ClocksSetup> mDialogClocksSetupMap;

    private int mItemSize = 0;
    /**
     * Checked state per package name, shared with the adapter. A missing key is read as unchecked.
     */
    private Map<String, Boolean> mCheckedSatusMap = new HashMap<>();
    private WatchFaceUninstallRecyclerAdapter mRecyclerAdapter;
    /**
     * Kept in step with mCheckedSatusMap by increments, decrements and direct assignment rather
     * than by counting the map. Every change to the map must adjust this count as well.
     */
    private int mCheckedCount;
    /**
     * Number of grid rows. When it equals mCheckedCount, every row is selected.
     */
    private int mTotalItemCount;
    private LargeSizeTextView mCancelButton;
    private LargeSizeTextView mUninstallButton;
    private TextView mDescriptionTextview;
    private Context mContext;
    private String mDeviceId;
    /**
     * Display name used in the success message after a single uninstall. Only onClickUninstall
     * sets it, and only when exactly one package is checked.
     */
    private String mLastUninstalledClockName = new String();
    private CustomListViewDialog.DialogButtonListener mDialogButtonListener;
    private MyWatchFaceViewModel mWatchFaceViewModel;
    private IdleWatchFaceViewModel mIdleWatchFaceViewModel;
    /**
     * True when a checked package is the face currently shown on the watch. onClickUninstall
     * recomputes it and, when it is true, asks for the next idle face first.
     */
    boolean currentWatchfaceSelected = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        WFLog.i(TAG, "onCreateView()");
        // The hosting activity serves as the context everywhere below, including the casts to
        // Activity and HMSecondFragmentActivity.
        mContext = getActivity();
        mRootView = inflater.inflate(R.layout.fragment_uninstall_watchfaces_n, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        WFLog.i(TAG, "onViewCreated()");
        super.onViewCreated(view, savedInstanceState);

        mHostManagerInterface = HostManagerInterface.getInstance();
        // When no device is connected, the ID falls back to the last disconnected device stored in
        // the database. It may remain null if neither source has one.
        if (mDeviceId == null) {
            mDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);
        }
        if (mDeviceId == null) {
            mDeviceId = HostManagerUtils.getLastDisconnectedDeviceIDFromDB(mContext, mContext.getPackageName());
        }
        // The order of these calls matters. initLayout supplies the bottom buttons,
        // initRecyclerView the grid and mItemSize, initActionBar the checkbox and description
        // view, and addUninstallHandler mHandler; loadWatchFaceList needs all of them.
        initLayout();
        initRecyclerView();
        initActionBar();
        addUninstallHandler();
        loadWatchFaceList();

        // The install broadcast is accepted only from senders holding the host manager permission.
        // The receiver is unregistered in onDestroy.
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("com.samsung.android.gearoplugin.ACTION_WATCH_INSTALLED");
        mContext.registerReceiver(mWatchFaceBroadcastReceiver, mIntentFilter,
                "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);

    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        WFLog.i(TAG, "onActivityCreated()");
        super.onActivityCreated(savedInstanceState);
        // The view model is scoped to the activity, so its LiveData is shared with other fragments
        // of the same activity.
        mWatchFaceViewModel = new ViewModelProvider(requireActivity()).get(MyWatchFaceViewModel.class);
        // Each observer is attached before its fetch is started. A SUCCESS result from any of them
        // calls refreshWatchFaceList.
        observeMyWatchFaces();
        mWatchFaceViewModel.getMyWatchFaces();
        observeWatchFaceOrderType();
        mWatchFaceViewModel.getWatchFaceOrderType();
        // Only observed here; this fragment never requests the idle watch face itself.
        mIdleWatchFaceViewModel = new ViewModelProvider(requireActivity()).get(IdleWatchFaceViewModel.class);
        observeIdleWatchFace();
    }


    @Override
    public void onResume() {
        WFLog.i(TAG, "onResume()");
        super.onResume();
    }

    @Override
    public void onPause() {
        WFLog.i(TAG, "onPause()");
        super.onPause();
    }

    @Override
    public void onStop() {
        WFLog.i(TAG, "onStop()");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        WFLog.i(TAG, "onDestroy()");
        // Both handlers are detached from HostManagerInterface before the state below is cleared,
        // so no late result reaches the cleared fields.
        removeUninstallHandler();
        if (mContext != null) {
            mContext.unregisterReceiver(mWatchFaceBroadcastReceiver);
        }
        // Nulling these collections lets a refresh still running in the background stop at its
        // null checks instead of repopulating them.
        mDeletableClocksSetupMap = null;
        mShownclocksOrderSetupList = null;
        mDeletableShownClocksOrderSetupList = null;
        mCheckedSatusMap = null;
        mRecyclerAdapter = null;
        mHandler = null;
        mMultipleHandler = null;
        mCheckedCount = 0;
        mTotalItemCount = 0;
        currentWatchfaceSelected = false;
        // The static progress dialog is closed and dropped, so a later instance starts with a
        // fresh one.
        if (mUninstallProgressDialog != null && mUninstallProgressDialog.isShowing()) {
            mUninstallProgressDialog.dismiss();
        }
        mUninstallProgressDialog = null;
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        WFLog.i(TAG, "onConfigurationChanged()");
        // Span count and item size depend on screen width, so the grid is rebuilt. The
        // checked-state map is kept, so selections survive the change.
        initRecyclerView();
        loadWatchFaceListOrientationChange();
    }

    private void initActionBar() {
        WFLog.i(TAG, "initActionBar()");
        // Replaces the standard title with a custom view that holds the select-all checkbox and
        // the checked-count text.
        ActionBar actionbar = ((HMSecondFragmentActivity) getActivity()).getSupportActionBar();
        actionbar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.app_background)));
        actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionbar.setDisplayShowCustomEnabled(true);
        actionbar.setDisplayShowHomeEnabled(false);
        actionbar.setDisplayShowTitleEnabled(false);

        getSupportActionBar().setCustomView(R.layout.actionbar_checkbox_view_n);
        ((HMSecondFragmentActivity) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);

        ((HMSecondFragmentActivity) getActivity()).getExtendedActionBar().setBackgroundColor(ContextCompat.getColor(mContext, R.color.app_background));
        View container = ((HMSecondFragmentActivity) getActivity()).getSupportActionBar().getCustomView();
        container.setBackgroundColor(ContextCompat.getColor(mContext, R.color.app_background));

        mCheckBox = (CheckBox) container.findViewById(R.id.checkbox);
        mDescriptionTextview = (TextView) container.findViewById(R.id.descriptionTextview);

        mCheckBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles every row between checked and unchecked; see onClickSelectAll for the
                // rule.
                onClickSelectAll();
            }
        });
    }

    private void initLayout() {
        WFLog.i(TAG, "initLayout");
        setBottomButton(0);
        mCancelButton = getCancelButton();
        if (mCancelButton != null) {
            mCancelButton.setEnabled(true);
            mCancelButton.setText(R.string.cancel_dialog_button);
            mCancelButton.setOnClickListener(view -> {
                Log.i(TAG, "Cancel Button is clicked");
                // Cancel leaves the screen through the activity's back handling and uninstalls
                // nothing.
                getActivity().onBackPressed();
            });
        }

        mUninstallButton = getSaveButton();
        if (mUninstallButton != null) {
            mUninstallButton.setEnabled(true);
            mUninstallButton.setText(R.string.uninstall);
            mUninstallButton.setOnClickListener(view -> {
                Log.i(TAG, "Uninstall button is clicked to apply uninsatallion in watchface");
                // This button only opens the confirmation dialog. The request itself is sent from
                // that dialog's OK button.
                showUninstallConfirmationPopUp();
            });
        }
    }

    /**
     * A method to initialize the recycler views
     */
    private void initRecyclerView() {
        mRecyclerView = mRootView.findViewById(R.id.shownClockGridview);

        Resources res = mContext.getResources();
        // calculation of grid view based on device width
        DisplayMetrics displaymetrics = res.getDisplayMetrics();
        int normalMargin = HostManagerUtils.measureWidthMargin(mContext);
        // Width in dp, truncated to an int. For example, 1080 px at density 2.625 gives 411 dp.
        int deviceWidth = (int) (displaymetrics.widthPixels / displaymetrics.density);

        int widthpixcels = res.getDimensionPixelOffset(R.dimen.wf_managewatchface_item_side_margin);
        int side_padding = res.getDimensionPixelSize(R.dimen.wf_managewatchface_item_side_padding);
        int verticalMargin = res.getDimensionPixelOffset(R.dimen.wf_managewatchface_item_vertical_margin);
        // The vertical gap is reduced by the selected border on both sides, because the item size
        // given to the decoration below includes that border twice.
        verticalMargin =  verticalMargin - (res.getDimensionPixelOffset(R.dimen.wf_managewatchface_item_selected_border) * 2);

        int item_max_width = ((deviceWidth >= WatchFaceUIConstant.DEVICE_LAYOUT_SW523) ?
                MAX_WIDTH_ITEM_SW523 : MAX_WIDTH_ITEM_NORMAL);
        WFLog.i(TAG, "Span Count: " + item_max_width);

        if (mRecyclerView == null) {
            WFLog.e(TAG, "mRecyclerView is null");
            return;
        }
        mRecyclerView.setNestedScrollingEnabled(false);
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(mContext, item_max_width);
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        // initRecyclerView runs again on every configuration change. Each call adds exactly one
        // decoration, so removing the one at index 0 keeps the spacing from stacking up.
        if (mRecyclerView.getItemDecorationCount() > 0) {
            mRecyclerView.removeItemDecorationAt(0);
        }

        // The adapter receives mItemSize when it is built, so it must be computed before
        // loadWatchFaceList creates one.
        mItemSize = WatchfaceUtils.getItemWidthAtPixelForDynamicWidth(displaymetrics, widthpixcels, normalMargin,
                item_max_width, 1, 3);
        mRecyclerView.addItemDecoration(
                new CustomGridItemDecoration(mContext, item_max_width, mItemSize + (res.getDimensionPixelOffset(R.dimen.wf_managewatchface_item_selected_border) * 2), Boolean.valueOf(false), side_padding, verticalMargin));

    }

    private void observeMyWatchFaces() {
        // Bound to the view lifecycle, so updates stop when the view is destroyed. Only SUCCESS
        // reloads the list; the other states only log.
        mWatchFaceViewModel.watchFaces.observe(getViewLifecycleOwner(), data -> {
            switch (data.getStatus()) {
                case RUNNING:
                    WFLog.i(TAG, "observeMyWatchFaces Status : Loading");
                    break;
                case SUCCESS:
                    WFLog.i(TAG, "observeMyWatchFaces() Status : Completed");
                    refreshWatchFaceList();
                    break;
                case ERROR:
                    WFLog.i(TAG, "observeMyWatchFaces Status : Error " + data.getError().getMessage());

                default:
            }
        });
    }

    private void observeWatchFaceOrderType() {
        mWatchFaceViewModel.watchFaceOrderType.observe(getViewLifecycleOwner(), data -> {
            switch (data.getStatus()) {
                case RUNNING:
                    WFLog.i(TAG, "observeWatchFaceOrderType Status : Loading");
                    break;
                case SUCCESS:
                    WFLog.i(TAG, "observeWatchFaceOrderType() : Status : Completed. value = " + data.getData());
                    // The boolean result picks the order label written to the analytics log: true
                    // is logged as by recent, false as by custom.
                    SALogUtil.insertSALog("WF001", "WF0010", "Order", data.getData()? "By recent" : " By custom");
                    refreshWatchFaceList();
                    break;
                case ERROR:
                    WFLog.e(TAG, "observeWatchFaceOrderType Status : Error " + data.getError().getMessage());
                    break;
                default:
                    WFLog.i(TAG, "observeWatchFaceOrderType Status : Not started");
            }
        });
    }

    private void observeIdleWatchFace() {
        // Reloads the list on SUCCESS so the deletable rows follow any change to the idle watch
        // face; the other states only log.
        mIdleWatchFaceViewModel.idleWatchFace.observe(getViewLifecycleOwner(), data -> {
            switch (data.getStatus()) {
                case RUNNING:
                    WFLog.i(TAG, "observeIdleWatchFace() : Loadinng");
                    break;
                case SUCCESS:
                    WFLog.i(TAG, "observeIdleWatchFace() : Completed");
                    refreshWatchFaceList();
                    break;
                case ERROR:
                    WFLog.e(TAG, "observeIdleWatchFace() : Error");
                    break;
                case NONE:
                    WFLog.i(TAG, "observeIdleWatchFace() : Not started");
                    break;
                default:
            }
        });
    }

    /**
     * @brief : Initiates loading of watchface information json to gridview
     * @param : void
     * @return: void
     */
    private void loadWatchFaceList() {
        WFLog.i(TAG, "loadWatchFaceList()");

        // Reads the cached setup list as it is. refreshWatchFaceList is the variant that calls
        // ClockUtils.initClocksSetupList first.
        mClocksSetupList = ClockUtils.getClockSetupList(mContext);
        if (mClocksSetupList == null) {
            WFLog.i(TAG, "mClocksSetupList null");
            // Returning here leaves the adapter, the counters and the bottom buttons as they were.
            return;
        }

        mBitmapsMap = fillBitmaps(mClocksSetupList);
        mShownclocksOrderSetupList = ClockUtils.getClockOrderSetupList();
        if (mShownclocksOrderSetupList == null) {
            WFLog.w(TAG, "mShownclocksOrderSetupList is null ");
            return;
        }

        WFLog.w(TAG, "loadWatchFaceList - mShownclocksOrderSetupList : " + mShownclocksOrderSetupList.size());
        mDeletableClocksSetupMap.clear();

        mDeletableShownClocksOrderSetupList.clear();
        // Unlike the configuration-change variant, this also clears the checked states, so a fresh
        // load starts with no selections.
        mCheckedSatusMap.clear();

        // Joins by package name: a shown entry is kept only if a setup exists for it and is not
        // preloaded. For example, shown [A, B, C] with B preloaded and C absent from the setup
        // list yields only A.
        Map<String, ClocksSetup> clockListMap = createClockListMap(mClocksSetupList);
        // Display only non preloaded watchfaces
        for (ClocksOrderSetup packageName : mShownclocksOrderSetupList) {
            ClocksSetup clocksSetup = clockListMap.get(packageName.getPackageName());
            if (clocksSetup == null || clocksSetup.getPreloadedState()) {
                continue;
            }

            mDeletableClocksSetupMap.put(clocksSetup.getPackageName(), clocksSetup);
            mDeletableShownClocksOrderSetupList.add(packageName);

        }
        WFLog.i(TAG, "loadWatchFaceList() : mDeletableShownclocksOrderSetupList size = " + mDeletableShownClocksOrderSetupList.size());
        WFLog.i(TAG, "loadWatchFaceList() : mDeletableClocksSetupMap size = " + mDeletableClocksSetupMap.size());
        WFLog.i(TAG, "loadWatchFaceList() : mCheckedSatusMap size = " + mCheckedSatusMap.size());

        mTotalItemCount = mDeletableShownClocksOrderSetupList.size();
        // The old adapter's listener is detached before the adapter is replaced, so it can no
        // longer report clicks into this fragment.
        if (mRecyclerAdapter != null) {
            mRecyclerAdapter.setActionButtonListener(null);
        }
        // The adapter gets the same map and list instances, so later in-place edits to them appear
        // after notifyDataSetChanged.
        mRecyclerAdapter = new WatchFaceUninstallRecyclerAdapter(mContext, mDeletableClocksSetupMap,
                mDeletableShownClocksOrderSetupList, mCheckedSatusMap, mItemSize);
        mRecyclerAdapter.setActionButtonListener(mAdapterActionButtonListener);
        mRecyclerView.setAdapter(mRecyclerAdapter);
        mRecyclerAdapter.notifyDataSetChanged();
        changeActionBarTitle(mCheckedCount, mTotalItemCount);
        updateBottomButtonState();
    }

    /**
     * Same as loadWatchFaceList except that mCheckedSatusMap is not cleared. Selections and
     * mCheckedCount therefore carry over, and the new adapter shows the same boxes checked.
     */
    private void loadWatchFaceListOrientationChange() {
        WFLog.i(TAG, "loadWatchFaceListOrientationChange()");

        mClocksSetupList = ClockUtils.getClockSetupList(mContext);
        if (mClocksSetupList == null) {
            WFLog.i(TAG, "mClocksSetupList null");
            return;
        }

        mBitmapsMap = fillBitmaps(mClocksSetupList);
        mShownclocksOrderSetupList = ClockUtils.getClockOrderSetupList();
        if (mShownclocksOrderSetupList == null) {
            WFLog.w(TAG, "mShownclocksOrderSetupList is null ");
            return;
        }

        WFLog.w(TAG, "loadWatchFaceListOrientationChange - mShownclocksOrderSetupList : " + mShownclocksOrderSetupList.size());
        mDeletableClocksSetupMap.clear();

        mDeletableShownClocksOrderSetupList.clear();

        Map<String, ClocksSetup> clockListMap = createClockListMap(mClocksSetupList);
        // Display only non preloaded watchfaces
        for (ClocksOrderSetup packageName : mShownclocksOrderSetupList) {
            ClocksSetup clocksSetup = clockListMap.get(packageName.getPackageName());
            if (clocksSetup == null || clocksSetup.getPreloadedState()) {
                continue;
            }
            mDeletableClocksSetupMap.put(clocksSetup.getPackageName(), clocksSetup);
            mDeletableShownClocksOrderSetupList.add(packageName);
        }
        WFLog.i(TAG, "loadWatchFaceListOrientationChange() : mDeletableShownclocksOrderSetupList size = " + mDeletableShownClocksOrderSetupList.size());
        WFLog.i(TAG, "loadWatchFaceListOrientationChange() : mDeletableClocksSetupMap size = " + mDeletableClocksSetupMap.size());

        mTotalItemCount = mDeletableShownClocksOrderSetupList.size();
        if (mRecyclerAdapter != null) {
            mRecyclerAdapter.setActionButtonListener(null);
        }
        mRecyclerAdapter = new WatchFaceUninstallRecyclerAdapter(mContext, mDeletableClocksSetupMap,
                mDeletableShownClocksOrderSetupList, mCheckedSatusMap, mItemSize);
        mRecyclerAdapter.setActionButtonListener(mAdapterActionButtonListener);
        mRecyclerView.setAdapter(mRecyclerAdapter);
        mRecyclerAdapter.notifyDataSetChanged();

        changeActionBarTitle(mCheckedCount, mTotalItemCount);
        updateBottomButtonState();
    }

    /**
     * @brief : Refreshes watchface information to gridview
     * @param : void
     * @return: void
     */
    private void refreshWatchFaceList() {
        WFLog.i(TAG, "refreshWatchfaceList()");

        // The data reload runs on a secondary thread when one is available. The collections the
        // grid reads are changed only inside the post to mHandler.
        bestEffortBackendRun(() -> {
            // Re-initialises the cached setup list before reading it, which the two load methods
            // do not do.
            ClockUtils.initClocksSetupList(mContext);
            mClocksSetupList = ClockUtils.getClockSetupList(mContext);
            if (mClocksSetupList == null) {
                WFLog.e(TAG, "mClocksSetupList null");
                return;
            }

            mBitmapsMap = fillBitmaps(mClocksSetupList);
            mShownclocksOrderSetupList = ClockUtils.getClockOrderSetupList();

            if (mShownclocksOrderSetupList == null) {
                WFLog.e(TAG, "mShownclocksOrderSetupList is null ");
                return;
            }

            WFLog.i(TAG, "loadData - mShownclocksOrderSetupList : " + mShownclocksOrderSetupList.size());

            // These fields are nulled in onDestroy. Finding null here means the fragment is gone,
            // and the result is dropped.
            if (mDeletableClocksSetupMap == null) {
                WFLog.e(TAG, "mDeletableClocksSetupMap is null ");
                return;
            }
            // The new entries are gathered here and copied into the adapter's collections on the
            // main thread (below), so the grid never reads them while they change.
            Map<String, ClocksSetup> deletableClocksSetupMap = new HashMap<>();

            if (mDeletableShownClocksOrderSetupList == null) {
                WFLog.e(TAG, "mDeletableShownClocksOrderSetupList is null ");
                return;
            }
            ArrayList<ClocksOrderSetup> deletableShownClocksOrderSetupList = new ArrayList<>();

            Map<String, ClocksSetup> clockListMap = createClockListMap(mClocksSetupList);
            // Display only non preloaded watchfaces
            for (ClocksOrderSetup packageName : mShownclocksOrderSetupList) {
                ClocksSetup clocksSetup = clockListMap.get(packageName.getPackageName());
                if (clocksSetup == null || clocksSetup.getPreloadedState()) {
                    continue;
                }
                deletableClocksSetupMap.put(clocksSetup.getPackageName(), clocksSetup);
                deletableShownClocksOrderSetupList.add(packageName);
            }

            WFLog.i(TAG, "refreshWatchFaceList() : mDeletableShownClocksOrderSetupList size = " + deletableShownClocksOrderSetupList.size());
            WFLog.i(TAG, "refreshWatchFaceList() : mDeletableClocksSetupMap size = " + deletableClocksSetupMap.size());

            for (Map.Entry<String, ClocksSetup> entry : deletableClocksSetupMap.entrySet()) {
                WFLog.i(TAG, "mDeletableClocksSetupMap items = " + entry.getKey());
            }
            // mHandler was created on the main thread in onViewCreated, and a Handler built
            // without a Looper binds to its creating thread. This block therefore runs on the main
            // thread.
            mHandler.post(() -> {
                // mRecyclerAdapter is nulled in onDestroy, so a refresh that finishes after
                // destruction changes nothing.
                if (mRecyclerAdapter == null) {
                    WFLog.i(TAG, "mRecyclerAdapter is null");
                    return;
                }
                mDeletableClocksSetupMap.clear();
                mDeletableClocksSetupMap.putAll(deletableClocksSetupMap);
                mDeletableShownClocksOrderSetupList.clear();
                mDeletableShownClocksOrderSetupList.addAll(deletableShownClocksOrderSetupList);
                // Only the total is updated here; mCheckedCount keeps its value and is not
                // recounted from the map.
                mTotalItemCount = mDeletableShownClocksOrderSetupList.size();
                mRecyclerAdapter.setClockSetupMap(mDeletableClocksSetupMap);
                mRecyclerAdapter.setClocksOrderSetupList(mDeletableShownClocksOrderSetupList);
                mRecyclerAdapter.notifyDataSetChanged();
                changeActionBarTitle(mCheckedCount, mTotalItemCount);
                updateBottomButtonState();
            });
        });


    }

    private void refreshWatchFaceListAfterUninstall(String packageName) {
        WFLog.w(TAG, "refreshWatchFaceListAfterUninstall()");
        // Removes the package from the map, the row list and the checked states. Both counts drop
        // by one, since only checked rows are sent for uninstall.
        mDeletableClocksSetupMap.remove(packageName);
        // The row is found in the shown-order list with a case-insensitive match. The deletable
        // list holds the same objects taken from that list, so remove by object finds it.
        for (ClocksOrderSetup clockSetupPacakage : mShownclocksOrderSetupList) {
            if (clockSetupPacakage.getPackageName().equalsIgnoreCase(packageName)) {
                mDeletableShownClocksOrderSetupList.remove(clockSetupPacakage);
                break;
            }
        }
        mCheckedSatusMap.remove(packageName);
        mCheckedCount--;
        mTotalItemCount--;
        changeActionBarTitle(mCheckedCount, mTotalItemCount);
        mRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * @brief : A method to add uninstall handler which listens
     * to the feedback from backend for uninstall results
     * @param : void
     * @return: void
     */
    private void addUninstallHandler() {
        WFLog.i(TAG, "setHandler");
        // Registers for single-package results; the batch-result handler is registered right
        // after.
        mHandler = new ClocksUninstallHandler(this);
        HostManagerInterface.getInstance().setUninstallClockHandler(mHandler);
        addMultipleUninstallResultHandler();
    }

    private void addMultipleUninstallResultHandler() {
        mMultipleHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                WFLog.w(TAG, "addMultipleUninstallResultHandler() - msg.what : " + msg.what);
                boolean result = true;
                String[] successList;
                String[] failureList;
                Bundle b = msg.getData();
                successList = b.getStringArray("successList");
                failureList = b.getStringArray("failureList");

                // A non-empty failure list turns the whole result into a failure and reports the
                // failure count; otherwise the success count is reported. For example, 3 successes
                // and 1 failure give result false and count 1.
                int count = (successList != null) ? successList.length : 0;
                if (failureList != null && failureList.length > 0) {
                    result = false;
                    count = failureList.length;
                }
                // Closing the progress dialog also finishes the activity with RESULT_OK when the
                // dialog was showing.
                dismissUninstallProgressDialog();
                showUninstallCompletedMessage(result, count);
            }
        };
        HostManagerInterface.getInstance().setMultipleUninstallHandler(mMultipleHandler);
    }

    private void removeUninstallHandler() {
        // Clearing both registrations stops results from reaching this fragment after onDestroy.
        HostManagerInterface.getInstance().setUninstallClockHandler(null);
        HostManagerInterface.getInstance().setMultipleUninstallHandler(null);
    }

    /**
     * Called by the adapter with a row position. Whether the row counts as checked is read from
     * mCheckedSatusMap, which the adapter holds too.
     */
    private WatchFaceUninstallRecyclerAdapter.AdapterActionButtonListener mAdapterActionButtonListener = index -> {
        WFLog.w(TAG, "onActionButtonClick");
        String packageName;

        if (mDeletableShownClocksOrderSetupList == null) {
            WFLog.i(TAG, "mDeletableShownClocksOrderSetupList is null");
            return;
        }
        if (mDeletableShownClocksOrderSetupList.get(index) == null) {
            WFLog.i(TAG, "mDeletableShownClocksOrderSetupList.get(index) is null");
            return;
        }
        packageName = mDeletableShownClocksOrderSetupList.get(index).getPackageName();

        // A package with no entry counts as unchecked. A checked row raises the count, records
        // whether it is the face shown on the watch, then calls uninstallWatchface. An unchecked
        // row lowers the count and refreshes the bottom buttons.
        if (MapCompat.getOrDefault(mCheckedSatusMap, packageName, false)) {
            mCheckedCount++;
            currentWatchfaceSelected = mDeletableClocksSetupMap.get(packageName).getShownState();
            uninstallWatchface(packageName);
        } else {
            currentWatchfaceSelected = false;
            mCheckedCount--;
            updateBottomButtonState();
        }
        changeActionBarTitle(mCheckedCount, mTotalItemCount);
    };

    /**
     * Collects the rows whose package name matches into clocksOrderSetups and
     * mDialogClocksSetupMap. Depending on how many match, it then either refreshes the bottom
     * buttons or shows a CustomListViewDialog built from that list.
     */
    private void uninstallWatchface(final String packageName) {
        WFLog.w(TAG, "uninstallWatchface() - Package Name : " + packageName);

        if (mDialogClocksSetupMap == null) {
            mDialogClocksSetupMap = new LinkedHashMap<>();
        } else {
            mDialogClocksSetupMap.clear();
        }

        ArrayList<ClocksOrderSetup> clocksOrderSetups = new ArrayList<>();
        if (mDeletableShownClocksOrderSetupList != null && mDeletableClocksSetupMap != null) {
            for (ClocksOrderSetup clocksOrderSetup : mDeletableShownClocksOrderSetupList) {
                if (clocksOrderSetup == null) {
                    continue;
                }
                if (clocksOrderSetup.getPackageName() == packageName) {
                    clocksOrderSetups.add(clocksOrderSetup);
                    mDialogClocksSetupMap.put(clocksOrderSetup.getPackageName(),
                            mDeletableClocksSetupMap.get(clocksOrderSetup.getPackageName()));
                }
            }
        }

        // With exactly one matching entry, the method only refreshes the bottom buttons and
        // returns without showing a dialog.
        if (mDialogClocksSetupMap.size() == 1) {
            WFLog.e(TAG, "mDialogClocksSetupMap.size() == 1");
            updateBottomButtonState();
            return;
        }
        DialogRecyclerAdapter dialogRecyclerAdapter = new DialogRecyclerAdapter(mContext,
                clocksOrderSetups, mDialogClocksSetupMap);
        ClocksSetup clocksSetup = mDialogClocksSetupMap.get(packageName);
        CustomListViewDialog dialog = new CustomListViewDialog(mContext,
                dialogRecyclerAdapter, packageName, 0,
                WatchfaceUtils.getGMDeviceFolderFullPath(mContext) + clocksSetup.getClockImageName(),
                clocksSetup.getClockName());
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        // The listener is built on the first call and kept in a field. Later calls hand that same
        // instance to each new dialog.
        if (mDialogButtonListener == null) {
            mDialogButtonListener = new CustomListViewDialog.DialogButtonListener() {
                public void onOkButtonCLick() {
                    WFLog.i(TAG, "CustomListViewDialog onOkButtonCLick(): mDialogClocksSetupMap size: " + mDialogClocksSetupMap.size());
                }

                public void onCancelButtonClick(int uiCallType) {
                    WFLog.i(TAG, "DialogButtonListener -> onCancelButtonClick() : packageName = " + packageName);
                    // Cancelling the dialog unchecks the package and lowers the count, undoing the
                    // check counted in the adapter listener, then redraws the grid and title.
                    mCheckedSatusMap.put(packageName, false);
                    mCheckedCount--;
                    mRecyclerAdapter.notifyDataSetChanged();
                    changeActionBarTitle(mCheckedCount, mTotalItemCount);
                    updateBottomButtonState();
                }
            };
        }

        dialog.setDialogButtonListener(mDialogButtonListener);
    }

    private void updateBottomButtonState() {
        WFLog.w(TAG, "updateBottomButtonState checkedCount: " + mCheckedCount);

        // With nothing checked, both buttons are hidden, disabled and dimmed. Any checked item
        // shows and enables both at full alpha.
        if (mCheckedCount == 0) {
            mCancelButton.setVisibility(View.GONE);
            mCancelButton.setEnabled(false);
            mCancelButton.setAlpha(DIM_50);
            mUninstallButton.setVisibility(View.GONE);
            mUninstallButton.setEnabled(false);
            mUninstallButton.setAlpha(DIM_50);

        } else {
            mCancelButton.setVisibility(View.VISIBLE);
            mCancelButton.setEnabled(true);
            mCancelButton.setAlpha(FULL_BRIGHTNESS);
            mUninstallButton.setVisibility(View.VISIBLE);
            mUninstallButton.setEnabled(true);
            mUninstallButton.setAlpha(FULL_BRIGHTNESS);
        }
    }

    private BroadcastReceiver mWatchFaceBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getAction();
            String pkgName;
            WFLog.e(TAG, "mWatchFaceBroadcastReceiver - message : " + message);
            // On an install broadcast, the list is reloaded so a newly installed non-preloaded
            // face appears. The package name is also forwarded with code 10112 to every handler
            // registered with HandlerManager.
            if (message.equalsIgnoreCase("com.samsung.android.gearoplugin.ACTION_WATCH_INSTALLED")) {
                pkgName = intent.getStringExtra("packageName");
                WFLog.e(TAG, "mWatchFaceBroadcastReceiver - pkgName : " + pkgName);
                refreshWatchFaceList();
                sendAllHandler(10112, pkgName);
            }
        }
    };

    /**
     * A method to update the action bar title
     */
    private void changeActionBarTitle(int checkedCount, int totalItemCount) {
        WFLog.i(TAG, "changeActionBarTitle - mCheckedCount : " + checkedCount + " - TotalItemCount : " + totalItemCount);

        // The custom action-bar view is fetched on each call, so this must run after initActionBar
        // has set it.
        View container = ((HMSecondFragmentActivity) getActivity()).getSupportActionBar().getCustomView();
        container.setBackgroundColor(ContextCompat.getColor(mContext, R.color.app_background));

        LinearLayout checkBoxWrapper = container.findViewById(R.id.checkboxWrapper);
        String title = "";

        // The title is the checked count and stays blank at zero. For example, 2 of 5 checked
        // gives "2" with the box unchecked, and 5 of 5 checks the box. With 0 of 0 the counts
        // match, so the box is checked as well.
        if (checkedCount > 0) { // show checked item count, if greater than 0
            title = String.valueOf(checkedCount);
        }

        mDescriptionTextview.setText(title);
        checkBoxWrapper.setVisibility(View.VISIBLE);
        mCheckBox.setChecked(totalItemCount == checkedCount); // checked only when every item is checked

        // set change on actionbar title
        ((HMSecondFragmentActivity) getActivity()).getExtendedActionBar().setTitle(title);
    }

    private void showUninstallConfirmationPopUp() {
        // A confirmation that is already on screen is not stacked with a second one.
        if (mUninstallDialog != null && mUninstallDialog.isShowing()) {
            return;
        }
        WFLog.w(TAG, "showUninstallConfirmationPopUp - mCheckedCount : " + mCheckedCount);

        mUninstallDialog = new CommonDialog(mContext, 0, 0, 4);
        mUninstallDialog.createDialog();

        // The plural form and the number both come from mCheckedCount; for example, 3 picks the
        // plural text for three watch faces.
        String message = mContext.getResources().getQuantityString(R.plurals.wf_uninstall_dialog_text,
                mCheckedCount, mCheckedCount);
        WFLog.w(TAG, "showUninstallConfirmationPopUp - mCheckedCount : " + message);
        mUninstallDialog.setMessage(message);
        mUninstallDialog.setTextToOkBtn(mContext.getString(R.string.menu_actionbar_uninstall));
        // The request is sent first, then the confirmation closes and the progress dialog opens.
        // The progress dialog stays until a result handler dismisses it.
        mUninstallDialog.setOkBtnListener(view -> {
            WFLog.w(TAG, "showUninstallConfirmationPopUp - mCheckedCount : setOkBtnListener");
            onClickUninstall();
            mUninstallDialog.dismiss();
            showUninstallProgressDialog();
        });

        mUninstallDialog.setCancelBtnListener(view -> {
            WFLog.w(TAG, "mUninstallDialog.setCancelBtnListener onClick");
            mUninstallDialog.cancel();
        });
    }

    private void onClickUninstall() {
        WFLog.w(TAG, "onClickUninstall");
        ArrayList<String> checkedPackages = new ArrayList<>();
        SALogUtil.insertSALog("WF002", "WF0020", "Reorder");

        // Collect checked packages for the SA log, and whether the shown watch face is among them
        StringBuilder uninstalledWatchfaceName = new StringBuilder();
        currentWatchfaceSelected = false;
        // Only entries whose value is true are uninstalled. The log string lists them with a
        // trailing comma, for example "a,b,". currentWatchfaceSelected is recomputed from the
        // shown state of each checked package.
        for (Map.Entry<String, Boolean> entry : mCheckedSatusMap.entrySet()) {
            String name = entry.getKey();
            if (entry.getValue()) {
                checkedPackages.add(name);
                uninstalledWatchfaceName.append(name).append(",");
                ClocksSetup clocksSetup = mDeletableClocksSetupMap.get(name);
                if (clocksSetup != null && clocksSetup.getShownState()) {
                    currentWatchfaceSelected = true;
                }
            }
        }
        SALogUtil.insertSALog("WF002", "WF0021", "Uninstall", uninstalledWatchfaceName.toString());

        // The clock name is stored only for a single package; showUninstallCompletedMessage uses
        // it for the one-item success text.
        if(checkedPackages.size() == 1) {
            mLastUninstalledClockName = mDeletableClocksSetupMap.get(checkedPackages.get(0)).getClockName();
        }

        // When the face shown on the watch is among those checked, the next idle face is requested
        // with the full list before the uninstall request is sent.
        if (currentWatchfaceSelected) {
            WFLog.ww(TAG, "onClickUninstall() : setNextIdleWatchface");
            HostManagerInterface.getInstance().setNextIdleWatchface(checkedPackages, mDeviceId);
        }

        // One UninstallApp is built per checked package, and all are sent in a single call. The
        // outcome arrives through mMultipleHandler or ClocksUninstallHandler.
        ArrayList<UninstallApp> uninstallApps = new ArrayList<>();
        for (int i = 0; i < checkedPackages.size(); i++) {
            uninstallApps.add(new UninstallApp(checkedPackages.get(i), 2));
        }
        HostManagerInterface.getInstance().uninstallApps(mDeviceId, uninstallApps);
    }

    private void showUninstallProgressDialog() {
        // The context is the hosting activity. A finishing activity gets no dialog.
        if (((Activity) mContext).isFinishing()) {
            WFLog.w(TAG, "showUninstallProgressDialog() isFinishing");
            return;
        }
        WFLog.i(TAG, "showUninstallProgressDialog()");
        try {
            // The static dialog is reused if present, but its content view and window settings are
            // applied again on each call.
            if (mUninstallProgressDialog == null) {
                mUninstallProgressDialog = new Dialog(mContext, R.style.DataReceiveProgressDialog);
            }
            View dialogView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.progress_circle, null);
            mUninstallProgressDialog.setContentView(dialogView);
            dialogView.findViewById(R.id.textMessage).setVisibility(View.VISIBLE);
            mUninstallProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mUninstallProgressDialog.getWindow().setGravity(Gravity.CENTER);
            mUninstallProgressDialog.setCancelable(false);
            mUninstallProgressDialog.setCanceledOnTouchOutside(false);
            // The key listener consumes every key, so back cannot close the dialog. Together with
            // setCancelable(false), only dismissUninstallProgressDialog ends it.
            mUninstallProgressDialog.setOnKeyListener((dialogInterface, i, keyEvent) -> true);

            if (mUninstallProgressDialog != null && !mUninstallProgressDialog.isShowing()) {
                mUninstallProgressDialog.show();
                startCircleProgressAnimation();
            }
        } catch (IllegalArgumentException iae) {
            iae.printStackTrace();
        } catch (WindowManager.BadTokenException wme) {
            wme.printStackTrace();
        }
    }

    /**
     * Method to start circle progress animation
     *
     */
    private void startCircleProgressAnimation() {
        WFLog.i(TAG, "startCircleProgressAnimation()");
        ImageView indicatorImage = (ImageView) mUninstallProgressDialog.findViewById(R.id.loadingdatacheck);
        Animation rotateAnimation = AnimationUtils.loadAnimation(mUninstallProgressDialog.getContext(), R.anim.rotate);
        // The spinner runs only when both the image view and the animation resource are found. It
        // restarts each cycle and repeats until the dialog closes.
        if (indicatorImage != null && rotateAnimation != null) {
            rotateAnimation.setFillAfter(true);
            rotateAnimation.setRepeatMode(Animation.RESTART);
            indicatorImage.startAnimation(rotateAnimation);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
        }
    }

    /**
     * Receives per-package uninstall results on the main thread that created it. Success codes
     * remove the package from the grid. Failure codes close the progress dialog and show a failure
     * dialog with count 0. Any other code is ignored.
     */
    private class ClocksUninstallHandler extends Handler {
        private WeakReference<WatchFaceUninstallFragment> mActivity;

        public ClocksUninstallHandler(WatchFaceUninstallFragment activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The weak reference lets the fragment be collected; once it has been, messages are
            // dropped.
            WatchFaceUninstallFragment activity = mActivity.get();
            WFLog.w(TAG, "ClocksUninstallHandler() - msg.what : " + msg.what);

            if (activity == null) {
                WFLog.e(TAG, "ClocksUninstallHandler() - activity is null");
                return;
            }
            switch (msg.what) {
                case 1501: {
                    // msg.obj carries the package name, and its string form is used as the key
                    // into the maps and lists.
                    String pkgName = msg.obj.toString();
                    refreshWatchFaceListAfterUninstall(pkgName);
                }
                break;
                case 1990:
                case 2001: {
                    String pkgName = msg.obj.toString();
                    refreshWatchFaceListAfterUninstall(pkgName);
                }
                break;

                case 1991:
                case 1998:
                // Each of these failure codes closes the progress dialog, which also finishes the
                // activity, and then shows the failure dialog.
                case 2002: {
                    String pkgName = msg.obj.toString();
                    WFLog.w(TAG, "uninstall Failed:" + pkgName);
                    dismissUninstallProgressDialog();
                    showUninstallCompletedMessage(false, 0);
                    break;
                }

            }
        }
    }

    /**
     * Acts only while the dialog is showing, so a second call does nothing. The activity is then
     * finished with RESULT_OK on both the success and the failure paths.
     */
    public void dismissUninstallProgressDialog() {
        WFLog.i(TAG, "dismissUninstallProgressDialog()");
        if (mUninstallProgressDialog != null && mUninstallProgressDialog.isShowing()) {
            mUninstallProgressDialog.dismiss();
            mUninstallProgressDialog = null;
            FragmentActivity fragmentActivity = getActivity();
            if(fragmentActivity != null){
                fragmentActivity.setResult(Activity.RESULT_OK);
                fragmentActivity.finish();
            }
        }
    }

    /**
     * @brief : Method to show deletion status completion message to user
     * @param : uninstallStatus True for success and False for failure
     *  @return :void
     */
    private void showUninstallCompletedMessage(boolean uninstallStatus, int packageCount) {
        // A failure shows a dialog whose plural text uses packageCount. A single success uses the
        // stored clock name and shows nothing if that name is empty. Larger successes use the
        // plural message; for example, 4 gives the text for four watch faces.
        WFLog.w(TAG, "showUninstallCompletedMessage() : success = " + uninstallStatus + ", count = " + packageCount);
        String completeMessage;
        if (!uninstallStatus) {
            CommonDialog failedDialog = new CommonDialog(mContext, 0, 0, 1);
            failedDialog.createDialog();
            String message = mContext.getResources().getQuantityString(R.plurals.uninstall_multiple_watchfaces_failed,
                    packageCount, packageCount);
            failedDialog.setMessage(message);
            failedDialog.setOkBtnListener(view -> {
                failedDialog.dismiss();
            });
            return;
        }

        if (packageCount == 1) {
            if (mLastUninstalledClockName.isEmpty()) {
                WFLog.e(TAG, "Failed to show uninstalled clock name for package");
                return;
            }

            completeMessage = mLastUninstalledClockName + " " + mContext.getResources().getString(R.string.clocks_uninstalled);
        } else {
            completeMessage = mContext.getResources().getQuantityString(R.plurals.wf_uninstall_toast_text, packageCount, packageCount);
        }
        WatchfaceUtils.showMessage(getActivity(), completeMessage);
    }

    private void onClickSelectAll() {
        WFLog.w(TAG, "onClickSelectAll()");
        WFLog.i(TAG, "TotalItemCount: totalItemCount " + mTotalItemCount + " checkedCount " + mCheckedCount);

        boolean isChecked = false;
        // If any row is unchecked, every row is checked; only when all are checked are all
        // cleared. For example, 2 of 5 checked becomes 5 of 5, and 5 of 5 becomes 0. An empty list
        // stays at 0.
        if (mTotalItemCount > mCheckedCount) {
            isChecked = true;
        }
        for (ClocksOrderSetup clocksOrderSetup : mDeletableShownClocksOrderSetupList) {
            if (clocksOrderSetup == null) {
                continue;
            }

            if (mCheckedSatusMap != null) {
                mCheckedSatusMap.put(clocksOrderSetup.getPackageName(), isChecked);
            }
        }
        // Assigning the count directly matches the map, because every row has just been written
        // with the same value.
        mCheckedCount = (isChecked ? mTotalItemCount : 0);

        updateBottomButtonState();
        changeActionBarTitle(mCheckedCount, mTotalItemCount);
        mRecyclerAdapter.notifyDataSetChanged();
    }

    private void sendAllHandler(int what, Object obj) {
        HandlerManager.getInstance().sendAllHandler(what, 0, obj);
    }

    private void bestEffortBackendRun(Runnable runnable) {
        // Tries HostManagerApplication's secondary thread first. When it declines the task, the
        // runnable is posted to mHandler and runs on the main thread instead.
        boolean runOnSecThread = HostManagerApplication.runOnSecThread(runnable);
        if (!runOnSecThread) {
            WFLog.i(TAG, "Unable to run task : " + runnable + " so running on main thread!!");
            mHandler.post(runnable);
        }
    }

    /**
     * @brief : Decodes the watchface preview images into bitmaps
     * @param : clocksSetupList list of watchfaces
     * @return: list of decoded bitmaps
     */
    private ArrayList<Bitmap> fillBitmaps(ClockArrayList<ClocksSetup> clocksSetupList) {
        Bitmap bitmap;
        // The image dimension is truncated to whole pixels and used as both width and height for
        // the sampled decode.
        int imageSize = (int) mContext.getResources().getDimension(R.dimen.clocks_layout_grid_image_size);
        ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
        if (clocksSetupList == null) {
            WFLog.e(TAG, "clocksSetupList is null");
            return bitmaps;
        }

        // Entries whose image fails to decode are skipped, so the result can be shorter than the
        // input and its positions need not match it. Non-preloaded faces are cropped to a circle.
        for (ClocksSetup data : clocksSetupList) {
            bitmap = ClockUtils.decodeSampledBitmapFromFile(ClockUtils
                    .getGMDeviceFolderFullPath(mContext) + data.getClockImageName(), imageSize, imageSize);
            if (bitmap != null) {
                if (!data.getPreloadedState()) {
                    bitmap = ClockUtils.getCircularCroppedBitmap(bitmap);
                }
                bitmaps.add(bitmap);
            }
        }

        WFLog.i(TAG, "Bitmap size : " + bitmaps.size());
        return bitmaps;
    }

    private Map<String, ClocksSetup> createClockListMap(ClockArrayList<ClocksSetup> clocks) {
        Map<String, ClocksSetup> clockMap = new HashMap<>();
        // When two entries share a package name, the later one replaces the earlier.
        for (ClocksSetup clocksListData : clocks) {
            clockMap.put(clocksListData.getPackageName(), clocksListData);
        }
        return clockMap;
    }
}
