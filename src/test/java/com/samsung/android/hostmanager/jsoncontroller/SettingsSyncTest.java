package com.samsung.android.hostmanager.jsoncontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;

import com.samsung.accessory.goproviders.sacontact.TablesProvider;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.SoundSetting;
import com.samsung.android.hostmanager.service.HMSAPProviderService;
import com.samsung.android.hostmanager.service.HostManager;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.utils.SOSUtil;
import com.samsung.android.hostmanager.watchface.host.WatchFaceModelHostLinker;
import com.samsung.android.sdk.accessory.FakeWatch;
import com.samsung.android.sdk.accessory.SAAgentV2;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The host manager's settings sync with the watch, through the started host manager. */
@RunWith(RobolectricTestRunner.class)
public class SettingsSyncTest {
    private Application mApp;
    private FakeWatch mWatch;
    private FakeWatch.Link mLink;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        HMApplication.init(mApp);
    }

    @After
    public void tearDown() {
        if (mWatch != null) {
            mWatch.detach();
            idle();
        }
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

    /** Starts the host manager and connects a watch to its agent; what it sent on connecting is kept. */
    private List<JSONObject> connectWatch() throws Exception {
        Robolectric.buildService(HostManager.class).create();
        idle();
        final SAAgentV2[] agent = new SAAgentV2[1];
        SAAgentV2.requestAgent(mApp, HMSAPProviderService.class.getName(), new SAAgentV2.RequestAgentCallback() {
            @Override
            public void onAgentAvailable(SAAgentV2 a) {
                agent[0] = a;
            }

            @Override
            public void onError(int errorCode, String message) {
            }
        });
        mWatch = FakeWatch.attach("Watch", "peer-1");
        idle();
        mLink = mWatch.connect(agent[0]);
        idle();
        return readAll();
    }

    private List<JSONObject> send(String json) throws Exception {
        mLink.send(104, json);
        idle();
        return readAll();
    }

    private List<JSONObject> readAll() throws Exception {
        List<JSONObject> sent = new ArrayList<>();
        for (FakeWatch.Packet p = mLink.read(); p != null; p = mLink.read()) {
            sent.add(new JSONObject(p.text()));
        }
        return sent;
    }

    private static JSONObject find(List<JSONObject> sent, String msgId) {
        for (JSONObject json : sent) {
            if (msgId.equals(json.optString("msgId"))) {
                return json;
            }
        }
        return null;
    }

    private Intent lastBroadcast(String action) {
        Intent found = null;
        for (Intent intent : shadowOf(mApp).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                found = intent;
            }
        }
        return found;
    }

    /** The plugin's settings table (its provider comes in with the screens), where the SOS list is kept. */
    public static class SettingsTable extends android.content.ContentProvider {
        private android.database.sqlite.SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = android.database.sqlite.SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE settings (keyField TEXT PRIMARY KEY, keyValue TEXT)");
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            return db.query("settings", projection, selection, args, null, null, order);
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, ContentValues values) {
            db.insert("settings", null, values);
            return uri;
        }

        @Override
        public int update(android.net.Uri uri, ContentValues values, String selection, String[] args) {
            return db.update("settings", values, selection, args);
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return db.delete("settings", selection, args);
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }
    }

    /** A phone contact (a phone row of the contacts' data table) that the SOS list names by its id. */
    private void addSosContact(int id, String name, String number) {
        Robolectric.setupContentProvider(SettingsTable.class, "com.samsung.android.gearnplugin");
        Robolectric.setupContentProvider(TablesProvider.class, ContactsContract.AUTHORITY);
        ContentValues row = new ContentValues();
        row.put("_id", id);
        row.put("mimetype", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        row.put("display_name", name);
        row.put("data1", number);
        mApp.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, row);
        SOSUtil.addSOSContact(mApp, String.valueOf(id));
    }

    /** The watch's settings snapshot is kept after connecting, and restore is asked. */
    @Test
    public void theWatchsSettingsSnapshotIsTakenAndRestoreIsAsked() throws Exception {
        connectWatch();
        List<JSONObject> sent = send("{\"msgId\":\"mgr_sync_init_setting_res\",\"idle_clock\":\"com.face\","
                + "\"orderType\":\"recent\",\"ups_status\":0,\"wear_onoff\":1,\"smart\":1,\"noti_indicator\":true,\"noti_onoff\":1}");
        assertNotNull(find(sent, "mgr_lock_device_req"));
        assertNotNull(find(sent, "mgr_wearable_ready_for_restore_req"));
        Context enc = FileEncryptionUtils.getEncryptionContext(mApp);
        assertEquals("com.face", enc.getSharedPreferences("bnr_hm_shared_preference", Context.MODE_PRIVATE)
                .getString("idle_clock", null));
        String result = new String(Files.readAllBytes(new File(
                StatusUtils.getDataFileDirAsType(mApp, "settings_result.xml", mWatch.address)).toPath()));
        assertTrue(result.contains("<entry key=\"smartrelay\">true</entry>"));
        assertEquals(1, lastBroadcast("android.intent.hostmanager.action.GEAR_WEAR_ONOFF_SETTING_UPDATE")
                .getIntExtra("value", -1));

        // The watch's set-up agreed: the phone asks for all its settings.
        JSONObject sync = find(send("{\"msgId\":\"mgr_setupwizard_eula_finished_res\"}"), "host_setting_mirroring_sync_req");
        assertEquals("all", sync.getString("item"));
        assertEquals("fullsync", sync.getString("type"));
    }

    /** A watch whose settings snapshot has no power-saving status is not put into power saving. */
    @Test
    public void aSnapshotWithoutPowerSavingStatusLeavesPowerSavingOff() throws Exception {
        connectWatch();
        send("{\"msgId\":\"mgr_sync_init_setting_res\",\"idle_clock\":\"com.face\","
                + "\"orderType\":\"recent\",\"wear_onoff\":1,\"smart\":1,\"noti_indicator\":true,\"noti_onoff\":1}");
        assertNull(lastBroadcast("com.samsung.android.gearoplugin.wearable.upsmode"));
    }

    /** The watch's question about the phone's data network is answered. */
    @Test
    public void theWatchIsToldThePhonesDataNetwork() throws Exception {
        connectWatch();
        JSONObject res = find(send("{\"msgId\":\"mgr_datanetwork_req\"}"), "mgr_datanetwork_res");
        assertEquals(mWatch.address, res.getString("deviceid"));
        assertEquals(SettingsJSONReceiver.network_mobile, res.getInt("type"));
    }

    /** Watch-side settings and toggles are mirrored on the phone. */
    @Test
    public void theWatchsSettingsAreMirroredOnThePhone() throws Exception {
        connectWatch();
        assertNull(HostManagerInterface.getInstance().getSoundSetting());
        send("{\"msgId\":\"gear_setting_mirroring_sync_req\",\"sound\":{\"soundMode\":\"1\",\"notificationSound\":\"3\","
                + "\"notificationVibration\":{\"selectedIndex\":2,\"list\":[\"a\",\"b\",\"c\"]}}}");
        // A later message with another group keeps the sound settings.
        send("{\"msgId\":\"gear_setting_mirroring_sync_req\",\"display\":{\"brightness\":\"5\"}}");
        SoundSetting sound = HostManagerInterface.getInstance().getSoundSetting();
        assertEquals("3", sound.getNotificationSound());
        assertEquals(2, sound.getNotificationVibration().getSelectedIndex());
        assertEquals(3, sound.getNotificationVibration().getList().size());

        send("{\"msgId\":\"mgr_gear_wear_onoff_req\",\"value\":-1}");
        assertEquals(0, lastBroadcast("android.intent.hostmanager.action.GEAR_WEAR_ONOFF_SETTING_UPDATE")
                .getIntExtra("value", -1));
    }

    /** The watch opens another app's exported screen on the phone. */
    @Test
    public void theWatchOpensAnAppOnThePhone() throws Exception {
        connectWatch();
        android.content.ComponentName main = new android.content.ComponentName("com.other", "com.other.Main");
        shadowOf(mApp.getPackageManager()).addActivityIfNotPresent(main).exported = true;
        android.content.IntentFilter launcher = new android.content.IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(mApp.getPackageManager()).addIntentFilterForActivity(main, launcher);
        JSONObject res = find(send("{\"msgId\":\"mgr_startactivity_req\",\"package\":\"com.other\","
                + "\"class\":\"com.other.Main\",\"extra\":\"k\",\"value\":\"v\"}"), "mgr_startactivity_res");
        assertEquals("success", res.getString("result"));
        Intent started = shadowOf(mApp).getNextStartedActivity();
        assertEquals(main, started.getComponent());
        assertEquals("v", started.getStringExtra("k"));
    }

    /** Auto-pairing answers whether the BT accessory is bonded to the phone. */
    @Test
    public void autoPairingAnswersWhetherTheAccessoryIsBonded() throws Exception {
        connectWatch();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setBondedDevices(Collections.singleton(adapter.getRemoteDevice("11:22:33:44:55:66")));
        assertEquals("true", find(send("{\"msgId\":\"mgr_wearable_auto_pairing_req\",\"deviceAddress\":\"11:22:33:44:55:66\","
                + "\"name\":\"Buds\"}"), "mgr_wearable_auto_pairing_res").getString("result"));
        assertEquals("false", find(send("{\"msgId\":\"mgr_wearable_auto_pairing_req\",\"deviceAddress\":\"AA:BB:CC:DD:EE:FF\","
                + "\"name\":\"Other\"}"), "mgr_wearable_auto_pairing_res").getString("result"));
    }

    /** An SOS from the watch texts each emergency contact. */
    @Test
    public void anSosFromTheWatchTextsEachEmergencyContact() throws Exception {
        addSosContact(7, "Ann", "5550100");
        connectWatch();
        send("{\"msgId\":\"mgr_settings_safety_message_req\"}");
        assertNull(shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(26));
        org.robolectric.shadows.ShadowSmsManager.TextSmsParams sms =
                shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("5550100", sms.getDestinationAddress());
        assertTrue(sms.getText().startsWith("SOS!\nUnable to find location."));
    }

    /** Emergency contacts go to the watch on connecting and after a FOTA. */
    @Test
    public void emergencyContactsGoToTheWatchOnConnectingAndAfterAFota() throws Exception {
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        addSosContact(7, "Ann", "5550100");
        JSONObject contacts = find(connectWatch(), "mgr_ns_primary_contactlist_req");
        assertEquals("5550100", contacts.getJSONArray("numbers").getString(0));
        assertEquals("Ann", contacts.getJSONArray("names").getString(0));

        // The watch's SOS requests act (safety assistance version 2): with a contact, sending them is turned on.
        send("{\"msgId\":\"mgr_feature_change_req\",\"feature\":\"support.safetyassistance.version\",\"value\":\"2\"}");
        String reply = find(send("{\"msgId\":\"mgr_settings_sos_request_sync_req\",\"sendsosrequests\":true}"),
                "mgr_host_message_delivery_req").toString();
        assertTrue(reply, reply.contains("success"));

        // Back from a FOTA to the "solis" release, a contact that is gone from the phone is dropped.
        SOSUtil.addSOSContact(mApp, "8");
        send("{\"msgId\":\"mgr_feature_change_req\",\"feature\":\"release.version\",\"value\":\"solis\"}");
        mApp.sendBroadcast(new Intent("com.sec.android.fotaprovider.DEVICE_CONNECTION").setPackage(mApp.getPackageName()));
        idle();
        assertEquals(Collections.singletonList("7"), SOSUtil.getSOSContact_Ids(mApp));
        assertNotNull(find(readAll(), "mgr_ns_primary_contactlist_req"));
    }

    /** After a FOTA, emergency contacts stay when the phone's contacts cannot be read. */
    @Test
    public void emergencyContactsStayAfterAFotaWhenContactsCannotBeRead() throws Exception {
        Robolectric.setupContentProvider(SettingsTable.class, "com.samsung.android.gearnplugin");
        SOSUtil.addSOSContact(mApp, "7");
        connectWatch();
        send("{\"msgId\":\"mgr_feature_change_req\",\"feature\":\"release.version\",\"value\":\"solis\"}");
        mApp.sendBroadcast(new Intent("com.sec.android.fotaprovider.DEVICE_CONNECTION").setPackage(mApp.getPackageName()));
        idle();
        assertEquals(Collections.singletonList("7"), SOSUtil.getSOSContact_Ids(mApp));
    }

    /** An emergency contact that has a number but no name still goes to the watch. */
    @Test
    public void anEmergencyContactWithoutANameGoesToTheWatch() throws Exception {
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        addSosContact(7, null, "5550100");
        connectWatch();
        JSONObject contacts = find(send("{\"msgId\":\"mgr_sync_init_setting_res\",\"ups_status\":0}"),
                "mgr_ns_primary_contactlist_req");
        assertEquals("5550100", contacts.getJSONArray("numbers").getString(0));
        assertEquals("", contacts.getJSONArray("names").getString(0));
    }

    /** The watch's connection-exchange clock list fills the watch-face model. */
    @Test
    public void theWatchsClockListFillsTheWatchFaceModel() throws Exception {
        connectWatch();
        String list = "<Clock><item><AppName>A</AppName><PackageName>com.a</PackageName><IsShown>false</IsShown></item>"
                + "<item><AppName>B</AppName><PackageName>com.b</PackageName><ImageFileName>com.b.png</ImageFileName>"
                + "<IsShown>true</IsShown></item></Clock>";
        JSONObject json = new JSONObject().put("msgId", "mgr_clocks_list_req").put("clocklist", list)
                .put("image_name", new org.json.JSONArray().put("com.b.png")).put("image_data", new org.json.JSONArray().put("AQID"));
        assertEquals("success", find(send(json.toString()), "mgr_clocks_list_res").getString("result"));
        assertEquals("com.b", WatchFaceModelHostLinker.getInstance().getIdleWatchFace().getPackageName());

        // An image that the watch names but does not send fails the list.
        json.put("image_name", new org.json.JSONArray().put("com.b.png").put("com.c.png"));
        json.put("image_data", new org.json.JSONArray().put("AQID").put("null"));
        assertEquals("failure", find(send(json.toString()), "mgr_clocks_list_res").getString("result"));
        assertFalse(new File(StatusUtils.getDataFileDirAsType(mApp, "com.c.png", mWatch.address)).exists());
    }
}
