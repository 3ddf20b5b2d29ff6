/*
 * Shows a horizontal strip of the user's installed watch faces, with a sort-order spinner, a "view
 * all" button and a dimming overlay that blocks use while the watch is disconnected or in power
 * saving mode. Three activity-scoped view models deliver the watch face list, the sort order and
 * the selected (idle) watch face. Host manager handler messages, broadcasts and connection
 * callbacks trigger reloads. Each reload reads the clock data on a secondary thread through
 * bestEffortBackendrun, then posts the results to mHandler so the adapter is only touched on the
 * handler's thread. onCreateView must run first because it finds every view, onViewCreated wires
 * them and registers the receiver, onActivityCreated binds the view models, and onDestroy undoes
 * each registration.
 */
package com.samsung.android.gearoplugin.watchface.presentation.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.ConnectionManager;
import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.clocks.ClockTypeFragment;
import com.samsung.android.gearoplugin.activity.clocks.ClockUtils;
import com.samsung.android.gearoplugin.activity.clocks.watchfacecategory.HandlerManager;
import com.samsung.android.gearoplugin.activity.pm.apprating.AppRatingSettings;
import com.samsung.android.gearoplugin.activity.wearablesettings.SettingsMain;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.util.ClockArrayList;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.gearoplugin.watchface.eventhandler.WatchfaceUninstallEventHandler;
import com.samsung.android.gearoplugin.watchface.modelclient.WFModelManager;
import com.samsung.android.gearoplugin.watchface.presentation.adapter.WatchFaceListAdapter;
import com.samsung.android.gearoplugin.watchface.presentation.adapter.WatchfaceOrderSpinnerAdapter;
import com.samsung.android.gearoplugin.watchface.presentation.viewmodel.DeviceInfoViewModel;
import com.samsung.android.gearoplugin.watchface.presentation.viewmodel.IdleWatchFaceViewModel;
import com.samsung.android.gearoplugin.watchface.presentation.viewmodel.MyWatchFaceViewModel;
import com.samsung.android.hostmanager.aidl.ClocksOrderSetup;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Fragment holding the list state shared by the item click listener, the background reload tasks
 * and the handler callbacks; mClocksSetupList and mClocksOrderSetupList are reassigned from both
 * the secondary thread and the main thread.
 */
public class WatchFaceListFragment extends BaseFragment {
    private String TAG = WatchFaceListFragment.class.getSimpleName();
    private RecyclerView recyclerView;
    private WatchFaceListAdapter mWatchFaceListAdapter;
    private MyWatchFaceViewModel watchFaceViewModel;
    private DeviceInfoViewModel mDeviceInfoViewModel;
    private IdleWatchFaceViewModel mIdleWatchFaceViewModel;
    private CardView mRecyclerCardView;
    private TextView mViewAllButton;
    private Spinner mOrderSpinner;
    private RelativeLayout mClockPreviewContainer;
    private LinearLayout mMyWatchFacesProgressBar;
    private Context mContext;
    private HostManagerInterface mHostManagerInterface;
    private String mDeviceId;
    private String mDeviceState;
    private View rootView;
    /**
     * Tracks power saving mode, read at start from HostManagerUtils and then kept current by
     * mUPSEvents; it decides between POWER_SAVING_STATE and IDLE_STATE whenever the connection is
     * up.
     */
    private boolean mIsUPSMode = false;
    /**
     * Set while animateRecent's slide runs and cleared by actionOnAnimationEnd 200 ms later, or at
     * once when no animation is played.
     */
    private boolean isAnimation = false;
    /**
     * Set to true only by a finger lift on the spinner, so onItemSelected can tell a user choice
     * from a programmatic setSelection call; it is reset after every selection callback, so one
     * touch authorizes one save.
     */
    private boolean orderSpinnerTouchFlag = false;
    /**
     * When true, the order list is never loaded and item positions are used without remapping
     * through the adapter.
     */
    private boolean mIsWC1;
    /**
     * Custom order entries; when non-empty, the adapter uses them to map a displayed position back
     * to an index in mClocksSetupList.
     */
    private List<ClocksOrderSetup> mClocksOrderSetupList;
    private View mMyWatchFacesPreviewDim;
    /**
     * Result of the last checkWatchfaceResourceLoaded call; while true, onResumeContents does not
     * build the list and leaves isAsyncTaskExecuting set until a preview broadcast arrives.
     */
    private boolean isRscFileNotLoaded = false;
    private int mScreenOrientation;
    /**
     * Current clock entries, indexed by the position that item clicks resolve to; background
     * reloads replace this reference rather than mutate the adapter's copy.
     */
    private ClockArrayList<ClocksSetup> mClocksSetupList;
    /**
     * True from the create-clock click until onResumeContents or a refused phone-state permission.
     * Item clicks are ignored while it is set.
     */
    private boolean mIsCreatingClock = false;

    /****
     * Sort by recent state and whether the feature is supported
     ****/
    private boolean mIsSortByRecent = false;
    /**
     * isSortByRecent returns true only when both this flag and mIsSortByRecent are true.
     */
    private boolean mIsSortByRecentFeatureSupported = false;
    /**
     * Set by the background part of onResumeContents and cleared once the list is built or the
     * preview broadcast arrives; while true, the delayed host-manager connect callback does not
     * start another onResumeContents.
     */
    private boolean isAsyncTaskExecuting = false;
    /**
     * Set after a sync request is made; it is only written to the log.
     */
    public boolean mRegisteredSync = false;
    /**
     * Set when a regular watch face is chosen; notifyDataSetChangedToGridView clears it when
     * TalkBack is on.
     */
    protected boolean mIsClockItemClicked = false;
    /**
     * True means "most recent" order (spinner position 0), false means custom order (position 1).
     */
    Boolean watchFaceCurrentOrder = false;
    /**
     * Idle clock read straight from ClockUtils on background threads, used to tell whether an
     * install changed the idle clock.
     */
    private ClocksSetup mIdleClock;
    /**
     * Idle watch face delivered by IdleWatchFaceViewModel; refreshWatchFaceList hands it to the
     * adapter as the selected item.
     */
    private ClocksSetup mIdleWatchFace;
    /**
     * Alpha applied to the spinner, button and list card while the preview is disabled;
     * FULL_BRIGHTNESS restores them.
     */
    private static final float DIM_40 = 0.4f;
    private static final float FULL_BRIGHTNESS = 1.0f;

    /**
     * Possible values of mDeviceState; the dim overlay's click handler picks its toast text from
     * them.
     */
    private static final String DATA_SENDING_STATE = "data_sending_state";
    private static final String IDLE_STATE = "idle_state";
    private static final String DISCONNECTED_STATE = "disconnected_state";
    private static final String POWER_SAVING_STATE = "power_saving_state";
    /**
     * Spinner positions; refreshOrderSpinner and onItemSelected convert between them and the
     * boolean sort flag.
     */
    private static final int WATCH_FACE_MOST_RECENT_ORDER = 0;
    private static final int WATCH_FACE_CUSTOM_ORDER = 1;

    /**
     * Progress flag written by showProgress with postValue and exposed read-only through
     * onProgressLoading, so observers see it asynchronously and only the latest value if two posts
     * land close together.
     */
    private MutableLiveData<Boolean> _onProgressLoading = new MutableLiveData<>();
    public LiveData<Boolean> onProgressLoading = _onProgressLoading;
    /**
     * Bound to the looper of the thread that constructs the fragment; background tasks post their
     * results here before touching views or the adapter.
     */
    private final Handler mHandler = new Handler();
    /**
     * Separate handler so that removeCallbacksAndMessages(null) in setBlockItemClick cancels only
     * the pending unblock timeout and nothing else.
     */
    private final Handler mBlockItemHandler = new Handler();
    /**
     * One instance is installed in all the host manager listener slots by addClockListHandlers.
     */
    private final ClockListHandler mClockListHandler = new ClockListHandler();


    /**
     * Handles Connection status Callback.
     */
    private ConnectionManager.IEvents mConnectionManager = new ConnectionManager.IEvents() {
        // Incoming intents from the connection manager are ignored here; the broadcast receiver
        // handles the list updates.
        public void onReceived(Intent intent) {
        }

        // Losing the connection always disables the preview and records DISCONNECTED_STATE for the
        // overlay toast.
        public void onDisconnected() {
            WFLog.i(TAG, "mConnectionManager onDisconnected");
            updateWatchFaceListPreview(DISCONNECTED_STATE, true);

        }

        // On reconnect, power saving mode decides: with mIsUPSMode true the preview stays disabled
        // as POWER_SAVING_STATE, otherwise it is enabled as IDLE_STATE.
        public void onConnected() {
            WFLog.i(TAG, "mConnectionManager onConnected");
            updateWatchFaceListPreview(mIsUPSMode ? POWER_SAVING_STATE : IDLE_STATE, mIsUPSMode);
        }
    };

    private ConnectionManager.IUPSEvents mUPSEvents = new ConnectionManager.IUPSEvents() {
        // Power saving changes are stored first so later connect events use the new mode, then the
        // preview is enabled or disabled the same way as on reconnect.
        @Override
        public void onStateCanged(boolean bUPSMode) {
            WFLog.i(TAG, "mUPSEvents " + bUPSMode);
            mIsUPSMode = bUPSMode;
            updateWatchFaceListPreview(mIsUPSMode ? POWER_SAVING_STATE : IDLE_STATE, mIsUPSMode);
        }
    };
    private WatchFaceListAdapter.onItemClick mOnListItemClickListener = new WatchFaceListAdapter.onItemClick() {
        // Resolves the clicked row to a clock entry, then either starts the create-clock flow or
        // asks IdleWatchFaceViewModel to make the clock the idle one; the actual selection arrives
        // later through observeIdleWatchFace.
        public void onClick(View v, int position) {
            WFLog.i(TAG, "mOnListItemClickListener onClick(): position = " + position);
            int connectedType;
            String peerDeviceID = HostManagerUtils.getCurrentDeviceID(mContext);
            connectedType = HostManagerUtils.getConnectedType(peerDeviceID);

            // Connection types 2 and -1 both end the click with a message and no change; any other
            // type goes on.
            if (connectedType == 2) {
                WFLog.i(TAG, "onClick() : connectedType = CONNECT_TYPE_SCS");
                WatchfaceUtils.showMessage(getActivity(), getString(R.string.watch_device_remotely_connected_state));
                return;
            } else if (connectedType == -1) {
                WFLog.i(TAG, "onClick() : connectedType = CONNECT_TYPE_NONE");
                WatchfaceUtils.showMessage(getActivity(), getString(R.string.watch_device_disconnected_state));
                return;
            }
            // Maps the displayed row to an index in mClocksSetupList when a custom order exists;
            // for example, if row 0 shows the entry stored at index 3, position becomes 3. A -1
            // result keeps the raw row.
            if (!mIsWC1 && mClocksOrderSetupList != null && !mClocksOrderSetupList.isEmpty()) {
                int orderPosition = mWatchFaceListAdapter.getClockSetupListPosition(position);
                if (orderPosition != -1) {
                    position = orderPosition;
                }
            }
            // Clicks are dropped while a create-clock flow is pending; mIsCreatingClock is cleared
            // in onResumeContents or on a refused permission.
            if (mIsCreatingClock) {
                WFLog.i(TAG, "Creating a new clock!!!, Please wait...!!!");
            } else {
                WFLog.i(TAG, "package List: " + getClockPackageNameFromList());
                final String packageName;
                String defaultSettingsFileName;
                AppRatingSettings.addCount(mContext, 1, true);
                // The current idle clock must exist, because the create-clock flow passes its
                // package name on to the next screen.
                final ClocksSetup previousWatchFace = ClockUtils.getIdleClockSetup(mContext);
                if (previousWatchFace == null) {
                    WFLog.e(TAG, "previousWatchFace is null");
                    return;
                } else {
                    WFLog.i(TAG, "previousWatchFace = " + previousWatchFace.getPackageName());
                }
                ClocksSetup newWatchFace = mClocksSetupList.get(position);
                if (newWatchFace == null) {
                    WFLog.e(TAG, "newWatchFace is null");
                    return;
                } else {
                    WFLog.i(TAG, "newWatchFace = " + newWatchFace.getPackageName());
                }
                SALogUtil.insertSALog("150", 1604L, "Select watch face", newWatchFace.getClockName());

                // This package name marks the create-clock template entry instead of a real watch
                // face.
                if ("com.samsung.create-clock".equals(newWatchFace.getPackageName())) {
                    WFLog.i(TAG, "Clicked create clock icon!!!");
                    mIsCreatingClock = true;
                    // Marks the template as shown and blocks item clicks for up to five seconds
                    // before any permission prompt appears.
                    updateShownStateToClockSetupList(position);

                    // Without the phone-state permission, either a rationale dialog or the system
                    // prompt follows, both with request code 129; the flow then continues in
                    // onRequestPermissionsResult.
                    int permissionCheck = mContext.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE);
                    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                        WFLog.i(TAG, "android.Manifest.permission.READ_PHONE_STATE not granted.Lets request");
                        if (shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE)) {
                            showAlertDialog(129);
                        } else {
                            requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 129);
                        }
                    } else {
                        // Detaches the click listener so no further item clicks reach this
                        // fragment while it navigates away.
                        mWatchFaceListAdapter.setItemClick(null);
                        // Builds the new clock's names from a device UUID; for a UUID "abc" this
                        // gives package "-abc", settings file "-abc_settings.xml" and image
                        // "-abc.png".
                        packageName = "-" + ClockUtils.getDevicesUUID();
                        String settingsFileName = packageName + "_settings.xml";
                        String imageFileName = packageName + ".png";
                        WFLog.i(TAG, "createClockPackageName: " + packageName);
                        // The new entry copies every other property from the template entry, so
                        // only its package and file names differ.
                        final ClocksSetup idleClock = new ClocksSetup(newWatchFace.getClockName(), packageName,
                                newWatchFace.getClassName(), imageFileName, settingsFileName, newWatchFace.getPreloadedState(),
                                newWatchFace.getVersion(), newWatchFace.getShownState(), newWatchFace.getAppCategory(),
                                newWatchFace.getClockType(), newWatchFace.getPushPrivilege(), newWatchFace.isSupportAOD());
                        // Opens the clock type screen, passing the previous idle package and the
                        // prepared entry as intent extras.
                        Navigator.startSecondLvlFragment(mContext, ClockTypeFragment.class,
                                new Navigator.IntentHandler() {
                                    @Override
                                    public void addDataToIntent(Intent intent) {
                                        intent.putExtra("previousSelectedClock", previousWatchFace.getPackageName());
                                        intent.putExtra("idle clock", idleClock);
                                    }
                                });
                    }
                } else {
                    // For a regular watch face, stale result files for that package are deleted
                    // first; with folder "/d/" and package "p" they are "/d/p_result.xml",
                    // "/d/p_result_temp.xml" and "/d/p_result_gear_temp.xml".
                    packageName = newWatchFace.getPackageName();
                    defaultSettingsFileName = ClockUtils.getGMDeviceFolderFullPath(mContext) + packageName;
                    String resultXmlFileName = defaultSettingsFileName + "_result.xml";
                    ClockUtils.deleteTempFiles(resultXmlFileName, defaultSettingsFileName + "_result_temp.xml", defaultSettingsFileName + "_result_gear_temp.xml");
                    mIsClockItemClicked = true;
                    // Only requests the change; refreshWatchFaceList runs once the view model
                    // reports success.
                    mIdleWatchFaceViewModel.setIdleWatchFace(packageName);
                }
            }
        }
    };
    /**
     * Holds a reference to this same fragment, assigned in onCreateView.
     */
    WatchFaceListFragment mWatchFaceListFragment;
    /**
     * Passed to syncGearWatchFaceInfo as the sync callback; only message 100 is examined and its
     * object cast to boolean for logging, and a wrong object type is caught instead of crashing
     * the handler.
     */
    private Handler WatchFaceListener = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            WFLog.i(TAG, "WatchFaceListener handleMessage() - msg : " + msg.what);
            if (msg.what == 100) {
                try {
                    boolean refreshApps = (boolean) msg.obj;
                    WFLog.i(TAG, "WatchFaceListener handleMessage() refreshApps : " + refreshApps);
                } catch (ClassCastException e) {
                    e.printStackTrace();
                }
            }
            // Returning true marks every message as handled, so the handler's own handleMessage is
            // never called.
            return true;
        }
    });
    /**
     * Broadcast receiver to handle asynchronous response from HostManager
     */
    private BroadcastReceiver mWatchFaceBroadcastReceiver = new BroadcastReceiver() {
        // Actions are tested with separate if statements after the first chain, so the preview and
        // image actions are checked independently of the install and configuration branches.
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getAction();
            WFLog.i(TAG, "mWatchFaceBroadcastReceiver - message : " + message);
            // A fetch request is only logged.
            if (message.equalsIgnoreCase("com.samsung.android.gearoplugin.ACTION_FETCH_WATCH")) {
                WFLog.i(TAG, "GearWatchFaceResponse ()::A4U : install intent Received");

            } else if (message.equalsIgnoreCase("com.samsung.android.gearoplugin.ACTION_WATCH_INSTALLED")) {
                // After an install, the clock list is reread and the adapter data replaced, the
                // list is rebuilt, and message 10112 with the package name is sent to every
                // registered handler through HandlerManager.
                String pkgName = intent.getStringExtra("packageName");
                WFLog.i(TAG, "mWatchFaceBroadcastReceiver - pkgName : " + pkgName);
                ClockUtils.getClockSetupList(context);
                notifyDataSetChangedToGridView();
                initClocksRecyclerView();
                sendAllHandler(10112, pkgName);
            } else if (message.equals(Intent.ACTION_CONFIGURATION_CHANGED)) {
                // Only the stored orientation is updated; no layout work follows a rotation here.
                int rotatedScreenOrientation = ClockUtils.getScreenOrientation(context);
                if (mScreenOrientation != rotatedScreenOrientation) {
                    WFLog.i(TAG, "changed screen orientation");
                    mScreenOrientation = rotatedScreenOrientation;
                }
            }
            if (message.equalsIgnoreCase("JSON_MESSAGE_RECEIVE_CLOCK_PREVIEW_FROM_WEARABLE")) {
                // A finished preview sync rebuilds the list and clears isAsyncTaskExecuting, which
                // also ends the wait that onResumeContents leaves when resources were missing.
                WFLog.i(TAG, "Watch Face Resource Sync is Success");
                initClocksRecyclerView();
                isAsyncTaskExecuting = false;
            }
            if (message.equalsIgnoreCase("JSON_MESSAGE_RECEIVE_CLOCK_PREVIEW_FROM_WEARABLE_FAILED")) {
                WFLog.i(TAG, "Watch Face Resource Sync is failed");
            }
            if (message.equalsIgnoreCase("JSON_MESSAGE_RECEIVE_CLOCK_IMAGES_FROM_WEARABLE")) {
                // The list is rebuilt after an image transfer only if the resource folder exists
                // on the phone.
                if (ClockUtils.isExistedFile(ClockUtils.getClockRscFolderFullPath(context))) {
                    initClocksRecyclerView();
                }
            }
        }
    };

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public WatchFaceListFragment() {
    }

    /**
     * Inflates the layout and caches each view and the activity context; showProgress and
     * refreshOrderSpinner dereference these views without a null check, so this must run before
     * them.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WFLog.i(TAG, "onCreateView");
        rootView = inflater.inflate(R.layout.fragment_watchface_list, container, false);
        mWatchFaceListFragment = WatchFaceListFragment.this;
        mContext = getActivity();
        mHostManagerInterface = HostManagerInterface.getInstance();
        mIsWC1 = ClockUtils.isWC1(mContext, mDeviceId);
        mScreenOrientation = ClockUtils.getScreenOrientation(mContext);
        mClockPreviewContainer = rootView.findViewById(R.id.clockPreviewContainer);
        mMyWatchFacesProgressBar = rootView.findViewById(R.id.myWatchFacesProgressBar);
        recyclerView = rootView.findViewById(R.id.myWatchFacesRecyclerView);
        mViewAllButton = rootView.findViewById(R.id.viewAllButton);
        mRecyclerCardView = rootView.findViewById(R.id.recyclerCardView);
        mMyWatchFacesPreviewDim = rootView.findViewById(R.id.myWatchFacesPreviewDim);
        mOrderSpinner = rootView.findViewById(R.id.orderSpinner);


        return rootView;
    }

    /**
     * Completes setup once the view exists: resolves the device id, wires the controls and
     * connection callbacks, and registers the broadcast receiver.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        WFLog.i(TAG, "onViewCreated()");
        // The device id falls back from the currently connected device to the last disconnected
        // one stored in the database, and may still be null if neither exists.
        if (mDeviceId == null) {
            mDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);
        }
        if (mDeviceId == null) {
            mDeviceId = HostManagerUtils.getLastDisconnectedDeviceIDFromDB(mContext, mContext.getPackageName());
        }

        showProgress(true);
        initViewAllButton();
        initDimPreview();
        initOrderSpinner();
        initMyWatchFaceRecyclerView();
        initConnectionManager();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.android.gearoplugin.ACTION_FETCH_WATCH");
        filter.addAction("com.samsung.android.gearoplugin.ACTION_WATCH_INSTALLED");
        filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        filter.addAction("JSON_MESSAGE_RECEIVE_CLOCK_PREVIEW_FROM_WEARABLE");
        filter.addAction("JSON_MESSAGE_RECEIVE_CLOCK_PREVIEW_FROM_WEARABLE_FAILED");
        filter.addAction("JSON_MESSAGE_RECEIVE_CLOCK_IMAGES_FROM_WEARABLE");
        // Only senders holding the named permission can deliver these broadcasts; the receiver is
        // unregistered in onDestroy.
        mContext.registerReceiver(mWatchFaceBroadcastReceiver, filter,
                "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
    }

    /**
     * Binds the three view models scoped to the activity, so they are shared with other fragments
     * of the same activity; observers are attached before the loads they watch are requested.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        WFLog.i(TAG, "onActivityCreated()");
        super.onActivityCreated(savedInstanceState);
        watchFaceViewModel = new ViewModelProvider(requireActivity()).get(MyWatchFaceViewModel.class);
        observeMyWatchFaces();
        watchFaceViewModel.getMyWatchFaces();
        observeWatchFaceOrderType();
        watchFaceViewModel.getWatchFaceOrderType();
        mIdleWatchFaceViewModel = new ViewModelProvider(requireActivity()).get(IdleWatchFaceViewModel.class);
        observeIdleWatchFace();
        mDeviceInfoViewModel = new ViewModelProvider(requireActivity()).get(DeviceInfoViewModel.class);

        WFLog.i(TAG, "onActivityCreated() before loadlayout");
        loadLayout();
        showProgress(true);
        WFLog.i(TAG, "onActivityCreated() after loadlayout");

        // When the host manager service is not yet bound, a connect callback is queued with the
        // value 500; it runs onResumeContents only if the fragment is still attached and no
        // background load is flagged as running.
        if (!(HostManagerInterface.getInstance().IsAvailable())) {
            WFLog.i(TAG, "onActivityCreated() IUHoatManager is not available");
            mHostManagerInterface
                    .addConnCallbackToQ(new BaseHostManagerInterface.OnConnectedCb() {
                        @Override
                        public void onConnected() {
                            if (!isSafe()) {
                                WFLog.i(TAG, "onConnected after fragment is destroyed!!");
                                return;
                            }
                            WFLog.i(TAG, "onConnected before loadLayout and onResumeContents");
                            if (!isAsyncTaskExecuting) {
                                onResumeContents();
                            } else {
                                WFLog.i(TAG, "AyncTask is already executing");
                            }

                            WFLog.i(TAG, "onConnected after loadLayout and onResumeContents");
                        }
                    }, 500);
        }

        // Sets the initial enabled or dimmed state from the current connection and power saving
        // status, before any connection events arrive.
        mIsUPSMode = HostManagerUtils.getUPSMode(this.mContext);
        if (ConnectionManager.getInstance().getConnectionStatus()) {
            updateWatchFaceListPreview(mIsUPSMode ? POWER_SAVING_STATE : IDLE_STATE, mIsUPSMode);
        } else {
            updateWatchFaceListPreview(DISCONNECTED_STATE, true);
        }
        registerEventListener();
    }

    @Override
    public void onStart() {
        WFLog.i(TAG, "onStart()");
        super.onStart();
    }

    /**
     * Each resume reinstalls the host manager listeners and moves the spinner to the stored order;
     * the spinner change is programmatic, so onItemSelected does not save it back.
     */
    @Override
    public void onResume() {
        WFLog.i(TAG, "onResume()");
        super.onResume();
        addClockListHandlers();
        refreshOrderSpinner();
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

    /**
     * Undoes the registrations in reverse: listeners, handlers and connection subscriptions are
     * removed, the adapter is detached, the item count is logged, and the receiver is unregistered
     * only when a context was set.
     */
    @Override
    public void onDestroy() {
        WFLog.i(TAG, "onDestroy()");
        unRegisterEventListener();
        removeClockListHandlers();
        ConnectionManager.getInstance().unsubscribe(mConnectionManager);
        ConnectionManager.getInstance().unsubscribeupslistener(mUPSEvents);
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
            recyclerView = null;
        }
        if (mContext != null) {
            if (mWatchFaceListAdapter != null) {
                SALogUtil.registerPrefDetailSALog(mContext, "1603", mWatchFaceListAdapter.getItemCount());
                mWatchFaceListAdapter.onDestroy();
            }
            mContext.unregisterReceiver(mWatchFaceBroadcastReceiver);
        }
        // Clears the clock data cached by ClockUtils.
        ClockUtils.resetClockDataList();
        super.onDestroy();
    }

    /**
     * Continues the create-clock flow after the permission prompt; if granted, it derives the same
     * "-" plus UUID names as the click path and opens the settings screen.
     */
    @Override
    public void onRequestPermissionsResult(int status, @NonNull String[] permissions, @NonNull int[] grantResults) {
        WFLog.i(TAG, "onRequestPermissionsResult() request : " + status + " / permissions : " + Arrays.toString(permissions) + " / grantResult : " + Arrays.toString(grantResults));
        // Only request 129, the create-clock phone-state request, is handled. An empty result is
        // treated as denied.
        if (status == 129) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                WFLog.d(TAG, "onRequestPermissionsResult() STATUS_REQUEST_PERMISSION_REQUEST_READ_PHONE_STATE: granted");
                mWatchFaceListAdapter.setItemClick(null);
                String packageName = "-" + ClockUtils.getDevicesUUID();
                final String createClockPackageName = packageName;
                String createClockSettingFileName = packageName + "_settings.xml";
                // The settings extra carries the full path while the image extra carries only the
                // file name; with folder "/d/" and UUID "abc" they are "/d/-abc_settings.xml" and
                // "-abc.png".
                final String createClockSettingFileFullPath = ClockUtils.getGMDeviceFolderFullPath(mContext) + createClockSettingFileName;
                String createClockImageFileName = packageName + ".png";
                final String createClockImageFileName1 = createClockImageFileName;

                // The idle clock entry is used as a base and renamed to the new package, settings
                // and image names.
                ClocksSetup newClock = ClockUtils.getIdleClockSetup(mContext);
                newClock.setPackageName(packageName);
                newClock.setSettingFileName(createClockSettingFileName);
                newClock.setClockImageName(createClockImageFileName);

                Navigator.startSecondLvlFragment(getActivity(), SettingsMain.class,
                        new Navigator.IntentHandler() {
                            @Override
                            public void addDataToIntent(Intent intent) {
                                intent.putExtra("AppName", "WC1 clock1");
                                intent.putExtra("PackageName", createClockPackageName);
                                intent.putExtra("SettingFile", createClockSettingFileFullPath);
                                intent.putExtra("ImageFileName", createClockImageFileName1);
                                intent.putExtra("ShowStatus", true);
                                intent.putExtra("PreloadStatus", false);
                                intent.putExtra("IsFromClocks", true);
                                intent.putExtra("ClockGroup", "unused");
                                intent.putExtra("IsFromCreateClock", true);
                            }
                        });

            } else {
                // A refusal ends the create-clock flow so item clicks are accepted again.
                mIsCreatingClock = false;
                WatchfaceUtils.showMessage(getActivity(), "showPhonestateReadAvailableAlert()");
                WFLog.d(TAG, "onRequestPermissionsResult() STATUS_REQUEST_PERMISSION_READ_PHONE_STATE: denied");
            }
            return;
        }
    }

    /**
     * The button opens the full management screen and logs the tap; it does nothing if the layout
     * lacks the button.
     */
    private void initViewAllButton() {
        if (mViewAllButton != null) {
            mViewAllButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WFLog.i(TAG, "mViewAllButton is clicked");
                    SALogUtil.insertSALog("WF000", "WF0002", "My watch faces");
                    Navigator.startSecondLvlFragment(getContext(), WatchFaceManageFragment.class, null);
                }
            });
        }
    }

    /**
     * The overlay covers the list only while the preview is disabled, and answers taps with a
     * toast chosen from mDeviceState; any state other than data sending or disconnected, such as
     * power saving, gets the power saving text.
     */
    private void initDimPreview() {
        WFLog.i(TAG, "initDimPreview()");
        if (mMyWatchFacesPreviewDim == null) {
            WFLog.e(TAG, "mMyWatchFacesPreviewDim is null");
            return;
        }
        mMyWatchFacesPreviewDim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WFLog.i(TAG, "mMyWatchFacesPreviewDim is clicked. Current Device State: " + mDeviceState);

                String toastText;
                switch (mDeviceState) {
                    case DATA_SENDING_STATE:
                        toastText = getString(R.string.data_sending_state_toast);
                        break;
                    case DISCONNECTED_STATE:
                        toastText = getString(R.string.watch_device_disconnected_state);
                        break;
                    default:
                        toastText = getString(R.string.category_item_select_on_ups_status_toast_text);
                }
                WatchfaceUtils.showMessage(getActivity(), toastText);
            }
        });
    }

    /**
     * Fills the spinner from a string array whose order must match WATCH_FACE_MOST_RECENT_ORDER
     * and WATCH_FACE_CUSTOM_ORDER, and saves only selections that follow a user touch.
     */
    private void initOrderSpinner() {
        WFLog.i(TAG, "initOrderSpinner()");
        if (mOrderSpinner == null) {
            WFLog.e(TAG, "mOrderSpinner is null");
            return;
        }

        SALogUtil.registerPrefDetailSALog(mContext, "WF0001", orderSpinnerTouchFlag ? "By recent" : "By custom");
        WatchfaceOrderSpinnerAdapter orderSpinnerAdapter = new WatchfaceOrderSpinnerAdapter(
                mContext, android.R.layout.simple_spinner_item,
                getResources().getStringArray(R.array.watch_face_order_spinner_items));
        mOrderSpinner.setAdapter(orderSpinnerAdapter);
        // Returning false lets the spinner handle the touch normally; the listener only records
        // that a finger lifted.
        mOrderSpinner.setOnTouchListener((view, event) -> {
            WFLog.i(TAG, "Touch event!!");
            if (event.getAction() == MotionEvent.ACTION_UP) {
                orderSpinnerTouchFlag = true;
            }
            return false;
        });
        mOrderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Programmatic setSelection calls, as in refreshOrderSpinner, also reach this
                // callback with the flag false and are only logged.
                if (orderSpinnerTouchFlag) {
                    WFLog.i(TAG, "onItemSelected " + position);
                    // Position 0 maps to true (most recent) and position 1 to false (custom).
                    watchFaceCurrentOrder = position == WATCH_FACE_MOST_RECENT_ORDER;
                    watchFaceViewModel.setWatchFaceOrderType(watchFaceCurrentOrder);
                    WFLog.i(TAG, "watchFaceCurrentOrder : " + watchFaceCurrentOrder);
                    SALogUtil.insertSALog("WF000", "WF0001", "Order",
                            watchFaceCurrentOrder ? "By recent" : "By custom");

                    // Notifies the watch of the new order type with message code 1307 and no
                    // payload.
                    sendClocksOrderTypeInfoToGear();
                } else {
                    WFLog.i(TAG, "onItemSelected() - orderSelection auto!");
                }
                orderSpinnerTouchFlag = false;
            }

            public void onNothingSelected(AdapterView<?> parent) {
                WFLog.i(TAG, "No action!!");
                orderSpinnerTouchFlag = false;
            }
        });
    }

    /**
     * Each successful load replaces mClocksSetupList and builds a completely new adapter; loading
     * and error results only log.
     */
    private void observeMyWatchFaces() {
        watchFaceViewModel.watchFaces.observe(getViewLifecycleOwner(), watchFace -> {
            switch (watchFace.getStatus()) {
                case RUNNING:
                    WFLog.i(TAG, "observeMyWatchFaces Status : Loading");
                    break;
                case SUCCESS:
                    WFLog.i(TAG, "observeMyWatchFaces Status : Completed");
                    mClocksSetupList = watchFace.getData();
                    loadWatchFaceListsView();
                    break;
                case ERROR:
                    WFLog.e(TAG, "observeMyWatchFaces Status : Error " + watchFace.getError().getMessage());
                    break;
            }
        });
    }

    /**
     * A successful order load does not read its data: the spinner reads the stored flag from
     * WFModelManager, then the whole list is reloaded.
     */
    private void observeWatchFaceOrderType() {
        watchFaceViewModel.watchFaceOrderType.observe(getViewLifecycleOwner(), watchFaceOrderType -> {
            switch (watchFaceOrderType.getStatus()) {
                case RUNNING:
                    WFLog.i(TAG, "observeWatchFaceOrderType Status : Loading");
                    break;
                case SUCCESS:
                    WFLog.i(TAG, "observeWatchFaceOrderType Status : Completed. value = " + watchFaceOrderType.getData());
                    refreshOrderSpinner();
                    refreshWatchFaceList();
                    break;
                case ERROR:
                    WFLog.e(TAG, "observeWatchFaceOrderType Status : Error " + watchFaceOrderType.getError().getMessage());
                    break;
                default:
                    WFLog.i(TAG, "observeWatchFaceOrderType Status : Not started");
                    break;
            }
        });
    }

    /**
     * Stores the chosen idle watch face and logs it; the list is refreshed only once an adapter
     * exists, because refreshWatchFaceList skips its update without one.
     */
    private void observeIdleWatchFace() {
        mIdleWatchFaceViewModel.idleWatchFace.observe(getViewLifecycleOwner(), idleWatchFace -> {
            switch (idleWatchFace.getStatus()) {
                case RUNNING:
                    WFLog.i(TAG, "observeIdleWatchFace() : Loadinng");
                    break;
                case SUCCESS:
                    WFLog.i(TAG, "observeIdleWatchFace() : Completed");
                    mIdleWatchFace = idleWatchFace.getData();
                    SALogUtil.registerPrefDetailSALog(mContext, "WF1000", mIdleWatchFace.getPackageName());
                    if (mWatchFaceListAdapter != null) {
                        refreshWatchFaceList();
                        SALogUtil.insertSALog("WF000", "WF0003", "Change WF", mIdleWatchFace.getPackageName());
                    }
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
     * Runs on the observer's thread, so bitmaps are decoded there; it replaces the adapter,
     * re-enables the list, hides the progress and logs the count and the package names joined as
     * "a, b, ".
     */
    private void loadWatchFaceListsView() {
        WFLog.i(TAG, "loadWatchFaceListsView()");

        ArrayList<Bitmap> clockBitmaps = fillBitmaps(mClocksSetupList);
        if (!mIsWC1) {
            mClocksOrderSetupList = ClockUtils.getClockOrderSetupList();
        }
        mWatchFaceListAdapter = new WatchFaceListAdapter(
                mContext, mClocksSetupList, clockBitmaps, mClocksOrderSetupList, false, WatchFaceListFragment.this);
        mWatchFaceListAdapter.setItemClick(mOnListItemClickListener);
        recyclerView.setAdapter(mWatchFaceListAdapter);
        mWatchFaceListAdapter.notifyDataSetChanged();

        recyclerView.setEnabled(true);
        showProgress(false);

        SALogUtil.registerPrefDetailSALog(mContext, "WF1001", mClocksSetupList.size());
        StringBuilder cptPKGName = new StringBuilder();
        for (ClocksSetup clocksSetup : mClocksSetupList) {
            cptPKGName.append(clocksSetup.getPackageName()).append(", ");
        }
        SALogUtil.registerPrefDetailSALog(mContext, "WF1003", cptPKGName.toString());

    }

    /**
     * Rereads the clock data on a secondary thread and copies it into fresh lists, so the adapter
     * receives its own snapshot; the order list stays empty for mIsWC1 or when none exists.
     */
    private void refreshWatchFaceList() {
        WFLog.i(TAG, "refreshWatchfaceList()");

        bestEffortBackendrun(() -> {
            ClockUtils.initClocksSetupList(mContext);
            mClocksSetupList = ClockUtils.getClockSetupList(mContext);
            ArrayList<ClocksOrderSetup> clocksOrderSetupList = new ArrayList<>();
            final ClockArrayList<ClocksSetup> clocksSetupList = new ClockArrayList<>();
            if (mClocksSetupList != null && !mClocksSetupList.isEmpty()) {
                clocksSetupList.addAll(mClocksSetupList);
            }
            if (!mIsWC1) {
                mClocksOrderSetupList = ClockUtils.getClockOrderSetupList();
                if (mClocksOrderSetupList != null && !mClocksOrderSetupList.isEmpty()) {
                    clocksOrderSetupList.addAll(mClocksOrderSetupList);
                }
            }
            final ArrayList<Bitmap> bitmaps = fillBitmaps(clocksSetupList);

            // The adapter update happens on mHandler's thread and is skipped if no adapter has
            // been built yet; mIdleWatchFace becomes the selected item.
            mHandler.post(() -> {
                if (mWatchFaceListAdapter == null) {
                    WFLog.i(TAG, "mWatchFaceListAdapter is null");
                    return;
                }

                mWatchFaceListAdapter.setClocksSetupList(clocksSetupList);
                mWatchFaceListAdapter.setClocksOrderSetupList(clocksOrderSetupList);
                mWatchFaceListAdapter.setClocksBitmaps(bitmaps);

                mWatchFaceListAdapter.setSelectedClock(mIdleWatchFace);
                mWatchFaceListAdapter.notifyDataSetChanged();
            });
        });
    }


    /**
     * Moves the spinner to the stored sort flag: true gives position 0 and false gives position 1;
     * it relies on onCreateView having found the spinner.
     */
    private void refreshOrderSpinner() {
        int position;
        watchFaceCurrentOrder = WFModelManager.getInstance().getSortByRecent();
        position = watchFaceCurrentOrder ? WATCH_FACE_MOST_RECENT_ORDER : WATCH_FACE_CUSTOM_ORDER;
        mOrderSpinner.setSelection(position);
    }

    /**
     * Sets a horizontal layout and spacing: the first item gets the side margin on its left, the
     * last item the side margin on its right, and every other item the clock spacing on its right.
     */
    private void initMyWatchFaceRecyclerView() {
        WFLog.i(TAG, "initMyWatchFaceRecyclerView()");

        if (recyclerView == null) {
            WFLog.e(TAG, "mMyWatchFacesRecyclerView is null");
            return;
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);  // item position
                int lastPosition = state.getItemCount() - 1;
                WFLog.i(TAG, "Position: " + position);

                int clockSpacing = view.getContext().getResources().getDimensionPixelSize(R.dimen.my_wf_list_clocks_grid_item_margin);
                int sideMargin = view.getContext().getResources().getDimensionPixelSize(R.dimen.my_wf_list_clocks_grid_item_side_margin);
                // With three items, item 0 gets left side margin and right spacing, item 1 right
                // spacing, item 2 right side margin; a single item gets side margins on both
                // sides.
                if (position == 0) {
                    outRect.left = sideMargin;
                }
                if (position == lastPosition) {
                    outRect.right = sideMargin;
                } else {
                    outRect.right = clockSpacing;
                }
            }
        });
    }

    /**
     * Registers at most one uninstall listener, guarded by the null check; a finished uninstall
     * reloads the list.
     */
    private void registerEventListener() {
        if (mWatchfaceUninstallEventHandler == null) {
            mWatchfaceUninstallEventHandler = new WatchfaceUninstallEventHandler();
            WFModelManager.getInstance().registListener(mWatchfaceUninstallEventHandler, new WatchfaceUninstallEventHandler.WatchfaceUninstallEventListener() {
                @Override
                public void onWatchfaceUninstallComplete(String packageName) {
                    refreshWatchFaceList();
                }
            });
        }
    }

    /**
     * Removes the uninstall listener and clears the field so registerEventListener can register
     * again later.
     */
    private void unRegisterEventListener() {
        if (mWatchfaceUninstallEventHandler != null) {
            WFModelManager.getInstance().unregistListener(mWatchfaceUninstallEventHandler);
            mWatchfaceUninstallEventHandler = null;
        }
    }

    /**
     * Sends message code 1307 to the device in mDeviceId with no payload.
     */
    private void sendClocksOrderTypeInfoToGear() {
        WFLog.i(TAG, "sendClocksOrderTypeInfoToGear()");
        mHostManagerInterface.sendJSONDataFromApp(mDeviceId, 1307, null);
    }

    private WatchfaceUninstallEventHandler mWatchfaceUninstallEventHandler;

    /**
     * Puts the same ClockListHandler into six listener slots; the setters replace any earlier
     * value, so repeated calls on resume do not stack.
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
     * Clears the six slots set by addClockListHandlers, plus the uninstall-clock and setting
     * handler slots, which this class does not set.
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
     * Handles host manager messages on the looper of the thread that created the fragment; codes
     * not listed below are ignored.
     */
    private class ClockListHandler extends Handler {
        public void handleMessage(Message msg) {
            WFLog.i(TAG, "ClockListHandler() - msg.what : " + msg.what);

            switch (msg.what) {
                // Code 1002 reloads the list, posts true to
                // IdleWatchFaceViewModel.wfPreviewUpdated and sends the code with the message's
                // package name to every registered handler.
                case 1002:
                    refreshWatchFaceList();
                    WFLog.i(TAG, "IdleWatchFaceViewModel.wfPreviewUpdated posting true");
                    IdleWatchFaceViewModel.wfPreviewUpdated.postValue(true);
                    sendAllHandler(msg.what, msg.getData().getString("pkgName"));
                    break;
                // Code 4028 reloads the list only while the activity is alive and not finishing,
                // but always requests the clock date string.
                case 4028:
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        refreshWatchFaceList();
                    }
                    mHostManagerInterface.getClockDateString(mDeviceId);
                    break;
                // Code 1007 reloads the order type, whose observer then refreshes the spinner and
                // the list, and sends the code to every registered handler.
                case 1007:
                    watchFaceViewModel.getWatchFaceOrderType();
                    sendAllHandler(msg.what, null);
                    break;
                // Code 1004 drops the package from the image request list before reloading, so its
                // image can be requested again.
                case 1004:
                    Bundle b = msg.getData();
                    if (b != null) {
                        String packageName = b.getString("packageName");
                        ClockUtils.removeClockfromClockImageRequestedList(packageName);
                    }
                    refreshWatchFaceList();
                    break;
                // Code 1009 asks the watch for the order (code 1306) and caches the stored sort
                // flag for isSortByRecent.
                case 1009:
                    sendClocksOrderReqToGear();
                    mIsSortByRecent = WFModelManager.getInstance().getSortByRecent();
                    WFLog.i(TAG, "ClockListHandler() - mIsSortByRecent: " + mIsSortByRecent);
                    break;
                case 1008:
                    WFLog.i(TAG, "ClockListHandler() - mIsSortByRecent: " + mIsSortByRecent);
                    break;
            }
        }
    }

    /**
     * Recent-first animation is used only when both the sort flag and the feature flag are set.
     */
    public boolean isSortByRecent() {
        return this.mIsSortByRecent && this.mIsSortByRecentFeatureSupported;
    }

    /**
     * Runs asyncUpdateClockList off the main thread when a secondary thread is available.
     */
    private void updateClockList() {
        bestEffortBackendrun(new Runnable() {
            public void run() {
                asyncUpdateClockList();
            }
        });
    }

    /**
     * Both posts go through the same handler, so the list and bitmaps are always applied before
     * the order list and the redraw; when the clock list is null only the second post runs, and
     * both require an existing adapter.
     */
    private void asyncUpdateClockList() {
        mClocksSetupList = ClockUtils.getClockSetupList(mContext);
        mIdleClock = ClockUtils.getIdleClockSetup(mContext);
        if (mClocksSetupList != null) {
            final ClockArrayList<ClocksSetup> clocksSetupList = new ClockArrayList<ClocksSetup>(mClocksSetupList);
            final ArrayList<Bitmap> bitmaps = fillBitmaps(clocksSetupList);
            mHandler.post(new Runnable() {
                public void run() {
                    mWatchFaceListAdapter.setClocksSetupList(clocksSetupList);
                    mWatchFaceListAdapter.setClocksBitmaps(bitmaps);
                }

            });
        }

        mHandler.post(new Runnable() {
            public void run() {
                mClocksOrderSetupList = ClockUtils.getClockOrderSetupList();
                if (mClocksOrderSetupList != null) {
                    mWatchFaceListAdapter.setClocksOrderSetupList(mClocksOrderSetupList);
                }
                mWatchFaceListAdapter.notifyDataSetChanged();
            }

        });

    }

    /**
     * Deletes the current idle clock's leftover result files; it returns early without a context
     * or a recycler view.
     */
    void loadLayout() {
        WFLog.i(TAG, "loadLayout() activty: " + mContext);
        if (mContext == null) {
            WFLog.e(TAG, "Activity is null");
            return;
        }
        if (recyclerView == null) {
            WFLog.e(TAG, "RecyclerView is null");
            return;
        }

        ClocksSetup idleClock = ClockUtils.getIdleClockSetup(mContext);
        if (idleClock != null) {
            String packageName = idleClock.getPackageName();
            String resultXmlFileName = ClockUtils.getGMDeviceFolderFullPath(mContext) + packageName + "_result.xml";
            ClockUtils.deleteTempFiles(resultXmlFileName, ClockUtils.getGMDeviceFolderFullPath(mContext) + packageName + "_result_temp.xml", ClockUtils.getGMDeviceFolderFullPath(mContext) + packageName + "_result_gear_temp.xml");
        }
    }

    /**
     * Clears the create-clock and stylize state, then on a secondary thread checks resources,
     * starts a sync and reloads clock data before posting the list build; the handlers are
     * reinstalled on the calling thread without waiting.
     */
    private void onResumeContents() {
        WFLog.i(TAG, "onResumeContents");

        mIsCreatingClock = false;
        ClockUtils.setIsStylizeEnteredPref(mContext, false);
        bestEffortBackendrun(new Runnable() {
            public void run() {
                try {
                    isAsyncTaskExecuting = true;
                    WFLog.i(TAG, "In secondary thread before call");
                    checkWatchfaceResourceLoaded();
                    syncGearWatchFaceInfo(WatchFaceListener);
                    ClockUtils.initClocksSetupList(mContext);
                    mIdleClock = ClockUtils.getIdleClockSetup(mContext);
                    // A null idle clock throws here and is caught below, so the post to the main
                    // thread still happens.
                    WFLog.i(TAG, "In secondary thread before call:mIdleClock:" + mIdleClock.getPackageName());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                mHandler.post(new Runnable() {
                    public void run() {
                        WFLog.i(TAG, "will post the response to main Thread .. will call initClocksRecyclerView");
                        // Missing resources leave isAsyncTaskExecuting true; the list is then
                        // built by the preview broadcast, which also clears the flag.
                        if (isRscFileNotLoaded) {
                            WFLog.i(TAG, "watch Face Resources are not yet loaded");
                        } else {
                            initClocksRecyclerView();
                            isAsyncTaskExecuting = false;
                            WFLog.i(TAG, " called initClocksRecyclerView and setNetworkConnected");
                        }
                    }
                });
            }
        });
        WFLog.i(TAG, "onResumeContents After asynctask execute.");
        addClockListHandlers();
    }

    /**
     * Falls back to posting the task to mHandler when no secondary thread takes it, so the task
     * still runs, only later and on the handler's thread, including its bitmap decoding.
     */
    private void bestEffortBackendrun(Runnable task) {
        boolean executed = HostManagerApplication.runOnSecThread(task);
        if (!executed) {
            WFLog.i(TAG, "Unable to run task : " + task + " so running on main thread!!");
            mHandler.post(task);
        }
    }

    /**
     * Checks the stored file loaded status and the local watch face resources,
     * and requests the resources from the watch once if they are missing.
     */
    private void checkWatchfaceResourceLoaded() {

        // The preference key depends on the device id; for device type "T" and id "D" it is
        // "T_D_isFileLoaded", and with no id it is "T_isFileLoaded".
        String connectedDeviceType = HostManagerUtils.getDeviceType(mDeviceId);
        String loadedfileVersion = "";

        if (mDeviceId != null && !mDeviceId.isEmpty()) {
            loadedfileVersion = HostManagerInterface.getInstance().getPreferenceWithFilename(mDeviceId, "FileLoadedStatus", connectedDeviceType + "_" + mDeviceId + "_isFileLoaded");
        } else {
            WFLog.e(TAG, "deviceId is null");
            loadedfileVersion = HostManagerInterface.getInstance().getPreferenceWithFilename(mDeviceId, "FileLoadedStatus", connectedDeviceType + "_isFileLoaded");
        }
        WFLog.i(TAG, "checkWatchfaceResourceLoaded() - loadedfileVersion : " + loadedfileVersion);
        // Resources count as missing if the stored value is null or empty, the resource folder or
        // clock list file is absent, or the clock data fails verification.
        isRscFileNotLoaded = loadedfileVersion == null || loadedfileVersion.isEmpty()
                || !HostManagerUtils.isExistedFile(ClockUtils.getClockRscFolderFullPath(mContext))
                || !HostManagerUtils.isExistedFile(ClockUtils.getClockListFilePath(mContext))
                || !ClockUtils.verifyClocksData(mContext);

        WFLog.i(TAG, "isRscFileNotLoaded " + isRscFileNotLoaded);

        // The resource request (code 5038) goes out at most once per fragment instance, because
        // watchfaceResourceRequestSent is never reset here.
        if (isRscFileNotLoaded && !watchfaceResourceRequestSent) {
            watchfaceResourceRequestSent = true;
            WFLog.i(TAG, "isRscFileNotLoaded: " + isRscFileNotLoaded + "Sending watch req to gear");
            HostManagerInterface.getInstance().sendJSONDataFromApp(mDeviceId, 5038, null);
        }

    }

    /**
     * Defaults to false and is set once the resource request is sent.
     */
    boolean watchfaceResourceRequestSent;

    /**
     * Registers the given handler and requests a watch face info sync from the host manager.
     */
    private void syncGearWatchFaceInfo(Handler syncHandler) {
        WFLog.i(TAG, "syncGearWatchFaceInfo() - mRegisteredSync: " + mRegisteredSync);
        if (mHostManagerInterface == null) {
            mHostManagerInterface = HostManagerInterface.getInstance();
        }

        // The handler receives the sync callbacks; mRegisteredSync is only logged.
        mHostManagerInterface.syncGearWatchFaceInfo(syncHandler);
        mRegisteredSync = true;
    }

    /**
     * Reloads the clock list; initializes the adapter if it has entries, otherwise sets up the initial UI.
     */
    private void initClocksRecyclerView() {
        WFLog.i(TAG, "initClocksRecyclerView() mRecyclerView=" + recyclerView);
        if (recyclerView == null) {
            return;
        }
        // Rereads the list directly; when it is empty only setupInitialUI is posted, which changes
        // nothing until an adapter exists.
        mClocksSetupList = ClockUtils.getClockSetupList(mContext);
        if (mClocksSetupList == null || mClocksSetupList.isEmpty()) {
            mHandler.post(new Runnable() {
                public void run() {
                    setupInitialUI();
                }
            });
        } else {
            initAdapter();
            WFLog.i(TAG, "initClocksRecyclerView() END");
        }
    }

    /**
     * Loads the clock bitmaps in the background and creates a new adapter for the recycler view.
     */
    private void initAdapter() {
        WFLog.i(TAG, "initAdapter()");
        bestEffortBackendrun(new Runnable() {
            public void run() {
                asyncInitAdapter();
            }
        });
    }

    /**
     * Decodes bitmaps on the calling thread, then on mHandler's thread replaces the adapter, hides
     * the progress and runs setupInitialUI, which shows the progress again if resources are not
     * yet synced.
     */
    private void asyncInitAdapter() {
        WFLog.i(TAG, "asyncInitAdapter()");
        final ArrayList<Bitmap> bitmaps = fillBitmaps(mClocksSetupList);
        if (!mIsWC1) {
            mClocksOrderSetupList = ClockUtils.getClockOrderSetupList();
        }
        mHandler.post(new Runnable() {
            public void run() {
                if (recyclerView == null) {
                    WFLog.e(TAG, "mMyWatchFacesRecyclerView is null");
                    return;
                }
                mWatchFaceListAdapter = new WatchFaceListAdapter(mContext, mClocksSetupList, bitmaps, mClocksOrderSetupList, false, WatchFaceListFragment.this);
                mWatchFaceListAdapter.setItemClick(mOnListItemClickListener);
                recyclerView.setAdapter(mWatchFaceListAdapter);
                mWatchFaceListAdapter.notifyDataSetChanged();
                recyclerView.setEnabled(true);
                showProgress(false);
                setupInitialUI();
            }
        });
    }

    /**
     * Initializes the connection manager and subscribes both callbacks; onDestroy unsubscribes
     * them.
     */
    public void initConnectionManager() {
        ConnectionManager.getInstance().init();
        ConnectionManager.getInstance().subscribe(mConnectionManager);
        ConnectionManager.getInstance().subscribeupslistener(mUPSEvents);
    }

    /**
     * The progress bar and the preview container are mutually exclusive; the flag is also posted
     * to onProgressLoading.
     */
    private void showProgress(Boolean state) {
        WFLog.i(TAG, "showProgress() - state : " + state);
        mMyWatchFacesProgressBar.setVisibility(state ? View.VISIBLE : View.GONE);
        mClockPreviewContainer.setVisibility(state ? View.GONE : View.VISIBLE);
        _onProgressLoading.postValue(state);
    }

    /**
     * A disabled preview records the given state for the overlay toast, while an enabled preview
     * always records IDLE_STATE, whatever state was passed in.
     */
    private void updateWatchFaceListPreview(String state, Boolean isDisabled) {
        WFLog.i(TAG, "updateWatchFaceListPreview() - isDisabled : " + isDisabled);
        if (isDisabled) {
            mDeviceState = state;
            previewScreenDisable();
        } else {
            mDeviceState = IDLE_STATE;
            previewScreenEnable();
        }
    }

    /**
     * Restores full alpha and interaction on the spinner, button and card, and hides the overlay
     * so it no longer catches taps.
     */
    private void previewScreenEnable() {
        WFLog.i(TAG, "previewScreenEnable()");
        if (mOrderSpinner != null) {
            mOrderSpinner.setAlpha(FULL_BRIGHTNESS);
            mOrderSpinner.setEnabled(true);
            mOrderSpinner.setClickable(true);
        }
        if (mViewAllButton != null) {
            mViewAllButton.setClickable(true);
            mViewAllButton.setFocusable(true);
            mViewAllButton.setActivated(true);
        }
        if (mMyWatchFacesPreviewDim != null) {
            mMyWatchFacesPreviewDim.setVisibility(View.GONE);
            mMyWatchFacesPreviewDim.setClickable(false);
            mMyWatchFacesPreviewDim.setFocusable(false);
            mMyWatchFacesPreviewDim.setActivated(false);
        }
        if (mViewAllButton != null) {
            mViewAllButton.setAlpha(FULL_BRIGHTNESS);
        }
        if (mRecyclerCardView != null) {
            mRecyclerCardView.setAlpha(FULL_BRIGHTNESS);
        }
    }

    /**
     * Dims the controls to 40% alpha, disables them and raises the overlay above its siblings so
     * taps over the list reach its toast handler.
     */
    private void previewScreenDisable() {
        WFLog.i(TAG, "previewScreenDisable()");
        if (mOrderSpinner != null) {
            mOrderSpinner.setAlpha(DIM_40);
            mOrderSpinner.setEnabled(false);
            mOrderSpinner.setClickable(false);
        }
        if (mViewAllButton != null) {
            mViewAllButton.setClickable(false);
            mViewAllButton.setFocusable(false);
            mViewAllButton.setActivated(false);
        }
        if (mMyWatchFacesPreviewDim != null) {
            mMyWatchFacesPreviewDim.setVisibility(View.VISIBLE);
            mMyWatchFacesPreviewDim.setClickable(true);
            mMyWatchFacesPreviewDim.setFocusable(true);
            mMyWatchFacesPreviewDim.setActivated(true);
            mMyWatchFacesPreviewDim.bringToFront();
        }
        if (mViewAllButton != null) {
            mViewAllButton.setAlpha(DIM_40);
        }
        if (mRecyclerCardView != null) {
            mRecyclerCardView.setAlpha(DIM_40);
        }
    }

    /**
     * Decodes each clock image from the device folder, scaled to the grid image size; images of
     * clocks that are not preloaded are cropped to a circle, and entries whose file cannot be
     * decoded are skipped, so five clocks with one missing file give four bitmaps.
     */
    private ArrayList<Bitmap> fillBitmaps(ClockArrayList<ClocksSetup> clocksList) {

        Resources resources = mContext.getResources();
        int imageSize = (int) resources.getDimension(R.dimen.clocks_layout_grid_image_size);
        ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();

        for (ClocksSetup clocksSetup : clocksList) {
            Bitmap clockIcon = ClockUtils.decodeSampledBitmapFromFile(ClockUtils.getGMDeviceFolderFullPath(mContext) + clocksSetup.getClockImageName(), imageSize, imageSize);

            if (clockIcon != null) {

                if (!clocksSetup.getPreloadedState()) {
                    clockIcon = ClockUtils.getCircularCroppedBitmap(clockIcon);
                }
                WFLog.i(TAG, "Adding bit map : " + clockIcon);

                //Update Bitmap list
                bitmaps.add(clockIcon);

            }
        }
        WFLog.i(TAG, "Bitmap size : " + bitmaps.size());
        return bitmaps;
    }

    /**
     * True only while the fragment is added, attached, not being removed and has an activity.
     */
    protected boolean isSafe() {
        return !isRemoving() && getActivity() != null && !isDetached() && isAdded();
    }

    /**
     * Temporarily removes the create-clock template so it is not sent as a real clock, sends the
     * list with the idle clock name, then adds the template back for mIsWC1 if its XML exists.
     */
    private void sendClocksInfoToGear(String idleClockName) {
        WFLog.i(TAG, "sendClocksInfoToGear() - idleClockPackageName : " + idleClockName);
        mHostManagerInterface.setClockSetupListener(mClockListHandler);

        if (mClocksSetupList != null) {

            ClockUtils.removeCreateClockTemplateToList(mClocksSetupList);
            mHostManagerInterface.setClocksSetup(mDeviceId, mClocksSetupList, idleClockName, false);

            if (mIsWC1 && ClockUtils.isExistCreateClockXml(mContext)) {
                ClockUtils.addCreateClockTemplateToList(mContext);
            }

        }
    }

    /**
     * Requests the current clock order from the watch with message code 1306.
     */
    private void sendClocksOrderReqToGear() {
        WFLog.i(TAG, "sendClocksOrderReqToGear()");
        mHostManagerInterface.sendJSONDataFromApp(mDeviceId, 1306, null);
    }

    /**
     * Builds a log string of the order list's package names, one per line after the prefix; an
     * empty string body results when no order list exists.
     */
    private String getClockPackageNameFromList() {
        StringBuilder sb = new StringBuilder("Clock Package Names: ");
        if (mClocksOrderSetupList != null) {
            for (int i = 0; i < mClocksOrderSetupList.size(); i++) {
                sb.append(mClocksOrderSetupList.get(i).getPackageName());
                sb.append("\n");
            }
        }
        return sb.toString();
    }

    /**
     * Makes position the only shown entry, gives the adapter a copy of the list, and blocks clicks
     * for up to five seconds; with recent sorting the entry is moved first unless it is already
     * first, otherwise the list is redrawn.
     */
    public void updateShownStateToClockSetupList(int position) {
        WFLog.i(TAG, "updateShownStateToClockSetupList()");
        if (mClocksSetupList != null) {
            for (ClocksSetup clocksSetup : mClocksSetupList) {
                clocksSetup.setShownState(false);
            }
            fillBitmaps(mClocksSetupList);
            mClocksSetupList.get(position).setShownState(true);
            mWatchFaceListAdapter.setSelectedClock(mClocksSetupList.get(position));
            mWatchFaceListAdapter.setClocksSetupList(new ClockArrayList<>(mClocksSetupList));
            WFLog.i(TAG, "updateShownStateToClockSetupList() - index : " + position + " / packageName : " + mClocksSetupList.get(position).getPackageName());
            setBlockItemClick(true);
            if (isSortByRecent()) {
                // animate clock for recent
                WFLog.i(TAG, "updateShownStateToClockSetupList() - set recent animation");
                int orderPosition = mWatchFaceListAdapter.getClocksOrderSetupListPosition(position);
                if (orderPosition == 0) {
                    WFLog.i(TAG, "updateShownStateToClockSetupList() - already recent");
                    return;
                }
                mWatchFaceListAdapter.setClockFirstPosition(mClocksSetupList.get(position).getPackageName());
            } else {
                mWatchFaceListAdapter.notifyDataSetChanged();
            }
        } else {
            WFLog.e(TAG, "updateShownStateToClockSetupList() - mClocksSetupList is null!!!");
            // Without a list, a resource check runs instead, which may send the one-time resource
            // request.
            checkWatchfaceResourceLoaded();
        }
    }

    /**
     * When item 0 is not on screen, the list scrolls to the start and redraws without animation;
     * otherwise the clicked child is hidden, the earlier children slide right and the list redraws
     * after 200 ms.
     */
    protected void animateRecent(int clickedPosition) {
        int clickedVisblePos = convertVisiblePosition(clickedPosition);
        isAnimation = true;
        if (!isFirstPositionOnRecyclerView()) {
            isAnimation = false;
            recyclerView.smoothScrollToPosition(0);
            mWatchFaceListAdapter.notifyDataSetChanged();
            return;
        }
        recyclerView.getChildAt(clickedVisblePos).setVisibility(View.INVISIBLE);
        animateToRight(clickedVisblePos);
        actionOnAnimationEnd();
    }

    /**
     * Converts an adapter position to the index of its visible child, returning 0 when it is not
     * on screen; with adapter positions 2 to 5 visible, position 4 gives child index 2.
     */
    private int convertVisiblePosition(int clickedPosition) {
        int clickedVisblePos = 0;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            if (recyclerView.getChildAdapterPosition(recyclerView.getChildAt(i)) == clickedPosition) {
                clickedVisblePos = i;
                break;
            }
        }
        WFLog.i(TAG, "convertVisiblePosition targetPos : " + clickedPosition + " >> visiblePosition : " + clickedVisblePos);
        return clickedVisblePos;
    }

    /**
     * Assumes the layout manager set in initMyWatchFaceRecyclerView, a LinearLayoutManager.
     */
    private boolean isFirstPositionOnRecyclerView() {
        int firstPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        return firstPosition == 0;
    }

    private void actionOnAnimationEnd() {
        // Waits for the 200 ms slide before redrawing, so the moved items are not rebound while
        // they animate.
        new Handler().postDelayed(() -> {
            mWatchFaceListAdapter.notifyDataSetChanged();
            isAnimation = false;
        }, 200);
    }

    private void animateToRight(int clickedVisblePos) {
        // Slides each child left of the clicked one to its right neighbour's x; with the clicked
        // child at index 3, children 2, 1 and 0 move to the positions of 3, 2 and 1, stopping
        // early if a child is missing.
        for (int i = clickedVisblePos - 1; i >= 0; i--) {
            if (recyclerView.getChildAt(i) == null) {
                WFLog.e(TAG, "animateRecent() - mRecyclerView.getChildAt(i) == null");
                return;
            }
            if (recyclerView.getChildAt(i + 1) == null) {
                WFLog.e(TAG, "animateRecent() - mRecyclerView.getChildAt(i + 1) == null");
                return;
            }
            float fromX = recyclerView.getChildAt(i).getX();
            float toX = recyclerView.getChildAt(i + 1).getX();

            TranslateAnimation animation = new TranslateAnimation(0, toX - fromX, 0, 0);
            animation.setDuration(200);
            recyclerView.getChildAt(i).startAnimation(animation);
        }
    }

    /**
     * Blocking disables item clicks and schedules an automatic unblock after 5000 ms; unblocking
     * enables clicks and cancels every pending timeout, including any from repeated blocks.
     */
    public void setBlockItemClick(boolean set) {
        WFLog.i(TAG, "setBlockItemClick() - " + set);

        disableRecyclerViewChildren(!set);
        if (set) {
            mBlockItemHandler.postDelayed(() -> setBlockItemClick(false), 5000);
        } else {
            mBlockItemHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * The flag is passed to the adapter, which does nothing when no adapter exists yet.
     */
    private void disableRecyclerViewChildren(boolean isClickable) {
        WFLog.i(TAG, "disableRecyclerViewChildren enable :: " + isClickable);
        if (mWatchFaceListAdapter != null) {
            mWatchFaceListAdapter.setClickable(isClickable);
        }
    }

    /**
     * Forwards the id and object to every handler registered with HandlerManager, with a second
     * argument of 0.
     */
    private void sendAllHandler(int id, Object msg) {
        HandlerManager.getInstance().sendAllHandler(id, 0, msg);
    }

    private void setupInitialUI() {
        enableClockListFragment(true);
    }

    /**
     * Needs both the recycler view and the adapter; disabling ends with the progress hidden and
     * clicks off, while enabling shows the list and then the progress again if resources or images
     * are not yet synced.
     */
    public void enableClockListFragment(boolean enable) {
        WFLog.i(TAG, "enableClockListFragment enable :: " + enable);

        if (recyclerView != null && mWatchFaceListAdapter != null) {

            enableMyWatchFaceListLayout(enable);
            if (!enable) {
                showProgress(false);
            } else if (!isClockRscAndImagesAreSynced()) {
                showProgress(true);
            }
        }
    }

    /**
     * Requires an existing adapter; enabling hides the progress and allows clicks, disabling shows
     * the progress and blocks them.
     */
    public void enableMyWatchFaceListLayout(boolean enable) {
        WFLog.i(TAG, "enableMyWatchFaceListLayout enable:: " + enable);
        showProgress(!enable);
        mWatchFaceListAdapter.setClickable(enable);
        mWatchFaceListAdapter.notifyDataSetChanged();
    }

    /**
     * Synced means the resource folder exists and the clock data passes verification.
     */
    private boolean isClockRscAndImagesAreSynced() {
        return ClockUtils.isExistedFile(ClockUtils.getClockRscFolderFullPath(mContext)) && ClockUtils.verifyClocksData(mContext);
    }

    /**
     * Reloads clock data on a secondary thread after an install; without an adapter it checks
     * resources instead and builds the list only when they are present.
     */
    private void notifyDataSetChangedToGridView() {
        WFLog.i(TAG, "notifyDataSetChangedToGridView()");
        bestEffortBackendrun(new Runnable() {
            public void run() {
                WFLog.i(TAG, "notifyDataSetChangedToGridView() bestEffortBackendrun");

                ClockUtils.initClocksSetupList(mContext);

                if (mWatchFaceListAdapter != null) {
                    ArrayList<ClocksOrderSetup> clocksOrderSetupList = new ArrayList<>();
                    mClocksSetupList = ClockUtils.getClockSetupList(mContext);
                    final ClockArrayList<ClocksSetup> clocksSetupList = new ClockArrayList<>();

                    if (mClocksSetupList != null && !mClocksSetupList.isEmpty()) {
                        clocksSetupList.addAll(mClocksSetupList);
                    }
                    if (!mIsWC1) {
                        mClocksOrderSetupList = ClockUtils.getClockOrderSetupList();
                        if (mClocksOrderSetupList != null && !mClocksOrderSetupList.isEmpty()) {
                            clocksOrderSetupList.addAll(mClocksOrderSetupList);
                        }
                    }

                    final ArrayList<Bitmap> bitmaps = fillBitmaps(clocksSetupList);

                    mHandler.post(new Runnable() {
                        public void run() {

                            // Only non-empty lists replace the adapter data, so a failed or empty
                            // read keeps what is already shown; the selection is cleared.
                            if (!clocksSetupList.isEmpty()) {
                                mWatchFaceListAdapter.setClocksSetupList(clocksSetupList);
                            }
                            if (!bitmaps.isEmpty()) {
                                mWatchFaceListAdapter.setClocksBitmaps(bitmaps);
                            }
                            if (!clocksOrderSetupList.isEmpty()) {
                                mWatchFaceListAdapter.setClocksOrderSetupList(clocksOrderSetupList);
                            }
                            mWatchFaceListAdapter.setSelectedClock(null);
                            mWatchFaceListAdapter.notifyDataSetChanged();

                            // With TalkBack on, the click flag is cleared after 3.5 s followed by
                            // a redraw when not sorting by recent, or at once otherwise.
                            if (ClockUtils.isTalkbackEnabled(mContext)) {
                                if (!mIsSortByRecent) {
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            mIsClockItemClicked = false;
                                            mWatchFaceListAdapter.notifyDataSetChanged();
                                        }
                                    }, 3500);
                                } else {
                                    mIsClockItemClicked = false;
                                }
                            }

                            // The new idle clock is compared with the previous one only to log the
                            // case; it is stored for the next comparison, and clicks are
                            // unblocked.
                            ClocksSetup newIdleClock = ClockUtils.getIdleClockSetup(mContext);
                            if (newIdleClock != null) {
                                String idlePackageName = newIdleClock.getPackageName();
                                if (idlePackageName == null) {
                                    WFLog.i(TAG, "notifyDataSetChangedToGridView() - package name is null");
                                } else if (mIdleClock != null && idlePackageName.equalsIgnoreCase(mIdleClock.getPackageName())) {
                                    WFLog.i(TAG, "notifyDataSetChangedToGridView() - same idle clock. do not call configurationClockPreview");
                                }
                            } else {
                                WFLog.e(TAG, "notifyDataSetChangedToGridView() - newIdleClock is null");
                            }
                            mIdleClock = newIdleClock;

                            setBlockItemClick(false);
                        }
                    });

                } else {
                    WFLog.e(TAG, "mClockFragmentAdapter is null!!!");
                    checkWatchfaceResourceLoaded();
                    if (!isRscFileNotLoaded) {
                        initClocksRecyclerView();
                    }
                }
            }
        });
    }

    /**
     * Builds a non-cancelable rationale dialog; for code 129 its OK button dismisses it and
     * requests the phone-state permission again, and its cancel button only logs.
     */
    private void showAlertDialog(final int status) {
        WFLog.i(TAG, "showAlertDialog() status:" + status);
        final CommonDialog commonDialog = new CommonDialog(mContext, 1, 0, 3);
        commonDialog.createDialog();
        commonDialog.setTitle("Permission");
        commonDialog.setCancelable(false);
        String sMessage = null;
        if (status == 129) {
            sMessage = "Need Read Phone State permission for working functionality";
        }
        commonDialog.setMessage(sMessage);

        if (status == 129) {
            commonDialog.setOkBtnListener(new View.OnClickListener() {
                public void onClick(View v) {
                    commonDialog.dismiss();
                    requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 129);
                }
            });

        }
        commonDialog.setCancelBtnListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (mContext != null) {
                    WFLog.i(TAG, "Clicked cancel on exception dialog");
                }
            }
        });
    }
}
