package com.samsung.android.gearoplugin.activity.reorder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.service.IUHostManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The reorder screen moves a watch app on the grid and saves the order for the watch's app list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class ReorderScreenTest {
    private static final String WATCH = "00:00:00:00:00:35";
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        ReorderManager.onDestroyActivity();
        HostManagerUtils.setCurrentDeviceID(null);
        HostManagerInterface.getInstance().disconnect(app);
    }

    @Test
    public void movedAppIsSavedInItsNewPlace() {
        HostManagerUtils.setCurrentDeviceID(WATCH);
        ManagerUtils.getSetupMgr(WATCH).writeFileToDeviceDataFolder("wapplist.xml", "<apps>"
                + "<item><AppName>Timer</AppName><PackageName>com.timer</PackageName><ClassName>com.timer.main</ClassName></item>"
                + "<item><AppName>Music</AppName><PackageName>com.music</PackageName><ClassName>com.music.main</ClassName></item></apps>");
        Intent bind = new Intent("com.samsung.android.hostmanager.service.IUHostManager").setPackage(app.getPackageName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, "HostManager"), IUHostManager.getInstance());

        HMSecondFragmentActivity activity = Robolectric.buildActivity(HMSecondFragmentActivity.class,
                Navigator.getSecondLvlIntent(app, ReorderActivity.class, null)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ReorderActivity screen = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ReorderActivity) {
                screen = (ReorderActivity) fragment;
            }
        }

        // the grid's first place is the recent apps entry; Music (2) goes before Timer (1)
        ReorderManager.getInstance(activity).switchInMyAppSetups(2, 1);
        screen.updateAppsOrderList(true);

        assertEquals("Music", HostManagerInterface.getInstance().getMyAppsSetup(WATCH).get(0).getName());
    }
}
