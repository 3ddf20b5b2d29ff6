/*
 * Hosts the watch face category screen. It inflates a layout with list, category and preview child
 * fragments and connects them to the MainUiControl singleton. onCreateView only inflates and
 * caches views. onActivityCreated then calls initControls, which registers a listener under key 0,
 * passes the child fragments to setUI, and links the activity's app bar scrolling to a crossfade
 * between the full preview and a small clock icon in the toolbar. Toolbar content arrives through
 * the listener's onRequestSetToolbar callback. onDestroy removes listener 0, tears down the
 * control and unregisters all model listeners.
 */
package com.samsung.android.gearoplugin.watchface.presenter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.TooltipCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.IBackPressListener;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.clocks.WatchfaceActionsListFragment;
import com.samsung.android.gearoplugin.activity.setting.items.FixAppBarLayoutBehavior;
import com.samsung.android.gearoplugin.activity.setting.items.LargeSizeTextView;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.gearoplugin.watchface.control.ui.MainUiControl;
import com.samsung.android.gearoplugin.watchface.modelclient.WFModelManager;
import com.samsung.android.gearoplugin.watchface.view.WfPreviewFragment;
import com.samsung.android.gearoplugin.watchface.view.manage.WfManageFragment;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.uhm.framework.ui.base.RetainBaseFragment;

public class WfCategoryFragment extends RetainBaseFragment implements IBackPressListener {
    private static final String TAG = "WfCategoryFragment";

    /**
     * Name of the clock last drawn into the toolbar by setToolbarClockImage; it is empty until the
     * first successful call.
     */
    protected String mCurrentDisplayIdleClockName = "";

    protected LargeSizeTextView mTitleText;
    protected View mView;
    private WfPreviewFragment mPreviewFragment;

    protected Toolbar mToolbar;
    protected View mToolbarCustomView;
    protected FrameLayout mDrawerNavIconLayout;
    protected ImageView mWatchLogoView;
    protected TextView mNewBadge;
    protected ImageView mIdleClockView;
    protected RelativeLayout mIdleClockLayout;
    protected RelativeLayout mCategoryViewLayout;
    protected AppBarLayout appBarLayout;
    /**
     * Static, so one flag is shared by every instance. initViews sets it true and onDestroy sets
     * it false; onCreateViewCalled only logs it.
     */
    protected static boolean isViewCreated = false;

    /**
     * Returns null until initPreviewControl has run from initControls during onActivityCreated.
     */
    protected WfPreviewFragment getPreviewFragment() {
        return mPreviewFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        WFLog.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WFLog.d(TAG, "onCreateView start");

        View view = inflater.inflate(R.layout.fragment_wf_category, container, false);
        initViews(view);

        // Returns mView, which initViews has just set to the inflated view. An override of
        // initViews must still assign mView, or this returns the wrong view.
        return mView;
    }

    protected void initViews(View view) {
        WFLog.d(TAG, "initViews");

        mView = view;

        mToolbar = view.findViewById(R.id.toolbar);
        mToolbar.setBackgroundColor(getResources().getColor(R.color.transparent));
        // Inflated with no parent. It becomes visible only once setToolbar installs it as the
        // action bar's custom view, but its child views can be looked up here already.
        mToolbarCustomView = LayoutInflater.from(getActivity()).inflate(R.layout.toolbar_layout_watchface, null, false);
        mTitleText = mToolbarCustomView.findViewById(R.id.tvActionTitle);
        mDrawerNavIconLayout = mToolbarCustomView.findViewById(R.id.navigation_icon_layout);
        mWatchLogoView = mToolbarCustomView.findViewById(R.id.watch_logo_view);
        mNewBadge = mToolbarCustomView.findViewById(R.id.badge_view);
        mIdleClockLayout = mToolbarCustomView.findViewById(R.id.idle_clock_layout);
        mIdleClockView = mToolbarCustomView.findViewById(R.id.idle_clock_view);

        isViewCreated = true;
    }

    /**
     * Depends on the activity's views and the child fragments existing, so it runs from
     * onActivityCreated, after onCreateView has inflated the layout.
     */
    protected void initControls() {
        WFLog.d(TAG, "initControls");

        MainUiControl.getInstance().setContext(HostManagerApplication.getAppContext());

        // Of the six callbacks, only start-activity and set-toolbar do any work; the other four
        // are empty.
        MainUiControl.getInstance().addListener(0, new MainUiControl.MainUiControlListener() {

            @Override
            public void onRequestStartActivity(int activity, Navigator.IntentHandler handler) {
                WfCategoryFragment.this.startActivity(activity, handler);
            }

            @Override
            public void onRequestSetToolbar(String title, String device, boolean modeCtrl, View.OnClickListener listener) {
                setToolbar(title, device, modeCtrl, listener);
            }

            @Override
            public void onRequestToUpdateDownloadExist(boolean isExist) {
            }

            @Override
            public void onRequestToUpdateUPSMode(boolean isEnabled) {
            }

            @Override
            public void onRequestShowToolBar(boolean isShowing) {
            }

            @Override
            public void onRequestUpdateIdleWatch(ClocksSetup idleClock) {
            }
        });

        // setUI is called with ids 0, 2 and 3 in that order. Id 0 gets null, and ids 2 and 3 get
        // the child fragments found by id, which are null if the layout lacks them.
        MainUiControl.getInstance().setUI(0, null);

        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.wf_list_fragment);
        MainUiControl.getInstance().setUI(2, fragment);

        Fragment categoryFragment = getChildFragmentManager().findFragmentById(R.id.wf_category_view);
        MainUiControl.getInstance().setUI(3, categoryFragment);

        initPreviewControl();

        // Both views are looked up in the activity rather than in this fragment's view, so the
        // activity layout must contain them.
        appBarLayout = getActivity().findViewById(R.id.appBar);
        final View fullTitleLayout = getActivity().findViewById(R.id.clock_category_preview_layout);

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                int appBarLayoutScrollRange = appBarLayout.getTotalScrollRange();
                // ratio runs from 0 when fully expanded to 1 when fully collapsed. Example: a
                // scroll range of 400 and an offset of -100 give 0.25, so the preview's alpha is
                // 0.75 and the toolbar clock's alpha is 0.25.
                float ratio = (float) Math.abs(verticalOffset) / appBarLayoutScrollRange;
                fullTitleLayout.setAlpha(1 - ratio);
                setToolbarIdleClockAlpha(ratio);
                UIControlUpdateBackground();
            }
        });
        // Passing true lets the user drag the app bar directly.
        setExpandableToolbar(appBarLayout, true);
        setOnClickListenerToolbarIdleClockView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the toolbar clock icon expands the app bar back to the preview and asks
                // the control to move id 3 to its top position.
                showPreview();
                UIControlgotoTopPosition();
            }
        });
    }

    protected void initPreviewControl() {
        mPreviewFragment = (WfPreviewFragment) getChildFragmentManager().findFragmentById(R.id.wf_preview_fragment);
        // The cast assumes the child fragment with this id is a WfPreviewFragment; the type value
        // 1 is passed through as is.
        mPreviewFragment.setPreviewUiType(1);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        WFLog.i(TAG, "onActivityCreated()");
        initControls();
    }

    public void UIControlUpdateBackground() {
        MainUiControl.getInstance().updateBackgound(3);
    }

    public void UIControlgotoTopPosition() {
        MainUiControl.getInstance().gotoTopPosition(3);
    }

    public void setToolbarIdleClockAlpha(float alpha) {
        if (mIdleClockLayout != null) mIdleClockLayout.setAlpha(alpha);
    }

    /**
     * Builds the image path as the device folder path plus the clock's image name. It loads that
     * path with Glide, bypassing both the disk and memory caches, so each call reads the file
     * again. It then plays the fade and scale animation and records the clock name. A null clock
     * or a missing image view only produces a log line.
     */
    public void setToolbarClockImage(ClocksSetup idleClock) {
        if (idleClock != null && mIdleClockView != null) {
            String clockName = idleClock.getClockName();
            WFLog.i(TAG, "setToolbarClockImage() :: " + idleClock.getClockImageName());
            // getDimension returns pixels as a float; it is truncated to int and used for both
            // width and height of the circle crop.
            int iconSize = (int) getContext().getResources().getDimension(R.dimen.clocks_layout_grid_image_size);
            String deviceFolderFullPath = WatchfaceUtils.getGMDeviceFolderFullPath(getContext());
            String tmpPrevPath = deviceFolderFullPath + idleClock.getClockImageName();
            Glide.with(getContext()).
                    load(tmpPrevPath).
                    diskCacheStrategy(DiskCacheStrategy.NONE).
                    skipMemoryCache(true).
                    apply(RequestOptions.circleCropTransform()).
                    override(iconSize, iconSize).
                    into(mIdleClockView);

            startToolbarIdleClockAnimation(getActivity(), mIdleClockLayout, 300);
            mCurrentDisplayIdleClockName = clockName;
        } else {
            WFLog.d(TAG, "setToolbarClockImage idleClock is null ");
        }
    }

    /**
     * Plays a linear fade from 0 to 1 together with a scale loaded from a resource, both over
     * aDuration milliseconds. AnimationSet(false) keeps each animation's own interpolator instead
     * of sharing one.
     */
    public static void startToolbarIdleClockAnimation(Context ctx, View parentView, int aDuration) {
        WFLog.d(TAG, "startToolbarIdleClockAnimation()");
        Animation animation1 = new AlphaAnimation(0f, 1f);
        animation1.setDuration(aDuration);
        animation1.setInterpolator(new LinearInterpolator());
        Animation scaleAni = AnimationUtils.loadAnimation(ctx, R.anim.actionbar_thumbnail_image_scale);
        scaleAni.setDuration(aDuration);
        scaleAni.setInterpolator(new PathInterpolator(0.33f, 0, 0.4f, 1f));
        AnimationSet aniSet = new AnimationSet(false);
        aniSet.addAnimation(animation1);
        aniSet.addAnimation(scaleAni);
        parentView.startAnimation(aniSet);
    }


    public void setOnClickListenerToolbarIdleClockView(View.OnClickListener listener) {
        if (mIdleClockView != null) {
            mIdleClockView.setOnClickListener(listener);
        }
    }

    /**
     * Installs a new FixAppBarLayoutBehavior on every call, and its canDrag returns the captured
     * flag. When the app bar has no layout params, nothing changes. The cast assumes the app bar
     * sits inside a CoordinatorLayout.
     */
    protected void setExpandableToolbar(AppBarLayout appBarLayout, final boolean isExpandable) {
        if (appBarLayout.getLayoutParams() != null) {
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
            AppBarLayout.Behavior appBarLayoutBehavior = new FixAppBarLayoutBehavior();
            appBarLayoutBehavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                @Override
                public boolean canDrag(AppBarLayout appBarLayout) {
                    return isExpandable;
                }
            });
            params.setBehavior(appBarLayoutBehavior);
        }
    }

    public void showPreview() {
        // The null check makes this a no-op before initControls has found the app bar;
        // closePreview below works the same way.
        if (appBarLayout != null) appBarLayout.setExpanded(true);
    }

    public void closePreview() {
        if (appBarLayout != null) appBarLayout.setExpanded(false);
    }

    /**
     * Reached through the MainUiControl listener's onRequestSetToolbar callback. If onDestroy has
     * already cleared mToolbar, it returns early.
     */
    private void setToolbar(String title, String device, boolean modelCtrl, View.OnClickListener listener) {
        if (mToolbar == null) {
            WFLog.e(TAG, "mToolbar null !!!!!");
            return;
        }
        WFLog.d(TAG, "setToolbar() starts...");

        AppCompatActivity activity = (AppCompatActivity) getActivity();
        View removeDrawerView = mToolbar.findViewById(R.id.drawer_layout);
        // The drawer view is removed from the toolbar before the toolbar becomes the support
        // action bar.
        mToolbar.removeView(removeDrawerView);

        // When the activity is gone or finishing, the action bar setup is skipped, but the toolbar
        // clock image below is still updated.
        if (activity != null && !activity.isFinishing()) {
            activity.setSupportActionBar(mToolbar);

            // Show the custom toolbar view instead of the default title and home items.
            if (activity.getSupportActionBar() != null) {
                activity.getSupportActionBar().setCustomView(mToolbarCustomView);
                activity.getSupportActionBar().setDisplayShowHomeEnabled(false);
                activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
                activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
            }

            // update margin of tool bar
            CollapsingToolbarLayout.LayoutParams lp = (CollapsingToolbarLayout.LayoutParams) mToolbar.getLayoutParams();
            // The top margin is set to the status bar height so the toolbar sits below it; the
            // other three margins are kept.
            lp.setMargins(lp.leftMargin, HostManagerUtils.getStatusBarHeight(getContext()), lp.rightMargin, lp.bottomMargin);
            mToolbar.setLayoutParams(lp);

            mDrawerNavIconLayout.setOnClickListener(listener);
            // The watch logo replaces the title only when a device name is given and modelCtrl is
            // true; otherwise the title text is shown.
            if (device != null && modelCtrl) {
                HostManagerUtils.setLayoutWidthForSpinnerLogo(activity, device, mWatchLogoView);
                mWatchLogoView.setImageDrawable(activity.getDrawable(
                        HostManagerUtils.getImageForSpinnerLogo(activity, device, mWatchLogoView)));
                mWatchLogoView.setVisibility(View.VISIBLE);
                mTitleText.setVisibility(View.GONE);
            } else {
                mTitleText.setVisibility(View.VISIBLE);
                mWatchLogoView.setVisibility(View.GONE);
                mTitleText.setText(title);
            }
            TooltipCompat.setTooltipText(mDrawerNavIconLayout, getResources().getString(R.string.nav_drawer_label));
        }

        // If getToolbarData returns null, setToolbarClockImage only logs it.
        setToolbarClockImage(MainUiControl.getInstance().getToolbarData());
    }

    @Override
    public void onStart() {
        WFLog.i(TAG, "onStart()");
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        WFLog.d(TAG, "onResume starts");

        super.onResume();
        // After the superclass's onResume, the preview fragment is passed to setUI with id 1 on
        // every resume.
        updatePreview();

        WFLog.d(TAG, "onResume ends");

    }

    protected void updatePreview() {
        MainUiControl.getInstance().setUI(1, mPreviewFragment);
    }

    @Override
    public void onDestroy() {
        WFLog.d(TAG, "onDestroy()");
        // Clearing mToolbar makes any later setToolbar callback return early.
        mToolbar = null;
        MainUiControl.getInstance().removeListener(0);
        MainUiControl.getInstance().onDestroyControl();
        WFModelManager.getInstance().unregistListenerAll();
        isViewCreated = false;
        super.onDestroy();
    }

    @Override
    public boolean onBackPressed() {
        WFLog.i(TAG, "onBackPressed()");
        // Always returns true, whatever the state of the screen.
        return true;
    }

    public void updateUI(boolean selected) {
        WFLog.d(TAG, "updateUI() selected..." + selected);
    }

    public void onDrawerOpen() {
        WFLog.d(TAG, "onDrawerOpen");
    }

    public boolean onCreateViewCalled() {
        WFLog.d(TAG, "onCreateViewCalled - true  " + isViewCreated);
        // Always returns true; isViewCreated is logged but not used in the result.
        return true;
    }

    /**
     * Maps 1, 2 and 3 to second-level customize, actions-list and manage fragments, passing the
     * handler on unchanged; any other value does nothing.
     */
    protected void startActivity(int activity, Navigator.IntentHandler handler) {
        switch (activity) {
            case 1:
                Navigator.startSecondLvlFragment(getActivity(), WfCustomizeFragment.class, handler);
                break;
            case 2:
                Navigator.startSecondLvlFragment(getActivity(), WatchfaceActionsListFragment.class, handler);
                break;
            case 3:
                Navigator.startSecondLvlFragment(getActivity(), WfManageFragment.class, handler);
                break;
        }
    }
}
