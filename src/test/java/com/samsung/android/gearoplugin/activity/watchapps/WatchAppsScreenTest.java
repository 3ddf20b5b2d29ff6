package com.samsung.android.gearoplugin.activity.watchapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.reorder.ReorderActivity;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.manager.ManagerUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The watch apps screen shows the watch's apps and opens the reorder screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class WatchAppsScreenTest {
    private static final String WATCH = "00:00:00:00:00:33";
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        HostManagerUtils.setCurrentDeviceID(null);
    }

    @Test
    public void reorderRowOpensTheReorderScreen() {
        HostManagerUtils.setCurrentDeviceID(WATCH);
        ManagerUtils.getSetupMgr(WATCH).writeFileToDeviceDataFolder("wapplist.xml", "<apps><item><AppName>Timer</AppName>"
                + "<PackageName>com.timer</PackageName><ClassName>com.timer.main</ClassName><ImageFileName>timer.png</ImageFileName></item></apps>");
        HMSecondFragmentActivity activity = Robolectric.buildActivity(HMSecondFragmentActivity.class,
                Navigator.getSecondLvlIntent(app, HMWatchAppsFragment.class, null)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // the list in the screen's scroll view is as tall as the watch's apps
        assertTrue(activity.findViewById(R.id.setting_apps_list).getHeight() > 0);

        activity.findViewById(R.id.reorder_layout).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReorderActivity.class.getName(), next.getStringExtra("class"));
    }

    @Test
    public void appWithoutImageBeforeOthersStillShowsTheScreen() {
        HostManagerUtils.setCurrentDeviceID(WATCH);
        ManagerUtils.getSetupMgr(WATCH).writeFileToDeviceDataFolder("wapplist.xml", "<apps><item><AppName>Note</AppName>"
                + "<PackageName>com.note</PackageName><ClassName>com.note.main</ClassName></item><item><AppName>Timer</AppName>"
                + "<PackageName>com.timer</PackageName><ClassName>com.timer.main</ClassName><ImageFileName>timer.png</ImageFileName></item></apps>");
        HMSecondFragmentActivity activity = Robolectric.buildActivity(HMSecondFragmentActivity.class,
                Navigator.getSecondLvlIntent(app, HMWatchAppsFragment.class, null)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.findViewById(R.id.setting_apps_list).getHeight() > 0);
    }
}
