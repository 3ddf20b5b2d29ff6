package com.samsung.accessory.goproviders.shealthproviders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.samsung.accessory.goproviders.GoProviderApplication;
import com.samsung.accessory.goproviders.shealthproviders.mobileconnection.MobileConnectionIntentService;
import com.samsung.accessory.goproviders.shealthproviders.plugintracker.WearableSummaryActivity;
import com.samsung.accessory.goproviders.shealthproviders.wearableconnection.HealthSAgent;
import com.samsung.accessory.goproviders.shealthproviders.wearableconnection.HealthSAgentManager;
import com.samsung.android.sdk.accessory.FakeWatch;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.healthconnectivity.FakeSamsungHealth;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class HealthSAgentTest {
    private Application app;
    private FakeWatch.Link link;

    @Before
    public void connectWatch() {
        app = RuntimeEnvironment.getApplication();
        FakeWatch watch = FakeWatch.attach("Gear S3", "peer-1");
        GoProviderApplication.init(app);
        shadowOf(Looper.getMainLooper()).idle();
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
        link = watch.link(agent.get());
    }

    @After
    public void tearDown() {
        FakeSamsungHealth.reset();
        FakeWatch.reset();
    }

    /** The health agent sends on its own thread: wait for the watch to get the reply. */
    private JSONObject reply() throws Exception {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            FakeWatch.Packet packet = link.read();
            if (packet != null) {
                return new JSONObject(packet.text());
            }
            Thread.sleep(20);
        }
        return null;
    }

    /** The watch's synced health data reaches Samsung Health's data socket as its wearable data. */
    @Test
    public void watchHealthDataIsRelayedToSamsungHealth() throws Exception {
        FakeSamsungHealth.start();
        link.send(999, "{\"responseMessage\":\"Gear_SHealth_Sync\",\"device\":\"10038\",\"version\":5.0,"
                + "\"pedometerResults\":{\"sPedoResult\":[{\"mtimeCreated\":1000,\"mWalkStepCount\":1234,\"mTotalStepCount\":1234}]}}");
        for (int i = 0; i < 100 && FakeSamsungHealth.socketData.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        JSONObject data = new JSONObject(new String(FakeSamsungHealth.socketData.get(0), StandardCharsets.UTF_8));
        assertEquals("10038", data.getString("device"));
        assertEquals(1234, data.getJSONArray("pedometer").getJSONObject(0).getInt("walkStep"));
    }

    /** Samsung Health asks for a session, then its wearable message on that session reaches the watch. */
    @Test
    public void healthSessionCarriesWearableMessageToTheWatch() throws Exception {
        PackageInfo health = new PackageInfo();
        health.packageName = "com.sec.android.app.shealth";
        health.versionCode = 5800000;
        shadowOf(app.getPackageManager()).installPackage(health);
        FakeSamsungHealth.start();

        app.sendBroadcast(new Intent("com.samsung.android.sdk.healthconnectivity.REQUEST_OPEN_SESSION").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FakeSamsungHealth.sessions().contains(app.getPackageName()));

        FakeSamsungHealth.sendMessage(app.getPackageName(), "{\"message\":\"REQUEST\",\"sender\":\"shealth\",\"receiver\":\"wearable\","
                + "\"version\":4.01,\"device\":\"10038\",\"sequence_num\":9,\"type\":\"exercise\",\"body\":\"{}\"}");
        JSONObject reply = reply();
        assertNotNull(reply);
        assertEquals("com.samsung.android.shealth.REMOTE_REQUEST", reply.getString("message"));
        assertEquals(9, reply.getInt("sequence_num"));
    }

    /** The watch asks whether the phone has a barometer. */
    @Test
    public void barometerQuestionIsAnswered() throws Exception {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_PRESSURE));

        link.send(999, "{\"requestMessage\":\"DATA_TYPE_GEAR2_TO_HOST_BAROMETER_STATUS_REQUEST\",\"requestCode\":1}");

        JSONObject reply = reply();
        assertNotNull(reply);
        assertEquals("DATA_TYPE_HOST_TO_GEAR2_BAROMETER_STATUS_TRUE", reply.getString("responseMessage"));
    }

    /** A wearable message of Samsung Health reaches the watch through the provider service and agent. */
    @Test
    public void healthRequestIsCarriedToTheWatch() throws Exception {
        Bundle message = new Bundle();
        message.putString("sender", "shealth");
        message.putString("receiver", "wearable");
        message.putDouble("version", 4.01);
        message.putString("device", "10038");
        message.putInt("sequence_num", 7);
        message.putString("type", "exercise");
        message.putString("body", "{}");
        app.sendBroadcast(new Intent("com.samsung.android.shealth.REMOTE_REQUEST").setPackage(app.getPackageName())
                .putExtra("message", message));
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(MobileConnectionIntentService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(MobileConnectionIntentService.class, service).create().startCommand(0, 1);

        JSONObject reply = reply();
        assertNotNull(reply);
        assertEquals("com.samsung.android.shealth.REMOTE_REQUEST", reply.getString("message"));
        assertEquals(7, reply.getInt("sequence_num"));
    }

    /** Two wearable messages of Samsung Health handed to the agent in the same millisecond both reach the watch. */
    @Test
    public void healthRequestsOfOneMillisecondBothReachTheWatch() throws Exception {
        long now = System.currentTimeMillis();
        for (int sequence = 7; sequence <= 8; sequence++) {
            Bundle message = new Bundle();
            message.putString("sender", "shealth");
            message.putString("receiver", "wearable");
            message.putDouble("version", 4.01);
            message.putString("device", "10038");
            message.putInt("sequence_num", sequence);
            message.putString("type", "exercise");
            message.putString("body", "{}");
            HealthSAgentManager.getInstance().startSAPServiceV2(now,
                    new Intent("com.samsung.android.shealth.REMOTE_REQUEST").putExtra("message", message));
        }

        JSONObject first = reply();
        JSONObject second = reply();
        assertNotNull(first);
        assertNotNull(second);
        // each message is sent on its own thread, so the two may arrive in either order
        assertEquals(Set.of(7, 8), new HashSet<>(List.of(first.getInt("sequence_num"), second.getInt("sequence_num"))));
    }

    /** The watch learns Samsung Health is missing, then asks the phone to prompt its install. */
    @Test
    public void capabilityAndInstallPrompt() throws Exception {
        link.send(999, "{\"capability_type\":\"com.samsung.shealth.REQUEST_CAPABILITY\",\"receiver\":\"wearable_manager\"}");
        JSONObject capability = reply();
        assertNotNull(capability);
        assertEquals("com.samsung.shealth.RESPONSE_CAPABILITY", capability.getString("capability_type"));
        assertEquals("uninstalled", capability.getString("status"));

        link.send(999, "{\"action_message_type\":\"com.samsung.health.REQ_ACTION_MESSAGE\",\"action_message_feature\":\"notification\"}");
        JSONObject action = reply();
        assertNotNull(action);
        assertEquals("com.samsung.health.RES_ACTION_MESSAGE", action.getString("action_message_type"));
        assertEquals("completed", action.getString("action_message_result"));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
    }

    /** The day's summary that the watch sends shows on the summary screen. */
    @Test
    public void watchSummaryShowsOnTheSummaryScreen() throws Exception {
        WearableSummaryActivity screen = Robolectric.buildActivity(WearableSummaryActivity.class).setup().get();
        link.send(999, "{\"action_message_type\":\"com.samsung.health.REQ_ACTION_MESSAGE\",\"action_message_feature\":\"tileViewer\","
                + "\"data\":{\"summary_data\":[{\"id\":\"day1\",\"time\":" + System.currentTimeMillis() + ",\"sum_calorie\":100,"
                + "\"hrm_last_value\":70,\"sleep_duration\":3600000,\"steps\":{\"steps\":1234,\"goal\":6000},"
                + "\"floor\":{\"floors\":3,\"goal\":10},\"water\":{\"water_value\":2,\"goal\":8},"
                + "\"caffeine\":{\"caffeine_value\":1,\"goal\":2},\"units\":{\"distance_unit\":\"km\"},\"exercise_results\":[]}]}}");
        assertEquals("completed", reply().getString("action_message_result"));
        assertEquals("1234", ((TextView) screen.getWindow().getDecorView().findViewWithTag("step")).getText().toString());
    }

    /** After a summary with less than an hour of sleep, the next summary shows its hours of sleep. */
    @Test
    public void laterSummaryShowsItsSleepHours() throws Exception {
        WearableSummaryActivity screen = Robolectric.buildActivity(WearableSummaryActivity.class).setup().get();
        for (long sleep : new long[] {1800000, 7200000}) {
            link.send(999, "{\"action_message_type\":\"com.samsung.health.REQ_ACTION_MESSAGE\",\"action_message_feature\":\"tileViewer\","
                    + "\"data\":{\"summary_data\":[{\"id\":\"day" + sleep + "\",\"time\":" + System.currentTimeMillis() + ",\"sum_calorie\":100,"
                    + "\"hrm_last_value\":70,\"sleep_duration\":" + sleep + ",\"steps\":{\"steps\":1234,\"goal\":6000},"
                    + "\"floor\":{\"floors\":3,\"goal\":10},\"water\":{\"water_value\":2,\"goal\":8},"
                    + "\"caffeine\":{\"caffeine_value\":1,\"goal\":2},\"units\":{\"distance_unit\":\"km\"},\"exercise_results\":[]}]}}");
            assertEquals("completed", reply().getString("action_message_result"));
        }
        TextView hours = (TextView) screen.getWindow().getDecorView().findViewWithTag("sleep_hour");
        assertEquals(View.VISIBLE, hours.getVisibility());
        assertEquals("2", hours.getText().toString());
    }
}
