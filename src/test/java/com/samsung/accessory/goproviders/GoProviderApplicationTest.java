package com.samsung.accessory.goproviders;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.samsung.accessory.goproviders.shealthproviders.wearableconnection.HealthSAgent;
import com.samsung.android.sdk.accessory.FakeWatch;
import com.samsung.android.sdk.accessory.SAAgentV2;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GoProviderApplicationTest {
    @After
    public void tearDown() {
        FakeWatch.reset();
    }

    /** The Application's init keeps the context, announces the start and brings up the health agent. */
    @Test
    public void initStartsTheProviderParts() {
        Application app = RuntimeEnvironment.getApplication();
        FakeWatch watch = FakeWatch.attach("Gear S3", "peer-1");

        GoProviderApplication.init(app);
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(app, GoProviderApplication.getAppContext());
        boolean announced = false;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            announced |= "com.sec.android.SAPROVIDERSERVICESTARTRECEIVER_START".equals(intent.getAction());
        }
        assertTrue(announced);
        AtomicReference<SAAgentV2> agent = new AtomicReference<>();
        SAAgentV2.requestAgent(app, HealthSAgent.class.getName(), new SAAgentV2.RequestAgentCallback() {
            @Override
            public void onAgentAvailable(SAAgentV2 available) {
                agent.set(available);
            }

            @Override
            public void onError(int errorCode, String message) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("the health agent found the watch and connected", watch.link(agent.get()));
    }
}
