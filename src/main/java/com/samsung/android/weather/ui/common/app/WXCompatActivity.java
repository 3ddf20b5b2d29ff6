/*
 * Gives activities shared launch handling, screen size tracking and callback routing. At creation
 * it reads where the launch came from out of the intent extras, dismisses the keyguard for certain
 * linkages, and starts tracking the screen size. In desktop mode the size comes from global layout
 * changes of the decor view; otherwise it comes from the stored configuration once. Size changes
 * reach subclasses through onGlobalLayoutChanged via a single live event observed with this
 * activity as lifecycle owner. Precondition managers registered by request code receive resume,
 * activity results and permission results, and are destroyed with the activity. A content observer
 * forwards data changes to onDataChanged.
 */
package com.samsung.android.weather.ui.common.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.samsung.android.weather.infrastructure.debug.SLog;
import com.samsung.android.weather.infrastructure.system.lib.WXBuildInterface;
import com.samsung.android.weather.infrastructure.system.lib.WXDesktopInterface;
import com.samsung.android.weather.infrastructure.system.lib.WXFloatingFeatureInterface;
import com.samsung.android.weather.infrastructure.system.lib.WXWindowInterface;
import com.samsung.android.weather.ui.common.content.WeatherContext;
import com.samsung.android.weather.ui.common.content.lifecycle.WXSingleLiveEvent;
import com.samsung.android.weather.ui.common.content.precondition.WXPreconditionManager;
import com.samsung.android.weather.ui.common.util.WXDialogBuilder;
import com.samsung.android.weather.ui.common.util.WXIntentBuilder;
import com.samsung.android.weather.ui.common.util.WXSafetyIntent;
import com.samsung.android.weather.ui.common.util.WXUtil;

import java.util.HashMap;

public class WXCompatActivity extends AppCompatActivity implements WXActivityDelegation {

    private ViewTreeObserver viewTreeObserver;
    /**
     * Both stay -1 until the first size is known: they are set from the configuration in onCreate,
     * or from the decor view on the first global layout in desktop mode.
     */
    private int screenWidth = -1;
    private int screenHeight = -1;

    /**
     * Size changes are posted to this event and reach onGlobalLayoutChanged through the observer
     * registered in onCreate, with this activity as lifecycle owner.
     */
    private WXSingleLiveEvent<Void> notifyLayoutChanged = new WXSingleLiveEvent<>();

    private void notifyLayoutChanged() {
        onGlobalLayoutChanged(screenWidth, screenHeight);
    }

    /**
     * True only for ACTION_MAIN intents that carry CATEGORY_LAUNCHER; a null category set counts
     * as false.
     */
    private boolean launchFromMain(Intent intent) {
        if (Intent.ACTION_MAIN.equals(intent.getAction())) {
            if (intent.getCategories() != null) {
                for (String category : intent.getCategories()) {
                    if (Intent.CATEGORY_LAUNCHER.equals(category)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * The subclass hook onBegin runs before the framework's onCreate and the shared setup runs
     * after it; the persistable-state overload below keeps the same order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        onBegin();

        super.onCreate(savedInstanceState);

        onCreate();
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        onBegin();

        super.onCreate(savedInstanceState, persistentState);

        onCreate();
    }

    protected void onBegin() {
    }

    /**
     * Intents from outside the launcher are expected to carry externalFrom or internalFrom; when
     * both are 0 it only logs an error and carries on.
     */
    private void onCreate() {
        if (!launchFromMain(getIntent())
                && (getExternalFrom() == 0 && getInternalFrom() == 0)) {
            SLog.e("", "There must be an from extra.");
        }
        if (isFaceWidgetLinkage() || isEdgeLinkage()) {
            WXWindowInterface.get().dismissKeyguard(this);
        }
        if (isGearLinkage() || launchFromGearPlugIn()) {
            // setShowWhenLocked and setTurnScreenOn exist only from O_MR1, so older releases just
            // dismiss the keyguard.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                setShowWhenLocked(true);
                setTurnScreenOn(true);
            }
            WXWindowInterface.get().dismissKeyguard(this);
        }

        this.notifyLayoutChanged.observe(this, v -> notifyLayoutChanged());

        // In desktop mode the size is read from the decor view on each global layout. Otherwise
        // the configured screen size is taken once and announced at once.
        if (WXDesktopInterface.get().isDesktopMode(
                getApplicationContext(),
                WXFloatingFeatureInterface.get(),
                WXBuildInterface.get())) {
            viewTreeObserver = getWindow().getDecorView().getViewTreeObserver();
            viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener);
        } else {
            screenHeight = WeatherContext.getConfiguration().getScreenHeight();
            screenWidth = WeatherContext.getConfiguration().getScreenWidth();
            notifyLayoutChanged.call();
        }

        if (!WeatherContext.getConfiguration().supportLandscape()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Keyed by request code. Adding a manager under an existing code replaces the old one without
     * destroying it.
     */
    private HashMap<Integer, WXPreconditionManager> mPreconditionManagers =
            new HashMap<>();

    @Override
    protected void onResume() {
        super.onResume();

        for (WXPreconditionManager manager : mPreconditionManagers.values()) {
            manager.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is removed only while the observer is still alive, because removing from a
        // dead ViewTreeObserver throws IllegalStateException.
        if (viewTreeObserver != null && viewTreeObserver.isAlive()) {
            viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener);
            viewTreeObserver = null;
        }
        if (mPreconditionManagers != null) {
            for (WXPreconditionManager manager : mPreconditionManagers.values()) {
                manager.destroy();
            }
            mPreconditionManagers.clear();
        }
        // Unregistering runs even if registerDataObserver was never called.
        unregisterDataObserver();
    }

    protected void registerDataObserver(Uri notifyUri) {
        getContentResolver().registerContentObserver(notifyUri, true, mWXContentObserver);
    }

    protected void unregisterDataObserver() {
        getContentResolver().unregisterContentObserver(mWXContentObserver);
    }

    /**
     * The Handler binds to the looper of the thread that constructs the activity, so onChange and
     * onDataChanged run on that thread.
     */
    private final ContentObserver mWXContentObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            SLog.d("", "notify data changed uri : " + uri + " selfChange : " + selfChange);
            onDataChanged();
        }
    };

    protected void onDataChanged() { }

    @Override
    public int getExternalFrom() {
        return getIntent().getIntExtra("externalFrom", 0);
    }

    @Override
    public int getInternalFrom() {
        return getIntent().getIntExtra("internalFrom", 0);
    }

    @Override
    public String getInteractionPackageName() {
        return getIntent().getStringExtra("package_name");
    }

    @Override
    public int getWidgetId() {
        // Returns -1 when the intent has no widget_id extra.
        return getIntent().getIntExtra("widget_id", -1);
    }

    @Override
    public String getInteractionKey() {
        return getIntent().getStringExtra("location_key");
    }

    @Override
    public boolean isGearLinkage() {
        return 264 == getExternalFrom();
    }

    @Override
    public boolean isCurrentAgreeLinkage() {
        return 267 == getExternalFrom();
    }

    @Override
    public boolean isDayLightLinkage() {
        return 260 == getExternalFrom();
    }

    @Override
    public boolean isHomeModeLinkage() {
        return 263 == getExternalFrom();
    }

    /**
     * Unlike the other linkage checks, this one reads internalFrom; isSelectCityMode compares the
     * same value against externalFrom.
     */
    @Override
    public boolean isFaceWidgetLinkage() {
        return 269 == getInternalFrom();
    }

    @Override
    public boolean isEdgeLinkage() {
        return 261 == getExternalFrom();
    }

    @Override
    public boolean isCalendarLinkage() {
        return 268 == getExternalFrom();
    }

    @Override
    public boolean isSelectCityMode() {
        return 269 == getExternalFrom();
    }

    @Override
    public boolean isBixbyCardLinkage() {
        return 262 == getExternalFrom();
    }

    @Override
    public boolean launchFromGearPlugIn() {
        return 1 == getLaunchMode();
    }

    /**
     * Returns 1 when internalFrom lies strictly between 512 and 768, or when the intent has the
     * accessory settings action, and 0 otherwise; launchFromGearPlugIn tests for 1. For example,
     * internalFrom 600 gives 1, while 512 and 768 both give 0.
     */
    @Override
    public int getLaunchMode() {
        int fromValue = getInternalFrom();

        if (512 < fromValue
                && fromValue < 768) {
            return 1;
        }

        if ("com.samsung.accessory.saweather.settings".equals(getIntent().getAction())) {
            return 1;
        }

        return 0;
    }

    /**
     * Gives the side spacing in pixels for wide screens. Content keeps 90% of the width at 589 to
     * 959 dp, but only when the height is at least 411 dp; it keeps 75% at 960 to 1919 dp and 50%
     * from 1920 dp. The spacing is half of what remains, and narrower screens get 0. For example,
     * if a width of 1000 dp converts to 2000 px, the spacing is (2000 - 1500) / 2 = 250.
     */
    @Override
    public int getFlexibleSpacing() {
        int heightDp = getResources().getConfiguration().screenHeightDp;
        int widthDp = getResources().getConfiguration().screenWidthDp;
        int defaultWidth = WXUtil.convertPixelFromDP(getApplicationContext(), widthDp);
        int flexibleSpacing = 0;
        if (heightDp >= 411
                && widthDp >= 589
                && widthDp <= 959) {
            flexibleSpacing = (int) ((defaultWidth - (defaultWidth * 0.9F)) / 2.0F);
        } else if (widthDp >= 960
                && widthDp <= 1919) {
            flexibleSpacing = (int) ((defaultWidth - (defaultWidth * 0.75F)) / 2.0F);
        } else if (widthDp >= 1920) {
            flexibleSpacing = (int) ((defaultWidth - (defaultWidth * 0.5F)) / 2.0F);
        }
        return flexibleSpacing;
    }

    @Override
    public void setFlexiblePadding(View view, int flexibleValue) {
        // Replaces the left and right padding with the value and keeps top and bottom. A null view
        // or a zero value does nothing.
        if (view != null && flexibleValue != 0) {
            try {
                int left = view.getPaddingLeft();
                int right = view.getPaddingRight();
                if (flexibleValue != 0 || (0 == flexibleValue && (right > 0 || left > 0))) {
                    view.setPadding(flexibleValue,
                            view.getPaddingTop(), flexibleValue, view.getPaddingBottom());
                }
            } catch (Exception e) {
                SLog.e("", "" + e.getLocalizedMessage());
            }
        }
    }

    @Override
    public void setFlexibleMargin(View view, int flexibleValue) {
        // Casts the layout params to MarginLayoutParams. Params of another type, or null params,
        // fail inside the try and are only logged.
        if (view != null && flexibleValue != 0) {
            try {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                if (flexibleValue != 0 || (0 == flexibleValue && (params.leftMargin > 0 || params.rightMargin > 0))) {
                    params.setMargins(flexibleValue, params.topMargin, flexibleValue, params.bottomMargin);
                    view.setLayoutParams(params);
                }
            } catch (Exception e) {
                SLog.e("", "" + e.getLocalizedMessage());
            }
        }
    }

    @Override
    public void setFlexibleWidth(View view, int flexibleValue) {
        // Sets the width in pixels and makes the view visible. Unlike the padding and margin
        // setters, this one does not catch failures.
        if (view != null && flexibleValue != 0) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = flexibleValue;
            view.setLayoutParams(params);
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each result is passed to every registered manager, not only to the one stored under that
        // request code.
        for (WXPreconditionManager manager : mPreconditionManagers.values()) {
            manager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        for (WXPreconditionManager manager : mPreconditionManagers.values()) {
            manager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void setNavigationBarIconColor(Window window, int id) {
        WXWindowInterface.get().setNavigationBarIconColor(window.getAttributes(),
                ContextCompat.getColor(window.getContext(), id));
    }

    /**
     * Runs on every layout pass, but posts the event only when the width or height differs from
     * the last reading.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener =
            () -> {
                int oldWidth = screenWidth;
                int oldHeight = screenHeight;
                screenWidth = getWindow().getDecorView().getWidth();
                screenHeight = getWindow().getDecorView().getHeight();
                if (oldWidth != screenWidth || oldHeight != screenHeight) {
                    notifyLayoutChanged.call();
                }
            };

    protected void onGlobalLayoutChanged(int width, int height) { }

    @Override
    public int getScreenWidth() {
        return screenWidth;
    }

    @Override
    public int getScreenHeight() {
        return screenHeight;
    }

    @Override
    public void setStatusBarState() {
        int orientation = getResources().getConfiguration().orientation;
        // The window is full screen only in landscape on a non-tablet outside multi-window; in
        // every other case the fullscreen flag is cleared.
        if (WeatherContext.getConfiguration().isTablet()
                || isInMultiWindowMode()
                || orientation != Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void addPreconditionManager(int requestCode, WXPreconditionManager manager) {
        // The owner is set before the manager is stored, so the manager is bound to this activity
        // before it receives any forwarded callbacks.
        manager.setOwner(this);
        mPreconditionManagers.put(requestCode, manager);
    }

    @Override
    public WXPreconditionManager getPreconditionManager(int requestCode) {
        return mPreconditionManagers.get(requestCode);
    }

    /**
     * The positive button starts the store intent built for this package with request code 1. The
     * two other listeners both finish the activity.
     */
    protected void showAppUpdateDialog() {
        WXDialogBuilder.createAppUpdateDialog(WXCompatActivity.this,
                (dialog, which) -> {
                    if (DialogInterface.BUTTON_POSITIVE == which) {
                        SLog.d("", "Go to SamsungApps");
                        WXSafetyIntent.startActivityForResult(
                                WXCompatActivity.this, WXIntentBuilder.getSamsungAppsIntent(getPackageName()), 1);
                    }
                },
                dialog -> finish(),
                dialog -> finish()).show();
    }

    @Override
    public boolean isInMultiWindowMode() {
        // Multi-window exists only from Android N, so earlier releases always report false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && super.isInMultiWindowMode();
    }
}
