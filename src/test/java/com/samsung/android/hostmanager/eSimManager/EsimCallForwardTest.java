package com.samsung.android.hostmanager.eSimManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.CallForwardSetup;
import com.samsung.android.hostmanager.callforward.CallForwardParser;
import com.samsung.android.hostmanager.service.HMSAPProviderService;
import com.samsung.android.hostmanager.service.HostManager;
import com.samsung.android.hostmanager.status.StatusUtils;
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

@RunWith(RobolectricTestRunner.class)
public class EsimCallForwardTest {
    private static final String PROFILE_LIST = "{\"msgId\":\"mgr_esim2_profile_list_res\",\"count\":1,\"list\":[{\"profileId\":\"8982001\","
            + "\"profileName\":\"Work\",\"plmn\":\"45005\",\"providerName\":\"Op\",\"enabled\":\"true\",\"ppr\":0}]}";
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
        return link;
    }

    /** The ids of every message the watch has been sent so far. */
    private static List<String> sentIds(FakeWatch.Link link) throws Exception {
        List<String> ids = new ArrayList<>();
        for (FakeWatch.Packet packet = link.read(); packet != null; packet = link.read()) {
            ids.add(new JSONObject(packet.text()).getString("msgId"));
        }
        return ids;
    }

    /** The watch's eSIM profile list is asked on connect and kept. */
    @Test
    public void theWatchsProfileListIsAskedOnConnectAndKept() throws Exception {
        FakeWatch.Link link = connectWatch();
        List<String> ids = sentIds(link);
        assertTrue(ids.toString(), ids.contains("mgr_esim2_message_req"));
        assertTrue(ids.toString(), ids.contains("mgr_esim2_profile_list_req"));

        link.send(104, PROFILE_LIST);
        idle();
        assertEquals(1, EsimUtil.getESIMProfileCount());
    }

    /** A SIM change resyncs call forwarding to the LTE watch. */
    @Test
    public void aSimChangeResyncsCallForwardingWithTheWatch() throws Exception {
        FakeWatch.Link link = connectWatch();
        sentIds(link);
        StatusUtils.changeWearableDeviceFeature(mWatch.address, "callforward", true);

        mApp.sendBroadcast(new Intent("android.intent.action.SIM_STATE_CHANGED").putExtra("ss", "READY"));
        idle();
        assertTrue(sentIds(link).contains("mgr_sim_state_changed_ind"));
    }

    /** Call forwarding knows the codes of the SIM's carrier, from the program's carrier list. */
    @Test
    public void callForwardingKnowsTheSimCarriersCodes() {
        shadowOf(mApp.getSystemService(TelephonyManager.class)).setSimOperator("00102");
        CallForwardSetup setup = CallForwardParser.getInstance().getCallForwardSetupSim1();
        assertEquals("*21*", setup.getFwdNum());
        assertEquals("#21#", setup.getDisableNum());
        assertNull(CallForwardParser.getInstance().getCallForwardSetupSIM("001", "99"));
    }

    /** Boot replays the SIM change put off until unlock. */
    @Test
    public void bootReplaysTheSimChangePutOffUntilUnlock() {
        EsimUtil.addTaskAfterUnlocked(mApp, "task_sim_changed", "READY");
        new EsimAndroidActionReceiver().onReceive(mApp, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent replay = shadowOf(mApp).getBroadcastIntents().get(0);
        assertEquals("com.samsung.android.hostmanager.action.SIM_STATE_CHANGED", replay.getAction());
        assertTrue(EsimUtil.getTasksAfterUnlocked(mApp).isEmpty());
    }

    /** The SIM state queued until unlock is the one the call-forwarding receiver reads at boot. */
    @Test
    public void theBootReplayOfTheSimChangeReachesTheWatch() throws Exception {
        FakeWatch.Link link = connectWatch();
        sentIds(link);
        StatusUtils.changeWearableDeviceFeature(mWatch.address, "callforward", true);
        EsimUtil.addTaskAfterUnlocked(mApp, "task_sim_changed", "READY");

        new EsimAndroidActionReceiver().onReceive(mApp, new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertTrue(sentIds(link).contains("mgr_sim_state_changed_ind"));
    }
}
