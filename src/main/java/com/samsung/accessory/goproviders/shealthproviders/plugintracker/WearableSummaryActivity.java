/*
 * Shows a wearable's daily summary: calorie, step, floor, heart-rate, sleep, water and caffeine
 * figures, plus a list of the day's workouts, all read from one ActionMessage. The data comes from
 * one of three places: a sync request sent to MobileConnectionIntentService and answered through
 * setVoltSyncResult, an in-memory expiring cache keyed by summary id, or a JSON copy in a disk
 * cache that is shown only while its summary time falls on today. SharedPreferences hold the
 * memory and disk cache keys shared by these paths. The disk cache is opened on a single-thread
 * executor during creation, and readers either wait on mDiskCacheLock or are queued behind that
 * task. A sliding sync bar at the top of the container reports progress or a not-connected state,
 * and a delayed runnable hides it again.
 */
package com.samsung.accessory.goproviders.shealthproviders.plugintracker;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.ActionMessage;
import com.samsung.accessory.goproviders.shealthproviders.mobileconnection.MobileConnectionIntentService;
import com.samsung.accessory.goproviders.shealthproviders.plugintracker.cache.DiskLruCache;
import com.samsung.accessory.goproviders.shealthproviders.plugintracker.cache.ExpirableLruCache;
import com.samsung.accessory.goproviders.shealthproviders.util.FunctionUtil;
import com.samsung.accessory.goproviders.shealthproviders.util.WLOG;
import com.samsung.accessory.goproviders.shealthproviders.util.WearableViewerUtil;
import com.samsung.accessory.goproviders.shealthproviders.view.CustomSwipeLayout;
import com.samsung.accessory.goproviders.shealthproviders.view.SwipeRefreshLayout;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/*
 *  Shows today's summary and the workout list synced from Gear Fit2
 */
public class WearableSummaryActivity extends FragmentActivity {
    private static final String TAG = "SHealth_Provider - " + WearableSummaryActivity.class.getSimpleName();
    /**
     * Row containers found by view tag in onCreate. Each metric has a layout that receives its
     * accessibility description, and heart rate, sleep, water and caffeine also have a no-data
     * layout that setMainContentView swaps in when the value is missing.
     */
    private LinearLayout mTodaysSummaryLayout, mCalorieLayout, mStepsLayout, mFloorLayout,
            mHrLayout, mSleepLayout, mWaterLayout, mCaffeineLayout, mHrNoDataLayout, mSleepNoDataLayout,
            mWaterNoDataLayout, mCaffeineNoDataLayout;
    private TextView mTotalCalorieTextView;
    private TextView mPedoTextView;
    private TextView mPedoGoalTextView;
    private TextView mFloorTextView;
    private TextView mFloorGoalTextView;
    private TextView mHrTextView;
    private TextView mHrUnitTextView;
    private TextView mSleepHourTextView;
    private TextView mSleepHourUnitTextView;
    private TextView mSleepMinsUnitTextView;
    private TextView mSleepMinsTextView;
    private TextView mWaterTextView;
    private TextView mWaterGoalTextView;
    private TextView mCaffeineTextView;
    private TextView mCaffeineGoalTextView;
    private WorkoutSummaryDataAdapter mWorkoutSummaryAdapter;
    /**
     * mSwipeRefreshLayout wraps the main content and mNodataSwipeRefreshLayout the no-data view.
     * Whether refresh is enabled is toggled through the static
     * CustomSwipeLayout.setRefreshEnabled, not per instance.
     */
    private CustomSwipeLayout mSwipeRefreshLayout, mNodataSwipeRefreshLayout;
    /**
     * Written by ActionMessageThread with whatever it read from the disk cache, null included.
     */
    private ActionMessage mDisckCachedMsg;

    /**
     * Used as both the name and the value of the extra that goToGearManager attaches for
     * WearableDummyActivity.
     */
    static final String EXTRA_MESSAGE = "dummy_request";
    /**
     * Package-visible static flag, set to true each time the sync bar first appears.
     */
    static boolean mRequestToSync = false;
    private static final String TAG_WEARABLE_SYNC = "WEARABLE_SYNC";
    /**
     * Most recently created instance, assigned in onCreate and returned by getInstance; the sync
     * bar's animation callback also posts through it.
     */
    private static WearableSummaryActivity mInstance = null;
    /**
     * In-memory cache of sync results keyed by summary id; fetchSummaryValue treats a null lookup
     * as expired data and asks for a new sync.
     */
    private ExpirableLruCache<String, ActionMessage> mSummaryCache;
    ListView summaryList;
    LinearLayout mMainContainer, mSyncView;
    /**
     * True while the sync bar is on screen. showWearableSyncBar animates the bar in only when this
     * is false, and hideWearableSyncBar removes it only when this is true, so repeated calls
     * neither stack bars nor restart the slide.
     */
    private boolean mIsRefreshShowing = false;
    private static int HIDE_MENU = 1;
    private static int SHOW_MENU = 2;
    private int mMenuState = HIDE_MENU;
    private ActionBar mActionBar;
    private DiskLruCache mDiskLruCache;
    /**
     * Guards mDiskLruCache and mDiskCacheStarting between the executor thread that opens the cache
     * and the callers of the disk cache helpers.
     */
    private final Object mDiskCacheLock = new Object();
    /**
     * Stays true until InitDisCacheThread has called DiskLruCache.open;
     * getActionMessageFromDiskCache waits on the lock for as long as it is true.
     */
    private boolean mDiskCacheStarting = true;
    /**
     * 1024 × 1024 = 1,048,576, passed as the size argument of DiskLruCache.open.
     */
    private static final int DISK_CACHE_SIZE = 1024 * 1024;
    /**
     * Subdirectory name that getDiskCacheDir appends to the chosen cache directory.
     */
    private static final String DISK_CACHE_SUBDIR = "summary_data";
    /**
     * Single worker thread created in onCreate. Tasks run in submission order, so the disk cache
     * opening queued in onCreate finishes before anything that showNoDataLayout queues later.
     */
    private ExecutorService executor;
    private final WeakReference<WearableSummaryActivity> mWearableSummaryWeakReference =
            new WeakReference<WearableSummaryActivity>(this);

    /**
     * Main-looper handler that carries the delayed auto-hide of the sync bar.
     */
    private Handler mWearableSyncHandler = new Handler(Looper.getMainLooper());
    /**
     * Posted ten seconds after the sync bar appears, so the bar is hidden even if no
     * setVoltSyncResult call hides it first. The activity is fetched from the weak reference, and
     * the call is skipped once that reference has been cleared.
     */
    private Runnable mWearableSyncRunnable = new Runnable () {
        @Override
        public void run() {
            WearableSummaryActivity wearableSummaryActivity = mWearableSummaryWeakReference.get();
            if (wearableSummaryActivity != null) {
                wearableSummaryActivity.hideWearableSyncBar();
            }
        }
    };

    /*
     * Overrides onCreate method of Activity
     *
     * Initializes UI elements
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WLOG.i(TAG, "onCreate()");
        // The title here and the subtitle set later in setMainContentView both go to this
        // framework action bar, so the activity theme must provide one.
        mActionBar = getActionBar();
        String accessaryName = getString(R.string.wearable_viewer_new_gear_fit_display_name);
        mActionBar.setTitle(accessaryName);
        setContentView(R.layout.activity_wearable_summary);
        // Published before the views are looked up, so getInstance returns this activity as soon
        // as onCreate runs.
        mInstance = this;
        mSwipeRefreshLayout = (CustomSwipeLayout) findViewById(R.id.swipe_refresh_layout);
        mNodataSwipeRefreshLayout = (CustomSwipeLayout) findViewById(R.id.no_data_swipe_refresh_layout);
        mMainContainer = (LinearLayout) findViewById(R.id.mainContainer);
        // The summary widgets are found by tag inside mMainContainer rather than by id. Each tag
        // must match the layout exactly; otherwise the field stays null and setMainContentView
        // fails on first use.
        mTodaysSummaryLayout = (LinearLayout) mMainContainer.findViewWithTag("todays_summary");
        mTotalCalorieTextView = (TextView) mMainContainer.findViewWithTag("calorie");
        mPedoTextView = (TextView) mMainContainer.findViewWithTag("step");
        mPedoGoalTextView = (TextView) mMainContainer.findViewWithTag("step_goal");
        mFloorTextView = (TextView) mMainContainer.findViewWithTag("floor");
        mFloorGoalTextView = (TextView) mMainContainer.findViewWithTag("floor_goal");
        mHrTextView = (TextView) mMainContainer.findViewWithTag("hr");
        mHrUnitTextView = (TextView) mMainContainer.findViewWithTag("hr_unit");
        mSleepHourTextView = (TextView) mMainContainer.findViewWithTag("sleep_hour");
        mSleepHourUnitTextView = (TextView) mMainContainer.findViewWithTag("sleep_hour_unit");
        mSleepMinsUnitTextView = (TextView) mMainContainer.findViewWithTag("sleep_mins_unit");
        mSleepMinsTextView = (TextView) mMainContainer.findViewWithTag("sleep_mins");
        mWaterTextView = (TextView) mMainContainer.findViewWithTag("water");
        mWaterGoalTextView = (TextView) mMainContainer.findViewWithTag("water_goal");
        mCaffeineTextView = (TextView) mMainContainer.findViewWithTag("caffeine");
        mCaffeineGoalTextView = (TextView) mMainContainer.findViewWithTag("caffeine_goal");
        mCalorieLayout = (LinearLayout) mMainContainer.findViewWithTag("calorie_talkback");
        mStepsLayout = (LinearLayout) mMainContainer.findViewWithTag("step_talkback");
        mFloorLayout = (LinearLayout) mMainContainer.findViewWithTag("floor_talkback");
        mHrLayout = (LinearLayout) mMainContainer.findViewWithTag("hr_talkback");
        mSleepLayout = (LinearLayout) mMainContainer.findViewWithTag("sleep_talkback");
        mWaterLayout = (LinearLayout) mMainContainer.findViewWithTag("water_talkback");
        mCaffeineLayout = (LinearLayout) mMainContainer.findViewWithTag("caffeine_talkback");
        mHrNoDataLayout = (LinearLayout) mMainContainer.findViewWithTag("hr_nodata");
        mSleepNoDataLayout = (LinearLayout) mMainContainer.findViewWithTag("sleep_nodata");
        mWaterNoDataLayout = (LinearLayout) mMainContainer.findViewWithTag("water_nodata");
        mCaffeineNoDataLayout = (LinearLayout) mMainContainer.findViewWithTag("caffeine_nodata");

        // The cache is built fresh for each activity instance, so memory-cached summaries live
        // only as long as this instance. After a restart, fetchSummaryValue finds the stored key
        // but no entry and requests a sync.
        mSummaryCache = new ExpirableLruCache<String, ActionMessage>(10, 60000L);
        summaryList = (ListView) findViewById(R.id.workout_list);

        executor = Executors.newSingleThreadExecutor();

        // Only the path is resolved here. Opening the cache runs on the executor through
        // InitDisCacheThread, which is executed as a plain Runnable rather than started as its own
        // thread.
        final File diskCacheDir = getDiskCacheDir(this, DISK_CACHE_SUBDIR);

        WLOG.i(TAG, "cacheDir : " + diskCacheDir.getAbsolutePath());
        InitDisCacheThread cacheInitTask = new InitDisCacheThread(diskCacheDir);
        executor.execute(cacheInitTask);
    }

    /**
     * Chooses between the memory cache and a fresh sync. With a stored memory key whose entry is
     * still in mSummaryCache, it shows the syncing bar and replays the message through
     * setVoltSyncResult with fromCache true, so nothing is written back. A missing key or a
     * missing entry sends a sync request instead.
     */
    private void fetchSummaryValue() {
        WLOG.i(TAG, "fetchSummaryValue()");
        SharedPreferences preferences = getSharedPreferences("WearableSummaryDataPreferenceKey", MODE_PRIVATE);
        if (preferences != null) {
            String summaryKey = preferences.getString("memory_cache_data_key", null);
            if (summaryKey != null) {
                WLOG.i(TAG, "fetchSummaryValue() : Existing cached summary dataUuid.");
                ActionMessage action = mSummaryCache.get(summaryKey);
                if (action != null) {
                    WLOG.i(TAG, "fetchSummaryValue() : Existing valid cached data.");
                    // The bar is shown before the replay so that setVoltSyncResult's one-second
                    // delayed hide has a bar to remove.
                    showWearableSyncBar(null, "Gear Fit2");
                    setVoltSyncResult(action, true, true);
                } else {
                    WLOG.i(TAG, "fetchSummaryValue() : Cached data is expired. request Sync start.");
                    requestSyncToGearFit2();
                }
            } else {
                WLOG.i(TAG, "fetchSummaryValue() : Not having cached summary dataUuid.");
                requestSyncToGearFit2();
            }
        } else {
            WLOG.i(TAG, "fetchSummaryValue() : There are no cached data. request Sync start.");
            requestSyncToGearFit2();
        }
    }

    /*
     * Overrides onResume method of Activity
     */
    @Override
    protected void onResume() {
        WLOG.i(TAG, "onResume()");
        super.onResume();
        // Re-enabled on every resume because the not-connected paths switch refresh off globally.
        CustomSwipeLayout.setRefreshEnabled(true);
        // The listener checks the connected device name on each refresh. Only an exact match with
        // the expected name goes on to fetchSummaryValue; any other value, null included, shows
        // the not-connected bar and the no-data view with pull-to-refresh disabled.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                String gearFit2DeviceName = FunctionUtil.getConnectedDeviceName();
                if (!"Gear Fit2".equals(gearFit2DeviceName)) {
                    WLOG.i(TAG, "onResume() : GearFit2 Not connected");
                    CustomSwipeLayout.setRefreshEnabled(false);
                    mSwipeRefreshLayout.setRefreshing(false);
                    showWearableSyncBar(getString(R.string.wearable_viewer_not_connected, "Gear fit2"), null);
                    showNoDataLayout(true);
                } else {
                    WLOG.i(TAG, "onResume() :fetchSummaryValue");
                    fetchSummaryValue();
                }
            }
        });
        // Puts the main layout into its refreshing state as the screen appears; the listener above
        // is what fetches the data or reports the device as not connected.
        mSwipeRefreshLayout.setRefreshing(true);
    }

    /**
     * get the current summary activity instance
     * @return
     */
    public static WearableSummaryActivity getInstance() {
        // Null before any onCreate has run, otherwise the latest instance created.
        return mInstance;
    }

    /**
     * set the summary data obtained from gearfit2
     * @param msg
     */
    public void setVoltSyncResult(final ActionMessage msg, boolean isSucceed, boolean fromCache) {

        // Entry point for a sync outcome. On success with fresh data, it stores the message in the
        // memory cache under the summary id, saves that id and a disk key in SharedPreferences,
        // and rewrites the disk copy; both fresh and cached results then fill the screen. On
        // failure it shows the not-connected bar and falls back to the disk copy through
        // showNoDataLayout. Either way the bar is hidden one second later.
        if (isSucceed) {
            if (!fromCache) {
                SharedPreferences summarySharedPerefrence = getSharedPreferences("WearableSummaryDataPreferenceKey", MODE_PRIVATE);
                SharedPreferences.Editor editor = summarySharedPerefrence.edit();
                // Assumes summary_data holds at least one entry; index 0 is the only summary read
                // anywhere in this class.
                mSummaryCache.put(msg.getData().summary_data[0].getId(), msg);
                editor.putString("memory_cache_data_key", msg.getData().summary_data[0].getId());

                // The disk key appends the current time in milliseconds to the id, so id abc
                // synced at time t gives abc followed by the digits of t. Each sync therefore
                // writes under a new key that only the preference remembers.
                String diskCacheDataKey = msg.getData().summary_data[0].getId() + System.currentTimeMillis();
                editor.putString("disk_cache_data_key", diskCacheDataKey);
                // commit writes synchronously, so the keys are stored before the cache entries
                // they point to are written.
                editor.commit();

                WLOG.i(TAG, "setVoltSyncResult() : mDiskLruCache.putActionMsg -> id : " + diskCacheDataKey + ", msg -> " + new Gson().toJson(msg));
                mDiskLruCache.clearCache();
                mDiskLruCache.putActionMsg(diskCacheDataKey, new Gson().toJson(msg));
            }

            // Stops the main spinner before the content is shown.
            mSwipeRefreshLayout.setRefreshing(false);
            setMainContentView(msg);
            showMainContents();

        } else {

            CustomSwipeLayout.setRefreshEnabled(true);
            mSwipeRefreshLayout.setRefreshing(false);
            showWearableSyncBar(getString(R.string.wearable_viewer_not_connected, "Gear fit2"), null);
            // With false, showNoDataLayout keeps pull-to-refresh on for the no-data view and makes
            // it call requestSyncToGearFit2, unlike the not-connected path in onResume, which
            // passes true.
            showNoDataLayout(false);
        }
        // new Handler() binds to the calling thread's looper, so this method must run on a thread
        // that has one; the hide fires one second later.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
               hideWearableSyncBar();
            }
        }, 1000);
    }

    /**
     * Fills every summary widget and the workout list from summary_data[0]. Each value is unboxed
     * from a wrapper, so a null field, or a null nested object such as steps or water, throws.
     * Every row is first reset to its data state; rows whose values are zero or missing are then
     * swapped for their no-data layouts, and accessibility descriptions are built alongside.
     */
    private void setMainContentView(ActionMessage action) {
        mActionBar.setSubtitle(String.format(getResources().getString(R.string.wearable_viewer_updated), WearableViewerUtil.getUpdateTimeFormat(this, action.getTimeStamp())));

        Integer calories = action.getData().summary_data[0].sum_calorie;
        Integer steps = action.getData().summary_data[0].steps.steps;
        Integer stepsGoal = action.getData().summary_data[0].steps.goal;
        Integer floors = action.getData().summary_data[0].floor.floors;
        Integer floorsGoal = action.getData().summary_data[0].floor.goal;
        Integer hr = action.getData().summary_data[0].hrm_last_value;
        Long sleepDuration = action.getData().summary_data[0].sleep_duration;
        Integer waterValue = action.getData().summary_data[0].water.water_value;
        Integer waterGoal = action.getData().summary_data[0].water.goal;
        Integer caffeineValue = action.getData().summary_data[0].caffeine.caffeine_value;
        Integer caffeineGoal = action.getData().summary_data[0].caffeine.goal;

        // Resetting every row first matters because the same views are reused across calls; a row
        // hidden by an earlier empty summary would otherwise stay hidden.
        mTodaysSummaryLayout.setVisibility(View.VISIBLE);
        mHrNoDataLayout.setVisibility(View.GONE);
        mHrLayout.setVisibility(View.VISIBLE);
        mSleepNoDataLayout.setVisibility(View.GONE);
        mSleepLayout.setVisibility(View.VISIBLE);
        mSleepHourTextView.setVisibility(View.VISIBLE);
        mSleepHourUnitTextView.setVisibility(View.VISIBLE);
        mWaterNoDataLayout.setVisibility(View.GONE);
        mWaterLayout.setVisibility(View.VISIBLE);
        mCaffeineNoDataLayout.setVisibility(View.GONE);
        mCaffeineLayout.setVisibility(View.VISIBLE);

        // Sleep is in milliseconds. For 27,000,000 ms, 27,000,000 / 3,600,000 gives 7 hours, and
        // the remainder 1,800,000 / 60,000 gives 30 minutes. A duration of zero or less shows the
        // sleep no-data layout instead.
        if (sleepDuration > 0) {
            int sleepHour = (int)(sleepDuration / (60 * 60 * 1000));
            int sleepMins = (int)((sleepDuration % (60 * 60 * 1000)) / (60 * 1000));
            String sleepDesc = getResources().getString(R.string.wearable_viewer_grid_info_sleep_lable);
            // With at least one hour, both numbers show. A spoken duration is added only for three
            // cases: exactly 1 h with 1 min, over 1 h with 1 min, and over 1 h with over 1 min.
            // The time-slept suffix then follows in every case.
            if (sleepHour > 0) {
                String sub_hour = String.valueOf(sleepHour);
                String sub_mins = String.valueOf(sleepMins);

                mSleepHourTextView.setText(sub_hour);
                mSleepMinsTextView.setText(sub_mins);
                if (sleepHour == 1 && sleepMins == 1) {
                    sleepDesc += getResources().getString(R.string.wearable_viewer_tts_1_hour_1_minute);
                } else if (sleepHour > 1 && sleepMins == 1) {
                    sleepDesc += getResources().getString(R.string.wearable_viewer_tts_hours_1_minute);
                } else if (sleepHour > 1 && sleepMins > 1) {
                    sleepDesc += getResources().getString(R.string.wearable_viewer_tts_hours_minutes, sleepHour, sleepMins);
                }
                sleepDesc += getResources().getString(R.string.wearable_viewer_tts_time_slept);
                setContentDescription(mSleepLayout, sleepDesc, null);
            } else {
                // Under an hour, for example 2,700,000 ms = 45 minutes, the hour number and its
                // unit are hidden, and only the minutes are shown and spoken.
                String sub_mins = String.valueOf(sleepMins);

                mSleepHourTextView.setVisibility(View.GONE);
                mSleepHourUnitTextView.setVisibility(View.GONE);
                mSleepMinsTextView.setText(sub_mins);
                sleepDesc += getResources().getString(R.string.wearable_viewer_tts_minutes, sleepMins);
                sleepDesc += getResources().getString(R.string.wearable_viewer_tts_time_slept);
                setContentDescription(mSleepLayout, sleepDesc, null);
            }
        } else {
            mSleepNoDataLayout.setVisibility(View.VISIBLE);
            mSleepLayout.setVisibility(View.GONE);
        }

        // Calories have no no-data state, so a zero is shown as 0.
        mTotalCalorieTextView.setText(String.valueOf(calories));
        String totalCalorieDesc = getResources().getString(R.string.wearable_viewer_grid_info_total_calorie_lable) + "," + calories;
        totalCalorieDesc += getResources().getString(R.string.common_kcal);
        setContentDescription(mCalorieLayout, totalCalorieDesc, null);

        mPedoTextView.setText(String.valueOf(steps));

        // Counts of 10000 and above, such as 12345, use 18sp instead of 24sp; 9999 keeps 24sp.
        if (steps > 9999) {
            mPedoTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        } else {
            mPedoTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        }

        // The goal shows as "/goal" after the value, so 6000 steps against a goal of 10000 reads
        // 6000 and /10000.
        mPedoGoalTextView.setText("/" + stepsGoal);
        String stepsDesc = getResources().getString(R.string.wearable_viewer_grid_info_step_lable) + "," + steps;
        stepsDesc += getResources().getString(R.string.wearable_viewer_grid_info_step_lable);
        stepsDesc += "," + getResources().getString(R.string.wearable_viewer_tts_target_steps, stepsGoal);
        setContentDescription(mStepsLayout, stepsDesc, null);

        mFloorTextView.setText(String.valueOf(floors));
        mFloorGoalTextView.setText("/" + floorsGoal);
        String floorsDesc = getResources().getString(R.string.wearable_viewer_grid_info_floor_lable) + "," + floors;
        floorsDesc += getResources().getString(R.string.wearable_viewer_grid_info_floor_lable);
        floorsDesc += "," + getResources().getString(R.string.wearable_viewer_tts_target_floors, floorsGoal);
        setContentDescription(mFloorLayout, floorsDesc, null);

        String hrDesc = getResources().getString(R.string.wearable_viewer_grid_info_hr_lable);
        // A heart rate of 0 or below is treated as no reading and swaps in the heart-rate no-data
        // layout.
        if (hr > 0) {
            mHrTextView.setText(String.valueOf(hr));
            hrDesc += "," + getResources().getString(R.string.wearable_viewer_tts_hr_bpm, hr);
            setContentDescription(mHrLayout, hrDesc, null);
        } else {
            mHrLayout.setVisibility(View.GONE);
            mHrNoDataLayout.setVisibility(View.VISIBLE);
        }

        String waterDesc = getResources().getString(R.string.wearable_viewer_grid_info_water_lable);
        // Exactly one glass uses the singular strings and more than one uses the plural strings. A
        // goal of 0 drops the "/goal" part: 3 glasses with goal 8 shows 3 and "/8 " plus the
        // plural unit, while goal 0 shows only the unit. A value of 0 or a negative goal shows the
        // no-data layout.
        if (waterValue == 1 && waterGoal >= 0) {
            mWaterTextView.setText(String.valueOf(waterValue));
            if (waterGoal > 0) {
                mWaterGoalTextView.setText("/" + waterGoal + " " + getString(R.string.tracker_water_glass_lower));
            } else {
                mWaterGoalTextView.setText(" " + getString(R.string.tracker_water_glass_lower));
            }
            waterDesc += "," + getResources().getString(R.string.wearable_viewer_tts_actual_water_intake_1, waterValue);
            waterDesc += "," + getResources().getString(R.string.wearable_viewer_tts_target_water_intake_1, waterGoal);
            setContentDescription(mWaterLayout, waterDesc, null);
        } else if (waterValue > 1 && waterGoal >= 0) {
            mWaterTextView.setText(String.valueOf(waterValue));
            if (waterGoal > 0) {
                mWaterGoalTextView.setText("/" + waterGoal + " " + getString(R.string.common_tracker_glasses));
            } else {
                mWaterGoalTextView.setText(" " + getString(R.string.common_tracker_glasses));
            }
            // The description is rebuilt from the label, so it starts the same way as in the
            // singular branch.
            waterDesc = getResources().getString(R.string.wearable_viewer_grid_info_water_lable);
            waterDesc += "," + getResources().getString(R.string.wearable_viewer_tts_actual_water_intake_glasses, waterValue);
            waterDesc += "," + getResources().getString(R.string.wearable_viewer_tts_target_water_intake_glasses, waterGoal);
            setContentDescription(mWaterLayout, waterDesc, null);
        } else {
            mWaterLayout.setVisibility(View.GONE);
            mWaterNoDataLayout.setVisibility(View.VISIBLE);
        }

        String caffeineDesc = getResources().getString(R.string.wearable_viewer_grid_info_caffeine_lable);
        // Follows the same rules as water but with cup strings: 1 takes the singular, more than 1
        // the plural, and 0 or a negative goal the no-data layout.
        if (caffeineValue == 1 && caffeineGoal >= 0) {
            mCaffeineTextView.setText(String.valueOf(caffeineValue));
            if (caffeineGoal > 0) {
                mCaffeineGoalTextView.setText("/" + caffeineGoal + " " + getString(R.string.common_cup));
            } else {
                mCaffeineGoalTextView.setText(" " + getString(R.string.common_cup));
            }
            caffeineDesc += "," + getResources().getString(R.string.wearable_viewer_tts_actual_caffeine_intake_1, caffeineValue);
            caffeineDesc += "," + getResources().getString(R.string.wearable_viewer_tts_target_caffeine_intake_1, caffeineGoal);
            setContentDescription(mCaffeineLayout, caffeineDesc, null);
        } else if (caffeineValue > 1 && caffeineGoal >= 0) {
            mCaffeineTextView.setText(String.valueOf(caffeineValue));
            if (caffeineGoal > 0) {
                mCaffeineGoalTextView.setText("/" + caffeineGoal + " " + getString(R.string.common_cups));
            } else {
                mCaffeineGoalTextView.setText(" " + getString(R.string.common_cups));
            }
            caffeineDesc = getResources().getString(R.string.wearable_viewer_grid_info_caffeine_lable);
            caffeineDesc += "," + getResources().getString(R.string.wearable_viewer_tts_actual_caffeine_intake_cups, caffeineValue);
            caffeineDesc += "," + getResources().getString(R.string.wearable_viewer_tts_target_caffeine_intake_cups, caffeineGoal);
            setContentDescription(mCaffeineLayout, caffeineDesc, null);
        } else {
            mCaffeineLayout.setVisibility(View.GONE);
            mCaffeineNoDataLayout.setVisibility(View.VISIBLE);
        }

        // Each exercise result becomes one list row. The wrappers are unboxed, so every numeric
        // field must be present, and time_offset is narrowed to int.
        int exercise_count = action.getData().summary_data[0].exercise_results.length;
        ArrayList<WorkoutSummaryViewItem> workoutList = new ArrayList<WorkoutSummaryViewItem>();
        boolean mIsMile = false;

        for (int i = 0; i < exercise_count; i++) {
            ActionMessage.AMDSummaryDataExerciseResult data =
                    action.getData().summary_data[0].exercise_results[i];
            workoutList.add(new WorkoutSummaryViewItem(data.id, data.distance.floatValue(), data.exercise_type.intValue(),
                    data.start_time.longValue(), data.end_time.longValue(),
                    data.time_offset.intValue(), data.count.intValue(), data.calorie.floatValue()));
        }

        // Any distance unit other than exactly "km", including a different letter case, switches
        // the list to miles; a null unit throws here.
        if (!action.getData().summary_data[0].units.distance_unit.equals("km")) {
            mIsMile = true;
        } else {
            mIsMile = false;
        }

        // A new adapter is built on each call, replacing the list rather than updating the
        // previous adapter.
        mWorkoutSummaryAdapter = new WorkoutSummaryDataAdapter(this, R.layout.wearable_summary_list_item, workoutList, mIsMile);
        summaryList.setAdapter(mWorkoutSummaryAdapter);
    }

    /*
     * Requests data summary from Gear Fit2
     */
    private void requestSyncToGearFit2() {
        // Nothing comes back from this call. The syncing bar stays up until setVoltSyncResult
        // hides it or the ten-second runnable does.
        WLOG.i(TAG, "requestSyncToGearFit2()");
        showWearableSyncBar(null, "Gear fit2");

        Intent backgroundServiceIntent = new Intent(this, MobileConnectionIntentService.class);
        backgroundServiceIntent.setAction("com.samsung.health.REQ_ACTION_MESSAGE");
        startService(backgroundServiceIntent);
    }

    /**
     * Overrides onDestroy method of Activity
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // The home button triggers back navigation and still falls through to
        // onOptionsItemSelected, whose result is returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * return the drawable depending upon the exercise type
     * @param exercise_type
     * @return
     */
    private Drawable getExerciseDrawable(int exercise_type) {
        // Maps a workout type code to its icon; unlisted codes return null, which leaves the row
        // icon empty. This switch must list the same codes as getExerciseString for icon and label
        // to agree.
        Drawable drawable = null;

        switch (exercise_type) {

            case 1001:
                drawable = WearableViewerUtil.getDrawable(this, R.drawable.wearable_volt_detail_ic_walking);
                break;
            case 1002:
                drawable = WearableViewerUtil.getDrawable(this, R.drawable.wearable_volt_detail_ic_running);
                break;
            case 13001:
                drawable = WearableViewerUtil.getDrawable(this, R.drawable.wearable_volt_detail_ic_hiking);
                break;
            case 10012:
                drawable = WearableViewerUtil.getDrawable(this, R.drawable.wearable_volt_detail_ic_squart);
                break;
            case 10023:
                drawable = WearableViewerUtil.getDrawable(this, R.drawable.wearable_volt_detail_ic_crunch);
                break;
            case 10013:
                drawable = WearableViewerUtil.getDrawable(this, R.drawable.wearable_volt_detail_ic_lunge);
                break;
            case 11007:
                drawable = WearableViewerUtil.getDrawable(this, R.drawable.wearable_volt_detail_ic_cycling);
                break;
            case 9001:
                drawable = WearableViewerUtil.getDrawable(this, R.drawable.wearable_volt_detail_ic_pilates);
                break;
            case 9002:
                drawable = WearableViewerUtil.getDrawable(this, R.drawable.wearable_volt_detail_ic_yoga);
                break;
            case 15005:
                drawable = WearableViewerUtil.getDrawable(this, R.drawable.wearable_volt_detail_ic_treadmil);
                break;
            case 15003:
                drawable = WearableViewerUtil.getDrawable(this, R.drawable.wearable_volt_detail_ic_exercise_bike);
                break;
            case 15006:
                drawable = WearableViewerUtil.getDrawable(this, R.drawable.wearable_volt_detail_ic_elliptical_trainer);
                break;
            case 15001:
                drawable = WearableViewerUtil.getDrawable(this, R.drawable.wearable_volt_detail_ic_stepping_machine);
                break;
            case 15004:
                drawable = WearableViewerUtil.getDrawable(this, R.drawable.wearable_volt_detail_ic_rowing_machine);
                break;
            case 0:
                drawable = WearableViewerUtil.getDrawable(this, R.drawable.wearable_volt_detail_ic_other_workout);
                break;
            default:
                break;
        }

        return drawable;
    }

    /**
     * return the exercise string depending upon the exercise type
     * @param exercise_type
     * @return
     */
    private String getExerciseString(int exercise_type) {
        // Label counterpart of getExerciseDrawable. An unlisted code yields an empty string rather
        // than null, so the label shows nothing.
        String exercise = "";

        switch (exercise_type) {
            case 1001:
                exercise = getString(R.string.wearable_viewer_workout_type_walking);
                break;
            case 1002:
                exercise = getString(R.string.wearable_viewer_workout_type_running);
                break;
            case 13001:
                exercise = getString(R.string.wearable_viewer_workout_type_hiking);
                break;
            case 10012:
                exercise = getString(R.string.wearable_viewer_workout_type_squat);
                break;
            case 10023:
                exercise = getString(R.string.wearable_viewer_workout_type_crunch);
                break;
            case 10013:
                exercise = getString(R.string.wearable_viewer_workout_type_lunge);
                break;
            case 11007:
                exercise = getString(R.string.wearable_viewer_workout_type_cycling);
                break;
            case 9001:
                exercise = getString(R.string.wearable_viewer_workout_type_pilates);
                break;
            case 9002:
                exercise = getString(R.string.wearable_viewer_workout_type_yoga);
                break;
            case 15005:
                exercise = getString(R.string.wearable_viewer_workout_type_treadmill);
                break;
            case 15003:
                exercise = getString(R.string.wearable_viewer_workout_type_exercise_bike);
                break;
            case 15006:
                exercise = getString(R.string.wearable_viewer_workout_type_elliptical_trainer);
                break;
            case 15001:
                exercise = getString(R.string.wearable_viewer_workout_type_step_machine);
                break;
            case 15004:
                exercise = getString(R.string.wearable_viewer_workout_type_rowing_machine);
                break;
            case 0:
                exercise = getString(R.string.wearable_viewer_workout_type_other_workout);
                break;
            default:
                break;
        }

        return exercise;
    }

    private void hideWearableSyncBar() {
        // Undoes showWearableSyncBar. The bar view is removed first, then the container is
        // animated from the bar's height back to zero over 330 ms, so the content slides up into
        // the freed space. It then clears the showing flag, hides the initial progress view and
        // turns pull-to-refresh back on.
        if (mIsRefreshShowing) {
            WLOG.i(TAG, "hideWearableSyncBar()");
            final View l = mMainContainer.findViewWithTag(TAG_WEARABLE_SYNC);
            if (l != null) {
                mMainContainer.clearAnimation();
                mMainContainer.removeView(l);
                TranslateAnimation pushDown = new TranslateAnimation(0, 0, l.getHeight(), 0);
                pushDown.setDuration(330);
                pushDown.setFillAfter(true);
                mMainContainer.startAnimation(pushDown);
                mIsRefreshShowing = false;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        findViewById(R.id.init_sync_progress).setVisibility(View.GONE);
                    }
                });
                CustomSwipeLayout.setRefreshEnabled(true);
                mSwipeRefreshLayout.setRefreshing(false);
                WLOG.i(TAG, "hideWearableSyncBar() : done");
            }
        } else {
            WLOG.i(TAG, "hideWearableSyncBar() : already hided snack bar");
        }
    }

    /**
     * Reuses the bar if the container already holds it, found by its tag, otherwise inflates a new
     * one. A non-null message shows that text with a button leading to goToGearManager and no
     * spinner; a null message shows the syncing text for deviceName with the spinner. Only when
     * the bar is not yet showing does it slide the container down by the wearable_sync_height
     * dimension, insert the bar, and schedule the auto-hide.
     */
    private void showWearableSyncBar(String message, String deviceName) {
        WLOG.i(TAG, "showWearableSyncBar() string: " + message);
        WLOG.i(TAG, "showWearableSyncBar() device name: " + deviceName);
        View l = mMainContainer.findViewWithTag(TAG_WEARABLE_SYNC);
        // A fresh inflate also replaces mSyncView. When the bar already exists, mSyncView still
        // points at it, and the animation callback below relies on that.
        if (l == null) {
            mSyncView = (LinearLayout) getLayoutInflater().inflate(R.layout.wearable_sync_layout, null);
            mSyncView.setTag(TAG_WEARABLE_SYNC);
            l = mSyncView;
        }
        int margin = getResources().getDimensionPixelSize(R.dimen.wearable_sync_height);
        final TextView textView = (TextView)l.findViewById(R.id.sync_description_textview);
        final ProgressBar progressBar = (ProgressBar)l.findViewById(R.id.sync_progress_bar);
        final LinearLayout launchGearManagerLayout = (LinearLayout)l.findViewById(R.id.launch_gearmanger_button_view);
        final Button launchGearManagerButton = (Button)l.findViewById(R.id.launch_gearmanger_button);
        if (message != null) {
            textView.setText(message);
            progressBar.setVisibility(View.GONE);
            launchGearManagerLayout.setVisibility(View.VISIBLE);
            launchGearManagerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goToGearManager();
                }
            });
        } else {
            WLOG.i(TAG, "showWearableSyncBar() : textview, progressBar set to visible");
            textView.setText(getString(R.string.wearable_viewer_wearable_syncing, deviceName));
            progressBar.setVisibility(View.VISIBLE);
            launchGearManagerLayout.setVisibility(View.GONE);

        }
        // Refresh stays disabled from here until hideWearableSyncBar re-enables it.
        if (!mIsRefreshShowing) {
            WLOG.i(TAG, "showWearableSyncBar() : Need to show");
            WLOG.i(TAG, "showWearableSyncBar() : height : " + margin);
            mIsRefreshShowing = true;
            mRequestToSync = true;
            CustomSwipeLayout.setRefreshEnabled(false);
            TranslateAnimation pushUp = new TranslateAnimation(0, 0, 0, margin);
            pushUp.setDuration(330);
            pushUp.setFillAfter(true);
            pushUp.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // After the push-down ends, the bar is removed (a no-op if it is not attached)
                    // and added as the first child. The container's translation is cleared so the
                    // bar sits in the space the animation opened, and the bar then plays its own
                    // add animation.
                    mMainContainer.removeView(mSyncView);
                    mMainContainer.addView(mSyncView, 0);
                    mMainContainer.clearAnimation();
                    mInstance.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mSyncView.startAnimation(AnimationUtils.loadAnimation(WearableSummaryActivity.this, R.anim.wearable_summary_message_item_add_anim));
                        }
                    });
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

            });
            mMainContainer.startAnimation(pushUp);
            // Removing pending callbacks before posting keeps a single auto-hide outstanding,
            // timed from the latest show.
            mWearableSyncHandler.removeCallbacks(mWearableSyncRunnable);
            mWearableSyncHandler.postDelayed(mWearableSyncRunnable, 10 * 1000);
        }
    }

    private void launchWearableManager(Class clazz, Context context) {
        // Opens the plugin app only when it is installed, enabled and has a launch intent.
        // NEW_TASK is set because the supplied context need not be an activity. A missing package
        // is logged and otherwise ignored.
        WLOG.i(TAG, "launchWearableManager()");
        PackageManager pkgManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo =
                    pkgManager.getApplicationInfo("com.samsung.android.gearfit2plugin", 0);

            boolean enabled = applicationInfo.enabled;
            if(enabled) {
                Intent intent = pkgManager.getLaunchIntentForPackage("com.samsung.android.gearfit2plugin");
                if (intent == null) {
                    return;
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (PackageManager.NameNotFoundException e) {
            WLOG.e(TAG, "launchWearableManager() : NameNotFoundException is occurred");
        }
    }

    public void goToGearManager() {
        // Opens WearableDummyActivity in a new, separate task, passing EXTRA_MESSAGE as both the
        // extra name and its value; the sync bar's button leads here.
        WLOG.i(TAG, "goToGearManager()");
        Intent dummyActIntent = new Intent(this, WearableDummyActivity.class);
        dummyActIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        dummyActIntent.putExtra(EXTRA_MESSAGE, EXTRA_MESSAGE);
        startActivity(dummyActIntent);
    }

    private void showNoDataLayout(final boolean isNotConnected) {
        // Hides today's summary and tries the disk copy. A task queued on the executor posts to
        // the main thread, which reads the disk key from preferences and shows the cached message
        // only if its summary time is today; with no key, no entry or an old entry, the no-data
        // text appears instead. The flag picks the refresh behaviour: true disables
        // pull-to-refresh, false enables it and makes it request a sync.
        mTodaysSummaryLayout.setVisibility(View.GONE);
        WLOG.i(TAG, "showNoDataLayout(" + isNotConnected + ")");

        // Queuing on the single-thread executor places this after the disk cache opening from
        // onCreate, so mDiskLruCache has been assigned before the posted main-thread code reads
        // it.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        findViewById(R.id.init_sync_progress).setVisibility(View.GONE);
                        SharedPreferences preferences = getSharedPreferences("WearableSummaryDataPreferenceKey", MODE_PRIVATE);
                        String summaryKey = preferences.getString("disk_cache_data_key", null);
                        WLOG.i(TAG, "showNoDataLayout : summaryKey -> " + summaryKey);
                        if (summaryKey != null) {
                            ActionMessage msg = mDiskLruCache.getActionMsg(getApplicationContext(), summaryKey);
                            if (msg != null) {
                                WLOG.i(TAG, "showNoDataLayout : msg != null");
                                // For example, a copy saved at 23:55 on the 14th and read at 00:05
                                // on the 15th is rejected even though it is only ten minutes old.
                                if (isValidDiskCache(msg.getData().summary_data[0].time)) {
                                    setMainContentView(msg);
                                    showMainContents();
                                } else {
                                    WLOG.i(TAG, "showNoDataLayout : msg is out of date.");
                                    findViewById(R.id.no_data_textview).setVisibility(View.VISIBLE);
                                }
                            } else {
                                WLOG.i(TAG, "showNoDataLayout : msg == null");
                                findViewById(R.id.no_data_textview).setVisibility(View.VISIBLE);
                            }
                        } else {
                            findViewById(R.id.no_data_textview).setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });
        if (isNotConnected) {
            CustomSwipeLayout.setRefreshEnabled(false);
            mNodataSwipeRefreshLayout.setRefreshing(false);
        } else {
            CustomSwipeLayout.setRefreshEnabled(true);
            mNodataSwipeRefreshLayout.setRefreshing(false);
            mNodataSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    requestSyncToGearFit2();
                }
            });
        }
    }

    private void showMainContents() {
        // Reveals the main content: it hides the initial progress view, then moves the no-data
        // layout down by its own height while fading it out over 300 ms. The layout is set GONE
        // only when that animation ends.
        WLOG.i(TAG, "showMainContents");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.init_sync_progress).setVisibility(View.GONE);
                final View layout = findViewById(R.id.no_data_swipe_refresh_layout);
                layout.animate()
                        .translationY(layout.getHeight())
                        .alpha(0.0f)
                        .setDuration(300)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                layout.setVisibility(View.GONE);
                            }
                        });
            }
        });
    }

    private static boolean isValidDiskCache(long time) {
        // Splits both the saved time and the current time into year, month and day fields in the
        // default time zone, and joins each into a year-month-day string. Both strings are parsed
        // and reformatted with one formatter, and the method returns true only when the formatted
        // strings are equal; a ParseException yields false.
        long millis = System.currentTimeMillis();
        Calendar savedCalander = Calendar.getInstance();
        Calendar currentCalander = Calendar.getInstance();
        savedCalander.setTimeInMillis(time);
        currentCalander.setTimeInMillis(millis);

        int savedDate = savedCalander.get(Calendar.DATE);
        int savedMonth = savedCalander.get(Calendar.MONTH);
        int savedYear = savedCalander.get(Calendar.YEAR);

        String savedDateStr = String.valueOf(savedDate);
        String savedMonthStr = String.valueOf(savedMonth);
        String savedYearStr = String.valueOf(savedYear);


        int currentDate = currentCalander.get(Calendar.DATE);
        int currentMonth = currentCalander.get(Calendar.MONTH);
        int currentYear = currentCalander.get(Calendar.YEAR);

        String currentDateStr = String.valueOf(currentDate);
        String currentMonthStr = String.valueOf(currentMonth);
        String currentYearStr = String.valueOf(currentYear);

        Date cachedDate = null;
        Date curDate = null;

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            cachedDate = sdf.parse(savedYearStr + "-" + savedMonthStr + "-" + savedDateStr);
            WLOG.i(TAG, "isValidDiskCache() : cachedDate -> " + cachedDate.toString());
            curDate = sdf.parse(currentYearStr + "-" + currentMonthStr + "-" + currentDateStr);
            WLOG.i(TAG, "isValidDiskCache() : curDate -> " + curDate.toString());

            // Both dates have passed through the same formatter, so the time of day plays no part
            // in the comparison.
            if (sdf.format(cachedDate).equals(sdf.format(curDate))) {
                return true;
            } else {
                return false;
            }
        } catch (ParseException e) {
            WLOG.i(TAG, "isValidDiskCache() : " + e.toString());
            return false;
       }
    }

    /**
     * set the accessobility content name for the container
     * @param v
     * @param state
     * @param text
     */
    private void setContentDescription(final View v, final String state,
                                       final String text) {
        // Joins state and text with ", ". When text is null, the trailing ", " is trimmed by
        // deleting from length-2 to length-1, which removes only the comma: state "Label,5"
        // becomes "Label,5 " with a trailing space. With both arguments null the description is
        // empty, and a null view is ignored.
        if (v != null) {
            StringBuilder description = new StringBuilder();

            if (state != null) {
                description.append(state);
                description.append(", ");
            }

            if (text != null) {
                description.append(text);
            } else if (description.length() > 1) {
                description.delete(description.length() - 2,
                        description.length() - 1);
            }

            v.setContentDescription(description.toString());
        }
    }

    /**
     * this thread obtains the cached summary data to be displayed when the linked is GearFit2 is not connected
     */
    class ActionMessageThread extends Thread {
        public ActionMessageThread() {
            // The name applies only if this object is run through start(); on any other thread it
            // has no effect.
            super("THR:ActionMessageThread");
        }

        @Override
        public void run() {
            // Reads the disk key from preferences, blocks until the disk cache is open, and loads
            // that entry. When found, the entry is passed to addActionMessageToCache, which skips
            // keys already present. The result, null included, is then published in
            // mDisckCachedMsg.
            WLOG.i(TAG, "ActionMessageWorkerTask::doInBackground()");
            SharedPreferences preferences = getSharedPreferences("WearableSummaryDataPreferenceKey", MODE_PRIVATE);
            String summaryKey = preferences.getString("disk_cache_data_key", null);

            ActionMessage diskCachedAction = getActionMessageFromDiskCache(summaryKey);

            if (diskCachedAction != null) {
                addActionMessageToCache(summaryKey, diskCachedAction);
            }

            mDisckCachedMsg = diskCachedAction;
        }
    }

    public void addActionMessageToCache(String key, ActionMessage actionMsg) {
        // Stores the message as Gson JSON only when the cache is open and the key has no entry
        // yet, so existing entries are never overwritten. The check and the write happen under one
        // hold of the lock, so no other locked caller can act in between.
        synchronized (mDiskCacheLock) {
            if (mDiskLruCache != null && mDiskLruCache.getActionMsg(getApplicationContext(), key) == null) {
                String json = new Gson().toJson(actionMsg);
                mDiskLruCache.putActionMsg(key, json);
            }
        }
    }

    public ActionMessage getActionMessageFromDiskCache(String key) {
        // Blocks the caller until InitDisCacheThread has finished, so calling it on the main
        // thread can stall the UI while the cache opens. The while loop re-checks the flag after
        // each wake-up, and an interrupt is swallowed so waiting resumes. Returns null when
        // mDiskLruCache is still null after start-up, otherwise whatever the cache holds for key.
        synchronized (mDiskCacheLock) {
            // Wait while disk cache is started from background thread
            while (mDiskCacheStarting) {
                try {
                    mDiskCacheLock.wait();
                } catch (InterruptedException e) {}
            }

            if (mDiskLruCache != null) {
                return mDiskLruCache.getActionMsg(getApplicationContext(), key);
            }
        }
        return null;
    }

    public static File getDiskCacheDir(Context context, String uniqueName) {
        final String cachePath;

        // Prefers the app's external cache directory when external storage is mounted or not
        // removable, otherwise the internal cache directory. A null directory leaves the path
        // empty, so uniqueName "summary_data" becomes the File "/summary_data" at the filesystem
        // root.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            if (context.getExternalCacheDir() != null)
                cachePath = context.getExternalCacheDir().getPath();
            else
                cachePath = "";
        } else {
            if (context.getCacheDir() != null)
                cachePath = context.getCacheDir().getPath();
            else
                cachePath = "";
        }
        WLOG.i(TAG, "getDiskCacheDir() : cachePath -> " + cachePath);
        return new File(cachePath + File.separator + uniqueName);
    }

    /**
     * this thread opens the disk cache in the background
     */
    class InitDisCacheThread extends Thread {
        private File mFile;
        /**
         * Although a Thread subclass, it is passed to executor.execute in onCreate, so run
         * executes on the executor's worker and the name given here does not name any running
         * thread.
         */
        public InitDisCacheThread(File file) {
            super("THR:InitDisCacheThread");
            this.mFile = file;
        }

        @Override
        public void run() {
            WLOG.i(TAG, "InitDiskCacheTask::doInBackground()");
            // Opening the cache and clearing the flag both happen under the lock, and notifyAll
            // wakes every caller blocked in getActionMessageFromDiskCache. The flag is cleared
            // whatever open returns, so waiters are released even when the result is null.
            synchronized (mDiskCacheLock) {
                File cacheDir = mFile;
                mDiskLruCache = DiskLruCache.open(cacheDir, DISK_CACHE_SIZE);
                mDiskCacheStarting = false; // Finished initialization
                mDiskCacheLock.notifyAll(); // Wake any waiting threads
            }
        }
    }

    /**
     * Row model for one exercise result with no setters, built in setMainContentView from the
     * message's unboxed fields. The adapter reads it and also passes the whole item to
     * WearableViewerUtil.getDataValueStringByType for formatting.
     */
    public class WorkoutSummaryViewItem {

        private String dataUuid;
        private float distance;
        private int exerciseType;
        private long startTime;
        private long endTime;
        /**
         * Stored as a long but filled from an int in setMainContentView, and cast back to int for
         * convertToLocalTime in the adapter.
         */
        private long timeOffset;
        private int count;
        private float calorie;

        public String getDataUuid() {
            return dataUuid;
        }

        public float getDistance() {
            return distance;
        }

        public float getCalorie() {
            return calorie;
        }

        public int getExerciseType() {
            return exerciseType;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public long getTimeOffset() {
            return timeOffset;
        }

        public int getCount() {
            return count;
        }

        public WorkoutSummaryViewItem(String dataUuid, float distance, int exerciseType, long startTime, long endTime,
                                      long timeOffset, int count, float calorie) {
            this.dataUuid = dataUuid;
            this.distance = distance;
            this.exerciseType = exerciseType;
            this.startTime = startTime;
            this.endTime = endTime;
            this.timeOffset = timeOffset;
            this.count = count;
            this.calorie = calorie;
        }
    }

    /**
     * Supplies the workout rows from a list fixed at construction; each item id is simply its
     * position.
     */
    public class WorkoutSummaryDataAdapter extends BaseAdapter {

        private Context mContext;
        private int mLayout;
        private ArrayList<WorkoutSummaryViewItem> mItemList;
        private LayoutInflater mInflater;
        private boolean mIsMile;

        /**
         * isMile comes from the summary's distance unit and decides the distance formatting for
         * every row.
         */
        public WorkoutSummaryDataAdapter(Context context, int layout, ArrayList<WorkoutSummaryViewItem> itemList, boolean isMile) {
            mContext = context;
            mLayout = layout;
            mItemList = itemList;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mIsMile = isMile;
        }

        @Override
        public int getCount() {
            return mItemList.size();
        }

        @Override
        public WorkoutSummaryViewItem getItem(int position) {
            return mItemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            WokutSummakDataViewHolder holder;

            // View-holder pattern: a recycled row keeps its child views in its tag, so
            // findViewById runs only when a row is first inflated.
            if (convertView == null) {
                convertView = mInflater.inflate(mLayout, parent, false);

                holder = new WokutSummakDataViewHolder();

                holder.exerciseIcon = (ImageView) convertView.findViewById(R.id.workout_summary_list_item_icon);
                holder.duration = (TextView) convertView.findViewById(R.id.workout_summary_list_item_duration);
                holder.distance = (TextView) convertView.findViewById(R.id.workout_summary_list_item_distance);
                holder.distanceUnit = (TextView) convertView.findViewById(R.id.workout_summary_list_item_distance_unit);
                holder.exerciseType = (TextView) convertView.findViewById(R.id.workout_summary_list_item_type);
                holder.timeStamp = (TextView) convertView.findViewById(R.id.workout_summary_list_item_time);

                convertView.setTag(holder);
            } else {
                holder = (WokutSummakDataViewHolder) convertView.getTag();
            }

            // Both the icon and the label come from the activity's type switches, so an unknown
            // type code gives an empty icon and a blank label.
            holder.exerciseIcon.setImageDrawable(getExerciseDrawable(mItemList.get(position).getExerciseType()));
            // type 1: duration
            holder.duration.setText(WearableViewerUtil.getDataValueStringByType(mContext, 1,
                    mItemList.get(position), false, false));

            WLOG.i(TAG, "mIsMile : " + mIsMile);

            // The value column shows one figure, chosen in order. A positive count shows as reps,
            // so count 20 shows 20 with the reps unit; otherwise a positive distance shows in km
            // or miles; otherwise calories show with the kcal unit, which covers rows whose count
            // and distance are both zero.
            if (mItemList.get(position).getCount() > 0) {
                holder.distance.setText(String.valueOf(mItemList.get(position).getCount()));
                holder.distanceUnit.setText(getString(R.string.common_reps));
            } else if (mItemList.get(position).getDistance() > 0) {
                // type 2: distance
                if (mIsMile == false) {
                    // The last argument to getDataValueStringByType is false here and true in the
                    // mile branch, matching the unit label set beside it.
                    String disKmString = WearableViewerUtil.getDataValueStringByType(mContext, 2,
                            mItemList.get(position), false, false);
                    holder.distance.setText(disKmString);
                    holder.distanceUnit.setText(getString(R.string.home_util_km));
                } else {
                    holder.distance.setText(WearableViewerUtil.getDataValueStringByType(mContext, 2,
                            mItemList.get(position), false, true));
                    holder.distanceUnit.setText(getString(R.string.common_mi));
                }
            } else {
                // type 4: calories
                holder.distance.setText(WearableViewerUtil.getDataValueStringByType(mContext, 4,
                        mItemList.get(position), false, true));
                holder.distanceUnit.setText(getString(R.string.common_kcal));
            }

            holder.exerciseType.setText(getExerciseString(mItemList.get(position).getExerciseType()));
            // The start time is shifted by the row's time offset before formatting, so the listed
            // time follows the offset recorded with the exercise.
            holder.timeStamp.setText(WearableViewerUtil.getDateTime(mContext,
                    WearableViewerUtil.convertToLocalTime(mItemList.get(position).getStartTime(), (int) mItemList.get(position).getTimeOffset()),
                    WearableViewerUtil.Type.WEARABLE_EXERCISE_TIME));

            return convertView;
        }
    }

    /**
     * Child views of one list row, stored in the row's tag by getView so recycled rows skip the
     * lookups.
     */
    public class WokutSummakDataViewHolder {
        public TextView duration;
        public TextView distance;
        public TextView distanceUnit;
        public TextView exerciseType;
        public TextView timeStamp;
        public ImageView exerciseIcon;
    }
}
