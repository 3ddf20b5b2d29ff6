package com.samsung.accessory.saproviders.samessage;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.job.JobScheduler;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.PowerManager;

import com.samsung.accessory.saproviders.HostManagerDouble;
import com.samsung.accessory.saproviders.SAProvidersApp;
import com.samsung.accessory.saproviders.samessage.messaging.mms.pdu.DeliveryInd;
import com.samsung.accessory.saproviders.samessage.messaging.mms.pdu.EncodedStringValue;
import com.samsung.accessory.saproviders.samessage.messaging.mms.pdu.GenericPdu;
import com.samsung.accessory.saproviders.samessage.messaging.mms.pdu.PduHeaders;
import com.samsung.accessory.saproviders.samessage.messaging.mms.pdu.PduParser;
import com.samsung.accessory.saproviders.samessage.receiver.SAOtherIntentReceiver;
import com.samsung.accessory.saproviders.samessage.sync.SAMessageProviderImpl;
import com.samsung.accessory.saproviders.samessage.sync.SASapServiceManager;
import com.samsung.accessory.saproviders.samessage.transaction.SASmsReceiverService;
import com.samsung.android.sdk.accessory.FakeWatch;
import com.samsung.android.sdk.accessory.SAAgentV2;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowTelephony;

@RunWith(RobolectricTestRunner.class)
public class SAMessageProviderTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private FakeWatch watch;

    @Before
    public void setUp() throws Exception {
        // The providers keep singletons that hold the previous test's Application.
        reset("sync.SASapServiceManager", "instance");
        reset("sync.SASapNotificationCheckManager", "instance");
        reset("utils.SAMessageDefaultChecker", "sInstance");
        reset("SATelephonyPermission", "sInstance");
        reset("receiver.SAOtherIntentReceiver", "sInstance");
        reset("providers.SAMessageProviderDbHelper", "sInstance");
        reset("providers.SAMsgAccessoryProviderDBHelper", "sInstance");
        // as on a device, unbinding does not call the connection's onServiceDisconnected
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        HostManagerDouble.bind("00:00:00:00:00:01", Collections.singletonList("00:00:00:00:00:01"));
        ShadowSystemProperties.override("ro.product.manufacturer", "samsung");
        ShadowBuild.setManufacturer("samsung");
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.android.mms");
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS, Manifest.permission.SEND_SMS);
        Robolectric.setupContentProvider(TelephonyStore.class, "sms");
        Robolectric.setupContentProvider(TelephonyStore.class, "mms-sms");
        watch = FakeWatch.attach("Watch", "peer-1");
    }

    @After
    public void tearDown() {
        FakeWatch.reset();
    }

    private static void reset(String className, String field) throws Exception {
        Field f = Class.forName("com.samsung.accessory.saproviders.samessage." + className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Starts the providers and lets the watch connect to the message agent. */
    private FakeWatch.Link connect() {
        SAProvidersApp.init(app);
        SASapServiceManager.getInstance().doBindServiceToAccessoryService();
        shadowOf(getMainLooper()).idle();
        SAAgentV2[] agent = new SAAgentV2[1];
        SAAgentV2.requestAgent(app, SAMessageProviderImpl.class.getName(), new SAAgentV2.RequestAgentCallback() {
            @Override
            public void onAgentAvailable(SAAgentV2 available) {
                agent[0] = available;
            }

            @Override
            public void onError(int errorCode, String message) {
            }
        });
        shadowOf(getMainLooper()).idle();
        FakeWatch.Link link = watch.connect(agent[0]);
        shadowOf(getMainLooper()).idle();
        return link;
    }

    /** The service start (as the program asked for it) with this action. */
    private Intent started(String action) throws Exception {
        for (int i = 0; i < 300; i++) {
            shadowOf(getMainLooper()).idle();
            Intent start = shadowOf(app).getNextStartedService();
            if (start == null) {
                Thread.sleep(10);
            } else if (action.equals(start.getAction())) {
                return start;
            }
        }
        throw new AssertionError("not started: " + action);
    }

    /** The next message with this action that the agent sent to the watch. */
    private JSONObject next(FakeWatch.Link link, String action) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(getMainLooper()).idle();
            FakeWatch.Packet packet = link.read();
            if (packet == null) {
                Thread.sleep(10);
            } else if (packet.text().contains("\"" + action + "\"")) {
                return new JSONObject(packet.text());
            }
        }
        throw new AssertionError("no " + action);
    }

    /** SAP-17: a received SMS reaches the watch after the message store reports a change. */
    @Test
    public void receivedSmsIsSyncedToWatch() throws Exception {
        FakeWatch.Link link = connect();
        // the phone is not in use, so its messages go to the watch
        shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(false);
        ContentValues sms = new ContentValues();
        sms.put("address", "+15550001");
        sms.put("body", "hello watch");
        sms.put("creator", "com.android.mms");
        app.getContentResolver().insert(Uri.parse("content://sms/inbox"), sms);
        app.sendBroadcast(new Intent(SAOtherIntentReceiver.ACTION_DATA_CHANGED).setPackage(app.getPackageName()));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        Robolectric.buildService(SATelephonyChangedService.class, started(SAOtherIntentReceiver.ACTION_DATA_CHANGED))
                .create().startCommand(0, 1);
        JSONObject message = next(link, "AlertNotificationItemMessage");
        assertTrue(message.toString().contains("hello watch"));
    }

    /** SAP-1: the Application's init binds the host manager and schedules the calendar job; terminate unbinds. */
    @Test
    public void initStartsProviders() {
        SAProvidersApp.init(app);
        shadowOf(getMainLooper()).idle();
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertEquals(1, scheduler.getAllPendingJobs().size());
        assertEquals(2, shadowOf(app).getBoundServiceConnections().size());
        SAProvidersApp.terminate(app);
        assertEquals(0, shadowOf(app).getBoundServiceConnections().size());
    }

    /** SAP-18: an SMS typed on the watch is queued for sending and the SMS service is started to send it. */
    @Test
    public void smsTypedOnWatchIsQueuedAndSent() throws Exception {
        FakeWatch.Link link = connect();
        link.send(674, "{\"recipients\":\"+15550002\",\"body\":\"on my way\",\"msgid\":3,\"sendId\":9,"
                + "\"action\":\"send_message\"}");
        assertEquals("com.android.mms.transaction.SEND_MESSAGE", started(SASmsReceiverService.ACTION_SEND_MESSAGE).getAction());
        try (Cursor queued = app.getContentResolver().query(Uri.parse("content://messageProvider.GearN/sms"),
                new String[] {"number", "msgbody", "status"}, null, null, null)) {
            assertTrue(queued.moveToFirst());
            assertEquals("+15550002", queued.getString(0));
            assertEquals("on my way", queued.getString(1));
            assertEquals(6, queued.getInt(2));
        }
    }

    /** A pushed delivery report (SAP-17's DDM path) is read field by field; bytes that are no header give no PDU. */
    @Test
    public void pushedDeliveryReportIsParsed() {
        byte[] push = {(byte) 0x8C, (byte) 0x86, (byte) 0x8D, (byte) 0x90, (byte) 0x8B, 'm', '1', 0,
                (byte) 0x97, '+', '1', '5', 0, (byte) 0x85, 0x02, 0x01, 0x02, (byte) 0x95, (byte) 0x81};
        GenericPdu pdu = new PduParser(push).parse();
        assertEquals(PduHeaders.MESSAGE_TYPE_DELIVERY_IND, pdu.getMessageType());
        DeliveryInd report = (DeliveryInd) pdu;
        assertEquals("m1", new String(report.getMessageId()));
        assertEquals("+15", EncodedStringValue.concat(report.getTo()));
        assertEquals(0x0102, report.getDate());
        assertEquals(0x81, report.getStatus());
        assertNull(new PduParser(new byte[] {0x01, 0x02}).parse());
    }

    /** SAP-22: the watch asks which app is the default SMS app; the phone answers. */
    @Test
    public void watchAsksForTheDefaultSmsApp() throws Exception {
        FakeWatch.Link link = connect();
        link.send(674, "{\"action\":\"default_sms_application_request\"}");
        next(link, "default_sms_application_response");
    }

    /** SAP-23: the watch opens the conversation list on the phone. */
    @Test
    public void watchOpensMessagesOnThePhone() throws Exception {
        FakeWatch.Link link = connect();
        link.send(674, "{\"msgid\":0,\"msgtype\":\"sms\",\"action\":\"show_on_device_request\"}");
        Intent open = null;
        for (int i = 0; i < 300 && open == null; i++) {
            shadowOf(getMainLooper()).idle();
            open = shadowOf(app).getNextStartedActivity();
            Thread.sleep(10);
        }
        assertEquals(Intent.ACTION_MAIN, open.getAction());
    }

    /** SAP-26: an emergency alert stopped on the phone is kept in the stop-alert provider until the watch has it. */
    @Test
    public void stoppedEmergencyAlertIsKeptInTheStopAlertProvider() throws Exception {
        connect();
        app.sendBroadcast(new Intent(SAOtherIntentReceiver.ACTION_STOP_CMAS_ALERT).setPackage(app.getPackageName()).putExtra("itemId", 42));
        for (int i = 0; i < 300; i++) {
            shadowOf(getMainLooper()).idle();
            try (Cursor stopped = app.getContentResolver().query(Uri.parse("content://stop-alert.GearN"),
                    new String[] {"msg_id"}, "type=3", null, null)) {
                if (stopped != null && stopped.moveToFirst()) {
                    assertEquals(42, stopped.getInt(0));
                    return;
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no stop-alert row");
    }
}
