package com.samsung.android.gearoplugin.cards.home.additionalInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.samsung.android.gearoplugin.R;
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

import java.util.ArrayList;
import java.util.List;

/** The home screen's mode-info card turns the mode off on the watch and leaves the pager. */
@RunWith(RobolectricTestRunner.class)
public class ModeInfoFragmentTest {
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
    public void turnOffSendsTheGoodnightModeOffToTheWatch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HMApplication.init(app);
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
        FakeWatch watch = FakeWatch.attach("Watch", "peer-1");
        idle();
        FakeWatch.Link link = watch.connect(agent[0]);
        idle();
        while (link.read() != null) {
        }

        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        GoodnightModeInfoFragment page = new GoodnightModeInfoFragment();
        List<String> turnedOff = new ArrayList<>();
        page.setFragmentCallback(turnedOff::add);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        idle();

        page.getView().findViewById(R.id.additional_info_turn_off).performClick();
        idle();

        JSONObject sync = null;
        for (FakeWatch.Packet packet = link.read(); packet != null; packet = link.read()) {
            JSONObject json = new JSONObject(packet.text());
            if ("goodNightMode".equals(json.optString("key"))) {
                sync = json;
            }
        }
        assertNotNull(sync);
        assertEquals("advancedFeatures", sync.getString("item"));
        assertEquals("false", sync.getString("value"));
        assertEquals(List.of("gn_mode"), turnedOff);
    }
}
