package com.samsung.android.gearoplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.samsung.android.gearoplugin.activity.ConnectedWatch;
import com.samsung.android.gearoplugin.maininfo.MainInfoActivity;
import com.samsung.android.hostmanager.service.HMSAPProviderService;
import com.samsung.android.hostmanager.service.HostManager;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.sdk.accessory.FakeWatch;
import com.samsung.android.sdk.accessory.SAAgentV2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** GPO-16: the watch's UPS (ultra power saving) state reaches the home screen through the connection manager. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class ConnectionManagerTest {
    @After
    public void tearDown() {
        FakeWatch.reset();
    }

    private static void idle() {
        for (int i = 0; i < 3; i++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper.getThread().isAlive()) { // loopers of earlier tests may have quit
                    try { shadowOf(looper).idle(); } catch (IllegalStateException shutDown) { if (shutDown.getMessage() != null) throw shutDown; } // a looper may shut down meanwhile
                }
            }
        }
    }

    @Test
    public void watchUpsModeDisablesTheHomeCustomizations() {
        HostManagerApplication app = (HostManagerApplication) RuntimeEnvironment.getApplication();
        Robolectric.buildService(HostManager.class).create();
        idle();
        final SAAgentV2[] agent = new SAAgentV2[1];
        SAAgentV2.requestAgent(app, HMSAPProviderService.class.getName(), new SAAgentV2.RequestAgentCallback() {
            @Override
            public void onAgentAvailable(SAAgentV2 a) {
                agent[0] = a;
            }

            @Override
            public void onError(int errorCode, String message) {
            }
        });
        FakeWatch watch = FakeWatch.attach("Galaxy Watch", "peer-1");
        idle();
        FakeWatch.Link link = watch.connect(agent[0]);
        idle();

        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        launcher.putExtra("deviceid", watch.address);
        ActivityController<MainInfoActivity> controller = Robolectric.buildActivity(MainInfoActivity.class, launcher).setup();
        idle();
        View apps = controller.get().findViewById(R.id.customization_apps_layout);

        link.send(104, "{\"msgId\":\"mgr_ups_mode_ind\",\"status\":1}");
        idle();
        assertFalse(apps.isEnabled());

        link.send(104, "{\"msgId\":\"mgr_ups_mode_ind\",\"status\":0}");
        idle();
        assertTrue(apps.isEnabled());
        controller.pause().stop().destroy();
    }

    @Test
    public void watchUpsOnIsRelayedAsOn() {
        ConnectedWatch w = new ConnectedWatch();
        HostManagerApplication app = (HostManagerApplication) RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(
                "com.samsung.android.hostmanager.service.IUHostManager").setPackage(app.getPackageName()),
                new ComponentName(app, HostManager.class), IUHostManager.getInstance());
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        launcher.putExtra("deviceid", w.watch.address);
        MainInfoActivity home = Robolectric.buildActivity(MainInfoActivity.class, launcher).setup().get();

        w.send("{\"msgId\":\"mgr_ups_mode_ind\",\"status\":2}");
        ConnectedWatch.idle();
        assertFalse(home.findViewById(R.id.customization_apps_layout).isEnabled());
        assertEquals("2", app.getSharedPreferences("bnr_hm_shared_preference", 0).getString("ups_mode_status_pref", null));
    }
}
