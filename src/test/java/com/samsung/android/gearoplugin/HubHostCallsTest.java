package com.samsung.android.gearoplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.service.HMSAPProviderService;
import com.samsung.android.hostmanager.service.HostManager;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SARequestAppInfo;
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

import java.util.ArrayList;
import java.util.List;

/** The start and set-up screens' calls to the host manager, with a watch on the accessory link. */
@RunWith(RobolectricTestRunner.class)
public class HubHostCallsTest {
    private Application mApp;
    private FakeWatch mWatch;
    private final List<Message> mReceived = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Message copy = new Message();
            copy.copyFrom(msg);
            mReceived.add(copy);
        }
    };

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        HMApplication.init(mApp);
    }

    @After
    public void tearDown() {
        HostManagerInterface.getInstance().setConnectionsGroupListener(null);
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
                    shadowOf(looper).idle();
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

    /** GPO-15: the battery screens ask for the watch's info; its battery answer comes back as the level broadcast. */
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

    /** A phone screen that the watch's app asked for tells the watch how it ended. */
    @Test
    public void intentResultGoesToTheWatch() throws Exception {
        FakeWatch.Link link = connectWatch();
        HostManagerInterface.getInstance().sendIntentRes(mWatch.address, "app.id", "", "failure", 2);
        idle();
        JSONObject sent = new JSONObject(link.read().text());
        assertEquals("mgr_send_intent_res", sent.getString("msgId"));
        assertEquals("app.id", sent.getString("remoteAppId"));
        assertEquals("failure", sent.getString("result"));
        assertEquals(2, sent.getInt("errorCode"));
    }

    /** With no Samsung account service, a remote connection token request ends at once and leaves it off. */
    @Test
    public void tokenRequestEndsWithoutToken() {
        HostManagerInterface.getInstance().setConnectionsGroupListener(mHandler);
        HostManagerInterface.getInstance().requestToken(
                SARequestAppInfo.requestModeToCode(SARequestAppInfo.REQUEST_MODE.GET_HM_TOKEN_FOR_BNR), "AA:BB");
        idle();
        assertTrue(mReceived.isEmpty());

        HostManagerInterface.getInstance().requestToken(
                SARequestAppInfo.requestModeToCode(SARequestAppInfo.REQUEST_MODE.GET_TOKEN_ALL_FOR_SCS), "AA:BB");
        idle();
        assertEquals(1, mReceived.size());
        assertEquals(4014, mReceived.get(0).what);
        assertEquals("true", mReceived.get(0).getData().getString("end_progress"));
        assertEquals("false", mReceived.get(0).getData().getString("setting_value"));
    }

    /** The set-up wizard goes to the terms until the EULA is agreed; then the watch's first connection completes. */
    @Test
    public void eulaAgreementEndsTheRestoreWait() {
        HostManagerInterface hmi = HostManagerInterface.getInstance();
        assertFalse(hmi.getIsEulaPassed());
        assertTrue(hmi.getIsRestoreEulaPassNeededDevice("AA:BB"));

        mApp.getSharedPreferences("legal_agreement_pref", Context.MODE_PRIVATE).edit().putString("eula_version", "1.0.0.0").commit();
        assertTrue(hmi.getIsEulaPassed());
        assertFalse(hmi.getIsRestoreEulaPassNeededDevice("AA:BB"));
    }
}
