/*
 * Shows the watch faces stored for the current watch in a grid, lets the user pick the idle watch
 * face, switch between most-recent and custom order, and open the edit, share or customization
 * screens. Clock lists, order lists and preview bitmaps come from ClockUtils, usually on a
 * background thread through bestEffortBackendRun, and are then handed to a
 * WatchFaceManageRecyclerAdapter inside runnables posted to mHandler. Two activity-scoped view
 * models supply the saved list, the order type and the idle face. A broadcast receiver and
 * ClockListHandler, registered with HostManagerInterface, trigger reloads when the watch reports
 * changes; the receiver lives from onViewCreated to onDestroy.
 */
package com.samsung.android.gearoplugin.watchface.presentation.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.clocks.ClockUtils;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.activity.clocks.watchfacecategory.HandlerManager;
import com.samsung.android.gearoplugin.activity.wearablesettings.SettingsTypeDecision;
import com.samsung.android.gearoplugin.commonui.CustomDialog;
import com.samsung.android.gearoplugin.util.ClockArrayList;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.gearoplugin.watchface.constant.WatchFaceUIConstant;
import com.samsung.android.gearoplugin.watchface.modelclient.WFModelManager;
import com.samsung.android.gearoplugin.watchface.presentation.adapter.WatchFaceManageRecyclerAdapter;
import com.samsung.android.gearoplugin.watchface.presentation.adapter.WatchfaceOrderSpinnerAdapter;
import com.samsung.android.gearoplugin.watchface.presentation.viewmodel.IdleWatchFaceViewModel;
import com.samsung.android.gearoplugin.watchface.presentation.viewmodel.MyWatchFaceViewModel;
import com.samsung.android.gearoplugin.watchface.presenter.N_WfCustomizeFragment;
import com.samsung.android.gearoplugin.watchface.util.CustomGridItemDecoration;
import com.samsung.android.hostmanager.aidl.ClocksOrderSetup;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WatchFaceManageFragment extends BaseFragment {
    /**
     * Spinner positions: position 0 selects the most-recent order and position 1 the custom order,
     * so the first entry of watch_face_order_spinner_items is read as the recent order.
     */
    private static final int WATCH_FACE_MOST_RECENT_ORDER = 0 ;
    private static final int WATCH_FACE_CUSTOM_ORDER =  1;
    /**
     * Set to the hosting activity in onCreateView and null before that; most helpers below
     * dereference it without a check.
     */
    Context mContext;
    String TAG = WatchFaceManageFragment.class.getSimpleName();
    private View mRootView;
    /**
     * Singleton obtained in onCreateView; syncGearWatchFaceInfo fetches it again if it is still
     * null.
     */
    private HostManagerInterface mHostManagerInterface;
    /**
     * Written by checkWatchfaceResourceLoaded. The runnable posted by onResumeContents reads it
     * and skips building the adapter while the resource files are missing.
     */
    private boolean isRscFileNotLoaded;
    /**
     * Nothing in this class resets it, so the resource request in checkWatchfaceResourceLoaded is
     * sent at most once per fragment instance.
     */
    boolean watchFaceResourceRequestSent;
    private IdleWatchFaceViewModel mIdleWatchFaceViewModel;

    /**
     * Both menu items are assigned in onCreateOptionsMenu and stay null until the menu exists,
     * which is why the share item is null-checked before use.
     */
    private MenuItem mEdit;
    private MenuItem mShare;
    /**
     * Replaced by loadWatchFaceList and asyncInitAdapter, and set to null in onDestroy; posted
     * runnables check for null before using it.
     */
    WatchFaceManageRecyclerAdapter mShownItemsRecyclerAdapter;
    private RecyclerView mShownItemsGridView;
    private Spinner mOrderSpinner;
    /**
     * Set to true once syncGearWatchFaceInfo has registered its listener; it is only logged.
     */
    public boolean mRegisteredSync;
    /**
     * The list whose indexes the action-button listeners use. It is reassigned from ClockUtils on
     * background threads and from the view model on the main thread, so readers get whichever list
     * was assigned last.
     */
    ClockArrayList<ClocksSetup> mClocksSetupList = new ClockArrayList<>();
    /**
     * When this list is non-empty, adapter positions follow it and must be mapped back to indexes
     * in mClocksSetupList through getClockSetupListPosition.
     */
    List<ClocksOrderSetup> mClocksOrderSetupList = new ArrayList<>();
    /**
     * Holds one bitmap per clock whose image decodes. A clock whose file fails to decode adds
     * nothing, so this list can be shorter than mClocksSetupList.
     */
    private List<Bitmap> mBitmapList = new ArrayList<>();
    /**
     * Keyed by package name. LinkedHashMap keeps the order of mClocksSetupList, and a duplicate
     * package name keeps the last entry.
     */
    Map<String, ClocksSetup> mClocksSetupMap = new LinkedHashMap<>();
    private CustomDialog mReorderTypeSelectionDialog;
    /**
     * Pixel width of one grid item, computed in initRecyclerView and 0 until then. onViewCreated
     * calls initRecyclerView before loadWatchFaceList, so the first adapter gets a computed width.
     */
    private int mItemSize = 0;
    /**
     * Orientation recorded in onCreateView and updated by the receiver when a configuration-change
     * broadcast reports a different value.
     */
    private int mScreenOrientation;

    /**
     * Current order choice, true for most recent. The spinner, the order-type observer,
     * WFModelManager and message 1009 all overwrite it.
     */
    private boolean mIsSortByRecent = false;
    /**
     * Only set by loadSortBySettings; isSortByRecent reports recent order only when this flag and
     * mIsSortByRecent are both true.
     */
    private boolean mIsSortByRecentFeatureSupported = false;
    /**
     * Resolved once in onViewCreated: first the current device, then the last disconnected device
     * stored in the database.
     */
    private String mDeviceId;

    /**
     * Tells a user selection from a programmatic setSelection. The touch listener sets it on
     * ACTION_UP, and the selection listener clears it after every callback.
     */
    private boolean orderSpinnerTouchFlag = false;
    /**
     * Column counts: 5 on screens at least DEVICE_LAYOUT_SW523 dp wide, otherwise 3.
     */
    private static int MAX_WIDTH_ITEM_SW523 = 5;
    private static int MAX_WIDTH_ITEM_NORMAL = 3;
    private int mSpanCount = MAX_WIDTH_ITEM_NORMAL;
    /**
     * Cleared after a TalkBack-driven refresh in notifyDataSetChangedToGridView.
     */
    protected boolean mIsClockItemClicked;
    private MyWatchFaceViewModel mWatchFaceViewModel;
    /**
     * Set when the user changes the order through the spinner, then consumed by message 1007 in
     * ClockListHandler, which re-reads the order type once and clears it.
     */
    private boolean orderTypeChangedFromApp = false;
    /**
     * Created without an explicit looper, so it is bound to the looper of the thread that
     * constructs the fragment. All adapter updates and the bestEffortBackendRun fallback go
     * through it.
     */
    private final Handler mHandler = new Handler();
    /**
     * Always bound to the main looper; used for the menu item, whose visibility must change on the
     * UI thread.
     */
    private final Handler mMainLooper = new Handler(Looper.getMainLooper());
    /**
     * The same instance is registered in several HostManagerInterface listener slots, so every
     * message code arrives at one handleMessage.
     */
    private final ClockListHandler mClockListHandler = new ClockListHandler(this);
    /**
     * The clock last chosen as idle, either from the view model or from a tap in
     * mAdapterActionButtonListener.
     */
    private ClocksSetup mIdleWatchFace;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        WFLog.i(TAG,"onCreate()");
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the layout, captures the activity as mContext and records the orientation. It
     * enables the options menu so onCreateOptionsMenu runs.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WFLog.i(TAG,"onCreateView()");
        mRootView = inflater.inflate(R.layout.fragment_manage_watchfaces, container, false);
        mContext = getActivity();
        mHostManagerInterface = HostManagerInterface.getInstance();
        // Stored so the configuration-change broadcast can tell whether the orientation really
        // changed.
        mScreenOrientation = ClockUtils.getScreenOrientation(mContext);

        initActionBar(getString(R.string.mywatchfaces_title),false);
        setHasOptionsMenu(true);
        return mRootView;
    }

    /**
     * Resolves the device id, finds the views, then sets up the spinner, the grid layout and an
     * initial adapter before registering the broadcast receiver. initRecyclerView must run before
     * loadWatchFaceList so that mItemSize and the layout manager exist when the adapter is built.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        WFLog.i(TAG,"onViewCreated()");
        super.onViewCreated(view, savedInstanceState);

        // The device id is looked up only when not yet known; when no device is connected, the
        // last disconnected one is used.
        if( mDeviceId == null){
            mDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);
        }
        if(mDeviceId == null) {
            mDeviceId = HostManagerUtils.getLastDisconnectedDeviceIDFromDB(mContext,mContext.getPackageName());
        }

        mShownItemsGridView = mRootView.findViewById(R.id.shownClockGridview);
        mOrderSpinner = view.findViewById(R.id.orderSpinner);

        initOrderSpinner(view);
        initRecyclerView();

        loadWatchFaceList();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.samsung.android.gearoplugin.ACTION_FETCH_WATCH");
        intentFilter.addAction("com.samsung.android.gearoplugin.ACTION_WATCH_INSTALLED");
        intentFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        intentFilter.addAction("JSON_MESSAGE_RECEIVE_CLOCK_PREVIEW_FROM_WEARABLE");
        intentFilter.addAction("JSON_MESSAGE_RECEIVE_CLOCK_PREVIEW_FROM_WEARABLE_FAILED");
        intentFilter.addAction("JSON_MESSAGE_RECEIVE_CLOCK_IMAGES_FROM_WEARABLE");
        // Only senders holding this permission can deliver these actions. The receiver is
        // unregistered in onDestroy as long as mContext is set.
        mContext.registerReceiver(mWatchFaceBroadcastReceiver, intentFilter, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
    }

    /**
     * Gets activity-scoped view models, so the data is shared with other fragments of the same
     * activity. Each observer is registered before its fetch is started, so the result reaches it.
     * The idle view model is only observed here, and setIdleWatchFace starts its work.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        WFLog.i(TAG,"onActivityCreated()");
        super.onActivityCreated(savedInstanceState);

        // observeMyWatchFaces uses getViewLifecycleOwner, which is only valid after onCreateView
        // has returned a view.
        mWatchFaceViewModel = new ViewModelProvider(requireActivity()).get(MyWatchFaceViewModel.class);
        observeMyWatchFaces();
        mWatchFaceViewModel.getMyWatchFaces();

        observeWatchFaceOrderType();
        mWatchFaceViewModel.getWatchFaceOrderType();

        mIdleWatchFaceViewModel = new ViewModelProvider(requireActivity()).get(IdleWatchFaceViewModel.class);
        observeIdleWatchFace();

        WFLog.i(TAG,"onActivityCreated() loadingLayout");
        // Deletes leftover result files of the current idle clock.
        loadLayout();
    }

    @Override
    public void onStart() {
        WFLog.i(TAG,"onStart()");
        super.onStart();
    }

    /**
     * Registers the listeners again and reloads the list in the background each time the fragment
     * becomes visible.
     */
    @Override
    public void onResume() {
        WFLog.i(TAG,"onResume()");
        super.onResume();
        addClockListHandlers();
        // Selects the spinner entry programmatically; orderSpinnerTouchFlag is false here, so the
        // selection listener does not send anything to the watch.
        refreshOrderSpinner();
        refreshWatchFaceList();
    }

    /**
     * Detaches the adapter, logs the final item count, unregisters the receiver and clears every
     * HostManagerInterface listener slot this fragment uses.
     */
    @Override
    public void onDestroy() {
        WFLog.i(TAG,"onDestroy()");
        if (mShownItemsGridView != null) {
            mShownItemsGridView.setAdapter(null);
            mShownItemsGridView = null;
        }
        if(mContext!=null) {
            if (mShownItemsRecyclerAdapter != null) {
                // Logged before the adapter reference is dropped, since the count is read from the
                // adapter.
                SALogUtil.registerPrefDetailSALog(mContext, "1603", mShownItemsRecyclerAdapter.getItemCount());
                mShownItemsRecyclerAdapter = null;
            }
            mContext.unregisterReceiver(mWatchFaceBroadcastReceiver);
        }
        // Clears the six slots set by addClockListHandlers plus the uninstall and setting
        // handlers.
        removeClockListHandlers();
        super.onDestroy();
    }

    /**
     * Recomputes the span count and item width for the new screen width and builds a fresh
     * adapter. loadWatchFaceList clears the lists first, so the grid is empty until the delayed
     * refreshWatchFaceList reloads the data 100 ms later.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        WFLog.i(TAG,"onConfigurationChanged()");
        initRecyclerView();
        loadWatchFaceList();
        mHandler.postDelayed(() -> {
            refreshWatchFaceList();
        }, 100);
    }

    /**
     * Acts only when HostManagerInterface is not available. It queues a connection callback that,
     * once connected, runs onResumeContents unless the fragment is gone or a load started there is
     * still running.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WFLog.i(TAG,"onActivityResult::requestCode = "+ requestCode + ", resultCode = "+ resultCode);

        if(!HostManagerInterface.getInstance().IsAvailable()) {
            WFLog.i(TAG,"onActivityCreated() IUHoatManager is not available");
            mHostManagerInterface.addConnCallbackToQ(new BaseHostManagerInterface.OnConnectedCb() {
                @Override
                public void onConnected() {
                    // The callback can fire after the fragment has left its activity, so any work
                    // that needs the context stops here.
                    if (!isSafe()) {
                        WFLog.i(TAG, "onConnected after fragment is destroyed!!");
                        return;
                    }
                    WFLog.i(TAG, "onConnected before loadLayout and onResumeContents");
                    // Stops onResumeContents from starting a second background load while
                    // isAsyncTaskExecuting is still true.
                    if (!isAsyncTaskExecuting) {
                        onResumeContents();
                    } else {
                        WFLog.i(TAG, "AyncTask is already executing");
                    }
                    WFLog.i(TAG, "onConnected after loadLayout and onResumeContents");
                }
            }, 500);
        }
    }

    @Override
    public void onPause() {
        WFLog.i(TAG,"onPause()");
        super.onPause();
    }

    @Override
    public void onStop() {
        WFLog.i(TAG,"onStop()");
        super.onStop();
    }

    /**
     * Passed to syncGearWatchFaceInfo as the sync callback. For code 100 it reads msg.obj as a
     * boolean and logs it; a non-Boolean object ends in the caught ClassCastException. Returning
     * true marks every message as handled.
     */
    private Handler WatchFaceListener = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            WFLog.i(TAG,"WatchFaceListener handleMessage() - msg : "+msg.what);
            if (msg.what == 100) {
                try {
                    boolean refreshApps = (boolean) msg.obj;
                    WFLog.i(TAG,"WatchFaceListener handleMessage() refreshApps : "+refreshApps);

                } catch (ClassCastException e) {
                    e.printStackTrace();
                }
            }
            return true;
        }
    });

    /**
     * Reacts to watch-face broadcasts. The parameter named mContext shadows the fragment field, so
     * the ClockUtils calls inside use the receiver's context.
     */
    private BroadcastReceiver mWatchFaceBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context mContext, final Intent msg) {
            String message = msg.getAction();
            WFLog.i(TAG,"mWatchFaceBroadcastReceiver - message : "+message);
            // The fetch action is only logged.
            if (message.equalsIgnoreCase("com.samsung.android.gearoplugin.ACTION_FETCH_WATCH")) {
                WFLog.i(TAG,"GearWatchFaceResponse ()::A4U : install intent Received");
            }
            // After an install it reloads the clock list, rebuilds the adapter and forwards code
            // 10112 with the package name to every handler registered with HandlerManager.
            if (message.equalsIgnoreCase("com.samsung.android.gearoplugin.ACTION_WATCH_INSTALLED")) {
                String pkgName = msg.getStringExtra("packageName");
                WFLog.i(TAG,"mWatchFaceBroadcastReceiver - pkgName : "+pkgName);
                ClockUtils.getClockSetupList(mContext);
                notifyDataSetChangedToGridView();
                initClocksRecyclerView();
                sendAllHandler(10112,pkgName);
            } else if (message.equals(Intent.ACTION_CONFIGURATION_CHANGED)) {
                int screenOrientation = ClockUtils.getScreenOrientation(mContext);
                if (mScreenOrientation != screenOrientation) {
                    WFLog.i(TAG,"changed screen orientation");
                    mScreenOrientation = screenOrientation;
                }
            }

            // Preview resources arrived, so the adapter can be built. Clearing
            // isAsyncTaskExecuting lets a later connection callback run onResumeContents again.
            if (message.equalsIgnoreCase("JSON_MESSAGE_RECEIVE_CLOCK_PREVIEW_FROM_WEARABLE")) {
                WFLog.i(TAG,"Watch Face Resource Sync is Success");
                // watchface Resources are loaded successfully . Now call initClockRecyclerView function
                initClocksRecyclerView();
                isAsyncTaskExecuting = false;
            }
            // A failed resource sync only shows a long toast.
            if (message.equalsIgnoreCase("JSON_MESSAGE_RECEIVE_CLOCK_PREVIEW_FROM_WEARABLE_FAILED")) {
                WFLog.i(TAG,"Watch Face Resource Sync is failed");
                // Show a Toast message
                Toast.makeText(mContext, "Resource Sync Failed", Toast.LENGTH_LONG).show();
            }
            // The grid is rebuilt only when the clock resource folder exists.
            if (message.equalsIgnoreCase("JSON_MESSAGE_RECEIVE_CLOCK_IMAGES_FROM_WEARABLE")) {
                if(ClockUtils.isExistedFile(ClockUtils.getClockRscFolderFullPath(mContext))) {
                    //Call initClockRecyclerview
                    initClocksRecyclerView();
                }
            }
        }
    };
    /**
     * Clears the menu first so items from an earlier inflation are not duplicated, and keeps the
     * edit and share items for later visibility changes.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.menu_my_watchfaces, menu);
        mEdit = menu.findItem(R.id.menu_edit);
        mShare = menu.findItem(R.id.menu_share);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * The share item is visible only while a downloaded (not preloaded) watch face appears in the
     * order list; hasShownDownloadedClock decides.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        WFLog.i(TAG,"onPrepareOptionsMenu()");
        if(mShare != null){
            mShare.setVisible(hasShownDownloadedClock());
        }
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Edit and share each log an event and open their screen through Navigator, returning true;
     * any other id returns false so other handlers can process it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        int id = item.getItemId();
        switch (id) {
            case R.id.menu_edit:
                WFLog.i(TAG,"onOptionsItemSelected : edit");
                SALogUtil.insertSALog(
                        "WF001",
                        "WF0012",
                        "More options",
                        "Edit");

                Navigator.startActivityFromResult(getActivity(),
                        WatchfaceEditFragment.class,
                        null);
                return true;
            case R.id.menu_share:
                WFLog.i(TAG,"onOptionsItemSelected : share");
                SALogUtil.insertSALog(
                        "WF001",
                        "WF0012",
                        "More options",
                        "Share");

                Navigator.startActivityFromResult(getActivity(),
                        WatchFaceShareFragment.class,
                        null);
                return true;
            default:
                break;
        }
        return false;
    }
    /**
     * The up button logs an event and finishes the hosting activity instead of popping the
     * fragment.
     */
    @Override
    public void setUpButtonListener() {
        setNavigationListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SALogUtil.insertSALog(
                        "164",
                        1000L,
                        "Up button");
                getActivity().finish();
            }
        });
    }
    /**
     * Fills the spinner from the order string array and installs the touch and selection listeners
     * that separate user choices from programmatic ones.
     */
    private void initOrderSpinner(View view){
        if(mOrderSpinner == null){
            WFLog.e(TAG, "mOrderSpinner is null");
            return;
        }
        WatchfaceOrderSpinnerAdapter spinnerAdapter = new WatchfaceOrderSpinnerAdapter(view.getContext(),
                android.R.layout.simple_spinner_item,
                getResources().getStringArray(R.array.watch_face_order_spinner_items));

        mOrderSpinner.setAdapter(spinnerAdapter);

        // Returning false leaves the touch to the spinner's own handling; ACTION_UP marks the next
        // selection as made by the user.
        mOrderSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                WFLog.i(TAG, "onTouch: action = " + event.getAction() );
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    orderSpinnerTouchFlag = true;
                    WFLog.i(TAG, "Setting orderSpinnerTouchFlag true");
                }
                return false;
            }
        });

        // Every selection updates mIsSortByRecent and logs the choice. Only a selection that
        // follows a touch saves the order through the view model and notifies the watch; the flag
        // is reset after each callback.
        mOrderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Example: position 0 gives true (most recent), position 1 gives false (custom).
                mIsSortByRecent = (position == WATCH_FACE_MOST_RECENT_ORDER)? true: false;
                SALogUtil.insertSALog(
                        "WF001",
                        "WF0010",
                        "Order",
                        mIsSortByRecent?
                                "By recent":
                                "By custom");
                if(orderSpinnerTouchFlag) {
                    WFLog.i(TAG, "onItemSelected: position = " + position);
                    // Remembered so that message 1007 from the watch re-reads the saved order type
                    // only for changes made here.
                    orderTypeChangedFromApp = true;
                    mWatchFaceViewModel.setWatchFaceOrderType(mIsSortByRecent);
                    WFLog.i(TAG, "Spinner Selection - mIsSortByRecent : " + mIsSortByRecent);
                    sendClocksOrderTypeInfoToGear();
                } else {
                    WFLog.i(TAG, "onItemSelected() - orderSelection auto!");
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
     * Sets up the grid layout manager and item decoration, and sets mSpanCount and mItemSize;
     * returns early if the grid view is missing. It is called again on configuration change and
     * before each asyncInitAdapter rebuild.
     */
    private void initRecyclerView(){
        WFLog.i(TAG,"initRecyclerView()");
        if(mShownItemsGridView == null){
            WFLog.e(TAG, "mShownItemsGridView is null");
            return;
        }
        Resources resource = mContext.getResources();
        DisplayMetrics displayMetrics = resource.getDisplayMetrics();
        int defaultSideMarginLayout = HostManagerUtils.measureWidthMargin(mContext);

        // Integer division truncates: a 1080-pixel-wide screen at density 2.625 gives 411 dp, and
        // any width below DEVICE_LAYOUT_SW523 keeps 3 columns.
        int screenWidthDpi = (int)(displayMetrics.widthPixels / displayMetrics.density);
        int currentHeightMargin = resource.getDimensionPixelOffset(R.dimen.wf_managewatchface_item_selected_border);
        int sideItemMargin = resource.getDimensionPixelOffset(R.dimen.wf_managewatchface_item_side_margin);;
        int sidePadding = resource.getDimensionPixelSize(R.dimen.wf_managewatchface_item_side_padding);
        int bottomMargin =  resource.getDimensionPixelOffset(R.dimen.wf_managewatchface_item_vertical_margin);
        // The selected-border offset is taken off twice because the item height passed to the
        // decoration already includes a border above and below. Example: vertical margin 20 and
        // border 3 give 14.
        bottomMargin -=2 * currentHeightMargin;

        mSpanCount = MAX_WIDTH_ITEM_NORMAL;
        if(screenWidthDpi >= WatchFaceUIConstant.DEVICE_LAYOUT_SW523){
            mSpanCount = MAX_WIDTH_ITEM_SW523;
        }

        WFLog.i(TAG,"Span Count: " + mSpanCount);
        // The item width depends on the display metrics, the side margins and the span count, so
        // it must be recomputed whenever mSpanCount changes.
        mItemSize = WatchfaceUtils.getItemWidthAtPixelForDynamicWidth(displayMetrics,sideItemMargin,defaultSideMarginLayout,mSpanCount,1,3);
        mShownItemsGridView.setNestedScrollingEnabled(false);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, mSpanCount);
        mShownItemsGridView.setLayoutManager(gridLayoutManager);
        // Only one decoration is kept, so the earlier one is removed before adding a new one;
        // otherwise repeated calls would add their spacing on top of each other.
        if (mShownItemsGridView.getItemDecorationCount() > 0) {
            mShownItemsGridView.removeItemDecorationAt(0);
        }
        // The decoration gets the item height including the border on both sides. Example: item
        // 300 px and border 3 px give 306 px.
        mShownItemsGridView.addItemDecoration(new CustomGridItemDecoration(mContext, mSpanCount, mItemSize + 2 * currentHeightMargin,false,sidePadding,bottomMargin));
    }

    /**
     * On success it only replaces the mClocksSetupList reference; the adapter is not updated here,
     * so the new list appears on the next refresh that reads the field.
     */
    private void observeMyWatchFaces() {
        mWatchFaceViewModel.watchFaces.observe(getViewLifecycleOwner(), resource->{
            switch(resource.getStatus()){
                case RUNNING:
                    WFLog.i(TAG, "observeMyWatchFaces Status : Loading");
                    break;
                case SUCCESS:
                    WFLog.i(TAG, "observeMyWatchFaces Status : Completed");
                    mClocksSetupList = resource.getData();
                    break;
                case ERROR:
                    WFLog.e(TAG, "observeMyWatchFaces Status : Error " + resource.getError().getMessage());
                    break;
                default:
                    break;
            }
        });
    }
    /**
     * On success it stores the order flag, logs it, then refreshes the spinner and reloads the
     * list. Loading, error and other states are only logged.
     */
    private void observeWatchFaceOrderType() {
        mWatchFaceViewModel.watchFaceOrderType.observe(getViewLifecycleOwner(), resource->{
            switch(resource.getStatus()){
                case RUNNING:
                    WFLog.i(TAG, "observeWatchFaceOrderType Status : Loading");
                    break;
                case SUCCESS:
                    WFLog.i(TAG, "observeWatchFaceOrderType Status : Completed. value = " +  String.valueOf(resource.getData()));
                    mIsSortByRecent = resource.getData();
                    SALogUtil.insertSALog(
                            "WF001",
                            "WF0010",
                            "Order",
                            mIsSortByRecent?
                                    "By recent":
                                    " By custom");
                    // refreshOrderSpinner reassigns mIsSortByRecent from WFModelManager, so the
                    // spinner follows that value rather than the resource data.
                    refreshOrderSpinner();
                    refreshWatchFaceList();
                    break;
                case ERROR:
                    WFLog.e(TAG, "observeWatchFaceOrderType Status : Error " + resource.getError().getMessage());
                    break;
                default:
                    WFLog.i(TAG, "observeWatchFaceOrderType Status : Not started");
                    break;
            }
        });
    }

    /**
     * When the idle view model reports success, the new idle clock is stored, its package name is
     * logged and the grid selection is redrawn.
     */
    private void observeIdleWatchFace() {
        mIdleWatchFaceViewModel.idleWatchFace.observe(getViewLifecycleOwner(), resource->{
            switch(resource.getStatus()){
                case RUNNING:
                    WFLog.i(TAG, "observeIdleWatchFace() : Loadinng");
                    break;
                case SUCCESS:
                    WFLog.i(TAG, "observeIdleWatchFace() : Completed");
                    mIdleWatchFace = resource.getData();
                    SALogUtil.insertSALog(
                            "WF001",
                            "WF0011",
                            "Change WF",
                            mIdleWatchFace.getPackageName());
                    refreshIdleWatchSelection();
                    break;
                case ERROR:
                    WFLog.e(TAG, "observeIdleWatchFace() : Error");
                    break;
                case NONE:
                    WFLog.i(TAG, "observeIdleWatchFace() : Not started");
                    break;
            }
        });
    }

    /**
     * Builds a fresh adapter around the fragment's own collections. Collections that already exist
     * are cleared, and ClockUtils is only asked when a field is null, so after the first call the
     * adapter normally starts empty and refreshWatchFaceList fills it later.
     */
    private void loadWatchFaceList() {
        WFLog.i(TAG,"loadWatchFaceList()");
        if(mClocksSetupList != null){
            mClocksSetupList.clear();
        } else {
            mClocksSetupList = ClockUtils.getClockSetupList(mContext);
        }
        // Stops when ClockUtils could not supply a list either.
        if(mClocksSetupList == null){
            WFLog.e(TAG, "mClocksSetupList null");
            return;
        }
        // Needs the grid view because the new adapter is attached to it below.
        if(mShownItemsGridView == null){
            WFLog.e(TAG, "mShownItemsGridView is null");
            return;
        }

        if(mClocksOrderSetupList != null) {
            mClocksOrderSetupList.clear();
        }else{
            mClocksOrderSetupList = ClockUtils.getClockOrderSetupList();
        }
        if(mBitmapList != null) {
            mBitmapList.clear();
        }else{
            mBitmapList = fillBitmaps(mClocksSetupList);
        }

        if(mClocksSetupMap == null) {
            mClocksSetupMap = new LinkedHashMap<>();
        }
        else{
            mClocksSetupMap.clear();
        }

        // The map is rebuilt from the list. When the list was cleared above, the map stays empty.
        for(ClocksSetup clocksSetup : mClocksSetupList){
            mClocksSetupMap.put(clocksSetup.getPackageName(),clocksSetup);
        }
        // Detaches the listener from the old adapter before it is replaced, so it no longer
        // forwards clicks.
        if(mShownItemsRecyclerAdapter != null){
            mShownItemsRecyclerAdapter.setActionButtonListener(null);
        }

        mShownItemsRecyclerAdapter = new WatchFaceManageRecyclerAdapter(mContext,mBitmapList, mClocksSetupList,mClocksSetupMap,mClocksOrderSetupList, mItemSize);
        mShownItemsRecyclerAdapter.setActionButtonListener(mAdapterActionButtonListener);
        // Highlights the idle clock as currently stored in ClockUtils.
        mShownItemsRecyclerAdapter.setSelectedClock(ClockUtils.getIdleClockSetup(mContext));
        mShownItemsGridView.setAdapter(mShownItemsRecyclerAdapter);
        mShownItemsRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * In the background it reinitialises ClockUtils' clock list and reloads clocks, order and
     * bitmaps. It then posts the share-item visibility to the main looper and the adapter update
     * to mHandler.
     */
    private void refreshWatchFaceList() {
        WFLog.i(TAG, "refreshWatchfaceList()");
        bestEffortBackendRun(()->{
            // The fragment may already have left its activity by the time the background task
            // runs, so nothing is loaded then.
            if(getActivity() == null){
                WFLog.e(TAG, "getActivity() is null");
                return;
            }
            ClockUtils.initClocksSetupList(mContext);
            mClocksSetupList = ClockUtils.getClockSetupList(mContext);

            // The adapter gets a copy of the order list, so later reassignments of
            // mClocksOrderSetupList do not change what it holds; a null or empty source gives an
            // empty copy.
            List<ClocksOrderSetup> clocksOrderSetupList = new ArrayList<>();

            mClocksOrderSetupList = ClockUtils.getClockOrderSetupList();
            if (mClocksOrderSetupList != null && !mClocksOrderSetupList.isEmpty()) {
                clocksOrderSetupList.addAll(mClocksOrderSetupList);
            }
            mBitmapList = fillBitmaps(mClocksSetupList);

            // Menu item visibility must change on the UI thread, hence the post to the main
            // looper.
            mMainLooper.post(()->{
                if(mShare != null){
                    mShare.setVisible(hasShownDownloadedClock());
                }
            });

            mHandler.post(()->{
                if (mShownItemsRecyclerAdapter == null){
                    WFLog.i(TAG,"mShownItemsRecyclerAdapter is null");
                } else {
                    mShownItemsRecyclerAdapter.setClocksSetupList(mClocksSetupList);
                    mShownItemsRecyclerAdapter.setClocksBitmaps(mBitmapList);
                    mShownItemsRecyclerAdapter.setClocksOrderSetupList(clocksOrderSetupList);
                    mShownItemsRecyclerAdapter.setSelectedClock(ClockUtils.getIdleClockSetup(mContext));
                    // The item width may have changed after a configuration change, so it is
                    // pushed again with the data.
                    mShownItemsRecyclerAdapter.setItemWidth(mItemSize);
                    mShownItemsRecyclerAdapter.notifyDataSetChanged();
                }

            });
        });
    }

    /**
     * Reads the saved order from WFModelManager and selects the matching spinner entry, for
     * example true selects position 0. The selection callback comes later with
     * orderSpinnerTouchFlag false, so nothing is sent to the watch.
     */
    private void refreshOrderSpinner(){
        mIsSortByRecent  = WFModelManager.getInstance().getSortByRecent();
        int index = mIsSortByRecent ? WATCH_FACE_MOST_RECENT_ORDER : WATCH_FACE_CUSTOM_ORDER;
        mOrderSpinner.setSelection(index);
    }

    /**
     * Redraws the idle selection. Bitmaps for the current list are decoded in the background, then
     * the adapter gets the new idle clock, the bitmaps and a copy of the list. If the list is null
     * it checks whether the watch resources still need to be requested.
     */
    public void refreshIdleWatchSelection() {
        WFLog.i(TAG, "refreshIdleWatchSelection()");
        bestEffortBackendRun(()->{
            if (mIdleWatchFace == null){
                WFLog.e(TAG, "mIdleWatchFace is null");
                return;
            }
            // Captured once so that the bitmaps and the list given to the adapter match even if
            // the field is reassigned while decoding.
            final ClockArrayList<ClocksSetup> clocks = mClocksSetupList;
            final List<Bitmap> bitmaps = fillBitmaps(clocks);
            mBitmapList = bitmaps;

            mHandler.post(()->{
                if (mShownItemsRecyclerAdapter == null){
                    WFLog.i(TAG,"mShownItemsRecyclerAdapter is null");
                    return;
                }
                if(clocks != null) {
                    WFLog.i(TAG, "refreshIdleWatchSelection(): current idle watch = " + mIdleWatchFace.getPackageName());
                    mShownItemsRecyclerAdapter.setSelectedClock(mIdleWatchFace);
                    mShownItemsRecyclerAdapter.setClocksBitmaps(bitmaps);
                    mShownItemsRecyclerAdapter.setClocksSetupList(new ClockArrayList<>(clocks));
                    mShownItemsRecyclerAdapter.notifyDataSetChanged();
                } else{
                    WFLog.e(TAG, "refreshIdleWatchSelection(): - mClocksSetupList is null!!!");
                    checkWatchfaceResourceLoaded();
                }
            });
        });

    }
    /**
     * Decides whether the watch-face resources are missing and, if so, sends request 5038 to the
     * watch. The preference key joins device type and id: type T and id D give "T_D_isFileLoaded";
     * without an id it is "T_isFileLoaded".
     */
    private void checkWatchfaceResourceLoaded() {
        String loadedfileVersion;
        String Type = HostManagerUtils.getDeviceType(mDeviceId);
        if(mDeviceId != null && !mDeviceId.isEmpty()) {
            loadedfileVersion = HostManagerInterface.getInstance().getPreferenceWithFilename(mDeviceId,"FileLoadedStatus", Type + "_" + mDeviceId + "_isFileLoaded");
        } else {
            WFLog.e(TAG,"deviceId is null");
            loadedfileVersion = HostManagerInterface.getInstance().getPreferenceWithFilename(mDeviceId,"FileLoadedStatus", Type + "_isFileLoaded");
        }
        WFLog.i(TAG, "checkWatchfaceResourceLoaded() - loadedfileVersion : " + loadedfileVersion);
        // Resources count as missing when the stored value is null or empty, the resource folder
        // or the clock list file does not exist, or verifyClocksData fails; the checks stop at the
        // first one that is true.
        isRscFileNotLoaded = loadedfileVersion == null || loadedfileVersion.isEmpty()
                || !HostManagerUtils.isExistedFile(ClockUtils.getClockRscFolderFullPath(mContext))
                || !HostManagerUtils.isExistedFile(ClockUtils.getClockListFilePath(mContext))
                || !ClockUtils.verifyClocksData(mContext);
        WFLog.i(TAG, "isRscFileNotLoaded " + isRscFileNotLoaded);
        // The flag makes sure the request is sent only once, even though this runs on every resume
        // and on a null list.
        if (isRscFileNotLoaded && !watchFaceResourceRequestSent) {
            watchFaceResourceRequestSent = true;
            WFLog.i(TAG, "isRscFileNotLoaded: " + isRscFileNotLoaded + "Sending watch req to gear");
            HostManagerInterface.getInstance().sendJSONDataFromApp(mDeviceId, 5038, null);
        }
    }

    /**
     * Set to true in the background part of onResumeContents and cleared when the adapter is built
     * there or when the preview broadcast arrives. The connection callback in onActivityResult
     * checks it.
     */
    private boolean isAsyncTaskExecuting;
    /**
     * Deletes the three result XML files of the current idle clock from the device folder. It
     * returns early when there is no context, no grid view or no idle clock.
     */
    private void loadLayout() {
        WFLog.i(TAG, "loadLayout() activty: "+mContext);
        if (mContext == null) {
            WFLog.e(TAG, "Activity is null");
            return;
        }
        if (mShownItemsGridView == null) {
            WFLog.e(TAG, "RecyclerView is null");
            return;
        }
        ClocksSetup idleClock = ClockUtils.getIdleClockSetup(mContext);
        if (idleClock != null) {
            String pkgName = idleClock.getPackageName();
            ClockUtils.deleteTempFiles(ClockUtils.getGMDeviceFolderFullPath(mContext) + pkgName + "_result.xml",
                    ClockUtils.getGMDeviceFolderFullPath(mContext) + pkgName + "_result_temp.xml",
                    ClockUtils.getGMDeviceFolderFullPath(mContext) + pkgName + "_result_gear_temp.xml");
        }
    }

    /**
     * Decodes each clock image from the device folder at the grid icon size and crops downloaded
     * faces into circles. Images that fail to decode are skipped, so the result can hold fewer
     * entries than the list. A null list gives an empty result.
     */
    private List<Bitmap> fillBitmaps(ClockArrayList<ClocksSetup> clocksSetupList){
        // The dimension is truncated to whole pixels for decoding.
        final int clockIconSize = (int) mContext.getResources().getDimension(R.dimen.clocks_layout_grid_image_size);
        List<Bitmap> bitmapList = new ArrayList<Bitmap>();
        if(clocksSetupList == null){
            WFLog.e(TAG, "clocksSetupList is null");
            return bitmapList;
        }
        Bitmap bitmap;
        for(ClocksSetup setup : clocksSetupList){
            bitmap = ClockUtils.decodeSampledBitmapFromFile(ClockUtils.getGMDeviceFolderFullPath(mContext)
                    + setup.getClockImageName(), clockIconSize, clockIconSize);
            if( bitmap != null) {
                // Preloaded faces keep their image as decoded; only downloaded ones are
                // circle-cropped.
                if (!setup.getPreloadedState()) {
                    bitmap = ClockUtils.getCircularCroppedBitmap(bitmap);
                }
                WFLog.i(TAG, "Adding bit map : " + bitmap);
                bitmapList.add(bitmap);
            }
        }
        WFLog.i(TAG,"Bitmap size : " + bitmapList.size());
        return bitmapList;
    }

    /**
     * Resets the stylize preference, then in the background checks the resources, registers the
     * sync listener and reinitialises the clock list. A posted step then builds the adapter unless
     * resources are missing. The listeners are registered again right away, without waiting for
     * the background work.
     */
    private void onResumeContents() {
        WFLog.i(TAG, "onResumeContents");
        ClockUtils.setIsStylizeEnteredPref(mContext, false);
        bestEffortBackendRun(new Runnable() {
            @Override
            public void run() {
                try {
                    // Exceptions are caught so the posted step below still runs after a failure in
                    // the background work.
                    isAsyncTaskExecuting = true;
                    WFLog.i(TAG, "In secondary thread before call");
                    checkWatchfaceResourceLoaded();
                    syncGearWatchFaceInfo(WatchFaceListener);
                    ClockUtils.initClocksSetupList(mContext);
                }catch (Exception e) {
                    e.printStackTrace();
                }
                mHandler.post(new Runnable() {
                    public void run() {
                        WFLog.i(TAG, "will post the response to main Thread .. will call initClocksRecyclerView");
                        // When resources are missing, isAsyncTaskExecuting stays true here; the
                        // preview broadcast builds the grid and clears the flag later.
                        if (isRscFileNotLoaded) {
                            WFLog.i(TAG, "watch Face Resources are not yet loaded");
                            return;
                        }
                        initClocksRecyclerView();
                        isAsyncTaskExecuting = false;
                        WFLog.i(TAG, " called initClocksRecyclerView and setNetworkConnected");
                    }
                });
            }
        });
        WFLog.i(TAG, "onResumeContents After asynctask execute.");
        addClockListHandlers();
    }

    /**
     * Runs the task on the application's secondary thread. When runOnSecThread returns false the
     * task is posted to mHandler, so it still runs, just on that handler's thread.
     */
    private void bestEffortBackendRun(Runnable runnable){
        if(!HostManagerApplication.runOnSecThread(runnable)){
            WFLog.i(TAG, "Unable to run task : " + runnable + " so running on main thread!!");
            mHandler.post(runnable);
        }
    }

    /**
     * Puts the same ClockListHandler into six HostManagerInterface listener slots; with no
     * interface it does nothing.
     */
    private void addClockListHandlers(){
        WFLog.i(TAG, "addClockListHandlers()");
        if (mHostManagerInterface == null) return;
        mHostManagerInterface.setLocaleChagnedSetupListener(mClockListHandler);
        mHostManagerInterface.setClockSetupListener(mClockListHandler);
        mHostManagerInterface.setClockSettingsMainListener(mClockListHandler);
        mHostManagerInterface.setDateStringListener(mClockListHandler);
        mHostManagerInterface.setWatchFaceUninstallListener(mClockListHandler);
        mHostManagerInterface.setMyAppsSetupListener(mClockListHandler);
    }
    private void removeClockListHandlers() {
        WFLog.i(TAG, "removeClockListHandlers()");
        if (mHostManagerInterface == null) return;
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
     * Walks the order list, looks each package up among the loaded clocks and returns true at the
     * first one that is not preloaded. Example: order [a, b] with a preloaded and b downloaded
     * returns true at b. Order entries without a matching clock are skipped.
     */
    private boolean hasShownDownloadedClock(){
        if(mClocksOrderSetupList == null){
            WFLog.i(TAG, "hasShownDownloadedClock() : mClocksOrderSetupList is null");
            return false;
        }
        // createClockListMap iterates its argument directly, so mClocksSetupList has to be
        // non-null here.
        Map<String,ClocksSetup> clockSetupListMap = createClockListMap(mClocksSetupList);
        for(ClocksOrderSetup orderSetup: mClocksOrderSetupList){
            ClocksSetup clocksSetup = clockSetupListMap.get(orderSetup.getPackageName());
            if(clocksSetup != null && !clocksSetup.getPreloadedState()){
                WFLog.i(TAG, "hasShownDownloadedClock() : Found downloaded watchface - " + clocksSetup.getPackageName());
                return true;
            }
        }
        WFLog.i(TAG, "hasShownDownloadedClock() : Not found any downloaded watchface");
        return false;
    }

    /**
     * Builds a package-name lookup; when package names repeat, the last entry wins.
     */
    private Map<String,ClocksSetup> createClockListMap(ClockArrayList<ClocksSetup> clocksSetupList) {
        Map<String,ClocksSetup> map = new HashMap<>();
        for(ClocksSetup clocksSetup: clocksSetupList){
            map.put(clocksSetup.getPackageName(),clocksSetup);
        }
        return map;
    }

    /**
     * Reads whether the device supports recent ordering and the saved order, then selects spinner
     * position 0 for recent or 1 for custom.
     */
    private void loadSortBySettings() {
        mIsSortByRecentFeatureSupported = ClockUtils.isSortbyRecentFeatureSupported(getContext(),
                mDeviceId);
        mIsSortByRecent = WFModelManager.getInstance().getSortByRecent();
        WFLog.i(TAG, "loadSortbySettings() - mIsSortByRecent : "+ mIsSortByRecent);
        if(mOrderSpinner != null){
            mOrderSpinner.setSelection(mIsSortByRecent ? 0 : 1);
        }
    }

    /**
     * Recent order applies only when it is chosen and the device supports it.
     */
    public boolean isSortByRecent() {
        return mIsSortByRecent && mIsSortByRecentFeatureSupported;
    }

    private void updateClockList(){
        bestEffortBackendRun(new Runnable() {
            @Override
            public void run() {
                asyncUpdateClockList();
            }
        });
    }
    /**
     * Reloads the clock list and decodes bitmaps for a copy of it, then posts two updates to
     * mHandler. Posts to one handler run in order, so the list and bitmaps are set before the
     * second post reloads the order list and notifies the adapter.
     */
    private void asyncUpdateClockList() {
        mClocksSetupList = ClockUtils.getClockSetupList(mContext);
        if (mClocksSetupList != null) {
            final ClockArrayList  clocks = new ClockArrayList<>(mClocksSetupList);
            final List<Bitmap> bitmaps = fillBitmaps(clocks);

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mShownItemsRecyclerAdapter.setClocksSetupList(clocks);
                    mShownItemsRecyclerAdapter.setClocksBitmaps(bitmaps);
                }
            });
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mClocksOrderSetupList = ClockUtils.getClockOrderSetupList();
                if (mClocksOrderSetupList != null) {
                    mShownItemsRecyclerAdapter.setClocksOrderSetupList(mClocksOrderSetupList);
                }
                mShownItemsRecyclerAdapter.notifyDataSetChanged();
            }
        });
    }
    /**
     * Re-registers the clock listener, then sends the clock list with the chosen idle package to
     * the watch. The create-clock template is removed first so it is not sent, and added back
     * afterwards when its XML still exists.
     */
    final void sendClocksInfoToGear(String idleClockPackageName){
        WFLog.i(TAG,"sendClocksInfoToGear() - idleClockPackageName : "+idleClockPackageName);
        mHostManagerInterface.setClockSetupListener(mClockListHandler);
        if (mClocksSetupList != null) {
            ClockUtils.removeCreateClockTemplateToList(mClocksSetupList);
            mHostManagerInterface.setClocksSetup(mDeviceId, mClocksSetupList, idleClockPackageName, false);

            if (ClockUtils.isExistCreateClockXml(mContext)) {
                ClockUtils.addCreateClockTemplateToList(mContext);
            }
        }
    }
    /**
     * Registers the given handler as the sync callback, fetching the interface first if it is
     * still null.
     */
    private void syncGearWatchFaceInfo(Handler syncGearWatchFaceListener) {
        WFLog.i(TAG,"syncGearWatchFaceInfo() - mRegisteredSync: "+mRegisteredSync);
        if (mHostManagerInterface == null) {
            mHostManagerInterface = HostManagerInterface.getInstance();
        }

        mHostManagerInterface.syncGearWatchFaceInfo(syncGearWatchFaceListener);
        mRegisteredSync = true;
    }
    /**
     * Registers the same six listeners as addClockListHandlers, but without the null check on the
     * interface.
     */
    public void addHandler() {
        mHostManagerInterface.setLocaleChagnedSetupListener(mClockListHandler);
        mHostManagerInterface.setClockSetupListener(mClockListHandler);
        mHostManagerInterface.setClockSettingsMainListener(mClockListHandler);
        mHostManagerInterface.setDateStringListener(mClockListHandler);
        mHostManagerInterface.setWatchFaceUninstallListener(mClockListHandler);
        mHostManagerInterface.setMyAppsSetupListener(mClockListHandler);
    }
    /**
     * Sends code 1307 with no payload to the current device after the user changes the order.
     */
    private void sendClocksOrderTypeInfoToGear(){
        WFLog.i(TAG, "sendClocksOrderTypeInfoToGear()");
        mHostManagerInterface.sendJSONDataFromApp(mDeviceId, 1307, null);
    }

    /**
     * True only while the fragment is attached, not detached or being removed, and has an
     * activity.
     */
    protected boolean isSafe() {
        return !isRemoving() && getActivity() != null && !isDetached() && isAdded();
    }

    /**
     * Like refreshWatchFaceList, but everything is skipped while there is no adapter. With
     * TalkBack on, the custom order gets one more redraw after 3500 ms before mIsClockItemClicked
     * is cleared, while the recent order clears it at once. The idle clock check at the end only
     * logs.
     */
    private void notifyDataSetChangedToGridView(){
        WFLog.i(TAG, "notifyDataSetChangedToGridView()");
        bestEffortBackendRun(new Runnable() {
            @Override
            public void run() {
                WFLog.i(TAG, "notifyDataSetChangedToGridView() - bestEffortBackendRun");
                if (mShownItemsRecyclerAdapter != null) {
                    ClockUtils.initClocksSetupList(mContext);
                    mClocksSetupList = ClockUtils.getClockSetupList(mContext);
                    List<ClocksOrderSetup> clocksOrderSetupList = new ArrayList<>();
                    mClocksOrderSetupList = ClockUtils.getClockOrderSetupList();
                    if (mClocksOrderSetupList != null && !mClocksOrderSetupList.isEmpty()) {
                        clocksOrderSetupList.addAll(mClocksOrderSetupList);
                    }
                    mBitmapList = fillBitmaps(mClocksSetupList);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mShownItemsRecyclerAdapter.setClocksSetupList(mClocksSetupList);
                            mShownItemsRecyclerAdapter.setClocksBitmaps(mBitmapList);
                            mShownItemsRecyclerAdapter.setClocksOrderSetupList(clocksOrderSetupList);
                            mShownItemsRecyclerAdapter.setSelectedClock(ClockUtils.getIdleClockSetup(mContext));
                            mShownItemsRecyclerAdapter.notifyDataSetChanged();

                            if (ClockUtils.isTalkbackEnabled(mContext)) {
                                if (!mIsSortByRecent) {
                                    // Created while running on mHandler's thread, so the delayed
                                    // redraw runs on that same looper.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            mIsClockItemClicked = false;
                                            if (mShownItemsRecyclerAdapter != null) {
                                                mShownItemsRecyclerAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    }, 3500);
                                } else {
                                    mIsClockItemClicked = false;
                                }
                            }
                            ClocksSetup newIdleClock = ClockUtils.getIdleClockSetup(mContext);
                            if(newIdleClock != null) {
                                if(newIdleClock.getPackageName() == null) {
                                    WFLog.e(TAG, "notifyDataSetChangedToGridView() - package name is null");
                                } else {
                                    WFLog.i(TAG, "notifyDataSetChangedToGridView() - same idle clock. " + "do not call configurationClockPreview");
                                }

                            } else {
                                WFLog.e(TAG, "notifyDataSetChangedToGridView() - newIdleClock is null");
                            }
                        }
                    });
                } else {
                    WFLog.e(TAG, "notifyDataSetChangedToGridView() : mShownItemsRecyclerAdapter is null");
                }
            }
        });
    }

    /**
     * Sends code 1306 with no payload to the current device; message 1009 triggers it.
     */
    private void sendClocksOrderReqToGear() {
        WFLog.i(TAG, "sendClocksOrderReqToGear()");
        mHostManagerInterface.sendJSONDataFromApp(mDeviceId, 1306, null);
    }
    /**
     * Reloads the clock list. A non-empty list rebuilds the adapter; an empty or null list only
     * redraws the existing adapter through setupInitialUI.
     */
    private void initClocksRecyclerView() {
        WFLog.i(TAG, "initClocksRecyclerView() shownItemsGridView =" + mShownItemsGridView);
        if (mShownItemsGridView == null) return;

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
     * Redraws only when enable is true and both the grid and adapter exist; false changes nothing.
     */
    public void enableClockListFragment(boolean enable) {
        WFLog.i(TAG, "enableClockListFragment enable :: " + enable);
        if (mShownItemsGridView != null && mShownItemsRecyclerAdapter != null) {
            if (enable) {
                mShownItemsRecyclerAdapter.notifyDataSetChanged();
            }
        }
    }
    private void initAdapter() {
        WFLog.i(TAG, "initAdapter()");
        bestEffortBackendRun(()->{
            asyncInitAdapter();
        });

    }
    /**
     * Decodes bitmaps and loads the order list in the background. Then, on mHandler, it redoes the
     * grid layout and builds a new adapter with its own click listener, in place of
     * mAdapterActionButtonListener.
     */
    private void asyncInitAdapter() {
        WFLog.i(TAG, "asyncInitAdapter()");
        mBitmapList = fillBitmaps(mClocksSetupList);
        mClocksOrderSetupList = ClockUtils.getClockOrderSetupList();

        mHandler.post(()->{
            if (mShownItemsGridView == null) {
                WFLog.e(TAG, "shownItemsGridView is null");
                return;
            }
            if (mClocksSetupList == null) {
                WFLog.e(TAG, "mClocksSetupList null");
                return;
            }

            WFLog.i(TAG, "onViewCreated");
            if (mShownItemsRecyclerAdapter != null) {
                mShownItemsRecyclerAdapter.setActionButtonListener(null);
            }

            //need to set layout param before reset adapter.
            initRecyclerView();
            // Uses the mItemSize just recomputed by initRecyclerView.
            mShownItemsRecyclerAdapter = new WatchFaceManageRecyclerAdapter(mContext,mBitmapList, mClocksSetupList,mClocksSetupMap,mClocksOrderSetupList, mItemSize);
            mShownItemsRecyclerAdapter.setActionButtonListener(new WatchFaceManageRecyclerAdapter.AdapterActionButtonListener() {
                @Override
                public void onActionButtonClick(int position) {
                    WFLog.i(TAG, "onActionButtonClick()");
                    if (mClocksSetupList == null) {
                        WFLog.e(TAG, "mClocksSetupList is null!!!");
                        return;
                    }
                    int realPosition = position;
                    // With a custom order present, adapter positions differ from list indexes.
                    // Example: position 2 mapped to 5 uses entry 5; a result of -1 keeps position
                    // 2.
                    if(mClocksOrderSetupList != null && !mClocksOrderSetupList.isEmpty()){
                        int index = mShownItemsRecyclerAdapter.getClockSetupListPosition(position);
                        if(index != -1){
                            realPosition = index;
                        }
                    }
                    String pkgName = mClocksSetupList.get(realPosition).getPackageName();
                    if( mClocksSetupList.get(realPosition).getShownState()) {
                        //Already idle watchface is pressed . So , just ignore.
                        return;
                    }

                    // Faces with an update pending are not applied; only faces without one are
                    // sent to the watch.
                    if (!mClocksSetupList.get(realPosition).getUpdateEnable()) {
                        //Update Button Disabled
                        sendClocksInfoToGear(pkgName);

                        String appDirPath = ClockUtils.getGMDeviceFolderFullPath(mContext);
                        String clockApp = appDirPath + pkgName;
                        String clockAppResultFile = clockApp + "_result.xml";
                        String clockTempResultFile = clockApp + "_result_temp.xml";
                        String clockGearTempResultFile = clockApp + "_result_gear_temp.xml";
                        ClockUtils.deleteTempFiles(clockAppResultFile, clockTempResultFile, clockGearTempResultFile);
                    }
                }

                @Override
                public void onActionButtonLongClick(int position) {
                    WFLog.i(TAG, "onActionButtonLongClick()");
                    WatchFaceUIConstant.IS_FROM_WF_MANAGE_FRAGMENT = true;
                    Navigator.startActivityFromResult(getActivity(),
                            WatchfaceEditFragment.class,
                            null);
                }

                @Override
                public void onEditButtonClick(ClocksSetup selectedWatch) {
                    WFLog.i(TAG,"onEditButtonClick");
                    if (WFModelManager.BLOCK_CUSTOMIZE_BUTTON ) {
                        WFLog.i(TAG, "onEditButtonClick() - Block customize button until watchface set correctly");
                        return;
                    }

                    int connectedType = HostManagerUtils.getConnectedType(HostManagerUtils.getCurrentDeviceID(mContext));
                    if (connectedType ==  -1) {
                        WFLog.i(TAG, "connectedType = CONNECT_TYPE_NONE");
                        WatchfaceUtils.showMessage(getActivity(), getString(R.string.watch_device_disconnected_state));
                        return;
                    } else if (connectedType == 2) {
                        WFLog.i(TAG, "connectedType = CONNECT_TYPE_SCS");
                        WatchfaceUtils.showMessage(getActivity(), getString(R.string.watch_device_remotely_connected_state));
                        return;
                    }

                    switchToCustomizationPage(selectedWatch);
                }
            });
            mShownItemsRecyclerAdapter.setSelectedClock(ClockUtils.getIdleClockSetup(mContext));
            mShownItemsGridView.setAdapter(mShownItemsRecyclerAdapter);
            mShownItemsRecyclerAdapter.notifyDataSetChanged();
            mShownItemsGridView.setEnabled(true);
        });

    }
    /**
     * Click handling for adapters built by loadWatchFaceList. A tap first checks the connection,
     * maps the position, and for a face without a pending update marks it as the only shown face
     * and saves it through the idle view model, whose observer then redraws the selection.
     */
    WatchFaceManageRecyclerAdapter.AdapterActionButtonListener mAdapterActionButtonListener = new WatchFaceManageRecyclerAdapter.AdapterActionButtonListener(){
        @Override
        public void onActionButtonClick(int position) {
            WFLog.w(TAG, "onActionButtonClick()");
            // Connected type 2 shows the remote-connection message and -1 the disconnected
            // message; no change is made in either case.
            int connectedType = HostManagerUtils.getConnectedType(HostManagerUtils.getCurrentDeviceID(mContext));
            if( connectedType ==  2){
                WFLog.i(TAG, "onClick() : connectedType = CONNECT_TYPE_SCS");
                WatchfaceUtils.showMessage(getActivity(),getString(R.string.watch_device_remotely_connected_state));
                return;
            } else if(connectedType == -1){
                WFLog.i(TAG, "onClick() : connectedType = CONNECT_TYPE_NONE");
                WatchfaceUtils.showMessage(getActivity(),getString(R.string.watch_device_disconnected_state));
                return;
            }

            if (mClocksSetupList == null) {
                WFLog.e(TAG, "mClocksSetupList is null!!!");
                return;
            }
            int realPosition = position;
            if(mClocksOrderSetupList != null && !mClocksOrderSetupList.isEmpty()){
                int index = mShownItemsRecyclerAdapter.getClockSetupListPosition(position);
                if(index != -1){
                    realPosition = index;
                }
            }

            // Assigned before the shown-state check, so even an ignored tap leaves this field
            // pointing at the tapped face.
            mIdleWatchFace = mClocksSetupList.get(realPosition);
            String packageName = mIdleWatchFace.getPackageName();
            String className = mIdleWatchFace.getClockName();
            // The shown state is read from the list entry.
            if( mIdleWatchFace.getShownState()) {
                //Already idle watchface is pressed . So , just ignore.
                WFLog.i(TAG, className + " is already set as idle watchface");
                return;
            }

            // A face with an update pending is only logged and not applied.
            if (mClocksSetupList.get(realPosition).getUpdateEnable()) {
                WFLog.i(TAG," Need to update watchface = "+className);
            } else {
                WFLog.i(TAG, "Setting new Idle Watchface = "+className);
                String appDirPath = ClockUtils.getGMDeviceFolderFullPath(mContext);
                String clockApp = appDirPath + packageName;
                String clockAppResultFile = clockApp + "_result.xml";
                String clockTempResultFile = clockApp + "_result_temp.xml";
                String clockGearTempResultFile = clockApp + "_result_gear_temp.xml";
                ClockUtils.deleteTempFiles(clockAppResultFile, clockTempResultFile, clockGearTempResultFile);
                // Clears every shown flag before setting the new one, so exactly one face in the
                // local list is marked shown until the view model result arrives.
                for(ClocksSetup setup : mClocksSetupList) {
                    setup.setShownState(false);
                }
                mIdleWatchFace.setShownState(true);
                mIdleWatchFaceViewModel.setIdleWatchFace(packageName);
            }
        }

        @Override
        public void onActionButtonLongClick(int position) {
            WFLog.w(TAG, "onActionButtonLongClick()");
            // Sets the same static flag as the other listener before opening the edit screen.
            WatchFaceUIConstant.IS_FROM_WF_MANAGE_FRAGMENT = true;
            Navigator.startActivityFromResult(getActivity(),
                    WatchfaceEditFragment.class,
                    null);
        }
        @Override
        public void onEditButtonClick(ClocksSetup selectedWatch) {
            WFLog.i(TAG, "onEditButtonClick()");
            // Same checks as the inline listener in asyncInitAdapter: the static block flag first,
            // then the connection type.
            if (WFModelManager.BLOCK_CUSTOMIZE_BUTTON ) {
                WFLog.i(TAG, "onEditButtonClick() - Block customize button until watchface set correctly");
                return;
            }

            int connectedType = HostManagerUtils.getConnectedType(HostManagerUtils.getCurrentDeviceID(mContext));
            if (connectedType ==  -1) {
                WFLog.i(TAG, "connectedType = CONNECT_TYPE_NONE");
                WatchfaceUtils.showMessage(getActivity(), getString(R.string.watch_device_disconnected_state));
                return;
            } else if (connectedType == 2) {
                WFLog.i(TAG, "connectedType = CONNECT_TYPE_SCS");
                WatchfaceUtils.showMessage(getActivity(), getString(R.string.watch_device_remotely_connected_state));
                return;
            }

            switchToCustomizationPage(selectedWatch);
        }
    };
    /**
     * Builds full paths to the face's settings and image files. Devices that support the new
     * customization screen open N_WfCustomizeFragment with the face details and request code 2911;
     * others go through SettingsTypeDecision. Both branches then notify HostManagerInterface for
     * the current device, and a null face does nothing.
     */
    final void switchToCustomizationPage(ClocksSetup selectedWatch) {
        if (selectedWatch == null) return;
        boolean isWFCustomizeFragmentSupport = WatchfaceUtils.isNewWatchfaceSupport(mDeviceId);
        String settingsFileName = selectedWatch.getSettingFileName();
        String iconFileName = selectedWatch.getClockImageName();
        String settingsFilePath = ClockUtils.getGMDeviceFolderFullPath(getContext()) + settingsFileName;
        String iconFilePath = ClockUtils.getGMDeviceFolderFullPath(getContext()) + iconFileName;
        if(isWFCustomizeFragmentSupport){
            Navigator.startActivityFromResult(getContext(),
                    N_WfCustomizeFragment.class,
                    new Navigator.IntentHandler() {
                        @Override
                        public void addDataToIntent(Intent intent) {
                            intent.putExtra("AppName",selectedWatch.getClockName());
                            intent.putExtra("PackageName",selectedWatch.getPackageName());
                            intent.putExtra("ClassName",selectedWatch.getClassName());
                            intent.putExtra("SettingFile",settingsFilePath);
                            intent.putExtra("ImageFileName",iconFilePath);
                            intent.putExtra("ShowStatus", selectedWatch.getShownState());
                            intent.putExtra("PreloadStatus", selectedWatch.getPreloadedState());
                            intent.putExtra("IsFromClocks",true);
                        }
                    },
                    2911);
        } else {
            SettingsTypeDecision s = new SettingsTypeDecision(
                    selectedWatch.getClockName(),
                    selectedWatch.getPackageName(),
                    settingsFilePath, iconFilePath,
                    selectedWatch.getShownState(), selectedWatch.getPreloadedState(), true,mContext);
            s.startSetting();
        }
        // Runs after either branch, so the setting notification is sent whichever screen was
        // opened.
        HostManagerInterface instance = HostManagerInterface.getInstance();
        instance.notifyWatchFaceSetting(HostManagerUtils.getCurrentDeviceID(getContext()));
    }
    /**
     * Forwards the code and object to every handler known to HandlerManager, with 0 as the second
     * argument.
     */
    private void sendAllHandler(int handlerDefultID, Object object) {
        HandlerManager manager = HandlerManager.getInstance();
        manager.sendAllHandler(handlerDefultID, 0, object);
    }
    /**
     * Handles message codes from HostManagerInterface. Being an inner class it calls the
     * fragment's members directly; the weak reference it stores is not read in handleMessage.
     */
    private class ClockListHandler extends Handler {
        private final WeakReference<WatchFaceManageFragment> mActivity;

        public ClockListHandler(WatchFaceManageFragment fragment) {
            mActivity = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            WFLog.i(TAG,"ClockListHandler() - msg.what : "+msg.what);
            switch (msg.what) {
                // Codes 1501 and 4007 reload the list in the background.
                case 1501:
                    refreshWatchFaceList();
                    break;

                // Reloads only while the activity exists and is not finishing, but asks for the
                // clock date string in every case.
                case 4028:
                    if(getActivity() != null && !getActivity().isFinishing()){
                        refreshWatchFaceList();
                    }

                    mHostManagerInterface.getClockDateString(mDeviceId);
                    break;
                case 4007:
                    refreshWatchFaceList();
                    break;
                // Removes the package named in the bundle from ClockUtils' image-requested list
                // before reloading; a missing bundle skips only the removal.
                case 1004:
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        String pkgName = bundle.getString("packageName");
                        ClockUtils.removeClockfromClockImageRequestedList(pkgName);
                    }
                    refreshWatchFaceList();
                    break;
                // Redraws the idle selection and forwards the code with the package name to every
                // handler. getData returns an empty bundle rather than null, so pkgName can be
                // null.
                case 1002:
                    refreshIdleWatchSelection();
                    bundle = msg.getData();
                    String pkgName = bundle.getString("pkgName");
                    sendAllHandler(msg.what, pkgName);
                    break;
                case 1008:
                    WFLog.i(TAG,"ClockListHandler() - mIsSortByRecent: "+mIsSortByRecent);
                    break;
                // Re-reads the saved order type only when the change came from this screen's
                // spinner, then clears the flag so later 1007 messages are ignored.
                case 1007:
                    WFLog.i(TAG, "orderTypeChangedFromApp: " + orderTypeChangedFromApp);
                    if(orderTypeChangedFromApp){
                        WFLog.i(TAG, "orderTypeChangedFromApp: " + orderTypeChangedFromApp);
                        mWatchFaceViewModel.getWatchFaceOrderType();
                        orderTypeChangedFromApp = false;
                    }

                    break;
                // Asks the watch for its order with code 1306 and re-reads the saved order; the
                // spinner is not updated here.
                case 1009:
                    sendClocksOrderReqToGear();
                    mIsSortByRecent = WFModelManager.getInstance().getSortByRecent();
                    WFLog.i(TAG,"ClockListHandler() - mIsSortByRecent: "+mIsSortByRecent);
                    break;
                default:
                    break;
            }
        }
    };
}
