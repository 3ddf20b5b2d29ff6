package com.samsung.android.gearoplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.samsung.android.gearoplugin.activity.ConnectedWatch;
import com.samsung.android.gearoplugin.activity.setting.items.InlineCueView;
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

import java.time.Duration;

/**
 * The watch's UPS (ultra power saving) state reaches the home screen through the connection manager; the
 * current watch's link changes reach it once, another watch's not at all.
 */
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
        ActivityController<MainInfoActivity> controller = openHome(w);
        MainInfoActivity home = controller.get();

        w.send("{\"msgId\":\"mgr_ups_mode_ind\",\"status\":2}");
        ConnectedWatch.idle();
        assertFalse(home.findViewById(R.id.customization_apps_layout).isEnabled());
        assertEquals("2", app.getSharedPreferences("bnr_hm_shared_preference", 0).getString("ups_mode_status_pref", null));
        controller.pause().stop().destroy();
        w.close();
    }

    /** The home screen (as the launcher opens it) with the watch connected and the host manager bound. */
    private static ActivityController<MainInfoActivity> openHome(ConnectedWatch w) {
        HostManagerApplication app = (HostManagerApplication) RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(
                "com.samsung.android.hostmanager.service.IUHostManager").setPackage(app.getPackageName()),
                new ComponentName(app, HostManager.class), IUHostManager.getInstance());
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        launcher.putExtra("deviceid", w.watch.address);
        ActivityController<MainInfoActivity> home = Robolectric.buildActivity(MainInfoActivity.class, launcher).setup();
        ConnectedWatch.idle();
        return home;
    }

    /** The cue's 2 s reset after a link change and its collapse and expand animations. */
    private static void idleCue() {
        for (int i = 0; i < 6; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            ConnectedWatch.idle();
        }
    }

    /** After the watch drops its link the home screen's cue reads "Disconnected"; its Connect reconnects. */
    @Test
    public void droppedWatchShowsTheDisconnectedCueWhoseConnectReconnects() {
        ConnectedWatch w = new ConnectedWatch();
        ActivityController<MainInfoActivity> home = openHome(w);
        try {
            w.link.drop();
            idleCue();
            InlineCueView cue = home.get().findViewById(R.id.inlinecue);
            assertTrue(cue.isShown());
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.information_disconnected),
                    ((TextView) cue.findViewById(R.id.content)).getText().toString());
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.popupmenu_connect),
                    ((TextView) cue.findViewById(R.id.button)).getText().toString());

            cue.findViewById(R.id.button_container).performClick();
            idleCue();
            assertTrue(HostManagerInterface.getInstance().isConnected(w.watch.address));
            cue = home.get().findViewById(R.id.inlinecue);
            assertNotEquals(RuntimeEnvironment.getApplication().getString(R.string.information_disconnected),
                    ((TextView) cue.findViewById(R.id.content)).getText().toString());
        } finally {
            home.pause().stop().destroy();
            HostManagerInterface.getInstance().disconnect(RuntimeEnvironment.getApplication());
            w.close();
        }
    }

    /** Another watch's connect and drop (their SAPCONNECT and WEARABLE_DEVICE_DISCONNECTED) leave the current watch's state. */
    @Test
    public void otherWatchsLinkLeavesTheCurrentWatchsState() {
        ConnectedWatch w = new ConnectedWatch();
        ActivityController<MainInfoActivity> home = openHome(w);
        FakeWatch other = FakeWatch.attach("Other Watch", "peer-2");
        other.address = "00:00:00:00:00:02";
        SAAgentV2[] agent = new SAAgentV2[1];
        SAAgentV2.requestAgent(RuntimeEnvironment.getApplication(), HMSAPProviderService.class.getName(),
                new SAAgentV2.RequestAgentCallback() {
                    public void onAgentAvailable(SAAgentV2 a) { agent[0] = a; }
                    public void onError(int errorCode, String message) { }
                });
        ConnectedWatch.idle();
        try {
            FakeWatch.Link link = other.connect(agent[0]);
            ConnectedWatch.idle();
            link.drop();
            ConnectedWatch.idle();
            assertTrue(ConnectionManager.getInstance().getConnectionStatus());

            w.link.drop();
            ConnectedWatch.idle();
            other.connect(agent[0]);
            ConnectedWatch.idle();
            assertFalse(ConnectionManager.getInstance().getConnectionStatus());
        } finally {
            other.detach();
            ConnectedWatch.idle();
            home.pause().stop().destroy();
            HostManagerInterface.getInstance().disconnect(RuntimeEnvironment.getApplication());
            w.close();
        }
    }
}
