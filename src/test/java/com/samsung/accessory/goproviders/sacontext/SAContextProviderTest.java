package com.samsung.accessory.goproviders.sacontext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.samsung.android.sdk.accessory.FakeWatch;
import com.samsung.android.sdk.accessory.SAAgentV2;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class SAContextProviderTest {
    private Application app;
    private FakeWatch.Link link;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        FakeWatch watch = FakeWatch.attach("Watch", "peer-1");
        AtomicReference<SAAgentV2> agent = new AtomicReference<>();
        SAAgentV2.requestAgent(app, SAContextProviderImpl.class.getName(), new SAAgentV2.RequestAgentCallback() {
            @Override
            public void onAgentAvailable(SAAgentV2 a) {
                agent.set(a);
            }

            @Override
            public void onError(int errorCode, String message) {
            }
        });
        idle();
        link = watch.connect(agent.get());
        idle();
    }

    @After
    public void tearDown() {
        FakeWatch.reset();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private JSONObject ask(String json) throws Exception {
        link.send(100, json);
        idle();
        return new JSONObject(link.read().text());
    }

    /** The watch opens apps and pages on the phone. */
    @Test
    public void watchOpensAppScreensAndPagesOnThePhone() throws Exception {
        JSONObject reply = ask("{\"msgId\":\"context-launchapplication-req\",\"name\":\"phone\",\"type\":\"history\"}");
        assertEquals("context-launchapplication-rsp", reply.getString("msgId"));
        assertEquals("success", reply.getString("code"));
        assertEquals("com.android.phone.action.RECENT_CALLS", shadowOf(app).getNextStartedActivity().getAction());

        reply = ask("{\"msgId\":\"context-websearch-req\",\"url\":\"example.com/news\"}");
        assertEquals("context-websearch-rsp", reply.getString("msgId"));
        assertEquals("success", reply.getString("code"));
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals("http://example.com/news", page.getDataString());

        assertEquals("failure", ask("{\"msgId\":\"context-websearch-req\",\"url\":\"ftp://example.com\"}").getString("code"));
        assertEquals("error-illegal-message", ask("{\"what\":1}").getString("code"));
    }

    /** A smart-relay motion event is sent to the registered watch. */
    @Test
    public void roughStopAfterMovingIsSentOnceToTheRegisteredWatch() throws Exception {
        JSONObject reply = ask("{\"msgId\":\"context-registermotion-req\",\"events\":[\"motion-smart-relay\"],\"timeout\":60}");
        assertEquals("success", reply.getString("code"));
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor acc = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        for (float g : new float[] {9.8f, 20f, 9.8f, 9.8f}) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(acc).setValues(new float[] {0f, 0f, g}).build());
            idle();
        }
        JSONObject event = new JSONObject(link.read().text());
        assertEquals("motion-smart-relay", event.getString("event"));
        assertNull(link.read());
    }

    /** With the older mobile-single app, an item without a number id opens its approval list. */
    @Test
    public void olderMobileSingleItemWithoutNumberOpensApproval() throws Exception {
        PackageInfo single = new PackageInfo();
        single.packageName = "com.sds.mobiledesk";
        shadowOf(app.getPackageManager()).installPackage(single);
        JSONObject reply = ask("{\"msgId\":\"context-launchapplication-req\",\"name\":\"mobilemysingle\",\"type\":\"detail-view\",\"extra\":[{\"item-id\":\"\"}]}");
        assertEquals("success", reply.getString("code"));
        assertEquals("com.sds.mobiledesk.intent.action.SHOW_NEWAPPROVAL", shadowOf(app).getNextStartedActivity().getAction());
    }
}
