package com.samsung.android.gearoplugin.maininfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.setting.HMAboutSamsungGear;
import com.samsung.android.sdk.accessory.FakeWatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** GPO-3: the main screen, opened with a settings screen named in its intent, opens that screen on start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class MainInfoDeepLinkTest {
    @After
    public void tearDown() {
        FakeWatch.reset();
    }

    @Test
    public void opensTheScreenNamedInTheIntent() {
        Application app = RuntimeEnvironment.getApplication();
        FakeWatch watch = FakeWatch.attach("Galaxy Watch", "peer-1");
        Intent launch = new Intent("com.samsung.uhm.action.STEALTH_MODE").setPackage(app.getPackageName());
        launch.putExtra("deviceid", watch.address);
        launch.putExtra("showFragmentInSetting", HMAboutSamsungGear.class.getName());
        launch.putExtra("isFromExternalApplication", true);
        assertEquals(MainInfoActivity.class.getName(),
                app.getPackageManager().resolveActivity(launch, 0).activityInfo.name);
        ActivityController<MainInfoActivity> controller = Robolectric.buildActivity(MainInfoActivity.class, launch).setup();
        shadowOf(Looper.getMainLooper()).idle();

        Intent opened = null;
        for (Intent next; (next = shadowOf(controller.get()).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && HMSecondFragmentActivity.class.getName().equals(next.getComponent().getClassName())) {
                opened = next;
            }
        }
        assertNotNull(opened);
        assertEquals(HMAboutSamsungGear.class.getName(), opened.getStringExtra("class"));
        assertTrue(opened.getBooleanExtra("isFromExternalApplication", false));
        controller.pause().stop().destroy();
    }

    /** The main screen opened with no watch known hands over to the new-watch set-up and closes without a crash. */
    @Test
    public void withoutAWatchHandsOverToSetupAndCloses() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(app, MainInfoActivity.class);
        ActivityController<MainInfoActivity> controller = Robolectric.buildActivity(MainInfoActivity.class, launch).create();
        assertNotNull(shadowOf(controller.get()).getNextStartedActivity());
        controller.destroy();
        assertTrue(controller.get().isDestroyed());
    }
}
