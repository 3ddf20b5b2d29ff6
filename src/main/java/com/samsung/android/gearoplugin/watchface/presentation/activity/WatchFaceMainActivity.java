/*
 * Shows the watch face screen: it hosts a WatchFaceRootFragment under a collapsing toolbar and
 * keeps the content's side margins matched to the current screen width. onCreate sets up the
 * layout and caches the app bar views, then configures the toolbar and app bar. It applies the
 * margins and loads the fragment after that. The "fromShareVia" intent flag, read once, makes Back
 * and Up open MainInfoActivity before this activity finishes. Margins are measured again on every
 * configuration change.
 */
package com.samsung.android.gearoplugin.watchface.presentation.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.items.FixAppBarLayoutBehavior;
import com.samsung.android.gearoplugin.maininfo.MainInfoActivity;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.watchface.presentation.fragment.WatchFaceRootFragment;

public class WatchFaceMainActivity extends AppCompatActivity {
    private static final String TAG = WatchFaceMainActivity.class.getSimpleName();
    private Toolbar mToolbar;
    private String mFragmentExtra;
    private CollapsingToolbarLayout mCollapsingToolbarLayout;
    private AppBarLayout mAppBarLayout;
    /**
     * Set from the "fromShareVia" intent extra in onCreate; false when the extra is absent.
     */
    private boolean isFromShareVia;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        WFLog.i(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.watchface_root_activity);
        // Cached here because setActionBarTitle and setExtendedAppBarEnabled use these views
        // later, so both must run only after onCreate.
        mCollapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_app_bar);
        mAppBarLayout = (AppBarLayout) findViewById(R.id.app_bar);

        isFromShareVia = getIntent().getBooleanExtra("fromShareVia", false);
        setActionBar();
        // Starts with the app bar draggable; callers can turn this off later through
        // setExtendedAppBarEnabled(false).
        setExtendedAppBarEnabled(true);
        setFlexibleWidthMargin();
        showFragment();
        setStatusBarColor();
    }

    @Override
    protected void onDestroy() {
        WFLog.i(TAG, "onDestroy()");
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        WFLog.i(TAG, "onBackPressed() isFromSharevia = " + isFromShareVia);
        // Lets the fragment back stack and the activity handle Back first; if launched from a
        // share, the main info screen is then started so the user lands there instead of leaving
        // the app.
        super.onBackPressed();
        if (isFromShareVia) {
            Intent i = new Intent(this, MainInfoActivity.class);
            startActivity(i);
        }
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Routes the toolbar Up arrow through the same path as Back, including the share-launch
        // redirect; returning true marks the event as handled.
        onBackPressed();
        return true;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.i(TAG, "onConfigurationChangedd()");
        // Rotation or a window size change alters the measured width margin, so it is applied
        // again here.
        setFlexibleWidthMargin();
    }

    private void setStatusBarColor() {
        // Only below API 23 (M) is the status bar painted black; newer versions keep the theme's
        // colour.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.BLACK);
        }
    }

    protected void setFlexibleWidthMargin() {
        final LinearLayout generalLayout = (LinearLayout) findViewById(R.id.general_layout);
        if (generalLayout != null) {
            final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) generalLayout.getLayoutParams();
            if (lp != null) {
                // A margin of zero or less is ignored, so the layout keeps whatever start and end
                // margins it already had.
                int widthMargin = HostManagerUtils.measureWidthMargin(this);
                if (widthMargin > 0) {
                    lp.setMarginStart(widthMargin);
                    lp.setMarginEnd(widthMargin);
                }
            }
        }
    }

    /**
     * Puts the same title on the support action bar, the activity and the collapsing toolbar,
     * because the collapsing toolbar draws its own expanded title.
     */
    public void setActionBarTitle(String title) {
        getSupportActionBar().setTitle(title);
        setTitle(title);
        mCollapsingToolbarLayout.setTitle(title);
    }

    private void setActionBar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeButtonEnabled(true);
            // Gives the action bar a solid background from the day/night dark theme colour
            // resource.
            ab.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.daynight_dark_theme_background)));
        }
    }

    /**
     * Each call installs a new behavior whose drag callback returns the captured flag, so true
     * lets a touch drag expand or collapse the app bar and false blocks that. The cast requires
     * the app bar to sit directly inside a CoordinatorLayout.
     */
    public void setExtendedAppBarEnabled(final boolean flag) {
        if (mAppBarLayout.getLayoutParams() != null) {
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams();

            AppBarLayout.Behavior behavior = new FixAppBarLayoutBehavior();
            behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                @Override
                public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                    return flag;
                }
            });
            layoutParams.setBehavior(behavior);
        }
    }

    private void showFragment() {
        // The "fagmentExtra" string is only stored; the fragment is created without it.
        mFragmentExtra = getIntent().getStringExtra("fagmentExtra");
        // replace rather than add, so only one root fragment occupies the container.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, WatchFaceRootFragment.newInstance())
                .commit();
    }

    private void setDeviceIdToUIControl(String deviceId) {
        WFLog.i(TAG, "setDeviceId deviceId: " + deviceId);
    }
}
