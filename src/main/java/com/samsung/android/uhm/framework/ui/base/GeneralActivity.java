/*
 * Serves as a shared host activity. onCreate drops the window title, sets up a PermissionHelper,
 * lays the window out edge to edge, inflates general_layout, installs its toolbar as the support
 * action bar and caches the collapsing toolbar, add button, app bar and bottom button container,
 * which subclasses and fragments reach through the getters. showFragment swaps fragments into the
 * general_layout container, and the app bar's drag and scroll behaviour is changed by replacing
 * the CoordinatorLayout behavior on its layout params. Root-frame side margins are recomputed on
 * creation and on each handled configuration change, while onResume reapplies navigation bar
 * colours and rechecks permissions.
 */
package com.samsung.android.uhm.framework.ui.base;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.samsung.android.gearnplugin.R;
import com.samsung.android.gearoplugin.activity.setting.items.FixAppBarLayoutBehavior;
import com.samsung.android.gearoplugin.commonui.UIUtils;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.PermissionHelper;
import com.samsung.android.gearoplugin.util.PermissionInterface;

import java.lang.ref.WeakReference;

/**
 * Passes itself to PermissionHelper as both constructor arguments, and implements the
 * PermissionInterface callbacks below.
 */
public class GeneralActivity extends AppCompatActivity implements PermissionInterface {
    private static String TAG = "GeneralActivity";
    /**
     * Static, so it is shared by every GeneralActivity: a new snackbar from any instance dismisses
     * the one last shown by any other. The weak reference does not keep a dismissed snackbar or
     * its view alive, and it starts empty so the first get() returns null.
     */
    private static WeakReference<Snackbar> sSnackBarReference = new WeakReference<>(null);
    private Toolbar mToolbar;
    private CollapsingToolbarLayout mCollapsingToolbarLayout;
    private ImageButton FAB;
    private AppBarLayout mAppBarLayout;
    private LinearLayout mBottomButtonLayout;
    private Toast mToast;
    protected int mActionBarButtonSelectorId = 0;
    private PermissionHelper permissionHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this runs ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");
        // permissionHelper is still null here, so checkForPermission builds one itself, and the
        // next line then assigns a fresh helper.
        checkForPermission();
        permissionHelper = new PermissionHelper(this, this);
        brandGlowEffect();
        setFullScreenActivity();
        // Every findViewById below depends on this layout being inflated first; before it they
        // would return null.
        setContentView(R.layout.general_layout);

        // Setting toolbar on top of the actionbar
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setHomeButtonEnabled(true);
        supportActionBar.setBackgroundDrawable(new ColorDrawable(
                getResources().getColor(R.color.daynight_dark_theme_background)));

        mCollapsingToolbarLayout = findViewById(R.id.collapsing_app_bar);
        FAB = findViewById(R.id.FAB_add_button);

        mAppBarLayout = findViewById(R.id.app_bar);
        mBottomButtonLayout = findViewById(R.id.bottom_button_container);

        // Must follow the assignment of mAppBarLayout, because setExtendedAppBarEnabled
        // dereferences it without a null check.
        setExtendedAppBarEnabled(true);
        setFlexibleWidthMargin();
    }

    private void setFullScreenActivity() {
        // This is to make the activity as fullscreen
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // A translucent status flag would override any colour later passed to
            // setStatusBarColor, so it is cleared here.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // setNavigationBarColor, run from onResume, changes only the light-bar flags, so
            // these layout flags stay set once the activity has resumed.
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            );
        }
    }

    /**
     * Replaces whatever occupies general_layout with the given fragment and adds no back-stack
     * entry, so Back does not return to the previous fragment. commit throws IllegalStateException
     * once the activity's state has been saved; that case falls back to commitAllowingStateLoss,
     * whose result can be lost if the activity is later recreated. The outer catch logs any other
     * IllegalStateException instead of crashing.
     */
    public void showFragment(BaseFragment fragmentClass) {
        try {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(R.id.general_layout, fragmentClass);
            try {
                transaction.commit();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                Log.d(TAG, "can not use commit, use commitAllowingStateLoss instead of");
                // A transaction may be committed only once, so a new one is built with the same
                // replace rather than reusing the failed one.
                fm.beginTransaction().replace(R.id.general_layout, fragmentClass).commitAllowingStateLoss();
            }
            transaction.show(fragmentClass);
        } catch (IllegalStateException e) {
            Log.d(TAG, "IllegalStateException " + e.getMessage());
            e.printStackTrace();
        }
    }

/* Getters */

    public CollapsingToolbarLayout getExtendedActionBar() {
        return mCollapsingToolbarLayout;
    }

    public ImageButton getFABAddButton() {
        return FAB;
    }

    public AppBarLayout getAppBar() {
        return mAppBarLayout;
    }

    public LinearLayout getBottomBtnLayout() {
        return this.mBottomButtonLayout;
    }

    public Toolbar getToolbar() {
        return this.mToolbar;
    }

/* Essential methods to control activity behavior */

    @Override
    protected void onResume() {
        Log.i(TAG, "onResume()");
        super.onResume();
        setNavigationBarColor(getResources().getColor(R.color.app_background), UIUtils.isDarkMode(this));
        checkForPermission();
    }

    /**
     * Expects general_layout to be a LinearLayout inside a RelativeLayout; any other layout makes
     * these casts throw ClassCastException. Only a positive margin from measureWidthMargin is
     * applied, so a result of 0 leaves whatever start and end margins were already set.
     */
    protected void setFlexibleWidthMargin() {
        LinearLayout rootFrame = (LinearLayout) findViewById(R.id.general_layout);
        if (rootFrame != null) {
            RelativeLayout.LayoutParams rootFrameLayoutParams = (RelativeLayout.LayoutParams) rootFrame.getLayoutParams();
            if (rootFrameLayoutParams != null) {
                int width = HostManagerUtils.measureWidthMargin(this);
                if (width > 0) {
                    rootFrameLayoutParams.setMarginStart(width);
                    rootFrameLayoutParams.setMarginEnd(width);
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Called only for configuration changes the activity handles itself instead of being
        // recreated, so the margins are refreshed here for the new width.
        super.onConfigurationChanged(newConfig);
        Log.d(TAG, "onConfigurationChangedd()");
        setFlexibleWidthMargin();
    }

    @Override
    public void onBackPressed() {
        Log.i(TAG, "onBackPressed starts");
        try {
            // The fragment manager can throw IllegalStateException when popping after state is
            // saved; catching it turns that Back press into a no-op instead of a crash.
            super.onBackPressed();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "onBackPressed ends");
    }

    /**
     * Sets the Overscroll or Edge Effect of scroller in different colour
     */
    void brandGlowEffect() {

        // glow effect
        if (Build.VERSION.SDK_INT <= 19) {
            // Runs only on API 19 and lower. getIdentifier returns 0 if the platform has no
            // drawable of that name, and getDrawable(0) would then throw
            // Resources.NotFoundException. SRC_IN keeps the drawable's alpha shape but replaces
            // its colour with boundry_effect_color.
            int glowDrawableId = this.getResources().getIdentifier(
                    "overscroll_glow", "drawable", "android");
            Drawable androidGlow = this.getResources().getDrawable(
                    glowDrawableId);
            androidGlow.setColorFilter(getResources().getColor(
                    R.color.boundry_effect_color),
                    PorterDuff.Mode.SRC_IN);
        }

        // edge effect
        if (Build.VERSION.SDK_INT <= 19) {
            int edgeDrawableId = this.getResources().getIdentifier(
                    "overscroll_edge", "drawable", "android");
            Drawable androidEdge = this.getResources().getDrawable(
                    edgeDrawableId);
            androidEdge.setColorFilter(
                    getResources().getColor(R.color.boundry_effect_color),
                    PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Paints the window-level views and app bar one colour, tints the navigation icon and title
     * for contrast, and hides all four corner images. getNavigationIcon is non-null while
     * home-as-up stays enabled, as onCreate leaves it; after setNavigationButtonVisibility(false)
     * this line can throw NullPointerException.
     */
    public void setBackgroundColor(int color) {
        findViewById(R.id.col).setBackgroundColor(color);
        findViewById(R.id.toolbar).setBackgroundColor(color);
        findViewById(R.id.general_layout_main).setBackgroundColor(color);
        // SRC_ATOP tints only the icon's opaque pixels, so its shape is kept.
        this.mToolbar.getNavigationIcon().setColorFilter(getResources()
                .getColor(R.color.get_more_info_title_text_color),
                PorterDuff.Mode.SRC_ATOP);
        this.mToolbar.setTitleTextColor(
                (getResources().getColor(R.color.get_more_info_title_text_color)));
        this.mAppBarLayout.setBackgroundColor(color);

        findViewById(R.id.image_left).setVisibility(View.GONE);
        findViewById(R.id.image_right).setVisibility(View.GONE);
        findViewById(R.id.bottom_left).setVisibility(View.GONE);
        findViewById(R.id.bottom_right).setVisibility(View.GONE);
    }

    public void setStatusBarColor(int color) {
        // The colour shows through because setFullScreenActivity cleared FLAG_TRANSLUCENT_STATUS.
        getWindow().setStatusBarColor(color);
    }

    public void setNavigationBarColor(int color, boolean isDarkMode) {
        getWindow().setNavigationBarColor(color);
        View decorView = getWindow().getDecorView();
        int lightFlags = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        // Both light flags are masked out first. For example, LAYOUT_STABLE | LAYOUT_FULLSCREEN |
        // LIGHT_STATUS_BAR becomes LAYOUT_STABLE | LAYOUT_FULLSCREEN, and the light mode branch
        // then adds both light flags back.
        int flags = decorView.getSystemUiVisibility() & ~lightFlags;
        if (isDarkMode) {
            // Clearing the light-bar flags gives light icons on dark bars; the other branch sets
            // them. Other flags, such as the layout flags, are kept.
            decorView.setSystemUiVisibility(flags);
        } else {
            decorView.setSystemUiVisibility(flags | lightFlags);
        }
    }

    public void showSnackbarAndToast(String message) {
        // On releases after R a Snackbar is shown; older releases get a Toast. In both paths the
        // earlier message is dismissed or cancelled first, so the new one replaces it instead of
        // waiting behind it.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            Snackbar snackbar = sSnackBarReference.get();
            if (snackbar != null) {
                snackbar.dismiss();
            }
            snackbar =
                Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);
            sSnackBarReference = new WeakReference<>(snackbar);
            snackbar.show();
        } else {
            // mToast is per instance, unlike the static snackbar reference, so only this
            // activity's own toast is cancelled.
            if (mToast != null) mToast.cancel();
            mToast = Toast.makeText(this, message, Toast.LENGTH_LONG);
            mToast.show();
        }
    }

    /**
     * Differs from setBackgroundColor in using title_text_color and in also colouring the
     * collapsing toolbar background and its expanded title; the same navigation-icon precondition
     * applies.
     */
    public void setBackgroundColorLight(int color) {
        findViewById(R.id.col).setBackgroundColor(color);
        findViewById(R.id.toolbar).setBackgroundColor(color);
        findViewById(R.id.general_layout_main).setBackgroundColor(color);
        this.mToolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.title_text_color), PorterDuff.Mode.SRC_ATOP);
        this.mToolbar.setTitleTextColor(getResources().getColor(R.color.title_text_color));
        this.mCollapsingToolbarLayout.setBackgroundColor(color);
        this.mCollapsingToolbarLayout.setExpandedTitleColor(getResources().getColor(R.color.title_text_color));
        this.mAppBarLayout.setBackgroundColor(color);

        findViewById(R.id.image_left).setVisibility(View.GONE);
        findViewById(R.id.image_right).setVisibility(View.GONE);
        findViewById(R.id.bottom_left).setVisibility(View.GONE);
        findViewById(R.id.bottom_right).setVisibility(View.GONE);
    }

/* Permission related methods */

    private void checkForPermission() {
        // Creates the helper lazily if needed and logs the size of its permission list; no
        // permission request is issued from this method.
        Log.d(TAG, "checkForPermission()");
        if (permissionHelper == null) {
            permissionHelper = new PermissionHelper(this, this);
        }
        permissionHelper.getPermissionList();
        if (permissionHelper.getPermissionList() != null) {
            Log.d(TAG, "get permission list size: " + permissionHelper.getPermissionList().size());
            permissionHelper.getPermissionList().size();
        }
    }

    @Override
    public void permissionGranted() {
        // Only logs; subclasses can override these callbacks to react to the result.
        Log.i(TAG, "permissionGranted()");
    }

    @Override
    public void permissionDenied() {
        Log.i(TAG, "permissionDenied()");
    }

/* Methods to setup & configure action bar */

    public void setCustomActionBar(int id, ActionBar.LayoutParams params, boolean showCustom,
                                   boolean showTitle, boolean showHomeAsUp, boolean setHomeButtonEnabled) {
        // The view is inflated with a null root, so the root's XML layout params are dropped and
        // the params argument alone positions it. The four booleans are passed straight to the
        // matching action bar flags.
        LayoutInflater inflator = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflator.inflate(id, null);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setCustomView(v, params);
        actionBar.setDisplayShowCustomEnabled(showCustom);
        actionBar.setDisplayShowTitleEnabled(showTitle);
        actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
        actionBar.setHomeButtonEnabled(setHomeButtonEnabled);
    }

    public void setNavigationButtonVisibility(boolean isVisible) {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(isVisible);
    }

    /**
     * Method to enable or disbale APP BAR
     *
     * @param flag true or false for enable or disabling APP BAR
     */
    public void setExtendedAppBarEnabled(final boolean flag) {

        // The cast requires the app bar to be a direct child of a CoordinatorLayout. Each call
        // installs a new FixAppBarLayoutBehavior, discarding any earlier behavior, including one
        // from disableScroll. The callback returns the captured flag, so false stops dragging the
        // bar itself by touch.
        if (mAppBarLayout.getLayoutParams() != null) {
            CoordinatorLayout.LayoutParams layoutParams =
                    (CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams();
            AppBarLayout.Behavior behavior = new FixAppBarLayoutBehavior();
            behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                @Override
                public boolean canDrag(AppBarLayout appBarLayout) {
                    return flag;
                }
            });
            layoutParams.setBehavior(behavior);
        }

    }

    /**
     * Method to enable SCROLL of Extended APP BAR
     */
    public void enableScroll() {
        // Equivalent to setExtendedAppBarEnabled(true), and undoes disableScroll by replacing its
        // behavior.
        if (mAppBarLayout.getLayoutParams() != null) {
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams();
            AppBarLayout.Behavior behavior = new FixAppBarLayoutBehavior();
            behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                @Override
                public boolean canDrag(AppBarLayout appBarLayout) {
                    return true;
                }
            });
            layoutParams.setBehavior(behavior);
        }
    }

    /**
     * Method to DISABLE SCROLL of Extended APP BAR
     */
    public void disableScroll() {
        // Unlike the two methods above, this one also tolerates a null mAppBarLayout. The
        // installed behavior rejects nested scrolls and touches, so scrolling the content no
        // longer collapses or expands the bar.
        if (mAppBarLayout != null && mAppBarLayout.getLayoutParams() != null) {
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams();
            BlockableAppBarLayoutBehavior behavior = new BlockableAppBarLayoutBehavior();
            behavior.setScrollable(false);
            layoutParams.setBehavior(behavior);
        }
    }

    public void removeTopRoundedCorner() {
        (findViewById(R.id.image_left)).setVisibility(View.GONE);
        (findViewById(R.id.image_right)).setVisibility(View.GONE);
    }

    /**
     * Class to stop scroll of in APP BAR (Extended APP BAR)
     */
    class BlockableAppBarLayoutBehavior extends AppBarLayout.Behavior {

        /**
         * Defaults to false, so a new instance blocks scrolling until setScrollable(true) is
         * called.
         */
        boolean isShouldScroll = false;

        public void setScrollable(boolean scroll) {
            this.isShouldScroll = scroll;
        }

        @Override
        public boolean onStartNestedScroll(CoordinatorLayout parent,
                                           AppBarLayout child, View directTargetChild, View target, int nestedScrollAxes, int type) {
            // Returning false here means this behavior gets no further nested-scroll calls for the
            // gesture, so the bar's offset stays where it is.
            return this.isShouldScroll;
        }

        @Override
        public boolean onTouchEvent(CoordinatorLayout parent,
                                    AppBarLayout child, MotionEvent ev) {
            // The short-circuit skips super while blocked, so a touch on the bar never starts a
            // drag.
            return this.isShouldScroll && super.onTouchEvent(parent, child, ev);
        }

    }
}
