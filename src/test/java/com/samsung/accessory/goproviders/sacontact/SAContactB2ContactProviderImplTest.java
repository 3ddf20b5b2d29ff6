package com.samsung.accessory.goproviders.sacontact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;

import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.sdk.accessory.FakeWatch;
import com.samsung.android.sdk.accessory.SAAgentV2;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SAContactB2ContactProviderImplTest {
    private Application app;
    private FakeWatch watch;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALL_LOG,
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.WRITE_CALL_LOG);
        Robolectric.setupContentProvider(TablesProvider.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(TablesProvider.class, CallLog.AUTHORITY);
        com.samsung.android.hostmanager.HMApplication.init(app);
        CheckNeedToSync.mInstance = null; // it keeps the previous test's contacts and context
        // The host manager in this process, with the watch connected over Bluetooth.
        WearableDeviceFactory.getInstance().onConnected("watch-1", "Gear", 1);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.samsung.android.hostmanager.service.ICHostManager").setPackage(app.getPackageName()),
                new ComponentName(app, "com.samsung.android.hostmanager.service.HostManager"), ICHostManager.getInstance());
        watch = FakeWatch.attach("Watch", "peer-1");
    }

    @After
    public void tearDown() {
        // the agent's contact sync task (a 2 s sleep, then a sync) would hold AsyncTask's shared serial executor for later tests
        if (agent != null && org.robolectric.util.ReflectionHelpers.getField(agent, "mContactSyncTask") != null) {
            org.robolectric.util.ReflectionHelpers.<android.os.AsyncTask<?, ?, ?>>getField(agent, "mContactSyncTask").cancel(true);
        }
        FakeWatch.reset();
        WearableDeviceFactory.getInstance().onDisconnected("watch-1");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SAAgentV2 agent;

    private FakeWatch.Link connect() {
        AtomicReference<SAAgentV2> agent = new AtomicReference<>();
        SAAgentV2.requestAgent(app, SAContactB2ContactProviderImpl.class.getName(), new SAAgentV2.RequestAgentCallback() {
            @Override
            public void onAgentAvailable(SAAgentV2 available) {
                agent.set(available);
            }

            @Override
            public void onError(int errorCode, String message) {
                throw new AssertionError(message);
            }
        });
        idle();
        assertNotNull(agent.get());
        this.agent = agent.get();
        FakeWatch.Link link = watch.connect(agent.get());
        idle();
        assertTrue(link.isConnected());
        while (link.read() != null) {
            idle();
        }
        return link;
    }

    /** The next packet the watch gets whose text holds this message id; some are sent from a thread. */
    private static FakeWatch.Packet await(FakeWatch.Link link, String msgId) throws Exception {
        for (int i = 0; i < 300; i++) {
            idle();
            FakeWatch.Packet packet = link.read();
            if (packet == null) {
                Thread.sleep(10);
            } else if (packet.text().contains(msgId)) {
                return packet;
            }
        }
        throw new AssertionError("no " + msgId);
    }

    /** The watch negotiates features and gets the encryption key. */
    @Test
    public void watchNegotiatesFeaturesAndGetsTheKeyOnTheSecureChannel() throws Exception {
        FakeWatch.Link link = connect();
        link.send(109, "{\"msgId\":\"contacts-getfeature-req\",\"requestId\":\"7\",\"version\":\"2.0\","
                + "\"feature\":\"[{\\\"callMaxCount\\\":300},{\\\"callMaxCount\\\":200}]\"}");
        JSONObject rsp = new JSONObject(await(link, "contacts-getfeature-rsp").text());
        assertEquals("7", rsp.getString("requestId"));
        assertEquals("success", rsp.getString("result"));

        link.send(109, "Request_Encryption_Key");
        FakeWatch.Packet key = await(link, "key :");
        assertTrue(key.secure);
        assertEquals(5 + 16, key.data.length);
    }

    private void insert(android.net.Uri uri, Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        app.getContentResolver().insert(uri, values);
    }

    /** The text of the next file the agent sends to the watch, opened with the key it handed over. */
    private String awaitFile(String prefix, String text) throws Exception {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            for (java.util.Map.Entry<String, byte[]> file : new java.util.ArrayList<>(watch.files.entrySet())) {
                watch.files.remove(file.getKey());
                String opened = open(file.getValue());
                if (file.getKey().startsWith(prefix) && opened.contains(text)) {
                    return opened;
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no file " + prefix + " with " + text);
    }

    private static String open(byte[] file) throws Exception {
        if (!com.samsung.accessory.goproviders.sacontact.sdk.SAContactSecurityManager.isEncryptionSupported) {
            return new String(file, "UTF8");
        }
        byte[] data = android.util.Base64.decode(file, android.util.Base64.NO_WRAP);
        javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(javax.crypto.Cipher.DECRYPT_MODE,
                com.samsung.accessory.goproviders.sacontact.sdk.SAContactSecurityManager.getSecretKey(),
                new javax.crypto.spec.IvParameterSpec(data, 0, 16));
        byte[] plain = cipher.doFinal(data, 16, data.length - 16);
        java.util.zip.InflaterInputStream in = new java.util.zip.InflaterInputStream(new java.io.ByteArrayInputStream(plain));
        return new String(in.readAllBytes(), "UTF8");
    }

    /** The watch fetches the contact list and searches it from its dialer. */
    @Test
    public void watchFetchesContactsAndSearchesThem() throws Exception {
        insert(ContactsContract.Contacts.CONTENT_URI, "_id", 5, "contact_id", 5, "display_name", "Ann Lee");
        insert(ContactsContract.Contacts.CONTENT_URI, "_id", 6, "contact_id", 6, "display_name", "Bo Kim");
        insert(ContactsContract.Data.CONTENT_URI, "contact_id", 5, "mimetype", "vnd.android.cursor.item/phone_v2",
                "data1", "010-555-0101", "data2", 2, "display_name", "Ann Lee");
        FakeWatch.Link link = connect();

        link.send(109, "{\"msgId\":\"contacts-fetch-req\",\"number\":\"\",\"partial_update\":false}");
        assertTrue(awaitFile("SAContactFile", "contacts-fetch-rsp").contains("010-555-0101"));
        link.send(109, "{\"msgId\":\"contacts-ack\",\"start\":1,\"end\":0,\"amount\":1,\"timestamp\":1}");
        idle();
        assertEquals(1, SAContactB2ContactProviderImpl.mFetchedInfoCt.mAmount);
        insert(ContactsContract.Data.CONTENT_URI, "contact_id", 6, "mimetype", "vnd.android.cursor.item/phone_v2",
                "data1", "010-777-0202", "data2", 2, "display_name", "Bo Kim");

        link.send(109, "{\"msgId\":\"smartnumber-search-req\",\"number\":\"555\",\"partial_update\":false}");
        // A search answers with the ids of its own matches only (the watch has their details), not with those of
        // the requests before it.
        assertEquals("5|", new JSONObject(awaitFile("SAContactFile", "smartnumber-search-rsp")).getString("index"));
        link.send(109, "{\"msgId\":\"smartname-search-req\",\"number\":\"Ann\",\"partial_update\":false}");
        assertEquals("5|", new JSONObject(awaitFile("SAContactFile", "smartname-search-rsp")).getString("index"));
        link.send(109, "{\"msgId\":\"smartnumber-search-req\",\"number\":\"0202\",\"partial_update\":false}");
        assertEquals("6|", new JSONObject(awaitFile("SAContactFile", "smartnumber-search-rsp")).getString("index"));
    }

    /** A dialer search for nothing and the last call with no calls made are answered, and empty. */
    @Test
    public void dialerLookupsThatFindNothingAreAnsweredEmpty() throws Exception {
        insert(ContactsContract.Contacts.CONTENT_URI, "_id", 5, "contact_id", 5, "display_name", "Ann Lee");
        insert(ContactsContract.Data.CONTENT_URI, "contact_id", 5, "mimetype", "vnd.android.cursor.item/phone_v2",
                "data1", "010-555-0101", "data2", 2, "display_name", "Ann Lee");
        FakeWatch.Link link = connect();
        link.send(109, "{\"msgId\":\"smartname-search-req\",\"number\":\"Ann\",\"partial_update\":false}");
        assertEquals("5|", new JSONObject(awaitFile("SAContactFile", "smartname-search-rsp")).getString("index"));

        // The user clears the name: the answer holds none of the matches of the search before.
        link.send(109, "{\"msgId\":\"smartname-search-req\",\"number\":\"\",\"partial_update\":false}");
        assertEquals("", new JSONObject(awaitFile("SAContactFile", "smartname-search-rsp")).getString("index"));
        link.send(109, "{\"msgId\":\"lastcall-req\",\"number\":\"\",\"partial_update\":false}");
        assertEquals("", new JSONObject(awaitFile("SAContactFile", "lastcall-fetch-rsp")).getString("index"));
    }

    /** Call logs sync to the watch and the watch's edits apply on the phone. */
    @Test
    public void callLogsSyncToTheWatchAndTheWatchEditsThem() throws Exception {
        insert(CallLog.Calls.CONTENT_URI, "number", "0105550101", "date", 1000, "type", 3, "duration", 0, "new", 1);
        insert(CallLog.Calls.CONTENT_URI, "number", "0105550102", "date", 2000, "type", 1, "duration", 30);
        FakeWatch.Link link = connect();

        link.send(109, "{\"msgId\":\"logs-activatesync-req\",\"requestId\":\"3\",\"value\":true}");
        assertTrue(await(link, "logs-activatesync-rsp").text().contains("success"));
        link.send(109, "Initial_Sync_Logs");
        await(link, "Response_Initial_Sync_Logs");
        assertTrue(awaitFile("SALogsJSONFile", "0105550101").contains("0105550102"));

        link.send(109, "Request_get_all_log_ids");
        assertTrue(await(link, "Response_get_all_log_ids").text().startsWith("Response_get_all_log_ids:2,1,"));

        // The watch deletes the first call: it uploads the edit as a log file.
        FakeWatch.Offer offer = watch.offerFile(agent, "SALogsJSONFileUpload1.dat",
                "{\"delete\":{\"rows\":[{\"_id\":\"1\"}],\"table\":\"logs\"}}".getBytes("UTF8"));
        for (int i = 0; i < 100 && offer.savedPath() == null; i++) {
            idle();
        }
        idle();
        try (android.database.Cursor cursor = app.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, null)) {
            assertEquals(1, cursor.getCount());
        }
    }

    /** The watch opens the buddy list and asks for the buddies; the ones picked there answer its request. */
    @Test
    public void buddyContactsAreSharedWithTheWatch() throws Exception {
        Robolectric.setupContentProvider(com.samsung.accessory.goproviders.sabuddy.BuddyListActivityTest.ContactsProvider.class,
                ContactsContract.AUTHORITY);
        insert(ContactsContract.Contacts.CONTENT_URI, "_id", 5, "name_raw_contact_id", 8, "display_name", "Ann Lee");
        insert(ContactsContract.RawContacts.CONTENT_URI, "_id", 8, "contact_id", 5, "display_name", "Ann Lee");
        com.samsung.accessory.goproviders.sabuddy.BuddyListActivity.sCurrentSelectedMap.clear();
        FakeWatch.Link link = connect();
        link.send(109, "{\"msgId\":\"contacts-launchbuddy-req\"}");
        await(link, "contacts-launchbuddy-rsp");
        org.robolectric.android.controller.ActivityController<com.samsung.accessory.goproviders.sabuddy.BuddyListActivity> list =
                Robolectric.buildActivity(com.samsung.accessory.goproviders.sabuddy.BuddyListActivity.class,
                        shadowOf(app).getNextStartedActivity()).setup();

        link.send(109, "{\"msgId\":\"contacts-getbuddy-req\",\"requestId\":\"9\",\"withRawContact\":\"true\"}");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        android.widget.ListView view = (android.widget.ListView) ((android.view.ViewGroup) list.get().findViewById(android.R.id.content)).getChildAt(0);
        view.getAdapter().getView(0, null, view).findViewById(com.samsung.accessory.goproviders.R.id.buddy_container).performLongClick();
        list.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        FakeWatch.Packet rsp = await(link, "contacts-getbuddy-rsp");
        assertTrue(rsp.secure);
        JSONObject buddies = new JSONObject(rsp.text());
        assertEquals(9, buddies.getInt("requestId"));
        assertEquals(5, buddies.getJSONArray("buddyList").getJSONObject(0).getInt("contact_id"));
        assertTrue(buddies.has("rawContacts"));
    }

    /** The initial contact sync sends the phone's contacts to the watch. */
    @Test
    public void initialContactSyncSendsTheContactsToTheWatch() throws Exception {
        insert(ContactsContract.Contacts.CONTENT_URI, "_id", 5, "display_name", "Ann Lee");
        insert(ContactsContract.RawContacts.CONTENT_URI, "_id", 8, "contact_id", 5, "display_name", "Ann Lee");
        insert(ContactsContract.Data.CONTENT_URI, "raw_contact_id", 8, "contact_id", 5,
                "mimetype", "vnd.android.cursor.item/phone_v2", "data1", "010-555-0101", "data2", 2);
        FakeWatch.Link link = connect();

        link.send(109, "Request_Initial_Sync_Contact");
        await(link, "Response_Initial_Sync_Contact");
        // The contacts reach the watch once the cache DB has taken them in.
        assertTrue(awaitFile("SAContactJSONFile", "010-555-0101").contains("raw_contact_list"));

        // A contact added later (so updated later) is pushed on its own, as a change.
        insert(ContactsContract.Contacts.CONTENT_URI, "_id", 6, "display_name", "Bo Kim", "contact_last_updated_timestamp", 2);
        insert(ContactsContract.Data.CONTENT_URI, "raw_contact_id", 9, "contact_id", 6,
                "mimetype", "vnd.android.cursor.item/phone_v2", "data1", "010-555-0202", "data2", 2);
        insert(ContactsContract.RawContacts.CONTENT_URI, "_id", 9, "contact_id", 6, "display_name", "Bo Kim");
        String change = awaitFile("SAContactJSONFile", "010-555-0202");
        assertTrue(!change.contains("010-555-0101"));
    }

    /** The watch opens phone screens. */
    @Test
    public void watchOpensPhoneScreens() throws Exception {
        FakeWatch.Link link = connect();
        link.send(109, "{\"msgId\":\"contacts-selectlocation-req\"}");
        await(link, "contacts-selectlocation-rsp");
        assertEquals("com.samsung.accessory.goproviders.sacontact.sacontactssetting",
                shadowOf(app).getNextStartedActivity().getAction());
        link.send(109, "{\"msgId\":\"contacts-launchbuddy-req\"}");
        await(link, "contacts-launchbuddy-rsp");
        assertEquals("com.samsung.accessory.goproviders.sabuddy.BuddyListActivity",
                shadowOf(app).getNextStartedActivity().getAction());
    }

    /** Without the contacts permission the user is asked for it. */
    @Test
    public void withoutContactsPermissionTheUserIsAskedForIt() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.READ_CONTACTS);
        SAAgentV2.requestAgent(app, SAContactB2ContactProviderImpl.class.getName(), null);
        idle();
        android.app.NotificationManager manager = app.getSystemService(android.app.NotificationManager.class);
        android.app.Notification notification = shadowOf(manager).getNotification("Sacontacts Permission", 11);
        assertNotNull(notification);
        // Tapping it opens this app's settings, where the permission is granted.
        notification.contentIntent.send();
        idle();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void contactMadeOnTheWatchIsAddedToThePhone() throws Exception {
        FakeWatch.Link link = connect();
        link.send(109, "{\"msgId\":\"contacts-addcontacts-req\",\"requestId\":\"4\",\"rawContacts\":{\"raw_contact_list\":"
                + "[{\"data_list\":[{\"data\":{\"first\":\"Bo\"}},{\"data\":{\"type\":2,\"number\":\"0105550199\"}}]}]}}");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertTrue(await(link, "contacts-addcontacts-rsp").text().contains("success"));
        try (android.database.Cursor cursor = app.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                new String[] {"raw_contact_id"}, "data1 = ?", new String[] {"0105550199"}, null)) {
            assertTrue(cursor.moveToFirst());
            assertTrue(cursor.getLong(0) > 0);
        }
    }

    /** The watch marks missed calls read. */
    @Test
    public void onASamsungPhoneTheWatchMarksMissedCallsRead() throws Exception {
        org.robolectric.shadows.ShadowBuild.setManufacturer("samsung");
        FakeWatch.Link link = connect();
        link.send(109, "calllog-markasread-req");
        await(link, "calllog-markasread-rsp");
    }

    /** Emergency (ICE) contacts sync to the watch. */
    @Test
    public void onASamsungPhoneEmergencyContactsSyncToTheWatch() throws Exception {
        org.robolectric.shadows.ShadowBuild.setManufacturer("samsung");
        insert(android.net.Uri.parse("content://com.android.contacts/emergency"), "_id", 3, "display_name", "Mom",
                "number", "0105550111", "default_emergency", 2);
        FakeWatch.Link link = connect();
        link.send(109, "Request_Sync_Emergency_Contact");
        await(link, "Response_Sync_Emergency_Contact");
        assertTrue(awaitFile("SAEmergencyJSONFile", "0105550111").contains("Mom"));
    }

    /** The watch asks for a contact's high-resolution photo. */
    @Test
    public void watchAsksWhetherAContactHasAHighResolutionPhoto() throws Exception {
        insert(ContactsContract.Data.CONTENT_URI, "raw_contact_id", 8, "contact_id", 5,
                "mimetype", "vnd.android.cursor.item/photo", "data14", 1);
        FakeWatch.Link link = connect();
        link.send(109, "{\"msgId\":\"contacts-getphoto-req\",\"contactId\":8,\"requestId\":2,\"photoSize\":96}");
        assertEquals("success", new JSONObject(await(link, "contacts-getphoto-rsp").text()).getString("result"));
    }

    /** OOBE move: after the first sync the phone asks for the watch's contacts and stores them in the chosen account. */
    @Test
    public void watchContactsMoveIntoTheChosenAccountAfterSetUp() throws Exception {
        FakeWatch.Link link = connect();
        app.sendBroadcast(new Intent("com.samsung.accessory.goproviders.action.START_MOVE_CONTACTS")
                .setPackage(app.getPackageName()).putExtra("account_name", "me@example.com").putExtra("account_type", "com.example"));
        link.send(109, "Request_Initial_Sync_Contact");
        await(link, "Response_Initial_Sync_Contact");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        await(link, "contacts-getgearcontacts-req");
        link.send(109, "{\"msgId\":\"contacts-getgearcontacts-rsp\",\"requestId\":\"6\",\"rawContacts\":{\"raw_contact_list\":"
                + "[{\"data_list\":[{\"data\":{\"first\":\"Cy\"}},{\"data\":{\"type\":2,\"number\":\"0105550177\"}}]}]}}");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertTrue(await(link, "contacts-addcontactsonoobe-rsp").text().contains("success"));
        try (android.database.Cursor cursor = app.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI,
                new String[] {"account_name"}, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("me@example.com", cursor.getString(0));
        }
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(
                sent -> "com.samsung.accessory.goproviders.action.FINISH_MOVE_CONTACTS".equals(sent.getAction())));
    }

    /** A contact touched but not changed needs no sync, whichever contact comes before it in the check. */
    @Test
    public void contactTouchedWithoutChangeNeedsNoSync() throws Exception {
        insert(ContactsContract.RawContacts.CONTENT_URI, "_id", 8, "contact_id", 5);
        insert(ContactsContract.RawContacts.CONTENT_URI, "_id", 9, "contact_id", 6);
        insert(ContactsContract.Data.CONTENT_URI, "raw_contact_id", 8, "mimetype_id", 1, "mimetype", "vnd.android.cursor.item/name", "data1", "Ann Lee");
        insert(ContactsContract.Data.CONTENT_URI, "raw_contact_id", 8, "mimetype_id", 2, "mimetype", "vnd.android.cursor.item/phone_v2", "data1", "010-555-0101");
        insert(ContactsContract.Data.CONTENT_URI, "raw_contact_id", 9, "mimetype_id", 2, "mimetype", "vnd.android.cursor.item/phone_v2", "data1", "010-555-0202");
        CheckNeedToSync.isDisabled = false;
        CheckNeedToSync check = CheckNeedToSync.getInstance(app);
        assertTrue(check.startServiceIfNeeded(5, 0)); // the first check hashes every contact
        for (int i = 0; i < 300 && (check.isInitiating || check.mHashMap == null); i++) {
            Thread.sleep(10);
        }
        // Bo Kim's contact is touched (its time moves on), its data stays as it was.
        ContentValues touched = new ContentValues();
        touched.put("contact_last_updated_timestamp", 10);
        app.getContentResolver().update(ContactsContract.Data.CONTENT_URI, touched, "raw_contact_id = 9", null);
        assertTrue(!check.startServiceIfNeeded(5, 0));
        assertTrue(!CheckNeedToSync.isDisabled);
    }

    /** A contacts change that the check finds unchanged starts no contact rebuild. */
    @Test
    public void contactsChangeFoundUnchangedStartsNoRebuild() throws Exception {
        insert(ContactsContract.RawContacts.CONTENT_URI, "_id", 8, "contact_id", 5);
        insert(ContactsContract.Data.CONTENT_URI, "raw_contact_id", 8, "mimetype_id", 2, "mimetype", "vnd.android.cursor.item/phone_v2", "data1", "010-555-0101");
        connect();
        CheckNeedToSync.isDisabled = false;
        CheckNeedToSync check = CheckNeedToSync.getInstance(app);
        check.startServiceIfNeeded(0, 0);
        for (int i = 0; i < 300 && (check.isInitiating || check.mHashMap == null); i++) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        app.sendBroadcast(new Intent(app, SAContactB2DataChangeReceiver.class)
                .putExtra("URI", com.samsung.accessory.goproviders.sacontact.utils.SAContactB2Constants.URI_RAW_CONTACTS));
        idle();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("THR:SAContactB1Sync".equals(thread.getName())) {
                thread.join(5000);
            }
        }
        android.os.Handler handler = org.robolectric.util.ReflectionHelpers.getField(agent, "mHandler");
        assertTrue(!handler.hasMessages(1)); // the contact rebuild
    }
    /** A buddy list broadcast without its list answers the watch with no buddies. */
    @Test
    public void buddyListWithoutItsListAnswersNoBuddies() throws Exception {
        FakeWatch.Link link = connect();
        app.sendBroadcast(new Intent(app, SAContactB2DataChangeReceiver.class)
                .putExtra("buddy_data", (String) null).putExtra("Message_type", "9 true"));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        JSONObject buddies = new JSONObject(await(link, "contacts-getbuddy-rsp").text());
        assertEquals(0, buddies.getJSONArray("buddyList").length());
    }
}
