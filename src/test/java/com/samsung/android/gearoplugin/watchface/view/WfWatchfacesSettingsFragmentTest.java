package com.samsung.android.gearoplugin.watchface.view;

import static com.samsung.android.gearoplugin.watchface.WatchFaceTestWatch.face;
import static com.samsung.android.gearoplugin.watchface.WatchFaceTestWatch.idle;
import static org.junit.Assert.assertTrue;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.watchface.WatchFaceTestWatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The watch faces' settings screen (as the notification settings' hint opens it) changes them on the watch. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class WfWatchfacesSettingsFragmentTest {
    private WatchFaceTestWatch watch;

    @After
    public void tearDown() {
        watch.disconnect();
    }

    @Test
    public void switchSentToTheWatch() throws Exception {
        watch = new WatchFaceTestWatch(face("com.face.a", true));
        HMSecondFragmentActivity activity = Robolectric.buildActivity(HMSecondFragmentActivity.class, Navigator.getSecondLvlIntent(
                RuntimeEnvironment.getApplication(), WfWatchfacesSettingsFragment.class, null)).setup().get();
        idle();
        watch.sent();
        activity.findViewById(R.id.wf_settings_aod_switch).performClick();
        idle();
        assertTrue(watch.sent().contains("watchAlwaysOn"));
    }
}
