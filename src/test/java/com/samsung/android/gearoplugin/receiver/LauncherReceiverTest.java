package com.samsung.android.gearoplugin.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.samsung.android.gearoplugin.maininfo.MainInfoActivity;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.service.HMSAPProviderService;
import com.samsung.android.hostmanager.service.HostManager;
import com.samsung.android.sdk.accessory.FakeWatch;
import com.samsung.android.sdk.accessory.SAAgentV2;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** A phone settings screen that the watch asks for opens on the phone, and the watch is answered. */
@RunWith(RobolectricTestRunner.class)
public class LauncherReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        FakeWatch.reset();
    }

    private static void idle() {
        for (int i = 0; i < 3; i++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper.getThread().isAlive()) {
                    try { shadowOf(looper).idle(); } catch (IllegalStateException shutDown) { if (shutDown.getMessage() != null) throw shutDown; } // a looper may shut down meanwhile
                }
            }
        }
    }

    @Test
    public void theWatchOpensThePhonesQuickReplyScreen() throws Exception {
        HMApplication.init(app);
        Robolectric.buildService(HostManager.class).create();
        idle();
        SAAgentV2[] agent = new SAAgentV2[1];
        SAAgentV2.requestAgent(app, HMSAPProviderService.class.getName(), new SAAgentV2.RequestAgentCallback() {
            @Override
            public void onAgentAvailable(SAAgentV2 available) {
                agent[0] = available;
            }

            @Override
            public void onError(int errorCode, String message) {
            }
        });
        FakeWatch watch = FakeWatch.attach("Watch", "peer-1");
        idle();
        FakeWatch.Link link = watch.connect(agent[0]);
        idle();

        link.send(104, "{\"msgId\":\"mgr_show_on_device_req\",\"data\":\"texttemplate_setting\"}");
        idle();
        JSONObject res = null;
        for (FakeWatch.Packet p = link.read(); p != null; p = link.read()) {
            JSONObject json = new JSONObject(p.text());
            res = "mgr_show_on_device_res".equals(json.optString("msgId")) ? json : res;
        }
        assertEquals("success", res.getString("result"));

        Intent opened = null;
        for (Intent next = shadowOf(app).getNextStartedActivity(); next != null; next = shadowOf(app).getNextStartedActivity()) {
            opened = next;
        }
        assertEquals(MainInfoActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("true", opened.getStringExtra("fromTextTemplateLauncherReceiver"));
        assertEquals(watch.address, opened.getStringExtra("deviceid"));
    }
}
