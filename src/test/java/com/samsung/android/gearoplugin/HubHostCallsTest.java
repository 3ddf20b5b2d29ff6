package com.samsung.android.gearoplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.service.HMSAPProviderService;
import com.samsung.android.hostmanager.service.HostManager;
import com.samsung.android.sdk.accessory.FakeWatch;
import com.samsung.android.sdk.accessory.SAAgentV2;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The start and set-up screens' calls to the host manager, with a watch on the accessory link. */
@RunWith(RobolectricTestRunner.class)
public class HubHostCallsTest {
    private Application mApp;
    private FakeWatch mWatch;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        HMApplication.init(mApp);
    }

    @After
    public void tearDown() {
        if (mWatch != null) {
            mWatch.detach();
            idle();
        }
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

    private FakeWatch.Link connectWatch() {
        Robolectric.buildService(HostManager.class).create();
        idle();
        final SAAgentV2[] agent = new SAAgentV2[1];
        SAAgentV2.requestAgent(mApp, HMSAPProviderService.class.getName(), new SAAgentV2.RequestAgentCallback() {
            @Override
            public void onAgentAvailable(SAAgentV2 a) {
                agent[0] = a;
            }

            @Override
            public void onError(int errorCode, String message) {
            }
        });
        mWatch = FakeWatch.attach("Watch", "peer-1");
        idle();
        FakeWatch.Link link = mWatch.connect(agent[0]);
        idle();
        while (link.read() != null) {
        }
        return link;
    }

    /** The battery screens ask for the watch's info; its battery answer comes back as the level broadcast. */
    @Test
    public void watchBatteryReachesTheScreensAsTheLevelBroadcast() throws Exception {
        FakeWatch.Link link = connectWatch();
        HostManagerInterface.getInstance().getWearableInfo();
        idle();
        FakeWatch.Packet request = link.read();
        assertNotNull(request);
        assertEquals("mgr_watch_battery_req", new JSONObject(request.text()).getString("msgId"));

        link.send(104, "{\"msgId\":\"mgr_watch_battery_res\",\"battery_level\":57}");
        idle();
        Intent level = null;
        for (Intent intent : shadowOf(mApp).getBroadcastIntents()) {
            if ("com.samsung.android.app.watchmanager.widget.getwearablebatterystatus.LEVEL".equals(intent.getAction())) {
                level = intent;
            }
        }
        assertNotNull(level);
        assertEquals("57", level.getStringExtra("batterylevel"));
    }
}
