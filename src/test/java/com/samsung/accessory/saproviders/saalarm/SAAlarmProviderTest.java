package com.samsung.accessory.saproviders.saalarm;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.samsung.accessory.saproviders.HostManagerDouble;
import com.samsung.android.sdk.accessory.FakeWatch;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.sec.android.app.clockpackage.AlarmProvider;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SAAlarmProviderTest {
    private static final Uri ALARMS = Uri.parse("content://com.samsung.sec.android.clockpackage/alarm");
    private final Application app = RuntimeEnvironment.getApplication();
    private FakeWatch watch;

    @Before
    public void setUp() {
        HostManagerDouble.bind("watch-1", Collections.singletonList("watch-1"));
        Robolectric.setupContentProvider(AlarmProvider.class, AlarmProvider.AUTHORITY);
        ContentValues alarm = new ContentValues();
        alarm.put("_id", 7);
        alarm.put("active", 0);
        alarm.put("snzactive", 1);
        alarm.put("name", "Wake up");
        app.getContentResolver().insert(ALARMS, alarm);
        watch = FakeWatch.attach("Watch", "peer-1");
    }

    @After
    public void tearDown() {
        FakeWatch.reset();
    }

    private SAAlarmProviderImpl agent() {
        SAAgentV2[] agent = new SAAgentV2[1];
        SAAgentV2.requestAgent(app, SAAlarmProviderImpl.class.getName(), new SAAgentV2.RequestAgentCallback() {
            @Override
            public void onAgentAvailable(SAAgentV2 available) {
                agent[0] = available;
            }

            @Override
            public void onError(int errorCode, String message) {
            }
        });
        shadowOf(getMainLooper()).idle();
        return (SAAlarmProviderImpl) agent[0];
    }

    /** The next message the agent sends to the watch (the agent writes from its own thread). */
    private JSONObject nextMessage(SAAlarmProviderImpl agent) throws Exception {
        for (int i = 0; i < 100; i++) {
            shadowOf(getMainLooper()).idle();
            FakeWatch.Link link = watch.link(agent);
            FakeWatch.Packet packet = link == null ? null : link.read();
            if (packet != null) {
                assertEquals(SAAlarmProviderImpl.ALARM_CHANNEL_ID, packet.channelId);
                return new JSONObject(packet.text());
            }
            Thread.sleep(20);
        }
        return null;
    }

    /** The phone's ringing alarm is shown on the watch. */
    @Test
    public void ringingAlarmIsShownOnWatch() throws Exception {
        new SAAlarmSecurityActionReceiver().onReceive(app, new Intent(SAAlarmProviderImpl.ACTION_ALARM_STARTED).putExtra("alertAlarmID", 7));
        JSONObject alert = nextMessage(agent());
        assertNotNull(alert);
        assertEquals("alarm-alert-ind", alert.getString("msgId"));
        assertEquals("on", alert.getString("value"));
        assertEquals("Wake up", alert.getString("alarmName"));
    }

    /** With two connections open, the older one dropping leaves the newer one carrying the alert. */
    @Test
    public void ringingAlarmReachesWatchAfterOlderConnectionDrops() throws Exception {
        SAAlarmProviderImpl agent = agent();
        FakeWatch.Link older = watch.connect(agent);
        shadowOf(getMainLooper()).idle();
        watch.connect(agent);
        shadowOf(getMainLooper()).idle();
        older.drop();
        shadowOf(getMainLooper()).idle();

        new SAAlarmSecurityActionReceiver().onReceive(app, new Intent(SAAlarmProviderImpl.ACTION_ALARM_STARTED).putExtra("alertAlarmID", 7));
        JSONObject alert = nextMessage(agent);
        assertNotNull(alert);
        assertEquals("on", alert.getString("value"));
    }

    /** The watch enables a phone alarm and dismisses it. */
    @Test
    public void watchEnablesAlarmAndDismissesIt() throws Exception {
        SAAlarmProviderImpl agent = agent();
        FakeWatch.Link link = watch.connect(agent);
        shadowOf(getMainLooper()).idle();
        link.send(100, "{\"msgId\":\"alarm-action-req\",\"id\":7,\"action\":\"enable\"}");
        assertEquals("alarm-action-rsp", nextMessage(agent).getString("msgId"));
        try (Cursor cursor = app.getContentResolver().query(ALARMS, new String[] {"active"}, "_id = 7", null, null)) {
            cursor.moveToFirst();
            assertEquals(1, cursor.getInt(0));
        }

        link.send(100, "{\"msgId\":\"alarm-action-req\",\"id\":7,\"action\":\"dismiss-alarm\"}");
        assertNotNull(nextMessage(agent));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent stop = sent.get(sent.size() - 1);
        assertEquals("com.samsung.sec.android.clockpackage.alarm.ALARM_STOP", stop.getAction());
        assertTrue(stop.getBooleanExtra("bDismiss", false));
    }

    @Test
    public void watchAskingForStateGetsRingingAlarmAgain() throws Exception {
        new SAAlarmSecurityActionReceiver().onReceive(app, new Intent(SAAlarmProviderImpl.ACTION_ALARM_STARTED).putExtra("alertAlarmID", 7));
        SAAlarmProviderImpl agent = agent();
        assertEquals("on", nextMessage(agent).getString("value"));

        watch.link(agent).send(100, "{\"msgId\":\"alarm-notification-req\",\"notiState\":\"on\"}");
        // the answer and the replayed alert are written from two threads, in either order
        JSONObject first = nextMessage(agent);
        JSONObject second = nextMessage(agent);
        JSONObject replay = first.getString("msgId").equals("alarm-alert-ind") ? first : second;
        assertEquals("alarm-notification-rsp", (replay == first ? second : first).getString("msgId"));
        assertEquals("on", replay.getString("value"));
    }
}
