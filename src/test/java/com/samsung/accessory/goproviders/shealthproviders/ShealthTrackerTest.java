package com.samsung.accessory.goproviders.shealthproviders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.samsung.accessory.goproviders.shealthproviders.plugintracker.NewGearFitTracker;
import com.samsung.accessory.goproviders.shealthproviders.plugintracker.WearableSummaryActivity;
import com.samsung.accessory.goproviders.shealthproviders.util.FunctionUtil;
import com.samsung.accessory.goproviders.shealthproviders.util.WearableViewerUtil;
import com.samsung.android.sdk.shealth.tracker.InternalTrackerTile;
import com.samsung.android.sdk.shealth.tracker.InternalTrackerTileManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShealthTrackerTest {
    /** When Samsung Health subscribes the tracker, its tile opens the watch's summary. */
    @Test
    public void subscribedTrackerPostsTheSummaryTile() {
        Application app = RuntimeEnvironment.getApplication();
        NewGearFitTracker tracker = new NewGearFitTracker();
        tracker.onCreate(app, "gear.fit");
        tracker.onSubscribed(app, "gear.fit");

        InternalTrackerTile tile = InternalTrackerTileManager.getPostedTile("gear.fit", "new_gear_fit_tile");
        assertNotNull(tile);
        assertEquals(98, tile.template);
        assertEquals(WearableSummaryActivity.class.getName(), tile.contentIntent.getComponent().getClassName());
    }

    /** Whether Samsung Health is installed. */
    @Test
    public void healthPackageStatusFollowsTheInstall() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(FunctionUtil.ShealthPackageStatus.UNINSTALLED, FunctionUtil.getShealthPackageStatus(app));
        PackageInfo health = new PackageInfo();
        health.packageName = "com.sec.android.app.shealth";
        shadowOf(app.getPackageManager()).installPackage(health);
        assertEquals(FunctionUtil.ShealthPackageStatus.INSTALLED, FunctionUtil.getShealthPackageStatus(app));
    }

    /** A workout's speed is its distance over its time: 10 km in an hour. */
    @Test
    public void workoutSpeedIsDistanceOverTime() {
        Application app = RuntimeEnvironment.getApplication();
        WearableSummaryActivity.WorkoutSummaryViewItem run = Robolectric.buildActivity(WearableSummaryActivity.class).get()
                .new WorkoutSummaryViewItem("run", 10000f, 1002, 0L, 3600000L, 0L, 0, 600f);
        assertEquals("10.0 km/h", WearableViewerUtil.getDataValueStringByType(app, 3, run, true, false));
        assertEquals("6.2 mi/h", WearableViewerUtil.getDataValueStringByType(app, 3, run, true, true));
    }
}
