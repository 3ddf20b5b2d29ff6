package com.samsung.accessory.saproviders.sacalendar;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.provider.CalendarContract;

import com.android.providers.calendar.CalendarProvider;
import com.samsung.accessory.saproviders.HostManagerDouble;
import com.samsung.accessory.saproviders.sacalendar.db.SQLiteManager;
import com.samsung.accessory.saproviders.sacalendar.utils.CommonUtils;
import com.samsung.android.sdk.accessory.FakeWatch;
import com.samsung.android.sdk.accessory.SAAgentV2;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SACalendarProviderTest {
    private static final long HOUR = 3600_000L;
    private static final long NOW = 1_800_000_000_000L;
    private final Application app = RuntimeEnvironment.getApplication();
    private FakeWatch watch;
    private FakeWatch.Link link;

    @Before
    public void setUp() {
        HostManagerDouble.bind("watch-1", Collections.singletonList("watch-1"));
        Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        ContentValues calendar = new ContentValues();
        calendar.put(CalendarContract.Calendars.ACCOUNT_NAME, "My calendar");
        calendar.put(CalendarContract.Calendars.OWNER_ACCOUNT, "me");
        app.getContentResolver().insert(CalendarContract.Calendars.CONTENT_URI, calendar);
        addEvent("Dentist", NOW + HOUR);
        watch = FakeWatch.attach("Watch", "peer-1");
    }

    @After
    public void tearDown() {
        FakeWatch.reset();
        ReflectionHelpers.setField(SQLiteManager.getInstance(), "mDbHelper", null);
        ReflectionHelpers.setField(SQLiteManager.getInstance(), "mDb", null);
    }

    private long addEvent(String title, long start) {
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, 1);
        event.put(CalendarContract.Events.TITLE, title);
        event.put(CalendarContract.Events.ORGANIZER, "me");
        event.put(CalendarContract.Events.DTSTART, start);
        event.put(CalendarContract.Events.DTEND, start + HOUR);
        event.put(CalendarContract.Events.EVENT_TIMEZONE, "UTC");
        return ContentUris.parseId(app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event));
    }

    private SACalendarProviderImpl agent() {
        SAAgentV2[] agent = new SAAgentV2[1];
        SAAgentV2.requestAgent(app, SACalendarProviderImpl.class.getName(), new SAAgentV2.RequestAgentCallback() {
            @Override
            public void onAgentAvailable(SAAgentV2 available) {
                agent[0] = available;
            }

            @Override
            public void onError(int errorCode, String message) {
            }
        });
        shadowOf(getMainLooper()).idle();
        return (SACalendarProviderImpl) agent[0];
    }

    /** The next message the agent sends the watch (updates come from the agent's own thread). */
    private JSONObject next() throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(getMainLooper()).idle();
            FakeWatch.Packet packet = link.read();
            if (packet != null) {
                assertEquals(101, packet.channelId);
                return new JSONObject(packet.text());
            }
            Thread.sleep(10);
        }
        return null;
    }

    private JSONObject request(String json) throws Exception {
        link.send(101, json);
        return next();
    }

    /** The watch connects and syncs a day from NOW, as it does after pairing (a change and three list requests). */
    private JSONObject syncWatch() throws Exception {
        link = watch.connect(agent());
        shadowOf(getMainLooper()).idle();
        assertEquals("success", request("{\"msgId\":\"calendar-change-req\",\"supportSync\":true}").getString("result"));
        String list = "{\"msgId\":\"calendar-listwithoption-req\",\"startTime\":" + NOW + ",\"endTime\":" + (NOW + 24 * HOUR)
                + ",\"maxEventCnt\":10,\"maxAlldayEventCnt\":5}";
        request(list);
        request(list);
        return request(list);
    }

    /** The watch gets the events of its date window. */
    @Test
    public void watchGetsEventsOfItsWindow() throws Exception {
        JSONObject rsp = syncWatch();
        assertEquals("calendar-listwithoption-rsp", rsp.getString("msgId"));
        JSONArray events = rsp.getJSONArray("events");
        assertEquals(1, events.length());
        assertEquals("Dentist", events.getJSONObject(0).getString("title"));
        assertEquals(NOW + HOUR, events.getJSONObject(0).getLong("instanceStart"));
    }

    /** On a Samsung phone the events are read with the vendor calendar's columns too. */
    @Test
    public void samsungPhoneWatchGetsEventsOfItsWindow() throws Exception {
        String manufacturer = Build.MANUFACTURER;
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "samsung");
        ReflectionHelpers.setStaticField(CommonUtils.class, "sSupportSamsungFeature", null);
        try {
            JSONArray events = syncWatch().getJSONArray("events");
            assertEquals(1, events.length());
            assertEquals("Dentist", events.getJSONObject(0).getString("title"));
        } finally {
            ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", manufacturer);
            ReflectionHelpers.setStaticField(CommonUtils.class, "sSupportSamsungFeature", null);
        }
    }

    /** A phone calendar change is pushed to the watch. */
    @Test
    public void phoneChangeIsPushedToWatch() throws Exception {
        syncWatch();
        addEvent("Lunch", NOW + 3 * HOUR);
        new SACalendarEventsBroadcastReceiver().onReceive(app, new Intent("android.intent.action.PROVIDER_CHANGED"));
        JSONObject ind = next();
        assertNotNull(ind);
        assertEquals("calendar-update-ind", ind.getString("msgId"));
        assertEquals("Lunch", ind.getJSONArray("events").getJSONObject(0).getString("title"));
        assertEquals(1, ind.getJSONArray("events").length());
    }

    /** Changes made while the watch was away all reach it once it is found again. */
    @Test
    public void changesQueuedWhileWatchWasAwayAreAllSent() throws Exception {
        syncWatch();
        SACalendarProviderImpl agent = agent();
        link.drop();
        shadowOf(getMainLooper()).idle();
        addEvent("Lunch", NOW + 3 * HOUR);
        agent.onStartCommand(new Intent("android.intent.action.PROVIDER_CHANGED"), 0, 0);
        agent.onStartCommand(new Intent("com.sec.android.intent.CHANGE_SHARE").putExtra("key", "preferences_home_tz"), 0, 0);
        // both are queued on the agent's thread before the main looper lets it find the watch again
        Thread.sleep(1000);
        shadowOf(getMainLooper()).idle();
        link = watch.link(agent);
        assertNotNull(link);
        Set<String> sent = new HashSet<>();
        for (JSONObject message = next(); message != null && sent.size() < 2; message = next()) {
            sent.add(message.getString("msgId"));
        }
        assertEquals(new HashSet<>(Arrays.asList("calendar-update-ind", "calendar-home-timezone-ind")), sent);
    }

    /** An event edit made on the watch is applied to the phone calendar. */
    @Test
    public void watchEditIsAppliedToPhoneCalendar() throws Exception {
        syncWatch();
        JSONObject rsp = request("{\"msgId\":\"calendar-gearchange-req\",\"events\":[{\"id\":-1,\"watchId\":\"w-7\",\"title\":\"Run\","
                + "\"start\":" + (NOW + 5 * HOUR) + ",\"end\":" + (NOW + 6 * HOUR) + ",\"reminders\":[{\"minutes\":10}]}]}");
        assertEquals("calendar-gearchange-rsp", rsp.getString("msgId"));
        assertEquals("success", rsp.getString("result"));
        try (Cursor cursor = app.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[] {CalendarContract.Events._ID, CalendarContract.Events.CALENDAR_ID}, "title = ?", new String[] {"Run"}, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(1, cursor.getLong(1));
            assertEquals("w-7", SQLiteManager.getInstance().getWatchUid(cursor.getLong(0)));
        }
        assertEquals("calendar-update-ind", next().getString("msgId"));
    }

    /** An event reminder goes to the watch, which opens the event. */
    @Test
    public void alertGoesToWatchAndWatchOpensEvent() throws Exception {
        syncWatch();
        new SACalendarActionReceiver().onReceive(app, new Intent("com.android.calendar.SEND_ALERTINFO_ACTION")
                .putExtra("eventid", 1L).putExtra("notificationid", 3));
        JSONObject ind = next();
        assertEquals("calendar-action-ind", ind.getString("msgId"));
        assertEquals(3, ind.getInt("notificationId"));
        assertEquals("Dentist", ind.getJSONArray("events").getJSONObject(0).getString("title"));

        JSONObject rsp = request("{\"msgId\":\"calendar-intent-req\",\"eventId\":1,\"startTime\":" + (NOW + HOUR)
                + ",\"endTime\":" + (NOW + 2 * HOUR) + "}");
        assertEquals("success", rsp.getString("result"));
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, 1), view.getData());
    }
}
