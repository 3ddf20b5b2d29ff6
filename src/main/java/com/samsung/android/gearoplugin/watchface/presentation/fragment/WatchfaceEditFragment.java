/*
 * Shows the installed watch faces in two grids, one for shown faces in their order and one for
 * hidden faces, and lets the user hide or unhide a face, drag shown faces into a new order and
 * pick recent or custom ordering. Data comes from ClockUtils and the activity-scoped view models.
 * loadWatchFaceList or asyncInitAdapter build a WatchfaceEditRecyclerAdapter per grid, and
 * refreshWatchFaceList rereads everything on a background thread and posts the result back through
 * mHandler. Broadcasts, HostManagerInterface callbacks routed to ClockListHandler, and LiveData
 * observers all end in such a refresh. User changes to visibility, order or order type are sent to
 * the device in mDeviceId with HostManagerInterface.sendJSONDataFromApp. The receiver is
 * registered from onViewCreated to onDestroy, and the host listeners are set from onResume to
 * onPause.
 */
package com.samsung.android.gearoplugin.watchface.presentation.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.clocks.ClockUtils;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.activity.clocks.watchfacecategory.HandlerManager;
import com.samsung.android.gearoplugin.activity.infocards.adapter.helper.OnStartDragListener;
import com.samsung.android.gearoplugin.util.ClockArrayList;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.gearoplugin.watchface.constant.WatchFaceUIConstant;
import com.samsung.android.gearoplugin.watchface.helper.uiHelper.WatchFaceItemTouchHelperCallback;
import com.samsung.android.gearoplugin.watchface.modelclient.WFModelManager;
import com.samsung.android.gearoplugin.watchface.presentation.adapter.WatchfaceEditRecyclerAdapter;
import com.samsung.android.gearoplugin.watchface.presentation.adapter.WatchfaceOrderSpinnerAdapter;
import com.samsung.android.gearoplugin.watchface.presentation.viewmodel.IdleWatchFaceViewModel;
import com.samsung.android.gearoplugin.watchface.presentation.viewmodel.MyWatchFaceViewModel;
import com.samsung.android.hostmanager.aidl.ClocksOrderSetup;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class WatchfaceEditFragment extends BaseFragment {

    /**
     * Spinner positions. onItemSelected compares the chosen position against 0 to get the recent
     * flag, and refreshOrderSpinner and loadSortBySettings both map a stored true back to position
     * 0 and false to position 1.
     */
    private static final int WATCH_FACE_MOST_RECENT_ORDER = 0;
    private static final int WATCH_FACE_CUSTOM_ORDER = 1;
    /**
     * Column counts for both grids. initEditRecyclerView uses 5 when the screen width in dp
     * reaches WatchFaceUIConstant.DEVICE_LAYOUT_SW523 and 3 otherwise.
     */
    private static final int MAX_WIDTH_ITEM_SW523 = 5;
    private static final int MAX_WIDTH_ITEM_NORMAL = 3;
    /**
     * Pixel step handed to NestedScrollView.smoothScrollBy on each drag event that reaches an edge
     * of the grid's visible part. The negative value scrolls toward the top, the positive one
     * toward the bottom.
     */
    private static final int SCROLL_UP_BY = -30;
    private static final int SCROLL_DOWN_BY = 30;

    private String TAG = WatchfaceEditFragment.class.getSimpleName();
    private String mDeviceId;
    private TextView mUninstallActionBarButton;

    private View mRootView;
    private Context mContext;

    private RecyclerView mShownItemsGridView;
    private RecyclerView mHiddenItemsGridview;
    private View mHiddenItemsLayout;

    private Spinner mOrderSpinner;
    private NestedScrollView mScrollView;

    private WatchfaceEditRecyclerAdapter mShownItemsRecyclerAdapter;
    private WatchfaceEditRecyclerAdapter mHiddenItemsRecyclerAdapter;

    /**
     * Within this class it is only ever reset to false, in notifyDataSetChangedToGridView when
     * TalkBack is on.
     */
    protected boolean mIsClockItemClicked;
    private HostManagerInterface mHostManagerInterface;
    /**
     * Pixel width of one grid cell. initEditRecyclerView computes it, the spacing decoration reads
     * it on every layout pass, and refreshWatchFaceList pushes it to both adapters through
     * setItemWidth, so a recomputed value reaches existing grids on the next refresh.
     */
    private int mItemSize = 0;
    private int mSpanCount = 3; // Normal width = 3
    private int mScreenOrientation;
    /**
     * Top and height of the item being dragged. Both are recorded when a drag starts, and the top
     * is updated on each move, so scrollIfNeeded can turn the drag value from the adapter into the
     * item's top and bottom edges.
     */
    private int mDraggedItemHeight = 0;
    private int mDraggedItemY = 0;
    /**
     * True while the spinner shows recent ordering. While it is true, the touch callback has
     * dragging switched off and both drag-start paths ignore the request.
     */
    private boolean mIsSortByRecent = false;
    /**
     * Only set in loadSortBySettings. isSortByRecent reports recent ordering only when this flag
     * and mIsSortByRecent are both true.
     */
    private boolean mIsSortByRecentFeatureSupported = false;
    /**
     * Set when a finger lifts from the spinner and cleared after every selection. This lets
     * onItemSelected tell a user's choice, which is saved and sent, from a setSelection call made
     * by the code.
     */
    private boolean orderSpinnerTouchFlag = false;

    /**
     * Hidden and shown order lists. Each entry names a face by package name, and its index is the
     * grid position the action button listeners receive.
     */
    private ArrayList<ClocksOrderSetup> mHiddenclocksOrderSetupList;
    private ArrayList<ClocksOrderSetup> mShownclocksOrderSetupList;
    /**
     * Full face list, and in mClocksSetupMap the same entries keyed by package name in list order.
     * The hide listener uses the map to find the face behind an order entry.
     */
    private ClockArrayList<ClocksSetup> mClocksSetupList;
    /**
     * Face delivered by IdleWatchFaceViewModel. refreshWatchFaceList marks it as the selected item
     * in the shown grid, and it stays null until the view model delivers one.
     */
    private ClocksSetup mIdleWatchFace;
    private LinkedHashMap<String, ClocksSetup> mClocksSetupMap;
    /**
     * Rebuilt together with the shown grid's adapter. The callback's draggable flag always mirrors
     * !mIsSortByRecent, and the helper is what the drag observers start drags on.
     */
    private ItemTouchHelper mItemTouchHelper = null;
    private WatchFaceItemTouchHelperCallback mItemTouchCallback = null;
    /**
     * Set the first time checkWatchfaceResourceLoaded finds resources missing and never cleared,
     * so request 5038 goes out at most once for each fragment instance.
     */
    boolean watchFaceResourceRequestSent;
    /**
     * Handler on the Looper of the thread that constructs the fragment. Background tasks post
     * their UI updates here, and bestEffortBackendRun falls back to it.
     */
    private final Handler mHandler = new Handler();
    /**
     * Single receiver for all HostManagerInterface callbacks. It is registered in onResume and
     * cleared in onPause.
     */
    private final ClockListHandler mClockListHandler = new ClockListHandler(
            WatchfaceEditFragment.this);
    /**
     * Result of the last checkWatchfaceResourceLoaded run. When it is true, the posted step of
     * onResumeContents returns without building the grids, and notifyDataSetChangedToGridView also
     * skips initClocksRecyclerView.
     */
    private boolean isRscFileNotLoaded = false;

    /**
     * Set once syncGearWatchFaceInfo has handed WatchFaceListener to the host. It is only logged
     * and is never cleared.
     */
    public boolean mRegisteredSync = false;
    private IdleWatchFaceViewModel mIdleWatchFaceViewModel;
    private MyWatchFaceViewModel watchFaceViewModel;

    /**
     * Moves the face at a shown-grid position into the hidden list. Positions at or past the list
     * end are ignored, and a face whose ClocksSetup reports getShownState() true is not moved.
     * Example: with shown [A, B, C] and position 1, B is removed and appended to hidden. Both
     * lists are then sent to the device, and both grids are redrawn from the field lists.
     */
    AdapterActionButtonListener mHideActionButtonListener =
            new AdapterActionButtonListener() {
                @Override
                public void onActionButtonClick(int position) {
                    WFLog.i(TAG, "onActionButtonClick(): hide button is clicked on position = " + position);
                    if (mShownclocksOrderSetupList == null) {
                        WFLog.e(TAG, "mShownclocksOrderSetupList is null");
                        return;
                    }
                    if(mShownclocksOrderSetupList.size() > position) {
                        String pkgName = mShownclocksOrderSetupList.get(position).getPackageName();
                        // The map is rebuilt by loadWatchFaceList and refreshWatchFaceList, so
                        // this lookup sees the faces from the latest load.
                        boolean isIdleWatch = mClocksSetupMap.get(pkgName).getShownState();
                        if(isIdleWatch) {
                            WFLog.i(TAG, "Can not hide watchface as this is idle watchface");
                            return;
                        }
                        // The entry is removed before it is added, so it moves and is not copied.
                        // changeClockOrderSetups then sends both lists in one call.
                        ClocksOrderSetup orderSetup = mShownclocksOrderSetupList.remove(position);
                        mHiddenclocksOrderSetupList.add(orderSetup);
                        changeClockOrderSetups();
                        mShownItemsRecyclerAdapter.setClocksOrderSetupList(mShownclocksOrderSetupList);
                        mShownItemsRecyclerAdapter.notifyDataSetChanged();
                        mHiddenItemsRecyclerAdapter.setClocksOrderSetupList(mHiddenclocksOrderSetupList);
                        mHiddenItemsRecyclerAdapter.notifyDataSetChanged();
                        updateUninstallButtonVisibility();
                        // The hidden section may have been GONE while the list was empty. After a
                        // hide it holds at least one entry, so it is shown unconditionally.
                        mHiddenItemsLayout.setVisibility(View.VISIBLE);
                        SALogUtil.insertSALog("164", 1643L, "Hide watchface", pkgName);
                    }
                }
            };

    /**
     * Moves the face at a hidden-grid position to the end of the shown list. Out-of-range
     * positions are ignored. Example: with hidden [X] and position 0, X is appended to shown, both
     * lists are sent, the hidden list is empty and its section becomes GONE.
     */
    AdapterActionButtonListener mShowActionButtonListener =
            new AdapterActionButtonListener() {
                @Override
                public void onActionButtonClick(int position) {
                    WFLog.i(TAG, "onActionButtonClick(): show button is clicked on position = " + position);
                    if(mHiddenclocksOrderSetupList.size() > position) {
                        ClocksOrderSetup orderSetup = mHiddenclocksOrderSetupList.remove(position);
                        mShownclocksOrderSetupList.add(orderSetup);
                        changeClockOrderSetups();
                        mShownItemsRecyclerAdapter.setClocksOrderSetupList(mShownclocksOrderSetupList);
                        mShownItemsRecyclerAdapter.notifyDataSetChanged();
                        mHiddenItemsRecyclerAdapter.setClocksOrderSetupList(mHiddenclocksOrderSetupList);
                        mHiddenItemsRecyclerAdapter.notifyDataSetChanged();
                        // The section is only collapsed here when the last hidden face has moved
                        // out. The uninstall button is updated after that, because the moved face
                        // may be a downloaded one.
                        if(mHiddenclocksOrderSetupList.size() == 0) {
                            mHiddenItemsLayout.setVisibility(View.GONE);
                        }
                        updateUninstallButtonVisibility();
                        SALogUtil.insertSALog("164", 1646L, "Unhide watchface", orderSetup.getPackageName());
                    }
                }
            };

    /**
     * Base for the grid action button callbacks. The default onActionButtonClick does nothing, so
     * an instance only has to override what it needs.
     */
    public abstract static class AdapterActionButtonListener {
        public void onActionButtonClick(int position) {}
    }

    /**
     * Each action test below is independent and case-insensitive, and an action matching none of
     * them does nothing. Install and preview-success broadcasts refresh the grids, a preview
     * failure only shows a toast, and an image broadcast refreshes only when the clock resource
     * folder exists.
     */
    private BroadcastReceiver mWatchFaceBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getAction();
            WFLog.i(TAG,"mWatchFaceBroadcastReceiver - message : " + message);
            if (message.equalsIgnoreCase("com.samsung.android.gearoplugin.ACTION_WATCH_INSTALLED")) {
                String pkgName = intent.getStringExtra("packageName");
                WFLog.i(TAG,"mWatchFaceBroadcastReceiver - pkgName : " + pkgName);
                refreshWatchFaceList();
                // After the refresh is queued, code 10112 and the installed package name are
                // forwarded to every handler that HandlerManager holds.
                sendAllHandler(10112, pkgName);
            }

            if (message.equalsIgnoreCase("JSON_MESSAGE_RECEIVE_CLOCK_PREVIEW_FROM_WEARABLE")) {
                WFLog.i(TAG,"Watch Face Resource Sync is Success");
                refreshWatchFaceList();
                // Clears the flag that onResumeContents sets while its background work runs.
                isAsyncTaskExecuting = false;
            }

            if (message.equalsIgnoreCase("JSON_MESSAGE_RECEIVE_CLOCK_PREVIEW_FROM_WEARABLE_FAILED")) {
                WFLog.i(TAG,"Watch Face Resource Sync is failed");
                Toast.makeText(context, "Resource Sync Failed", Toast.LENGTH_LONG).show();
            }

            if (message.equalsIgnoreCase("JSON_MESSAGE_RECEIVE_CLOCK_IMAGES_FROM_WEARABLE")) {
                if(ClockUtils.isExistedFile(ClockUtils.getClockRscFolderFullPath(context))) {
                    refreshWatchFaceList();
                }
            }
        }
    };

    /**
     * True while the background part of onResumeContents runs. It is cleared either by its posted
     * UI step or by a preview-success broadcast.
     */
    private boolean isAsyncTaskExecuting;

    /**
     * Listener passed to syncGearWatchFaceInfo. Message 100 is expected to carry a Boolean in obj,
     * which is only logged, and any other type is caught and printed. Because the callback returns
     * true for every message, the Handler never falls through to its own handleMessage.
     */
    private Handler WatchFaceListener = new Handler(msg -> {
        WFLog.i(TAG, "WatchFaceListener handleMessage() - msg : " + msg.what);
        if (msg.what == 100) {
            try {
                boolean refreshApps = (boolean) msg.obj;
                WFLog.i(TAG, "WatchFaceListener handleMessage() refreshApps : " + refreshApps);
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }
        return true;
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        WFLog.i(TAG, "onCreate()");

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        WFLog.i(TAG, "onCreateView()");
        // mContext is the host activity. It serves resources, receiver registration and every
        // ClockUtils call for the rest of the lifecycle, and onDestroy checks it before
        // unregistering.
        mContext = getActivity();
        mHostManagerInterface = HostManagerInterface.getInstance();
        mRootView = inflater.inflate(R.layout.fragment_edit_watchfaces, container, false);
        mScreenOrientation = ClockUtils.getScreenOrientation(mContext);
        // initActionBar reads mContext for colours, so it has to run after the assignment above.
        initActionBar();
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        WFLog.i(TAG, "onViewCreated()");
        super.onViewCreated(view, savedInstanceState);
        mShownItemsGridView = mRootView.findViewById(R.id.shownClockGridview);
        mHiddenItemsGridview = mRootView.findViewById(R.id.hiddenClockGridview);
        mHiddenItemsLayout = mRootView.findViewById(R.id.hiddenWatchfacesLayout);
        mOrderSpinner = view.findViewById(R.id.orderSpinner);
        mScrollView = mRootView.findViewById(R.id.clock_nestedscrollview);

        // When no device is current, the id of the last disconnected device is used. It can still
        // end up null, and the send methods pass it on as it is.
        if(mDeviceId == null) {
            mDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);
        }

        if(mDeviceId == null) {
            mDeviceId = HostManagerUtils.getLastDisconnectedDeviceIDFromDB(mContext,mContext.getPackageName());
        }
        // The spinner and grids are set up before loadWatchFaceList. That method returns early
        // when a grid is missing and sizes its adapters with the mItemSize computed by
        // initEditRecyclerView.
        initOrderSpinner(view);
        initEditRecyclerView();
        loadWatchFaceList();
        // Only senders that hold the permission passed to registerReceiver below can deliver these
        // actions.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.android.gearoplugin.ACTION_FETCH_WATCH");
        filter.addAction("com.samsung.android.gearoplugin.ACTION_WATCH_INSTALLED");
        filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        filter.addAction("JSON_MESSAGE_RECEIVE_CLOCK_PREVIEW_FROM_WEARABLE");
        filter.addAction("JSON_MESSAGE_RECEIVE_CLOCK_PREVIEW_FROM_WEARABLE_FAILED");
        filter.addAction("JSON_MESSAGE_RECEIVE_CLOCK_IMAGES_FROM_WEARABLE");
        mContext.registerReceiver(mWatchFaceBroadcastReceiver,
                filter,
                "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER",
                null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        WFLog.i(TAG, "onActivityCreated()");
        super.onActivityCreated(savedInstanceState);
        // Both view models are scoped to the activity, so other fragments of the same activity
        // share their state. Each observer is attached before the matching load call so its result
        // is handled.
        watchFaceViewModel = new ViewModelProvider(requireActivity()).get(MyWatchFaceViewModel.class);
        observeMyWatchFaces();
        watchFaceViewModel.getMyWatchFaces();
        observeWatchFaceOrderType();
        watchFaceViewModel.getWatchFaceOrderType();
        mIdleWatchFaceViewModel = new ViewModelProvider(requireActivity()).get(IdleWatchFaceViewModel.class);
        // Only an observer is attached here; no load of the idle face is started from this
        // fragment.
        observeIdleWatchFace();
    }

    @Override
    public void onStart() {
        WFLog.i(TAG, "onStart()");
        super.onStart();
    }

    @Override
    public void onResume() {
        WFLog.i(TAG, "onResume()");
        super.onResume();
        // Listeners are set on every resume and cleared on pause, so host callbacks reach
        // ClockListHandler only while the fragment is resumed.
        addClockListHandlers();
        // The spinner is resynced from the value stored in WFModelManager before the grids are
        // refreshed.
        refreshOrderSpinner();
        refreshWatchFaceList();
    }

    @Override
    public void onPause() {
        WFLog.i(TAG, "onPause()");
        super.onPause();
        removeClockListHandlers();
    }

    @Override
    public void onStop() {
        WFLog.i(TAG, "onStop()");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        WFLog.i(TAG, "onDestroy()");

        // Adapters are detached from the grids and then dropped. Each adapter's item count is
        // recorded under key 1603 before its reference is released.
        if (mShownItemsGridView != null) {
            mShownItemsGridView.setAdapter(null);
            mShownItemsGridView = null;
        }

        if (mHiddenItemsGridview != null) {
            mHiddenItemsGridview.setAdapter(null);
            mHiddenItemsGridview = null;
        }

        if (mContext != null) {
            if (mShownItemsRecyclerAdapter != null) {
                SALogUtil.registerPrefDetailSALog(mContext, "1603", mShownItemsRecyclerAdapter.getItemCount());
                mShownItemsRecyclerAdapter = null;
            }

            if (mHiddenItemsRecyclerAdapter != null) {
                SALogUtil.registerPrefDetailSALog(mContext, "1603", mHiddenItemsRecyclerAdapter.getItemCount());
                mHiddenItemsRecyclerAdapter = null;
            }
            // This is the only place the receiver registered in onViewCreated is removed, and it
            // happens only when mContext was set.
            mContext.unregisterReceiver(mWatchFaceBroadcastReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        WFLog.i(TAG, "onConfigurationChanged()");
        super.onConfigurationChanged(newConfig);

        // The column count and cell size are recomputed for the new width, and both adapters are
        // rebuilt with that size. A further refresh is then posted to mHandler with a 100 ms
        // delay.
        initEditRecyclerView();
        loadWatchFaceList();
        mHandler.postDelayed(() -> refreshWatchFaceList(), 100L);
    }

    @Override
    public void onActivityResult(
            int requestCode,
            int resultCode,
            Intent data
    ) {
        WFLog.i(TAG, "onActivityResult() :  resultCode:" + resultCode);
    }

    @Override
    public void setUpButtonListener() {
        WFLog.i(TAG, "setUpButtonListener()");
        // Up navigation logs the click and finishes the host activity, rather than popping a back
        // stack entry.
        setNavigationListener(view -> {
            SALogUtil.insertSALog("164", 1000L, "Up button");
            getActivity().finish();
        });
    }

    /**
     * Scrolls the outer NestedScrollView by 30 px when the dragged item reaches an edge of the
     * grid's visible part. The value from onItemDrag is added to mDraggedItemY to get the item's
     * top. Example: visible rect 0 to 800, grid height 2000, item height 150, top 700. The bottom
     * is 850, which is below 2000 and at least 800, so the view scrolls down. A top of -10 with a
     * visible top of 0 scrolls up.
     */
    public void scrollIfNeeded(
            int itemViewTop
    ) {
        int scrollDelta;
        Rect gridViewBoundary = new Rect();
        // The rect is in the grid's own coordinates, so its top rises above 0 once part of the
        // grid is scrolled out of view above.
        mShownItemsGridView.getLocalVisibleRect(gridViewBoundary);

        itemViewTop += mDraggedItemY;
        int itemViewBottom = itemViewTop + mDraggedItemHeight;
        WFLog.i(TAG, "itemViewTop, itemViewBottom, viewBoundTop, viewBoundBottom " + itemViewTop +
                ", " + itemViewBottom + ", " + gridViewBoundary.top + ", " + gridViewBoundary.bottom);
        if (itemViewTop <= gridViewBoundary.top) {
            scrollDelta = SCROLL_UP_BY;
            mScrollView.smoothScrollBy(0, scrollDelta);
        } else if (itemViewBottom < mShownItemsGridView.getHeight() && itemViewBottom >= gridViewBoundary.bottom) {
            scrollDelta = SCROLL_DOWN_BY;
            mScrollView.smoothScrollBy(0, scrollDelta);
        }
    }

    /**
     * Replaces the host's bar with a custom view that holds the uninstall button, and collapses
     * and disables the extended app bar. The host has to be an HMSecondFragmentActivity, otherwise
     * the casts below throw.
     */
    private void initActionBar() {
        WFLog.i(TAG, "initActionBar()");
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(
                new ColorDrawable(getResources().getColor(R.color.app_background))
        );
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setTitle(R.string.manage_watch_faces_title);
        ((HMSecondFragmentActivity) getActivity()).getSupportActionBar()
                .setCustomView(R.layout.action_bar_custom_manager_watchfaces);
        ((HMSecondFragmentActivity) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);
        ((HMSecondFragmentActivity) getActivity()).getExtendedActionBar()
                .setBackgroundColor(ContextCompat.getColor(mContext, R.color.app_background));
        View customView =
                ((HMSecondFragmentActivity) getActivity()).getSupportActionBar().getCustomView();
        customView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.app_background));
        ((HMSecondFragmentActivity) getActivity()).setExtendedAppBarEnabled(false);
        ((HMSecondFragmentActivity) getActivity()).getAppBar().setExpanded(false, false);
        ((HMSecondFragmentActivity) getActivity()).getAppBar().setActivated(false);
        ((HMSecondFragmentActivity) getActivity()).getAppBar().setNestedScrollingEnabled(false);
        // Kept in a field so updateUninstallButtonVisibility can show it only while a downloaded
        // face is in the shown list.
        mUninstallActionBarButton = (TextView) customView.findViewById(R.id.uninstall_button);
        mUninstallActionBarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Show uninstall screen
                Navigator.startActivityFromResult(mContext, WatchFaceUninstallFragment.class, null);
                SALogUtil.insertSALog("164", 1640L, "Uninstall watchface");
            }
        });
    }

    /**
     * Spinner texts come from the watch_face_order_spinner_items array. Its entry 0 has to be the
     * recent order to match WATCH_FACE_MOST_RECENT_ORDER.
     */
    private void initOrderSpinner(View view) {
        WFLog.i(TAG, "initOrderSpinner()");
        if (mOrderSpinner == null) {
            WFLog.i(TAG, "mOrderSpinner is null");
            return;
        }

        WatchfaceOrderSpinnerAdapter watchfaceOrderSpinnerAdapter =
                new WatchfaceOrderSpinnerAdapter(
                        view.getContext(),
                        android.R.layout.simple_spinner_item,
                        getResources().getStringArray(R.array.watch_face_order_spinner_items)
                );
        mOrderSpinner.setAdapter(watchfaceOrderSpinnerAdapter);
        // Returning false leaves the touch to the spinner, so it still opens normally. The
        // listener only marks the next selection as coming from the user.
        mOrderSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                WFLog.i(TAG, "onTouch: action = "+event.getAction());
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    orderSpinnerTouchFlag = true;
                    WFLog.i(TAG, "Setting orderSpinnerTouchFlag true");
                }
                return false;
            }
        });

        mOrderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The local flag is updated on every selection, including programmatic ones, so
                // the drag state always follows what the spinner shows.
                mIsSortByRecent = position == WatchfaceEditFragment.WATCH_FACE_MOST_RECENT_ORDER;

                // Saving through the view model and notifying the device happen only for user
                // selections. refreshOrderSpinner and loadSortBySettings call setSelection without
                // setting the flag.
                if(orderSpinnerTouchFlag == true) {
                    WFLog.i(TAG, "onItemSelected: position = "+position);
                    watchFaceViewModel.setWatchFaceOrderType(mIsSortByRecent);
                    WFLog.i(TAG, "Spinner Selection - mIsSortByRecent : " + mIsSortByRecent);

                    sendClocksOrderTypeInfoToGear();
                } else {
                    WFLog.i(TAG, "onItemSelected() - orderSelection auto!");
                }

                // Dragging is switched on only for custom order. The callback may still be null if
                // the grids have not been built yet.
                if (mItemTouchCallback != null) {
                    mItemTouchCallback.setDraggable(!mIsSortByRecent);
                }
                orderSpinnerTouchFlag = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                WFLog.i(TAG, "No action!!");
                orderSpinnerTouchFlag = false;
            }
        });
    }

    /**
     * Computes the column count and cell size from the current screen width, then resets each
     * grid's layout manager and spacing decoration. It returns without changes when either grid is
     * missing, and it also runs on every configuration change.
     */
    private void initEditRecyclerView() {

        if (mShownItemsGridView == null) {
            WFLog.i(TAG, "mShownItemsGridView is null");
            return;
        }
        if (mHiddenItemsGridview == null) {
            WFLog.i(TAG, "mHiddenItemsGridview is null");
            return;
        }

        if(mHiddenclocksOrderSetupList != null) {
            if(mHiddenclocksOrderSetupList.size() == 0) {
                mHiddenItemsLayout.setVisibility(View.GONE);
            }
        }

        Resources res = mContext.getResources();
        DisplayMetrics outMetrics = res.getDisplayMetrics();
        int measureWidthMargin = HostManagerUtils.measureWidthMargin(mContext);
        // Screen width in dp decides the column count. Example: 1080 px at density 2.625 is 411
        // dp, which gets 5 columns only if 411 reaches DEVICE_LAYOUT_SW523.
        int screenWidthInDp = (int) (outMetrics.widthPixels / outMetrics.density);
        int selectedBorder = res.getDimensionPixelOffset(R.dimen.wf_managewatchface_item_selected_border);
        int itemSideMargin = res.getDimensionPixelOffset(R.dimen.wf_managewatchface_item_side_margin);
        int itemSideSpace = res.getDimensionPixelSize(R.dimen.wf_managewatchface_item_side_padding);
        // The vertical gap under each row is the configured margin minus twice the width of the
        // selected-item border.
        int itemVerticalMargin = res.getDimensionPixelOffset(R.dimen.wf_managewatchface_item_vertical_margin) - (selectedBorder * 2);

        mSpanCount = WatchfaceEditFragment.MAX_WIDTH_ITEM_NORMAL;
        if (screenWidthInDp >= WatchFaceUIConstant.DEVICE_LAYOUT_SW523) {
            mSpanCount = WatchfaceEditFragment.MAX_WIDTH_ITEM_SW523;
        }

        WFLog.i(TAG, "Span Count: " + mSpanCount);

        // The cell width depends on mSpanCount, so the column count has to be settled before this
        // call.
        mItemSize = WatchfaceUtils.getItemWidthAtPixelForDynamicWidth(
                outMetrics,
                itemSideMargin,
                measureWidthMargin,
                mSpanCount,
                1,
                3
        );

        decorateRecyclerView(mShownItemsGridView, outMetrics, itemSideMargin, measureWidthMargin, itemSideSpace, itemVerticalMargin);
        decorateRecyclerView(mHiddenItemsGridview, outMetrics, itemSideMargin, measureWidthMargin, itemSideSpace, itemVerticalMargin);
    }

    /**
     * Gives a grid a GridLayoutManager with the current column count and turns off its nested
     * scrolling, so scrolling is left to the outer NestedScrollView. It then adds exactly one
     * spacing decoration that reads mSpanCount and mItemSize on each layout pass.
     */
    private void decorateRecyclerView(
            RecyclerView recyclerView,
            DisplayMetrics outMetrics,
            int itemSideMargin,
            int measureWidthMargin,
            int itemSideSpace,
            int itemVerticalMargin) {


        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, mSpanCount));

        // initEditRecyclerView runs again on every configuration change. Removing the earlier
        // decoration keeps the offsets from stacking. Attached ItemTouchHelpers are also
        // decorations and are kept.
        for (int i = recyclerView.getItemDecorationCount() - 1; i >= 0; i--) {
            if (!(recyclerView.getItemDecorationAt(i) instanceof ItemTouchHelper)) {
                recyclerView.removeItemDecorationAt(i);
            }
        }

        recyclerView.addItemDecoration(
                new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        super.getItemOffsets(outRect, view, parent, state);

                        int position = parent.getChildAdapterPosition(view);

                        WFLog.d(TAG, "Position: " + position);
                        // The column is taken from the adapter position. A view being removed
                        // reports NO_POSITION (-1), which here gives column -1.
                        int column = position % mSpanCount;
                        int spacing;
                        // With a single column there is no gap to share out, and this branch also
                        // avoids a division by zero.
                        if (mSpanCount > 1) {
                            spacing = (mContext.getResources().getDisplayMetrics().widthPixels - (mItemSize * mSpanCount) - (itemSideSpace * 2) - (measureWidthMargin * 2)) / (mSpanCount - 1);
                        } else {
                            spacing = 0;
                        }

                        // Splitting the spacing this way gives every cell the same total side
                        // offset and equal gaps between columns. Example: width 1080, cell 300, 3
                        // columns, side space 20, margin 10 gives spacing (1080-900-40-20)/2 = 60.
                        // Columns 0, 1 and 2 get left offsets 0, 20, 40 and right offsets 40, 20,
                        // 0, so each gap is 40+20 = 60.
                        outRect.left = column * spacing / mSpanCount;
                        outRect.right = spacing - (column + 1) * spacing / mSpanCount;
                        outRect.bottom = itemVerticalMargin;
                    }
                }
        );
    }

    /**
     * On success the list from the view model is stored, and refreshWatchFaceList then rereads
     * ClockUtils and replaces the field with its own list. Loading and error states only log.
     */
    private void observeMyWatchFaces() {
        WFLog.i(TAG, "observeMyWatchFaces()");
        watchFaceViewModel.watchFaces.observe(getViewLifecycleOwner(), listStateLiveData -> {
            switch (listStateLiveData.getStatus()) {
                case RUNNING:
                    WFLog.i(TAG, "observeMyWatchFaces Status : Loading");
                    break;
                case SUCCESS:
                    WFLog.i(TAG, "observeMyWatchFaces Status : Completed");
                    mClocksSetupList = listStateLiveData.getData();
                    refreshWatchFaceList();
                    break;
                case ERROR:
                    WFLog.i(TAG, "observeMyWatchFaces Status : Error " + listStateLiveData.getError().getMessage());
                    break;
            }
        });
    }

    /**
     * On success the chosen order is logged for analytics. The spinner is then resynced from
     * WFModelManager rather than from the delivered value, and the grids are refreshed.
     */
    private void observeWatchFaceOrderType() {
        WFLog.i(TAG, "observeWatchFaceOrderType()");
        watchFaceViewModel.watchFaceOrderType.observe(getViewLifecycleOwner(), booleanStateLiveData -> {
            switch (booleanStateLiveData.getStatus()) {
                case RUNNING:
                    WFLog.i(TAG, "observeWatchFaceOrderType Status : Loading");
                    break;
                case SUCCESS:
                    WFLog.i(TAG, "observeWatchFaceOrderType Status : Completed. value = " + booleanStateLiveData.getData());
                    SALogUtil.insertSALog("WF001", "WF0010",
                            "Order", booleanStateLiveData.getData() ?
                                    "By recent" : " By custom");
                    refreshOrderSpinner();
                    refreshWatchFaceList();
                    break;
                case ERROR:
                    WFLog.i(TAG, "observeWatchFaceOrderType Status : Error " + booleanStateLiveData.getError().getMessage());
                    break;
                default:
                        WFLog.i(TAG, "observeWatchFaceOrderType Status : Not started");
                    break;
            }
        });
    }

    /**
     * A refresh runs only once the shown adapter exists. Before that, the stored face is applied
     * by the next refresh.
     */
    private void observeIdleWatchFace() {
        WFLog.i(TAG, "observeIdleWatchFace()");
        mIdleWatchFaceViewModel.idleWatchFace.observe(getViewLifecycleOwner(), clocksSetupStateLiveData -> {
            switch (clocksSetupStateLiveData.getStatus()) {
                case RUNNING:
                    WFLog.i(TAG, "observeIdleWatchFace() : Loadinng");
                    break;
                case SUCCESS:
                    WFLog.i(TAG, "observeIdleWatchFace() : Completed");
                    mIdleWatchFace = clocksSetupStateLiveData.getData();
                    if(mShownItemsRecyclerAdapter != null) {
                        refreshWatchFaceList();
                    }
                    break;
                case ERROR:
                    WFLog.i(TAG, "observeIdleWatchFace() : Error");
                    break;
                case NONE:
                    WFLog.i(TAG, "observeIdleWatchFace() : Not started");
                    break;
            }
        });
    }

    /**
     * A drag starts only in custom order and when a touch helper exists. The item's Y and height
     * are recorded for scrollIfNeeded before the drag begins, and the item is dimmed to 60%
     * opacity on a ripple background.
     */
    private void observeStartDragAndDrop() {
        WFLog.i(TAG, "observeStartDragAndDrop()");
        if (mShownItemsRecyclerAdapter != null) {
            mShownItemsRecyclerAdapter.onStartDrag.observe(getViewLifecycleOwner(), viewHolder -> {
                WFLog.i(TAG, "observeStartDragAndDrop: ViewHolder = " + viewHolder + " isSortByRecent = " + mIsSortByRecent);
                if (!mIsSortByRecent && viewHolder != null && mItemTouchHelper != null) {
                    viewHolder.itemView.setAlpha(0.6F);
                    viewHolder.itemView.setBackgroundResource(R.drawable.drag_drop_ripple_effect);
                    mDraggedItemY = (int) viewHolder.itemView.getY();
                    mDraggedItemHeight = viewHolder.itemView.getHeight();
                    mItemTouchHelper.startDrag(viewHolder);
                }
            });
        }
    }

    /**
     * After a drop, the adapter's reordered list replaces mShownclocksOrderSetupList, is sent to
     * the device and is passed to WFModelManager. The list has to be non-empty, because element 0
     * is read for the log, and has to be an ArrayList, because it is cast.
     */
    private void observeOrderChange() {
        WFLog.i(TAG, "observeOrderChange()");
        if (mShownItemsRecyclerAdapter != null) {
            mShownItemsRecyclerAdapter.onWatchFaceListOrderChanged.observe(getViewLifecycleOwner(), watchFaceOrderList -> {
                WFLog.i(TAG, "observeOrderChange:  Status : Completed :: " + watchFaceOrderList.get(0).getPackageName());
                SALogUtil.insertSALog("WF002", "WF0020", "Reorder");
                mShownclocksOrderSetupList = (ArrayList<ClocksOrderSetup>) watchFaceOrderList;
                sendClocksOrderInfoToGear();
                WFModelManager.getInstance().onWatchFaceOrderListUpdated((ArrayList<ClocksOrderSetup>) watchFaceOrderList);
            });
        }
    }

    /**
     * Each drag event from the shown adapter feeds its Y value to scrollIfNeeded, which may scroll
     * the outer view by one step.
     */
    private void observeItemDrag() {
        WFLog.i(TAG, "observeItemDrag()");
        if (mShownItemsRecyclerAdapter != null) {
            mShownItemsRecyclerAdapter.onItemDrag.observe(getViewLifecycleOwner(), yCoordinateOfItem -> {
                WFLog.i(TAG, "observeItemDrag: dragged item Y co-ordinate" + yCoordinateOfItem);
                scrollIfNeeded(yCoordinateOfItem.intValue());
            });
        }
    }

    private void observeItemMove() {
        WFLog.i(TAG, "observeItemMove()");
        if (mShownItemsRecyclerAdapter != null) {
            mShownItemsRecyclerAdapter.onItemMove.observe(getViewLifecycleOwner(), position -> {
                WFLog.i(TAG, "observeItemMove: moved to position" + position);
                // Later drag values are measured from the item's new place, because mDraggedItemY
                // is reread from the child view at the moved-to index.
                mDraggedItemY = (int) mShownItemsGridView.getChildAt(position).getY();
            });
        }
    }

    /**
     * Rebuilds both adapters from the current ClockUtils data. The old lists are cleared before
     * the fields are replaced. An early return leaves the fields replaced but the adapters
     * untouched. On a full run, the drag and order observers are attached to the new shown adapter
     * and a new touch helper is attached to the grid.
     */
    private void loadWatchFaceList() {
        WFLog.i(TAG, "loadWatchFaceList()");
        if (mClocksSetupList != null) {
            mClocksSetupList.clear();
        }
        mClocksSetupList = ClockUtils.getClockSetupList(mContext);

        if (mShownclocksOrderSetupList != null) {
            mShownclocksOrderSetupList.clear();
        }
        mShownclocksOrderSetupList = ClockUtils.getClockOrderSetupList();

        if  (mHiddenclocksOrderSetupList != null) {
            mHiddenclocksOrderSetupList.clear();
        }
        mHiddenclocksOrderSetupList = ClockUtils.getHiddenClockOrderSetupList();

        if (mClocksSetupList == null) {
            WFLog.e(TAG, "mClocksSetupList null");
            return;
        }

        if (mShownItemsGridView == null) {
            WFLog.e(TAG, "mShownItemsGridView null");
            return;
        }

        if (mHiddenItemsGridview == null) {
            WFLog.e(TAG, "mHiddenItemsGridview null");
            return;
        }

        if (mShownclocksOrderSetupList != null) {
            SALogUtil.registerPrefDetailSALog(mContext, "1644", mShownclocksOrderSetupList.size());
        }
        if (mHiddenclocksOrderSetupList != null) {
            SALogUtil.registerPrefDetailSALog(mContext, "1645", mHiddenclocksOrderSetupList.size());
            // The section is shown here whenever the hidden list exists.
            // updateHiddenLayoutVisibility at the end makes the final choice by list size.
            mHiddenItemsLayout.setVisibility(View.VISIBLE);
        }

        // The map is refilled in list order. A duplicate package name keeps its first position but
        // the last entry's ClocksSetup.
        if (mClocksSetupMap == null) {
            mClocksSetupMap = new LinkedHashMap<>();
        } else {
            mClocksSetupMap.clear();
        }
        for (ClocksSetup watchFace: mClocksSetupList) {
            String pkgName = watchFace.getPackageName();
            mClocksSetupMap.put(pkgName, watchFace);
        }

        if (mShownItemsRecyclerAdapter != null) {
            // Once its listener is cleared, the replaced adapter no longer forwards button clicks
            // to the hide listener.
            mShownItemsRecyclerAdapter.setActionButtonListener(null);
        }
        mShownItemsRecyclerAdapter = new WatchfaceEditRecyclerAdapter(
                mContext,
                mClocksSetupList,
                mShownclocksOrderSetupList,
                getResources().getDrawable(R.drawable.gw_common_ic_watchface_remove),
                mItemSize,
                true
        );
        mShownItemsRecyclerAdapter.setActionButtonListener(mHideActionButtonListener);
        mShownItemsGridView.setAdapter(mShownItemsRecyclerAdapter);
        mShownItemsGridView.setEnabled(true);
        mShownItemsRecyclerAdapter.notifyDataSetChanged();

        if (mShownItemsRecyclerAdapter != null) {
            // The callback is created for each rebuilt adapter, and the draggable flag is applied
            // to it. A new ItemTouchHelper is attached to the grid.
            mItemTouchCallback = new WatchFaceItemTouchHelperCallback(mShownItemsRecyclerAdapter);
            mItemTouchCallback.setDraggable(!mIsSortByRecent);
            mItemTouchHelper = new ItemTouchHelper(mItemTouchCallback);
            mItemTouchHelper.attachToRecyclerView(mShownItemsGridView);
        }

        // These observers are bound to the view lifecycle, so those attached to earlier adapters
        // stop when the view is destroyed.
        observeStartDragAndDrop();
        observeOrderChange();
        observeItemDrag();
        observeItemMove();

        if (mHiddenItemsRecyclerAdapter != null) {
            mHiddenItemsRecyclerAdapter.setActionButtonListener(null);
        }

        mHiddenItemsRecyclerAdapter = new WatchfaceEditRecyclerAdapter(
            mContext,
            mClocksSetupList,
            mHiddenclocksOrderSetupList,
            getResources().getDrawable(R.drawable.gw_watchmanage_ic_watchface_add),
            mItemSize,
            false);

        mHiddenItemsRecyclerAdapter.setActionButtonListener(mShowActionButtonListener);
        mHiddenItemsGridview.setAdapter(mHiddenItemsRecyclerAdapter);
        mHiddenItemsGridview.setEnabled(true);
        mHiddenItemsRecyclerAdapter.notifyDataSetChanged();

        // Both visibility updates run last, after the lists and adapters are in place, because
        // they read the new fields.
        updateUninstallButtonVisibility();
        updateHiddenLayoutVisibility();
    }

    /**
     * Rereads all data from ClockUtils on a background thread, builds copies for the adapters, and
     * posts the field swap and adapter update to mHandler. A null or empty face list ends the
     * refresh with nothing changed.
     */
    private void refreshWatchFaceList() {
        WFLog.i(TAG, "refreshWatchfaceList()");
        bestEffortBackendRun(() -> {
            ClockUtils.initClocksSetupList(mContext);
            ClockArrayList<ClocksSetup> clocksSetupList = ClockUtils.getClockSetupList(mContext);
            if (clocksSetupList == null || clocksSetupList.isEmpty()) {
                WFLog.e(TAG, "mClocksSetupList = " + clocksSetupList);
                return;
            }
            ClockArrayList<ClocksSetup> newClockList = new ClockArrayList<>();
            ArrayList<ClocksOrderSetup> newClockOrderList = new ArrayList<>();
            ArrayList<ClocksOrderSetup> newHiddenClockOrderList = new ArrayList<>();

            // The adapters get copies while the fields keep the original lists. Later edits to the
            // fields through the action buttons reach an adapter only when the listener calls
            // setClocksOrderSetupList again.
            newClockList.addAll(clocksSetupList);
            LinkedHashMap<String, ClocksSetup> clocksSetupMap = new LinkedHashMap<>();
            for (ClocksSetup watchFace: clocksSetupList) {
                String pkgName = watchFace.getPackageName();
                clocksSetupMap.put(pkgName, watchFace);
            }

            ArrayList<ClocksOrderSetup> shownList = ClockUtils.getClockOrderSetupList();
            if (shownList != null && !shownList.isEmpty()) {
                newClockOrderList.addAll(shownList);
            }

            ArrayList<ClocksOrderSetup> hiddenList = ClockUtils.getHiddenClockOrderSetupList();
            if (hiddenList != null && !hiddenList.isEmpty()) {
                newHiddenClockOrderList.addAll(hiddenList);
            }

            mHandler.post(() -> {
                // The fields are replaced on the main thread, where the click listeners use them.
                mClocksSetupList = clocksSetupList;
                mClocksSetupMap = clocksSetupMap;
                mShownclocksOrderSetupList = shownList;
                mHiddenclocksOrderSetupList = hiddenList;
                // If the grids have not been built yet, only the fields are updated and the UI is
                // left alone.
                if (mShownItemsRecyclerAdapter == null) {
                    WFLog.i(TAG, "mShownItemsRecyclerAdapter is null");
                    return;
                }
                mShownItemsRecyclerAdapter.setClocksSetupList(newClockList);
                mShownItemsRecyclerAdapter.setClocksOrderSetupList(newClockOrderList);
                // The idle face marks the selected item. It is passed as null if the view model
                // has not delivered one yet.
                mShownItemsRecyclerAdapter.setSelectedClock(mIdleWatchFace);
                mShownItemsRecyclerAdapter.setItemWidth(mItemSize);
                mShownItemsRecyclerAdapter.notifyDataSetChanged();

                if (mHiddenItemsRecyclerAdapter == null) {
                    WFLog.i(TAG, "mHiddenItemsRecyclerAdapter is null");
                    return;
                }
                mHiddenItemsRecyclerAdapter.setClocksSetupList(newClockList);
                mHiddenItemsRecyclerAdapter.setClocksOrderSetupList(newHiddenClockOrderList);
                mHiddenItemsRecyclerAdapter.setItemWidth(mItemSize);
                mHiddenItemsRecyclerAdapter.notifyDataSetChanged();
                updateUninstallButtonVisibility();
                updateHiddenLayoutVisibility();
            });

        });
    }

    /**
     * Example: a stored true gives 1, flipped to position 0, which is recent order; false gives
     * position 1, which is custom order. This setSelection runs without the touch flag, so
     * onItemSelected only updates local state.
     */
    private void refreshOrderSpinner() {
        WFLog.i(TAG, "refreshOrderSpinner()");
        mIsSortByRecent = WFModelManager.getInstance().getSortByRecent();
        int selection = mIsSortByRecent ? 1 : 0;
        mOrderSpinner.setSelection(selection ^ 1);
    }

    /**
     * The hidden section is shown only while it has entries. The list must be non-null when this
     * runs.
     */
    private void updateHiddenLayoutVisibility() {
        if(mHiddenclocksOrderSetupList.size() > 0) {
            mHiddenItemsLayout.setVisibility(View.VISIBLE);
        } else {
            mHiddenItemsLayout.setVisibility(View.GONE);
        }
    }

    private void updateUninstallButtonVisibility() {
        // The button is shown only while showUninstallMenu finds a downloaded face among the shown
        // entries.
        if (showUninstallMenu()) {
            mUninstallActionBarButton.setVisibility(View.VISIBLE);
        } else {
            mUninstallActionBarButton.setVisibility(View.GONE);
        }
    }

    /**
     * show the uninstall menu when any downloaded watch face is shown
     */
    private boolean showUninstallMenu() {
        // Builds a fresh package-name map on every call, then returns true at the first shown
        // entry whose face is not preloaded. Entries with no matching face are skipped, and an
        // empty shown list gives false.
        ClocksSetup clocksSetup;
        boolean isDownloaded;
        if (mShownclocksOrderSetupList == null) {
            WFLog.i(TAG, "showUninstallMenu() : mShownclocksOrderSetupList is null");
            return false;
        }

        Map<String, ClocksSetup> clocksSetupMap = createClockListMap(mClocksSetupList);
        for (ClocksOrderSetup clockOrderSetup : mShownclocksOrderSetupList) {
            clocksSetup = clocksSetupMap.get(clockOrderSetup.getPackageName());
            if (clocksSetup != null) {
                isDownloaded = !clocksSetup.getPreloadedState();
                if (isDownloaded) {
                    WFLog.i(TAG, "showUninstallMenu() : Found downloaded watchface - " + clocksSetup.getPackageName());
                    return true;
                }
            }
        }
        WFLog.i(TAG, "showUninstallMenu() : Not found any downloaded watchface");
        return false;
    }

    /**
     * Unlike mClocksSetupMap this is a HashMap, so list order is lost. A duplicate package name
     * keeps the last entry.
     */
    private Map<String, ClocksSetup> createClockListMap(
            ClockArrayList<ClocksSetup> clocksSetupArrayList) {
        Map<String, ClocksSetup> clocksSetupMap = new HashMap<>();
        for (ClocksSetup clocksSetup : clocksSetupArrayList) {
            clocksSetupMap.put(clocksSetup.getPackageName(), clocksSetup);
        }

        return clocksSetupMap;
    }

    /**
     * One handler fills all six listener slots, and ClockListHandler tells their messages apart by
     * msg.what. Nothing is set if the interface was never obtained.
     */
    private void addClockListHandlers() {
        WFLog.i(TAG, "addClockListHandlers()");
        if (mHostManagerInterface == null) {
            return;
        }
        mHostManagerInterface.setLocaleChagnedSetupListener(mClockListHandler);
        mHostManagerInterface.setClockSetupListener(mClockListHandler);
        mHostManagerInterface.setClockSettingsMainListener(mClockListHandler);
        mHostManagerInterface.setDateStringListener(mClockListHandler);
        mHostManagerInterface.setWatchFaceUninstallListener(mClockListHandler);
        mHostManagerInterface.setMyAppsSetupListener(mClockListHandler);
    }

    /**
     * Clears the same six slots, and also the uninstall and setting handlers, which this class
     * never sets itself.
     */
    private void removeClockListHandlers() {
        WFLog.i(TAG, "removeClockListHandlers()");
        if (mHostManagerInterface == null) {
            return;
        }

        mHostManagerInterface.setLocaleChagnedSetupListener(null);
        mHostManagerInterface.setClockSetupListener(null);
        mHostManagerInterface.setClockSettingsMainListener(null);
        mHostManagerInterface.setDateStringListener(null);
        mHostManagerInterface.setWatchFaceUninstallListener(null);
        mHostManagerInterface.setMyAppsSetupListener(null);
        mHostManagerInterface.setUninstallClockHandler(null);
        mHostManagerInterface.setSettingHandler(null);
    }

    /**
     * Handles HostManagerInterface callbacks on the Looper of the thread that creates it. A
     * message that arrives when the fragment is no longer added is dropped.
     */
    private class ClockListHandler extends Handler {
        private final WeakReference<WatchfaceEditFragment> mActivity;

        public ClockListHandler(
                WatchfaceEditFragment activity
        ) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(
                Message msg
        ) {
            WatchfaceEditFragment activity = mActivity.get();
            if (activity == null || !activity.isAdded()) {
                WFLog.e(TAG, "ClockListHandler handleMessage() activity is finishing...");
                return;
            }

            WFLog.i(TAG, "ClockListHandler() - msg.what : " + msg.what);
            Bundle b;

            switch (msg.what) {
                // Codes 1002 and 1501 both refresh and forward their code with a package name,
                // read under the keys pkgName and PackageName respectively.
                case 1002:
                    refreshWatchFaceList();
                    sendAllHandler(msg.what, msg.getData().getString("pkgName"));
                    break;

                case 1004:
                    // The package is removed from the ClockUtils list of requested images before
                    // the refresh.
                    b = msg.getData();
                    if (b != null) {
                        ClockUtils.removeClockfromClockImageRequestedList(b.getString("packageName"));
                    }
                    refreshWatchFaceList();
                    break;

                case 1501:
                    refreshWatchFaceList();
                    sendAllHandler(msg.what, msg.getData().getString("PackageName"));
                    break;

                // The grids are refreshed only while the host activity is running, and the date
                // string for mDeviceId is requested in either case.
                case 4028:
                    // activity null check
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        refreshWatchFaceList();
                    }
                    mHostManagerInterface.getClockDateString(mDeviceId);
                    break;

                case 1007:
                    // The order type is reloaded through the view model, whose observer then
                    // resyncs the spinner and refreshes. The code is then forwarded with no
                    // object.
                    watchFaceViewModel.getWatchFaceOrderType();
                    sendAllHandler(msg.what, null);
                    break;

                case 1008:
                    WFLog.i(TAG, "ClockListHandler() - mIsSortByRecent: " + mIsSortByRecent);
                    break;

                // The order is requested from the device, and then the flag stored in
                // WFModelManager is read into mIsSortByRecent.
                case 1009:
                    /* Request Clocks Order from Gear. */
                    sendClocksOrderReqToGear();
                    mIsSortByRecent = WFModelManager.getInstance().getSortByRecent();
                    WFLog.i(TAG, "ClockListHandler() - mIsSortByRecent: " + mIsSortByRecent);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Stores only the shown order for the device, then sends request 1305. changeClockOrderSetups
     * sends the same request after storing both lists.
     */
    private void sendClocksOrderInfoToGear() {
        WFLog.i(TAG, "sendClocksOrderInfoToGear()");
        if (mHostManagerInterface == null) {
            mHostManagerInterface = HostManagerInterface.getInstance();
        }
        mHostManagerInterface.setClocksOrderSetup(mDeviceId, mShownclocksOrderSetupList);
        mHostManagerInterface.sendJSONDataFromApp(mDeviceId, 1305, null);
    }

    /**
     * When runOnSecThread returns false, the task is posted to mHandler instead of being dropped,
     * so it then runs on mHandler's thread.
     */
    private void bestEffortBackendRun(Runnable runnable) {
        if (!HostManagerApplication.runOnSecThread(runnable)) {
            WFLog.i(TAG, "Unable to run task : " + runnable + " so running on main thread!!");
            mHandler.post(runnable);
        }
    }

    /**
     * Sends only request 1307. The chosen type itself is saved through the view model in
     * onItemSelected before this call.
     */
    private void sendClocksOrderTypeInfoToGear() {
        WFLog.i(TAG, "sendClocksOrderTypeInfoToGear()");

        mHostManagerInterface.sendJSONDataFromApp(mDeviceId, 1307, null);

    }

    private void sendAllHandler(int what, Object obj) {
        // The second argument is always 0 from this class, and obj may be null, as in the 1007
        // case.
        HandlerManager.getInstance().sendAllHandler(what, 0, obj);
    }

    /**
     * Stores both the shown and hidden lists for the device, then sends request 1305. Both action
     * button listeners call it after moving an entry.
     */
    private void changeClockOrderSetups() {
        if (mHostManagerInterface == null) {
            mHostManagerInterface = HostManagerInterface.getInstance();
        }
        mHostManagerInterface.setClocksOrderSetup(mDeviceId, mShownclocksOrderSetupList, mHiddenclocksOrderSetupList);
        mHostManagerInterface.sendJSONDataFromApp(mDeviceId, 1305, null);
    }

    /**
     * Clears the stylize preference, then on a background thread checks resources, registers
     * WatchFaceListener and reloads the ClockUtils list. The posted UI step builds the grids
     * unless resources are missing.
     */
    private void onResumeContents() {
        WFLog.i(TAG, "onResumeContents");

        ClockUtils.setIsStylizeEnteredPref(mContext, false);

        bestEffortBackendRun(new Runnable() {
            @Override
            public void run() {
                try {
                    isAsyncTaskExecuting = true;
                    WFLog.i(TAG, "In secondary thread before call");
                    checkWatchfaceResourceLoaded();
                    syncGearWatchFaceInfo(WatchFaceListener);
                    ClockUtils.initClocksSetupList(mContext);
                } catch (Exception e) { e.printStackTrace(); }

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        WFLog.i(TAG, "will post the response to main Thread .. will call initClocksRecyclerView");
                        if (isRscFileNotLoaded) {
                            WFLog.e(TAG, "watch Face Resources are not yet loaded");
                            return;
                        }
                        initClocksRecyclerView();
                        isAsyncTaskExecuting = false;
                        WFLog.e(TAG, " called initClocksRecyclerView and setNetworkConnected");
                    }
                });
            }
        });
        WFLog.e(TAG,  "onResumeContents After asynctask execute.");

        // Listeners are set right away, without waiting for the background work above.
        addClockListHandlers();
    }

    /**
     * When an idle face exists, deletes its three result files in the device folder. Their names
     * are the package name followed by _result.xml, _result_temp.xml and _result_gear_temp.xml.
     */
    private void loadLayout() {
        WFLog.i(TAG, "loadLayout() activty: " + mContext);
        if (mContext == null) {
            WFLog.e(TAG, "Activity is null");
            return;
        }
        if (mShownItemsGridView == null) {
            WFLog.e(TAG, "RecyclerView is null");
            return;
        }

        if (mHiddenItemsGridview == null) {
            WFLog.e(TAG, "hiddenItemsGridview is null");
            return;
        }
        ClocksSetup mIdleClocksSetup = ClockUtils.getIdleClockSetup(mContext);
        if(mIdleClocksSetup != null) {
            String pkgname = mIdleClocksSetup.getPackageName();
            String preResult = ClockUtils.getGMDeviceFolderFullPath(mContext) + pkgname
                    + "_result.xml";
            String preTempResult = ClockUtils.getGMDeviceFolderFullPath(mContext) + pkgname
                    + "_result_temp.xml";
            String preGearTempResult = ClockUtils.getGMDeviceFolderFullPath(mContext) + pkgname
                    + "_result_gear_temp.xml";
            ClockUtils.deleteTempFiles(preResult, preTempResult, preGearTempResult);
        }
    }

    /**
     * Reads support for recent ordering and the stored flag, and puts the spinner on position 0
     * for recent order or 1 for custom order.
     */
    private void loadSortBySettings() {
        mIsSortByRecentFeatureSupported = ClockUtils.isSortbyRecentFeatureSupported(getContext(), mDeviceId);
        mIsSortByRecent = WFModelManager.getInstance().getSortByRecent();
        WFLog.i(TAG, "loadSortbySettings() - mIsSortByRecent : " + mIsSortByRecent);
        if (mOrderSpinner != null) {
            mOrderSpinner.setSelection(mIsSortByRecent ? 0 : 1);
        }
    }

    public boolean isSortByRecent() {
        return (mIsSortByRecent && mIsSortByRecentFeatureSupported);
    }

    private void updateClockList() {
        bestEffortBackendRun(new Runnable() {
            @Override
            public void run() {
                asyncUpdateClockList();
            }
        });
    }

    /**
     * Reads the face list on the calling thread and posts copies to both adapters. The order lists
     * are read inside the second posted task. Tasks posted to one Handler run in order, so the
     * faces are set before the order lists and the redraw.
     */
    private void asyncUpdateClockList() {
        mClocksSetupList = ClockUtils.getClockSetupList(mContext);
        if (mClocksSetupList != null) {
            final ClockArrayList<ClocksSetup> newClockList = new ClockArrayList<>(mClocksSetupList);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mShownItemsRecyclerAdapter.setClocksSetupList(newClockList);
                    mHiddenItemsRecyclerAdapter.setClocksSetupList(newClockList);
                }
            });
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mShownclocksOrderSetupList = ClockUtils.getClockOrderSetupList();
                if (mShownclocksOrderSetupList != null) {
                    mShownItemsRecyclerAdapter.setClocksOrderSetupList(mShownclocksOrderSetupList);
                }
                mShownItemsRecyclerAdapter.notifyDataSetChanged();

                mHiddenclocksOrderSetupList = ClockUtils.getHiddenClockOrderSetupList();
                if(mHiddenclocksOrderSetupList != null) {
                    mHiddenItemsRecyclerAdapter.setClocksOrderSetupList(mHiddenclocksOrderSetupList);
                }
                mHiddenItemsRecyclerAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Gets the interface if it is missing, hands the listener to the host's sync and marks the
     * sync as registered.
     */
    private void syncGearWatchFaceInfo(Handler watchFaceListener) {
        WFLog.i(TAG, "syncGearWatchFaceInfo() - mRegisteredSync: " + mRegisteredSync);
        if (mHostManagerInterface == null) {
            mHostManagerInterface = HostManagerInterface.getInstance();
        }
        mHostManagerInterface.syncGearWatchFaceInfo(watchFaceListener);
        mRegisteredSync = true;
    }

    /**
     * Builds the preference key from the device type and id. Example: type T with id 42 reads
     * T_42_isFileLoaded, and with no id the key is T_isFileLoaded.
     */
    private void checkWatchfaceResourceLoaded() {
        String loadedfileVersion;
        String deviceType = HostManagerUtils.getDeviceType(mDeviceId);
        if(mDeviceId != null && !mDeviceId.isEmpty()) {
            loadedfileVersion = HostManagerInterface.getInstance().
                    getPreferenceWithFilename(mDeviceId, "FileLoadedStatus", deviceType + "_" + mDeviceId + "_isFileLoaded");
        } else {
            WFLog.w(TAG,"deviceId is null");
            loadedfileVersion = HostManagerInterface.getInstance().
                    getPreferenceWithFilename(mDeviceId, "FileLoadedStatus", deviceType + "_" + "isFileLoaded");
        }
        WFLog.i(TAG, "checkWatchfaceResourceLoaded() - loadedfileVersion : " + loadedfileVersion);
        // Resources count as loaded only when the stored value is non-empty, the resource folder
        // and the clock list file both exist, and verifyClocksData passes.
        isRscFileNotLoaded = (loadedfileVersion == null || loadedfileVersion.isEmpty() ||
                !HostManagerUtils.isExistedFile(ClockUtils.getClockRscFolderFullPath(mContext)) ||
                !HostManagerUtils.isExistedFile(ClockUtils.getClockListFilePath(mContext)) ||
                !ClockUtils.verifyClocksData(mContext));
        WFLog.i(TAG, "isRscFileNotLoaded " + isRscFileNotLoaded);

        if (isRscFileNotLoaded && !watchFaceResourceRequestSent) {
            watchFaceResourceRequestSent = true;
            WFLog.i(TAG, "isRscFileNotLoaded: " + isRscFileNotLoaded + "Sending watch req to gear");
            HostManagerInterface.getInstance().
                    sendJSONDataFromApp(mDeviceId, 5038, null);
        }
    }

    /**
     * True only while the fragment is added, not being removed, not detached and still has an
     * activity.
     */
    protected boolean isSafe() {
        return (!isRemoving() && getActivity() != null && !isDetached() && isAdded());
    }

    /**
     * Reloads the ClockUtils data on a background thread and posts copies to each adapter. An
     * empty copy leaves that adapter's current list in place. If either adapter is missing, the
     * grids are built from scratch instead, once the resources are present.
     */
    private void notifyDataSetChangedToGridView() {
        WFLog.i(TAG, "notifyDataSetChangedToGridView()");
        bestEffortBackendRun(new Runnable() {
            @Override
            public void run() {
                WFLog.i(TAG, "notifyDataSetChangedToGridView() bestEffortBackendrun");
                ClockUtils.initClocksSetupList(mContext);
                mClocksSetupList = ClockUtils.getClockSetupList(mContext);
                final ClockArrayList<ClocksSetup> clocksList = new ClockArrayList<>();
                final ArrayList<ClocksOrderSetup> listOrder = new ArrayList<>();
                final ArrayList<ClocksOrderSetup> listHiddenOrder = new ArrayList<>();

                if (mClocksSetupList != null && !mClocksSetupList.isEmpty()) {
                    clocksList.addAll(mClocksSetupList);
                }
                mShownclocksOrderSetupList = ClockUtils.getClockOrderSetupList();
                if (mShownclocksOrderSetupList != null && !mShownclocksOrderSetupList.isEmpty()) {
                    listOrder.addAll(mShownclocksOrderSetupList);
                }
                mHiddenclocksOrderSetupList = ClockUtils.getHiddenClockOrderSetupList();
                if (mHiddenclocksOrderSetupList != null && !mHiddenclocksOrderSetupList.isEmpty()) {
                    listHiddenOrder.addAll(mHiddenclocksOrderSetupList);
                }

                if (mShownItemsRecyclerAdapter != null && mHiddenItemsRecyclerAdapter != null) {
                    if (mShownItemsRecyclerAdapter != null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!clocksList.isEmpty()) {
                                    mShownItemsRecyclerAdapter.setClocksSetupList(clocksList);
                                }
                                if (!listOrder.isEmpty()) {
                                    mShownItemsRecyclerAdapter.setClocksOrderSetupList(listOrder);
                                }
                                mShownItemsRecyclerAdapter.setSelectedClock(null);
                                mShownItemsRecyclerAdapter.notifyDataSetChanged();
                                // With TalkBack on, custom order gets a second redraw after 3500
                                // ms, once mIsClockItemClicked is cleared; recent order clears it
                                // at once.
                                if(ClockUtils.isTalkbackEnabled(mContext)) {
                                    if (mIsSortByRecent == false) {
                                        new Handler().postDelayed(new Runnable() {
                                            public void run() {
                                                mIsClockItemClicked = false;
                                                mShownItemsRecyclerAdapter.notifyDataSetChanged();
                                            }
                                        }, 3500L);
                                    } else {
                                        mIsClockItemClicked = false;
                                    }
                                }

                                // The idle face is only checked and logged. The return ends only
                                // this posted task.
                                ClocksSetup newIdleClock = ClockUtils.getIdleClockSetup(mContext);
                                if (newIdleClock != null) {
                                    if (newIdleClock.getPackageName() == null) {
                                        WFLog.e(TAG, "notifyDataSetChangedToGridView() - package name is null");
                                        return;
                                    } else {
                                        WFLog.i(TAG, "notifyDataSetChangedToGridView() - same idle clock. do not call configurationClockPreview");
                                    }
                                } else {
                                    WFLog.e(TAG, "notifyDataSetChangedToGridView() - newIdleClock is null");
                                }
                            }
                        });
                    }
                    if(mHiddenItemsRecyclerAdapter != null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!clocksList.isEmpty()) {
                                    mHiddenItemsRecyclerAdapter.setClocksSetupList(clocksList);
                                }
                                if (!listOrder.isEmpty()) {
                                    mHiddenItemsRecyclerAdapter.setClocksOrderSetupList(listHiddenOrder);
                                }
                                mHiddenItemsRecyclerAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                } else {
                    WFLog.e(TAG, "recycler adapter is null!!!");
                    checkWatchfaceResourceLoaded();
                    if (!isRscFileNotLoaded) {
                        initClocksRecyclerView();
                    }
                }
            }
        });
    }

    private void sendClocksOrderReqToGear() {
        WFLog.i(TAG, "sendClocksOrderReqToGear()");
        mHostManagerInterface.sendJSONDataFromApp(mDeviceId, 1306, null);
    }

    /**
     * The face list is reloaded. An empty or missing list only redraws whatever adapters already
     * exist, through setupInitialUI.
     */
    private void initClocksRecyclerView() {
        WFLog.i(TAG, "initClocksRecyclerView() shownItemsGridView =" + mShownItemsGridView + " hiddenItemsGridview = " + mHiddenItemsGridview);
        if (mShownItemsGridView == null || mHiddenItemsGridview == null) {
            return;
        }
        mClocksSetupList = ClockUtils.getClockSetupList(mContext);
        if (mClocksSetupList != null && !mClocksSetupList.isEmpty()) {
            initAdapter();
            WFLog.i(TAG, "initClocksRecyclerView() END");
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    setupInitialUI();
                }
            });
        }
    }

    private void setupInitialUI() {
        enableClockListFragment(true);
    }

    /**
     * With false, nothing happens. With true, each existing adapter whose grid still exists is
     * redrawn.
     */
    public void enableClockListFragment(boolean enable) {
        WFLog.i(TAG, "enableClockListFragment enable :: " + enable);
        if (mShownItemsGridView != null && mShownItemsRecyclerAdapter != null && enable) {
            mShownItemsRecyclerAdapter.notifyDataSetChanged();
        }
        if (mHiddenItemsGridview != null && mHiddenItemsRecyclerAdapter != null && enable) {
            mHiddenItemsRecyclerAdapter.notifyDataSetChanged();
        }
    }

    private void initAdapter() {
        WFLog.i(TAG, "initAdapter()");
        bestEffortBackendRun(new Runnable() {
            @Override
            public void run() {
                asyncInitAdapter();
            }
        });
    }

    /**
     * Reads the order lists on the background thread and builds both adapters on mHandler's
     * thread. The local hide and show listeners work like the field ones but leave the uninstall
     * button as it is.
     */
    private void asyncInitAdapter() {
        WFLog.i(TAG, "asyncInitAdapter()");
        mShownclocksOrderSetupList = ClockUtils.getClockOrderSetupList();
        mHiddenclocksOrderSetupList = ClockUtils.getHiddenClockOrderSetupList();

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mShownItemsGridView == null) {
                    WFLog.e(TAG, "shownItemsGridView is null");
                    return;
                }
                if (mClocksSetupList == null) {
                    WFLog.i(TAG, "mClocksSetupList null");
                    return;
                }
                WFLog.i(TAG, "onViewCreated");

                mShownItemsRecyclerAdapter = new WatchfaceEditRecyclerAdapter(
                        mContext,
                        mClocksSetupList,
                        mShownclocksOrderSetupList,
                        getResources().getDrawable(R.drawable.gw_common_ic_watchface_remove),
                        new OnStartDragListener() {
                            @Override
                            public void onStartDrag(RecyclerView.ViewHolder itemViewHolder) {
                                WFLog.e(TAG, "onStartDrag");
                                if (itemViewHolder != null) {
                                    if (mItemTouchHelper != null) {
                                        if (!mIsSortByRecent) {
                                            // only setAlpha, if sorting custom order
                                            itemViewHolder.itemView.setAlpha(0.6F);
                                            itemViewHolder.itemView.setBackgroundResource(R.drawable.drag_drop_ripple_effect);
                                            mItemTouchHelper.startDrag(itemViewHolder);
                                        }
                                    }
                                }
                            }
                        },
                        mItemSize,
                        true
                );

                AdapterActionButtonListener hideActionButtonListener =
                        new AdapterActionButtonListener() {
                            @Override
                            public void onActionButtonClick(int position) {
                                WFLog.w(TAG, "hideActionButtonListener -> onActionButtonClick()");
                                if(mShownclocksOrderSetupList.size() > position) {
                                    String pkgName = mShownclocksOrderSetupList.get(position).getPackageName();
                                    boolean isIdleWatch = mClocksSetupMap.get(pkgName).getShownState();
                                    if(isIdleWatch) {
                                        WFLog.i(TAG, "Can not hide watchface as this is idle watchface");
                                        return;
                                    }
                                    mHiddenItemsLayout.setVisibility(View.VISIBLE);
                                    ClocksOrderSetup orderSetup = mShownclocksOrderSetupList.remove(position);
                                    mHiddenclocksOrderSetupList.add(orderSetup);
                                    changeClockOrderSetups();
                                    mShownItemsRecyclerAdapter.setClocksOrderSetupList(mShownclocksOrderSetupList);
                                    mShownItemsRecyclerAdapter.notifyDataSetChanged();
                                    mHiddenItemsRecyclerAdapter.setClocksOrderSetupList(mHiddenclocksOrderSetupList);
                                    mHiddenItemsRecyclerAdapter.notifyDataSetChanged();
                                    SALogUtil.insertSALog("164", 1643L, "Hide watchface", pkgName);
                                }
                            }
                        };
                mShownItemsRecyclerAdapter.setActionButtonListener(hideActionButtonListener);
                mShownItemsGridView.setAdapter(mShownItemsRecyclerAdapter);
                mShownItemsGridView.setEnabled(true);
                mShownItemsRecyclerAdapter.notifyDataSetChanged();

                if (mShownItemsRecyclerAdapter != null) {
                    WFLog.i(TAG, "----------------------- creating ItemTouchHelper");
                    // An existing callback is kept and only its draggable flag is refreshed. A new
                    // helper is attached to the grid every time.
                    if (mItemTouchCallback == null) {
                        mItemTouchCallback = new WatchFaceItemTouchHelperCallback(mShownItemsRecyclerAdapter);
                    }
                    mItemTouchCallback.setDraggable(!mIsSortByRecent);
                    mItemTouchHelper = new ItemTouchHelper(mItemTouchCallback);
                    mItemTouchHelper.attachToRecyclerView(mShownItemsGridView);
                }

                // Only the order-change observer is attached here. The start, drag and move
                // observers are attached in loadWatchFaceList.
                observeOrderChange();

                mHiddenItemsRecyclerAdapter = new WatchfaceEditRecyclerAdapter(
                        mContext,
                        mClocksSetupList,
                        mHiddenclocksOrderSetupList,
                        getResources().getDrawable(R.drawable.gw_watchmanage_ic_watchface_add),
                        mItemSize,
                        false
                );
                AdapterActionButtonListener showActionButtonListener =
                        new AdapterActionButtonListener() {
                            @Override
                            public void onActionButtonClick(int position) {
                                WFLog.w(TAG, "showActionButtonListener -> onActionButtonClick()");
                                if(mHiddenclocksOrderSetupList.size() > position) {
                                    ClocksOrderSetup orderSetup = mHiddenclocksOrderSetupList.remove(position);
                                    mShownclocksOrderSetupList.add(orderSetup);
                                    changeClockOrderSetups();
                                    mShownItemsRecyclerAdapter.setClocksOrderSetupList(mShownclocksOrderSetupList);
                                    mShownItemsRecyclerAdapter.notifyDataSetChanged();
                                    mHiddenItemsRecyclerAdapter.setClocksOrderSetupList(mHiddenclocksOrderSetupList);
                                    mHiddenItemsRecyclerAdapter.notifyDataSetChanged();
                                    if(mHiddenclocksOrderSetupList.size() == 0) {
                                        mHiddenItemsLayout.setVisibility(View.GONE);
                                    }
                                    SALogUtil.insertSALog("164", 1646L, "Unhide watchface", orderSetup.getPackageName());
                                }
                            }
                        };
                mHiddenItemsRecyclerAdapter.setActionButtonListener(showActionButtonListener);
                mHiddenItemsGridview.setAdapter(mHiddenItemsRecyclerAdapter);
                mHiddenItemsGridview.setEnabled(true);
                mHiddenItemsRecyclerAdapter.notifyDataSetChanged();
            }
        });
    }
}
