package com.samsung.android.gearoplugin.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.maininfo.MainInfoActivity;
import com.samsung.android.sdk.accessory.FakeWatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

import java.util.ArrayList;
import java.util.List;

/** The home screen learns from its start intent and from the host app's broadcast whether this app has an update. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class ApplicationUpdateSubscriberTest {
    @After
    public void tearDown() {
        FakeWatch.reset();
    }

    @Test
    public void updateFlagFollowsTheStartIntentAndTheBroadcast() {
        ShadowBuild.setManufacturer("samsung");
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        launcher.putExtra("deviceid", FakeWatch.attach("Galaxy Watch", "peer-1").address);
        launcher.putExtra("updateAvailableForApps", new String[] {app.getPackageName()});
        Robolectric.buildActivity(MainInfoActivity.class, launcher).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ApplicationUpdateSubscriber.getInstance().isExistGMUpdate());

        List<Boolean> heard = new ArrayList<>();
        ApplicationUpdateSubscriber.getInstance().subscribe(heard::add);
        app.sendBroadcast(new Intent("com.samsung.uhm.action.UPDATE_AVAILABLE")
                .putExtra("updateAvailableForApps", new String[] {"com.other.app"}));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(false), heard);
    }
}
