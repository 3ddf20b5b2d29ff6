/*
 * Shows the horizontal list of watch faces for the current device, keeps the active (idle) clock
 * in step with the host manager, and starts the create-clock flow. Loading runs in two halves:
 * bestEffortBackendrun reads clock data and decodes thumbnails off the main thread, then posts
 * adapter updates back through mHandler. A click turns a list position into an index in
 * mClocksSetupList, marks that clock as shown, sends the list to the host manager and blocks
 * further input for up to five seconds. The unblock comes when a host callback on ClockListHandler
 * leads to notifyDataSetChangedToGridView. Peer screens exchange updates through HandlerManager
 * and CategoryHandler, and install and resource-sync events arrive through a broadcast receiver.
 * mClocksSetupList, mClocksOrderSetupList, mIdleClock and isAsyncTaskExecuting are written from
 * both the background runnables and the main thread.
 */
package com.samsung.android.gearoplugin.activity.clocks.watchfacecategory;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMRootActivity;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.HMTabsSubscriber;
import com.samsung.android.gearoplugin.activity.ITabs;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.clocks.ClockFragment;
import com.samsung.android.gearoplugin.activity.clocks.ClockTypeFragment;
import com.samsung.android.gearoplugin.activity.clocks.ClockUtils;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.activity.pm.apprating.AppRatingSettings;
import com.samsung.android.gearoplugin.activity.wearablesettings.SettingsMain;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.commonui.UIUtils;
import com.samsung.android.gearoplugin.constant.GlobalConst;
import com.samsung.android.gearoplugin.util.ClockArrayList;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.ClocksOrderSetup;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

public class MyWatchFaceListFragment extends BaseFragment {
    private static final String TAG = MyWatchFaceListFragment.class.getSimpleName();

    /**
     * Index into grantResults in onRequestPermissionsResult; the request only ever asks for one
     * permission.
     */
    private static final int COMMON_INDEX_ZERO = 0;
    /**
     * Page index used in loadLayout to fetch the watch-face page from the root activity's
     * ViewPager adapter.
     */
    private static final int COMMON_INDEX_ONE = 1;
    /**
     * Static handle that onCreateView and onStart point at this instance; onDestroy calls
     * removeHandler through it, so it reaches whichever instance set it last.
     */
    public static MyWatchFaceListFragment mMyWatchFaceListFragment;
    private Context mContext;
    /**
     * Receives every host-manager listener callback that addHandler registers; its switch handles
     * the list refreshes and rebroadcasts.
     */
    private final ClockListHandler mClockListHandler = new ClockListHandler(this);
    /**
     * Registered with HandlerManager in each onResume and removed in onPause and onDestroy, so
     * peer broadcasts arrive only while the fragment is resumed.
     */
    private final CategoryHandler mCategoryHandler = new CategoryHandler(this);
    /**
     * Carries only the five-second auto-unblock timer from setBlockItemClick, so
     * removeCallbacksAndMessages(null) on it cannot cancel the UI posts queued on mHandler.
     */
    private final Handler mBlockItemHandler = new Handler();
    /**
     * Bound to the looper of the thread that constructs the fragment; the background runnables
     * post every adapter and view change back through it.
     */
    private final Handler mHandler = new Handler();
    public RecyclerView mRecyclerView = null;

    private LinearLayout mMyWatchFaceTitleLayout;
    private HostManagerInterface mHostManagerInterface = null;
    private String mDeviceId = null;
    /**
     * Full clock list as held by ClockUtils; list positions are translated into indexes of this
     * list before a clock is read from it.
     */
    private ClockArrayList<ClocksSetup> mClocksSetupList = null;
    /**
     * Last idle clock this fragment saw; notifyDataSetChangedToGridView compares against it to
     * decide whether the preview and toolbar image need refreshing.
     */
    private ClocksSetup mIdleClock;
    /**
     * Display order of the clocks; it stays unused when mIsWC1 is true, because the order is only
     * fetched when that flag is false.
     */
    private ArrayList<ClocksOrderSetup> mClocksOrderSetupList = null;
    public MyWatchFaceListAdapter mMyWatchFaceListAdapter = null;
    /**
     * Set once syncGearWatchFaceInfo has registered the sync handler; resumeIfNotSycned only
     * reloads while it is still false.
     */
    public boolean mRegisteredSync = false;
    private boolean mIsWC1 = false;
    /**
     * Set when the create-clock item is clicked and cleared at the start of onResumeContents;
     * while set, every list click is ignored.
     */
    private boolean mIsCreatingClock = false;
    private boolean mIsSortByRecent = false;
    /**
     * Sort-by-recent is honoured only when both the stored preference and device support are true;
     * see isSortByRecent.
     */
    private boolean mIsSortByRecentFeatureSupported = false;
    /**
     * Marks a content load in flight: set on the background thread in onResumeContents and cleared
     * once the list is built or the preview-sync broadcast arrives; onConnected and
     * resumeIfNotSycned skip loading while it is true.
     */
    private boolean isAsyncTaskExecuting = false;
    /**
     * Result of the last checkWatchfaceResourceLoaded; while true, onResumeContents leaves the
     * list unbuilt and waits for the sync broadcast.
     */
    private boolean isRscFileNotLoaded = false;
    /**
     * Set after a new idle clock is sent; notifyDataSetChangedToGridView clears it, but only when
     * TalkBack is on.
     */
    protected boolean mIsClockItemClicked = false;
    private WatchFaceCategoryPreviewFragment mPreviewFragment;
    private View rootView;
    private View progressBarLayout = null;
    /**
     * Makes the resource request in checkWatchfaceResourceLoaded go out at most once per fragment
     * instance.
     */
    boolean watchfaceResourceRequestSent;

    /**
     * Static, so all instances share it; item clicks and sendIdleClockToGear proceed only when it
     * is true or when the host is HMSecondFragmentActivity.
     */
    public static boolean isWFTabEnabled;
    /**
     * Recomputes the shared enable flag on any tab event, whatever the tabId, and applies it to
     * the list; subscribed in onActivityCreated and unsubscribed in onDestroy.
     */
    private final ITabs.IConnectTabListener mConnectedTabListener = new ITabs.IConnectTabListener() {
        @Override
        public void action(int tabId) {
            isWFTabEnabled = ClockUtils.canWFTabBeEnabled(mContext);
            enableClockListFragment(isWFTabEnabled);
        }
    };

    /**
     * Handed to the host manager in syncGearWatchFaceInfo; for what 100 it only reads obj as a
     * boolean for logging, and it returns true for every message so each one counts as handled.
     */
    private Handler WatchFaceListener = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            WFLog.d(TAG, "WatchFaceListener handleMessage() - msg : " + msg.what);
            if (msg.what == 100) {
                try {
                    boolean refreshApps = (boolean) msg.obj;
                    WFLog.d(TAG, "WatchFaceListener handleMessage() refreshApps : " + refreshApps);
                } catch (ClassCastException e) {
                    e.printStackTrace();
                }
            }
            return true;
        }
    });

    /**
     * Does nothing until both the RecyclerView and the adapter exist. Disabling always hides the
     * spinner; enabling shows it only when the resource folder or clock data fails
     * isClockRscAndImagesAreSynced while the shared tab flag is set.
     */
    public void enableClockListFragment(boolean enable) {
        WFLog.d(TAG, "enableClockListFragment enable :: " + enable);
        if (null != mRecyclerView && null != mMyWatchFaceListAdapter) {
            enableMyWatchFaceListLayout(enable);
            if (enable == false) {
                showProgress(false);
            } else {
                if (!(isClockRscAndImagesAreSynced()) && isWFTabEnabled) {
                    showProgress(true);
                }
            }
        }    }

    /**
     * Swaps the spinner and the body. The body goes INVISIBLE rather than GONE so it keeps its
     * space. Only progressBarLayout is null-checked, so mRecyclerView and the title layout must
     * already be found; onActivityCreated calls loadLayout first for that reason.
     */
    private void showProgress(boolean status) {
        WFLog.d(TAG, "showProgress() - state : " + status);
        int loadingVisibility = (status) ? View.VISIBLE : View.GONE;
        int bodyVisibility = (status) ? View.INVISIBLE : View.VISIBLE;
        if (progressBarLayout != null) {
            progressBarLayout.setVisibility(loadingVisibility);
            mMyWatchFaceTitleLayout.setVisibility(bodyVisibility);
            mRecyclerView.setVisibility(bodyVisibility);
            if (mPreviewFragment != null)
                mPreviewFragment.setVisibility(bodyVisibility);
        }
    }

    /**
     * Both mRecyclerView and the adapter must be non-null; enableClockListFragment checks this
     * before calling. The adapter is told the clickable flag and then rebinds, so visible items
     * pick it up, and disabled views are dimmed to half alpha.
     */
    public void enableMyWatchFaceListLayout(boolean enable) {
        WFLog.d(TAG, "enableMyWatchFaceListLayout enable:: " + enable);
        mRecyclerView.setEnabled(enable);
        mRecyclerView.setAlpha((enable) ? 1.0f : 0.5f);
        mMyWatchFaceListAdapter.setClickable(enable);
        mMyWatchFaceListAdapter.notifyDataSetChanged();

        mMyWatchFaceTitleLayout.setAlpha((!enable) ? 0.5f : 1.0f);
        mMyWatchFaceTitleLayout.setEnabled(enable);
    }


    /**
     * The argument is passed straight through as the clickable flag, so true makes items
     * clickable; setBlockItemClick calls it with the negation of its block state.
     */
    private void disableRecyclerViewChildren(boolean enable) {
        WFLog.d(TAG, "disableRecyclerViewChildren enable :: " + enable);
        if (null != mMyWatchFaceListAdapter) {
            mMyWatchFaceListAdapter.setClickable(enable);
        }
    }


    /**
     * Handles a tap on a list item: it resolves the clock, then takes either the create-clock path
     * (permission check, then ClockTypeFragment) or the select path (temp-file cleanup,
     * shown-state update, send to host manager).
     */
    private MyWatchFaceListAdapter.onItemClick mOnListItemClickListener = new MyWatchFaceListAdapter.onItemClick() {
        @Override
        public void onClick(View v, int position) {
            WFLog.d(TAG, "mOnListItemClickListener onClicked!!");
            // The connection check is bypassed in HMSecondFragmentActivity, so the second-level
            // screen accepts clicks even when the shared tab flag is false.
            if (isWFTabEnabled || (getActivity() instanceof HMSecondFragmentActivity)) {
                // Taps during the 200 ms recent-reorder animation are dropped, because the visible
                // children are mid-translation.
                if (isAnimation) {
                    return;
                }
                WFLog.i(TAG, "mOnListItemClickListener() Click event executed - position : " + position);
                // disable edit option at the time changing wf.
                mPreviewFragment.enableEditButton(false);
                if (mClocksSetupList == null) {
                    WFLog.e(TAG, "mClocksSetupList is null!!!");
                    return;
                }

                // Translates the tapped display position into an index of mClocksSetupList via the
                // adapter; -1 means no mapping, and the raw position is then used as is.
                if (!mIsWC1 && mClocksOrderSetupList != null && !mClocksOrderSetupList.isEmpty()) {
                    int clockSetupListPosition = mMyWatchFaceListAdapter.getClockSetupListPosition(position);
                    if (clockSetupListPosition != -1) {
                        position = clockSetupListPosition;
                    }
                }
                if (mIsCreatingClock) {
                    // Already creating clock, Wait to complete
                    WFLog.e(TAG, "Creating a new clock!!!, Please wait...!!!");
                    return;
                }
                WFLog.d(TAG, "package List: " + getClockPackageNameFromList());
                // Read before the shown state changes, so it still names the clock that was active
                // before this tap; it is passed to ClockTypeFragment.
                final ClocksSetup previousSelectedClock = ClockUtils.getIdleClockSetup(mContext);
                AppRatingSettings.addCount(mContext, 1, true);
                final ClocksSetup idleClock = mClocksSetupList.get(position);
                if (idleClock == null) {
                    return;
                }
                SALogUtil.insertSALog("150", 1604L, "Select watch face", idleClock.getClockName());

                // The create-clock template is recognised only by this package name; every other
                // entry takes the select path below.
                if ("com.samsung.create-clock".equals(idleClock.getPackageName())) {
                    WFLog.i(TAG, "Clicked create clock icon!!!");
                    // Set before the permission check, so if permission is refused or the
                    // rationale dialog is cancelled, clicks stay ignored until onResumeContents
                    // clears the flag.
                    mIsCreatingClock = true;
                    updateShownStateToClockSetupList(position);
                    // Without READ_PHONE_STATE, either shows the rationale dialog or asks
                    // directly; both use request code 129, which onRequestPermissionsResult
                    // matches.
                    if (mContext.checkCallingOrSelfPermission(android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                        // We don't have permission so prompt the user
                        WFLog.d(TAG, "android.Manifest.permission.READ_PHONE_STATE not granted.Lets request");
                        if (shouldShowRequestPermissionRationale(android.Manifest.permission.READ_PHONE_STATE)) {
                            showAlertDialog(129);
                        } else {
                            requestPermissions(new String[]{android.Manifest.permission.READ_PHONE_STATE}, 129);
                        }
                    } else {
                        // Clearing the click listener stops further taps until asyncInitAdapter
                        // builds a new adapter and attaches mOnListItemClickListener again.
                        mMyWatchFaceListAdapter.setItemClick(null);
                        // Each created clock gets the package name "-" plus the device UUID; the
                        // other names derive from it, e.g. UUID "X" gives "-X_settings.xml" and
                        // "-X.png".
                        final String createClockPackageName = "-" + ClockUtils.getDevicesUUID();
                        final String createClockSettingFileName = createClockPackageName + "_settings.xml";
                        final String createClockImageFileName = createClockPackageName + ".png";
                        WFLog.d(TAG, "createClockPackageName: " + createClockPackageName);
                        // Copies every field of the template except the package, image and
                        // settings file names, which take the new values.
                        final ClocksSetup idleClockSetup = new ClocksSetup(idleClock.getClockName(), createClockPackageName, idleClock.getClassName(), createClockImageFileName, createClockSettingFileName, idleClock.getPreloadedState(), idleClock.getVersion(), idleClock.getShownState(), idleClock.getAppCategory(), idleClock.getClockType(), idleClock.getPushPrivilege(), idleClock.isSupportAOD());

                        if (previousSelectedClock != null) {

                            Navigator.startSecondLvlFragment(mContext, ClockTypeFragment.class, new Navigator.IntentHandler() {
                                @Override
                                public void addDataToIntent(Intent i) {
                                    i.putExtra("previousSelectedClock",previousSelectedClock.getPackageName());
                                    i.putExtra("idle clock",idleClockSetup);
                                }
                            });

                        } else {
                            WFLog.e(TAG, "previousSelectedClock is null!!!");
                        }
                    }
                } else {
                    // Stale "_result", "_result_temp" and "_result_gear_temp" XML files for the
                    // chosen package are deleted from the device folder before the switch is sent.
                    final String idleClockPackageName = mClocksSetupList.get(position).getPackageName();
                    final String xmlPath = ClockUtils.getGMDeviceFolderFullPath(mContext) + idleClockPackageName;
                    ClockUtils.deleteTempFiles(xmlPath + "_result.xml",
                            xmlPath + "_result_temp.xml",
                            xmlPath + "_result_gear_temp.xml");
                    updateShownStateToClockSetupList(position);
                    sendClocksInfoToGear(idleClockPackageName);
                    mIsClockItemClicked = true;
                }
            } else {
                WFLog.d(TAG, "Gear is not connected");
            }

        }
    };

    /**
     * Install, fetch and configuration actions are handled only while the watch-face tab is
     * selected; the three resource-sync actions below are handled whatever tab is shown.
     */
    private BroadcastReceiver mWatchFaceBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getAction();
            WFLog.e(TAG, "mWatchFaceBroadcastReceiver - message : " + message);

            if (HMRootActivity.getIsWatchfaceTabSelected() == true) {
                if (message.equalsIgnoreCase("com.samsung.android.gearoplugin.ACTION_FETCH_WATCH")) {
                    WFLog.d(TAG, "GearWatchFaceResponse()::A4U : install intent Received");
                } else if (message.equalsIgnoreCase("com.samsung.android.gearoplugin.ACTION_WATCH_INSTALLED")) {
                    String pkgName = intent.getStringExtra("packageName");
                    WFLog.e(TAG, "mWatchFaceBroadcastReceiver - pkgName : " + pkgName);
                    // Refreshes the clock data cached in ClockUtils before the list is rebuilt;
                    // the returned list is not kept here.
                    ClockUtils.getClockSetupList(context);
                    notifyDataSetChangedToGridView();
                    initClocksRecyclerView();
                    // Passes the installed package name on to every handler registered with
                    // HandlerManager.
                    sendAllHandler(CategoryUtils.CATEGORY_UPDATE_INSTALL_WATCHFACE, pkgName);
                } else if (message.equals(Intent.ACTION_CONFIGURATION_CHANGED)) {
                    int orientation = ClockUtils.getScreenOrientation(context);
                    // Only the stored orientation changes; no layout work follows.
                    if (mScreenOrientation != orientation) {
                        WFLog.d(TAG, "changed screen orientation");
                        mScreenOrientation = orientation;
                    }
                }
            } else {
                WFLog.d(TAG, "WatchFace Tab is not selected");
            }
            // Builds the list that onResumeContents held back while resources were missing, and
            // clears the in-flight flag so later resumes can load again.
            if (message.equalsIgnoreCase("JSON_MESSAGE_RECEIVE_CLOCK_PREVIEW_FROM_WEARABLE")) {
                WFLog.d(TAG, "Watch Face Resource Sync is Success");
                initClocksRecyclerView();
                isAsyncTaskExecuting = false;
            }
            // On failure only a toast is shown, and isAsyncTaskExecuting keeps its value.
            if (message.equalsIgnoreCase("JSON_MESSAGE_RECEIVE_CLOCK_PREVIEW_FROM_WEARABLE_FAILED")) {
                WFLog.d(TAG, "Watch Face Resource Sync is failed");
                Toast.makeText(context, "Resource Sync Failed", Toast.LENGTH_LONG).show();
            }
            // Images alone trigger a rebuild only when the resource folder already exists.
            if (message.equalsIgnoreCase("JSON_MESSAGE_RECEIVE_CLOCK_IMAGES_FROM_WEARABLE")) {
                if (ClockUtils.isExistedFile(ClockUtils.getClockRscFolderFullPath(context))) {
                    initClocksRecyclerView();
                }
            }
        }
    };

    /**
     * Orientation last seen; set in onCreateView and updated on configuration-change broadcasts.
     */
    private int mScreenOrientation;
    private ReorderDialogCancelHandler mReorderDialogCancelHandler = new ReorderDialogCancelHandler(this);
    private ReorderDialogSingleSelectHandler mReorderDialogSingleSelectHandler = new ReorderDialogSingleSelectHandler(this);
    /**
     * True from the start of animateRecent until the refresh posted by actionOnAnimationEnd; the
     * click paths return early while it is set.
     */
    private boolean isAnimation = false;


    /**
     * Picks the device id from the current device, falling back to the last disconnected one in
     * the DB, and derives mIsWC1 from that id before inflating.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WFLog.i(TAG, "onCreateView()");
        mMyWatchFaceListFragment = this;
        mContext = getActivity();
        mHostManagerInterface = HostManagerInterface.getInstance();
        if (mDeviceId == null) {
            mDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);
        }
        if (mDeviceId == null) {
            mDeviceId = HostManagerUtils.getLastDisconnectedDeviceIDFromDB(mContext, mContext.getPackageName());
        }
        mIsWC1 = ClockUtils.isWC1(mContext, mDeviceId);
        rootView = inflater.inflate(R.layout.fragment_my_watch_face_list, container, false);
        progressBarLayout = rootView.findViewById(R.id.my_watch_face_list_loading_container);
        mMyWatchFaceTitleLayout = (LinearLayout) rootView.findViewById(R.id.my_watch_face_title_layout);
        mMyWatchFaceTitleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title row opens ClockFragment on a second-level screen, with
                // FLAG_ACTIVITY_CLEAR_TOP on the intent.
                SALogUtil.insertSALog("150", 1602L, "Go to My watch faces");
                WFLog.d(TAG, "startSecondLvlFragment ClockFragment.class");
                Navigator.startSecondLvlFragment(getContext(),
                        ClockFragment.class, new Navigator.IntentHandler() {
                            @Override
                            public void addDataToIntent(Intent i) {
                                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            }
                        });
            }
        });
        // Below API 23, forces ViewConfiguration's private sHasPermanentMenuKey to false by
        // reflection; any failure is caught and printed, so the view is still returned.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            try {
                ViewConfiguration config = ViewConfiguration.get(getActivity().getApplicationContext());
                Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
                WFLog.d(TAG, "onCreateView() menuKeyField : " + menuKeyField);
                if (menuKeyField != null) {
                    menuKeyField.setAccessible(true);
                    menuKeyField.setBoolean(config, false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Baseline that the receiver compares against on configuration changes.
        mScreenOrientation = ClockUtils.getScreenOrientation(mContext);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.samsung.android.gearoplugin.ACTION_FETCH_WATCH");
        intentFilter.addAction("com.samsung.android.gearoplugin.ACTION_WATCH_INSTALLED");
        intentFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        intentFilter.addAction("JSON_MESSAGE_RECEIVE_CLOCK_PREVIEW_FROM_WEARABLE");
        intentFilter.addAction("JSON_MESSAGE_RECEIVE_CLOCK_PREVIEW_FROM_WEARABLE_FAILED");
        intentFilter.addAction("JSON_MESSAGE_RECEIVE_CLOCK_IMAGES_FROM_WEARABLE");
        // Only senders holding this permission string can reach the receiver; onDestroy
        // unregisters it.
        mContext.registerReceiver(mWatchFaceBroadcastReceiver, intentFilter, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
        return rootView;
    }

    /**
     * Used by the delayed connection callback so it does nothing once the fragment is removed,
     * detached or without an activity.
     */
    protected boolean isSafe() {
        return !isRemoving() && getActivity() != null && !isDetached() && isAdded();
    }

    /**
     * loadLayout must come before showProgress, because showProgress touches mRecyclerView, which
     * loadLayout looks up.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        WFLog.i(TAG, "onActivityCreated()");
        progressBarLayout = rootView.findViewById(R.id.my_watch_face_list_loading_container);
        ProgressBar progressbar = (ProgressBar) rootView.findViewById(R.id.progress_my_watch_face_list_loading);
        // Tints the indeterminate spinner with the app's progressbar colour.
        UIUtils.setColorFilter(getActivity().getResources().getColor(R.color.progressbar_color), progressbar.getIndeterminateDrawable());
        WFLog.i(TAG, "onActivityCreated() before loadlayout");
        loadLayout();
        showProgress(true);
	WFLog.i(TAG, "onActivityCreated() after loadlayout");
        // Resume contents when unifiedhostmanager is available.
        if (!HostManagerInterface.getInstance().IsAvailable()) {
            WFLog.i(TAG, "onActivityCreated() IUHoatManager is not available");
            mHostManagerInterface.addConnCallbackToQ(new BaseHostManagerInterface.OnConnectedCb() {
                @Override
                public void onConnected() {
                    if (!isSafe()) {
                        WFLog.d(TAG, "onConnected after fragment is destroyed!!");
                        return;
                    }
                    WFLog.d(TAG, "onConnected before loadLayout and onResumeContents");
                    // Skips a second load when one is already in flight, for example after
                    // onResume started one.
                    if (!isAsyncTaskExecuting) {
                        onResumeContents();
                        loadSortBySettings();
                    } else {
                        WFLog.d(TAG, "AyncTask is already executing");
                    }
                    WFLog.d(TAG, "onConnected after loadLayout and onResumeContents");
                }
            }, 500);
        } else {
            loadSortBySettings();
        }
        // Tab events from now on recompute the shared enable flag.
        HMTabsSubscriber.getInstance().subscribe(mConnectedTabListener);
    }

    /**
     * Support is checked per device id and the preference is read from that device's watch-face
     * preference file; both feed isSortByRecent.
     */
    void loadSortBySettings() {
        mIsSortByRecentFeatureSupported = ClockUtils.isSortbyRecentFeatureSupported(getContext(), mDeviceId);
        mIsSortByRecent = getSortByRecent();
        WFLog.i(TAG, "loadSortbySettings() - sortbyfeature : " + mIsSortByRecentFeatureSupported + ", isSortByRecent : " + mIsSortByRecent);
    }

    /**
     * Finds the preview fragment: on a second-level screen it is a child of the fragment in
     * general_layout, otherwise a child of page one of the root ViewPager. If neither type
     * matches, mPreviewFragment keeps its earlier value. The method also finds the RecyclerView
     * and deletes temp files.
     */
    void loadLayout() {
        WFLog.i(TAG, "loadLayout() activty: " + mContext);
        if (mContext != null) {
            if (mContext instanceof HMSecondFragmentActivity) {
                Fragment fragment = ((FragmentActivity) mContext).getSupportFragmentManager().findFragmentById(R.id.general_layout);
                if (fragment instanceof MyWatchFaceListFragment) {
                    mPreviewFragment = (WatchFaceCategoryPreviewFragment) fragment.getChildFragmentManager().findFragmentById(R.id.clock_category_preview_fragment);
                }
            } else {
                ViewPager pager = (ViewPager) ((Activity) mContext).findViewById(R.id.pager);
                Fragment fragment = ((HMRootActivity.ViewPagerAdapter) pager.getAdapter()).getItem(COMMON_INDEX_ONE);
                WFLog.i(TAG, "loadLayout() fragment: " + fragment + "view pager: " + pager);
                if (fragment instanceof MyWatchFaceListFragment) {
                    mPreviewFragment = (WatchFaceCategoryPreviewFragment) fragment.getChildFragmentManager().findFragmentById(R.id.clock_category_preview_fragment);
                } else if (fragment instanceof ClockCategoryFragment) {
                    mPreviewFragment = (WatchFaceCategoryPreviewFragment) fragment.getChildFragmentManager().findFragmentById(R.id.clock_category_preview_fragment);
                }
            }
            mRecyclerView = (RecyclerView) rootView.findViewById(R.id.my_watch_face_thumbnail_list_recycler_view);

            WFLog.d(TAG, "loadLayout() - Setting visibility as invisible for mAODButtonHelpPopupLayout!!!");

            // Removes the current idle clock's leftover result XML files each time the layout
            // loads, so a later preview starts from a clean state.
            ClocksSetup prevSelClock = ClockUtils.getIdleClockSetup(mContext);
            if (prevSelClock != null) {
                final String prevIdleClockPackageName = prevSelClock.getPackageName();
                // delete the temporary result xml files of the current idle clock
                final String prevxmlPath = ClockUtils.getGMDeviceFolderFullPath(mContext) + prevIdleClockPackageName;
                ClockUtils.deleteTempFiles(prevxmlPath + "_result.xml",
                        ClockUtils.getGMDeviceFolderFullPath(mContext) + prevIdleClockPackageName + "_result_temp.xml",
                        ClockUtils.getGMDeviceFolderFullPath(mContext) + prevIdleClockPackageName + "_result_gear_temp.xml");
            }
        } else {
            WFLog.d(TAG, "Activity is null");
        }
    }

    /**
     * Refreshes the context and static handle, and on non-tablets marks a second-level host as
     * second depth.
     */
    @Override
    public void onStart() {
        WFLog.i(TAG, "onStart()");
        if (mHostManagerInterface == null) {
            WFLog.e(TAG, "mHostManagerInterface is null!!!");
            return;
        }
        mContext = getActivity();
        mMyWatchFaceListFragment = this;
        WFLog.i(TAG, "onStart() activty: " + mContext);
        if (!Utilities.isTablet()) {
            if (mContext != null && mContext instanceof HMSecondFragmentActivity) {
                setSecondDepth(true);
            }
        }
        super.onStart();
    }


    /**
     * Registers CategoryHandler each time; onPause takes it off again.
     */
    @Override
    public void onResume() {
        WFLog.i(TAG, "onResume()");
        super.onResume();
        Context activity = getActivity();
        WFLog.d(TAG, "onResume() activity:" + activity);

        loadSortBySettings();
        HandlerManager.getInstance().addHandler(mCategoryHandler);
        // Does a full reload only when the host manager is bound and the watch-face tab is
        // selected. Otherwise, in the root activity, it just refreshes an adapter that already
        // exists.
        if (mHostManagerInterface.IsAvailable() && HMRootActivity.getIsWatchfaceTabSelected()) {
            loadLayout();
            onResumeContents();
        } else {
            if (activity != null && activity instanceof HMRootActivity) {
                if (mMyWatchFaceListAdapter != null) {
                    WFLog.d(TAG, "onResume() - Updating clock list !!!");
                    updateClockList();
                }
            }
        }
    }

    /**
     * Runs asyncUpdateClockList off the main thread when a secondary thread is available.
     */
    private void updateClockList() {
        bestEffortBackendrun(new Runnable() {
            @Override
            public void run() {
                asyncUpdateClockList();
            }
        });
    }

    /**
     * Decodes each clock's image from the device folder at the grid size and crops images of
     * non-preloaded clocks to a circle. Images that fail to decode are skipped, so the result can
     * hold fewer bitmaps than there are clocks.
     */
    private ArrayList<Bitmap> fillBitmaps(final ClockArrayList<ClocksSetup> clocksList) {

        final int widthGrid = (int) mContext.getResources().getDimension(R.dimen.clocks_layout_grid_image_size);
        final ArrayList<Bitmap> bitmapList = new ArrayList<Bitmap>();
        for (ClocksSetup obj : clocksList) {
            final String fullPathImgFilename = ClockUtils.getGMDeviceFolderFullPath(mContext)
                    + obj.getClockImageName();
            Bitmap bitmap = ClockUtils.decodeSampledBitmapFromFile(fullPathImgFilename, widthGrid, widthGrid);
            if (bitmap != null ) {
                if (!obj.getPreloadedState()) {
                    bitmap = ClockUtils.getCircularCroppedBitmap(bitmap);
                }
                WFLog.d(TAG, "Adding bit map : " + bitmap);
                bitmapList.add(bitmap);
            }
        }
        WFLog.d(TAG, "Bitmap size : " + bitmapList.size() );
        return bitmapList;
    }

    /**
     * If runOnSecThread refuses the task, it is posted to mHandler, so the work still runs, on the
     * main thread instead.
     */
    private void bestEffortBackendrun(final Runnable runnable) {
        if (!HostManagerApplication.runOnSecThread(runnable)) {
            WFLog.i(TAG,"Unable to run task : "+ runnable+ " so running on main thread!!");
            mHandler.post(runnable);
        }
    }

    /**
     * Runs on the background thread: reads the list and idle clock, decodes thumbnails from a
     * copy, then posts the adapter updates. The posted code uses mMyWatchFaceListAdapter without a
     * null check; onResume calls this only when the adapter exists.
     */
    private void asyncUpdateClockList() {
        mClocksSetupList = ClockUtils.getClockSetupList(mContext);
        mIdleClock = ClockUtils.getIdleClockSetup(mContext);

        if (mClocksSetupList != null) {
            // The adapter gets its own copy, so later changes to mClocksSetupList do not change
            // what it shows.
            final ClockArrayList<ClocksSetup> clocksSetupList = new ClockArrayList<ClocksSetup>(mClocksSetupList);
            final ArrayList<Bitmap> bitmaps = fillBitmaps(clocksSetupList);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mMyWatchFaceListAdapter.setClocksSetupList(clocksSetupList);
                    mMyWatchFaceListAdapter.setClocksBitmaps(bitmaps);
                }
            });
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The order list is fetched inside the main-thread post and left unchanged on the
                // adapter when null; the adapter is always refreshed and the toolbar image
                // updated.
                mClocksOrderSetupList = ClockUtils.getClockOrderSetupList();
                if (mClocksOrderSetupList != null) {
                    mMyWatchFaceListAdapter.setClocksOrderSetupList(mClocksOrderSetupList);
                }
                mMyWatchFaceListAdapter.notifyDataSetChanged();

                setToolbarClockImage(mIdleClock);
            }
        });
    }

    /**
     * Public re-entry point that reloads contents only if sync has not been registered, the host
     * manager is bound and no load is in flight.
     */
    public void resumeIfNotSycned() {
        WFLog.d(TAG, "resumeIfNotSycned()- mRegisteredSync : " + mRegisteredSync);
        if (!mRegisteredSync && HostManagerInterface.getInstance().IsAvailable() && !isAsyncTaskExecuting) {
            loadLayout();
            onResumeContents();
        }
    }

    /**
     * Clears the create-clock and stylize flags, then on the background thread checks resources,
     * starts sync, rebuilds the clock data and reads the idle clock. It then posts the list build
     * to the main thread. addHandler runs at once on the calling thread, before that work
     * finishes.
     */
    private void onResumeContents() {
        WFLog.d(TAG, "onResumeContents");
        mIsCreatingClock = false;
        ClockUtils.setIsStylizeEnteredPref(mContext, false);
        bestEffortBackendrun(new Runnable() {
            @Override
            public void run() {
                // Any exception, including a null idle clock at getPackageName, is caught and
                // printed, and the main-thread post below still runs.
                try {
                    isAsyncTaskExecuting = true;
                    WFLog.d(TAG, "In secondary thread before call");
                    checkWatchfaceResourceLoaded();
                    syncGearWatchFaceInfo(WatchFaceListener);
                    ClockUtils.initClocksSetupList(mContext);
                    mIdleClock = ClockUtils.getIdleClockSetup(mContext);
                    WFLog.d(TAG, "In secondary thread before call:mIdleClock:" + mIdleClock.getPackageName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        WFLog.d(TAG, "will post the response to main Thread .. will call initClocksRecyclerView");
                        // When resources are missing the list is left unbuilt and
                        // isAsyncTaskExecuting stays true; the preview-sync broadcast later builds
                        // the list and clears the flag.
                        if (isRscFileNotLoaded) {
                            WFLog.d(TAG, "watch Face Resources are not yet loaded");
                        } else {
                            initClocksRecyclerView();
                            isAsyncTaskExecuting = false;
                            WFLog.d(TAG, " called initClocksRecyclerView and setNetworkConnected");
                        }
                    }
                });
            }
        });
        WFLog.d(TAG, "onResumeContents After asynctask execute.");

        addHandler();
    }

    /**
     * The same ClockListHandler serves all six listener types, so its switch on msg.what tells
     * them apart; onDestroy sets them back to null.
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
     * Only CategoryHandler is removed here; the host-manager listeners stay registered until
     * onDestroy.
     */
    @Override
    public void onPause() {
        WFLog.i(TAG, "onPause()");
        super.onPause();
        if (mCategoryHandler != null) {
            removeHandler();
        }
    }

    @Override
    public void onStop() {
        WFLog.i(TAG, "onStop()");
        super.onStop();
    }

    /**
     * Tears down in order: host listeners (including the uninstall and setting handlers), the
     * adapter binding, the tab subscription, an item-count log entry, the receiver, the shared
     * clock data in ClockUtils, and the category handler through the static handle.
     */
    @Override
    public void onDestroy() {
        WFLog.i(TAG, "onDestroy()");
        if (mHostManagerInterface != null) {
            mHostManagerInterface.setLocaleChagnedSetupListener(null);
            mHostManagerInterface.setClockSetupListener(null);
            mHostManagerInterface.setClockSettingsMainListener(null);
            mHostManagerInterface.setDateStringListener(null);
            mHostManagerInterface.setWatchFaceUninstallListener(null);
            mHostManagerInterface.setMyAppsSetupListener(null);
            mHostManagerInterface.setUninstallClockHandler(null);
            mHostManagerInterface.setSettingHandler(null);
        }
        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(null);
            mRecyclerView = null;
        }
        HMTabsSubscriber.getInstance().unsubscribe(mConnectedTabListener);
        if (mContext != null) {
            if (mMyWatchFaceListAdapter != null) {
                SALogUtil.registerPrefDetailSALog(mContext, "1603", mMyWatchFaceListAdapter.getItemCount());
            }
            mContext.unregisterReceiver(mWatchFaceBroadcastReceiver);
        }
        ClockUtils.resetClockDataList();
        if (mMyWatchFaceListFragment != null) {
            mMyWatchFaceListFragment.removeHandler();
        }
        super.onDestroy();
    }
    /**
     * Reads the stored load marker from the "FileLoadedStatus" preference file. The key is
     * deviceType + "_" + deviceId + "_isFileLoaded", or deviceType + "_isFileLoaded" without an
     * id; e.g. type "T" and id "D" give "T_D_isFileLoaded".
     */
    private void checkWatchfaceResourceLoaded() {
        String deviceType = HostManagerUtils.getDeviceType(mDeviceId);
        String loadedfileVersion;
        if (mDeviceId != null && !mDeviceId.isEmpty()) {
            loadedfileVersion = HostManagerInterface.getInstance().getPreferenceWithFilename(mDeviceId,
                    "FileLoadedStatus",
                    deviceType + "_" + mDeviceId + "_isFileLoaded");
        } else {
            WFLog.w(TAG, "deviceId is null");
            loadedfileVersion = HostManagerInterface.getInstance().getPreferenceWithFilename(mDeviceId,
                    "FileLoadedStatus",
                    deviceType + "_isFileLoaded");
        }
        WFLog.i(TAG, "checkWatchfaceResourceLoaded() - loadedfileVersion : " + loadedfileVersion);
        // Resources count as not loaded if the marker is null or empty, the resource folder or
        // clock list file is missing, or the clock data fails verification.
        isRscFileNotLoaded = (loadedfileVersion == null || loadedfileVersion.isEmpty() ||
                !HostManagerUtils.isExistedFile(ClockUtils.getClockRscFolderFullPath(mContext)) ||
                !HostManagerUtils.isExistedFile(ClockUtils.getClockListFilePath(mContext)) || !ClockUtils.verifyClocksData(mContext));
        WFLog.d(TAG, "isRscFileNotLoaded " + isRscFileNotLoaded);
        // Message 5038 goes to the device only the first time resources are found missing in this
        // instance.
        if (isRscFileNotLoaded && !watchfaceResourceRequestSent) {
            watchfaceResourceRequestSent = true;
            WFLog.d(TAG, "isRscFileNotLoaded: " + isRscFileNotLoaded + "Sending watch req to gear");
            HostManagerInterface.getInstance().sendJSONDataFromApp(mDeviceId, 5038, null);
        }

    }

    /**
     * Always reports the back press as consumed and does nothing else.
     */
    public boolean onBackPressed() {
        WFLog.i(TAG, "onBackPressed()");
        return true;
    }

    // ClockListener - Sync clock
    private void syncGearWatchFaceInfo(Handler syncClocks) {
        // Fetches the host-manager instance again if it was never set, registers the handler for
        // sync, then records that sync is registered.
        WFLog.d(TAG, "syncGearWatchFaceInfo() - mRegisteredSync: " + mRegisteredSync);

        if (mHostManagerInterface == null) {
            mHostManagerInterface = HostManagerInterface.getInstance();
        }
        mHostManagerInterface.syncGearWatchFaceInfo(syncClocks);
        mRegisteredSync = true;
    }

    /**
     * Returns at once if the view is torn down. With no clocks it only posts setupInitialUI, so no
     * adapter is built; otherwise it starts the asynchronous adapter build.
     */
    private void initClocksRecyclerView() {
        WFLog.i(TAG, "initClocksRecyclerView() mRecyclerView=" + mRecyclerView);
        if (mRecyclerView == null) {
            return;
        }
        mClocksSetupList = ClockUtils.getClockSetupList(mContext);
        if ((mClocksSetupList == null) || (mClocksSetupList.isEmpty())) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    setupInitialUI();
                }
            });
            return;
        }
        initAdapter();
        WFLog.i(TAG, "initClocksRecyclerView() END");
    }

    /**
     * Recomputes the shared tab flag, applies it to the list and spinner, and refreshes the
     * toolbar with the cached idle clock.
     */
    private void setupInitialUI() {
        isWFTabEnabled = ClockUtils.canWFTabBeEnabled(getContext());
        enableClockListFragment(isWFTabEnabled);
        setToolbarClockImage(mIdleClock);
    }


    /**
     * Moves thumbnail decoding for the new adapter off the main thread through
     * bestEffortBackendrun.
     */
    private void initAdapter() {
        WFLog.i(TAG, "initAdapter()");

        bestEffortBackendrun(new Runnable() {
            @Override
            public void run() {
                asyncInitAdapter();
            }
        });
    }

    /**
     * Needs mClocksSetupList non-null, which initClocksRecyclerView checks first. The order list
     * is re-read only when mIsWC1 is false; otherwise the earlier value is passed on.
     */
    private void asyncInitAdapter() {
        WFLog.i(TAG, "asyncInitAdapter()");
        final ClockArrayList<ClocksSetup> clocksSetupList = new ClockArrayList<ClocksSetup>(mClocksSetupList);
        final ArrayList<Bitmap> bitmaps = fillBitmaps(clocksSetupList);
        if (!mIsWC1) {
            mClocksOrderSetupList = ClockUtils.getClockOrderSetupList();
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The view may have been destroyed while thumbnails decoded, in which case nothing
                // is built.
                if (mRecyclerView == null) {
                    WFLog.d(TAG, "mRecyclerView is null");
                    return;
                }

                WFLog.d(TAG, "mRecyclerView is not null");
                mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                // Each call builds a new adapter and replaces the old one, so selection and
                // clickable state held by the previous adapter are discarded.
                mMyWatchFaceListAdapter = new MyWatchFaceListAdapter(mContext,
                        clocksSetupList,
                        bitmaps,
                        mClocksOrderSetupList,
                        false,
                        MyWatchFaceListFragment.this);
                mMyWatchFaceListAdapter.setItemClick(mOnListItemClickListener);

                mRecyclerView.setAdapter(mMyWatchFaceListAdapter);
                // The preview reloads once the list is attached. setupInitialUI runs after the
                // spinner is hidden and can show it again if resources still fail verification.
                mPreviewFragment.onResumeContents();
                mRecyclerView.setEnabled(true);
                showProgress(false);
                setupInitialUI();
            }
        });
    }

    /**
     * Re-reads the clock data on the background thread. If an adapter exists it pushes copies of
     * the list, order and thumbnails to it on the main thread, updates the preview, and unblocks
     * clicks. If there is no adapter, it rechecks resources and builds the list when they are
     * loaded.
     */
    private void notifyDataSetChangedToGridView() {
        WFLog.i(TAG, "notifyDataSetChangedToGridView()");
        bestEffortBackendrun(new Runnable() {
            @Override
            public void run() {
                WFLog.i(TAG, "notifyDataSetChangedToGridView() bestEffortBackendrun");
                // Update local ClockDataList
                ClockUtils.initClocksSetupList(mContext);

                if (mMyWatchFaceListAdapter != null) {
                    mClocksSetupList = ClockUtils.getClockSetupList(mContext);
                    final ClockArrayList<ClocksSetup> clocksSetupList =
                            new ClockArrayList<ClocksSetup>();
                    final ArrayList<ClocksOrderSetup> clocksOrderSetupList =
                            new ArrayList<ClocksOrderSetup>();

                    // Fresh lists are filled so the adapter gets its own copies; a null or empty
                    // source leaves its copy empty.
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
                        @Override
                        public void run() {

                            // Empty copies are not pushed, so the adapter keeps its earlier list,
                            // thumbnails or order when a read returns nothing.
                            if (!clocksSetupList.isEmpty()) {
                                mMyWatchFaceListAdapter.setClocksSetupList(clocksSetupList);
                            }
                            if (!bitmaps.isEmpty()) {
                                mMyWatchFaceListAdapter.setClocksBitmaps(bitmaps);
                            }

                            if (!clocksOrderSetupList.isEmpty()) {
                                mMyWatchFaceListAdapter.setClocksOrderSetupList(clocksOrderSetupList);
                            }
                            mMyWatchFaceListAdapter.setSelectedClock(null);
                            mMyWatchFaceListAdapter.notifyDataSetChanged();

                            // With TalkBack on, the click flag clears after 3500 ms and the list
                            // refreshes again in sort-by-recent mode, or clears at once otherwise.
                            if (ClockUtils.isTalkbackEnabled(mContext)) {
                                if (isSortByRecent()) {
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            mIsClockItemClicked = false;
                                            mMyWatchFaceListAdapter.notifyDataSetChanged();
                                        }
                                    }, 3500);
                                } else {
                                    mIsClockItemClicked = false;
                                }
                            }

                            // The idle clock is compared case-insensitively with the cached one.
                            // E.g. cached "a.b" and new "A.B" count as the same, so the preview is
                            // not reconfigured; a different name reconfigures the preview and
                            // toolbar.
                            final ClocksSetup newIdleClock = ClockUtils.getIdleClockSetup(mContext);
                            if (newIdleClock != null) {
                                final String newIdleClockPackageName = newIdleClock.getPackageName();
                                if (newIdleClockPackageName == null) {
                                    WFLog.e(TAG, "notifyDataSetChangedToGridView() - package name is null");
                                } else if (mIdleClock != null && newIdleClockPackageName.equalsIgnoreCase(mIdleClock.getPackageName())) {
                                    WFLog.d(TAG, "notifyDataSetChangedToGridView() - same idle clock. do not call configurationClockPreview");
                                } else {
                                    mPreviewFragment.configurationClockPreview();
                                    setToolbarClockImage(newIdleClock);
                                }
                            } else {
                                WFLog.e(TAG, "notifyDataSetChangedToGridView() - newIdleClock is null");
                            }
                            mIdleClock = newIdleClock;
                            // Unblocking here ends the input block set when a clock was selected,
                            // and cancels the five-second fallback timer.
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
     * Handles request code 129. On grant it takes the setup returned by getIdleClockSetup, gives
     * it a new package name and file names, and opens SettingsMain with the full settings path and
     * create-clock extras. On denial it only shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        WFLog.i(TAG, "onRequestPermissionsResult() request : " + requestCode
                + " / permissions : " + Arrays.toString(permissions) + " / grantResult : " + Arrays.toString(grantResults));
        switch (requestCode) {
            case 129:
                if (grantResults.length > 0 && grantResults[COMMON_INDEX_ZERO] == PackageManager.PERMISSION_GRANTED) {
                    WFLog.d(TAG, "onRequestPermissionsResult() STATUS_REQUEST_PERMISSION_REQUEST_READ_PHONE_STATE: granted");
                    // The click listener is cleared before the template lookup, so if that lookup
                    // returns null the method breaks out with clicks still detached.
                    mMyWatchFaceListAdapter.setItemClick(null);

                    final String createClockPackageName = "-" + ClockUtils.getDevicesUUID();
                    final String createClockSettingFileName = createClockPackageName + "_settings.xml";
                    // Unlike the click path, the settings file is passed as a full path inside the
                    // device folder.
                    final String createClockSettingFileFullPath = ClockUtils.getGMDeviceFolderFullPath(mContext) + createClockSettingFileName;
                    final String createClockImageFileName = createClockPackageName + ".png";

                    final ClocksSetup createClockTemplate = ClockUtils.getIdleClockSetup(mContext);
                    if (createClockTemplate == null) {
                        WFLog.e(TAG, "onRequestPermissionsResult() - idle clock setup is null!!!");
                        break;
                    }
                    createClockTemplate.setPackageName(createClockPackageName);
                    createClockTemplate.setSettingFileName(createClockSettingFileName);
                    createClockTemplate.setClockImageName(createClockImageFileName);
                    Navigator.startSecondLvlFragment(getActivity(), SettingsMain.class, new Navigator.IntentHandler() {
                                @Override
                                public void addDataToIntent(Intent i) {

                                        i.putExtra("AppName", "WC1 clock1");
                                        i.putExtra("PackageName", createClockPackageName);
                                        i.putExtra("SettingFile", createClockSettingFileFullPath);
                                        i.putExtra("ImageFileName", createClockImageFileName);
                                        i.putExtra("ShowStatus", true);
                                        i.putExtra("PreloadStatus", false);
                                        i.putExtra("IsFromClocks", true);
                                        i.putExtra("ClockGroup", "unused");
                                        i.putExtra("IsFromCreateClock", true);

                                }
                            });
                } else {
                    // The permission is denied, show toast.
                    android.widget.Toast.makeText(mContext, "showPhonestateReadAvailableAlert()", android.widget.Toast.LENGTH_LONG).show();
                    WFLog.d(TAG, "onRequestPermissionsResult() STATUS_REQUEST_PERMISSION_READ_PHONE_STATE: denied");
                }
                break;
        }
    }

    /**
     * Builds the permission rationale dialog. Only code 129 gets a message and an OK action that
     * dismisses the dialog and asks again; Cancel only logs.
     */
    private void showAlertDialog(int requestPermissionStatus) {
        WFLog.i(TAG, "showAlertDialog() status:" + requestPermissionStatus);
        CommonDialog commonDialog = new CommonDialog(mContext, 1, 0, 3);
        commonDialog.createDialog();
        commonDialog.setTitle("Permission");
        commonDialog.setCancelable(false);

        String alertMsg = null;
        if (requestPermissionStatus == 129) {
            alertMsg = "Need Read Phone State permission for working functionality";
        }

        commonDialog.setMessage(alertMsg);
        final int requestPermissionStatus_Final = requestPermissionStatus;
        if (requestPermissionStatus_Final == 129) {
            commonDialog.setOkBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    commonDialog.dismiss();
                    requestPermissions(new String[]{android.Manifest.permission.READ_PHONE_STATE}, 129);
                }
            });
        }
        commonDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mContext != null) {
                    WFLog.d(TAG, "Clicked cancel on exception dialog");
                }
            }
        });
    }

    /**
     * Marks only the clicked clock as shown, hands the adapter a copy, reconfigures the preview
     * and blocks input until the list refreshes. The position must already be an index of
     * mClocksSetupList. With a null list it rechecks resources and returns.
     */
    public void updateShownStateToClockSetupList(int clickedItemPosition) {
        WFLog.d(TAG, "updateShownStateToClockSetupList()");
        if (mClocksSetupList == null) {
            WFLog.e(TAG, "updateShownStateToClockSetupList() - mClocksSetupList is null!!!");
            checkWatchfaceResourceLoaded();
            return;
        }
        for (ClocksSetup clock : mClocksSetupList) {
            clock.setShownState(false);
        }
        fillBitmaps(mClocksSetupList);
        mClocksSetupList.get(clickedItemPosition).setShownState(true);
        mMyWatchFaceListAdapter.setSelectedClock(mClocksSetupList.get(clickedItemPosition));
        mMyWatchFaceListAdapter.setClocksSetupList(new ClockArrayList<ClocksSetup>(mClocksSetupList));
        WFLog.i(TAG, "updateShownStateToClockSetupList() - index : "
                + clickedItemPosition + " / packageName : "
                + mClocksSetupList.get(clickedItemPosition).getPackageName());
        mPreviewFragment.configurationClockPreview();
        setBlockItemClick(true);

        // In sort-by-recent mode an item not already first is animated to the front and made first
        // in the adapter; position 0 needs no move. In other modes the adapter just rebinds.
        if (isSortByRecent()) {
            WFLog.d(TAG, "updateShownStateToClockSetupList() - set recent animation");
            int orderSetupPos = mMyWatchFaceListAdapter.getClocksOrderSetupListPosition(clickedItemPosition);
            if (orderSetupPos == 0) {
                WFLog.d(TAG, "updateShownStateToClockSetupList() - already recent");
            } else {
                animateRecent(orderSetupPos);
                ClocksSetup tempClocksInfo = mClocksSetupList.get(
                        clickedItemPosition);
                String mSelectedClockPackageName = tempClocksInfo.getPackageName();
                mMyWatchFaceListAdapter.setClockFirstPosition(mSelectedClockPackageName);
            }
        } else {
            mMyWatchFaceListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Blocking disables list clicks and preview input and posts a five-second fallback unblock.
     * Each blocking call posts another timer; the first one to fire unblocks and, through the
     * false branch, cancels the rest.
     */
    public void setBlockItemClick(boolean state) {
        WFLog.d(TAG, "setBlockItemClick() - " + state);
        disableRecyclerViewChildren(!state);
        mPreviewFragment.blockInput(state);
        if (state) {
            mBlockItemHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setBlockItemClick(false);
                }
            }, 5000);
        } else {
            mBlockItemHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * The clock setup listener is registered again before sending, so the reply reaches
     * ClockListHandler. The create-clock template is taken out of the list first so it is not
     * sent, then added back through ClockUtils for WC1 devices that have its XML.
     */
    @SuppressWarnings("unchecked")
    private void sendClocksInfoToGear(final String idleClockPackageName) {
        WFLog.i(TAG, "sendClocksInfoToGear() - idleClockPackageName : " + idleClockPackageName);
        mHostManagerInterface.setClockSetupListener(mClockListHandler);
        if (mClocksSetupList != null) {
            ClockUtils.removeCreateClockTemplateToList(mClocksSetupList);
            mHostManagerInterface.setClocksSetup(mDeviceId, mClocksSetupList, idleClockPackageName, false);
            if (mIsWC1 && ClockUtils.isExistCreateClockXml(mContext)) {
                ClockUtils.addCreateClockTemplateToList(mContext);
            }
        }
    }

    /**
     * Sends message 1307 with no payload; called after the sort preference is saved.
     */
    private void sendClocksOrderTypeInfoToGear() {
        WFLog.i(TAG, "sendClocksOrderTypeInfoToGear()");
        mHostManagerInterface.sendJSONDataFromApp(
                mDeviceId,
                1307,
                null);
    }

    /**
     * Stores the current order list in the host manager first, then sends message 1305.
     */
    private void sendClocksOrderInfoToGear() {
        WFLog.i(TAG, "sendClocksOrderInfoToGear()");
        mHostManagerInterface.setClocksOrderSetup(mDeviceId, mClocksOrderSetupList);
        mHostManagerInterface.sendJSONDataFromApp(
                mDeviceId,
                1305,
                null);
    }

    /**
     * Sends message 1306 with no payload; ClockListHandler calls it for message 1009.
     */
    private void sendClocksOrderReqToGear() {
        WFLog.i(TAG, "sendClocksOrderReqToGear()");
        mHostManagerInterface.sendJSONDataFromApp(
                mDeviceId,
                1306,
                null);
    }

    /**
     * i is an adapter position. If the list is not scrolled to its start, it only scrolls to 0 and
     * refreshes, with no animation. Otherwise the moving child is hidden, the children before it
     * slide one slot right, and a refresh follows after the animation time.
     */
    protected void animateRecent(int i) {

        final int position = convertVisiblePosition(i);
        isAnimation = true;
        if (!isFirstPositionOnRecyclerView()) {
            isAnimation = false;
            mRecyclerView.smoothScrollToPosition(0);
            mMyWatchFaceListAdapter.notifyDataSetChanged();
            return;
        }

        mRecyclerView.getChildAt(position).setVisibility(View.INVISIBLE);
        animateToRight(position);

        actionOnAnimationEnd();
    }

    /**
     * Maps an adapter position to the index of the attached child that shows it. E.g. with adapter
     * positions 3, 4, 5 on screen, originPos 5 gives 2. If no child matches, it returns 0.
     */
    private int convertVisiblePosition(int originPos) {
        int targetPos = 0;
        for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
            if (mRecyclerView.getChildAdapterPosition(mRecyclerView.getChildAt(i)) == originPos) {
                targetPos = i;
                break;
            }
        }
        WFLog.i(TAG, "convertVisiblePosition targetPos : " + originPos + " >> visiblePosition : " + targetPos);
        return targetPos;
    }

    /**
     * Casts to LinearLayoutManager, which asyncInitAdapter installs, and checks whether adapter
     * position 0 is the first visible item.
     */
    private boolean isFirstPositionOnRecyclerView() {
        return ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition() == 0;
    }

    /**
     * Rebinds and clears the animation flag after 200 ms, matching the duration set in
     * animateToRight, so the list is redrawn in its new order once the slide ends.
     */
    private void actionOnAnimationEnd() {
        // Time should be Animation duration
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mMyWatchFaceListAdapter.notifyDataSetChanged();
                isAnimation = false;
            }
        }, 200L);
    }

    /**
     * Slides each child before position right by the x distance to its neighbour. E.g. children at
     * x 0, 100 and 200 with position 2 move children 1 and 0 by +100 each. It stops at the first
     * missing child. The animation does not move the views' layout, so the later rebind sets their
     * real places.
     */
    private void animateToRight(int position) {

        for (int i = position - 1; i >= 0; i--) {
            if (mRecyclerView.getChildAt(i) == null) {
                WFLog.e(TAG, "animateRecent() - mRecyclerView.getChildAt(i) == null");
                return;
            }
            if (mRecyclerView.getChildAt(i + 1) == null) {
                WFLog.e(TAG, "animateRecent() - mRecyclerView.getChildAt(i + 1) == null");
                return;
            }
            float startPosition = mRecyclerView.getChildAt(i).getX();
            float targetPosition = mRecyclerView.getChildAt(i + 1).getX();

            Animation animation = new TranslateAnimation(0, targetPosition - startPosition, 0, 0);
            animation.setDuration(200L);
            mRecyclerView.getChildAt(i).startAnimation(animation);
        }
    }

    /**
     * Both the stored preference and device support must be true.
     */
    public boolean isSortByRecent() {
        return mIsSortByRecent && mIsSortByRecentFeatureSupported;
    }

    /**
     * Reads the boolean from this device's watch-face preference file under the recents-reorder
     * key.
     */
    private boolean getSortByRecent() {
        String watchFacePrefFileName = ClockUtils.getWatchfacePrefFileName(mDeviceId);
        boolean isSortByRecent = HostManagerInterface.getInstance().getPreBooleanWithFilename(mDeviceId,
                watchFacePrefFileName,
                GlobalConst.PREF_IS_WATCHFACE_RECENTS_REORDER_SELECTED_KEY);
        WFLog.d(TAG, "getSortByRecent() - " + isSortByRecent);
        return isSortByRecent;
    }

    /**
     * Builds a log string of the order list's package names, one per line; with no order list only
     * the prefix is returned.
     */
    String getClockPackageNameFromList() {
        StringBuilder packageList = new StringBuilder("Clock Package Names: ");
        if (mClocksOrderSetupList != null) {
            for (int i = 0; i < mClocksOrderSetupList.size(); i++) {
                packageList.append(mClocksOrderSetupList.get(i).getPackageName());
                packageList.append("\n");
            }
        }
        return packageList.toString();
    }

    /**
     * Same spinner rule as enableClockListFragment, but with no adapter check and no change to
     * alpha or clickability.
     */
    public void updateUIonListFragment(boolean status) {
        WFLog.d(TAG, "updateUIonListFragment() - watchFacetabSelcted : " + status);

        if (status == true) {
            if (!(isClockRscAndImagesAreSynced()) && isWFTabEnabled) {
                showProgress(true);
            }
        } else {
            showProgress(false);
        }
    }

    /**
     * Checks only the resource folder and data verification; unlike checkWatchfaceResourceLoaded,
     * it ignores the stored marker and the clock list file.
     */
    private boolean
    isClockRscAndImagesAreSynced() {
        return ClockUtils.isExistedFile(ClockUtils.getClockRscFolderFullPath(mContext)) && ClockUtils.verifyClocksData(mContext);
    }

    /**
     * Decodes the idle clock's image at the grid size and passes it to the root activity's
     * watch-face fragment, which is cast to ClockCategoryFragment. Nothing happens with a null
     * clock, no activity, or a host other than HMRootActivity.
     */
    private void setToolbarClockImage(ClocksSetup idleClockSetup) {
        if (idleClockSetup == null || getActivity() == null) {
            WFLog.d(TAG, "setToolbarClockImage idleClock or getActivity is null ");
            return;
        }
        WFLog.i(TAG, "setToolbarClockImage() :: " + idleClockSetup.getClockImageName());
        final int widthGrid = (int) mContext.getResources().getDimension(R.dimen.clocks_layout_grid_image_size);
        final String fullPathImgFilename = ClockUtils.getGMDeviceFolderFullPath(mContext)
                + idleClockSetup.getClockImageName();
        Bitmap idleClockImage = ClockUtils.decodeSampledBitmapFromFile(fullPathImgFilename, widthGrid, widthGrid);
        if (getActivity() instanceof HMRootActivity && ((HMRootActivity) getActivity()).getWatchFaceFragment() != null) {
            ((ClockCategoryFragment) ((HMRootActivity) getActivity()).getWatchFaceFragment()).setToolbarIdleClockImage(idleClockImage);
        } else {
            WFLog.d(TAG, "setToolbarClockImage ClockCategoryFragment is null");
        }
    }

    /**
     * Handles peer broadcasts from HandlerManager. Messages are ignored once the fragment is no
     * longer added.
     */
    private class CategoryHandler extends Handler {
        private final WeakReference<MyWatchFaceListFragment> mActivity;

        public CategoryHandler(MyWatchFaceListFragment activity) {
            mActivity = new WeakReference<MyWatchFaceListFragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MyWatchFaceListFragment fragment = mActivity.get();
            if (fragment == null || !fragment.isAdded()) {
                WFLog.e(TAG, "CagegoryHandler handleMessage() activity is finishing...");
                return;
            }
            WFLog.i(TAG, "CagegoryHandler() - msg.what : " + msg.what);
            switch (msg.what) {
                case CategoryUtils.CATEGORY_UPDATE_IDLE_MY_WATCHfACE_LIST:
                    WFLog.i(TAG, "CagegoryHandler() - msg.obj : " + msg.obj.toString());
                    // The index found is a position in the order list; sendIdleClockToGear maps it
                    // to a setup-list index through the adapter.
                    final int idleClockIndex = getIndexOfClockPackageNameFromList((String) msg.obj);
                    if (idleClockIndex > -1) {
                        // Do not call sendClocksInfoToGear() after
                        // myWatchFaceListFragment.updateShownStateToClockSetupList().
                        // updateShownStateToClockSetupList() notify data set change
                        // and adapter click event occurs.
                        setBlockItemClick(true);
                        mMyWatchFaceListAdapter.notifyDataSetChanged();
                        sendIdleClockToGear(idleClockIndex);
                    }
                    break;
                // Blocks input and refreshes at once, but sends the clock to the host manager only
                // after 1500 ms.
                case CategoryUtils.CATEGORY_UNHIDE_IDLE_MY_WATCHfACE_LIST:
                    final String packageName = msg.obj.toString();
                    setBlockItemClick(true);
                    mMyWatchFaceListAdapter.notifyDataSetChanged();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendClocksInfoToGear(packageName);
                        }
                    }, 1500L);
                    break;
            }
        }
    }

    /**
     * Handles host-manager callbacks. Most cases rebuild or refresh the list, and several pass the
     * event on to every HandlerManager handler with a package name read from the message data.
     */
    private class ClockListHandler extends Handler {
        private final WeakReference<MyWatchFaceListFragment> mActivity;

        public ClockListHandler(MyWatchFaceListFragment context) {
            mActivity = new WeakReference<MyWatchFaceListFragment>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            MyWatchFaceListFragment fragment = mActivity.get();
            if (fragment == null || !fragment.isAdded()) {
                WFLog.e(TAG, "ClockListHandler handleMessage() activity is finishing...");
                return;
            }
            WFLog.i(TAG, "ClockListHandler() - msg.what : " + msg.what);
            switch (msg.what) {
                case 1501:
                    // Clock data is rebuilt before the list and preview so both read the new data;
                    // the package name is read under the "PackageName" key.
                    ClockUtils.initClocksSetupList(mContext);
                    initClocksRecyclerView();
                    mPreviewFragment.configurationClockPreview();
                    String packageName_3 = msg.getData().getString("PackageName");
                    sendAllHandler(msg.what, packageName_3);
                    break;
                case 1002:
                    initClocksRecyclerView();
                    sendAllHandler(msg.what, msg.getData().getString("pkgName"));
                    break;
                case 1004:
                    // Remove pkg from clock image requested list
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        ClockUtils.removeClockfromClockImageRequestedList(bundle.getString("packageName"));
                    }
                    notifyDataSetChangedToGridView();
                    break;
                case 4007:
                    notifyDataSetChangedToGridView();
                    break;
                case 1005:
                    // In sort-by-recent mode this update is neither applied nor passed on.
                    if (!isSortByRecent()) {
                        notifyDataSetChangedToGridView();
                        sendAllHandler(msg.what, null);
                    }
                    break;
                case 1006:
                    if (!isSortByRecent()) {
                        notifyDataSetChangedToGridView();
                        String packageName = msg.getData().getString("pkgName");
                        sendAllHandler(msg.what, packageName);
                    }
                    break;
                case 1007:
                    notifyDataSetChangedToGridView();
                    sendAllHandler(msg.what, null);
                    break;
                case 4028:
                    // The list refreshes only while the host activity is alive; the date-string
                    // request goes out either way.
                    if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                        notifyDataSetChangedToGridView();
                    }
                    mHostManagerInterface.getClockDateString(mDeviceId);
                    break;
                case 1009:
                    sendClocksOrderReqToGear();
                    mIsSortByRecent = getSortByRecent();
                    WFLog.d(TAG, "ClockListHandler() - mIsSortByRecent: " + mIsSortByRecent);
                    break;
                case 1008:
                    mIsSortByRecent = getSortByRecent();
                    WFLog.d(TAG, "ClockListHandler() - mIsSortByRecent: " + mIsSortByRecent);
                    break;
            }
        }
    }

    /**
     * Passes the flag and data to every handler registered with HandlerManager, including this
     * fragment's CategoryHandler while resumed.
     */
    private void sendAllHandler(int flag, Object data) {
        HandlerManager.getInstance().sendAllHandler(flag, 0, data);
    }

    /**
     * Safe to call more than once; onPause and onDestroy both call it.
     */
    public void removeHandler() {
        if (mCategoryHandler != null) {
            HandlerManager.getInstance().removeHandler(mCategoryHandler);
        }
    }

    /**
     * Reorder dialog Cancel handler; it only logs.
     */
    private static class ReorderDialogCancelHandler extends Handler {
        private final WeakReference<MyWatchFaceListFragment> mActivity;

        public ReorderDialogCancelHandler(MyWatchFaceListFragment context) {
            mActivity = new WeakReference<MyWatchFaceListFragment>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            WFLog.d(TAG, "ReorderDialogCancelHandler()");
            MyWatchFaceListFragment fragment = mActivity.get();
            // Nothing to do on cancel
        }
    }

    /**
     * Sort-order choice from the reorder dialog: what 0 selects recent, 1 selects the other order,
     * and any other value keeps the current setting. The result is saved to the device's
     * preference file and the order type is sent to the device.
     */
    private static class ReorderDialogSingleSelectHandler extends Handler {
        private final WeakReference<MyWatchFaceListFragment> mActivity;

        public ReorderDialogSingleSelectHandler(MyWatchFaceListFragment context) {
            mActivity = new WeakReference<MyWatchFaceListFragment>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            MyWatchFaceListFragment fragment = mActivity.get();
            if (fragment != null) {
                if (msg.what == 0) {
                    fragment.mIsSortByRecent = true;
                } else if (msg.what == 1) {
                    fragment.mIsSortByRecent = false;
                }

                String watchFacePrefFileName = ClockUtils.getWatchfacePrefFileName(fragment.mDeviceId);
                fragment.mHostManagerInterface.setPreferenceBooleanWithFilename(fragment.mDeviceId,
                        watchFacePrefFileName,
                        GlobalConst.PREF_IS_WATCHFACE_RECENTS_REORDER_SELECTED_KEY,
                        fragment.mIsSortByRecent);
                WFLog.d(TAG, "ReorderDialogSingleSelectHandler() - sortbyrecent : " + fragment.mIsSortByRecent);

                fragment.sendClocksOrderTypeInfoToGear();
            } else {
                WFLog.d(TAG, "ReorderDialogSingleSelectHandler() - activity is null");
            }
        }
    }

    /**
     * Case-insensitive search of the order list for the first matching package; returns -1 if
     * there is no order list or no match.
     */
    private int getIndexOfClockPackageNameFromList(String packageName) {
        WFLog.i(TAG, "Clock Package Names: " + packageName);
        int index = -1;
        if (mClocksOrderSetupList != null) {
            for (int i = 0; i < mClocksOrderSetupList.size(); i++) {
                if (mClocksOrderSetupList.get(i).getPackageName().equalsIgnoreCase(packageName)) {
                    index = i;
                    break;
                }
            }
        }
        WFLog.i(TAG, "Clock Package Names: index " + index);
        return index;
    }

    /**
     * Same gates and position mapping as a list tap, but it sends the clock directly, with no
     * shown-state update, temp-file cleanup or create-clock handling.
     */
    private void sendIdleClockToGear(int idleClockIndex) {
        if (isWFTabEnabled || (getActivity() instanceof HMSecondFragmentActivity)) {
            if (isAnimation) {
                return;
            }
            WFLog.i(TAG, "sendIdleClockToGear - position : " + idleClockIndex);
            if (mClocksSetupList == null) {
                WFLog.e(TAG, "mClocksSetupList is null!!!");
                return;
            }

            if (!mIsWC1 && mClocksOrderSetupList != null && !mClocksOrderSetupList.isEmpty()) {
                int clockSetupListPosition = mMyWatchFaceListAdapter.getClockSetupListPosition(idleClockIndex);
                if (clockSetupListPosition != -1) {
                    idleClockIndex = clockSetupListPosition;
                }
            }

            final String idleClockPackageName = mClocksSetupList.get(idleClockIndex).getPackageName();
            sendClocksInfoToGear(idleClockPackageName);
            mIsClockItemClicked = true;
        } else {
            WFLog.d(TAG, "Gear is not connected");
        }
    }
}
