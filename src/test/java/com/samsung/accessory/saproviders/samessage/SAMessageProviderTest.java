package com.samsung.accessory.saproviders.samessage;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.job.JobScheduler;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.PowerManager;

import com.samsung.accessory.saproviders.HostManagerDouble;
import com.samsung.accessory.saproviders.SAProvidersApp;
import com.samsung.accessory.saproviders.samessage.common.SalesCode;
import com.samsung.accessory.saproviders.samessage.datamodel.SAMessageTransactionDataModel;
import com.samsung.accessory.saproviders.samessage.db.SAMsgDbHelper;
import com.samsung.accessory.saproviders.samessage.domparser.dom.model.SmilHelper;
import com.samsung.accessory.saproviders.samessage.domparser.dom.smil.SmilDocumentImpl;
import com.samsung.accessory.saproviders.samessage.domparser.dom.smil.parser.SmilXmlSerializer;
import com.samsung.accessory.saproviders.samessage.messaging.mms.pdu.DeliveryInd;
import com.samsung.accessory.saproviders.samessage.messaging.mms.pdu.EncodedStringValue;
import com.samsung.accessory.saproviders.samessage.messaging.mms.pdu.GenericPdu;
import com.samsung.accessory.saproviders.samessage.messaging.mms.pdu.PduBody;
import com.samsung.accessory.saproviders.samessage.messaging.mms.pdu.PduHeaders;
import com.samsung.accessory.saproviders.samessage.messaging.mms.pdu.PduParser;
import com.samsung.accessory.saproviders.samessage.messaging.mms.pdu.PduPart;
import com.samsung.accessory.saproviders.samessage.providers.SASmsProvider;
import com.samsung.accessory.saproviders.samessage.receiver.SAOtherIntentReceiver;
import com.samsung.accessory.saproviders.samessage.sync.SAMessageProviderImpl;
import com.samsung.accessory.saproviders.samessage.sync.SASapServiceManager;
import com.samsung.accessory.saproviders.samessage.transaction.SASmsReceiverService;
import com.samsung.accessory.saproviders.samessage.ui.DefaultMsgGuideActivity;
import com.samsung.accessory.saproviders.samessage.utils.SAAccessoryPreference;
import com.samsung.accessory.saproviders.samessage.utils.SAMiniMsgUtils;
import com.samsung.accessory.saproviders.samessage.utils.SAPackageInfo;
import com.samsung.android.sdk.accessory.FakeWatch;
import com.samsung.android.sdk.accessory.SAAgentV2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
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
import org.robolectric.util.ReflectionHelpers;
import org.w3c.dom.Element;

@RunWith(RobolectricTestRunner.class)
public class SAMessageProviderTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private FakeWatch watch;
    private SAAgentV2 agent;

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
        // an earlier init on a non-Samsung build (e.g. HostManagerApplication's) set it false, and init never sets it back
        ReflectionHelpers.setStaticField(SAAccessoryConfig.class, "sSecDevice", true);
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
        SAAgentV2.requestAgent(app, SAMessageProviderImpl.class.getName(), new SAAgentV2.RequestAgentCallback() {
            @Override
            public void onAgentAvailable(SAAgentV2 available) {
                agent = available;
            }

            @Override
            public void onError(int errorCode, String message) {
            }
        });
        shadowOf(getMainLooper()).idle();
        FakeWatch.Link link = watch.connect(agent);
        shadowOf(getMainLooper()).idle();
        return link;
    }

    /** The service start (as the program asked for it) with this action or service class name. */
    private Intent started(String action) throws Exception {
        for (int i = 0; i < 300; i++) {
            shadowOf(getMainLooper()).idle();
            Intent start = shadowOf(app).getNextStartedService();
            if (start == null) {
                Thread.sleep(10);
            } else if (action.equals(start.getAction())
                    || start.getComponent() != null && action.equals(start.getComponent().getClassName())) {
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

    /** The phone is not in use, so its messages go to the watch; an SMS "hello watch" arrives in the inbox. */
    private void receiveSmsWhileThePhoneIsNotInUse() {
        shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(false);
        ContentValues sms = new ContentValues();
        sms.put("address", "+15550001");
        sms.put("body", "hello watch");
        sms.put("creator", "com.android.mms");
        app.getContentResolver().insert(Uri.parse("content://sms/inbox"), sms);
    }

    /** A received SMS reaches the watch after the message store reports a change. */
    @Test
    public void receivedSmsIsSyncedToWatch() throws Exception {
        FakeWatch.Link link = connect();
        receiveSmsWhileThePhoneIsNotInUse();
        app.sendBroadcast(new Intent(SAOtherIntentReceiver.ACTION_DATA_CHANGED).setPackage(app.getPackageName()));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        Robolectric.buildService(SATelephonyChangedService.class, started(SAOtherIntentReceiver.ACTION_DATA_CHANGED))
                .create().startCommand(0, 1);
        JSONObject message = next(link, "AlertNotificationItemMessage");
        assertTrue(message.toString().contains("hello watch"));
    }

    /** An SMS that arrives while message sync is off, and is passed by a resync then, still reaches the watch once sync is on. */
    @Test
    public void smsPassedByAResyncWhileSyncIsOffIsSyncedOnceSyncIsOn() throws Exception {
        java.util.List<String> devicesToSend = new java.util.ArrayList<>();
        HostManagerDouble.bind("00:00:00:00:00:01", devicesToSend);
        FakeWatch.Link link = connect();
        receiveSmsWhileThePhoneIsNotInUse();
        Robolectric.buildService(SATelephonyChangedService.class,
                new Intent("com.samsung.accessory.saproviders.SCREEN_OFF").putExtra("no_delay", true)).create().startCommand(0, 1);
        next(link, "notify_db_sync_done");
        devicesToSend.add("00:00:00:00:00:01");
        app.sendBroadcast(new Intent(SAOtherIntentReceiver.ACTION_DATA_CHANGED).setPackage(app.getPackageName()));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        Robolectric.buildService(SATelephonyChangedService.class, started(SAOtherIntentReceiver.ACTION_DATA_CHANGED))
                .create().startCommand(0, 2);
        assertTrue(next(link, "AlertNotificationItemMessage").toString().contains("hello watch"));
    }

    /** The Application's init binds the host manager and schedules the calendar job; terminate unbinds. */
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

    /** An SMS typed on the watch is queued for sending and the SMS service is started to send it. */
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

    /** A pushed delivery report (the DDM path) is read field by field; bytes that are no header give no PDU. */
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

    /** The watch asks which app is the default SMS app; the phone answers. */
    @Test
    public void watchAsksForTheDefaultSmsApp() throws Exception {
        FakeWatch.Link link = connect();
        link.send(674, "{\"action\":\"default_sms_application_request\"}");
        next(link, "default_sms_application_response");
    }

    /** The watch opens the conversation list on the phone. */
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

    /** An emergency alert stopped on the phone is kept in the stop-alert provider until the watch has it. */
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

    /** A message the watch stores is written to the phone's SMS store, and a delete from the watch removes it. */
    @Test
    public void watchStoresAndDeletesAMessageOnThePhone() throws Exception {
        FakeWatch.Link link = connect();
        link.send(674, "{\"action\":\"StoreGearItemMessage\",\"sendId\":5,\"msgType\":\"sms\",\"itemList\":"
                + "[{\"msgid\":7,\"body\":\"saved on watch\",\"numberList\":[{\"number\":\"+15550003\"}]}]}");
        JSONObject result = next(link, "RespondStoreGearItemMessage").getJSONArray("resultList").getJSONObject(0);
        assertEquals(7, result.getInt("msgid"));
        Uri stored = Uri.parse("content://sms/" + result.getLong("itemId"));
        try (Cursor sms = app.getContentResolver().query(stored, new String[] {"address", "body"}, null, null, null)) {
            assertTrue(sms.moveToFirst());
            assertEquals("+15550003", sms.getString(0));
            assertEquals("saved on watch", sms.getString(1));
        }
        link.send(674, "{\"action\":\"DeletedMessageListInd\",\"count\":1,\"deletedList\":"
                + "[{\"application\":\"sms\",\"itemId\":[" + result.getLong("itemId") + "]}]}");
        for (int i = 0; i < 300; i++) {
            shadowOf(getMainLooper()).idle();
            try (Cursor sms = app.getContentResolver().query(stored, null, null, null, null)) {
                if (!sms.moveToFirst()) {
                    return;
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("not deleted");
    }

    /** A store request of type sms with no items is still answered, with an empty result list. */
    @Test
    public void emptyStoreRequestIsAnswered() throws Exception {
        FakeWatch.Link link = connect();
        link.send(674, "{\"action\":\"StoreGearItemMessage\",\"sendId\":6,\"msgType\":\"sms\",\"itemList\":[]}");
        assertEquals(0, next(link, "RespondStoreGearItemMessage").getJSONArray("resultList").length());
    }

    /** The message provider's item URIs select by itemId, and a caller's OR selection stays within that item. */
    @Test
    public void itemUriAddressesOnlyThatItem() {
        Uri sms = Uri.parse("content://messageProvider.GearN/sms");
        for (int itemId : new int[] {11, 12}) {
            ContentValues row = new ContentValues();
            row.put("number", "+155500" + itemId);
            row.put("msgbody", "body " + itemId);
            row.put("status", 2);
            row.put("itemId", itemId);
            app.getContentResolver().insert(sms, row);
        }
        try (Cursor item = app.getContentResolver().query(Uri.withAppendedPath(sms, "itemId/12"),
                new String[] {"msgbody"}, null, null, null)) {
            assertTrue(item.moveToFirst());
            assertEquals("body 12", item.getString(0));
        }
        assertEquals(1, app.getContentResolver().delete(Uri.withAppendedPath(sms, "itemId/11"), "status = 2 OR status = 6", null));
        try (Cursor left = app.getContentResolver().query(sms, new String[] {"itemId"}, null, null, null)) {
            assertTrue(left.moveToFirst());
            assertEquals(12, left.getInt(0));
        }
    }

    /** The send report reads a queued draft's body and number back as text. */
    @Test
    public void draftIsReadBackAsText() {
        ContentValues row = new ContentValues();
        row.put("number", "+15550005");
        row.put("msgbody", "see you");
        row.put("draftId", "d1");
        app.getContentResolver().insert(Uri.parse("content://messageProvider.GearN/sms"), row);
        ContentValues draft = new SASmsProvider(app).getSendDataInfoByDraftId("d1");
        assertEquals("see you", draft.getAsString("msgbody"));
        assertEquals("+15550005", draft.getAsString("number"));
    }

    /** A message database left at version 5 (sms table only) is upgraded to the current columns. */
    @Test
    public void messageDbOfVersion5IsUpgraded() {
        File path = app.getDatabasePath("messageprovider.db");
        path.getParentFile().mkdirs();
        try (SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null)) {
            old.execSQL("create table sms (_id integer primary key autoincrement, number text not null, msgbody text not null,"
                    + " status integer default -1, send_id double default 0, accMsgId integer default 0,"
                    + " sync bool default false, simId integer default -1)");
            old.setVersion(5);
        }
        ContentValues row = new ContentValues();
        row.put("number", "+15550006");
        row.put("msgbody", "after upgrade");
        row.put("itemId", 7);
        row.put("draftId", "d7");
        assertNotNull(app.getContentResolver().insert(Uri.parse("content://messageProvider.GearN/sms"), row));
    }

    /** A message read on the watch is handed to the phone's message app to be marked as read. */
    @Test
    public void messageReadOnWatchIsMarkedReadOnThePhone() throws Exception {
        FakeWatch.Link link = connect();
        link.send(674, "{\"msgId\":\"1\",\"param\":{\"application\":\"sms\",\"itemId\":[12]},"
                + "\"action\":\"NotificationUpdateParam\"}");
        for (int i = 0; i < 300; i++) {
            shadowOf(getMainLooper()).idle();
            for (Intent sent : shadowOf(app).getBroadcastIntents()) {
                if ("com.samsung.accessory.intent.action.UPDATE_NOTIFICATION_ITEM".equals(sent.getAction())) {
                    assertEquals("com.android.mms", sent.getPackage());
                    assertEquals(12, sent.getIntArrayExtra("NOTIFICATION_ITEM_ID")[0]);
                    assertEquals("content://sms", sent.getStringExtra("NOTIFICATION_ITEM_URI"));
                    return;
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no read update to the message app");
    }

    /** An MMS composed on the watch arrives as a file, is acknowledged and queued for the message app to send. */
    @Test
    public void mmsComposedOnWatchIsQueuedForSending() throws Exception {
        FakeWatch.Link link = connect();
        link.send(674, "{\"ftType\":\"send_mms\",\"msgId\":[8],\"action\":\"notification_file_transfer_noti\"}");
        next(link, "notification_file_transfer_ready");
        watch.offerFile(agent, "/opt/usr/mms_8.json", ("{\"sendId\":21,\"msgid\":8,\"recipients\":\"+15550004\","
                + "\"body\":\"picture\",\"attachmentList\":{\"fileList\":[]}}").getBytes());
        assertEquals(21, next(link, "notification_ack_status").getLong("sendId"));
        try (Cursor queued = app.getContentResolver().query(Uri.parse("content://messageProvider.GearN/mms"),
                new String[] {"number", "msgbody", "status"}, null, null, null)) {
            assertTrue(queued.moveToFirst());
            assertEquals("+15550004", queued.getString(0));
            assertEquals("picture", queued.getString(1));
            assertEquals(6, queued.getInt(2));
        }
    }

    /** A received file whose dot-less name is already taken is saved beside the first one, not over it. */
    @Test
    public void dotlessDuplicateFileIsSavedBesideTheFirst() throws Exception {
        connect();
        String[] saved = new String[2];
        for (int n = 0; n < 2; n++) {
            FakeWatch.Offer offer = watch.offerFile(agent, "/opt/usr/voice", new byte[] {(byte) n});
            for (int i = 0; i < 300 && offer.savedPath() == null && !offer.isRejected(); i++) {
                shadowOf(getMainLooper()).idle();
                Thread.sleep(10);
            }
            saved[n] = offer.savedPath();
        }
        assertEquals(saved[0] + "(0)", saved[1]);
        assertArrayEquals(new byte[] {0}, Files.readAllBytes(new File(saved[0]).toPath()));
    }

    /** The watch asks for a message's attachment; the phone copies the MMS part and sends it as a file. */
    @Test
    public void attachmentRequestedByWatchIsSentAsAFile() throws Exception {
        TelephonyStore.part = File.createTempFile("PART_1", null);
        Files.write(TelephonyStore.part.toPath(), new byte[] {9, 8, 7});
        Robolectric.setupContentProvider(TelephonyStore.class, "mms");
        FakeWatch.Link link = connect();
        link.send(674, "{\"msgId\":4,\"path\":\"" + TelephonyStore.part + "\",\"name\":\"photo.jpg\","
                + "\"action\":\"notification_file_transfer_req\"}");
        Robolectric.buildService(SAFTService.class, started(SAFTService.class.getName())).create().startCommand(0, 1);
        for (int i = 0; i < 100 && !watch.files.containsKey("photo.jpg"); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertArrayEquals(new byte[] {9, 8, 7}, watch.files.get("photo.jpg"));
    }

    /**
     * The watch asks for two attachments; the service starts with both as Android starts it, without running the main
     * Looper in between: the first file is still on its way.
     */
    private SAFTService startTwoAttachments() throws Exception {
        TelephonyStore.part = File.createTempFile("PART_1", null);
        Robolectric.setupContentProvider(TelephonyStore.class, "mms");
        FakeWatch.Link link = connect();
        Intent[] starts = new Intent[2];
        for (int n = 0; n < 2; n++) {
            link.send(674, "{\"msgId\":4,\"path\":\"" + TelephonyStore.part + "\",\"name\":\"photo" + n + ".jpg\","
                    + "\"action\":\"notification_file_transfer_req\"}");
            starts[n] = started(SAFTService.class.getName());
        }
        SAFTService service = Robolectric.buildService(SAFTService.class).create().get();
        service.onStartCommand(starts[0], 0, 1);
        service.onStartCommand(starts[1], 0, 2);
        return service;
    }

    /** A second attachment asked for while the first is still on its way is sent at once, not held until the first ends. */
    @Test
    public void attachmentAskedWhileAnotherIsSendingIsSentAtOnce() throws Exception {
        startTwoAttachments();
        assertEquals(2, app.getSharedPreferences("files_list", Context.MODE_PRIVATE).getAll().size());
    }

    /** Of two attachments on their way, the first reaches the watch and the second fails (the watch goes away): the service stops. */
    @Test
    public void attachmentFailingAfterAnotherWasSentStopsTheService() throws Exception {
        SAFTService service = startTwoAttachments();
        for (int i = 0; i < 100 && !watch.files.containsKey("photo0.jpg"); i++) {
            shadowOf(getMainLooper()).runOneTask();
        }
        watch.detach();
        shadowOf(getMainLooper()).idle();
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    /** The watch asks to switch the default SMS app while preloaded Google Messages has no launcher entry. */
    @Test
    public void changeDefaultSmsAppWithoutMessagesLauncherEntry() throws Exception {
        FakeWatch.Link link = connect();
        ReflectionHelpers.setStaticField(SAPackageInfo.class, "sIsAmPreloaded", true);
        try {
            link.send(674, "{\"action\":\"change_sms_application_request\"}");
            for (int i = 0; i < 50; i++) {
                shadowOf(getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertNull(shadowOf(app).getNextStartedActivity());
        } finally {
            ReflectionHelpers.setStaticField(SAPackageInfo.class, "sIsAmPreloaded", false);
        }
    }

    /** An MMS status reply kept in the pending queue (it carries no body) is read back with its message id. */
    @Test
    public void queuedMmsStatusReplyKeepsItsMessageId() throws Exception {
        String queued = new SAMessageTransactionDataModel.RespondMessageStatusModel(8, 31L, 2, "mms", 0, 0L, "m1", "t1")
                .toJSON().toString();
        assertEquals(8, new SAMessageTransactionDataModel.RespondMessageStatusModel(queued).getId());
    }

    /** An unread emergency alert is found among the unread alert threads. */
    @Test
    public void unreadEmergencyAlertThreadIsFound() {
        ContentValues alert = new ContentValues();
        alert.put("address", "#Emergency Alert#Presidential");
        alert.put("body", "test alert");
        alert.put("thread_id", 5);
        app.getContentResolver().insert(Uri.parse("content://sms/inbox"), alert);
        try (Cursor threads = SAMsgDbHelper.getUnReadCMASThreadId(app)) {
            assertTrue(threads.moveToFirst());
            assertEquals(5, threads.getLong(0));
        }
    }

    /** The SMIL of an MMS stored from the watch reads back an attachment name holding an ampersand. */
    @Test
    public void smilKeepsAnAttachmentNameWithAnAmpersand() {
        SmilDocumentImpl document = new SmilDocumentImpl();
        Element image = document.createElement("img");
        image.setAttribute("src", "Tom & Jerry.jpg");
        document.getBody().appendChild(image);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        SmilXmlSerializer.serialize(document, out);
        PduPart smil = new PduPart();
        smil.setContentType("application/smil".getBytes());
        smil.setData(out.toByteArray());
        PduBody body = new PduBody();
        body.addPart(smil);
        Element read = (Element) SmilHelper.getDocument(body).getBody().getFirstChild();
        assertEquals("Tom & Jerry.jpg", read.getAttribute("src"));
    }

    /** An MMS file from the watch that arrives empty is dropped without queuing a message. */
    @Test
    public void emptyMmsFileFromWatchQueuesNothing() throws Exception {
        FakeWatch.Link link = connect();
        link.send(674, "{\"ftType\":\"send_mms\",\"msgId\":[9],\"action\":\"notification_file_transfer_noti\"}");
        next(link, "notification_file_transfer_ready");
        watch.offerFile(agent, "/opt/usr/mms_9.json", new byte[0]);
        for (int i = 0; i < 50; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        try (Cursor queued = app.getContentResolver().query(Uri.parse("content://messageProvider.GearN/mms"),
                new String[] {"_id"}, null, null, null)) {
            assertEquals(0, queued.getCount());
        }
    }

    /** On a two-SIM phone whose SMS store has no sim_slot column, a sent SMS still goes to the call history. */
    @Test
    public void sentSmsGoesToHistoryWithoutSimSlotColumn() {
        ContentValues sent = new ContentValues();
        sent.put("address", "+15550005");
        sent.put("body", "sent from watch");
        app.getContentResolver().insert(Uri.parse("content://sms/sent"), sent);
        SAProvidersApp.init(app);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CALL_LOG);
        boolean multiSim = ReflectionHelpers.getStaticField(SAAccessoryConfig.class, "sMultiSimDevice");
        ReflectionHelpers.setStaticField(SAAccessoryConfig.class, "sMultiSimDevice", true);
        try {
            assertTrue(SAMiniMsgUtils.updateHistoryForSms(app, "+15550005", "sent from watch"));
        } finally {
            ReflectionHelpers.setStaticField(SAAccessoryConfig.class, "sMultiSimDevice", multiSim);
        }
    }

    /** Once a T-Mobile eSIM profile is enabled while Google Messages is default, the guide to switch opens. */
    @Test
    public void enabledTMobileProfileOpensTheDefaultMessagesGuide() throws Exception {
        PackageInfo google = new PackageInfo();
        google.packageName = "com.google.android.apps.messaging";
        google.applicationInfo = new ApplicationInfo();
        google.applicationInfo.packageName = google.packageName;
        google.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        shadowOf(app.getPackageManager()).installPackage(google);
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(google.packageName);
        ReflectionHelpers.setStaticField(SalesCode.class, "isTmoGroup", true);
        try {
            connect();
            SAAccessoryPreference.setOobeFinished(app, true);
            app.getSharedPreferences(watch.address + "_esim_activation", Context.MODE_PRIVATE).edit()
                    .putString("esim_profile_list", "[{\"providerName\":\"T-Mobile\"}]").commit();
            app.sendBroadcast(new Intent("com.samsung.android.hostmanager.eSimManager.PROFILE_ENABLED").setPackage(app.getPackageName()));
            for (int i = 0; i < 300; i++) {
                shadowOf(getMainLooper()).idle();
                Intent open = shadowOf(app).getNextStartedActivity();
                if (open != null) {
                    assertEquals(DefaultMsgGuideActivity.class.getName(), open.getComponent().getClassName());
                    return;
                }
                Thread.sleep(10);
            }
            throw new AssertionError("no guide");
        } finally {
            ReflectionHelpers.setStaticField(SalesCode.class, "isTmoGroup", false);
        }
    }
}
