package com.samsung.android.gearoplugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.WearableBatteryUsageInfo;
import com.samsung.android.hostmanager.service.HMSAPProviderService;
import com.samsung.android.hostmanager.service.HostManager;
import com.samsung.android.hostmanager.service.IUHostManager;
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

import java.util.ArrayList;
import java.util.List;

/** GPO-15: the battery screens' usage request to the watch and its answer. */
@RunWith(RobolectricTestRunner.class)
public class WatchBatteryUsageTest {
    private FakeWatch mWatch;

    @After
    public void tearDown() {
        HostManagerInterface.getInstance().setBatteryUsageSetupListener(null);
        HostManagerInterface.getInstance().disconnect(RuntimeEnvironment.getApplication());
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

    /** GPO-15: the watch's battery usage answer reaches the screens' battery-usage listener. */
    @Test
    public void batteryUsageAnswerReachesTheScreens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HMApplication.init(app);
        Robolectric.buildService(HostManager.class).create();
        // the screens' interface binds to the host manager service as the app does
        Intent bind = new Intent("com.samsung.android.hostmanager.service.IUHostManager").setPackage(app.getPackageName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, "HostManager"), IUHostManager.getInstance());
        HostManagerInterface.getInstance().init(app);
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
        mWatch = FakeWatch.attach("Watch", "peer-1");
        idle();
        FakeWatch.Link link = mWatch.connect(agent[0]);
        idle();
        while (link.read() != null) {
        }
        final List<Message> received = new ArrayList<>();
        HostManagerInterface.getInstance().setBatteryUsageSetupListener(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Message copy = new Message();
                copy.copyFrom(msg);
                received.add(copy);
            }
        });

        HostManagerInterface.getInstance().getWearableBatteryUsageInfo();
        idle();
        assertEquals("mgr_wearable_battery_usage_req", new JSONObject(link.read().text()).getString("msgId"));
        link.send(104, "{\"msgId\":\"mgr_wearable_battery_usage_res\",\"batteryLevel\":\"64\",\"chargingMode\":\"0\","
                + "\"remainTime\":300}");
        idle();

        assertEquals(1, received.size());
        assertEquals(5049, received.get(0).what);
        WearableBatteryUsageInfo info = received.get(0).getData().getParcelable("WearableBatteryUsageInfo");
        assertEquals("64", info.getBatteryLevel());
        assertEquals(300, info.getRemainTime());
    }
}
