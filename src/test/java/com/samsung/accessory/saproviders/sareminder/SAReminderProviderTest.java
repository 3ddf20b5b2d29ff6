package com.samsung.accessory.saproviders.sareminder;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.PersistableBundle;

import com.samsung.accessory.saproviders.HostManagerDouble;
import com.samsung.android.sdk.accessory.FakeWatch;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.app.reminder.ReminderProvider;

import java.lang.reflect.Constructor;
import java.util.Arrays;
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
public class SAReminderProviderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private FakeWatch watch;

    @Before
    public void setUp() {
        HostManagerDouble.bind("watch-1", Collections.singletonList("watch-1"));
        watch = FakeWatch.attach("Watch", "peer-1");
    }

    @After
    public void tearDown() {
        FakeWatch.reset();
    }

    /** The scheduler runs the pending job: JobParameters carry only the job's extras here. */
    private static JobParameters parameters(PersistableBundle extras) throws Exception {
        for (Constructor<?> constructor : JobParameters.class.getDeclaredConstructors()) {
            Class<?>[] types = constructor.getParameterTypes();
            if (Arrays.asList(types).contains(PersistableBundle.class)) {
                Object[] args = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    args[i] = types[i] == PersistableBundle.class ? extras : types[i] == boolean.class ? Boolean.FALSE
                            : types[i] == int.class ? Integer.valueOf(1) : null;
                }
                constructor.setAccessible(true);
                return (JobParameters) constructor.newInstance(args);
            }
        }
        throw new AssertionError("no JobParameters constructor");
    }

    private SAReminderProviderImpl agent() {
        SAAgentV2[] agent = new SAAgentV2[1];
        SAAgentV2.requestAgent(app, SAReminderProviderImpl.class.getName(), new SAAgentV2.RequestAgentCallback() {
            @Override
            public void onAgentAvailable(SAAgentV2 available) {
                agent[0] = available;
            }

            @Override
            public void onError(int errorCode, String message) {
            }
        });
        shadowOf(getMainLooper()).idle();
        return (SAReminderProviderImpl) agent[0];
    }

    /** Samsung Reminder data goes to the watch. */
    @Test
    public void reminderDataGoesToWatch() throws Exception {
        String data = "{\"msgId\":\"reminder-mobile-update-ind\",\"list\":[{\"title\":\"Milk\"}]}";
        new SAReminderProvider().onReceive(app, new Intent("com.samsung.android.app.reminder.DEVICE_DATA_RECEIVED")
                .putExtra("msgId", "reminder-mobile-update-ind").putExtra("rep_data", data.getBytes())
                .putExtra("sequence_number", 3));
        List<JobInfo> jobs = app.getSystemService(JobScheduler.class).getAllPendingJobs();
        assertEquals(1, jobs.size());
        SAReminderJobService service = Robolectric.buildService(SAReminderJobService.class).create().get();
        service.onStartJob(parameters(jobs.get(0).getExtras()));
        shadowOf(getMainLooper()).idle();

        FakeWatch.Packet packet = watch.link(agent()).read();
        assertNotNull(packet);
        assertEquals(103, packet.channelId);
        JSONObject sent = new JSONObject(packet.text());
        assertEquals("reminder-mobile-update-ind", sent.getString("msgId"));
        assertEquals("Milk", sent.getJSONArray("list").getJSONObject(0).getString("title"));
    }

    /** Two Reminder updates arrive before the first job runs: the watch gets both. */
    @Test
    public void twoQuickUpdatesBothGoToWatch() throws Exception {
        for (String title : new String[] {"Milk", "Bread"}) {
            new SAReminderProvider().onReceive(app, new Intent("com.samsung.android.app.reminder.DEVICE_DATA_RECEIVED")
                    .putExtra("msgId", "reminder-mobile-update-ind").putExtra("rep_data",
                            ("{\"msgId\":\"reminder-mobile-update-ind\",\"list\":[{\"title\":\"" + title + "\"}]}").getBytes()));
        }
        SAReminderJobService service = Robolectric.buildService(SAReminderJobService.class).create().get();
        for (JobInfo job : app.getSystemService(JobScheduler.class).getAllPendingJobs()) {
            service.onStartJob(parameters(job.getExtras()));
        }
        shadowOf(getMainLooper()).idle();

        FakeWatch.Link link = watch.link(agent());
        java.util.Set<String> titles = new java.util.HashSet<>();
        for (FakeWatch.Packet packet = link.read(); packet != null; packet = link.read()) {
            titles.add(new JSONObject(packet.text()).getJSONArray("list").getJSONObject(0).getString("title"));
        }
        assertEquals(new java.util.HashSet<>(Arrays.asList("Milk", "Bread")), titles);
    }

    /** A queued message whose send fails while the queue is flushed stays queued for the next connection. */
    @Test
    public void queuedMessageSurvivesFailedFlush() throws Exception {
        SAReminderProviderImpl agent = agent();
        String data = "{\"msgId\":\"reminder-mobile-update-ind\",\"list\":[{\"title\":\"Milk\"}]}";
        SAReminderJobService.scheduleJob(app, new Intent("com.samsung.android.app.reminder.DEVICE_DATA_RECEIVED")
                .putExtra("msgId", "reminder-mobile-update-ind").putExtra("rep_data", data.getBytes()));
        SAReminderJobService service = Robolectric.buildService(SAReminderJobService.class).create().get();
        service.onStartJob(parameters(app.getSystemService(JobScheduler.class).getAllPendingJobs().get(0).getExtras()));
        // the agent connects to the watch, which drops the link before the agent hears of it
        while (watch.link(agent) == null) {
            shadowOf(getMainLooper()).runOneTask();
        }
        watch.link(agent).drop();
        shadowOf(getMainLooper()).idle();

        FakeWatch.Link link = watch.connect(agent);
        shadowOf(getMainLooper()).idle();
        FakeWatch.Packet packet = link.read();
        assertNotNull(packet);
        assertEquals("reminder-mobile-update-ind", new JSONObject(packet.text()).getString("msgId"));
    }

    /** A watch reminder request is handed to the Reminder app. */
    @Test
    public void watchActionGoesToReminderApp() throws Exception {
        FakeWatch.Link link = watch.connect(agent());
        shadowOf(getMainLooper()).idle();
        link.send(103, "{\"msgId\":\"reminder-cardaction-ind\",\"id\":\"r1\"}");
        shadowOf(getMainLooper()).idle();

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent toApp = sent.get(sent.size() - 1);
        assertEquals("com.samsung.android.app.reminder.GEAR_DATA_RECEIVED", toApp.getAction());
        assertEquals("r1", new JSONObject(toApp.getStringExtra("received_data")).getString("id"));
    }

    @Test
    public void reminderAppHearsOfWatchDisconnect() {
        Robolectric.setupContentProvider(ReminderProvider.class, ReminderProvider.AUTHORITY);
        ReminderProvider.COMMANDS.clear();
        PackageInfo reminderApp = new PackageInfo();
        reminderApp.packageName = "com.samsung.android.app.reminder";
        shadowOf(app.getPackageManager()).installPackage(reminderApp);

        new SAReminderConnectionReceiver().onReceive(app, new Intent("com.samsung.android.wearable.action.WEARABLE_DEVICE_DISCONNECTED")
                .putExtra("device_address", "00:00:00:00:00:01"));
        Bundle disconnected = ReminderProvider.COMMANDS.get(0);
        assertEquals("gear-update-connection-info", disconnected.getString("command"));
        assertEquals("00:00:00:00:00:01", disconnected.getString("device_address"));
    }

    @Test
    public void watchIsToldWhenSyncIsUnsupported() throws Exception {
        FakeWatch.Link link = watch.connect(agent());
        shadowOf(getMainLooper()).idle();
        link.send(103, "{\"msgId\":\"reminder-list-req\"}");
        shadowOf(getMainLooper()).idle();

        JSONObject reply = new JSONObject(link.read().text());
        assertEquals("reminder-list-rsp", reply.getString("msgId"));
        assertFalse(reply.getBoolean("support"));
        assertEquals(2, reply.getInt("reason"));
    }

    @Test
    public void watchActionGoesToReminderAppThroughItsProvider() throws Exception {
        Robolectric.setupContentProvider(ReminderProvider.class, ReminderProvider.AUTHORITY);
        ReminderProvider.COMMANDS.clear();
        // The Reminder app names interface version 2 when it sends data: from then on the phone writes to its provider.
        new SAReminderProvider().onReceive(app, new Intent("com.samsung.android.app.reminder.DEVICE_DATA_RECEIVED")
                .putExtra("min_interface_support_version", 2));
        FakeWatch.Link link = watch.connect(agent());
        shadowOf(getMainLooper()).idle();
        link.send(103, "{\"msgId\":\"reminder-cardaction-ind\",\"id\":\"r1-first\"}");
        // a shorter message after it: the Reminder app reads it whole, without the tail of the first
        link.send(103, "{\"msgId\":\"reminder-cardaction-ind\",\"id\":\"r2\"}");
        shadowOf(getMainLooper()).idle();

        Bundle message = ReminderProvider.COMMANDS.get(ReminderProvider.COMMANDS.size() - 1);
        assertEquals("gear-message", message.getString("command"));
        String written = new String(java.nio.file.Files.readAllBytes(
                new java.io.File(android.net.Uri.parse(message.getString("json_file_uri")).getPath()).toPath()));
        assertEquals("{\"msgId\":\"reminder-cardaction-ind\",\"id\":\"r2\"}", written);
    }
}
