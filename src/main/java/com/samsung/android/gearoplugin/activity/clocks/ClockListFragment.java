/*
 * Shows the watch faces of the connected wearable in a grid, lets the user pick one, reorder them
 * by drag and drop, and change sort order and the watchAlwaysOn setting from the options menu.
 * Clock setup and order lists are read through ClockUtils on a secondary thread via
 * bestEffortBackendrun, thumbnails are decoded there, and results are posted to mHandler, which
 * binds them to ClockFragmentAdapter. HostManagerInterface callbacks arrive in ClockListHandler
 * and the broadcast receiver, which trigger the same refresh paths. The lifecycle order matters:
 * onCreateView registers the receiver and setting handler, onActivityCreated locates views and the
 * preview fragment, onResume or the queued onConnected callback runs onResumeContents, and
 * onDestroy clears every listener. Several flags are static and shared with other classes, such as
 * isWFTabEnabled and the click gates isClickOnItem and isLongClickOnItem.
 */
package com.samsung.android.gearoplugin.activity.clocks;

import com.samsung.android.gearoplugin.watchface.common.WFLog;
import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.GalaxyApps;
import com.samsung.android.gearoplugin.activity.HMKillableActivity;
import com.samsung.android.gearoplugin.activity.HMRootActivity;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.HMTabsSubscriber;
import com.samsung.android.gearoplugin.activity.ITabs;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.appinfopromotion.GearWatchFaceAdapter;
import com.samsung.android.gearoplugin.activity.clocks.watchfacecategory.ClockCategoryFragment;
import com.samsung.android.gearoplugin.activity.clocks.watchfacecategory.MyWatchFaceListFragment;
import com.samsung.android.gearoplugin.activity.pm.apprating.AppRatingSettings;
import com.samsung.android.gearoplugin.activity.pm.webstore.MobileWebStoreConfig;
import com.samsung.android.gearoplugin.activity.pm.webstore.MobileWebStoreUtils;
import com.samsung.android.gearoplugin.activity.wearablesettings.SettingsMain;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.commonui.CustomDialog;
import com.samsung.android.gearoplugin.commonui.UIUtils;
import com.samsung.android.gearoplugin.constant.GlobalConst;
import com.samsung.android.gearoplugin.util.ClockArrayList;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.utils.LoggerUtil;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.ClocksOrderSetup;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.aidl.WatchFacePromotion;
import com.samsung.android.hostmanager.aidl.WatchfaceSetting;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class ClockListFragment extends BaseFragment {
    public static final int SCROLL_DOWN = 2;
    public static final int SCROLL_UP = 1;
    public static int scrollDirection = SCROLL_UP;
    /**
     * Gate for the item click listener: a short click is handled only while this is true, and the
     * listener clears it at once, so each arming handles one click. setupInitialUI sets it to true
     * before calling performItemClick so that its programmatic click gets through.
     */
    public static boolean isClickOnItem = false;
    /**
     * Recomputed from ClockUtils.canWFTabBeEnabled by the tab listener and setupInitialUI. It
     * decides whether grid clicks are accepted outside the second-level activity and which menu
     * items are visible.
     */
    public static boolean isWFTabEnabled = false;
    /**
     * When true, the shared click listener takes the drag branch instead of selecting a watch
     * face. The flag is set outside this fragment, except for setupInitialUI, which clears it
     * before a programmatic click.
     */
    public static boolean isLongClickOnItem = false;
    /**
     * Points at the most recent instance. onCreateView and onStart both reassign it, so other
     * classes reach the instance that is currently attached.
     */
    public static ClockListFragment mClockListFragment;
    private static final String TAG = ClockListFragment.class.getSimpleName();
    /**
     * Passed as the last argument of setListAdapter_custom_dialog each time the sort-by dialog is
     * filled.
     */
    private static final int SORT_BY_ITEM_SIZE = 17;
    /**
     * Registered with HostManagerInterface for several callback types in onResumeContents and
     * sendClocksInfoToGear, and unregistered in onDestroy. Because it holds only a weak reference,
     * a message that arrives late is dropped once the fragment is gone.
     */
    private final ClockListHandler mClockListHandler = new ClockListHandler(this);
    /**
     * Taken from the activity intent in onCreateView. The permission-granted path of the
     * create-clock flow reads the extra straight from the intent again.
     */
    public ArrayList<String> photoList;

    /**
     * Together with FEATURED_CARD_FOLDER_NAME this forms the cache path <files dir>/<address
     * path>featured_card/<model name>/watch_face/, which is used both to list the cached icons and
     * to decode the promotion images.
     */
    private static final String WATCH_FACE_FOLDER_NAME = "watch_face";
    private static final String FEATURED_CARD_FOLDER_NAME = "featured_card";
    private Context mContext;
    public ClockGridView mClockGridView = null;
    /**
     * Absolute paths of the files currently in the featured-image cache folder.
     * fetchGearWatchFaceImagesFromCache refills it from scratch, and it is handed to
     * GearWatchFaceAdapter.
     */
    public HashSet<String> mIconFileNames = new HashSet<>();
    /**
     * When true, the next onResumeContents skips the background reload and resets the flag. A
     * return from a drag therefore does not rebuild the grid.
     */
    boolean mIsDragging = false;
    private HostManagerInterface mHostManagerInterface = null;
    private String mDeviceId = null;
    /**
     * Selects between two data models. In WC1 mode only mClocksSetupList is used, and the
     * selection is tracked by shown state. Otherwise mClocksOrderSetupList gives the grid order
     * and is mapped back to setup-list indexes through the adapter.
     */
    private boolean mIsWC1 = false;
    private ClockArrayList<ClocksSetup> mClocksSetupList = null;
    /**
     * Grid order for non-WC1 devices. The drag animations reorder this list in place, and
     * sendClocksOrderInfoToGear sends it to the wearable when a drop is committed.
     */
    private ArrayList<ClocksOrderSetup> mClocksOrderSetupList = null;
    public ClockFragmentAdapter mClockFragmentAdapter = null;
    private ClockPreviewFragment mPreviewFragment;
    private View rootView;
    private ClockScrollView mClockScrollView = null;
    private GridView mFeaturedGridView = null;
    private GearWatchFaceAdapter mGearWatchFaceAdapter = null;
    private LinearLayout mFeaturedView = null;
    /**
     * Set when the create-clock item is clicked, and reset only by onResumeContents. Until then
     * every later short click returns early.
     */
    private boolean mIsCreatingClock = false;
    private MenuItem mCancelMenu;
    private MenuItem mCancelMenuPop = null;
    private MenuItem mUninstall = null;
    private MenuItem mShare = null;
    private MenuItem mManage = null;
    private MenuItem mSortByMenu = null;
    private MenuItem mAodMenu = null;
    private boolean mIsSortByRecent = false;
    private boolean mIsSortByRecentFeatureSupported = false;
    private boolean mIsAodFeatureSupported = false;
    private int mScreenOrientation;
    /**
     * Grid index of the empty slot during a drag. The long click sets it to the dragged item's
     * position, and animateToLeft and animateToRight move it as items shift.
     */
    private int mVacantPos = 0;
    private View mViewUnderDrag;
    private ClocksSetup mIdleClock;
    private boolean fromPhotoList;
    private Animation mSnakeAnim;
    private CustomDialog mReorderTypeSelectionDialog = null;
    /**
     * Set when the drag leaves a child view. If no drop on a different view commits the order
     * first, ACTION_DRAG_ENDED commits it.
     */
    private boolean mIsDragExited = false;
    /**
     * Set by syncGearWatchFaceInfo. resumeIfNotSycned reloads only while this is still false.
     */
    public boolean mRegisteredSync = false;
    private View progressBarLayout = null;
    private boolean isFeaturedGearAppsForYouAvailable = false;
    /**
     * Set on the background thread at the start of onResumeContents. It is cleared on the main
     * side after the grid is initialised, or by the preview-success broadcast when resources were
     * missing. While it is set, onConnected and resumeIfNotSycned skip starting another load.
     */
    private boolean isAsyncTaskExecuting = false;
    /**
     * Result of checkWatchfaceResourceLoaded. When true, the posted part of onResumeContents stops
     * before building the grid.
     */
    private boolean isRscFileNotLoaded = false;
    private boolean isCategoryScreenSupported;
    /**
     * Set after a normal watch face selection. notifyDataSetChangedToGridView clears it when
     * talkback is enabled, at once or 3.5 seconds later in recent-sort mode.
     */
    protected boolean mIsClockItemClicked = false;
    private boolean isManageWFEnabled;
    /**
     * Used only for the delayed unblock posted by setBlockItemClick, so
     * removeCallbacksAndMessages(null) on it cancels nothing else.
     */
    private Handler mBlockItemHandler = new Handler();
    private Handler mSettingHandler = null;
    /**
     * Created in the field initializer, so it runs on the looper of the thread that constructs the
     * fragment. Every background task posts its UI work here, and bestEffortBackendrun also falls
     * back to it.
     */
    private Handler mHandler = new Handler();
    /**
     * Written on the background thread in onResumeContents and read on the handler thread by
     * fetchGearAppsForYou and the broadcast receiver.
     */
    private ArrayList<WatchFacePromotion> appInfoPromotion;

    /**
     * Connected tab Listener
     */
    private final ITabs.IConnectTabListener mConnectedTabListener = new ITabs.IConnectTabListener() {
        @Override
        public void action(int tabId) {
            isWFTabEnabled = ClockUtils.canWFTabBeEnabled(mContext);
            enableClockListFragment(isWFTabEnabled);
        }
    };

    /**
     * Turns the grid and the options menu on or off together. Disabling dims the grid to 40
     * percent alpha, removes its click listener, hides the progress view and dismisses an open
     * sort dialog. Enabling restores the listener and shows progress while clock resources are not
     * synced. Grid children are switched to match. Menu items are changed only after they have
     * been inflated, because the helper checks require non-null items.
     */
    public void enableClockListFragment(boolean bEnable) {
        WFLog.w(TAG, "enableClockListFragment layout :: " + mClockGridView + "   bEnable :: " + bEnable);
        WFLog.i(TAG, "mOnGridItemClickListener=" + mOnGridItemClickListener);
        if (mClockGridView != null) {
            WFLog.i(TAG, "onitemClickListener=" + mClockGridView.getOnItemClickListener());
            mClockGridView.setEnabled(bEnable);
            mClockGridView.setAlpha(bEnable ? 1.0f : 0.4f);
            if (bEnable == false) {
                mClockGridView.setOnItemClickListener(null);
                showProgress(false);
                if (mReorderTypeSelectionDialog != null) {
                    mReorderTypeSelectionDialog.dismiss();
                }
            } else {
                // Progress is shown only when both conditions hold: the resource folder or clock
                // data fails verification, and the tab is enabled.
                if (!isClockRscAndImagesAreSynced() && isWFTabEnabled) {
                    showProgress(true);
                }
                mClockGridView.setOnItemClickListener(mOnGridItemClickListener);
            }
            disableClockGridViewChildren(bEnable);
        }
        // The uninstall and share items are touched only when a deletable clock exists. When
        // manage-watch-faces is enabled, uninstall stays hidden whatever bEnable is.
        if (hasDeletableClock()) {
            if (mUninstall != null) {
                if ((isManageWFEnabled == false)) {
                    mUninstall.setVisible(bEnable);
                } else {
                    mUninstall.setVisible(false);
                }
            }
            if (shareOptionSupported()) {
                mShare.setVisible(bEnable);
            }
        }
        // The settings are reloaded before the visibility checks below. isSortByOptionSupported
        // and isAodOptionSupported read the feature flags these loads refresh.
        if (bEnable == true) {
            loadSortBySettings();
            loadAodSettings();
        }
        if (isSortByOptionSupported()) {
            mSortByMenu.setVisible(bEnable);
        }
        if (isAodOptionSupported()) {
            setAodMenuVisible(bEnable);
        }
    }

    /**
     * Sets the menu title to the opposite of the current state: when getAodEnabled is true it
     * shows the "off" string, otherwise the "on" string. A white span covers the whole title.
     * Nothing happens before the menu is inflated.
     */
    private void setAodMenuVisible(boolean bEnable) {
        if (mAodMenu != null) {
            int resId = getAodEnabled() ? R.string.clocks_title_aod_off : R.string.clocks_title_aod_on;
            SpannableString aodMenuTitle = new SpannableString(mContext.getString(resId));
            aodMenuTitle.setSpan(new ForegroundColorSpan(Color.WHITE), 0, aodMenuTitle.length(), 0);
            mAodMenu.setTitle(aodMenuTitle);
            mAodMenu.setVisible(bEnable);
        }
    }

    /**
     * Creates a main-looper handler and registers it as the host manager's setting handler.
     * Message 9900 refreshes the watchAlwaysOn menu title and visibility. onDestroy unregisters it
     * by passing null.
     */
    protected void addSettingHandler() {
        mSettingHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 9900) {
                    setAodMenuVisible(isWFTabEnabled);
                }
            }
        };

        HostManagerInterface.getInstance().setSettingHandler(mSettingHandler);
    }

    /**
     * Shows either the progress layout or the content (scroll view and preview fragment), never
     * both. Before onCreateView has found progressBarLayout, the call changes nothing.
     */
    private void showProgress(boolean show) {
        WFLog.i(TAG, "showProgress() - state : " + show);
        int progressVisibility = show ? View.VISIBLE : View.GONE;
        int contentsVisibitily = show ? View.GONE : View.VISIBLE;
        if (progressBarLayout != null) {
            progressBarLayout.setVisibility(progressVisibility);
            if (mClockScrollView != null) {
                mClockScrollView.setVisibility(contentsVisibitily);
            }
            if (mPreviewFragment != null) {
                mPreviewFragment.setVisibility(contentsVisibitily);
            }
        }
    }

    /**
     * Enables or disables only the child views currently attached to the grid. With no grid it
     * returns at once.
     */
    public void disableClockGridViewChildren(boolean enable) {
        if (mClockGridView == null) {
            return;
        }
        WFLog.i(TAG, "disableClockGridViewChildren mClockGridView.getChildCount() :: " + mClockGridView.getChildCount());
        for (int i = 0; i < mClockGridView.getChildCount(); i++) {
            if (mClockGridView.getChildAt(i) != null) {
                mClockGridView.getChildAt(i).setEnabled(enable);
                mClockGridView.getChildAt(i).setClickable(enable);
                mClockGridView.getChildAt(i).setFocusable(enable);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        WFLog.i(TAG, "onCreateView()");
        // The static reference and context are set before anything else, because addSettingHandler
        // and the device lookups below use mContext.
        mClockListFragment = this;
        mContext = getActivity();
        mHostManagerInterface = HostManagerInterface.getInstance();
        addSettingHandler();
        // Device ID resolution: first the current device; if that is null, the last disconnected
        // device recorded in the database. It can still end up null, and
        // checkWatchfaceResourceLoaded then uses a key without an ID.
        if (null == mDeviceId) {
            mDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);
        }

        if (null == mDeviceId) {
            mDeviceId = HostManagerUtils.getLastDisconnectedDeviceIDFromDB(mContext, mContext.getPackageName());
        }
        isManageWFEnabled = ClockUtils.isManageWFEnabled(mContext, mDeviceId);
        isCategoryScreenSupported = ClockUtils.isCategoryScreenSupported(mContext, mDeviceId);
        WFLog.i(TAG, "isManageWFEnabled:" + isManageWFEnabled);

        // fromPhotoList stays true until setupInitialUI has opened the photo clock once and
        // cleared it.
        fromPhotoList = getActivity().getIntent().getBooleanExtra("fromPhotoList", false);

        mIsWC1 = ClockUtils.isWC1(mContext, mDeviceId);

        rootView = inflater.inflate(R.layout.fragment_clock_setting, container, false);
        progressBarLayout = rootView.findViewById(R.id.clocklist_loading_container);
        HMKillableActivity.setKeyListener(rootView, R.id.clock_list_scrollview, getActivity());
        // On API levels below 23, reflection sets ViewConfiguration's sHasPermanentMenuKey to
        // false, so hasPermanentMenuKey reports false. Any reflection failure is printed and
        // otherwise ignored.
        if (Build.VERSION.SDK_INT < 23) {
            try {
                ViewConfiguration config = ViewConfiguration.get(getActivity().getApplicationContext());
                final Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
                WFLog.i(TAG, "onCreateView() menuKeyField : " + menuKeyField);
                if (menuKeyField != null) {
                    menuKeyField.setAccessible(true);
                    menuKeyField.setBoolean(config, false);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        mScreenOrientation = ClockUtils.getScreenOrientation(mContext);
        // The receiver is registered on the activity context with a permission, so only senders
        // holding that permission reach it. onDestroy unregisters it through the same mContext.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.android.gearoplugin.ACTION_FETCH_WATCH");
        filter.addAction("com.samsung.android.gearoplugin.ACTION_WATCH_INSTALLED");
        filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        filter.addAction("JSON_MESSAGE_RECEIVE_CLOCK_PREVIEW_FROM_WEARABLE");
        filter.addAction("JSON_MESSAGE_RECEIVE_CLOCK_PREVIEW_FROM_WEARABLE_FAILED");
        filter.addAction("JSON_MESSAGE_RECEIVE_CLOCK_IMAGES_FROM_WEARABLE");
        mContext.registerReceiver(mWatchFaceBroadcastReceiver, filter,
                "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
        photoList = getActivity().getIntent().getStringArrayListExtra("photoList");
        // Progress stays visible until asyncInitAdapter binds the adapter and calls
        // showProgress(false).
        showProgress(true);
        return rootView;
    }

    /**
     * True only while the fragment is attached to an activity and not being removed. Deferred
     * callbacks use it before touching views.
     */
    protected boolean isSafe() {
        return !isRemoving() && getActivity() != null && !isDetached() && isAdded();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        WFLog.i(TAG, "onActivityCreated()");
        // progressBarLayout is looked up again here, and the loading spinner is tinted with
        // progressbar_color before loadLayout runs.
        progressBarLayout = rootView.findViewById(R.id.clocklist_loading_container);
        ProgressBar mProgressbar = (ProgressBar) rootView.findViewById(R.id.progress_clocklist_loading);
        UIUtils.setColorFilter(getActivity()
                .getResources().getColor(R.color.progressbar_color), mProgressbar.getIndeterminateDrawable());

        WFLog.i(TAG, "onActivityCreated() before loadlayout");
        loadLayout();
        showProgress(true);
        WFLog.i(TAG, "onActivityCreated() after loadlayout");
        // If the host manager service is not yet bound, the load is deferred to a queued
        // connection callback. Otherwise only the settings are loaded here, and onResume later
        // calls onResumeContents.
        if (!HostManagerInterface.getInstance().IsAvailable()) {
            WFLog.i(TAG, "onActivityCreated() IUHoatManager is not available");
            mHostManagerInterface.addConnCallbackToQ(new BaseHostManagerInterface.OnConnectedCb() {
                @Override
                public void onConnected() {
                    // The callback can fire after the fragment has gone away. isSafe stops it from
                    // loading into a detached fragment.
                    if (!isSafe()) {
                        WFLog.w(TAG, "onConnected after fragment is destroyed!!");
                        return;
                    }
                    WFLog.i(TAG, "onConnected before loadLayout and onResumeContents");
                    // No second load starts while an earlier onResumeContents pass has not
                    // finished.
                    if (!isAsyncTaskExecuting) {
                        onResumeContents();
                        loadSortBySettings();
                        loadAodSettings();
                    } else {
                        WFLog.w(TAG, "AyncTask is already executing");
                    }
                    WFLog.w(TAG, "onConnected after loadLayout and onResumeContents");
                }
            }, 500);
        } else {
            loadSortBySettings();
            loadAodSettings();
        }
        // Subscribing here pairs with the unsubscribe in onDestroy.
        HMTabsSubscriber.getInstance().subscribe(mConnectedTabListener);
    }

    /**
     * Both values feed isSortbyRecent, which requires the stored preference and the device feature
     * to be true together.
     */
    void loadSortBySettings() {
        mIsSortByRecentFeatureSupported = ClockUtils.isSortbyRecentFeatureSupported(getContext(), mDeviceId);
        mIsSortByRecent = getSortByRecent();
        WFLog.i(TAG, "loadSortBySettings() - sortbyfeature : " + mIsSortByRecentFeatureSupported
                + ", isSortByRecent : " + mIsSortByRecent);
    }

    void loadAodSettings() {
        mIsAodFeatureSupported = ClockUtils.isAodFeatureSupported(getContext(), mDeviceId);
        WFLog.i(TAG, "loadAodSettings() - getAodEnabled : " + getAodEnabled());
    }

    /**
     * Finds the preview fragment that shares the screen with this grid, then looks up the grid
     * views. In the second-level activity the preview sits in the ClockFragment hosted at
     * general_layout. Otherwise it is taken from page 1 of the root activity's ViewPager, with a
     * different fragment ID for ClockFragment and ClockCategoryFragment. If neither matches,
     * mPreviewFragment keeps its previous value.
     */
    void loadLayout() {
        WFLog.i(TAG, "loadLayout() activty: " + mContext);
        if (mContext != null) {
            //Handling preview UI for phone and tablet
            if (mContext instanceof HMSecondFragmentActivity) {
                Fragment fr = ((FragmentActivity) mContext).getSupportFragmentManager().findFragmentById(R.id.general_layout);
                if (fr instanceof ClockFragment) {
                    mPreviewFragment = (ClockPreviewFragment) fr.getChildFragmentManager().findFragmentById(
                            R.id.clock_preview_fragment);
                }
            } else {
                ViewPager mHmViewPager = (ViewPager) ((Activity) mContext).findViewById(R.id.pager);
                HMRootActivity.ViewPagerAdapter mHmAdapter = (HMRootActivity.ViewPagerAdapter) mHmViewPager.getAdapter();
                Fragment fr = mHmAdapter.getItem(1);
                WFLog.i(TAG, "loadLayout() fragment: " + fr + "view pager: " + mHmViewPager);
                if (fr instanceof ClockFragment) {
                    mPreviewFragment = (ClockPreviewFragment) fr.getChildFragmentManager().findFragmentById(
                            R.id.clock_preview_fragment);
                } else if (fr instanceof ClockCategoryFragment) {
                    mPreviewFragment = (ClockPreviewFragment) fr.getChildFragmentManager().findFragmentById(
                            R.id.clock_category_preview_fragment);
                }
            }
            mClockScrollView = (ClockScrollView) rootView.findViewById(R.id.clock_list_scrollview);
            mClockGridView = (ClockGridView) rootView.findViewById(R.id.clock_setting_gridview);
            mFeaturedGridView = (GridView) rootView.findViewById(R.id.featured_grid_view);
            mFeaturedView = (LinearLayout) rootView.findViewById(R.id.featured_watchface);

            WFLog.i(TAG, "loadLayout() - Setting visibility as invisible for mAODButtonHelpPopupLayout!!!");

            // -1 is GridView.AUTO_FIT. For example, a display size of 600 gives 4 fixed columns,
            // while 400 lets the grid fit as many columns as its column width allows.
            float layoutWidth = ClockUtils.getDisPlaySize(mContext);
            int columnCount = layoutWidth >= 530.0f ? 4 : -1; // if the screen wide
            // as 530.0f set 4 grid
            // layout for normal
            // screen set auto fit
            // for mobile.
            mClockGridView.setNumColumns(columnCount);
            mContext.getResources().getConfiguration().getLayoutDirection();
            // The idle clock's leftover edit files are removed: <GM device
            // folder><package>_result.xml, _result_temp.xml and _result_gear_temp.xml.
            ClocksSetup idleClockSetup = ClockUtils.getIdleClockSetup(mContext);
            if (idleClockSetup != null) {
                String idleClockPackageName = idleClockSetup.getPackageName();
                ClockUtils.deleteTempFiles(ClockUtils.getGMDeviceFolderFullPath(mContext) + idleClockPackageName
                                + "_result.xml",
                        ClockUtils.getGMDeviceFolderFullPath(mContext) + idleClockPackageName
                                + "_result_temp.xml",
                        ClockUtils.getGMDeviceFolderFullPath(mContext) + idleClockPackageName
                                + "_result_gear_temp.xml");
            }
        } else {
            WFLog.e(TAG, "Activity is null");
        }
    }

    @Override
    public void onStart() {
        WFLog.i(TAG, "onStart()");
        if (mHostManagerInterface == null) {
            WFLog.e(TAG, "mHostManagerInterface is null!!!");
            return;
        }
        // The context and static reference are refreshed on every start. On phones in the
        // second-level activity the fragment is flagged as second depth.
        mContext = getActivity();
        mClockListFragment = this;
        WFLog.i(TAG, "onStart() activty: " + mContext);
        if (!Utilities.isTablet() && mContext != null
                && mContext instanceof HMSecondFragmentActivity) {
            setSecondDepth(true);
        }
        super.onStart();
    }

    @Override
    public void onResume() {
        WFLog.i(TAG, "onResume()");
        super.onResume();
        FragmentActivity activity = getActivity();
        WFLog.i(TAG, "onResume() activity:" + activity);
        // A full reload runs only when the service is bound and the watch face tab is selected, or
        // inside the second-level activity. In the root activity otherwise, only an existing
        // adapter's data is refreshed.
        if ((mHostManagerInterface.IsAvailable() && HMRootActivity.getIsWatchfaceTabSelected())
                || activity instanceof HMSecondFragmentActivity) {
            loadLayout();
            onResumeContents();
        } else if (activity != null && activity instanceof HMRootActivity) {
            if (mClockFragmentAdapter != null) {
                WFLog.i(TAG, "onResume() - Updating clock list !!!");
                updateClockList();
            }
        }
    }

    /**
     * Reloads the clock list on the secondary thread, or on mHandler when that thread is
     * unavailable.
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
     * Returns one bitmap per setup, in list order, so index i matches clocksSetups.get(i). Each
     * image is decoded from the GM device folder plus its image name and sampled to the grid image
     * size in both directions. Clocks that are not preloaded are cropped to a circle. The method
     * does file I/O, so callers run it off the main path.
     */
    public static ArrayList<Bitmap> fillBitmaps(ClockArrayList<ClocksSetup> clocksSetups, Context mContext) {
        int margin = (int) (mContext.getResources().getDimension(R.dimen.clocks_layout_grid_image_size));
        ArrayList<Bitmap> bitmaps = new ArrayList<>();

        for (ClocksSetup clocksSetup : clocksSetups) {
            Bitmap bitmap = ClockUtils.decodeSampledBitmapFromFile(ClockUtils.getGMDeviceFolderFullPath(mContext) + clocksSetup.getClockImageName(),
                    margin, margin);
            if (!clocksSetup.getPreloadedState()) {
                bitmap = ClockUtils.getCircularCroppedBitmap(bitmap);
            }
            WFLog.w(TAG, "Adding bit map : " + bitmap);
            bitmaps.add(bitmap);
        }
        WFLog.w(TAG, "Bitmap size : " + bitmaps.size());
        return bitmaps;
    }

    /**
     * Tries the shared secondary thread first. If runOnSecThread reports false, the runnable is
     * posted to mHandler instead, so it then runs on that handler's thread. Every caller must
     * therefore work on either thread.
     */
    private void bestEffortBackendrun(Runnable runnable) {
        boolean retValue = HostManagerApplication.runOnSecThread(runnable);
        if (!retValue) {
            WFLog.i(TAG, "Unable to run task : " + runnable + " so running on main thread!!");
            mHandler.post(runnable);
        }
    }

    /**
     * Decodes bitmaps for the current mClocksSetupList in the background, then swaps them into the
     * adapter and redraws. The adapter must already exist.
     */
    public void asyncBitmapUpdate() {
        bestEffortBackendrun(new Runnable() {
            @Override
            public void run() {
                final ArrayList<Bitmap> bitmaps = fillBitmaps(mClocksSetupList, mContext);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mClockFragmentAdapter.setClocksBitmaps(bitmaps);
                        mClockFragmentAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    /**
     * The setup list is copied before the adapter gets it, so a later reload of mClocksSetupList
     * does not change what the adapter holds. Both posts go to the same handler and run in order,
     * so the bitmaps are set before the order list and the final notifyDataSetChanged. The second
     * post runs even if the setup list is null.
     */
    private void asyncUpdateClockList() {
        mClocksSetupList = ClockUtils.getClockSetupList(mContext);
        if (null != mClocksSetupList) {
            final ClockArrayList<ClocksSetup> clocks = new ClockArrayList<ClocksSetup>(mClocksSetupList);
            final ArrayList<Bitmap> bitmaps = fillBitmaps(clocks, mContext);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mClockFragmentAdapter.setClocksSetupList(clocks);
                    mClockFragmentAdapter.setClocksBitmaps(bitmaps);
                }
            });
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mClocksOrderSetupList = ClockUtils.getClockOrderSetupList();
                if (null != mClocksOrderSetupList) {
                    mClockFragmentAdapter.setClocksOrderSetupList(mClocksOrderSetupList);
                }
                mClockFragmentAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Reloads only when no gear info sync has been registered yet, the service is bound and no
     * load is in flight.
     */
    public void resumeIfNotSycned() {
        WFLog.w(TAG, "resumeIfNotSycned()- mRegisteredSync : " + mRegisteredSync);
        if (!mRegisteredSync && HostManagerInterface.getInstance().IsAvailable()
                && !isAsyncTaskExecuting) {
            loadLayout();
            onResumeContents();
        }
    }

    /**
     * Resets the create-clock state, then reloads everything in the background. It checks
     * resources, registers the featured sync, fetches the idle clock and the promotions, and posts
     * the grid build back to mHandler. The listener registrations at the end run straight away,
     * before the background work has finished.
     */
    private void onResumeContents() {
        WFLog.w(TAG, "onResumeContents");
        mIsCreatingClock = false;
        ClockUtils.setIsStylizeEnteredPref(mContext, false);

        WFLog.i(TAG, "mIsDragging : " + mIsDragging);
        if (!mIsDragging) {
            bestEffortBackendrun(new Runnable() {
                @Override
                public void run() {
                    try {
                        isAsyncTaskExecuting = true;
                        WFLog.i(TAG, "In secondary thread before call");

                        // Exceptions in this block are printed, but the post below still runs, so
                        // the UI step happens even after a failure.
                        checkWatchfaceResourceLoaded();
                        syncGearWatchFaceInfo(WatchFaceListener);
                        // The list returned here is not kept. initClocksGridView fetches it again
                        // on the handler side.
                        ClockUtils.getClockSetupList(mContext);
                        mIdleClock = ClockUtils.getIdleClockSetup(mContext);
                        WFLog.i(TAG, "In secondary thread before call:mIdleClock:"
                                + (mIdleClock != null ? mIdleClock.getPackageName() : null));
                        appInfoPromotion = HostManagerInterface.getInstance()
                                .getWatchFaceParseInfo(null);
                        WFLog.w(TAG, "In secondary thread after call isFeaturedGearAppsForYouAvailable="
                                + isFeaturedGearAppsForYouAvailable);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            WFLog.i(TAG, "will post the response to main Thread .. will call initClocksGridView");
                            // With resources missing, only the featured panel visibility is
                            // updated and isAsyncTaskExecuting stays true. The preview-success
                            // broadcast later builds the grid and clears the flag.
                            if (isRscFileNotLoaded) {
                                WFLog.w(TAG, "watch Face Resources are not yet loaded");
                                setNetworkConnected();
                                return;
                            }
                            initClocksGridView();
                            // Featured promotions are shown only when the category screen is not
                            // supported.
                            if (!isCategoryScreenSupported) {
                                isFeaturedGearAppsForYouAvailable = fetchGearAppsForYou(appInfoPromotion);
                            }
                            setNetworkConnected();
                            isAsyncTaskExecuting = false;
                            WFLog.w(TAG, " called initClocksGridView and setNetworkConnected");
                        }
                    });
                }
            });
        } else {
            mIsDragging = false;
        }
        WFLog.w(TAG, "onResumeContents After asynctask execute.");

        // This uses mClocksSetupList as it is now, before the background reload above has
        // finished.
        decisionShowUninstallButton();

        mHostManagerInterface.setLocaleChagnedSetupListener(mClockListHandler);
        mHostManagerInterface.setClockSetupListener(mClockListHandler);
        mHostManagerInterface.setClockSettingsMainListener(mClockListHandler);
        mHostManagerInterface.setDateStringListener(mClockListHandler);
        mHostManagerInterface.setWatchFaceUninstallListener(mClockListHandler);
        mHostManagerInterface.setMyAppsSetupListener(mClockListHandler);
    }

    @Override
    public void onStop() {
        WFLog.i(TAG, "onStop()");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        WFLog.i(TAG, "onDestroy()");
        // The adapter count and the idle clock's package name are logged while the context is
        // still available.
        if (mContext != null) {
            if (mClockFragmentAdapter != null) {
                SALogUtil.registerPrefDetailSALog(mContext,
                        "1632",
                        mClockFragmentAdapter.getCount());
            }
            ClocksSetup idleClockSetup = ClockUtils.getIdleClockSetup(mContext);
            if (idleClockSetup != null) {
                String idleClockPackageName = idleClockSetup.getPackageName();
                LoggerUtil.insertLog(mContext,
                        "G051", idleClockPackageName);
            } else {
                WFLog.e(TAG, "idleClockSetup is null!!!");
            }
        }

        // Every host manager listener set by this fragment is cleared, so no callback reaches a
        // destroyed fragment.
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
        // The adapter is detached and the grid reference is cleared. Posted tasks that check
        // mClockGridView for null then stop early.
        if (mClockGridView != null) {
            mClockGridView.setAdapter(null);
            mClockGridView = null;
        }

        HMTabsSubscriber.getInstance().unsubscribe(mConnectedTabListener);
        if (mContext!=null) {
            mContext.unregisterReceiver(mWatchFaceBroadcastReceiver);
        }
        // The shared clock data in ClockUtils is reset only when the category screen is not
        // supported.
        if (isCategoryScreenSupported == false) {
            ClockUtils.resetClockDataList();
        }
        // After this fragment has cleared the setting handler, MyWatchFaceListFragment, if it has
        // a live instance, is asked to add its own handler.
        if (MyWatchFaceListFragment.mMyWatchFaceListFragment != null) {
            MyWatchFaceListFragment.mMyWatchFaceListFragment.addHandler();
        }
        super.onDestroy();
    }

    /**
     * Clears the menu, inflates the watch face menu and keeps references to the items that the
     * visibility logic changes. Every title is rewritten with a white span. Until this runs those
     * references are null, which is why the option-support helpers check them.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        WFLog.i(TAG, "onCreateOptionsMenu()");
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();

        inflater.inflate(R.menu.menu_clock_pop_watch_face, menu);
        mUninstall = menu.findItem(R.id.menu_uninstall);
        mShare = menu.findItem(R.id.menu_share);
        mManage = menu.findItem(R.id.menu_manage_watchface);
        mSortByMenu = menu.findItem(R.id.menu_sortby);
        mAodMenu = menu.findItem(R.id.menu_aod);
        mCancelMenuPop = menu.findItem(R.id.menu_uninstall_clock_done);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            SpannableString s = new SpannableString(menu.getItem(i).getTitle().toString());
            s.setSpan(new ForegroundColorSpan(Color.WHITE), 0, s.length(), 0);
            item.setTitle(s);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Visibility rules: sort-by and watchAlwaysOn need their feature and the enabled tab,
        // manage needs manage mode, the done item is always hidden, and uninstall and share need a
        // deletable clock. Uninstall is also hidden in manage mode, and share is hidden in WC1
        // mode.
        WFLog.i(TAG, "onPrepareOptionsMenu() - isWFTabEnabled:" + isWFTabEnabled);
        if (isSortByOptionSupported()) {
            mSortByMenu.setVisible(isWFTabEnabled);
        } else {
            mSortByMenu.setVisible(false);
        }
        if (isAodOptionSupported()) {
            setAodMenuVisible(isWFTabEnabled);
        } else {
            setAodMenuVisible(false);
        }
        if (isManageWFEnabled) {
            mManage.setVisible(isWFTabEnabled);
        } else {
            mManage.setVisible(false);
        }
        mCancelMenuPop.setVisible(false);
        if (hasDeletableClock()) {
            if (isManageWFEnabled) {
                mUninstall.setVisible(false);
            } else {
                mUninstall.setVisible(isWFTabEnabled);
            }
            if (shareOptionSupported()) {
                mShare.setVisible(isWFTabEnabled);
            } else {
                mShare.setVisible(false);
            }
        } else {
            mUninstall.setVisible(false);
            mShare.setVisible(false);
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_aod:
            case R.id.menu_tab_aod:
                WFLog.i(TAG, "onOptionsItemSelected() - AOD option selected");
                SALogUtil.insertSALog("162", 1621, "Watch face order");
                // The new value is the negation of the cached setting, sent as a string through
                // settingSync. The title is refreshed again when the setting handler gets message
                // 9900.
                boolean bChecked = !getAodEnabled();
                HostManagerInterface.getInstance().settingSync(111, "watchAlwaysOn", "watchface", String.valueOf(bChecked));
                setAodMenuVisible(true);
                break;
            case R.id.menu_manage_watchface:
                Navigator.startSecondLvlFragment(mContext,
                        ManageWatchfacesFragment.class, null);
                SALogUtil.insertSALog("162", 1620, "Manage watch faces");
                break;
            case R.id.menu_share:
            case R.id.menu_tab_share:
                // Share and uninstall open the same WatchfaceActionsListFragment; only the "type"
                // extra differs, 8 for share and 9 for uninstall.
                Navigator.startActivityFromResult(mContext,
                        WatchfaceActionsListFragment.class,
                        new Navigator.IntentHandler() {
                            @Override
                            public void addDataToIntent(Intent intent) {
                                intent.putExtra("type", 8);
                            }
                        });
                SALogUtil.insertSALog("162", 1623, "Share");
                break;
            case R.id.menu_sortby:
            case R.id.menu_tab_sortby:
                WFLog.i(TAG, "onOptionsItemSelected() - Sort_by option selected");
                SALogUtil.insertSALog("162", 1622, "Watch face order");
                // The adapter is told the sort-by action is in progress before the selection
                // dialog opens.
                ClockFragmentAdapter.setCurrentActionMenuType(ClockFragmentAdapter.ActionMenuTYPE.SORT_BY);
                showReorderTypeSelectionDialog();
                break;
            case R.id.menu_tab_uninstall:
            case R.id.menu_uninstall:
                SALogUtil.insertSALog("150", 1500, "Uninstall");
                Navigator.startActivityFromResult(mContext,
                        WatchfaceActionsListFragment.class,
                        new Navigator.IntentHandler() {
                            @Override
                            public void addDataToIntent(Intent intent) {
                                intent.putExtra("type", 9);
                            }
                        });
                break;
            default:
                WFLog.i(TAG, "onOptionsItemSelected() - default");
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets isRscFileNotLoaded and asks the wearable to resend resources (request 5038) when they
     * are missing. The loaded-status preference key is <deviceType>_<deviceId>_isFileLoaded, or
     * <deviceType>_isFileLoaded with no device ID; for example type "T" and ID "d1" give
     * "T_d1_isFileLoaded". Resources count as missing if that value is null or empty, the resource
     * folder or clock list file is absent, or clock data fails verification.
     */
    private void checkWatchfaceResourceLoaded() {
        String deviceType = HostManagerUtils.getDeviceType(mDeviceId);
        String loadedfileVersion = null;
        if (mDeviceId != null && !mDeviceId.isEmpty()) {
            loadedfileVersion = HostManagerInterface.getInstance().getPreferenceWithFilename(
                    mDeviceId, "FileLoadedStatus", deviceType + "_"
                            + mDeviceId + "_isFileLoaded");
        } else {
            WFLog.w(TAG, "deviceId is null");
            loadedfileVersion = HostManagerInterface.getInstance().getPreferenceWithFilename(
                    mDeviceId, "FileLoadedStatus", deviceType + "_isFileLoaded");
        }
        WFLog.i(TAG, "checkWatchfaceResourceLoaded() - loadedfileVersion : " + loadedfileVersion);
        isRscFileNotLoaded = (loadedfileVersion == null
                || loadedfileVersion.isEmpty() || !HostManagerUtils
                .isExistedFile(ClockUtils.getClockRscFolderFullPath(mContext))
                || !HostManagerUtils.isExistedFile(ClockUtils.getClockListFilePath(mContext))
                || !ClockUtils.verifyClocksData(mContext));
        WFLog.w(TAG, "isRscFileNotLoaded " + isRscFileNotLoaded);
        if (isRscFileNotLoaded) {
            WFLog.w(TAG, "isRscFileNotLoaded: " + isRscFileNotLoaded + "Sending watch req to gear");
            HostManagerInterface.getInstance().sendJSONDataFromApp(mDeviceId, 5038, null);
        }
    }

    /**
     * Index 0 is "recent" and 1 is "custom", and the pre-selected index follows isSortbyRecent.
     * The single-select handler receives the chosen index as msg.what. The dialog is built once
     * and reused while it exists. Both dialog handlers set the field to null after dismissing it,
     * so the next call builds a new one. If the dialog is already showing, nothing happens.
     */
    private void showReorderTypeSelectionDialog() {
        WFLog.i(TAG, "showReorderTypeSelectionDialog()");
        int currentSelectedIndex = isSortbyRecent() ? 0 : 1;
        ArrayList<String> items = new ArrayList<String>();
        items.add(mContext.getResources().getString(R.string.clocks_sort_by_recent));
        items.add(mContext.getResources().getString(R.string.clocks_sort_by_custom));

        if (mReorderTypeSelectionDialog == null) {
            mReorderTypeSelectionDialog = new CustomDialog(mContext, 26, true, false);
            mReorderTypeSelectionDialog.setTitleText(mContext.getResources().getString(R.string.clocks_title_sort_by));
            mReorderTypeSelectionDialog.setCanceledOnTouchOutside(true);
            mReorderTypeSelectionDialog.setCancelHandler(mReorderDialogCancelHandler);
            mReorderTypeSelectionDialog.setSingleSelectHandler(mReorderDialogSingleSelectHandler);

            mReorderTypeSelectionDialog.show();
            mReorderTypeSelectionDialog.setListAdapter_custom_dialog(mContext, items,
                    currentSelectedIndex, SORT_BY_ITEM_SIZE);
        } else if (!mReorderTypeSelectionDialog.isShowing()) {

            mReorderTypeSelectionDialog.setCancelHandler(mReorderDialogCancelHandler);
            mReorderTypeSelectionDialog.show();
            mReorderTypeSelectionDialog.setListAdapter_custom_dialog(mContext, items,
                    currentSelectedIndex, SORT_BY_ITEM_SIZE);
        }
        WFLog.w(TAG, "showReorderTypeSelectionDialog - currentSelectedIndex: " + currentSelectedIndex);
    }

    /**
     * Reports the back press as handled without doing anything else.
     */
    public boolean onBackPressed() {
        WFLog.i(TAG, "onBackPressed()");
        return true;
    }

    private void refreshMenu() {
        if (mContext == null) {
            return;
        }
        if (SharedCommonUtils.isSamsungDevice()) {
            ((Activity) mContext).invalidateOptionsMenu();
        } else {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mContext != null) {
                        ((Activity) mContext).invalidateOptionsMenu();
                    }
                }
            }, 500);
        }
    }

    /**
     * removemode true shows the done item and hides the other actions; false does the reverse.
     * Apart from the done item, the items are changed only when a deletable clock exists. The
     * shown callers pass false.
     */
    private void doneMenuItemChecker(boolean removemode) {
        WFLog.w(TAG, "doneMenuItemChecker() - value : " + removemode);
        if (mCancelMenuPop != null) {
            mCancelMenuPop.setVisible(removemode);
        }
        if (hasDeletableClock()) {
            if (shareOptionSupported()) {
                mShare.setVisible(!removemode);
            }
            if (isManageWFEnabled == false) {
                if (mUninstall != null) {
                    mUninstall.setVisible(!removemode);
                }
            }
            if (isSortByOptionSupported()) {
                mSortByMenu.setVisible(!removemode);
            } else if (mSortByMenu != null) {
                mSortByMenu.setVisible(false);
            }
            if (isAodOptionSupported()) {
                setAodMenuVisible(!removemode);
            } else {
                setAodMenuVisible(false);
            }
        }
    }

    /**
     * Any exception from the cache check is printed, and the method reports no featured content.
     */
    private boolean fetchGearAppsForYou(ArrayList<WatchFacePromotion> appInfoPromotion) {
        WFLog.i(TAG, "fetchGearAppsForYou()");
        boolean isAvailable = false;
        try {
            WFLog.i(TAG, "fetchGearAppsForYou(): Check cache!");
            isAvailable = isFetchGearWatchFaceFromCache(appInfoPromotion);
        } catch (Exception e) {
            e.printStackTrace();
        }
        WFLog.w(TAG, "cache found::fake log " + isAvailable);
        return isAvailable;
    }

    /**
     * Picks up to three promotions whose host app is not installed and has no WGT version, and
     * returns true as soon as one qualifies. Loading and binding the images happens later in the
     * background. For example, with five promotions where the second and fourth are installed, the
     * first, third and fifth are chosen. Null or empty input returns false.
     */
    private boolean isFetchGearWatchFaceFromCache(final ArrayList<WatchFacePromotion> appInfoPromotion) {
        WFLog.i(TAG, "isFetchGearWatchFaceFromCache()");
        if (appInfoPromotion == null || appInfoPromotion.isEmpty()) {
            return false;
        }
        final ArrayList<WatchFacePromotion> result = new ArrayList<WatchFacePromotion>();
        for (WatchFacePromotion watchFacePromotion : appInfoPromotion) {
            if (result.size() == 3) {
                break;
            }
            String version = CommonUtils.getWGTOnlyVersion(watchFacePromotion.getHostAppID(),
                    mContext);
            boolean isappInstalled = HostManagerInterface.getInstance().isAppInstalled(
                    watchFacePromotion.getHostAppID());
            WFLog.w(TAG, "isFetchGearWatchFaceFromCache() - version : " + version +
                    " / isappInstalled : " + isappInstalled +
                    " / gethostAppID :" + watchFacePromotion.getHostAppID());
            if (!isappInstalled) {
                WFLog.w(TAG, "Package Not installed on device");
                if (version == null) {
                    WFLog.w(TAG, "gethostAppID : " + watchFacePromotion.getHostAppID());
                    result.add(watchFacePromotion);
                }
            }
        }

        if (result.isEmpty()) {
            return false;
        }
        // The icon cache list is refreshed first, so the adapter gets current file paths along
        // with the new bitmaps.
        bestEffortBackendrun(new Runnable() {
            @Override
            public void run() {
                WFLog.w(TAG, "isFetchGearWatchFaceFromCache(): Fill Data");
                fetchGearWatchFaceImagesFromCache();
                // The loop stops at three entries, so this keeps all of result in every case.
                final List<WatchFacePromotion> promotions = result.size() > 2 ? result.subList(0,
                        3) : result;
                final List<Bitmap> bitmaps = new ArrayList<>();
                for (final WatchFacePromotion watchFacePromotion : promotions) {
                    String imageFileName = watchFacePromotion.getProductID();
                    // Each image path is <files dir>/<address
                    // path>featured_card/<model>/watch_face/<product ID>, decoded at 70 by 70.
                    String gearDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);
                    String deviceType = HostManagerUtils.getGearModelName(mContext, gearDeviceId);
                    StringBuilder sb = new StringBuilder();
                    sb.append(FileEncryptionUtils.getEncryptionContext(mContext).getFilesDir()
                            .getAbsolutePath()).append(File.separator)
                            .append(HostManagerUtils.getAddressPath(mContext, true))
                            .append(FEATURED_CARD_FOLDER_NAME).append(File.separator)
                            .append(deviceType).append(File.separator)
                            .append(WATCH_FACE_FOLDER_NAME).append(File.separator)
                            .append(imageFileName);
                    bitmaps.add(HostManagerUtils.decodeSampledBitmapFromResource(
                            sb.toString(), 70, 70));
                }

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The first run creates the adapter and attaches it to the featured grid.
                        // Later runs only update its icon paths and data before redrawing.
                        if (null == mGearWatchFaceAdapter) {
                            WFLog.w(TAG, "GearWatchFaceAdapter is null");
                            mGearWatchFaceAdapter = new GearWatchFaceAdapter(mContext, mIconFileNames);
                            mGearWatchFaceAdapter.setData(promotions, bitmaps);
                            mFeaturedGridView.setAdapter(mGearWatchFaceAdapter);
                            mGearWatchFaceAdapter.notifyDataSetChanged();
                        } else {
                            WFLog.w(TAG, "GearWatchFaceAdapter is not null");
                            mGearWatchFaceAdapter.setImagesData(mIconFileNames);
                            mGearWatchFaceAdapter.setData(promotions, bitmaps);
                            if (mFeaturedGridView != null && mGearWatchFaceAdapter != null) {
                                mGearWatchFaceAdapter.notifyDataSetChanged();
                                WFLog.w(TAG, "isFetchGearWatchFaceFromCache() : Display App List");
                            }
                        }
                    }
                });
            }
        });
        return true;
    }

    /**
     * Shows the featured list when featured watch faces are available,
     * hides it otherwise.
     */
    private void setNetworkConnected() {
        WFLog.i(TAG, "setNetworkConnected() isFeaturedGearAppsForYouAvailable=" + isFeaturedGearAppsForYouAvailable);
        if (mFeaturedView == null) {
            WFLog.w(TAG, "setNetworkConnected() - Views are not inflated or not yet loaded");
            return;
        }
        if (isFeaturedGearAppsForYouAvailable) {
            mFeaturedView.setVisibility(View.VISIBLE);
        } else {
            mFeaturedView.setVisibility(View.GONE);
        }

    }

    /**
     * The host manager is fetched lazily if it is still null. The flag is set after the sync
     * request, which stops resumeIfNotSycned from reloading again.
     */
    private void syncGearWatchFaceInfo(Handler handler) {
        WFLog.w(TAG, "syncGearWatchFaceInfo() - mRegisteredSync: " + mRegisteredSync);
        if (mHostManagerInterface == null) {
            mHostManagerInterface = HostManagerInterface.getInstance();
        }

        mHostManagerInterface.syncGearWatchFaceInfo(handler);
        mRegisteredSync = true;
    }

    /**
     * Built in the field initializer, so it runs on the constructing thread's looper. For message
     * 100 it expects a Boolean in obj, which is only logged, and then updates the featured panel
     * visibility. Every message is reported as handled.
     */
    private Handler WatchFaceListener = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            WFLog.w(TAG, "WatchFaceListener handleMessage() - msg : " + msg.what);
            if (msg.what == 100) {
                try {
                    boolean refreshApps = (Boolean) msg.obj;
                    WFLog.i(TAG, "WatchFaceListener handleMessage() refreshApps : " + refreshApps);
                    setNetworkConnected();
                } catch (ClassCastException e) {
                    e.printStackTrace();
                }
            }
            return true;
        }
    });

    /**
     * Calls ScrollView.semSetGoToTopEnabled through reflection. Where that method does not exist,
     * the lookup throws and the exception is printed.
     */
    public void twSetGoToTopEnabled(boolean z, ScrollView sv) {
        try {
            Class.forName("android.widget.ScrollView")
                    .getMethod("semSetGoToTopEnabled", new Class[]{Boolean.TYPE})
                    .invoke(sv, z);
            WFLog.w(TAG, "twSetGoToTopEnabled() = " + z);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads the setup list and builds the grid. An empty or null list posts setupInitialUI with
     * no adapter; otherwise initAdapter decodes bitmaps and calls setupInitialUI when it finishes.
     * With no grid view it returns before binding the more-apps link.
     */
    private void initClocksGridView() {
        WFLog.i(TAG, "initClocksGridView() mClockGridView=" + mClockGridView);
        if (mClockGridView == null) {
            return;
        }
        mClocksSetupList = ClockUtils.getClockSetupList(mContext);
        if (mClocksSetupList == null || mClocksSetupList.isEmpty()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    setupInitialUI();
                }
            });
        } else {
            initAdapter();
            WFLog.i(TAG, "initClocksGridView() END");
        }

        TextView moreAppsTexview = (TextView) rootView.findViewById(R.id.clock_more_textview);
        if (moreAppsTexview != null) {
            moreAppsTexview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SALogUtil.insertSALog("150", 1508, "Galaxy apps");
                    // On devices that pass the device check, the store is opened at category
                    // 0000004252; on others the mobile web store is opened with the same category
                    // ID.
                    if (SharedCommonUtils.isSamsungDevice()) {
                        LoggerUtil.insertLog(mContext, "M112");
                        new GalaxyApps(mContext,
                                13,
                                "samsungapps://categorylist/0000004252" + File.separator, null,
                                "watchface");
                    } else {
                        WFLog.w(TAG, "is NON - Samsung device so opening Web Store");
                        MobileWebStoreConfig mobileWebStoreConfig = new MobileWebStoreConfig(mContext);
                        mobileWebStoreConfig.setCategoryID("0000004252");
                        MobileWebStoreUtils.openWebStoreForNonSamsung(mContext, mobileWebStoreConfig);
                    }
                }
            });
        }
    }

    /**
     * Recomputes whether the tab is enabled and applies it. When the screen was opened from the
     * photo list, it auto-selects the first My Photo clock and opens its editor, then clears
     * fromPhotoList so this runs only once. Non-WC1 searches the order list and WC1 searches the
     * setup list. For example, order [A, photo, B] selects position 1; if no photo clock exists,
     * position 0 is clicked.
     */
    private void setupInitialUI() {
        mClockScrollView.smoothScrollBy(0, 0);
        isWFTabEnabled = ClockUtils.canWFTabBeEnabled(getContext());
        enableClockListFragment(isWFTabEnabled);

        if (!mIsWC1 && fromPhotoList && mClocksOrderSetupList != null) {
            int position = 0;
            int size = mClocksOrderSetupList.size();
            for (int i = 0; i < size; i++) {
                if (ClockUtils.isMyPhotoPackage(mClocksOrderSetupList.get(i).getPackageName())) {
                    position = i;
                    break;
                }
            }

            // Both click flags are set so that the programmatic click below passes the short-click
            // gate in the listener.
            isLongClickOnItem = false;
            isClickOnItem = true;
            mClockGridView.performItemClick(
                    mClockGridView.getChildAt(position),
                    position,
                    mClockGridView.getAdapter().getItemId(position));
            mPreviewFragment.editClickEvent();
            fromPhotoList = false;
        }
        if (mIsWC1 && fromPhotoList && mClocksSetupList != null) {
            int position = 0;
            int size = mClocksSetupList.size();
            for (int i = 0; i < size; i++) {
                if (ClockUtils.isMyPhotoPackage(mClocksSetupList.get(i).getPackageName())) {
                    position = i;
                    break;
                }
            }

            isLongClickOnItem = false;
            isClickOnItem = true;
            mClockGridView.performItemClick(
                    mClockGridView.getChildAt(position),
                    position,
                    mClockGridView.getAdapter().getItemId(position));
            mPreviewFragment.editClickEvent();
            fromPhotoList = false;
        }

    }

    /**
     * Runs adapter setup on the secondary thread, or on mHandler when that thread is unavailable.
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

    private void asyncInitAdapter() {
        WFLog.i(TAG, "asyncInitAdapter()");
        // This keeps a reference, not a copy, so the adapter shares the list object held in
        // mClocksSetupList at this moment.
        final ClockArrayList<ClocksSetup> clocksSetupList = mClocksSetupList;
        final ArrayList<Bitmap> bitmaps = fillBitmaps(clocksSetupList, mContext);
        if (!mIsWC1) {
            mClocksOrderSetupList = ClockUtils.getClockOrderSetupList();
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The fragment may have been destroyed while bitmaps were decoding; onDestroy sets
                // the grid to null.
                if (null == mClockGridView) {
                    WFLog.w(TAG, "mClockGridView is null");
                    return;
                }
                // Non-WC1 adapters also get the order list and this fragment; WC1 adapters get
                // only the setup list and bitmaps. The logged count comes from the list that
                // drives the grid.
                if (mIsWC1 == false) {
                    SALogUtil.registerPrefDetailSALog(mContext,
                            "1632",
                            (mClocksOrderSetupList != null ? mClocksOrderSetupList.size() + "" : "0"));
                    mClockFragmentAdapter = new ClockFragmentAdapter(mContext,
                            clocksSetupList, bitmaps, mClocksOrderSetupList, false,
                            ClockListFragment.this);
                } else {
                    SALogUtil.registerPrefDetailSALog(mContext,
                            "1632",
                            (mClocksSetupList != null ? mClocksSetupList.size() + "" : "0"));

                    mClockFragmentAdapter = new ClockFragmentAdapter(mContext,
                            clocksSetupList, bitmaps, false);
                }

                mClockGridView.setAdapter(mClockFragmentAdapter);
                mClockGridView.setOnItemClickListener(mOnGridItemClickListener);
                if (SharedCommonUtils.isSamsungDevice()) {
                    twSetGoToTopEnabled(true, mClockScrollView);
                }
                // Once the adapter is bound, the preview is refreshed, the grid is enabled and
                // progress is hidden. setupInitialUI then applies the tab state and any pending
                // photo-list selection.
                mPreviewFragment.onResumeContents();
                mClockGridView.setEnabled(true);
                showProgress(false);
                setupInitialUI();
            }
        });
    }

    /**
     * In WC1 mode a clock is deletable if it is not the create-clock template and its shown state
     * is false; otherwise any clock that is not preloaded is deletable. For example, WC1 list
     * [create-clock, A shown, B not shown] gives true because of B. A null or empty list gives
     * false.
     */
    private boolean hasDeletableClock() {
        if (mClocksSetupList != null && !mClocksSetupList.isEmpty()) {
            int clocksSetupListSize = mClocksSetupList.size();
            WFLog.i(TAG, "hasDeletableClock() - clocksSetupList_size : " + clocksSetupListSize);
            if (mIsWC1) {
                for (ClocksSetup clockSetup : mClocksSetupList) {
                    // Shown state is not enabled.
                    if (!clockSetup.getPackageName().equals("com.samsung.create-clock")
                            && !clockSetup.getShownState()) {
                        WFLog.i(TAG, "hasDeletableClock() - true");
                        return true;
                    }
                }
            } else {
                for (ClocksSetup clockSetup : mClocksSetupList) {
                    // Preload state is not enabled.
                    if (!clockSetup.getPreloadedState()) {
                        WFLog.i(TAG, "hasDeletableClock() - true");
                        return true;
                    }
                }
            }
        }
        WFLog.i(TAG, "hasDeletableClock() - false");
        return false;
    }

    /**
     * Acts only inside the second-level activity. The options menu is enabled when there is a
     * deletable clock or recent sorting is supported, and disabled otherwise. Without deletable
     * clocks, uninstall and share are hidden and sort-by may show. With the sort feature,
     * doneMenuItemChecker(false) restores the normal items. Otherwise uninstall follows manage
     * mode and share is shown.
     */
    private void decisionShowUninstallButton() {
        WFLog.i(TAG, "decisionShowUninstallButton()");
        boolean hasDeletableClock = hasDeletableClock();
        if (getActivity() instanceof HMSecondFragmentActivity) {
            if (hasDeletableClock || mIsSortByRecentFeatureSupported) {
                FragmentActivity activity = getActivity();
                WFLog.i(TAG, "decisionShowUninstallButton() activty: " + activity);
                if (activity instanceof HMSecondFragmentActivity) {
                    setHasOptionsMenu(true);
                } else {
                    setHasOptionsMenu(false);
                }
                if (!hasDeletableClock) {
                    if (mUninstall != null) mUninstall.setVisible(false);
                    if (shareOptionSupported()) {
                        mShare.setVisible(false);
                    }
                    if (mIsSortByRecentFeatureSupported) {
                        if (mCancelMenuPop != null) mCancelMenuPop.setVisible(false);
                        if (isSortByOptionSupported()) {
                            mSortByMenu.setVisible(true);
                        }
                    }
                } else if (mIsSortByRecentFeatureSupported) {
                    doneMenuItemChecker(false);
                } else {
                    if (mUninstall != null) mUninstall.setVisible(!isManageWFEnabled);
                    if (shareOptionSupported()) {
                        mShare.setVisible(true);
                    }
                }
            } else {
                setHasOptionsMenu(false);
            }
        }
    }

    /**
     * Notify to Data Set to GridView
     */
    private void notifyDataSetChangedToGridView() {
        WFLog.i(TAG, "notifyDataSetChangedToGridView()");
        bestEffortBackendrun(new Runnable() {
            @Override
            public void run() {
                // The shared setup list is rebuilt before it is read. The adapter gets fresh
                // copies, so later reloads of the fields do not change what it shows.
                ClockUtils.initClocksSetupList(mContext);
                if (null != mClockFragmentAdapter) {
                    mClocksSetupList = ClockUtils.getClockSetupList(mContext);
                    final ArrayList<Bitmap> bitmaps;
                    final ArrayList<ClocksOrderSetup> clocksOrderSetupList;
                    final ClockArrayList<ClocksSetup> clocksSetupList = new ClockArrayList<>();
                    clocksOrderSetupList = new ArrayList<>();
                    if (mClocksSetupList != null && !mClocksSetupList.isEmpty()) {
                        clocksSetupList.addAll(mClocksSetupList);
                    }
                    if (!mIsWC1) {
                        mClocksOrderSetupList = ClockUtils.getClockOrderSetupList();
                        if (mClocksOrderSetupList != null && !mClocksOrderSetupList.isEmpty()) {
                            clocksOrderSetupList.addAll(mClocksOrderSetupList);
                        }
                    }
                    bitmaps = fillBitmaps(clocksSetupList, mContext);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Only non-empty results replace adapter data. An empty reload keeps
                            // the old list, bitmaps or order instead of blanking the grid.
                            if (!clocksSetupList.isEmpty()) {
                                mClockFragmentAdapter.setClocksSetupList(clocksSetupList);
                            }
                            if (!bitmaps.isEmpty()) {
                                mClockFragmentAdapter.setClocksBitmaps(bitmaps);
                            }
                            if (!clocksOrderSetupList.isEmpty()) {
                                mClockFragmentAdapter.setClocksOrderSetupList(clocksOrderSetupList);
                            }
                            // The selection is cleared, so the adapter shows the shown-state
                            // selection from the fresh data.
                            mClockFragmentAdapter.setSelectedClock(null);
                            mClockFragmentAdapter.notifyDataSetChanged();
                            // With talkback and recent sorting, focus moves to item 0, where the
                            // selected clock now sits. The clicked flag is cleared and the grid
                            // redrawn 3.5 seconds later. In custom order the flag is cleared at
                            // once.
                            if ((ClockUtils.isTalkbackEnabled(mContext))) {
                                if (isSortbyRecent()) {
                                    mClockGridView.requestFocusFromTouch();
                                    mClockGridView.setSelection(0);
                                    new Handler().postDelayed(new Runnable() {

                                        @Override
                                        public void run() {
                                            mIsClockItemClicked = false;
                                            mClockFragmentAdapter.notifyDataSetChanged();

                                        }
                                    }, 3500);
                                } else {
                                    mIsClockItemClicked = false;
                                }
                            }

                            // Package names are compared case-insensitively. The preview is
                            // reconfigured only when the idle clock changed or no earlier idle
                            // clock was known. Afterwards the new idle clock is remembered and
                            // item clicks are unblocked.
                            ClocksSetup newIdleClock = ClockUtils.getIdleClockSetup(mContext);
                            if (newIdleClock != null) {
                                String cId = newIdleClock.getPackageName();
                                if (cId == null) {
                                    WFLog.e(TAG, "notifyDataSetChangedToGridView() - package name is null");
                                } else if (mIdleClock != null && cId.equalsIgnoreCase(mIdleClock.getPackageName())) {
                                    // Idle clock is unchanged, so the preview is not reconfigured.
                                    WFLog.w(TAG, "notifyDataSetChangedToGridView() - same idle clock. do not call configurationClockPreview");
                                } else {
                                    mPreviewFragment.configurationClockPreview();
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
                    // Without an adapter, resources are checked; if they are loaded and the list
                    // exists, the adapter is built and this method queues itself for another pass.
                    checkWatchfaceResourceLoaded();
                    if (!isRscFileNotLoaded && mClocksSetupList != null) {
                        initAdapter();
                        notifyDataSetChangedToGridView();
                    }
                }
            }
        });
    }

    /**
     * The Handler of ClockListFragment.
     */
    private class ClockListHandler extends Handler {
        private final WeakReference<ClockListFragment> mActivity;

        public ClockListHandler(ClockListFragment activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ClockListFragment clockListFragment = mActivity.get();
            // Messages arriving after the fragment is detached are ignored.
            if (clockListFragment == null || !clockListFragment.isAdded()) {
                WFLog.e(TAG, "ClockListHandler handleMessage() activity is finishing...");
                return;
            }
            WFLog.w(TAG, "ClockListHandler() - msg.what : " + msg.what);
            switch (msg.what) {
                case 1002:
                    initClocksGridView();
                    decisionShowUninstallButton();
                    break;
                case 1004:
                    notifyDataSetChangedToGridView();
                    break;
                case 1005:
                case 1006:
                    // Messages 1005 and 1006 trigger a refresh only in custom order; in
                    // recent-sort mode they are dropped.
                    if (isSortbyRecent()) {
                        break;
                    }
                    notifyDataSetChangedToGridView();
                    decisionShowUninstallButton();
                    break;
                case 1007:
                    notifyDataSetChangedToGridView();
                    break;
                case 1008:
                    // Messages 1008 and 1009 re-read the stored sort preference, and 1009 first
                    // asks the wearable for the clock order (request 1306).
                    mIsSortByRecent = getSortByRecent();
                    WFLog.i(TAG, "ClockListHandler() - mIsSortByRecent: " + mIsSortByRecent);
                    break;
                case 1009:
                    sendClocksOrderReqToGear();
                    mIsSortByRecent = getSortByRecent();
                    WFLog.i(TAG, "ClockListHandler() - mIsSortByRecent: " + mIsSortByRecent);
                    break;
                case 1501:
                    // Message 1501 rebuilds the shared list before the grid is rebuilt and the
                    // preview reconfigured.
                    ClockUtils.initClocksSetupList(mContext);
                    initClocksGridView();
                    mPreviewFragment.configurationClockPreview();
                    decisionShowUninstallButton();
                    break;
                case 4007:
                    notifyDataSetChangedToGridView();
                    decisionShowUninstallButton();
                    break;
                case 4028:
                    // A refresh for message 4028 happens only while the activity is alive, but the
                    // date string request is sent either way.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        notifyDataSetChangedToGridView();
                    }
                    mHostManagerInterface.getClockDateString(mDeviceId);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Empty permissions and grantResults arrays are treated as a denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        WFLog.i(TAG, "onRequestPermissionsResult()"
                + " request : " + requestCode
                + " / permissions : " + Arrays.toString(permissions)
                + " / grantResult : " + Arrays.toString(grantResults));

        switch (requestCode) {
            case 129: {
                // A grant continues the create-clock flow by a different route from the click
                // handler. The idle clock setup from ClockUtils is changed in place and
                // SettingsMain is opened. The click listener is removed first, so further taps are
                // ignored. For example, a device UUID "u1" gives package "-u1", settings file
                // "-u1_settings.xml" and image "-u1.png".
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    WFLog.w(TAG, "onRequestPermissionsResult() STATUS_REQUEST_PERMISSION_REQUEST_READ_PHONE_STATE: granted");
                    mClockGridView.setOnItemClickListener(null);

                    String createClockPackageName =
                            "-" +
                                    ClockUtils.getDevicesUUID();
                    String idleClockSettingFileName =
                            createClockPackageName + "_settings.xml";
                    final String createClockSettingFileFullPath =
                            ClockUtils.getGMDeviceFolderFullPath(mContext) +
                                    idleClockSettingFileName;
                    final String createClockImageFileName =
                            createClockPackageName + ".png";

                    ClocksSetup idleClockSetup = ClockUtils.getIdleClockSetup(mContext);
                    idleClockSetup.setPackageName(createClockPackageName);
                    idleClockSetup.setSettingFileName(idleClockSettingFileName);
                    idleClockSetup.setClockImageName(createClockImageFileName);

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
                            // The photo list is passed on only when this screen was opened from
                            // the photo list.
                            if (fromPhotoList) {
                                i.putExtra("photoList", getActivity().getIntent().getStringArrayListExtra("photoList"));
                            }
                        }
                    });
                } else {
                    Toast.makeText(mContext, "showPhonestateReadAvailableAlert()", Toast.LENGTH_LONG).show();
                    WFLog.w(TAG, "onRequestPermissionsResult() STATUS_REQUEST_PERMISSION_READ_PHONE_STATE: denied");
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Builds a non-cancelable permission dialog. For status 129 its OK button dismisses it and
     * asks for READ_PHONE_STATE again with the same request code, so the answer returns to
     * onRequestPermissionsResult. Cancel only logs. For any other status the message stays null
     * and OK has no listener.
     */
    private void showAlertDialog(final int status) {
        WFLog.i(TAG, "showAlertDialog() status:" + status);
        final CommonDialog commonDialog = new CommonDialog(mContext, 1, 0, 3);
        commonDialog.createDialog();
        commonDialog.setTitle("Permission");
        commonDialog.setCancelable(false);
        String message = null;
        if (status == 129) {
            message = "Need Read Phone State permission for working functionality";
        }
        commonDialog.setMessage(message);
        if (status == 129) {
            commonDialog.setOkBtnListener(new View.OnClickListener() {
                public void onClick(View view) {
                    commonDialog.dismiss();
                    requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 129);
                }
            });
        }
        commonDialog.setCancelBtnListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (mContext != null) {
                    WFLog.w(TAG, "Clicked cancel on exception dialog");
                }
            }
        });
    }

    /**
     * The OnItemClickListener of mClockGridView. Selects the clicked watch face;
     * clicking the 'Create Clock' item opens ClockTypeFragment. After a long click
     * the item is dragged for reordering.
     */
    private AdapterView.OnItemClickListener mOnGridItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> adapterView, View view, int clickPos, long addedTime) {
            // Clicks are ignored while the tab is disabled, except in the second-level activity.
            if (!isWFTabEnabled && !(getActivity() instanceof HMSecondFragmentActivity)) {
                WFLog.w(TAG, "Gear is not connected");
                return;
            }
            if (!isLongClickOnItem) {
                WFLog.i(TAG, "mOnGridItemClickListener() Click event executed - position : " + clickPos);

                if (!isClickOnItem) {
                    WFLog.i(TAG, "mOnGridItemClickListener() Ignore additional touch event ");
                    return;
                }
                // The gate is cleared and the edit button disabled before the checks below, so a
                // click that returns early still uses up the gate.
                isClickOnItem = false;
                mPreviewFragment.enableEditButton(false);

                if (mClocksSetupList == null) {
                    WFLog.e(TAG, "mClocksSetupList is null!!!");
                    return;
                }
                int finalPosition = clickPos;

                // Grid positions are mapped to setup-list indexes through the adapter when an
                // order list exists. For example, if grid slot 2 holds the clock at setup index 5,
                // index 5 is used. A result of -1 keeps the raw position.
                if (!mIsWC1 && mClocksOrderSetupList != null && !mClocksOrderSetupList.isEmpty()) {
                    int currentPosition = mClockFragmentAdapter.getClockSetupListPosition(clickPos);

                    if (currentPosition == -1) {
                        finalPosition = clickPos;
                    } else {
                        finalPosition = currentPosition;
                    }
                }
                if (mIsCreatingClock) {
                    WFLog.e(TAG, "Creating a new clock!!!, Please wait...!!!");
                    return;
                }
                SALogUtil.insertSALog("162", 1631, "Select watch face",
                        mClocksSetupList.get(finalPosition).getClockName());
                WFLog.i(TAG, "package List: " + getClockPackageNameFromList());
                final ClocksSetup previousSelectedClock = ClockUtils.getIdleClockSetup(mContext);
                AppRatingSettings.addCount(mContext,
                        1, true);
                final ClocksSetup focusedClockSetup = mClocksSetupList.get(finalPosition);
                if (focusedClockSetup != null) {
                    String clockPackageName = focusedClockSetup.getPackageName();

                    if ("com.samsung.create-clock".equals(clockPackageName)) {
                        WFLog.i(TAG, "Clicked create clock icon!!!");
                        mIsCreatingClock = true;

                        // The create-clock item is marked shown before the permission check.
                        // Without READ_PHONE_STATE the flow continues in
                        // onRequestPermissionsResult or the rationale dialog.
                        updateShownStateToClockSetupList(finalPosition);

                        // Check the READ_PHONE_STATE permission early
                        if (mContext.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                            WFLog.w(TAG, "android.Manifest.permission.READ_PHONE_STATE not granted.Lets request");
                            if (shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE)) {
                                showAlertDialog(129);
                            } else {
                                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE},
                                        129);
                            }
                        } else {
                            mClockGridView.setOnItemClickListener(null);

                            String createClockPackageName =
                                    "-" +
                                            ClockUtils.getDevicesUUID();
                            WFLog.w(TAG, "createClockPackageName: " + createClockPackageName);
                            String idleClockSettingFileName =
                                    createClockPackageName +
                                            "_settings.xml";
                            final String imageFileName =
                                    createClockPackageName +
                                            ".png";
                            // The new setup copies every field of the template except package,
                            // image and settings file names, which come from "-" plus the device
                            // UUID.
                            final ClocksSetup idleClockSetup = new ClocksSetup(
                                    focusedClockSetup.getClockName(),
                                    createClockPackageName,
                                    focusedClockSetup.getClassName(),
                                    imageFileName,
                                    idleClockSettingFileName,
                                    focusedClockSetup.getPreloadedState(),
                                    focusedClockSetup.getVersion(),
                                    focusedClockSetup.getShownState(),
                                    focusedClockSetup.getAppCategory(),
                                    focusedClockSetup.getClockType(),
                                    focusedClockSetup.getPushPrivilege(),
                                    focusedClockSetup.isSupportAOD());
                            // ClockTypeFragment gets the previously selected package and the new
                            // setup. Without a previous idle clock nothing opens, and
                            // mIsCreatingClock stays set until the next onResumeContents.
                            if (previousSelectedClock != null) {
                                Navigator.startSecondLvlFragment(mContext,
                                        ClockTypeFragment.class, new Navigator.IntentHandler() {
                                            @Override
                                            public void addDataToIntent(Intent i) {
                                                i.putExtra("previousSelectedClock",
                                                        previousSelectedClock.getPackageName());
                                                i.putExtra("idle clock", idleClockSetup);
                                            }
                                        });
                            } else {
                                WFLog.e(TAG, "previousSelectedClock is null!!!");
                            }
                        }
                    } else {
                        String packagename = focusedClockSetup.getPackageName();

                        // Before switching, the chosen clock's leftover edit files are deleted,
                        // the clock is marked shown and the selection is sent to the wearable.
                        String gmFileImageName = ClockUtils.getGMDeviceFolderFullPath(mContext) + packagename;
                        ClockUtils.deleteTempFiles(gmFileImageName + "_result.xml",
                                gmFileImageName + "_result_temp.xml",
                                gmFileImageName + "_result_gear_temp.xml");

                        updateShownStateToClockSetupList(finalPosition);
                        sendClocksInfoToGear(packagename);
                        decisionShowUninstallButton();
                        mIsClockItemClicked = true;
                    }
                }
            } else {
                // Dragging works only in custom order. The item's view becomes the drag's local
                // state and is hidden, leaving a visible gap at mVacantPos. API 24 and up uses
                // startDragAndDrop; older levels use startDrag.
                if (!isSortbyRecent()) {
                    WFLog.i(TAG, "mOnGridItemLongClickListener() Long Click event - ");
                    mVacantPos = clickPos;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        view.startDragAndDrop(null, new View.DragShadowBuilder(view), view,
                                0);
                    } else {
                        view.startDrag(null, new View.DragShadowBuilder(view), view, 0);
                    }
                    view.setVisibility(View.INVISIBLE);
                }
                WFLog.i(TAG, "mOnGridItemLongClickListener() Long Click event executed - mVacantPos : " + mVacantPos);
            }
        }
    };
    private final ReorderDialogSingleSelectHandler mReorderDialogSingleSelectHandler = new ReorderDialogSingleSelectHandler(this);
    /**
     * Receives drag events for the view it is attached to. vacantDragPos is that view's index
     * within the dragged item's parent grid. Started accepts the drag. A drop on a different view,
     * or an end after an exit, sends the new order and redraws. Entering a view shifts the items
     * between the gap and that view. Any other event near the top or bottom edge auto-scrolls.
     */
    public View.OnDragListener mOnGridItemDragListener = new View.OnDragListener() {
        public boolean onDrag(View view, DragEvent event) {
            boolean ret = false;
            boolean checkScrollViewDrag = true;
            WFLog.i(TAG, "mOnGridItemDragListener() - event.getAction(): " + event.getAction());
            View draggedView = (View) event.getLocalState();
            mViewUnderDrag = draggedView;
            Point touchPoint = mClockScrollView.getTouchPoint();

            GridView clockGridLayout = null;

            if (mViewUnderDrag != null) {
                clockGridLayout = (GridView) mViewUnderDrag.getParent();
            }

            int vacantDragPos = 0;

            if (clockGridLayout != null) {
                vacantDragPos = clockGridLayout.indexOfChild(view);
            }

            switch (event.getAction()) {
                case DragEvent.ACTION_DRAG_STARTED:
                    ret = true;
                    checkScrollViewDrag = false;
                    break;
                case DragEvent.ACTION_DROP:
                    // A drop on the dragged view itself changes nothing and returns false.
                    if (mViewUnderDrag != view) {
                        sendClocksOrderInfoToGear();
                        SALogUtil.insertSALog("162", 1633, "Custom_Reorder");
                        LoggerUtil.insertLog(mContext, "W001", "Reorder Watch list");
                        mClockFragmentAdapter.notifyDataSetChanged();
                        mIsDragExited = false;
                        ret = true;
                    }
                    checkScrollViewDrag = false;
                    break;
                case DragEvent.ACTION_DRAG_ENDED:
                    if (mIsDragExited) {
                        sendClocksOrderInfoToGear();
                        SALogUtil.insertSALog("162", 1633, "Custom_Reorder");
                        LoggerUtil.insertLog(mContext, "W001", "Reorder Watch list");
                        mClockFragmentAdapter.notifyDataSetChanged();
                        mIsDragExited = false;
                    }
                    // The unhide is posted, so it runs after this event. It makes every attached
                    // child visible again, including the hidden dragged item.
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            int k = 0;
                            while (mClockGridView.getChildAt(k) != null) {
                                mClockGridView.getChildAt(k).setVisibility(View.VISIBLE);
                                k++;
                            }
                        }
                    });
                    checkScrollViewDrag = false;
                    break;
                // Fired when Dragged Object Enters Drop Area.
                case DragEvent.ACTION_DRAG_ENTERED:
                    // The gap moves toward the entered slot. For example, with the gap at 1 and
                    // slot 4 entered, items 2 to 4 each move one place left and the gap ends at 4;
                    // with the gap at 4 and slot 1 entered, items 3 down to 1 move right.
                    if (mVacantPos < vacantDragPos) {
                        animateToLeft(-1, vacantDragPos);
                    } else if (mVacantPos > vacantDragPos) {
                        animateToRight(-1, vacantDragPos);
                    }
                    break;
                case DragEvent.ACTION_DRAG_EXITED:
                    mIsDragExited = true;
                    ret = true;
                    break;
                default:
                    break;
            }

            if (checkScrollViewDrag) {
                // Auto-scroll zones are 40 percent of one child's height. For example, with
                // 200-pixel children, a touch y below 80 scrolls up by 30 pixels, and y above the
                // scroll view height minus 80 scrolls down by 20.
                if (touchPoint.y < mClockGridView.getChildAt(0).getHeight() * 0.4) {
                    mClockScrollView.smoothScrollBy(0, -30);
                } else if (touchPoint.y > mClockScrollView.getHeight()
                        - mClockGridView.getChildAt(0).getHeight() * 0.4) {
                    mClockScrollView.smoothScrollBy(0, 20);
                }
            }
            return ret;
        }
    };
    private final ReorderDialogCancelHandler mReorderDialogCancelHandler = new ReorderDialogCancelHandler(this);

    /**
     * Holds the fragment weakly. On cancel it dismisses a showing dialog and sets the field to
     * null, so the next open builds a new dialog.
     */
    private static class ReorderDialogCancelHandler extends Handler {
        private final WeakReference<ClockListFragment> mActivity;

        public ReorderDialogCancelHandler(ClockListFragment activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            WFLog.w(TAG, "ReorderDialogCancelHandler()");
            ClockListFragment f = mActivity.get();
            if (f != null && f.mReorderTypeSelectionDialog != null && f.mReorderTypeSelectionDialog.isShowing()) {
                f.mReorderTypeSelectionDialog.dismiss();
                f.mReorderTypeSelectionDialog = null;
            }
        }
    }

    private static class ReorderDialogSingleSelectHandler extends Handler {
        private final WeakReference<ClockListFragment> mActivity;

        public ReorderDialogSingleSelectHandler(ClockListFragment activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Dismisses the dialog and records the choice: 0 means recent first and 1 means
            // custom, while any other value keeps the current mode. The result is stored in the
            // device's watch face preference file, and the wearable is told the order type changed
            // (request 1307).
            ClockListFragment f = mActivity.get();
            if (f == null) {
                WFLog.w(TAG, "ReorderDialogSingleSelectHandler() - activity is null");
                return;
            }
            if (f.mReorderTypeSelectionDialog != null && f.mReorderTypeSelectionDialog.isShowing()) {
                f.mReorderTypeSelectionDialog.dismiss();
                f.mReorderTypeSelectionDialog = null;
            }
            if (msg.what == 0) {
                f.mIsSortByRecent = true;
                SALogUtil.insertSALog("162", 1624, "Popup_Mostrecent first");
            } else if (msg.what == 1) {
                f.mIsSortByRecent = false;
                SALogUtil.insertSALog("162", 1625, "Popup_Custom");
            }

            String watchfacePrefFileName = ClockUtils.getWatchfacePrefFileName(f.mDeviceId);
            f.mHostManagerInterface.setPreferenceBooleanWithFilename(f.mDeviceId, watchfacePrefFileName,
                    GlobalConst.PREF_IS_WATCHFACE_RECENTS_REORDER_SELECTED_KEY, f.mIsSortByRecent);
            WFLog.w(TAG, "ReorderDialogSingleSelectHandler() - sortbyrecent : " + f.mIsSortByRecent);
            f.sendClocksOrderTypeInfoToGear();
        }
    }

    private final BroadcastReceiver mWatchFaceBroadcastReceiver = new BroadcastReceiver() {
        // The parameter mContext hides the field of the same name, so the ClockUtils calls in this
        // method use the broadcast's context. The fragment methods called here still use the
        // field.
        public void onReceive(Context mContext, Intent intent) {
            String actionName = intent.getAction();
            WFLog.w(TAG, "mWatchFaceBroadcastReceiver - message : " + actionName);

            // These messages are handled only when the watch face tab is selected
            if(HMRootActivity.getIsWatchfaceTabSelected()) {
                // When featured content is already known to be available, the promotion images are
                // reloaded and the panel is shown; otherwise the panel is hidden. Before the views
                // exist it returns, skipping the wearable messages below.
                if (actionName.equalsIgnoreCase("com.samsung.android.gearoplugin.ACTION_FETCH_WATCH")) {
                    WFLog.i(TAG, "GearWatchFaceResponse()::A4U : install intent Received");
                    if (mFeaturedView == null) {
                        WFLog.w(TAG, "Views are not inflated ot not yet loaded");
                        return;
                    } else if (isFeaturedGearAppsForYouAvailable) {
                        if (appInfoPromotion != null) {
                            fetchGearAppsForYou(appInfoPromotion);
                        }
                        mFeaturedView.setVisibility(View.VISIBLE);
                    } else {
                        mFeaturedView.setVisibility(View.GONE);
                    }
                } else if (actionName.equalsIgnoreCase("com.samsung.android.gearoplugin.ACTION_WATCH_INSTALLED")) {
                    ClockUtils.getClockSetupList(mContext);
                    notifyDataSetChangedToGridView();
                    initClocksGridView();

                } else if (actionName.equals(Intent.ACTION_CONFIGURATION_CHANGED)) {
                    int scrOrient = ClockUtils.getScreenOrientation(mContext);
                    if (mScreenOrientation != scrOrient) {
                        WFLog.w(TAG, "changed screen orientation");
                        mScreenOrientation = scrOrient;
                    }
                }
            } else {
                WFLog.w(TAG, "WatchFace Tab is not selected");
            }

            // The three wearable messages are handled whether or not the tab is selected. A
            // successful preview sync finishes the work onResumeContents stopped for missing
            // resources, including clearing isAsyncTaskExecuting.
            if (actionName.equalsIgnoreCase("JSON_MESSAGE_RECEIVE_CLOCK_PREVIEW_FROM_WEARABLE")) {
                WFLog.w(TAG, "Watch Face Resource Sync is Success");
                initClocksGridView();
                if (!isCategoryScreenSupported) {
                    isFeaturedGearAppsForYouAvailable = fetchGearAppsForYou(appInfoPromotion);
                }
                setNetworkConnected();
                isAsyncTaskExecuting = false;
            }
            if (actionName.equalsIgnoreCase("JSON_MESSAGE_RECEIVE_CLOCK_PREVIEW_FROM_WEARABLE_FAILED")) {
                WFLog.e(TAG, "Watch Face Resource Sync is failed");
                Toast.makeText(mContext,
                        "Resource Sync Failed", Toast.LENGTH_LONG).show();
            }

            // Received images rebuild the grid only when the resource folder exists.
            if (actionName.equalsIgnoreCase("JSON_MESSAGE_RECEIVE_CLOCK_IMAGES_FROM_WEARABLE")) {
                String filepath = ClockUtils.getClockRscFolderFullPath(mContext);
                if (ClockUtils.isExistedFile(filepath)) {
                    initClocksGridView();
                    if (!isCategoryScreenSupported) {
                        isFeaturedGearAppsForYouAvailable = fetchGearAppsForYou(appInfoPromotion);
                    }
                    setNetworkConnected();
                }
            }
        }
    };

    /**
     * Marks the clock at the given position as shown and updates the preview.
     *
     * @param position the position.
     */
    public void updateShownStateToClockSetupList(int position) {
        WFLog.w(TAG, "updateShownStateToClockSetupList()");
        // With no list loaded yet, this only rechecks resources, which may ask the wearable to
        // resend them.
        if (mClocksSetupList == null) {
            WFLog.e(TAG, "updateShownStateToClockSetupList() - mClocksSetupList is null!!!");
            checkWatchfaceResourceLoaded();
        } else {
            /*
             * Only the selected clock keeps the shown state.
             */

            for (ClocksSetup clockSetup : mClocksSetupList) {
                clockSetup.setShownState(false);
            }

            mClocksSetupList.get(position).setShownState(true);
            mClockFragmentAdapter.setSelectedClock(mClocksSetupList.get(position));
            mClockFragmentAdapter.setClocksSetupList(new ClockArrayList<ClocksSetup>(mClocksSetupList));
            WFLog.i(TAG, "updateShownStateToClockSetupList() - index : " + position +
                    " / packageName : " + mClocksSetupList.get(position).getPackageName());


            mPreviewFragment.configurationClockPreview();


            // In recent-sort mode the clicked clock moves to the front. listpositon is its current
            // grid slot; slot 0 returns at once and skips the redraw and the click block below.
            // For example, slot 3 animates slots 0 to 2 one step on, scrolls to the top and makes
            // this clock first.
            if (isSortbyRecent()) {
                WFLog.w(TAG, "updateShownStateToClockSetupList() - set recent animation");
                int listpositon = mClockFragmentAdapter.getClocksOrderSetupListPosition(position);
                if (listpositon == 0) {
                    WFLog.w(TAG, "updateShownStateToClockSetupList() - already recent");
                    return; // Already recent
                }

                animateRecent(listpositon);

                if (mClockScrollView.getScrollY() > 0) {
                    mClockScrollView.smoothScrollTo(0, 0);
                }
                mClockFragmentAdapter.setClockFirstPosition(mClocksSetupList.get(position).getPackageName());

            }
            mClockFragmentAdapter.notifyDataSetChanged();

            // Blocks item clicks for at most 5 seconds
            setBlockItemClick(true);
        }
    }

    /**
     * Blocking disables the grid children and the preview's input, then schedules an unblock after
     * 5000 ms. Unblocking clears every pending callback on mBlockItemHandler, so when blocks
     * overlap, the first unblock cancels any later one.
     */
    public void setBlockItemClick(boolean blocked) {
        WFLog.w(TAG, "setBlockItemClick() - " + blocked);
        disableClockGridViewChildren(!blocked);
        mPreviewFragment.blockInput(blocked);
        if (blocked) {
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
     * Send Clock Apply Setup Information to Gear.
     *
     * @param idleClockPackageName the idle clock package name.
     */
    private void sendClocksInfoToGear(String idleClockPackageName) {
        WFLog.w(TAG, "sendClocksInfoToGear() - idleClockPackageName : " + idleClockPackageName);
        // The handler is registered again before sending, so the result of this apply reaches
        // ClockListHandler.
        mHostManagerInterface.setClockSetupListener(mClockListHandler);
        if (mClocksSetupList != null) {
            // The create-clock template is removed from the list before it is sent. In WC1 mode it
            // is added back if its XML still exists.
            ClockUtils.removeCreateClockTemplateToList(mClocksSetupList);
            mHostManagerInterface.setClocksSetup(mDeviceId, mClocksSetupList,
                    idleClockPackageName, false);
            if (mIsWC1 && ClockUtils.isExistCreateClockXml(mContext)) {
                ClockUtils.addCreateClockTemplateToList(mContext);
            }
        }
    }

    /**
     * Tells the wearable the order type changed (request 1307), after the preference has been
     * stored.
     */
    private void sendClocksOrderTypeInfoToGear() {
        WFLog.i(TAG, "sendClocksOrderTypeInfoToGear()");
        mHostManagerInterface.sendJSONDataFromApp(mDeviceId, 1307, null);
    }

    /**
     * Hands the current order list to the host manager, then sends request 1305 to the device.
     */
    private void sendClocksOrderInfoToGear() {
        WFLog.i(TAG, "sendClocksOrderInfoToGear()");
        mHostManagerInterface.setClocksOrderSetup(mDeviceId, mClocksOrderSetupList);
        mHostManagerInterface.sendJSONDataFromApp(mDeviceId, 1305, null);
    }

    /**
     * Asks the wearable for the clock order (request 1306).
     */
    private void sendClocksOrderReqToGear() {
        WFLog.i(TAG, "sendClocksOrderReqToGear()");
        mHostManagerInterface.sendJSONDataFromApp(mDeviceId, 1306, null);
    }

    /**
     * Rebuilds mIconFileNames from the files in the featured watch face cache folder. A missing
     * folder, or a listing that returns null, leaves the set empty.
     */
    private void fetchGearWatchFaceImagesFromCache() {
        mIconFileNames.clear();
        String gearDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);
        String deviceType = HostManagerUtils.getGearModelName(mContext, gearDeviceId);
        StringBuilder sb = new StringBuilder();
        sb.append(FileEncryptionUtils.getEncryptionContext(mContext).getFilesDir().getAbsolutePath()).append(File.separator)
                .append(HostManagerUtils.getAddressPath(mContext, true))
                .append(FEATURED_CARD_FOLDER_NAME).append(File.separator)
                .append(deviceType).append(File.separator)
                .append(WATCH_FACE_FOLDER_NAME).append(File.separator);
        File watchApps = new File(sb.toString());
        if (!watchApps.exists()) {
            WFLog.w(TAG, " fetchGearWatchFaceImagesFromCache() cache not found!");
        } else {
            File[] files = watchApps.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    WFLog.w(TAG, "fetchGearWatchFaceImagesFromCache() file: " + files[i].getName()
                            + " file path : " + files[i].getAbsolutePath());
                    mIconFileNames.add(files[i].getAbsolutePath());
                }
            }
        }
    }

    /**
     * Moves the gap right to the target slot oldTop by shifting each item between them one slot
     * left; oldLeft is only logged. For each i from mVacantPos+1 to oldTop, order entry i moves to
     * i-1, child i-1 slides in from child i's position, and the gap moves to i. For example, gap 1
     * and target 3: entry 2 goes to 1, then entry 3 to 2, and the gap ends at 3. A missing child
     * stops the loop with the gap where it reached.
     */
    protected void animateToLeft(int oldLeft, int oldTop) {

        for (int i = mVacantPos + 1; i <= oldTop; i++) {
            WFLog.i(TAG, "animateToLeft() - sourcePosition : " + oldLeft
                    + " / targetPosition : " + oldTop + " / i : " + i);
            if (mClockGridView.getChildAt(i) == null) {
                WFLog.e(TAG, "animateToLeft() - mClockGridView.getChildAt(i) == null");
                return;
            }
            if (mClockGridView.getChildAt(i - 1) == null) {
                WFLog.e(TAG, "animateToLeft() - mClockGridView.getChildAt(i - 1) == null");
                return;
            }
            WFLog.w(TAG, "animateToLeft() - mClockGridView.getChildCount() : "
                    + mClockGridView.getChildCount());
            float fromX = mClockGridView.getChildAt(i).getX();
            float fromY = mClockGridView.getChildAt(i).getY();
            float toX = mClockGridView.getChildAt(i - 1).getX();
            float toY = mClockGridView.getChildAt(i - 1).getY();

            ClocksOrderSetup holdSetupInfo = mClocksOrderSetupList.get(i);
            mClocksOrderSetupList.remove(i);
            mClocksOrderSetupList.add(i - 1, holdSetupInfo);
            mClockFragmentAdapter.setClocksOrderSetupList(mClocksOrderSetupList);
            mClockFragmentAdapter.notifyDataSetChanged();
            mSnakeAnim = new TranslateAnimation(-toX + fromX, 0, -toY + fromY, 0);
            mSnakeAnim.setDuration(200);
            mClockGridView.getChildAt(i - 1).startAnimation(mSnakeAnim);
            mClockGridView.getChildAt(i - 1).setVisibility(View.VISIBLE);
            mClockGridView.getChildAt(i).setVisibility(View.INVISIBLE);
            mVacantPos = i;
        }
    }

    /**
     * Animation only: each child from oldTop down to 1 slides in from the slot before it, so items
     * appear to shift one place toward the end. The first slot then fades in over 500 ms. For
     * example, oldTop 3 animates children 3, 2 and 1. The data move is done by the caller through
     * setClockFirstPosition.
     */
    protected void animateRecent(int oldTop) {

        WFLog.i(TAG, "animateRecent() - targetpos : " + oldTop + ", count : " + mClockGridView.getChildCount());
        for (int i = oldTop - 1; i >= 0; i--) {
            if (mClockGridView.getChildAt(i) == null) {
                WFLog.e(TAG, "animateRecent() - mClockGridView.getChildAt(i) == null");
                return;
            }
            if (mClockGridView.getChildAt(i + 1) == null) {
                WFLog.e(TAG, "animateRecent() - mClockGridView.getChildAt(i + 1) == null");
                return;
            }
            float fromX = mClockGridView.getChildAt(i).getX();
            float fromY = mClockGridView.getChildAt(i).getY();
            float toX = mClockGridView.getChildAt(i + 1).getX();
            float toY = mClockGridView.getChildAt(i + 1).getY();

            Animation an = new TranslateAnimation(-toX + fromX, 0, -toY + fromY, 0);
            an.setDuration(200);
            mClockGridView.getChildAt(i + 1).startAnimation(an);
        }
        Animation an = new AlphaAnimation(0, 1);
        an.setDuration(500);

        mClockGridView.getChildAt(0).startAnimation(an);
    }

    /**
     * Mirror of animateToLeft for a gap moving left: for each i from mVacantPos-1 down to oldTop,
     * order entry i moves to i+1 and child i+1 slides in from child i's position. For example, gap
     * 4 and target 2: entry 3 goes to 4, then entry 2 to 3, and the gap ends at 2. The adapter is
     * redrawn once at the end. A missing child returns early and leaves mVacantPos unchanged.
     */
    protected void animateToRight(int oldLeft, int oldTop) {

        for (int i = mVacantPos - 1; i >= oldTop; i--) {
            WFLog.i(TAG, "animateToRight() - sourcePosition : " + oldLeft + " / targetPosition : " + oldTop + " / i : " + i);
            if (mClockGridView.getChildAt(i) == null) {
                WFLog.e(TAG, "animateToRight() - mClockGridView.getChildAt(i) == null");
                return;
            }
            if (mClockGridView.getChildAt(i + 1) == null) {
                WFLog.e(TAG, "animateToRight() - mClockGridView.getChildAt(i + 1) == null");
                return;
            }
            WFLog.w(TAG, "animateToRight() - mClockGridView.getChildCount() : " + mClockGridView.getChildCount());
            float fromX = mClockGridView.getChildAt(i).getX();
            float fromY = mClockGridView.getChildAt(i).getY();
            float toX = mClockGridView.getChildAt(i + 1).getX();
            float toY = mClockGridView.getChildAt(i + 1).getY();

            ClocksOrderSetup holdSetupInfo = mClocksOrderSetupList.get(i);
            mClocksOrderSetupList.remove(i);
            mClocksOrderSetupList.add(i + 1, holdSetupInfo);
            mClockFragmentAdapter.setClocksOrderSetupList(mClocksOrderSetupList);
            mSnakeAnim = new TranslateAnimation(-toX + fromX, 0, -toY + fromY, 0);
            mSnakeAnim.setDuration(200);
            mClockGridView.getChildAt(i + 1).startAnimation(mSnakeAnim);
            mClockGridView.getChildAt(i + 1).setVisibility(View.VISIBLE);
            mClockGridView.getChildAt(i).setVisibility(View.INVISIBLE);
        }
        mClockFragmentAdapter.notifyDataSetChanged();
        mVacantPos = oldTop;

    }

    /**
     * Recent-first ordering applies only when the stored preference is set and the device supports
     * the feature.
     */
    public boolean isSortbyRecent() {
        return (mIsSortByRecent && mIsSortByRecentFeatureSupported);
    }

    /**
     * Reads the sort preference from the device's watch face preference file through the host
     * manager.
     */
    private boolean getSortByRecent() {
        String watchfacePrefFileName = ClockUtils.getWatchfacePrefFileName(mDeviceId);
        boolean sortbyRecent = HostManagerInterface.getInstance()
                .getPreBooleanWithFilename(mDeviceId, watchfacePrefFileName,
                        GlobalConst.PREF_IS_WATCHFACE_RECENTS_REORDER_SELECTED_KEY);
        WFLog.w(TAG, "getSortByRecent() - " + sortbyRecent);
        return sortbyRecent;
    }

    /**
     * Returns false when the host manager has no watch face setting yet.
     */
    private boolean getAodEnabled() {
        WatchfaceSetting watchfaceSetting = HostManagerInterface.getInstance().getWatchfaceSetting();
        if (watchfaceSetting != null) {
            WFLog.w(TAG, "watch always on : " + watchfaceSetting.isWatchAlwaysOn());
            return watchfaceSetting.isWatchAlwaysOn();
        }
        return false;
    }

    /**
     * Lists the order list's package names, one per line, for logging. WC1 mode has no order list,
     * so only the prefix is returned there.
     */
    String getClockPackageNameFromList() {
        final StringBuilder packages = new StringBuilder("Clock Package Names: ");
        final String delimiter = "\n";
        if (mClocksOrderSetupList != null) {
            for (int index = 0; index < mClocksOrderSetupList.size(); index++) {
                packages.append(mClocksOrderSetupList.get(index).getPackageName());
                packages.append(delimiter);
            }
        }

        return packages.toString();
    }

    /**
     * On the watch face tab, progress is shown only while resources are unsynced and the tab is
     * enabled. Leaving the tab always hides it.
     */
    public void updateUIonListFragment(boolean isWatchFaceTab) {
        WFLog.w(TAG, "updateUIonListFragment() - watchFacetabSelcted : " + isWatchFaceTab);

        if (isWatchFaceTab) {
            if (!isClockRscAndImagesAreSynced() && isWFTabEnabled) {
                showProgress(true);
            }
        } else {
            showProgress(false);
        }
    }

    /**
     * A narrower check than checkWatchfaceResourceLoaded: only the resource folder and clock data
     * verification, not the preference or the list file.
     */
    private boolean isClockRscAndImagesAreSynced() {
        return (ClockUtils.isExistedFile(ClockUtils.getClockRscFolderFullPath(mContext)) && ClockUtils.verifyClocksData(mContext));
    }

    /**
     * Share needs the inflated item and is never offered in WC1 mode.
     */
    private boolean shareOptionSupported() {
        return ((mShare != null) && !mIsWC1);
    }

    private boolean isSortByOptionSupported() {
        return ((mSortByMenu != null) && mIsSortByRecentFeatureSupported);
    }

    private boolean isAodOptionSupported() {
        return ((mAodMenu != null) && mIsAodFeatureSupported);
    }
}
