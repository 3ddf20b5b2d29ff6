/*
 * Drives the watch-face category screen: it builds a collapsing header with a custom toolbar view,
 * sizes the app bar and ties its scroll offset to the fade of the preview and of the toolbar idle
 * clock. After the activity exists, updateCategory posts work that either initializes category
 * data at once or first connects to the host manager and reruns from that connection callback, and
 * each run also subscribes to connection events. categoryDataInit copies category assets into the
 * device folder when the bundled version differs from the stored one, then reconciles the category
 * XML with the local clock list. Connection and power-saving events enable or disable the child
 * fragments, which are found by id in the child fragment manager, and drain the shared category
 * queue when disabling. A CategoryHandler registered with HandlerManager from onResume until
 * onDestroy expands the preview when list update messages arrive.
 */
package com.samsung.android.gearoplugin.activity.clocks.watchfacecategory;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.TooltipCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.appbar.SeslAppBarLayout;
import com.samsung.android.gearoplugin.ConnectionManager;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.IBackPressListener;
import com.samsung.android.gearoplugin.activity.clocks.ClockUtils;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.activity.setting.items.FixAppBarLayoutBehavior;
import com.samsung.android.gearoplugin.activity.setting.items.LargeSizeTextView;
import com.samsung.android.gearoplugin.commonui.UIUtils;
import com.samsung.android.gearoplugin.util.ClockArrayList;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.aidl.Category;
import com.samsung.android.hostmanager.aidl.CategoryLists;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;
import com.samsung.android.uhm.framework.ui.base.RetainBaseFragment;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ClockCategoryFragment extends RetainBaseFragment implements IBackPressListener {

    private static final String TAG = ClockCategoryFragment.class.getSimpleName();

    private static final String CATEGORY_WATCHFACE_FOLDER_NAME = "Category_watchface";
    private static final String CATEGORY_LIST_VERSION_FILE_PATH = "Category_watchface/CategoryListVersion.txt";
    /**
     * Joined to targetPath by plain string concatenation with no separator added, so the folder
     * path from getGMDeviceFolderFullPath must already end with one.
     */
    private static final String CATEGORY_LIST_FILE_NAME = "CategoryLists.xml";
    private static final String CATEGORY_LIST_FILE_PATH = "Category_watchface/" + CATEGORY_LIST_FILE_NAME;

    private AppBarLayout appBarLayout;
    private View mToolbarCustomView;
    private Toolbar mToolbar;
    protected FrameLayout mDrawerNavIconLayout;
    protected LargeSizeTextView mTitleText;
    protected ImageView mWatchLogoView;
    protected android.widget.TextView mNewBadge;
    protected RelativeLayout mIdleClockLayout;
    protected ImageView mIdleClockView;
    View rootView;
    private WatchFaceCategoryScrollView watchFaceCategoryScrollView;
    /**
     * Created with the fragment, added to HandlerManager in onResume and removed in onDestroy;
     * messages reach it only while it is registered there.
     */
    CategoryHandler mCategoryHandler = new CategoryHandler(this);
    /**
     * Looked up only while empty, so an id found once is kept for any later onCreateView call on
     * the same instance.
     */
    private String mDeviceId = null;
    /**
     * Set at the end of onCreateView and never cleared; callers check it through
     * onCreateViewCalled before using setToolbar or the idle clock setters, which dereference
     * views created there.
     */
    private boolean mIsOnCreateViewCalled = false;
    private Handler mHandler = new Handler();

    /**
     * Holds the fragment through a weak reference so that messages still queued do not keep a
     * destroyed fragment reachable.
     */
    private class CategoryHandler extends Handler {
        private final WeakReference<ClockCategoryFragment> mActivity;

        public CategoryHandler(ClockCategoryFragment activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ClockCategoryFragment activity = mActivity.get();
            // Messages are dropped once the fragment is collected or detached, since showPreview
            // and the scroll view need a live view hierarchy.
            if (activity == null || !activity.isAdded()) {
                WFLog.e(TAG, "CagegoryHandler handleMessage() activity is finishing...");
                return;
            }
            WFLog.i(TAG, "CagegoryHandler() - msg.what : " + msg.what);
            switch (msg.what) {
                // The update and unhide messages take the same path. Both expand the preview and block
                // item clicks in the scroll view.
                case CategoryUtils.CATEGORY_UPDATE_IDLE_MY_WATCHfACE_LIST:
                    // Follow through below case
                case CategoryUtils.CATEGORY_UNHIDE_IDLE_MY_WATCHfACE_LIST:
                    showPreview();
                    if (watchFaceCategoryScrollView != null) {
                        watchFaceCategoryScrollView.setBlockItemClick(true);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Registered in onCreate for the power-saving on and off actions and ignored unless the
     * fragment is resumed. The enable flag is true only for the off action while the device is
     * connected over Bluetooth; the on action, or the off action without a connection, disables
     * everything.
     */
    private final BroadcastReceiver mPowerSavingModeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            WFLog.d(TAG, "PowerSavingModeReceiver: " + action + " " + isResumed());
            if (!ClockCategoryFragment.this.isResumed()) {
                return;
            }

            boolean isPowerSavingMode = "com.samsung.android.gearoplugin.wearable.upsmode".equals(action);
            boolean enable = false;
            if (!isPowerSavingMode && "com.samsung.android.gearoplugin.wearable.upsmode_off".equals(action)) {
                enable = ClockUtils.isDeviceConnectedByBT(getContext());
            }

            Fragment clockListFragment = getChildFragmentManager().findFragmentById(R.id.my_watch_face_list_fragment);
            Fragment clockCategoryPreviewFragment = getChildFragmentManager().findFragmentById(R.id.clock_category_preview_fragment);
            MyWatchFaceListFragment myWatchFaceListFragment = (MyWatchFaceListFragment) clockListFragment;
            // The static tab flag is set before the child fragments are told, so anything reading
            // it during their enable call already sees the new state.
            MyWatchFaceListFragment.isWFTabEnabled = enable;
            myWatchFaceListFragment.enableClockListFragment(enable);
            ((WatchFaceCategoryPreviewFragment) clockCategoryPreviewFragment).enableClockPreviewFragement(enable);
            if (null != watchFaceCategoryScrollView) {
                watchFaceCategoryScrollView.enableCategoryFragement(enable);
            }
            // Each pass removes up to two entries and the loop stops once poll reports the queue
            // empty, so disabling leaves no queued category work behind.
            if (!enable) {
                while (WatchfaceCategoryQueue.getQueue().poll() != null) {
                    WatchfaceCategoryQueue.getQueue().poll();
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WFLog.d(TAG, "onCreate");
        // The same receiver is registered once per action; the single unregisterReceiver call in
        // onDestroy removes both registrations, because Android keys them by the receiver object.
        getActivity().registerReceiver(mPowerSavingModeReceiver,
                new IntentFilter("com.samsung.android.gearoplugin.wearable.upsmode"));
        getActivity().registerReceiver(mPowerSavingModeReceiver,
                new IntentFilter("com.samsung.android.gearoplugin.wearable.upsmode_off"));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        WFLog.d(TAG, "onConfigurationChangedd()");
        // Uses rootView, so this relies on onCreateView having run; it reapplies the list margins
        // that onCreateView first set.
        View clockCategoryScrollLayout = rootView.findViewById(R.id.category_scroll_view_layout);
        View clockCategoryPreviewLayout = rootView.findViewById(R.id.clock_category_preview_layout);
        ClockUtils.setMarginsForListView(getActivity(), clockCategoryScrollLayout);
        ClockUtils.setMarginsForListView(getActivity(), clockCategoryPreviewLayout);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WFLog.d(TAG, "onCreateView");

        ClockUtils.initWatchfaceFilePath();
        Context context = getActivity();
        // The device id falls back from the currently connected device to the last disconnected
        // one stored in the database, and stays empty only if both lookups return nothing.
        if (TextUtils.isEmpty(mDeviceId)) {
            mDeviceId = HostManagerUtils.getCurrentDeviceID(context);
        }

        if(TextUtils.isEmpty(mDeviceId)) {
            mDeviceId = HostManagerUtils.getLastDisconnectedDeviceIDFromDB(context, context.getPackageName());
        }


        rootView = inflater.inflate(R.layout.fragment_clock_category, container, false);

        View clockCategoryScrollLayout = rootView.findViewById(R.id.category_scroll_view_layout);
        View clockCategoryPreviewLayout = rootView.findViewById(R.id.clock_category_preview_layout);
        ClockUtils.setMarginsForListView(getActivity(), clockCategoryScrollLayout);
        ClockUtils.setMarginsForListView(getActivity(), clockCategoryPreviewLayout);

        mToolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        // A transparent toolbar lets the collapsing header content behind it show through.
        mToolbar.setBackgroundColor(getResources().getColor(R.color.transparent));

        LayoutInflater inflaterTemp = LayoutInflater.from(getActivity());
        // Inflated with no parent: it is attached only when setToolbar installs it as the action
        // bar custom view, but its title, logo, badge and idle clock views are looked up here so
        // other methods can use them earlier.
        mToolbarCustomView = inflaterTemp.inflate(R.layout.toolbar_layout_watchface, null, false);
        mTitleText = (LargeSizeTextView) mToolbarCustomView.findViewById(R.id.tvActionTitle);
        mDrawerNavIconLayout = (FrameLayout) mToolbarCustomView.findViewById(R.id.navigation_icon_layout);
        mWatchLogoView = (ImageView) mToolbarCustomView.findViewById(R.id.watch_logo_view);
        mNewBadge = (TextView) mToolbarCustomView.findViewById(R.id.badge_view);

        mIdleClockLayout = mToolbarCustomView.findViewById(R.id.idle_clock_layout);
        mIdleClockView = mToolbarCustomView.findViewById(R.id.idle_clock_view);

        mIsOnCreateViewCalled = true;
        return rootView;
    }

    public boolean onCreateViewCalled() {
        WFLog.d(TAG, "onCreateViewCalled() starts... mIsOnCreateViewCalled : " + mIsOnCreateViewCalled);
        return mIsOnCreateViewCalled;
    }

    /**
     * Expects onCreateView to have run, since mToolbar is used before the activity check. If the
     * activity is missing or finishing, only the drawer view removal happens. The logo shows only
     * when fixedName is non-null and isFixedName is true; for example fixedName set with
     * isFixedName false still shows titleDeviceName as text.
     */
    public void setToolbar(String titleDeviceName, String fixedName, boolean isFixedName, View.OnClickListener drawerOnClick) {
        WFLog.d(TAG, "setToolbar() starts...");
        final AppCompatActivity activity = (AppCompatActivity) getActivity();
        mToolbar.removeView(mToolbar.findViewById(R.id.drawer_layout));

        if (activity != null && !activity.isFinishing()) {
            // The toolbar becomes the activity's support action bar, so the custom view and
            // display flags below are set on the bar that wraps it.
            activity.setSupportActionBar(mToolbar);
            if (activity.getSupportActionBar() != null) {
                activity.getSupportActionBar().setCustomView(mToolbarCustomView);
                activity.getSupportActionBar().setDisplayShowHomeEnabled(false);
                activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
                activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
            }


            CollapsingToolbarLayout.LayoutParams toolbarParams = (CollapsingToolbarLayout.LayoutParams) mToolbar.getLayoutParams();
            // The top margin equals the status bar height, the same offset onActivityCreated gives
            // the preview layout, so the toolbar sits below the status bar.
            toolbarParams.setMargins(toolbarParams.leftMargin, HostManagerUtils.getStatusBarHeight(getContext())
                    , toolbarParams.rightMargin, toolbarParams.bottomMargin);
            mToolbar.setLayoutParams(toolbarParams);

            mDrawerNavIconLayout.setOnClickListener(drawerOnClick);

            if (fixedName != null && isFixedName) {
                HostManagerUtils.setLayoutWidthForSpinnerLogo(activity, fixedName, mWatchLogoView);
                mWatchLogoView.setImageDrawable(activity.getDrawable(HostManagerUtils.getImageForSpinnerLogo(activity, fixedName, mWatchLogoView)));

                mWatchLogoView.setVisibility(View.VISIBLE);
                mTitleText.setVisibility(View.GONE);
            } else { // show device name
                mTitleText.setVisibility(View.VISIBLE);
                mWatchLogoView.setVisibility(View.GONE);
                mTitleText.setText(titleDeviceName);
            }
            TooltipCompat.setTooltipText(mDrawerNavIconLayout, getResources().getString(R.string.nav_drawer_label));
        }
    }

    /**
     * A new Handler binds to the calling thread's looper, so this must be called from a looper
     * thread; posting makes the work run after the current message finishes. It runs from
     * onActivityCreated, from onConnected and from the host-manager connection callback, and every
     * run subscribes mConnectionEvents again.
     */
    public void updateCategory() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {

                // With the host manager available the category data is initialized now; otherwise
                // connectHostManager queues a callback that calls this method again once
                // connected.
                if (HostManagerInterface.getInstance().IsAvailable()) {
                        initAfterHostManagerConnected();
                } else {
                    WFLog.d(TAG, "Hostmanager is null");
                    connectHostManager();
                }
                ConnectionManager.getInstance().subscribe(mConnectionEvents);
            }
        });
    }

    /**
     * Connection events re-enable the list and preview according to canWFTabBeEnabled and reload
     * categories on connect, and disable everything and clear the queue on disconnect.
     */
    private ConnectionManager.IEvents mConnectionEvents = new ConnectionManager.IEvents() {
        @Override
        public void onReceived(final Intent intent) {
        }

        @Override
        public void onConnected() {
            WFLog.d(TAG, "onConnected showConnectedStatus");
            // Events can arrive after the fragment is removed or detached, when the child fragment
            // manager cannot be used.
            if (!isSafe()) {
                WFLog.d(TAG, "onConnected after fragment is destroyed!!");
                return;
            }
            Fragment clockListFragment = getChildFragmentManager().findFragmentById(R.id.my_watch_face_list_fragment);
            boolean needToEnableClockFragment = ClockUtils.canWFTabBeEnabled(getContext());
            WFLog.d(TAG, "needToEnableClockFragment = " + needToEnableClockFragment);
            // The instanceof checks skip the update when a slot is empty or holds another fragment
            // type, instead of failing on a cast.
            if (clockListFragment instanceof MyWatchFaceListFragment) {
                ((MyWatchFaceListFragment) clockListFragment).enableClockListFragment(needToEnableClockFragment);
                MyWatchFaceListFragment.isWFTabEnabled = needToEnableClockFragment;
            } else {
                WFLog.d(TAG, "nConnected showConnectedStatus() else");
            }
            Fragment clockCategoryPreviewFragment = getChildFragmentManager().findFragmentById(R.id.clock_category_preview_fragment);
            if (clockCategoryPreviewFragment instanceof WatchFaceCategoryPreviewFragment) {
                ((WatchFaceCategoryPreviewFragment) clockCategoryPreviewFragment).enableClockPreviewFragement(needToEnableClockFragment);
            } else {
                WFLog.d(TAG, "nConnected showConnectedStatus() else");
            }
            updateCategory();

        }

        @Override
        public void onDisconnected() {
            WFLog.d(TAG, "onDisconnected showDisconnectedStatus");
            if (!isSafe()) {
                WFLog.d(TAG, "onDisconnected after fragment is destroyed!!");
                return;
            }

            Fragment clockListFragment = getChildFragmentManager().findFragmentById(R.id.my_watch_face_list_fragment);

            if (clockListFragment instanceof MyWatchFaceListFragment) {
                ((MyWatchFaceListFragment) clockListFragment).enableClockListFragment(false);
                MyWatchFaceListFragment.isWFTabEnabled = false;
            }

            Fragment clockCategoryPreviewFragment = getChildFragmentManager().findFragmentById(R.id.clock_category_preview_fragment);
            if (clockCategoryPreviewFragment instanceof WatchFaceCategoryPreviewFragment) {
                ((WatchFaceCategoryPreviewFragment) clockCategoryPreviewFragment).enableClockPreviewFragement(false);
            }
            watchFaceCategoryScrollView.enableCategoryFragement(false);
            // Same draining loop as the power-saving receiver, so no queued category work survives
            // a disconnect.
            while (WatchfaceCategoryQueue.getQueue().poll() != null) {
                WatchfaceCategoryQueue.getQueue().poll();
            }
        }
    };

    /**
     * Replaces the app bar's CoordinatorLayout behavior with a new FixAppBarLayoutBehavior whose
     * drag callback returns the captured flag, so enable decides whether the user can drag the
     * header. Nothing changes when the app bar has no layout params yet.
     */
    private void setExpandableToolbar(final AppBarLayout appBarLayout, final boolean enable) {
        if (appBarLayout.getLayoutParams() != null) {
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();

            AppBarLayout.Behavior behavior = new FixAppBarLayoutBehavior();
            behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                @Override
                public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                    return enable;
                }
            });
            layoutParams.setBehavior(behavior);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        WFLog.d(TAG, "onActivityCreated() starts");

        // These views are searched in the activity's whole view tree, which by this point contains
        // this fragment's inflated layout.
        watchFaceCategoryScrollView = getActivity().findViewById(R.id.category_scroll_view);
        appBarLayout = getActivity().findViewById(R.id.appBar);
        final View fullTitleLayout = getActivity().findViewById(R.id.clock_category_preview_layout);

        int HMstatusBarHeight = HostManagerUtils.getStatusBarHeight(getContext());
        ViewGroup.MarginLayoutParams fullTitleLayoutParam = (ViewGroup.MarginLayoutParams) fullTitleLayout.getLayoutParams();
        // Pushes the preview layout down by the status bar height so it starts below the status
        // bar like the toolbar.
        fullTitleLayoutParam.setMargins(fullTitleLayoutParam.leftMargin, HMstatusBarHeight, fullTitleLayoutParam.rightMargin,
                fullTitleLayoutParam.bottomMargin);
        fullTitleLayout.setLayoutParams(fullTitleLayoutParam);
        WFLog.d(TAG, "HMstatusBarHeight:" + HMstatusBarHeight);
        WFLog.d(TAG, "HMstatusBarHeightdp:" + UIUtils.convertPxToDp(getContext(), HMstatusBarHeight));

        int previewLayoutHeight = getResources().getDimensionPixelOffset(R.dimen.clock_preview_layout_height);
        int appBarHeight = getResources().getDimensionPixelOffset(R.dimen.my_watch_face_list_item_container_height);
        int titleHeight = getResources().getDimensionPixelOffset(R.dimen.my_watch_face_list_item_text_height);
        int imageBottomMargin = getResources().getDimensionPixelOffset(R.dimen.my_watch_face_list_item_image_bottom_margin);
        int bottomMargin = getResources().getDimensionPixelOffset(R.dimen.my_watch_face_list_grid_layout_bottom_margin);

        // The expanded header height is the sum of the status bar, preview and list-item
        // dimensions; for example 63, 600, 300, 40, 10 and 20 px give 1033 px.
        int appBarLayoutHeight = HMstatusBarHeight + previewLayoutHeight + appBarHeight
                + titleHeight + imageBottomMargin + bottomMargin;
        SeslAppBarLayout.seslSetCustomHeight(appBarLayout, appBarLayoutHeight);

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // value is 0 when fully expanded and 1 when fully collapsed; with a range of 800
                // and an offset of -200 it is 0.25, giving the preview alpha 0.75 and the idle
                // clock alpha 0.25. A zero range gives NaN or infinity here rather than an
                // exception, since this is float division.
                float scale = (float) appBarLayout.getTotalScrollRange();
                float value = (float) Math.abs(verticalOffset) / scale;

                fullTitleLayout.setAlpha(1.0F - value);
                setToolbarIdleClockAlpha(value);
                // The scroll view background is refreshed on every offset change so it follows the
                // header position.
                watchFaceCategoryScrollView.updateBackground();
            }
        });
        // The header is made draggable once the listener is in place.
        setExpandableToolbar(appBarLayout, true);

        // Tapping the collapsed toolbar clock expands the header and scrolls the category list
        // back to its top.
        setOnClickListenerToolbarIdleClockView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPreview();
                watchFaceCategoryScrollView.goToTop();
            }
        });

        // First category load for this fragment; later loads come from connection events.
        updateCategory();
    }

    @Override
    public void onStart() {
        WFLog.i(TAG, "onStart()");
        super.onStart();
    }

    @Override
    public void onResume() {
        WFLog.d(TAG, "onResume starts");
        super.onResume();
        HandlerManager.getInstance().addHandler(mCategoryHandler);
        // This runs after this fragment's own handler is added, so the broadcast reaches it too.
        // CategoryHandler ignores CATEGORY_RESUME_IDLE_CLOCK through its default case.
        sendAllHandler(CategoryUtils.CATEGORY_RESUME_IDLE_CLOCK, null);
        WFLog.d(TAG, "onResume ends");
    }

    /**
     * Broadcasts the message to every handler registered with HandlerManager, with 0 as its
     * integer argument.
     */
    private void sendAllHandler(int what, Object obj) {
       HandlerManager.getInstance().sendAllHandler(what, 0, obj);
    }

    @Override
    public void onDestroy() {
        WFLog.i(TAG, "onDestroy()");
        // Unsubscribing first keeps connection callbacks from running while the rest of the
        // teardown proceeds.
        ConnectionManager.getInstance().unsubscribe(mConnectionEvents);
        if (null != watchFaceCategoryScrollView) {
            watchFaceCategoryScrollView.insertSALog();
            watchFaceCategoryScrollView.removeHandler();
        }
        HandlerManager.getInstance().removeHandler(mCategoryHandler);
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered;
        // it is caught so super.onDestroy still runs.
        try {
            if (null != mPowerSavingModeReceiver) {
                getActivity().unregisterReceiver(mPowerSavingModeReceiver);
            }
        } catch(IllegalArgumentException e) {
            e.printStackTrace();
        }
        if (null != watchFaceCategoryScrollView ) {
            watchFaceCategoryScrollView.unregisterUpdateCheckListner();
        }
        super.onDestroy();
    }

    public void onDrawerOpen() {
    }

    /**
     * Used by CategoryHandler, by the idle clock tap and by callers outside this class; it does
     * nothing before onActivityCreated has found the app bar.
     */
    public void showPreview() {
        if (appBarLayout != null) {
            appBarLayout.setExpanded(true);
        }
    }

    /**
     * Receives the collapse fraction from the offset listener, so the toolbar clock is hidden when
     * the header is expanded and fully visible when collapsed.
     */
    public void setToolbarIdleClockAlpha(float value){
        mIdleClockLayout.setAlpha(value);
    }

    public void setToolbarIdleClockImage(Bitmap bitmap){
        mIdleClockView.setImageBitmap(bitmap);

        CategoryUtils.startToolbarIdleClockAnimation(getActivity(), mIdleClockLayout, 300);
    }

    public void setOnClickListenerToolbarIdleClockView(View.OnClickListener onClickListener){
        mIdleClockView.setOnClickListener(onClickListener);
    }

    /**
     * Runs only while resumed; a missing list fragment is logged and a wrong fragment type is
     * caught and logged, with no update in either case.
     */
    public void updateContents() {
        if(!isResumed()) {
            WFLog.d(TAG, "updateContents() - ClockFragment is not resumed");
            return;
        }
        MyWatchFaceListFragment clockListFragment;
        try {
            clockListFragment = (MyWatchFaceListFragment) getChildFragmentManager().findFragmentById(R.id.my_watch_face_list_fragment);
        } catch (ClassCastException e) {
            e.printStackTrace();
            WFLog.d(TAG, "updateContents() - Class Cast Exception occured!");
            return;
        }
        if (clockListFragment != null) {
            clockListFragment.resumeIfNotSycned();
            WFLog.i(TAG, "updateContents() - success");
        } else {
            WFLog.d(TAG, "updateContents() - ClockListFragment is NULL");
        }
    }

    /**
     * The preview is enabled according to canWFTabBeEnabled, and the list fragment is updated with
     * watchTabSelected only when the preview fragment exists.
     */
    public void updateUIonWatchTab(boolean watchTabSelected) {
        WFLog.d(TAG, "updateUIonWatchTab() - watchTabSelected : " + watchTabSelected);

        if(!isResumed()) {
            WFLog.d(TAG, "updateUIonWatchTab() - ClockFragment is not resumed");
            return;
        }

        WatchFaceCategoryPreviewFragment watchFaceCategoryPreviewFragment;
        try {
            watchFaceCategoryPreviewFragment = (WatchFaceCategoryPreviewFragment) getChildFragmentManager().findFragmentById(R.id.clock_category_preview_fragment);
        } catch (ClassCastException e) {
            e.printStackTrace();
            WFLog.e(TAG, "updateUIonWatchTab() - Class Cast Exception occured!");
            return;
        }
        if (watchFaceCategoryPreviewFragment != null) {
            watchFaceCategoryPreviewFragment.enableClockPreviewFragement(ClockUtils.canWFTabBeEnabled(getContext()));

            MyWatchFaceListFragment clockListFragment;
            try {
                clockListFragment = (MyWatchFaceListFragment) getChildFragmentManager().findFragmentById(R.id.my_watch_face_list_fragment);
            } catch (ClassCastException e) {
                e.printStackTrace();
                WFLog.e(TAG, "updateUIonWatchTab() - Class Cast Exception occured!");
                return;
            }
            if (clockListFragment != null) {
                clockListFragment.updateUIonListFragment(watchTabSelected);
            } else {
                WFLog.e(TAG, "updateUIonWatchTab() - clockListFragment is NULL");
            }
        } else {
            WFLog.e(TAG, "updateUIonWatchTab() - ClockListFragment is NULL");
        }
    }

    /**
     * Back handling is delegated to the list fragment and its result returned; with no list
     * fragment in the slot, true is returned.
     */
    @Override
    public boolean onBackPressed() {
        WFLog.i(TAG, "onBackPressed()");
        Fragment clockListFragment = getChildFragmentManager().findFragmentById(R.id.my_watch_face_list_fragment);

        if (clockListFragment instanceof MyWatchFaceListFragment) {
            WFLog.d(TAG, "onBackPressed() calling ClockListFragment back press");
            return ((MyWatchFaceListFragment) clockListFragment).onBackPressed();
        } else {
            WFLog.d(TAG, "onBackPressed() else");
            return true;
        }
    }

    /**
     * All four checks must pass for child fragment lookups and activity access to be usable.
     */
    private boolean isSafe() {
        return !isRemoving() && getActivity() != null && !isDetached() && isAdded();
    }

    /**
     * The first entry of the category file list is its version string and the remaining entries
     * are file names. Assets are copied into the device folder when that version differs from the
     * stored one, or when the list XML is missing there; the stored version is then updated and
     * the XML reconciled with the local clock list.
     */
    public void categoryDataInit() {
        WFLog.d(TAG, "categoryDataInit");

        String targetPath = ClockUtils.getGMDeviceFolderFullPath(getActivity());
        if (targetPath == null) {
            WFLog.d(TAG, "targetPath is null");
            return;
        }

        final String deviceID = HostManagerUtils.getCurrentDeviceID(getActivity());
        CategoryFactory factory = new CategoryFactory();
        Category categoryUtil = factory.getCategoryInstance(deviceID, getActivity());
        List<String> categoryFileList = categoryUtil.getCategoryListInfo(getActivity());

        int versionValue = 0;
        // An empty, absent or unparseable first entry leaves the version at 0; for example a list
        // starting with "3" gives 3.
        if (categoryFileList != null && !categoryFileList.isEmpty() &&
                !(categoryFileList.get(0).isEmpty())) {
            try {
                versionValue = Integer.parseInt(categoryFileList.get(0));
            } catch (NumberFormatException e) {
                WFLog.d(TAG, "cannot parse:" + categoryFileList.get(0));
            }
        }

        String id = HostManagerUtils.getCurrentDeviceID(getActivity());
        WFLog.d(TAG, "categoryDataInit : Asset Category Version : versionValue" + versionValue);
        int currentVersion = ClockUtils.getCategoryListVersion(getActivity(), id);
        WFLog.d(TAG, "categoryDataInit : Plugin " +
                "Category version : " + currentVersion);
        // For example bundled version 3 against stored version 2 copies the list XML, the asset
        // folder and every entry after the first; equal versions take the else branch.
        if (categoryFileList != null && versionValue != currentVersion) {
            // copy the category list xml and the asset folder
            com.samsung.android.hostmanager.utils.ClockUtils.CopyCategoryListAssetFile(getActivity(),
                    categoryUtil.getCategoryAssetFolder(), CATEGORY_LIST_FILE_NAME, targetPath);
            com.samsung.android.hostmanager.utils.ClockUtils.copyFolder(getActivity(),
                    categoryUtil.getCategoryAssetFolder(), targetPath);
            // copy the remaining listed files
            for (int i = 1; i < categoryFileList.size(); i++) {
                com.samsung.android.hostmanager.utils.ClockUtils.CopyCategoryListAssetFile(getActivity(),
                        categoryUtil.getCategoryAssetFolder(), categoryFileList.get(i), targetPath);
            }
        } else {
            // With matching versions, or with no file list at all, the folder is copied only when
            // the list XML is missing from the device folder.
            File file = new File(targetPath + CATEGORY_LIST_FILE_NAME);
            if (!file.exists()) {  //if copied category xml does not exist we have to copy it
                com.samsung.android.hostmanager.utils.ClockUtils.copyFolder(getActivity(),
                        categoryUtil.getCategoryAssetFolder(), targetPath);
            }
        }

        // The version is stored even when it fell back to 0, so the next comparison uses that
        // value.
        ClockUtils.setCategoryListVersion(getActivity(), versionValue, id);

        ClockArrayList<ClocksSetup> localClockDB
                = ClockUtils.getClockSetupList(getActivity());

        // Reconciliation runs only when the local clock list has entries; the XML is read,
        // compared with the local clocks and written back over the same file.
        if (localClockDB != null && !localClockDB.isEmpty()) {
            try {

                ArrayList<CategoryLists> categoryListsDB =
                        com.samsung.android.hostmanager.utils.ClockUtils.readCategoryListXML(targetPath + CATEGORY_LIST_FILE_NAME);
                if (categoryListsDB != null && !categoryListsDB.isEmpty()) {
                    ArrayList compareList =
                            com.samsung.android.hostmanager.utils.ClockUtils.CompareCategoryList(localClockDB, categoryListsDB);
                    com.samsung.android.hostmanager.utils.ClockUtils.writeCategoryListXML(targetPath + CATEGORY_LIST_FILE_NAME, compareList);
                } else {
                    // An empty or unreadable category XML returns here, skipping the scroll view
                    // call below.
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached after a successful rewrite and also after a caught exception, since the
            // catch does not return.
            watchFaceCategoryScrollView.setFragmentManager(null);

        }
    }


    private void connectHostManager() {
        WFLog.d(TAG, "gearoplugin connectHostManager");
        // The callback is queued before init so it is in place when the connection completes; it
        // reruns updateCategory, which then finds the host manager available.
        HostManagerInterface.getInstance().addConnCallbackToQ(new BaseHostManagerInterface.OnConnectedCb() {
            @Override
            public void onConnected() {
                WFLog.d(TAG, "gearoplugin onConnected!");
                updateCategory();
            }
        }, 0);
        HostManagerInterface.getInstance().init(getActivity());
    }

    /**
     * Called from updateCategory only when the host manager is available, so categoryDataInit can
     * use host-manager state.
     */
    private void initAfterHostManagerConnected() {
       categoryDataInit();
    }
}
